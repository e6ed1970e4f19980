/*
 * Ends the user's session when the password-change flow triggers logout, then sends the user to
 * the login screen. It posts a LogoutEvent, clears the session objects held on BaseApp and the IM
 * client, turns off push, cancels every notification and blanks the stored password. It finishes
 * only after handing off to the screen registered for ACTION_LOGIN_USER.
 */
package com.dorlaria.sie.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.mine.ChangePwdActivity;
import com.dorlaria.utils.CtxUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class BossChangePwdActivity extends ChangePwdActivity {


    @Override
    protected void logout() {
        // The event is posted before the app-wide user and DAO references are nulled, so
        // subscribers still see the logged-in state while they react.
        final LogoutEvent e = new LogoutEvent();
        EventBus.getDefault().post(e);
        BaseApp.getInstance().setCurrentUser(null);
        BaseApp.getInstance().setCurrentEmployeeUserList(null);
        BaseApp.getInstance().setDaoManager(null);
        VPIMClient.getInstance().clear();
        PushManager.getInstance().turnOffPush(BaseApp.getInstance());
        FilePathConstants.initRootPath(BaseApp.getInstance());
        NotificationManager mNotificationManager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        // Blanking "userPwd" discards the encrypted password that the login screens save after a
        // successful login.
        SharedPreferencesUtils.setString("userPwd", "");
        // If no activity answers ACTION_LOGIN_USER, a toast shows the action string and this
        // screen stays open instead of finishing.
        boolean isIntentExit = CtxUtils.isIntentExisting(this, ActionConstans.ACTION_LOGIN_USER);
         /*退出时跳入界面*/
        if (isIntentExit) {
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_LOGIN_USER);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, ActionConstans.ACTION_LOGIN_USER + "is not exist", Toast.LENGTH_SHORT).show();
        }
    }
}
