/*
 * Changes the settings screen's logout, exit and update-check actions. Logout hands off to
 * LoginUtil.logout and closes the screen. Exit posts a LogoutEvent, finishes the screen and kills
 * the app process. The update check registers with PgyUpdateManager and either offers a download
 * dialog or shows a toast that the app is up to date.
 */
package com.dorlaria.sie.activity;

import android.view.View;

import com.chinasie.vchatplus.project001.R;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.mine.SettingActivity;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.widget.PublicDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * SIE 版本的设置
 */

public class SIESettingActivity extends SettingActivity {
    @Override
    protected void logout() {
        // The session cleanup and navigation are left to LoginUtil.logout; this screen only
        // finishes afterwards.
        LoginUtil.logout(this);
        finish();
    }

    @Override
    protected void exit() {
        // The event is posted and the screen finished before the process is killed, so subscribers
        // run first. Any code after killProcess will not run.
        final LogoutEvent e = new LogoutEvent();
        EventBus.getDefault().post(e);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onCheckNewVersionClick() {
        PgyUpdateManager.register(this, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(final String result) {
                // The callback's result string is parsed into an AppBean, which supplies the
                // version name for the dialog text and the download address.
                final AppBean appBean = getAppBeanFromString(result);
                final PublicDialog dialog = new PublicDialog(SIESettingActivity.this);
                dialog.setTitle(R.string.dialog_upgrade_title);
                dialog.setContent(getString(R.string.dialog_upgrade_content, appBean.getVersionName()));
                // Button labels come from the application instance rather than this activity.
                dialog.setLeftButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_sure));
                dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the left, confirm button starts a download. The right button's
                        // listener does nothing, so it only closes the dialog if PublicDialog
                        // closes on click.
                        startDownloadTask(
                                SIESettingActivity.this,
                                appBean.getDownloadURL());
                    }
                });
                dialog.setRightButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_cancel));
                dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.showDialog();
            }

            @Override
            public void onNoUpdateAvailable() {
                // Tells the user the installed version is already the latest.
                toast(getString(R.string.toast_upgrade_lastest_current));
            }
        });
    }

}
