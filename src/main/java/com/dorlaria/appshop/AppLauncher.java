/*
 * Tracks app install, upgrade and download tasks in memory, drives them from server responses and
 * download events, and launches stored apps according to their type. installApp and upgradeApp add
 * a task to setupTasks and request the app config. The config reply in onEvent stores the new
 * version on the task and either queues a zip download (hybrid apps) or completes at once.
 * Download events report progress and, when finished, start an UnzipThread. The thread ends in
 * onInstallComplete or onInstallError, which remove the task and notify every registered
 * ILauncherListener. The setupTasks and listeners lists are shared by all of these paths, and
 * callApp dispatches to a web view, hybrid view, native activity or service screen.
 */
package com.dorlaria.appshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.atlas.PluginsApi;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.file.DownloadEvent;
import com.dorlaria.file.DownloadMgr;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AppCacheUtil;
import com.dorlaria.utils.FileHandleUtil;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.h5.FinestWebView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLauncher {

    /**
     * Filled lazily by getInstance from BaseApp rather than by the constructor.
     */
    private static AppLauncher instance;

    /**
     * Pending tasks, at most one per appId because both addInstallTask overloads return an
     * existing task instead of adding another; a task leaves the list on complete, cancel or
     * error.
     */
    private List<AppInstallTask> setupTasks;

    /**
     * Compared case-insensitively against MpAppHisV.appType in callApp, onEvent and uninstallApp.
     */
    public final static String APP_TYPE_THIRD_APP = "APP";
    public final static String APP_TYPE_HYBRID = "HYBRID";
    public final static String APP_TYPE_WEB = "WEB";
    public final static String APP_TYPE_NATIVE = "NATIVE";
    public final static String APP_TYPE_PLUGIN = "PLUGIN";
    public final static String APP_TYPE_PUBLIC_NO = "PUBLICNO";

    /**
     * Of these status codes, only INSTALL_STATUS_BEGIN and INSTALL_STATUS_DOWNLOAD_UNZIP are
     * assigned in this class; the unzip value guards against extracting the same package twice.
     */
    public static final int INSTALL_STATUS_BEGIN = 0;
    public static final int INSTALL_STATUS_DOWNLOAD_BEGIN = 1;
    public static final int INSTALL_STATUS_DOWNLOAD_PROGRESS = 2;
    public static final int INSTALL_STATUS_DOWNLOAD_COMPLETE = 3;
    public static final int INSTALL_STATUS_DOWNLOAD_ERROR = 4;
    public static final int INSTALL_STATUS_DOWNLOAD_CANCEL = 5;
    public static final int INSTALL_STATUS_DOWNLOAD_UNZIP = 6;

    /**
     * The task type handed back to listeners on cancel and error: installApp uses INSTALL,
     * upgradeApp uses UPGRADE, and callHybirdApp uses DOWNLOAD.
     */
    public static final int DOWN_TYPE_INSTALL = 0;
    public static final int DOWN_TYPE_UPGRADE = 1;
    public static final int DOWN_TYPE_DOWNLOAD = 2;

    public AppLauncher() {
        setupTasks = new ArrayList<>();

        // Registration with the default bus is what makes onEvent receive request and download
        // events.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns the cached instance, or else asks BaseApp for its launcher; if BaseApp returns null,
     * the next call asks again.
     */
    public static AppLauncher getInstance() {
        if (instance == null) {
            instance = BaseApp.getInstance().getAppLauncher();
        }
        return instance;
    }

    /*****************************get app config ****************************/
    public String getAppConfig(long appId) {

        // The key is the appId prefixed with "APP_STORE_" (appId 42 gives "APP_STORE_42"); null is
        // returned when nothing is stored.
        return SharedPreferencesUtils.getString("APP_STORE_" + appId, null);

    }

    /*****************************download app ****************************/
    public boolean hybirdAppExists(MpAppHisV app) {
        // A hybrid app counts as present only when both its folder and the marker file
        // appHisId.json inside it exist. For appHisId 7 that is HYBRIDROOTPATH + "7" + separator +
        // "7.json". The unzip thread deletes this marker before extracting and creates it after
        // success, so a half-extracted folder reads as absent.
        String appFolder = FilePathConstants.HYBRIDROOTPATH + app.appHisId;
        File f = new File(appFolder);
        if (!f.exists()) {
            return false;
        } else {
            String cfg = appFolder + File.separator + app.appHisId + ".json";
            File f1 = new File(cfg);
            return f1.exists();
        }
    }

    public void downloadHybirdApp(MpAppHisV app) {
        // Source code "APP" and appId as source id are what onEvent matches DownloadEvents on; the
        // file name appHisId.zip in the temporary folder is the path downloadAppFinish later looks
        // for.
        DownloadMgr.getInstance().addDownloadTask("APP", app.appId, null, app.appUrl, FilePathConstants.HYBRIDROOTPATH_TMP, app.appHisId + ".zip", app.appName, false);
    }

    /**
     * Runs on the main thread and handles three event kinds: config responses, config request
     * errors and download progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        if (object instanceof RequestCompleteEvent) {
            RequestCompleteEvent evt = (RequestCompleteEvent) object;
            if (evt.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID) {
                HashMap<String, Object> resp = (HashMap<String, Object>) evt.response;
                if (resp.containsKey("app") && resp.get("app") != null) {
                    // The "app" entry carries the version to install, which may differ from the
                    // one the task was created with.
                    MpAppHisV app = (MpAppHisV) resp.get("app");
                    AppInstallTask task = findInstallTask(app.appId);
                    if(task == null) {
                        onInstallCancel(app.appId);
                    } else {
                        // For an upgrade task created by appId only, newVersion is null until this
                        // assignment, and downloadAppFinish and the unzip thread both read it.
                        task.newVersion = app;
                    }
                    // Only hybrid apps need a package on disk; every other type finishes at once,
                    // which saves the new version to the database in onInstallComplete.
                    if (APP_TYPE_HYBRID.equalsIgnoreCase(app.appType)) {
                        downloadHybirdApp(app);
                    } else {
                        onInstallComplete(app.appId);
                    }
                }
            }
        } else if (object instanceof RequestErrorEvent) {
            RequestErrorEvent evt = (RequestErrorEvent) object;
            if (evt.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID) {
                if (evt != null) {
                    if (evt.parameters != null) {
                        HashMap<String, Object> resp = evt.parameters;
                        if (resp.containsKey("appId")) {
                            // The appId comes back from the request parameters that installApp and
                            // upgradeApp attach; the boxed long is cast back to Long, and 0 is
                            // treated as no app.
                            long appId = (Long) resp.get("appId");
                            if (appId != 0L) {
                                onInstallError(appId);
                            }
                        }
                    }
                }

            }
        } else if (object instanceof DownloadEvent) {
            DownloadEvent event = (DownloadEvent) object;
            // Only downloads queued by downloadHybirdApp carry the "APP" source code.
            if ("APP".equalsIgnoreCase(event.task.sourceCode)) {
                AppInstallTask task = findInstallTask(event.task.sourceId);
                if (task == null) {
                    onInstallCancel(event.task.sourceId);
                } else {
                    // A negative progress means failure, a value under 100 means still running,
                    // and anything from 100 upward means finished.
                    if (event.progress < 0f) {
                        onInstallError(event.task.sourceId);
                    } else if (event.progress < 100f) {
                        // Progress is multiplied by 100 and truncated, and listeners are told only
                        // when the new value exceeds the last reported one by more than 1. For
                        // example, 12.345 gives 1234; if 1233 was reported last the difference is
                        // 1 and nothing is sent, while 12.355 gives 1235 and is sent.
                        int newp = (int) (event.progress * 100);
                        if (newp - task.progress > 1) {
                            task.progress = newp;
                            onInstallProgress(event.task.sourceId, task.progress);
                        }
                    } else if (task.status != INSTALL_STATUS_DOWNLOAD_UNZIP) {
                        // The download posts one event object again and again, so the finished
                        // state can arrive twice: unzip only once.
                        task.status = INSTALL_STATUS_DOWNLOAD_UNZIP;
                        downloadAppFinish(task);
                    }
                }
            }
        }
    }

    protected void downloadAppFinish(AppInstallTask task) {
        // These paths match the file name used by downloadHybirdApp and the layout checked by
        // hybirdAppExists.
        String zipPath = FilePathConstants.HYBRIDROOTPATH_TMP + task.newVersion.appHisId + ".zip";
        String targetDir = FilePathConstants.HYBRIDROOTPATH + task.newVersion.appHisId + File.separator;
        File d = new File(targetDir);
        if (!d.exists()) {
            // mkdir creates one level only, so HYBRIDROOTPATH itself must already exist.
            d.mkdir();
        }
        File f = new File(zipPath);
        if (!f.exists()) {
            onInstallError(task.newVersion.appId);
        } else {
            // Extraction runs off the main thread, so listeners receive the resulting complete or
            // error callback on that worker thread.
            UnzipThread t = new UnzipThread();
            t.appId = task.newVersion.appId;
            t.srcFile = zipPath;
            t.targetDir = targetDir;
            t.start();
        }
    }

    /**
     * The three public fields must be set before start(), because run reads them straight away.
     */
    public class UnzipThread extends Thread {

        public long appId;
        public String srcFile;
        public String targetDir;

        @Override
        public void run() {
            unzipHybirdApp(appId, srcFile, targetDir);
            // Thread.run without a target Runnable returns immediately, so this line adds no work.
            super.run();
        }

        private void unzipHybirdApp(long appId, String srcFile, String targetDir) {
            AppInstallTask t = findInstallTask(appId);
            MpAppHisV his = null;
            // Without a task or version there is no appHisId to name the marker file with.
            if (t == null || t.newVersion == null) {
                onInstallError(appId);
                return;
            }
            his = t.newVersion;
            String cfg = targetDir + his.appHisId + ".json";
            File f = new File(cfg);
            if (f.exists()) {
                // Removing the old marker first means hybirdAppExists reports the app as absent
                // while extraction is in progress or after it fails.
                f.delete();
            }
            boolean b = unzip(srcFile, targetDir);
            if (b) {
                if (his != null) {
                    // Set on the in-memory version, which onInstallComplete then saves to the
                    // database.
                    his.installStatus = "COMPLETE";
                    try {
                        File f1 = new File(cfg);
                        if (!f1.exists()) {
                            // The marker is created empty if the archive did not supply it, so a
                            // successful extraction always leaves the app visible to
                            // hybirdAppExists.
                            f1.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onInstallError(his.appId);
                        return;
                    }
                    onInstallComplete(his.appId);
                }
            } else {
                onInstallError(his.appId);
            }
        }

        /**
         * Streams every entry into targetDir and returns false on any exception. Parent folders
         * are not created for file entries, so a file relies on its folder entry appearing earlier
         * in the archive.
         */
        private boolean unzip(String zipFile, String targetDir) {
            int BUFFER = 4096;
            ZipInputStream zis = null;
            try {
                FileInputStream fis = new FileInputStream(zipFile);
                zis = new ZipInputStream(new BufferedInputStream(fis));
                // The trailing separator makes the prefix test exact. With a root of /a/7/, the
                // path /a/7x/f does not match, although it would match a bare /a/7 prefix.
                String targetRoot = new File(targetDir).getCanonicalPath() + File.separator;
                ZipEntry entry;

                while ((entry = zis.getNextEntry()) != null) {
                    String strEntry = entry.getName();

                    // skip entries that would resolve outside the target directory
                    if (!new File(targetDir + strEntry).getCanonicalPath().startsWith(targetRoot)) {
                        continue;
                    }

                    if (entry.isDirectory()) {
                        // Directory entry names end in "/", which is dropped here; for example,
                        // "css/" becomes "css".
                        strEntry = strEntry.substring(0, strEntry.length() - 1);
                        File folder = new File(targetDir + strEntry);
                        if (!folder.exists()) {
                            folder.mkdir();
                        }

                        System.out.println("now create dir:" + targetDir + strEntry);
                        continue;
                    } else {
                        System.out.println(targetDir + strEntry);
                        File entryFile = new File(targetDir + strEntry);
                        if (!entryFile.exists()) {
                            entryFile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(entryFile);

                        int count;
                        byte data[] = new byte[BUFFER];
                        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // copies exactly one entry. Closing dest closes the file stream but not
                        // zis.
                        while ((count = zis.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                        dest.close();
                    }
                }
                zis.close();
            } catch (Exception e) {
                // The stream is closed here as well, because an exception skips the close at the
                // end of the try block.
                if (zis != null) {
                    try {
                        zis.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // The toast goes through the main-thread helper because this code runs on the
                // unzip thread; the false result becomes an install error in the caller.
                toastOnMainThread(R.string.download_up_zip_error);
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /*****************************set listener ****************************/
    protected List<ILauncherListener> listeners = new ArrayList<>();

    /**
     * Listeners are matched by identity, so registering the same object twice moves it to the end
     * instead of adding a duplicate.
     */
    public void registerLifeCycleListener(ILauncherListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        int len = listeners.size();
        for (int i = 0; i < len; i++) {
            ILauncherListener l = listeners.get(i);
            if (listener == l) {
                listeners.add(listeners.remove(i));
                return;
            }
        }
        listeners.add(listener);
    }

    /**
     * Only the first identical entry is removed. AppCacheUtil.stopQuit runs only when no entry
     * matched, because the match branch returns before reaching it.
     */
    public void unregisterLifeCycleListener(ILauncherListener listener) {
        if (listeners != null) {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                ILauncherListener l = listeners.get(i);
                if (listener == l) {
                    listeners.remove(i);
                    return;
                }
            }
        }
        AppCacheUtil.getInstance().stopQuit();
    }

    public void resetLifeCycleListener() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**************************** Inner Class ****************************/


    public static class AppInstallTask {

        /**
         * The key that every task lookup, add and remove method matches on.
         */
        public long appId;

        /**
         * The version that will be saved and extracted; tasks from the appId-only overload hold
         * null here until the config response fills it.
         */
        public MpAppHisV newVersion;

        /**
         * One of the DOWN_TYPE_* values.
         */
        public int taskType;
        public int status;
        /**
         * The last progress value reported to listeners, in the scaled units computed in onEvent;
         * it starts at 0.
         */
        public int progress;

    }

    /**************************** setup tasks ****************************/

    public AppInstallTask findInstallTask(long appId) {
        // A linear scan that returns the first task with a matching appId, or null.
        if (setupTasks == null) {
            return null;
        }
        int len = setupTasks.size();
        for (int i = 0; i < len; i++) {
            AppInstallTask t = setupTasks.get(i);
            if (t.appId == appId) {
                return t;
            }
        }
        return null;
    }

    /**
     * Gives the same answer as findInstallTask(appId) != null.
     */
    public boolean hasInstallTask(long appId) {
        if (setupTasks == null) {
            return false;
        }
        int len = setupTasks.size();
        for (int i = 0; i < len; i++) {
            AppInstallTask t = setupTasks.get(i);
            if (t.appId == appId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Idempotent per appId: if a task exists it is returned unchanged, so taskType and state are
     * ignored in that case. Calling with INSTALL and then DOWNLOAD for the same app keeps the
     * INSTALL task.
     */
    public AppInstallTask addInstallTask(MpAppHisV h, int taskType, int state) {
        AppInstallTask t = findInstallTask(h.appId);
        if (t != null) {
            return t;
        }
        t = new AppInstallTask();
        t.appId = h.appId;
        t.newVersion = h;
        t.progress = 0;
        t.status = state;
        t.taskType = taskType;
        setupTasks.add(t);
        return t;
    }

    /**
     * Like the overload above, but newVersion stays null until a config response supplies it.
     */
    public AppInstallTask addInstallTask(long appId, int taskType, int state) {
        AppInstallTask t = findInstallTask(appId);
        if (t != null) {
            return t;
        }
        t = new AppInstallTask();
        t.appId = appId;
        t.progress = 0;
        t.status = state;
        t.taskType = taskType;
        setupTasks.add(t);
        return t;
    }

    /**
     * Callers use the returned task, or null, to tell whether the app was still pending.
     */
    public AppInstallTask removeInstallTask(long appId) {
        if (setupTasks == null) {
            return null;
        }
        int len = setupTasks.size();
        for (int i = 0; i < len; i++) {
            AppInstallTask t = setupTasks.get(i);
            if (t.appId == appId) {
                return setupTasks.remove(i);
            }
        }
        return null;
    }

    /**************************** install App ****************************/

    private void onInstallBegin(long appId) {
        // The task is only read here, not removed; for an upgrade the version passed on may be
        // null.
        AppInstallTask task = findInstallTask(appId);
        if (listeners != null) {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                ILauncherListener l = listeners.get(i);
                l.onInstallBegin(appId, task == null ? null : task.newVersion);
            }
        }
    }

    protected void onInstallComplete(long appId) {
        // Removing the task first means later events for this appId find no task.
        AppInstallTask task = removeInstallTask(appId);
        if (task != null && task.newVersion != null) {
            // The stored row for this app is replaced by deleting by APP_ID and then saving the
            // new version; the package zip is then deleted through FileHandleUtil.
            DAOUtils.deleteDataSimple(MpAppHisV.class, "APP_ID", task.newVersion.appId);
            DAOUtils.saveEntity(task.newVersion, 8);
            FileHandleUtil.deleteZie(task.newVersion);
        }
        // Listeners are notified even when no task existed, with a null version in that case.
        if (listeners != null) {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                ILauncherListener l = listeners.get(i);
                l.onInstallComplete(appId, task == null ? null : task.newVersion);
            }
        }
        // When red points are enabled in the app config, the user's app to-do list is requested
        // again after each completion.
        if(VAppConfigManager.getInstance().isAppUserRedPoint()) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST, new Object[]{"userId", BaseApp.getUserId_2()});
        }
    }

    private String getCurrentTime() {
        // Returns the epoch time in milliseconds as a decimal string.
        Date now = new Date();
        return now.getTime() + "";

    }


    protected void onInstallCancel(long appId) {
        AppInstallTask task = removeInstallTask(appId);
        // Listeners are told only when a pending task was actually removed. The loop runs from
        // last to first, so a listener that removes itself during the callback does not shift the
        // entries still to be visited.
        if (task != null && listeners != null) {
            int len = listeners.size();
            for (int i = (len - 1); i >= 0; i--) {
                ILauncherListener l = listeners.get(i);
                if (l != null) {
                    l.onInstallCancel(appId, task == null ? null : task.newVersion, task.taskType);
                }
            }
        }
    }

    protected void onInstallError(long appId) {
        // Reached from both the main thread and the unzip thread. When a task was pending,
        // listeners are notified; when none was, for example on a second error for the same app, a
        // failure toast is shown instead.
        AppInstallTask task = removeInstallTask(appId);
        if (task != null) {
            if (listeners != null) {
                int len = listeners.size();
                for (int i = 0; i < len; i++) {
                    ILauncherListener l = listeners.get(i);
                    l.onInstallError(appId, task == null ? null : task.newVersion, task.taskType);
                }
            } else {
                toastOnMainThread(R.string.app_setup_fail);
            }
        } else {
            toastOnMainThread(R.string.app_setup_fail);
        }
    }

    /**
     * Install errors also come from the unzip thread, which has no looper, so the toast is shown
     * from the main thread.
     */
    private void toastOnMainThread(final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApp.getInstance().getApplicationContext(), BaseApp.getInstance().getApplicationInstance().getResources().getString(resId), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void onInstallProgress(long appId, int progress) {
        // Does nothing once the task is gone; a negative value is turned into an install error,
        // which removes the task.
        AppInstallTask task = findInstallTask(appId);
        if (task != null) {
            if (progress < 0) {
                onInstallError(appId);
            } else if (listeners != null) {
                int len = listeners.size();
                for (int i = 0; i < len; i++) {
                    AppLauncher.ILauncherListener l = listeners.get(i);
                    l.onInstallProgress(appId, task == null ? null : task.newVersion, progress);
                }
            }
        }
    }

    /**************************** delete App ****************************/

    protected void onDeleteError(long appId) {
        // Reads the task without removing it, so a pending install for the same app stays in
        // place.
        AppInstallTask task = findInstallTask(appId);
        int len = listeners.size();
        for (int i = 0; i < len; i++) {
            ILauncherListener l = listeners.get(i);
            l.onDeleteError(appId, task == null ? null : task.newVersion);
        }
    }

    protected void onDeleteComplete(long appId) {
        // Reads the task without removing it, so a pending install for the same app stays in
        // place.
        AppInstallTask task = findInstallTask(appId);
        int len = listeners.size();
        for (int i = 0; i < len; i++) {
            ILauncherListener l = listeners.get(i);
            l.onDeleteComplete(appId, task == null ? null : task.newVersion);
        }
    }

    /************************************ APP  ******************************************/

    static public interface ILauncherListener {

        void onInstallBegin(long appId, MpAppHisV newVersion);

        /**
         * The version can be null for upgrade tasks created by appId only.
         */
        void onInstallProgress(long appId, MpAppHisV targetVersion, int progress);

        void onInstallComplete(long appId, MpAppHisV newVersion);

        /**
         * The taskType is the DOWN_TYPE_* value the task was created with.
         */
        void onInstallCancel(long appId, MpAppHisV newVersion, int taskType);

        void onInstallError(long appId, MpAppHisV newVersion, int taskType);

        void onDeleteComplete(long appId, MpAppHisV newVersion);

        void onDeleteError(long appId, MpAppHisV newVersion);

    }

    /***********************************  DetailActivity *************************************/

    public void showAppDetail(Context ctx, long appHisId) {
        // Looks up the stored app by appHisId as its key and does nothing when no row exists.
        MpAppHisV h = DAOUtils.getEntity(MpAppHisV.class, appHisId);
        if (h != null) {
            Intent it = new Intent().putExtra("appHisId", appHisId);
            it.putExtra("moduleType", h.moduleType);
            it.putExtra("appId", h.appId);
            it.setClass(ctx, BaseAppDetailActivity.class);
            ctx.startActivity(it);
        }
    }

    public void showAppDetailByAppId(Context ctx, long appId) {
        // Passes only the appId, with no database lookup.
        Intent it = new Intent().putExtra("appId", appId);
        it.setClass(ctx, BaseAppDetailActivity.class);
        ctx.startActivity(it);
    }

    /***********************************  callApp *************************************/
    public void callApp(Context context, long appHisId) {
        MpAppHisV app = DAOUtils.getEntity(MpAppHisV.class, appHisId);
        if (app != null) {
            callApp(context, app);
            // The package zip is deleted after the launch is started, whatever the app type.
            FileHandleUtil.deleteZie(app);
        }
    }

    public void callApp(Context context, MpAppHisV app) {
        // Passes null params, so launched screens receive a null "appParams" extra.
        callApp(context, app, null);
    }

    protected void callHybirdApp(Context context, MpAppHisV app, HashMap<String, String> params) {
        // When the package is missing, the app is not opened. A DOWNLOAD task is ensured and the
        // download queued, and onInstallBegin is not called on this path. Otherwise the web view
        // action opens the installed app.
        boolean f = hybirdAppExists(app);
        if (!f) {
            AppInstallTask t = findInstallTask(app.appId);
            if (t == null) {
                addInstallTask(app, DOWN_TYPE_DOWNLOAD, INSTALL_STATUS_BEGIN);
            }
            downloadHybirdApp(app);
        } else {
            Intent it = new Intent();
            it.setAction(ActionConstans.ACTION_WEBVIEW);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.putExtra("appId", app.appId);
            it.putExtra("appHisId", app.appHisId);
            it.putExtra("appName", app.appName);
            it.putExtra("appParams", params);
            context.startActivity(it);
        }
    }

    public void openUrl(Context ctx, String url) {
        // These overloads fill in the default H5 theme and, for the first, a null title.
        openUrl(ctx, url, null, R.style.H5WebViewTheme);
    }

    public void openUrl(Context ctx, String url, String title) {
        openUrl(ctx, url, title, R.style.H5WebViewTheme);
    }

    public void openUrl(Context ctx, String url, String title, @StyleRes int theme) {
        // Opens the URL in a FinestWebView with JavaScript enabled, the URL hidden, and the back
        // and forward icons, refresh, find, copy, share and open-with menus all switched off.
        new FinestWebView.Builder(ctx)
                .theme(theme)
                .showUrl(false)
                .titleDefault(title == "" ? " " : title)
                .toolbarScrollFlags(0)
                .webViewJavaScriptEnabled(true)
                .menuSelector(R.drawable.selector_light_theme)
                .progressBarColorRes(R.color.deepskyblue)
                .menuTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL)
                .menuTextPaddingRightRes(R.dimen.h5defaultMenuTextPaddingLeft)
                .dividerHeight(0)
                .showSwipeRefreshLayout(false)      //showSwipeRefreshLayout是否显示下拉刷新
                .showIconBack(false)                //showIconBack左上角返回箭头
                .showIconForward(false)
                .stringResRefresh(R.string.refresh)
                .stringResCopyLink(R.string.copy_link)
                .stringResShareVia(R.string.share_via)
                .stringResOpenWith(R.string.open_with)
                .showMenuFind(false)
                .showMenuCopyLink(false)
                .showMenuOpenWith(false)
                .showMenuRefresh(false)
                .showMenuShareVia(false)
                .gradientDivider(false)
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .show(url);
    }

    public void uninstallApp(MpAppHisV app) {
        if (app != null) {
            // A pending task is cancelled first, so listeners get onInstallCancel before the
            // delete callbacks.
            if (hasInstallTask(app.appId)) {
                onInstallCancel(app.appId);
            }
            try {
                // Any exception in the local deletes becomes onDeleteError. The server request
                // below is sent either way.
                DAOUtils.deleteDataSimple(MpAppHisV.class, "app_id", app.appId);
                if (!APP_TYPE_PUBLIC_NO.equalsIgnoreCase(app.appType)) {
                    DAOUtils.deleteDataSimple(MpAppHisV.class, "source_code", "APP", "source_id", app.appId + "");
                } else {
                    // A default service entry is only marked installed ("Y") on the in-memory
                    // object rather than deleted.
                    if ("Y".equals(app.isDefault)) {
                        app.installStatus = "Y";
                    } else {
                        DAOUtils.deleteDataSimple(MpAppHisV.class, "app_type", APP_TYPE_PUBLIC_NO, "app_id", app.appId + "");
                    }

                }
                onDeleteComplete(app.appId);
            } catch (Exception e) {
                e.printStackTrace();
                onDeleteError(app.appId);
            }
            // Regular apps are reported as uninstalled by appHisId, while services are
            // unsubscribed by appId and their local chat data cleaned up.
            if (!APP_TYPE_PUBLIC_NO.equalsIgnoreCase(app.appType)) {
                BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_UNINSTALLAPP, new Object[]{"userId", BaseApp.getUserId_2(), "appHisId", app.appHisId});
            } else {
                BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, new Object[]{"userId", BaseApp.getUserId_2(), "serivceId", app.appId});
                afterUnFollow(app, app.appId);
            }
        }
    }

    protected void afterUnFollow(MpAppHisV mpAppHisV, long appId) {
        if (mpAppHisV != null) {
            // Pushes the service entry, and its conversation when one exists, to DBSyncHandler.
            // The message list is then refreshed, and the message history, message config and
            // service menu for the id are deleted before the entity itself.
            DBSyncHandler.push(4, mpAppHisV);
            MpConversationHis his = DbOperationUtils.getMpConversationHisByCId("PUBLICNO", mpAppHisV.appId);
            if (his != null) {
                DBSyncHandler.push(4, his);
                VPIMClient.getInstance().refreshMessageList();
            }
            DbOperationUtils.deleteSvrNoMsgHisById(appId);
            DbOperationUtils.deleteMsgConfig(appId, "PUBLICNO");
            DbOperationUtils.deleteServiceMenu(appId);
            DAOUtils.deleteEntity(mpAppHisV);
        }
    }


    public void installApp(MpAppHisV app) {
        // An existing task is reused unchanged. The config request carries appId so that its error
        // event can find this task again; the reply then drives the rest of the install through
        // onEvent.
        AppInstallTask task = findInstallTask(app.appId);
        if (task == null) {
            addInstallTask(app, DOWN_TYPE_INSTALL, INSTALL_STATUS_BEGIN);
        }
        onInstallBegin(app.appId);
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID, new Object[]{"appHisId", app.appHisId, "userId", BaseApp.getUserId_2(), "osName", "ANDROID", "appId", app.appId});
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_INSTALLAPP, new Object[]{"appHisId", app.appHisId, "userId", BaseApp.getUserId_2(), "osName", "ANDROID"});
    }

    public void upgradeApp(MpAppHisV app) {
        AppInstallTask task = findInstallTask(app.appId);
        // Only one task per app is allowed, so an upgrade during a pending task just shows the
        // not-ready tip.
        if (task != null) {
            Toast.makeText(BaseApp.getInstance().getApplicationContext(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.app_not_ready_tip), Toast.LENGTH_LONG).show();
        } else {
            addInstallTask(app.appId, DOWN_TYPE_UPGRADE, INSTALL_STATUS_BEGIN);
            onInstallBegin(app.appId);
            long updateLastHisId = app.lastHisId;
            // When no newer history id is known, the current one is used; for example, lastHisId 0
            // with appHisId 7 requests the config for 7.
            if (updateLastHisId == 0) {
                updateLastHisId = app.appHisId;
            }
            // Clears this app's cached hybrid data through AppCacheUtil before the new version
            // arrives.
            runHybirdThreadById(app);
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID, new Object[]{"appHisId", updateLastHisId, "userId", BaseApp.getUserId_2(), "osName", "ANDROID", "appId", app.appId});
        }
    }

    public void callApp(Context context, String packageName, HashMap<String, String> params) {
        // Uses the first row with this package name; if none exists, callApp receives null and
        // does nothing.
        MpAppHisV app = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", packageName);
        callApp(context, app, params);
    }

    public void callApp(Context context, MpAppHisV app, HashMap<String, String> params) {
        if (app != null) {
            // Launching is refused while the app has a pending task, and also when it disallows
            // offline use ("N") and there is no network.
            if (hasInstallTask(app.appId)) {
                Toast.makeText(BaseApp.getInstance().getApplicationContext(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.app_not_ready_tip), Toast.LENGTH_LONG).show();
            } else if ("N".equalsIgnoreCase(app.allowOffline) && !NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                Toast.makeText(BaseApp.getInstance().getApplicationContext(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.no_network_tip), Toast.LENGTH_LONG).show();
            } else {
                // An unrecognised type falls through every branch and nothing is launched.
                String appType = app.appType;
                if (APP_TYPE_WEB.equalsIgnoreCase(appType)) {
                    Intent it = new Intent();
                    it.putExtra("url", app.appUrl);
                    it.putExtra("appId", app.appId);
                    it.putExtra("appHisId", app.appHisId);
                    it.putExtra("appName", app.appName);
                    it.putExtra("appParams", params);
                    it.setAction(ActionConstans.ACTION_WEBVIEW);
                    it.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(it);
                } else if (APP_TYPE_HYBRID.equalsIgnoreCase(appType)) {
                    callHybirdApp(context, app, params);
                } else if (APP_TYPE_NATIVE.equalsIgnoreCase(appType)) {
                    try {
                        // For native apps, appUrl holds a class name. Loading or starting failures
                        // are only printed, so nothing opens.
                        Intent it = new Intent(context, Class.forName(app.appUrl.trim()));
                        it.putExtra("appId", app.appId);
                        it.putExtra("appHisId", app.appHisId);
                        it.putExtra("appName", app.appName);
                        it.putExtra("appParams", params);
                        context.startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (APP_TYPE_PUBLIC_NO.equalsIgnoreCase(appType)) {
                    try {
                        // Started for a result with request code 500, which needs an Activity
                        // context; any other context type throws, and the catch below only prints
                        // the exception.
                        Intent it = new Intent();
                        it.setAction(ActionConstans.ACTION_SERVICENO);
                        it.addCategory(Intent.CATEGORY_DEFAULT);
                        it.putExtra("id", app.appId);
                        it.putExtra("appHisId", app.appHisId);
                        it.putExtra("name", app.appName);
                        it.putExtra("appParams", params);
                        ((Activity) context).startActivityForResult(it, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (APP_TYPE_THIRD_APP.equalsIgnoreCase(appType)) {

                } else if (APP_TYPE_PLUGIN.equalsIgnoreCase(appType)) {
                    // Plugin apps are never launched; a fixed message says the current version
                    // does not support them.
                    PluginsApi.showToast("当前版本不支持插件应用！");
                }
            }
        }

    }

    public void openUrlWithH5Activity(Context ctx, String url, long appId) {
        // A stored app supplies its history id and name to the web view action; without one, the
        // URL opens in the in-app FinestWebView instead.
        MpAppHisV app = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "APP_ID", appId);
        if (app != null) {
            Intent it = new Intent();
            it.setAction(ActionConstans.ACTION_WEBVIEW);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.putExtra("appId", appId);
            it.putExtra("appHisId", app.appHisId);
            it.putExtra("appName", app.appName);
            it.putExtra("url", url);
            ctx.startActivity(it);
        } else {
            openUrl(ctx, url);
        }
    }

    public void openCVTEUrlWithH5Activity(Context ctx, String url, long appId) {
        // There is no database lookup here: appHisId is fixed at 0L and appName is passed as the
        // int 0.
        Intent it = new Intent();
        it.setAction(ActionConstans.ACTION_WEBVIEW_CVTE);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.putExtra("appId", appId);
        it.putExtra("appHisId", 0L);
        it.putExtra("appName", 0);
        it.putExtra("url", url);
        ctx.startActivity(it);
    }


    public void runAllHybirdThread() {
        // Asks AppCacheUtil to run its clear-all mode.
        AppCacheUtil.getInstance().run(AppCacheUtil.CLEAR_ALL, null);
    }

    public void runHybirdThreadById(MpAppHisV app) {
        // Asks AppCacheUtil to run its per-history-id mode for this app.
        AppCacheUtil.getInstance().run(AppCacheUtil.CLRAR_BY_APPHIS_ID, app);
    }
}
