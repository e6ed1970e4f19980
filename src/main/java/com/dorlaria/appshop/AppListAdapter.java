/*
 * An Android list adapter that draws one app-shop row per MpAppHisV entry and wires two action
 * buttons plus a download progress wave on each row. Which buttons appear, and what they do,
 * depends on whether setupMgr holds an installed record for the row's appId and whether setupMgr's
 * module type is "PUBLICNO". Click handlers read ids back from the button tags, resolve them
 * against apps, and hand off to setupMgr, AppLauncher or BaseApp.sendRequest. Context, apps and
 * setupMgr must be set before getView or any click runs. The observer callbacks redraw every row
 * on any install change.
 */
package com.dorlaria.appshop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.widget.WaveProgressView;

import java.util.List;

public class AppListAdapter extends BaseAdapter implements ISetupAppObserver {

    /**
     * Supplies installed records (getAppByAppId), the module type, installs and launches. It is
     * set by both setSetupMgr and injectAppMgr, so whichever call runs last wins.
     */
    private SetupAppMgr setupMgr;

    /**
     * The adapter keeps the caller's list reference. onDownloadClick edits it in place, so the
     * caller sees those edits too.
     */
    private List<MpAppHisV> apps;

    private BaseActivity context;

    private AppShopListFragment.AppChangeListener appChangeListener;

    public void setAppChangeListener(AppShopListFragment.AppChangeListener appChangeListener) {
        this.appChangeListener = appChangeListener;
    }

    public SetupAppMgr getSetupMgr() {
        return setupMgr;
    }

    public void setSetupMgr(SetupAppMgr setupMgr) {
        this.setupMgr = setupMgr;
    }

    public List<MpAppHisV> getApps() {
        return apps;
    }

    public void setApps(List<MpAppHisV> apps) {
        this.apps = apps;
    }

    public BaseActivity getContext() {
        return context;
    }

    public void setContext(BaseActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn until setApps runs.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not appHisId, so ids shift if the list is reordered.
        return position;
    }

    /**
     * Linear scan that returns the first entry with this appHisId. It returns null when apps is
     * null, empty, or has no match.
     */
    private MpAppHisV getAppHisByHisId(long appHisId) {
        int len;
        if (apps != null && (len = apps.size()) > 0) {
            for (int i = 0; i < len; i++) {
                MpAppHisV v = apps.get(i);
                if (v.appHisId == appHisId) {
                    return v;
                }
            }
        }
        return null;
    }

    // Returns 0 when no entry matches.
    private int getAppHisIndexByHisId(long appHisId) {
        // Scans in the same order as getAppHisByHisId, so for a matching id both return the same
        // entry.
        int len;
        if (apps != null && (len = apps.size()) > 0) {
            for (int i = 0; i < len; i++) {
                MpAppHisV h = apps.get(i);
                if (h.appHisId == appHisId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * If several entries share an appId, the first in list order is returned.
     */
    private MpAppHisV getAppHisByAppId(long appId) {
        int len;
        if (apps != null && (len = apps.size()) > 0) {
            for (int i = 0; i < len; i++) {
                MpAppHisV v = apps.get(i);
                if (v.appId == appId) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * The tag is the appHisId that getView set on btn_operator1, or on btn_operator2 in the
     * PUBLICNO not-installed case.
     */
    private View.OnClickListener onDownloadClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                long appHisId = (Long) v.getTag();
                MpAppHisV h = getAppHisByHisId(appHisId);
                setupMgr.installApp(h);
                // Outside PUBLICNO, the shown download count is bumped locally so the row updates
                // at once. For example, an entry at index 3 with count 4 becomes 5 and stays at
                // index 3.
                if(!"PUBLICNO".equalsIgnoreCase(setupMgr.getModuleType())){
                    int index = getAppHisIndexByHisId(appHisId);
                    if (h != null) {
                        h.downloadCount++;
                        // Removing and re-adding at the same index keeps the row's position. The
                        // index is only used when h was found, so it cannot be the 0 fallback.
                        apps.remove(index);
                        apps.add(index, h);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The tag is the appHisId of the listed version, and that list entry is passed on for the
     * upgrade.
     */
    private View.OnClickListener onUpgradClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                long appHisId = (Long) v.getTag();
                MpAppHisV h = getAppHisByHisId(appHisId);
                AppLauncher.getInstance().upgradeApp(h);
            }
        }
    };

    private View.OnClickListener onSubscribeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(context!=null){
                context.showMask(context.getString(R.string.app_name),context.getString(R.string.subscribe_app_tip));
            }
            // The tag holds the appId that getView set on btn_operator2.
            long appId = (Long) v.getTag();
            if (appChangeListener != null) {
                appChangeListener.onChange(appId);
            }
            // The Object array alternates parameter names and values.
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, new Object[]{"userId", BaseApp.getUserId_2(), "appId", appId, "osName", "ANDROID"});
        }
    };

    private View.OnClickListener onUnsubscribeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In PUBLICNO mode, unsubscribing uninstalls locally through AppLauncher instead of
            // sending a server request.
            if ("PUBLICNO".equalsIgnoreCase(setupMgr.getModuleType())) {
                long appId = (Long) v.getTag();
                MpAppHisV app = getAppHisByAppId(appId);
                AppLauncher.getInstance().uninstallApp(app);
            } else {
                if(context!=null){
                    context.showMask(context.getString(R.string.app_name),context.getString(R.string.unsubscribe_app_tip));
                }
                long appId = (Long) v.getTag();
                if (appChangeListener != null) {
                    appChangeListener.onChange(appId);
                }
                BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, new Object[]{"userId", BaseApp.getUserId_2(), "appId", appId});
            }
        }
    };

    // The tag holds the list position here, not an id.
    private View.OnClickListener onStartupClickForNotInstall = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // getView stored an int position here, which is autoboxed, so the cast is to Integer
            // rather than Long.
            int position = (Integer) v.getTag();
            MpAppHisV app = apps.get(position);
            if (app != null) {
                // The app is called before its record is installed.
                AppLauncher.getInstance().callApp(context, app);
                setupMgr.installApp(app);
            }
        }
    };

    private View.OnClickListener onStartupClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            long appHisId = (Long) v.getTag();
            // The list entry gives the appId, and setupMgr's installed record for that appId is
            // launched, whichever version is installed.
            MpAppHisV app = getAppHisByHisId(appHisId);
            // Nothing is launched if the list lookup or the installed lookup fails.
            MpAppHisV h = app == null ? null : setupMgr.getAppByAppId(app.appId);
            if (h != null) {
                setupMgr.launchAppByHisId(context, h.appHisId);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are found once per inflated row and cached in the row's tag. Recycled rows
        // keep the previous row's tags, texts and listeners, so every branch below resets what it
        // uses.
        AppItemHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_app_list, null);
            holder = new AppItemHolder();
            convertView.setTag(holder);
            holder.btn_operator1 = (TextView) convertView.findViewById(R.id.btn_operator1);
            holder.btn_operator2 = (TextView) convertView.findViewById(R.id.btn_operator2);
            holder.img_app_icon = (ImageView) convertView.findViewById(R.id.img_app_icon);
            holder.img_app_tip = (ImageView) convertView.findViewById(R.id.img_app_tip);
            holder.txt_app_desc = (TextView) convertView.findViewById(R.id.txt_app_desc);
            holder.txt_app_name = (TextView) convertView.findViewById(R.id.txt_app_name);
            holder.five_star = (RatingBar) convertView.findViewById(R.id.five_star);
            holder.txt_app_size = (TextView) convertView.findViewById(R.id.txt_app_size);
            holder.prg_download = (WaveProgressView) convertView.findViewById(R.id.prg_download);
        } else {
            holder = (AppItemHolder) convertView.getTag();
        }
        MpAppHisV h = apps.get(position);
        // A null or whitespace-only logo falls back to the launcher icon without calling the image
        // loader.
        if (h.appLogo == null || h.appLogo.trim().length() == 0) {
            holder.img_app_icon.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoaderUtils.loadImage(context, holder.img_app_icon, h.appLogo, R.drawable.ic_launcher);
        }
        holder.txt_app_name.setText(h.appName);
        // A count of 0 or less hides the label.
        if (h.downloadCount > 0) {
            holder.txt_app_size.setVisibility(View.VISIBLE);
            holder.txt_app_size.setText(BaseApp.getInstance().getApplicationInstance().getString(R.string.app_list_download_count) + h.downloadCount);
        } else {
            holder.txt_app_size.setVisibility(View.GONE);
        }
        holder.five_star.setRating(h.appScore);
        // Visibility depends only on appDesc, but the slogan is shown in preference whenever it is
        // non-null. INVISIBLE keeps the row's layout space.
        if (h.appDesc == null) {
            holder.txt_app_desc.setVisibility(View.INVISIBLE);
        } else {
            holder.txt_app_desc.setVisibility(View.VISIBLE);
            if (h.appSlogan != null) {
                holder.txt_app_desc.setText(h.appSlogan);
            } else {
                holder.txt_app_desc.setText(h.appDesc);
            }
        }
        // These are the default tags: appHisId on operator1 and appId on operator2. The PUBLICNO
        // not-installed branch overrides both to match onStartupClickForNotInstall (position) and
        // onDownloadClick (appHisId).
        holder.btn_operator1.setTag(h.appHisId);
        holder.btn_operator2.setTag(h.appId);
        // The installed record for this appId, or null when not installed. It chooses between the
        // branches below.
        MpAppHisV sh = setupMgr.getAppByAppId(h.appId);

        if ("PUBLICNO".equalsIgnoreCase(setupMgr.getModuleType())) {
            if (sh == null) {
                holder.btn_operator1.setVisibility(View.VISIBLE);
                holder.btn_operator1.setTag(position);
                holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_run));
                holder.btn_operator1.setOnClickListener(onStartupClickForNotInstall);
                holder.btn_operator2.setTag(h.appHisId);
                holder.btn_operator2.setText(context.getString(R.string.shop_list_operation_subscribe));
                holder.btn_operator2.setVisibility(View.VISIBLE);
                holder.btn_operator2.setOnClickListener(onDownloadClick);
            } else {
                holder.btn_operator1.setVisibility(View.VISIBLE);
                holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_run));
                holder.btn_operator1.setOnClickListener(onStartupClick);
                // A "Y" in any letter case allows unsubscribing.
                if ("Y".equalsIgnoreCase(sh.allowDelete)) {
                    holder.btn_operator2.setVisibility(View.VISIBLE);
                    holder.btn_operator2.setText(context.getString(R.string.shop_list_operation_unsubscribe));
                    holder.btn_operator2.setOnClickListener(onUnsubscribeClick);
                } else {
                    holder.btn_operator2.setVisibility(View.GONE);
                }
            }
        } else {
            if (sh == null) {
                holder.btn_operator1.setVisibility(View.VISIBLE);
                holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_setup));
                holder.btn_operator1.setOnClickListener(onDownloadClick);

                // In every sub-branch here operator2 ends up GONE. Only its text and listener
                // differ, depending on allowSubscribe and isSubscribed.
                if (!"Y".equalsIgnoreCase(h.allowSubscribe)) {
                    holder.btn_operator2.setVisibility(View.GONE);
                    holder.btn_operator2.setOnClickListener(null);
                } else {
                    if ("Y".equalsIgnoreCase(h.isSubscribed)) {
                        holder.btn_operator2.setVisibility(View.GONE);
                        holder.btn_operator2.setText(context.getString(R.string.shop_list_operation_unsubscribe));
                        holder.btn_operator2.setOnClickListener(onUnsubscribeClick);
                    } else {
                        holder.btn_operator2.setVisibility(View.GONE);
                        holder.btn_operator2.setText(context.getString(R.string.shop_list_operation_subscribe));
                        holder.btn_operator2.setOnClickListener(onSubscribeClick);
                    }
                }
            } else {
                // Run is shown when the installed version is the latest or no latest is recorded;
                // otherwise Upgrade is shown. For example, installed appHisId 12 with lastHisId 15
                // gives Upgrade, while lastHisId 12 or 0 gives Run.
                if (sh.lastHisId == sh.appHisId || sh.lastHisId == 0) {
                    holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_run));
                    holder.btn_operator1.setOnClickListener(onStartupClick);
                } else {
                    holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_upgrade));
                    holder.btn_operator1.setOnClickListener(onUpgradClick);
                }
                holder.btn_operator2.setVisibility(View.GONE);
            }
        }
        // Progress comes from AppLauncher's task for this appId and is labelled as a percentage,
        // so 42 shows "42%". The wave only changes when getView runs again, for example after
        // notifyDataSetChanged.
        AppLauncher.AppInstallTask task = AppLauncher.getInstance().findInstallTask(h.appId);
        if (task != null) {
            int progress = task.progress;
            holder.prg_download.setVisibility(View.VISIBLE);
            holder.prg_download.setCurrent(progress, progress + "%");
        } else {
            holder.prg_download.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is inflated.
     */
    private class AppItemHolder {
        ImageView img_app_icon;
        ImageView img_app_tip;
        TextView txt_app_name;
        TextView txt_app_desc;
        TextView btn_operator1;
        TextView btn_operator2;
        RatingBar five_star;
        TextView txt_app_size;
        WaveProgressView prg_download;
    }

    @Override
    public void injectAppMgr(SetupAppMgr appMgr) {
        this.setupMgr = appMgr;
    }

    @Override
    public void onAppAdd(long appId, long appHisId, int index) {
        // The ids and index are ignored, and the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public void onAppRemove(long appId, long appHisId, int index) {
        notifyDataSetChanged();
    }

    @Override
    public void onAppChanged(long appId, long appHisId, int index) {
        notifyDataSetChanged();
    }

    @Override
    public void onAppLoaded() {
        // Redraws once setupMgr has loaded its records, so the buttons reflect the installed
        // state.
        notifyDataSetChanged();
    }
}
