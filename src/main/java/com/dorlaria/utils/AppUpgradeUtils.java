/*
 * Checks the server for a newer build of this app and carries out the upgrade. checkUpgradeApp
 * registers this object on the EventBus and sends a request, and onEventMainThread compares the
 * returned versionCode with the installed one and shows a prompt. upgradeApp then downloads the
 * APK through DownloadManager; its callback drives a status-bar notification and, for forced
 * updates, a blocking progress dialog. When the download completes, the installer is started; on
 * failure, a non-forced update gets an error notification and a retry dialog, while a forced
 * update has its prompt shown again. The prompt, retry and progress dialogs and the NotifyUtil are
 * created lazily and kept in fields, so later calls reuse them. A separate static method does the
 * same check through PgyUpdateManager.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mutildownload.CallBack;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.widget.PublicDialog;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUpgradeUtils {
    /**
     * Built on the first showUpgradeDialog call and reused afterwards, so its text and buttons
     * keep the record it was first built for.
     */
    public AlertDialog upgradeDialog;
    /**
     * Retry dialog, likewise built once in showUpgradFailDialog and reused.
     */
    public PublicDialog upgradFailDialog;
    final int retryCount = 3;       //失败重试次数
    final long retryTimeOut = 3000; //失败重试超时时间
    Context mContext;
    /**
     * Created at the first download start, with the record's appId as its id, and reused for the
     * progress, finish and error notifications; it stays null until then, hence the null checks in
     * the download callback.
     */
    NotifyUtil mNotifyUtil;
    /**
     * Never assigned in this class, so it stays 0; it is the request code for the PendingIntents
     * built for the notifications.
     */
    int requestCode;
    int retryCountCurrent = retryCount;

    public AppUpgradeUtils(Context con) {
        mContext = con;
        retryCountCurrent = retryCount;
    }

    /**
     * When true, an 'already the latest version' toast is shown if the server's versionCode is not
     * newer; it is set through the chainable setShowToast.
     */
    public boolean isShowToast = false;

    /**
     * 检查新版本
     */
    public void checkUpgradeApp() {
        // Registering only when not yet registered lets this method be called repeatedly, since
        // EventBus throws on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The reply arrives later as a RequestCompleteEvent or RequestErrorEvent tagged with this
        // request id and is handled in onEventMainThread.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE, "osName", "ANDROID", "userId", BaseApp.getUserId_2(), "pkgName", BaseApp.getInstance().getPackageName());
    }

    View forceUpgradeView = null;
    Dialog forceUpgradeUpgradeDialog;

    /**
     * 检查新版本更新 回调函数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object param) {
        // The subscriber accepts every posted type through Object, so each event is filtered by
        // class and request id; unrelated events fall through and keep the subscription.
        if (param instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) param;
            if (event.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                final HashMap<String, Object> map = (HashMap<String, Object>) event.response;
                if (map != null && map.size() > 0) {
                    // String.valueOf turns a missing errCode into the text 'null', which fails the
                    // 'S' check instead of throwing; the check ignores case.
                    String errCode = String.valueOf(map.get("errCode"));
                    if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                        final MpAppHisV his = (MpAppHisV) map.get("his");  //服务器返回的最新版本
                        if (his != null && !TextUtils.isEmpty(his.versionCode)) {
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // versionCode.
                            int versionCode = Integer.parseInt(his.versionCode);
                            // Example: server 12 against installed 11 shows the prompt; server 11
                            // against installed 11 shows the toast only when isShowToast is set.
                            if (versionCode > DeviceUtils.getVersionCode()) {
                                showUpgradeDialog(mContext, his);
                            } else if (versionCode <= DeviceUtils.getVersionCode() && isShowToast) {
                                Toast.makeText(mContext, mContext.getString(R.string.toast_upgrade_lastest_current), Toast.LENGTH_SHORT).show();

                            }
                            // Unregistering after a usable answer ends the subscription, so each
                            // checkUpgradeApp call is handled once; the return skips the error
                            // logging below.
                            if (EventBus.getDefault().isRegistered(this)) {
                                EventBus.getDefault().unregister(this);
                            }
                            return;
                        }
                    }
                    // Reached on a non-success code or on success without a usable his record;
                    // falls back to the generic request_error text when errMsg is missing.
                    String errMsg = (String) map.get("errMsg");
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error);
                    }
                    LogUtils.e(errMsg);
                }
                // Also unregisters for a null or empty response.
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        } else if (param instanceof RequestErrorEvent) {
            RequestErrorEvent event = (RequestErrorEvent) param;
            // A failed request only ends the subscription; nothing is shown to the user.
            if (event.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
    }

    /**
     * 升级提示
     *
     * @param con
     * @param his
     */
    public void showUpgradeDialog(Context con, final MpAppHisV his) {
        // Built only when no dialog exists yet; a later call reshows the cached dialog even if the
        // record differs.
        if (upgradeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_upgrade_title));
            String content = his.distributeDesc;
            // Shows the server's distribution notes, or a default text formatted with versionName
            // when they are empty.
            if (StringUtils.isNullOrEmpty(content)) {
                content = String.format(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_upgrade_content), his.versionName);
            }
            builder.setMessage(content);
            // forceUpdate 'Y' (any case) leaves out the cancel button and makes the dialog
            // non-cancelable, so update is the only choice.
            if (!"Y".equalsIgnoreCase(his.forceUpdate)) {
                builder.setNegativeButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
            } else {
                builder.setCancelable(false);
            }
            builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // For a forced update, the blocking progress dialog is shown before the
                    // download starts so the progress callbacks have an inflated view to write
                    // into.
                    if ("Y".equalsIgnoreCase(his.forceUpdate)) {
                        showForceUpgradeDialog(his);
                    }
                    upgradeApp(his);
                }
            });
            upgradeDialog = builder.create();
        }
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    /**
     * 开始升级
     *
     * @param his
     */
    public void upgradeApp(final MpAppHisV his) {
        // A null record or an empty appUrl ends with a toast; forceUpgradeFail returns at once for
        // null and reopens the prompt only for a forced update.
        if (null == his) {
            Toast.makeText(BaseApp.getInstance(), BaseApp.getInstance().getApplicationInstance().getString(R.string.toast_upgrade_download_fail), Toast.LENGTH_SHORT).show();
            forceUpgradeFail(his);
            return;
        } else {
            if (StringUtils.isNullOrEmpty(his.appUrl)) {
                Toast.makeText(BaseApp.getInstance(), BaseApp.getInstance().getApplicationInstance().getString(R.string.toast_upgrade_download_fail_url), Toast.LENGTH_SHORT).show();
                forceUpgradeFail(his);
                return;
            }
        }
        // The file name is the URL's last path segment, e.g. a/b/app-2.apk gives app-2.apk; a URL
        // without '/' yields the whole string.
        final String apkName = his.appUrl.substring(his.appUrl.lastIndexOf("/") + 1);

        DownloadRequest request = new DownloadRequest.Builder()   //构建一个下载请求
                .setFileName(apkName)
                .setUrl(his.appUrl)
                .setFolder(new File(FilePathConstants.APKROOTPATH)) //设置文件保存目录
                .build();
        // init runs on each upgrade attempt, before sieDownload queues the request.
        DownloadManager.getInstance().init(BaseApp.getInstance());         //初始化下载管理器
        DownloadManager.getInstance().sieDownload(request, his.appUrl, new CallBack() {
            @Override
            public void onStarted() {
                // Creates the progress notification and resets the forced dialog's text to 0%.
                showUpdateNotifyStart(his);
                updateForceUpgradeProgress(0);
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {

            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                // progress is a percentage, shown against a maximum of 100 in the notification and
                // as text in the forced dialog.
                if (mNotifyUtil != null) {
                    mNotifyUtil.setBuilderProgress(100, progress, false);
                }
                updateForceUpgradeProgress(progress);
            }

            @Override
            public void onCompleted() {
                if (mNotifyUtil != null) {
                    mNotifyUtil.clear();
                }
                // Rebuilds the saved path from the same folder and name the request used; the
                // finish notification also starts the installer, and the success dialog appears
                // only for forced updates.
                File f = new File(FilePathConstants.APKROOTPATH, apkName);
                showUpdateNotifyFinish(his, f.getAbsolutePath());
                showForceUpgradeSuccessDialog(his, f.getAbsolutePath());
            }

            @Override
            public void onDownloadPaused() {

            }

            @Override
            public void onDownloadCanceled() {

            }

            @Override
            public void onFailed(DownloadException e) {
                // Only non-forced updates get the error notification and retry dialog; for forced
                // ones, forceUpgradeFail dismisses the dialogs and shows the prompt again.
                if (!"Y".equalsIgnoreCase(his.forceUpdate)) {
                    retryDownload(mContext, his);
                }
                if (mNotifyUtil != null) {
                    mNotifyUtil.clear();
                }
                forceUpgradeFail(his);
            }
        }); //将下载请求request加入下载队列
    }

    /**
     * 状态栏通知-开始
     *
     * @param his
     */
    private void showUpdateNotifyStart(final MpAppHisV his) {
        // Nothing is shown without a record.
        if (his == null) {
            return;
        }
        Intent rightIntent = new Intent();
        rightIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and updates its extras
        // instead of creating another.
        PendingIntent rightPendIntent = PendingIntent.getActivity(BaseApp.getInstance(), requestCode, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = R.drawable.ic_launcher;
        String ticker = BaseApp.getInstance().getApplicationInstance().getString(R.string.upgrade_notification_ticker_start);
        if (mNotifyUtil == null) {
            // The notification id is appId read back through its string form, so that form must be
            // a decimal integer or Integer.valueOf throws.
            mNotifyUtil = new NotifyUtil(BaseApp.getInstance(), Integer.valueOf(String.valueOf(his.appId)));
        }
        String contentTitle = BaseApp.getInstance().getApplicationInstance().getString(R.string.app_name) + " v" + his.versionName;
        String contentText = BaseApp.getInstance().getApplicationInstance().getString(R.string.upgrade_notification_content_text);
        mNotifyUtil.notify_progress(rightPendIntent, smallIcon, ticker, contentTitle, contentText, false, false, false);
    }

    /**
     * 状态栏通知-完成
     *
     * @param his
     * @param path
     */
    private void showUpdateNotifyFinish(final MpAppHisV his, String path) {
        BaseApp app = BaseApp.getInstance();
        String ticker = app.getString(R.string.upgrade_notification_ticker_finish);
        int smallIcon = R.drawable.ic_launcher;

        int lefticon = R.drawable.upgrade_notify_left;
        String lefttext = app.getString(R.string.upgrade_notification_finish_ignore);
        Intent leftIntent = new Intent();
        leftIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The ignore button gets an empty intent with request code 0.
        PendingIntent leftPendIntent = PendingIntent.getActivity(app, 0, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int righticon = R.drawable.upgrade_notify_right;
        String righttext = app.getString(R.string.upgrade_notification_finish_install);
        Intent rightIntent = new Intent(Intent.ACTION_VIEW);
        rightIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rightIntent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        PendingIntent rightPendIntent = PendingIntent.getActivity(app, requestCode, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = app.getString(R.string.app_name) + " v" + his.versionName;
        String contentText = app.getString(R.string.upgrade_notification_finish_content_title);
        // Replaces the progress notification on the same NotifyUtil, so it relies on mNotifyUtil
        // having been created in onStarted.
        mNotifyUtil.notify_button(smallIcon, lefticon, lefttext, leftPendIntent, righticon, righttext, rightPendIntent,
                ticker, contentTitle, contentText, true, true, false);

        //当下载完成后自动安装
        Intent installIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // object rather than an Activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(android.content.Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        BaseApp.getInstance().startActivity(installIntent);
    }

    /**
     * 状态栏通知-异常
     *
     * @param his
     * @param path
     */
    private void showUpdateNotifyError(final MpAppHisV his, String path) {
        BaseApp app = BaseApp.getInstance();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(app, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = R.drawable.ic_launcher;
        String ticker = app.getString(R.string.upgrade_notification_ticker_error);
        String contentTitle = app.getString(R.string.app_name) + " v" + his.versionName;
        String contentText = app.getString(R.string.upgrade_notification_ticker_error);
        // Relies on mNotifyUtil created by an earlier showUpdateNotifyStart.
        mNotifyUtil.notify_normal_singline(pIntent, smallIcon, ticker, contentTitle, contentText, true, true, false);
    }

    /**
     * 下载失败后的后续处理
     *
     * @param con
     */
    protected void retryDownload(Context con, final MpAppHisV his) {
        // Derives the same file name as upgradeApp, from the last URL segment.
        final String apkName = his.appUrl.substring(his.appUrl.lastIndexOf("/") + 1);
        File f = new File(FilePathConstants.APKROOTPATH, apkName);
        showUpdateNotifyError(his, f.getAbsolutePath());

        // Resets the counter to retryCount (3) before the user is asked to retry.
        retryCountCurrent = retryCount;
        showUpgradFailDialog(con, his);
    }

    /**
     * 重试下载提示框
     *
     * @param con
     */
    public void showUpgradFailDialog(Context con, final MpAppHisV his) {
        // Built only once: the version in its text comes from the first failed record, and the
        // sure button always retries that record.
        if (upgradFailDialog == null) {
            upgradFailDialog = new PublicDialog(con);
            upgradFailDialog.setTitle(con.getString(R.string.dialog_upgrade_downlaod_fail_title));
            upgradFailDialog.setContent(String.format(con.getString(R.string.dialog_upgrade_downlaod_fail_context), con.getString(R.string.app_name) + " v" + his.versionName));
            upgradFailDialog.setLeftButton(con.getString(R.string.dialog_sure));
            upgradFailDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //确定时，再次尝试下载
                    showUpdateNotifyStart(his);
                    // The start notification is shown right away, and onStarted shows it again
                    // once the new download begins.
                    upgradeApp(his);
                }
            });
            // Forced updates get no cancel button and a non-cancelable dialog, so retrying is the
            // only way out.
            if (!"Y".equalsIgnoreCase(his.forceUpdate)) {
                upgradFailDialog.setRightButton(con.getString(R.string.dialog_cancel));
                upgradFailDialog.setCancelable(true);
            } else {
                upgradFailDialog.setCancelable(false);
            }
        }
        if (!upgradFailDialog.isShowing()) {
            upgradFailDialog.showDialog();
        }
    }


    /**
     * Returns this so the call chains, e.g. new
     * AppUpgradeUtils(ctx).setShowToast(true).checkUpgradeApp().
     */
    public AppUpgradeUtils setShowToast(boolean showToast) {
        isShowToast = showToast;
        return this;
    }

    /**
     * 强制更新提示
     *
     * @param his
     */
    public void showForceUpgradeDialog(final MpAppHisV his) {
        // Dialog and view are created once, and the view is kept for updateForceUpgradeProgress;
        // neither back nor an outside touch closes it, so it stays until forceUpgradeFail or the
        // success path dismisses it.
        if (forceUpgradeUpgradeDialog == null) {
            forceUpgradeUpgradeDialog = new Dialog(mContext);
            forceUpgradeUpgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (forceUpgradeView == null) {
                forceUpgradeView = LayoutInflater.from(mContext).inflate(R.layout.layout_forceupgrade, null);
            }
            forceUpgradeUpgradeDialog.setContentView(forceUpgradeView);
            forceUpgradeUpgradeDialog.setCanceledOnTouchOutside(false);
            forceUpgradeUpgradeDialog.setCancelable(false);
        }
        forceUpgradeUpgradeDialog.show();
    }

    private void updateForceUpgradeProgress(int pro) {
        if (forceUpgradeView != null) {
            TextView tv = (TextView) forceUpgradeView.findViewById(R.id.text_forceupgrade);
            // Formats the downloading message with the percentage, e.g. 45 becomes '45%'.
            tv.setText(String.format(mContext.getString(R.string.dialog_upgrade_downloading), pro + "%"));
        }
    }

    private void forceUpgradeFail(final MpAppHisV his) {
        // Does nothing for a null record or a non-forced update.
        if (his == null) {
            return;
        }
        if (!"Y".equalsIgnoreCase(his.forceUpdate)) {
            return;
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        if (forceUpgradeUpgradeDialog != null) {
            forceUpgradeUpgradeDialog.dismiss();
        }
        // The prompt is reopened 100 ms later through a Handler, so it is shown after the
        // dismissals are processed; new Handler() needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reuses the cached upgradeDialog, which for a forced update has no cancel button.
                showUpgradeDialog(mContext, his);
            }
        }, 100);
    }

    private void showForceUpgradeSuccessDialog(final MpAppHisV his, final String filePath) {
        if (his == null) {
            return;
        }
        if (!"Y".equalsIgnoreCase(his.forceUpdate)) {
            return;
        }
        // An empty path falls back to the retry dialog; the call in upgradeApp always passes an
        // absolute path, so that branch takes the install dialog.
        if (StringUtils.isNullOrEmpty(filePath)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpgradFailDialog(mContext, his);
                }
            }, 100);
        } else {
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            if (forceUpgradeUpgradeDialog != null) {
                forceUpgradeUpgradeDialog.dismiss();
            }
            // Built fresh on each success rather than cached; it is non-cancelable, so the user
            // has to press the button that starts the installer.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_upgrade_title));
            builder.setMessage(String.format(mContext.getString(R.string.dialog_upgrade_install), mContext.getString(R.string.app_name) + " v" + his.versionName));
            builder.setCancelable(false);
            builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent installIntent = new Intent();
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setAction(android.content.Intent.ACTION_VIEW);
                    installIntent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                    BaseApp.getInstance().startActivity(installIntent);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * 版本更新 蒲公英网站SDK
     *
     * @param activity
     * @param isShowNoUpdateToast 是否显示 当前版本是最新版本的 提示
     */
    public static void checkNewVersionByPgy(final Activity activity, final boolean isShowNoUpdateToast) {
        // Does nothing without an activity.
        if (activity == null) {
            return;
        }
        // PgyUpdateManager reports back through onUpdateAvailable with a raw result string or
        // through onNoUpdateAvailable.
        PgyUpdateManager.register(activity, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(final String result) {
                boolean isForceUpdate = false;
                final AppBean appBean = getAppBeanFromString(result);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.dialog_upgrade_title);

                if (TextUtils.isEmpty(appBean.getReleaseNote())) {
                    builder.setMessage(activity.getString(R.string.dialog_upgrade_content, appBean.getVersionName()));
                } else {
                    String content = appBean.getReleaseNote();
                    // A release note starting with '*' marks a forced update, and the '*' is
                    // stripped before display, e.g. '*Fixes crash' shows 'Fixes crash' with no
                    // cancel button; an empty note uses the default text and is never forced.
                    if (content.indexOf("*") == 0) {
                        isForceUpdate = true;
                        content = content.substring(1);
                    }
                    builder.setMessage(content);
                }
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons set a flag keyed by the installed version code, e.g.
                        // VERSION11, before this one starts the download from the bean's URL.
                        SharedPreferencesUtils.setBoolean("VERSION" + DeviceUtils.getVersionCode(), true);
                        startDownloadTask(activity, appBean.getDownloadURL());
                    }
                });
                if (!isForceUpdate) {
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferencesUtils.setBoolean("VERSION" + DeviceUtils.getVersionCode(), true);
                        }
                    });
                }
                AlertDialog dialog = builder.create();
                // Overrides cancelability on the built dialog: forced dialogs ignore back and
                // outside touches, others allow both.
                if (isForceUpdate) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                } else {
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                }
                dialog.show();
            }

            @Override
            public void onNoUpdateAvailable() {
                if (isShowNoUpdateToast) {
                    Toast.makeText(activity, R.string.toast_upgrade_lastest_current, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
