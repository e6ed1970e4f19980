/*
 * Shows one-button, non-cancelable notice dialogs on the current activity when the account is
 * signed in on another device or the login has expired. In both cases, confirming logs the user
 * out and opens a login screen. The dialogs are built inside runOnUiThread, and per-instance flags
 * stop a second copy of the same dialog while one is showing. The flags are cleared in the confirm
 * handler, just before logout runs.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.widget.PublicDialog;

/**
 * 应用中提示对话框的管理类
 */
public class AppNoticeDialogManager {
    /**
     * True while the login-expired dialog is showing. It is set after showDialog and cleared when
     * the confirm button is clicked.
     */
    private boolean isShowLoginOverstayedDialog = false;
    /**
     * True while the device-change dialog is showing. It is checked both before posting and again
     * inside the posted runnable.
     */
    private boolean isShowChangeDeviceDialog = false;

    /**
     * 多用户同时登陆提示
     */
    public void showChangeDeviceDialog(final MpSvrMsgHis his) {
        if (!isShowChangeDeviceDialog) {
            final Activity act = MyActivityManager.getInstance().getCurrentActivity();
            if (act != null && his != null) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable runs later on the UI thread, so the flag is checked again
                        // here in case another posted runnable already showed the dialog.
                        if (isShowChangeDeviceDialog) {
                            return;
                        }
                        PublicDialog dialog = new PublicDialog(act);
                        dialog.setTitle(act.getString(R.string.dialog_notice_safe_title));
                        // Uses the server message text when it has any, and the built-in
                        // device-change text otherwise.
                        String content = his.messageContent;
                        if (StringUtils.isNullOrEmpty(content)) {
                            content = act.getString(R.string.dialog_changedevice_content);
                        }
                        dialog.setContent(content);
                        dialog.setLeftButton(act.getString(R.string.dialog_sure));
                        dialog.setCancelable(false);
                        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isShowChangeDeviceDialog = false;
                                // Logs out from whatever activity is current at click time, which
                                // may differ from the activity that showed the dialog.
                                logout(MyActivityManager.getInstance().getCurrentActivity());
                            }
                        });
                        dialog.setRightButtonVisible(false);
                        dialog.showDialog();
                        isShowChangeDeviceDialog = true;
                    }
                });
            }
        }
    }

    /**
     * 退出登陆
     */
    public void logout(Activity act) {
        // The session is cleared first. Navigation then tries the user-login action, falls back to
        // the plain login action, and shows a toast if neither intent resolves. The current
        // activity is finished only when a login screen was started.
        VLoginUtil.logout();
        if (CtxUtils.isIntentExisting(act, ActionConstans.ACTION_LOGIN_USER)) {
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_LOGIN_USER);
            act.startActivity(intent);
            act.finish();
        } else if (CtxUtils.isIntentExisting(act, ActionConstans.ACTION_LOGIN)) {
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_LOGIN);
            act.startActivity(intent);
            act.finish();
        } else {
            Toast.makeText(act, ActionConstans.ACTION_LOGIN + "is not exist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 登录超时提示
     */
    public void showLoginOverstayedDialog() {
        final Activity act = MyActivityManager.getInstance().getCurrentActivity();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both checks run on the UI thread when the runnable executes: a dialog
                    // already showing, or no logged-in user at that moment, means nothing is
                    // shown.
                    if (!isShowLoginOverstayedDialog
                            && BaseApp.getInstance().getCurrentUser() != null) {
                        PublicDialog dialog = new PublicDialog(act);
                        dialog.setCancelable(false);
                        dialog.setTitle(act.getString(R.string.dialog_notice_safe_title));
                        dialog.setContent(act.getString(R.string.dialog_notice_login_overstayed));
                        dialog.setLeftButton(act.getString(R.string.dialog_sure));
                        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isShowLoginOverstayedDialog = false;
                                logout(MyActivityManager.getInstance().getCurrentActivity());
                            }
                        });
                        dialog.setRightButtonVisible(false);
                        dialog.showDialog();
                        // The flag is set only after the dialog is shown, so later calls skip
                        // showing a duplicate until the confirm button resets it.
                        isShowLoginOverstayedDialog = true;
                    }
                }
            });
        }
    }
}
