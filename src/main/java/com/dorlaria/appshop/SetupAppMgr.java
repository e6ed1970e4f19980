/*
 * Keeps an in-memory list of installed app records for one module, loaded from the local database
 * and kept in step with install, upgrade and delete callbacks from the launcher and with to-do
 * count responses arriving over EventBus. Each change is reported to a single observer together
 * with the list index it affects, so the grid can refresh one cell. The constructor hands the
 * manager to the observer through injectAppMgr and registers with the launcher and EventBus, so
 * callers then call loadApps and must call destroy to unregister. Creating a second manager for
 * the same observer destroys the first.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.VAppConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 已安装应用（MP_APP_HIS_V）的管理器：按模块加载、跟随 AppLauncher 的安装/卸载刷新，并通知观察者。
 */
public class SetupAppMgr implements AppLauncher.ILauncherListener {

    //每个观察者只跟随最新的管理器，刷新时新建的管理器替换旧的
    private static final Map<ISetupAppObserver, SetupAppMgr> current = new WeakHashMap<>();

    /**
     * Cleared by destroy; while it is null, list changes still happen but nobody is told.
     */
    private ISetupAppObserver observer;
    /**
     * Indexes sent to the observer are positions in this list: loadApps orders it by SEQ_NO, and
     * newly installed apps are appended at the end; launcher callbacks change it only inside
     * runnables posted to the main looper.
     */
    private List<MpAppHisV> apps = new ArrayList<>();
    /**
     * Defaults to "SHOP"; null removes the module filter in loadApps and the module check when an
     * install completes.
     */
    private String moduleType = "SHOP";
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean useAppMessage;
    //安装完成可能来自解压线程，统一切到主线程通知
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The static map is weakly keyed, so an observer that is garbage collected drops its entry;
     * put returns the manager previously bound to this observer, which is destroyed so it stops
     * mutating its list and calling back, and injectAppMgr runs only after the map points at this
     * instance.
     */
    public SetupAppMgr(ISetupAppObserver observer) {
        this.observer = observer;
        if (observer != null) {
            SetupAppMgr old = current.put(observer, this);
            if (old != null) {
                old.destroy();
            }
            observer.injectAppMgr(this);
        }
        AppLauncher.getInstance().registerLifeCycleListener(this);
        EventBus.getDefault().register(this);
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public boolean isUseAppMessage() {
        return useAppMessage;
    }

    public void setUseAppMessage(boolean useAppMessage) {
        this.useAppMessage = useAppMessage;
    }

    /**
     * 从本地库加载本模块已安装的应用（没有模块时加载所有模块的），按 SEQ_NO 排序
     */
    public void loadApps() {
        List<MpAppHisV> list = null;
        try {
            Dao dao = BaseApp.getDao(MpAppHisV.class);
            QueryBuilder builder = dao.queryBuilder();
            if (moduleType != null) {
                builder.where().eq("MODULE_TYPE", moduleType);
            }
            builder.orderBy("SEQ_NO", true);
            list = dao.query(builder.prepare());
        } catch (Exception e) {
            // A failed query is only logged; apps then becomes an empty list and the observer is
            // still told loading finished, so the grid shows nothing rather than stale entries.
            e.printStackTrace();
        }
        apps = list == null ? new ArrayList<MpAppHisV>() : list;
        if (observer != null) {
            observer.onAppLoaded();
        }
    }

    /**
     * Dropping pending messages with removeCallbacksAndMessages(null) means posted install or
     * delete updates that have not run yet never touch this manager, and the map entry is removed
     * only when it still points at this instance, so destroying a replaced manager leaves its
     * successor registered.
     */
    public void destroy() {
        AppLauncher.getInstance().unregisterLifeCycleListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        if (observer != null && current.get(observer) == this) {
            current.remove(observer);
        }
        observer = null;
    }

    public List<MpAppHisV> getApps() {
        return apps;
    }

    public int getCount() {
        return apps.size();
    }

    /**
     * Returns the same value as getCount.
     */
    public int appCount() {
        return apps.size();
    }

    public MpAppHisV getAppByAppId(long appId) {
        int idx = indexOfApp(appId);
        return idx < 0 ? null : apps.get(idx);
    }

    /**
     * Searches the loaded list first and falls back to a database lookup by appHisId, so it can
     * return a version that is not in the list, such as one from another module; callers below
     * treat a null result as nothing to do.
     */
    public MpAppHisV getAppByHisId(long appHisId) {
        for (MpAppHisV h : apps) {
            if (h.appHisId == appHisId) {
                return h;
            }
        }
        return DAOUtils.getEntity(MpAppHisV.class, appHisId);
    }

    /**
     * Linear search by appId rather than appHisId, returning the first match or -1, so all
     * versions of one app map to the same slot.
     */
    private int indexOfApp(long appId) {
        int len = apps.size();
        for (int i = 0; i < len; i++) {
            if (apps.get(i).appId == appId) {
                return i;
            }
        }
        return -1;
    }

    public void installApp(MpAppHisV app) {
        if (app != null) {
            AppLauncher.getInstance().installApp(app);
        }
    }

    public void launchAppByHisId(Context ctx, long appHisId) {
        MpAppHisV h = getAppByHisId(appHisId);
        if (h != null) {
            AppLauncher.getInstance().callApp(ctx, h);
        }
    }

    public void uninstallApp(long appHisId) {
        MpAppHisV h = getAppByHisId(appHisId);
        if (h != null) {
            AppLauncher.getInstance().uninstallApp(h);
        }
    }

    public void upgradeApp(long appHisId) {
        MpAppHisV h = getAppByHisId(appHisId);
        if (h != null) {
            AppLauncher.getInstance().upgradeApp(h);
        }
    }

    public void runAllHybirdThread() {
        AppLauncher.getInstance().runAllHybirdThread();
    }

    /**
     * 保存拖动后的顺序：列表位置写入 SEQ_NO
     */
    public void saveIndexChanges() {
        int len = apps.size();
        for (int i = 0; i < len; i++) {
            MpAppHisV h = apps.get(i);
            if (h.seqNo != i + 1) {
                h.seqNo = i + 1;
                DAOUtils.saveEntity(h, 8);
            }
        }
    }

    /**
     * 查询应用待办数（红点），结果在 onEvent 中写入各应用的 todoNum
     */
    public void getRedPoint() {
        // Sends nothing when the red-point setting is off; the response arrives later in onEvent.
        if (VAppConfigManager.getInstance().isAppUserRedPoint()) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST, new Object[]{"userId", BaseApp.getUserId_2()});
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestCompleteEvent evt) {
        // Ignores completions of any other request and any response that is not a HashMap.
        if (evt.what != RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST || !(evt.response instanceof HashMap)) {
            return;
        }
        List<MpAppHisV> list = (List<MpAppHisV>) ((HashMap<String, Object>) evt.response).get("list");
        if (list == null) {
            return;
        }
        // Only apps already in the list whose count differs are updated, each reported by its own
        // index; response entries for unknown apps are skipped.
        for (MpAppHisV t : list) {
            int idx = indexOfApp(t.appId);
            if (idx >= 0 && apps.get(idx).todoNum != t.todoNum) {
                apps.get(idx).todoNum = t.todoNum;
                if (observer != null) {
                    observer.onAppChanged(t.appId, apps.get(idx).appHisId, idx);
                }
            }
        }
    }

    /**
     * 保存服务器同步来的最新版本号（请求101），本地已安装的版本不变，据 lastHisId 判断是否可升级
     */
    public static void saveAppVersions(List<MpAppHisV> versions) {
        if (versions == null) {
            return;
        }
        for (MpAppHisV v : versions) {
            // Works on database rows only, so a manager that has already loaded its list sees
            // these values only after its next loadApps.
            MpAppHisV local = DbOperationUtils.getMpAppHisV(v.appId);
            if (local != null) {
                // A zero lastHisId from the server falls back to the record's own appHisId; for
                // example lastHisId 0 with appHisId 57 stores 57.
                local.lastHisId = v.lastHisId != 0 ? v.lastHisId : v.appHisId;
                local.forceUpdate = v.forceUpdate;
                local.allowExecute = v.allowExecute;
                local.appStatus = v.appStatus;
                DAOUtils.saveEntity(local, 8);
            }
        }
    }

    /************************** AppLauncher.ILauncherListener **************************/

    private void notifyChanged(final long appId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int idx = indexOfApp(appId);
                if (idx >= 0 && observer != null) {
                    observer.onAppChanged(appId, apps.get(idx).appHisId, idx);
                }
            }
        });
    }

    @Override
    public void onInstallBegin(long appId, MpAppHisV newVersion) {
        notifyChanged(appId);
    }

    @Override
    public void onInstallProgress(long appId, MpAppHisV targetVersion, int progress) {
        // Each progress tick posts one runnable that re-reports the same index; the list itself is
        // unchanged.
        notifyChanged(appId);
    }

    @Override
    public void onInstallComplete(final long appId, final MpAppHisV newVersion) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MpAppHisV h = newVersion;
                if (h == null) {
                    h = DbOperationUtils.getMpAppHisV(appId);
                }
                if (h == null || (h.moduleType != null && moduleType != null && !h.moduleType.equalsIgnoreCase(moduleType))) {
                    return;
                }
                int idx = indexOfApp(appId);
                if (idx >= 0) {
                    h.seqNo = apps.get(idx).seqNo;
                    apps.set(idx, h);
                    if (observer != null) {
                        observer.onAppChanged(appId, h.appHisId, idx);
                    }
                } else {
                    apps.add(h);
                    if (observer != null) {
                        observer.onAppAdd(appId, h.appHisId, apps.size() - 1);
                    }
                }
            }
        });
    }

    @Override
    public void onInstallCancel(long appId, MpAppHisV newVersion, int taskType) {
        notifyChanged(appId);
    }

    @Override
    public void onInstallError(long appId, MpAppHisV newVersion, int taskType) {
        notifyChanged(appId);
    }

    @Override
    public void onDeleteComplete(final long appId, MpAppHisV newVersion) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // After the removal every later entry shifts down by one, and the observer is
                // given the former index.
                int idx = indexOfApp(appId);
                if (idx >= 0) {
                    MpAppHisV h = apps.remove(idx);
                    if (observer != null) {
                        observer.onAppRemove(appId, h.appHisId, idx);
                    }
                }
            }
        });
    }

    @Override
    public void onDeleteError(long appId, MpAppHisV newVersion) {
    }
}
