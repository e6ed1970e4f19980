/*
 * Checks whether a newer build of the app exists, offers it in a dialog, downloads the APK and
 * opens the package installer. Two check paths lead to the same dialog: a direct POST to a remote
 * check endpoint, whose JSON the caller passes to toParseUpgradeResult, and an app-shop request
 * whose reply arrives as an EventBus event in onEventMainThread. That handler must be registered
 * before the request is sent, and it unregisters itself once the reply is handled.
 * showUpgradeDialog sets the shared isForceUpdate flag from a leading "*" in the description.
 * Every later download callback reads that flag to choose between a blocking progress dialog with
 * forced-install prompts and status-bar notifications.
 */
package com.dorlaria.manager;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mutildownload.interfaces.TaskListener;
import com.dorlaria.mutildownload.manager.DownloadTask;
import com.dorlaria.mutildownload.manager.DownloadTaskManager;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DeviceUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.MyActivityManager;
import com.dorlaria.utils.NotifyUtil;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.VplusDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in this one instance and is shared by every check and download, so a second
 * dialog or download overwrites isForceUpdate and progressDialog for the first.
 */
public class AppUpgradeManager
{
    /**
     * Notification helper for non-forced downloads: progress, completion and failure all go
     * through it. It is created in the constructor and re-created lazily in showUpdateNotifyStart
     * if it is missing.
     */
    protected NotifyUtil mNotifyUtil;

    /**
     * Id handed to NotifyUtil when it is built, so the start, progress, completion and error
     * notifications all share this id.
     */
    protected int          notificationId = 1;

    /**
     * Request code used for the PendingIntents of the start, install and error notifications.
     */
    protected int          requestCode    = 2;

    /**
     * Defaults to true and is overwritten by every showUpgradeDialog call. A downloadApk call made
     * without a prior dialog therefore takes the forced path, with a progress dialog and install
     * prompts.
     */
    protected boolean      isForceUpdate  = true;

    /**
     * Non-null only while a forced download is showing progress. notifyForceDialogProgress creates
     * it lazily, and the error and install steps dismiss it and set it back to null so the next
     * download builds a fresh one.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Stored by checkUpdateForAppShop and read later, when the asynchronous app-shop reply
     * arrives, to decide whether to toast that the app is already current.
     */
    private boolean isShowToast           = false;

    /**
     * volatile so the double-checked lock in getInstance sees a fully published reference.
     */
    private static volatile AppUpgradeManager appUpgradeManager = null;
    /**
     * Does not construct an instance itself; it fetches the one held by the application object and
     * caches it on the first call under a class lock.
     */
    public static AppUpgradeManager getInstance(){
        if(null == appUpgradeManager) {
            synchronized (AppUpgradeManager.class) {
                if(null == appUpgradeManager) {
                    appUpgradeManager = BaseApp.getInstance().getAppUpgradeManager();
                }
            }
        }
        return appUpgradeManager;
    }

    /**
     * Builds the notification helper from the application context, which outlives any activity
     * that later triggers a download.
     */
    public AppUpgradeManager()
    {
        if ( mNotifyUtil == null )
        {
            mNotifyUtil = new NotifyUtil( BaseApp.getInstance().getApplicationContext(), notificationId );
        }
    }

    /**
     * 检测应用的最新版本号
     */
    public void checkUpdateApp()
    {
    }

    /**
     * 检测蒲公英应用商店的版本
     *
     * @param context
     * @param appKey
     */
    public void checkUpdateAppForPgy( final Context context, final String appKey, final CheckUpdateListener listener )
    {
        // A null or empty appKey makes this a no-op: no request is sent and the listener is never
        // called.
        if ( !StringUtils.isNullOrEmpty( appKey ) )
        {

            String url = "https://www.pgyer.com/apiv2/app/check";
            try
            {
                // Volley POST whose success and error listeners both report back only through the
                // CheckUpdateListener; nothing is shown to the user here.
                StringRequest stringRequest = new StringRequest( Request.Method.POST, url, new Response.Listener<String>()
                {

                    @Override
                    public void onResponse( String s )
                    {
                        JSONObject jsonObject = null;
                        try
                        {
                            jsonObject = new JSONObject( s );
                            if ( jsonObject != null )
                            {
                                try
                                {
                                    // The body must carry an integer "code": 0 means success, and
                                    // any other value fails with the server's "message". A missing
                                    // "code" or "message" throws, and the inner catch reports the
                                    // generic check-error string instead.
                                    int code = jsonObject.getInt( "code" );
                                    if ( code != 0 )
                                    {
                                        String message = jsonObject.getString( "message" );
                                        if ( listener != null )
                                        {
                                            listener.onCheckUpdateFail( message, new Exception( message ) );
                                        }
                                    }
                                    else
                                    {
                                        if ( listener != null )
                                        {
                                            // The whole response object is handed over.
                                            // toParseUpgradeResult expects this same shape: "code"
                                            // plus a "data" object.
                                            listener.onCheckUpdateSuccess( jsonObject );
                                        }
                                    }

                                }
                                catch ( Exception e )
                                {
                                    e.printStackTrace();
                                    if ( listener != null )
                                    {
                                        String message = BaseApp.getInstance().getApplicationContext().getString( R.string.toast_upgrade_check_error );
                                        listener.onCheckUpdateFail( message, e );
                                    }
                                }
                            }
                            else
                            {
                                if ( listener != null )
                                {
                                    String message = BaseApp.getInstance().getApplicationContext().getString( R.string.toast_upgrade_check_error );
                                    listener.onCheckUpdateFail( message, new Exception( "jsonObject is null" ) );
                                }
                            }
                        }
                        catch ( JSONException e )
                        {
                            // Reached when the body is not valid JSON; the listener gets the
                            // generic check-error string with the parse exception.
                            e.printStackTrace();
                            if ( listener != null )
                            {
                                String message = BaseApp.getInstance().getApplicationContext().getString( R.string.toast_upgrade_check_error );
                                listener.onCheckUpdateFail( message, e );
                            }
                        }

                    }
                }, new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse( VolleyError volleyError )
                    {
                        // Network and HTTP failures end here with the generic check-error string
                        // and Volley's error as the cause.
                        if ( listener != null )
                        {
                            String message = BaseApp.getInstance().getApplicationContext().getString( R.string.toast_upgrade_check_error );
                            listener.onCheckUpdateFail( message, volleyError );
                        }
                    }
                } )
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        // Form fields sent in the POST body: the API key and the app key of the
                        // build to check.
                        Map<String, String> map = new HashMap<>();
                        map.put( "_api_key", "YOUR_PGY_API_KEY" );
                        map.put( "appKey", appKey );

                        return map;
                    }
                };

                // Only queues the request; the result arrives later through the listeners above.
                BaseApp.getInstance().getHttpManager().add( stringRequest );
            }
            catch ( Exception e )
            {
                // Covers failures while building or queuing the request, reported the same way as
                // a failed check.
                e.printStackTrace();
                if ( listener != null )
                {
                    String message = BaseApp.getInstance().getApplicationContext().getString( R.string.toast_upgrade_check_error );
                    listener.onCheckUpdateFail( message, e );
                }
            }
        }
    }

    /**
     * 接收检测版本的升级结果
     *
     * @param context
     * @param jsonObject
     */
    public void toParseUpgradeResult( final Context context, JSONObject jsonObject, boolean isShowToast, boolean isShowRemind )
    {
        // A null object is ignored silently, with no toast even when isShowToast is true.
        if ( jsonObject != null )
        {
            try
            {
                int code = jsonObject.getInt( "code" );
                // A non-zero code is also ignored silently; only exceptions and the "already
                // current" case can toast.
                if ( code == 0 )
                {
                    // Every field below is read with getString, so any missing key throws and
                    // lands in the catch, which toasts the check error if asked to.
                    JSONObject jo = jsonObject.getJSONObject( "data" );

                    //更新的下载地址
                    final String downloadURL = jo.getString( "downloadURL" );
                    //版本名称
                    final String versionName = jo.getString( "buildVersion" );
                    //版本号
                    String versionNo = jo.getString( "buildVersionNo" );
                    //版本的描述
                    String buildUpdateDescription = jo.getString( "buildUpdateDescription" );
                    //安装页面的下载短链接
                    String buildShortcutUrl = jo.getString( "buildShortcutUrl" );

                    // An empty description falls back to the stock dialog text formatted with the
                    // version name.
                    if ( StringUtils.isNullOrEmpty( buildUpdateDescription ) )
                    {
                        buildUpdateDescription = String.format( BaseApp.getInstance().getApplicationContext().getString( R.string.dialog_upgrade_content ), versionName );
                    }

                    // Numeric comparison against the installed version code. For example, "42"
                    // against an installed 41 opens the dialog, while "41" toasts "already
                    // current". A non-numeric value throws NumberFormatException and is handled by
                    // the catch. A description starting with "*" here is treated as forced by
                    // showUpgradeDialog.
                    if ( Integer.parseInt( versionNo ) > ApkInfoUtil.getVersionCode( BaseApp.getInstance().getApplicationContext() ) )
                    {
                        //当前版本需要更新，跳转到更新的页面：显示更新的版本信息，“取消按钮”，“确定按钮”
                        showUpgradeDialog( context, versionName, buildUpdateDescription.trim(), downloadURL, isShowRemind );
                    }
                    else
                    {
                        // Uses the parameter, not the field of the same name set by
                        // checkUpdateForAppShop.
                        if ( isShowToast )
                        {
                            String message = BaseApp.getInstance().getApplicationContext().getString( R.string.toast_upgrade_lastest_current );
                            Toast.makeText( context, message, Toast.LENGTH_SHORT ).show();
                        }
                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                if ( isShowToast )
                {
                    String message = BaseApp.getInstance().getApplicationContext().getString( R.string.toast_upgrade_check_error );
                    Toast.makeText( context, message, Toast.LENGTH_SHORT ).show();
                }
            }
        }
    }

    /**
     * 判断版本升级是否升级
     *
     * @param isShowToast
     */
    public void checkUpdateForAppShop( boolean isShowToast )
    {
        // The handler is registered before the request goes out so the reply cannot be missed. The
        // guard matters because EventBus refuses to register the same subscriber twice.
        if ( !EventBus.getDefault().isRegistered( this ) )
        {
            EventBus.getDefault().register( this );
        }

        // Kept in the field because the outcome is only known later, in onEventMainThread.
        this.isShowToast = isShowToast;

        // Arguments are alternating name and value pairs. The reply comes back as a
        // RequestCompleteEvent or RequestErrorEvent whose what equals this request constant.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE, new Object[]{"osName", "ANDROID", "userId", BaseApp.getUserId_2(), "pkgName", BaseApp.getInstance().getPackageName()});

    }

    /**
     * Receives every posted object on the main thread. Anything that is not this request's
     * complete or error event is ignored, and the subscription stays active.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread( Object msg )
    {
        if ( msg instanceof RequestCompleteEvent )
        {
            RequestCompleteEvent event = (RequestCompleteEvent) msg;
            if ( event.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE)
            {
                // The response is expected to be a map. A null or empty map skips straight to
                // unregistering, with nothing logged.
                HashMap<String, Object> result = (HashMap) event.response;
                if ( result != null && result.size() > 0 )
                {
                    String errCode = String.valueOf( result.get( "errCode" ) );
                    // "S", in any case, means success. A missing errCode becomes the text "null"
                    // through String.valueOf and fails the comparison.
                    if ( !TextUtils.isEmpty( errCode ) && "S".equalsIgnoreCase( errCode ) )
                    {
                        // The "his" entry carries the latest published version record for this
                        // package.
                        MpAppHisV his = (MpAppHisV) result.get( "his" );
                        if ( his != null )
                        {
                            if ( !TextUtils.isEmpty( his.versionCode ) )
                            {
                                // A non-numeric versionCode throws NumberFormatException out of
                                // this handler before it unregisters.
                                int versionCode = Integer.parseInt( his.versionCode );

                                //判断是否需要升级
                                if ( versionCode > DeviceUtils.getVersionCode() )
                                {
                                    String buildUpdateDescription = his.distributeDesc;
                                    if ( StringUtils.isNullOrEmpty( buildUpdateDescription ) )
                                    {
                                        buildUpdateDescription = String.format( BaseApp.getInstance().getApplicationContext().getString( R.string.dialog_upgrade_content ), his.versionName );
                                    }

                                    // A forceUpdate of "Y" prefixes the description with "*", the
                                    // marker showUpgradeDialog reads as forced and strips. For
                                    // example, "Bug fixes" becomes "*Bug fixes". A null
                                    // forceUpdate would throw here.
                                    if ( his.forceUpdate.equalsIgnoreCase( "Y" ) )
                                    {
                                        buildUpdateDescription = "*" + buildUpdateDescription;
                                    }
                                    //更新的下载地址
                                    final String downloadURL = his.appUrl;
                                    //版本名称
                                    final String versionName = his.versionName;

                                    //当前版本需要更新，跳转到更新的页面：显示更新的版本信息，“取消按钮”，“确定按钮”
                                    showUpgradeDialog( MyActivityManager.getInstance().getCurrentActivity(), versionName, buildUpdateDescription, downloadURL, true );

                                }
                                else if ( versionCode <= DeviceUtils.getVersionCode() )
                                {
                                    // This is the field set by checkUpdateForAppShop, not a
                                    // parameter.
                                    if ( isShowToast )
                                    {
                                        Toast.makeText( MyActivityManager.getInstance().getCurrentActivity(), MyActivityManager.getInstance().getCurrentActivity().getString( R.string.toast_upgrade_lastest_current ), Toast.LENGTH_SHORT ).show();
                                    }
                                }

                                // The success path unregisters and returns early, so the error
                                // logging below runs only when errCode is not "S", his is null or
                                // its versionCode is empty.
                                if ( EventBus.getDefault().isRegistered( this ) )
                                {
                                    EventBus.getDefault().unregister( this );
                                }

                                return;
                            }
                        }
                    }

                    // These failures are only logged: there is no toast, whatever isShowToast
                    // holds.
                    String errMsg = (String) result.get( "errMsg" );
                    if ( TextUtils.isEmpty( errMsg ) )
                    {
                        errMsg = BaseApp.getInstance().getApplicationInstance().getString( R.string.request_error );
                    }
                    LogUtils.e( errMsg );

                }

                // Registration ends after any complete event for this request, so each check needs
                // a fresh checkUpdateForAppShop, which registers again.
                if ( EventBus.getDefault().isRegistered( this ) )
                {
                    EventBus.getDefault().unregister( this );
                }
            }
        }
        else if ( msg instanceof RequestErrorEvent )
        {
            // Transport errors always toast, even when isShowToast is false, and then unregister.
            RequestErrorEvent errorEvent = (RequestErrorEvent) msg;
            if ( errorEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE )
            {
                String message = BaseApp.getInstance().getApplicationContext().getString( R.string.toast_upgrade_check_error );
                Toast.makeText( MyActivityManager.getInstance().getCurrentActivity(), message, Toast.LENGTH_SHORT ).show();

                if ( EventBus.getDefault().isRegistered( this ) )
                {
                    EventBus.getDefault().unregister( this );
                }
            }
        }
    }

    /**
     * Builds the confirm dialog from the custom layout. A description starting with "*" makes the
     * update forced, and that choice is stored in isForceUpdate for the download that follows.
     */
    public void showUpgradeDialog( final Context context, final String versionName, String buildUpdateDescription, final String downloadURL, boolean isShowRemind )
    {
        View updateView = LayoutInflater.from( context ).inflate( R.layout.layout_dialog_update, null );
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) updateView.findViewById( R.id.checkbox_dialog_update );
        // When isShowRemind is false the "don't remind" checkbox is hidden; its click handlers
        // below still read its unchecked state.
        if ( !isShowRemind )
        {
            checkBox.setVisibility( View.GONE );
        }
        VplusDialog.Builder builder = new VplusDialog.Builder( context ).setContentView( updateView );
        builder.setTitle( context.getString( R.string.dialog_upgrade_title ) );

        // 描述以"*"开头表示强制升级
        isForceUpdate = buildUpdateDescription.indexOf( "*" ) == 0;
        // A forced update strips the marker, hides the checkbox, makes the dialog non-cancelable
        // and gives it no cancel button, so the only way out is to download.
        if ( isForceUpdate )
        {
            buildUpdateDescription = buildUpdateDescription.substring( 1 );

            updateView.findViewById( R.id.checkbox_dialog_update ).setVisibility( View.GONE );
            builder.setCancelable( false );

        }
        else
        {
            //取消按钮
            builder.setNegativeButton( context.getString( R.string.cancel ), new View.OnClickListener()
            {

                @Override
                public void onClick( View v )
                {
                    // A checked box stores a flag keyed by "VERSION" plus the installed version
                    // code, for example "VERSION41". The key names the current build, not the one
                    // on offer.
                    if ( checkBox.isChecked() )
                    {
                        SharedPreferencesUtils.setBoolean( "VERSION" + DeviceUtils.getVersionCode(), true );
                    }
                }
            } );
        }
        //确定按钮
        builder.setPositiveButton( context.getString( R.string.sure ), new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Confirming also stores the same flag when the box is ticked, then starts the
                // download.
                if ( checkBox.isChecked() )
                {
                    SharedPreferencesUtils.setBoolean( "VERSION" + DeviceUtils.getVersionCode(), true );
                }
                // The download reads isForceUpdate as set above to choose between dialog and
                // notification reporting.
                downloadApk( downloadURL, versionName );
            }
        } );

        TextView content = (TextView) updateView.findViewById( R.id.text_dialog_update_content );
        //常规更新内容
        content.setText( buildUpdateDescription );

        VplusDialog upgradeDialog = builder.create();

        upgradeDialog.show();
    }


    /**
     * Saves to APP_ROOT_PATH/apk/ under "<app name>_v_<versionName>.apk"; version "2.1" gives
     * "<app name>_v_2.1.apk". The URL is passed again as the last argument, next to the same URL
     * as source.
     */
    public void downloadApk( final String url, final String versionName )
    {
        final DownloadTask taskBean = DownloadTaskManager.getInstance().addTask( url, FilePathConstants.APP_ROOT_PATH + "/apk/", BaseApp.getInstance().getApplicationContext().getString( R.string.app_name ) + "_v_" + versionName + ".apk", url );
        // Each callback reads isForceUpdate when it fires, not when the download starts, so a
        // later showUpgradeDialog changes how a running download reports.
        taskBean.registerTaskListener( new TaskListener()
        {
            @Override
            public void notifyProgress( String tag, int length, long downloadedLength, long fileLength )
            {
                // Forced downloads feed length straight into the progress dialog, whose maximum is
                // 100.
                if ( isForceUpdate )
                {
                    notifyForceDialogProgress( versionName, length );
                }
            }

            @Override
            public void notifyProgressInBackThread( String tag, int progressValue, long downloadedLength, long fileLength )
            {
                // Non-forced downloads update the notification's progress bar against a maximum of
                // 100, from the background-thread callback.
                if ( !isForceUpdate )
                {
                    if ( mNotifyUtil != null )
                    {
                        mNotifyUtil.setBuilderProgress( 100, progressValue, false );
                    }


                }
            }

            @Override
            public void notifyFinish( String tag, String savePath, String fileName, long fileSize )
            {
                // Completion branches on isForceUpdate inside downloadCompele.
                downloadCompele( versionName, savePath, fileName, url );
            }

            @Override
            public void notifyError( String tag, Exception e )
            {
                // Forced failures offer a retry dialog; non-forced failures post an error
                // notification.
                if ( isForceUpdate )
                {
                    showForceDownloadErrorDialog( versionName, url );
                }
                else
                {
                    showUpdateNotifyError( versionName );
                }
            }

            @Override
            public void notifyStart( String tag, String savePath, String fileName, long fileSize, long downloadedSize, int progressValue )
            {
                // Forced downloads open the progress dialog at 0; others post the "downloading"
                // notification.
                if ( isForceUpdate )
                {
                    notifyForceDialogProgress( versionName, 0 );
                }
                else
                {
                    showUpdateNotifyStart( versionName );
                }
            }
        } );

        // The listener must be registered before start so the first start callback is not missed.
        DownloadTaskManager.getInstance().start( taskBean );

    }


    /**
     * 显示非强制升级的应用下载中提示
     */
    private void showUpdateNotifyStart( String versionName )
    {
        // 图标
        int smallIcon = R.drawable.ic_launcher;

        // 在顶部通知滚动栏弹出的文字
        String ticker = BaseApp.getInstance().getApplicationContext().getString( R.string.upgrade_notification_ticker_start );

        // Re-created here only if it was lost, using the same notification id as the constructor.
        if ( mNotifyUtil == null )
        {
            mNotifyUtil = new NotifyUtil( BaseApp.getInstance().getApplicationContext(), notificationId );
        }

        // The tap intent names no component.
        Intent intent = new Intent().setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
        PendingIntent rightPendIntent = PendingIntent.getActivity( BaseApp.getInstance().getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT );

        // 版本号
        String contentTitle = BaseApp.getInstance().getApplicationContext().getString( R.string.app_name ) + " v" + versionName;

        // 通知内容
        String contentText = BaseApp.getInstance().getApplicationContext().getString( R.string.upgrade_notification_content_text );

        // The three false flags are passed through unchanged to NotifyUtil's progress
        // notification.
        mNotifyUtil.notify_progress( rightPendIntent, smallIcon, ticker, contentTitle, contentText, false, false, false );

    }

    /**
     * 显示非强制升级的应用下载完成提示
     */
    private void showUpdateNotifyComplete( String versionName, String filePath )
    {
        BaseApp myApp = BaseApp.getInstance();
        String ticker = myApp.getApplicationContext().getString( R.string.upgrade_notification_ticker_finish );
        int smallIcon = R.drawable.ic_launcher;

        int lefticon = R.drawable.upgrade_notify_left;
        String lefttext = myApp.getApplicationContext().getString( R.string.upgrade_notification_finish_ignore );
        Intent leftIntent = new Intent();
        // The "ignore" button gets an empty intent with request code 0, so it is kept apart from
        // the install intent, which uses requestCode.
        PendingIntent leftPendIntent = PendingIntent.getActivity( myApp.getApplicationContext(), 0, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT );

        int righticon = R.drawable.upgrade_notify_right;
        String righttext = myApp.getApplicationContext().getString( R.string.upgrade_notification_finish_install );

        Intent rightIntent = new Intent( Intent.ACTION_VIEW );
        rightIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        rightIntent.setDataAndType( Uri.parse( "file://" + filePath ), "application/vnd.android.package-archive" );
        PendingIntent rightPendIntent = PendingIntent.getActivity( myApp.getApplicationContext(), requestCode, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT );

        // 通知标题显示应用名 + 应用版本
        String contentTitle = myApp.getApplicationContext().getString( R.string.app_name ) + " v" + versionName;

        // 显示在第二行
        String contentText = myApp.getApplicationContext().getString( R.string.upgrade_notification_finish_content_title );

        // Posts the notification with ignore and install buttons, then also opens the installer at
        // once. If the user backs out of the installer, the notification is still there to try
        // again.
        mNotifyUtil.notify_button( smallIcon, lefticon, lefttext, leftPendIntent, righticon, righttext, rightPendIntent, ticker, contentTitle, contentText, true, true, false );
        Intent intent = new Intent();
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.setAction( Intent.ACTION_VIEW );
        intent.setDataAndType( Uri.parse( "file://" + filePath ), "application/vnd.android.package-archive" );
        // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from the application
        // context rather than an activity.
        BaseApp.getInstance().getApplicationContext().startActivity( intent );

    }

    /**
     * 显示非强制升级的应用下载失败提示
     */
    private void showUpdateNotifyError( String versionName )
    {
        BaseApp myApp = BaseApp.getInstance();
        Intent intent = new Intent();
        intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
        // Tapping the error notification fires a PendingIntent built from an empty intent, the
        // same way as the start notification.
        PendingIntent pIntent = PendingIntent.getActivity( myApp.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        int smallIcon = R.drawable.ic_launcher;
        String ticker = myApp.getApplicationContext().getString( R.string.upgrade_notification_ticker_error );
        // 标题显示应用名 + 应用版本
        String contentTitle = myApp.getApplicationContext().getString( R.string.app_name ) + " v" + versionName;
        String contentText = myApp.getApplicationContext().getString( R.string.upgrade_notification_ticker_error );

        // Replaces the download notification with a single-line failure message whose ticker and
        // body are the same string.
        mNotifyUtil.notify_normal_singline( pIntent, smallIcon, ticker, contentTitle, contentText, true, true, false );
    }

    protected void downloadCompele( String versionName, String filePath, String fileName, String downloadUrl )
    {
        // The file path is rebuilt by joining savePath and fileName. Forced updates prompt an
        // install in a dialog; others clear the progress notification and post the finished one.
        if ( isForceUpdate )
        {
            showForceInstallDialog( versionName, (new File( filePath, fileName )).getAbsolutePath(), downloadUrl );
        }
        else
        {
            if ( mNotifyUtil != null )
            {
                // The progress notification is cleared before the completion notification is
                // posted with its buttons.
                mNotifyUtil.clear();
            }
            showUpdateNotifyComplete( versionName, (new File( filePath, fileName )).getAbsolutePath() );
        }
    }

    /**
     * 强制升级下载失败弹出框
     *
     * @param versionName
     */
    protected void showForceDownloadErrorDialog( final String versionName, final String downloadURL )
    {
        // The progress dialog is dropped and nulled so a retry builds a new one starting at 0.
        if ( progressDialog != null )
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The message is formatted with "v_" plus the version, for example "v_2.1".
        String message = String.format( BaseApp.getInstance().getApplicationContext().getString( R.string.dialog_upgrade_download_error_force ), "v_" + versionName );

        // Forced and dismissing: the dialog cannot be cancelled, and its only button restarts the
        // whole download with the same URL and version.
        showDiolog( MyActivityManager.getInstance().getCurrentActivity(), message, true, true, new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                downloadApk( downloadURL, versionName );
            }
        }, null );
    }

    /**
     * 强制更新下载的时候，使用进度条
     * @param versionName
     * @param progress
     */
    private void notifyForceDialogProgress( String versionName, int progress )
    {
        // Built once per forced download on the current activity; later calls only move the bar.
        if ( progressDialog == null )
        {
            progressDialog = new ProgressDialog( MyActivityManager.getInstance().getCurrentActivity() );
            // 设置风格为水平进度条
            progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
            // 设置提示信息
            progressDialog.setMessage( BaseApp.getInstance().getApplicationContext().getString( R.string.app_name ) + " v" + versionName );
            // 设置最大进度
            progressDialog.setMax( 100 );
            // An empty number format hides the default "current/max" text below the bar.
            progressDialog.setProgressNumberFormat( "" );
            // 设置是否不明确显示进度条的进度，为false表示明确显示进度
            progressDialog.setIndeterminate( false );
            // 设置图标
            progressDialog.setIcon( R.drawable.ic_launcher );
            // 设置进度条不可取消
            progressDialog.setCanceledOnTouchOutside( false );
            // Together with the outside-touch setting, this leaves the user no way to close the
            // dialog while the download runs.
            progressDialog.setCancelable( false );
            // 显示dialog
            progressDialog.show();
        }

        // Values are read against a maximum of 100, as set above.
        progressDialog.setProgress( progress );
    }

    protected void showForceInstallDialog( String versionName, final String filePath, final String downloadUrl )
    {
        // The progress dialog is closed before the installer opens.
        if ( progressDialog != null )
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The installer opens right away; the dialog that follows stays behind it as a fallback.
        Intent intent = new Intent();
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.setAction( Intent.ACTION_VIEW );
        intent.setDataAndType( Uri.parse( "file://" + filePath ), "application/vnd.android.package-archive" );
        BaseApp.getInstance().getApplicationContext().startActivity( intent );
        String message = BaseApp.getInstance().getApplicationContext().getString( R.string.dialog_upgrade_install_force );
        // isDismiss false wires the button straight onto the dialog view, so the dialog stays open
        // after a tap and the user can retry the install as often as needed.
        showDiolog( MyActivityManager.getInstance().getCurrentActivity(), message, true, false, new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // If the APK is gone, for example deleted after download, a second forced dialog
                // offers to download it again instead of launching the installer.
                File f = new File( filePath );
                if ( f.exists() )
                {
                    Intent intent = new Intent();
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    intent.setAction( Intent.ACTION_VIEW );
                    intent.setDataAndType( Uri.parse( "file://" + filePath ), "application/vnd.android.package-archive" );
                    BaseApp.getInstance().getApplicationContext().startActivity( intent );
                }
                else
                {
                    String message = BaseApp.getInstance().getApplicationContext().getString( R.string.dialog_upgrade_install_error_force );
                    showDiolog( MyActivityManager.getInstance().getCurrentActivity(), message, true, true, new View.OnClickListener()
                    {
                        @Override
                        public void onClick( View v )
                        {
                            downloadApk( downloadUrl, versionName );
                        }
                    }, null );
                }
            }
        }, null );
    }

    /**
     *
     * 弹出框提示
     * @param context
     * @param message
     * @param isForce 是否强制
     * @param isDismiss 点击确定后是否关闭
     * @param positiveListener
     * @param negativeListener
     * @return
     */
    public Dialog showDiolog( Context context, String message, boolean isForce,  boolean isDismiss, View.OnClickListener positiveListener, View.OnClickListener negativeListener )
    {
        // Builds a prompt whose title is read from the current activity, so an activity must be in
        // the foreground.
        VplusDialog.Builder builder = new VplusDialog.Builder( context );

        //提示标题
        builder.setTitle( MyActivityManager.getInstance().getCurrentActivity().getString( R.string.dialog_upgrade_title ) );

        //提示信息
        builder.setMessage( message );

        builder.create();
        // Forced dialogs are non-cancelable and show no cancel button, so negativeListener is
        // unused on this path.
        if ( isForce )
        {
            builder.setCancelable( false );

            if ( isDismiss  )
            {
                //确定按钮
                builder.setPositiveButton( BaseApp.getInstance().getApplicationContext().getString( R.string.sure ), positiveListener );
            }
            else
            {
                //确定按钮
                TextView dialogVerify = (TextView)  builder.getIDialog().getPositiveButton();
                // The confirm button is set up by hand here, with its text, click listener and
                // visibility.
                dialogVerify.setText( BaseApp.getInstance().getApplicationContext().getString( R.string.sure ) );
                dialogVerify.setOnClickListener( positiveListener );
                dialogVerify.setVisibility( View.VISIBLE );
            }
        }
        else
        {
            //确定按钮
            builder.setPositiveButton( BaseApp.getInstance().getApplicationContext().getString( R.string.sure ), positiveListener );

            //取消按钮
            builder.setNegativeButton( BaseApp.getInstance().getApplicationContext().getString( R.string.cancel ), negativeListener );
        }

        // Returns the dialog that is showing so callers can dismiss it.
        return builder.show();
    }

    /**
     * APP升级检测回调接口
     */
    public interface CheckUpdateListener
    {
        /**
         * Receives the raw response when the server reports code 0; the version fields sit under
         * its "data" object.
         */
        public void onCheckUpdateSuccess( JSONObject jsonObject );

        /**
         * Gets a message for display together with the cause. When the server sends a non-zero
         * code, the message is the server's and the cause wraps that same message.
         */
        public void onCheckUpdateFail( String msg, Exception e );
    }

}
