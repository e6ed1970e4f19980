/*
 * Settings screen whose rows open other screens, clear cached data, start an upgrade check, fetch
 * this app's release record for feedback, and log out or exit. onCreate sets the layout, binds the
 * views and wires every row to onClick, which picks one handler per row by view id. The feedback
 * row sends a request through BaseApp, and registerRequestHandler files the names of its success
 * and failure methods under that request id. onEventMainThread hides the loading mask for one
 * request id before passing every event on. The cache worker singleton started by clearCache is
 * stopped in onDestroy, and the language dialog keeps its current selection in the shared
 * defLanguagePos field.
 */
package com.dorlaria.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppFeedbackActivity;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.bean.LanguageSwitchEvent;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AppCacheUtil;
import com.dorlaria.utils.AppUpgradeUtils;
import com.dorlaria.utils.CtxUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VLoginUtil;
import com.dorlaria.widget.PublicDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 设置Activity.
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // 布局初始化声明
    protected RelativeLayout layoutSearchAllow; // 允许搜索
    protected RelativeLayout layoutMsgNotice; // 新消息提醒
    protected RelativeLayout layoutMsgBanNotice; // 勿扰时间设置
    protected RelativeLayout layoutGesturePassword; // 手势密码
    protected RelativeLayout layoutClearCache; // 清除缓存
    protected RelativeLayout layoutCheckNewVersion; // 检测新版本
    protected RelativeLayout layoutAbout; // 关于App
    protected RelativeLayout layoutFeedback; // 应用反馈
    protected TextView tvExit; // 退出应用
    protected TextView tvAboutAppName; // 关于应用名称
    // 布局初始化声明END

    protected AppUpgradeUtils appUpgradeUtils;
    /**
     * Index of the checked item in the language dialog, 0 for Chinese and 1 for English;
     * showLanguageSwitchDialog resets and reads it, and its list listener updates it so the
     * confirm button sees the last tap.
     */
    protected int defLanguagePos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three steps must run in this order: initView looks views up in the layout set here,
        // and initData dereferences the fields initView fills, so swapping them would throw a
        // NullPointerException. Each step is a protected hook, so a subclass can supply another
        // layout as long as initView still finds its views.
        setContentView();
        initView();
        initData();
    }

    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    protected void initView() {
        layoutSearchAllow = (RelativeLayout) findViewById(R.id.reallayout_setting_search_allow);
        layoutMsgNotice = (RelativeLayout) findViewById(R.id.reallayout_setting_msg_notice);
        layoutMsgBanNotice = (RelativeLayout) findViewById(R.id.reallayout_setting_msg_bannotice);
        layoutGesturePassword = (RelativeLayout) findViewById(R.id.reallayout_setting_gesture_password);
        layoutClearCache = (RelativeLayout) findViewById(R.id.reallayout_setting_clear_cache);
        layoutCheckNewVersion = (RelativeLayout) findViewById(R.id.reallayout_setting_check_new_version);
        layoutAbout = (RelativeLayout) findViewById(R.id.reallayout_setting_about);
        layoutFeedback = (RelativeLayout) findViewById(R.id.reallayout_setting_feedback);
        tvExit = (TextView) findViewById(R.id.text_setting_exit);
        tvAboutAppName =  (TextView) findViewById(R.id.tv_about_app_name);
    }

    protected void initData() {
        // Fills the app name into the setting_about format string, so the About row shows the
        // localized app name.
        tvAboutAppName.setText(String.format(getString(R.string.setting_about), getString(R.string.app_name)));
        appUpgradeUtils = new AppUpgradeUtils(this);
        // Turns on the toast option of the upgrade helper before any check can be started from the
        // version row.
        appUpgradeUtils.setShowToast(true);

        layoutSearchAllow.setOnClickListener(this);
        layoutMsgNotice.setOnClickListener(this);
        layoutMsgBanNotice.setOnClickListener(this);
        layoutGesturePassword.setOnClickListener(this);
        layoutClearCache.setOnClickListener(this);
        layoutCheckNewVersion.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    @Override
    protected void registerRequestHandler() {
        // The strings are the names of the success and failure methods defined below, keyed by the
        // feedback request id; they are plain strings, so renaming either method is not caught by
        // the compiler.
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK, "getAppLastHisByPackageFeedBackSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK, "getAppLastHisByPackageFeedBackFail");
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by comparing view ids with the bound fields, so each row needs a
        // distinct id in the layout; if two shared one, the first branch would win. A view that
        // matches no field is ignored.
        if (v.getId() == layoutMsgNotice.getId()) {
            onMsgNoticeClick();
        } else if (v.getId() == layoutMsgBanNotice.getId()) {
            onMsgBanNoticeClick();
        } else if (v.getId() == layoutGesturePassword.getId()) {
            onGesturePasswordClick();
        } else if (v.getId() == layoutClearCache.getId()) {
            onClearCacheClick();
        } else if (v.getId() == layoutCheckNewVersion.getId()) {
            onCheckNewVersionClick();
        } else if (v.getId() == layoutAbout.getId()) {
            onAboutClick();
        } else if (v.getId() == layoutFeedback.getId()) {
            onFeedbackClick();
        } else if (v.getId() == tvExit.getId()) {
            onExitClick();
        } else if (v.getId() == layoutSearchAllow.getId()) {
            onSearchAllowClick();
        }
    }

    protected void onSearchAllowClick() {
        toActivity(SearchAllowActivity.class, 0);
    }

    /**
     * 新消息提醒.
     */
    protected void onMsgNoticeClick() {
        toActivity(NewMsgNoticeActivity.class, 0);
    }

    /**
     * 勿扰时间设置.
     */
    protected void onMsgBanNoticeClick() {
        toActivity(BanNoticeActivity.class, 0);
    }

    /**
     * 手势密码.
     */
    protected void onGesturePasswordClick() {
        toActivity(GestureActivity.class, 0);
    }

    /**
     * 清除缓存.
     */
    protected void onClearCacheClick() {
        showClearCacheDialog();
    }

    /**
     * 检测新版本.
     */
    protected void onCheckNewVersionClick() {
        // The mask shown here is not hidden anywhere in this method.
        showMask(null, getString(R.string.dialog_upgrade_checkupdate));
        appUpgradeUtils.checkUpgradeApp();
    }

    /**
     * 关于.
     */
    protected void onAboutClick() {
        toActivity(AboutActivity.class, 0);
    }

    /**
     * 应用反馈.
     */
    protected void onFeedbackClick() {
        // The request is only sent when NetworkUtils.checkNetAndTip returns true; otherwise no
        // mask is shown and nothing else happens here.
        if (NetworkUtils.checkNetAndTip(this, null)) {
            showMask(null, getString(R.string.dialog_feedback_checkapp));
            // Asks for the latest release record of this app's own package, for the current user,
            // on the Android platform; the appId in the reply is what the feedback screen
            // receives.
            getAppLastHisByPackageFeedBack(BaseApp.getUserId_2(), "ANDROID",
                    BaseApp.getInstance().getPackageName());
        }
    }

    /**
     * 退出应用.
     */
    protected void onExitClick() {
        showExitDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * 展示退出应用或登出列表选项框.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        // The order of this array fixes the meaning of which below: position 0 is log out and
        // position 1 is exit, so reordering the items means changing both branches.
        String[] items = {getString(R.string.dialog_setting_logout),
                String.format(getString(R.string.dialog_setting_exit), getString(R.string.app_name))};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 登出
                if (which == 0) {
                    showLogoutDialog();
                    // 退出应用
                } else if (which == 1) {
                    showExitAppDialog();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Tapping outside or pressing back closes the list without running either action.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 展示退出应用对话框.
     */
    protected void showExitAppDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContent(getString(R.string.dialog_setting_exit_content));
        // 设置左边点击
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        // 设置右边点击
        dialog.setRightButton(getString(R.string.dialog_cancel));
        // A null right-button listener gives the cancel button no action of its own here.
        dialog.setRightButtonClick(null);

        dialog.showDialog();
    }

    /**
     * 展示登出对话框.
     */
    protected void showLogoutDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContent(getString(R.string.dialog_setting_logout_content));
        // 设置左边点击
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        // 设置右边点击
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(null);

        dialog.showDialog();
    }

    /**
     * 显示清理缓存对话框.
     */
    protected void showClearCacheDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_clear_cache_title));
        dialog.setContent(getString(R.string.dialog_clear_cache_content));
        // 设置左边点击
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask, the cache clearing, the mask removal and the toast all run one after
                // another inside this click callback on the UI thread.
                showMask(null, getString(R.string.dialog_clear_cache_cleaning));
                clearCache();
                hideMask();

                Toast.makeText(SettingActivity.this, getString(R.string.dialog_clear_cache_clean_finish), Toast.LENGTH_SHORT).show();
            }
        });
        // 设置右边点击
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(null);

        dialog.showDialog();
    }

    /**
     * 清理缓存.
     */
    protected void clearCache() {
        // 首先清理图片缓存文件
        FileUtils.deleteFile(new File(FilePathConstants.APP_IMAGE_CACHE_PATH));
        // 之后清理其余缓存
        AppCacheUtil.getInstance().startThread();
        // The image cache folder is deleted directly, and then startThread is called on the
        // AppCacheUtil singleton before CLEAR_ALL is handed to run; onDestroy later calls stopQuit
        // on the same instance.
        AppCacheUtil.getInstance().run(AppCacheUtil.CLEAR_ALL, null);
    }

    /**
     * 登出
     */
    protected void logout() {
        // Local login state is cleared first, and the screen navigates only if some activity
        // answers the login action; when none does, the user stays here and a toast shows the
        // action name followed by "is not exist".
        VLoginUtil.logout();
        if (CtxUtils.isIntentExisting(this, ActionConstans.ACTION_LOGIN)) {
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_LOGIN);
            startActivity(intent);
            // Finishing removes the settings screen from the back stack, so pressing back on the
            // login screen does not return here.
            finish();
        } else {
            Toast.makeText(this, ActionConstans.ACTION_LOGIN + "is not exist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出
     */
    protected void exit() {
        LogoutEvent event = new LogoutEvent();
        // The LogoutEvent is posted before finish and before the process is killed, so subscribers
        // that EventBus runs on the posting thread handle it before the process ends.
        EventBus.getDefault().post(event);
        finish();
        // Killing the current process ends every component of the app that runs in it, not only
        // this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 请求APP最后一版发布记录,结果用于跳转到意见反馈Activity.
     */
    protected void getAppLastHisByPackageFeedBack(long userId, String osName, String pkgName) {
        // Parameters are passed as alternating key and value entries: the keys osName, userId and
        // pkgName, each followed by its value.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK, new Object[]{"osName",
                osName, "userId", userId, "pkgName", pkgName});
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // Only events whose id equals REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE hide the mask
        // here; every event, matched or not, is then passed to the base class.
        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent evt = (RequestCompleteEvent) event;
            if (evt.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                hideMask();
            }
        } else if (event instanceof RequestErrorEvent) {
            RequestErrorEvent errorEvent = (RequestErrorEvent) event;
            if (errorEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                hideMask();
            }
        }
        super.onEventMainThread(event);
    }

    public void getAppLastHisByPackageFeedBackSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0) {
            // String.valueOf turns a missing errCode into the text "null", which is never empty
            // and matches neither "S" nor "E", so such a reply only hides the mask and shows
            // nothing.
            String code = String.valueOf(result.get("errCode"));
            if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
                // On "S" the map's "his" entry is cast to MpAppHisV and its appId is handed to the
                // feedback screen; a null record does nothing.
                MpAppHisV his = (MpAppHisV) result.get("his");
                if (his != null) {
                    // 跳转到意见反馈Activity
                    toActivity(AppFeedbackActivity.class, 0, "appId", his.appId);
                }
            } else if (!TextUtils.isEmpty(code) && "E".equalsIgnoreCase(code)) {
                // On "E" the server message is shown, falling back to the generic request error
                // text when it is missing or empty.
                String errMsg = (String) result.get("errMsg");
                if (TextUtils.isEmpty(errMsg))
                    errMsg = getString(R.string.request_error);
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null or empty result map is treated as a failed request.
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void getAppLastHisByPackageFeedBackFail(RequestErrorEvent event) {
        hideMask();
        // A NoConnectionError replaces the message with the no-network text; any other failure
        // keeps its own message unless that message is empty, in which case the generic request
        // error text is used.
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }

        Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 展示语言切换选项框.
     */
    protected void showLanguageSwitchDialog() {
        // Reset on each call so the dialog opens at the saved preference rather than at the
        // previous call's choice.
        defLanguagePos = 0;
        final String[] languages = new String[]{
                getString(R.string.language_chinese), getString(R.string.language_english)};
        final String language = SharedPreferencesUtils.getString(
                "LANGUAGE_" + BaseApp.getUserId_2(), "");
        // The preference is stored per user under "LANGUAGE_" plus the user id; a saved
        // "LANGUAGE_ENGLISH" preselects position 1, and anything else, including nothing saved,
        // preselects position 0.
        if (!StringUtils.isNullOrEmpty(language)
                && language.equalsIgnoreCase("LANGUAGE_ENGLISH")) {
            defLanguagePos = 1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_language_title));
        builder.setSingleChoiceItems(languages, defLanguagePos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 这里item上的按钮是从0开始计数的,如果你选择了第一项也就是"中文",这里which的值就为0
                defLanguagePos = which;
            }
        });

        // 监听事件
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The chosen label is mapped back to a stored code by comparing it with the same
                // string resources that built the list, so position 0 becomes LANGUAGE_CHINESE and
                // position 1 becomes LANGUAGE_ENGLISH.
                String languageWhich = languages[defLanguagePos];
                if (languages[defLanguagePos].equalsIgnoreCase(getString(
                        R.string.language_chinese))) {
                    languageWhich = "LANGUAGE_CHINESE";
                } else if (languages[defLanguagePos].equalsIgnoreCase(getString(
                        R.string.language_english))) {
                    languageWhich = "LANGUAGE_ENGLISH";
                }
                // The switch runs only when the choice differs from the saved code, with nothing
                // saved counting as Chinese. Traced: nothing saved and Chinese chosen gives false;
                // nothing saved and English chosen gives true; LANGUAGE_ENGLISH saved and English
                // chosen gives false; LANGUAGE_ENGLISH saved and Chinese chosen gives true.
                if ((!StringUtils.isNullOrEmpty(language)
                        || !"LANGUAGE_CHINESE".equalsIgnoreCase(languageWhich))
                        && (StringUtils.isNullOrEmpty(language)
                        || !languageWhich.equalsIgnoreCase(language))) {
                    // 语言切换准备工作
                    Configuration config = getResources().getConfiguration();
                    // The locale is set on the current resources configuration and applied with
                    // updateConfiguration before the choice is saved and the LanguageSwitchEvent
                    // is posted; finish closes this screen last.
                    if (languageWhich.equalsIgnoreCase("LANGUAGE_DEFAULT")) {
                        config.locale = Locale.getDefault();
                    } else if (languageWhich.equalsIgnoreCase("LANGUAGE_ENGLISH")) {
                        config.locale = Locale.ENGLISH;
                    } else if (languageWhich.equalsIgnoreCase("LANGUAGE_CHINESE")) {
                        config.locale = Locale.CHINESE;
                    }
                    // 修改语言环境
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                    // 保存设置语言的类型
                    SharedPreferencesUtils
                            .setString("LANGUAGE_" + BaseApp.getUserId_2(), languageWhich);
                    // 发送语言切换事件
                    EventBus.getDefault().post(new LanguageSwitchEvent(languageWhich));
                    // 关闭本界面
                    finish();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startThread in clearCache, and is called even when no cache was cleared while
        // this screen was open.
        AppCacheUtil.getInstance().stopQuit();
    }
}
