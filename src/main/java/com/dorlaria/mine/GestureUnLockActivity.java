/*
 * Holds the app behind the current user's stored gesture pattern until it is drawn correctly.
 * initView loads the user's avatar and stored pattern and hands the pattern to the
 * GestureLockView, whose success flag decides between returning RESULT_OK and shaking a failure
 * tip. The forgotten-pattern link opens a login screen for a result; if that login succeeds and
 * the remembered last account matches the current user code, the stored pattern is cleared and the
 * page returns RESULT_OK. Back goes to the home screen and finishes with result code 123. Shortly
 * after creation a delayed task marks the app as running in the foreground.
 */
package com.dorlaria.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.utils.AppLockUtils;
import com.dorlaria.utils.CtxUtils;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.GestureLockView;
import com.dorlaria.widget.XCRoundRectImageView;

public class GestureUnLockActivity extends BaseActivity {
    private GestureLockView gestureLockView;
    private TextView textview;
    private Animation animation;
    private XCRoundRectImageView avatarImage;

    protected String colorTip = "#959BB4";
    /**
     * Request code that onActivityResult uses to recognise the login screen's result.
     */
    protected int REQUEST_CODE_UNLOCK = 1;
    /**
     * Stays empty when there is no current user; then the pattern is looked up under the empty
     * code and a login result never clears it.
     */
    protected String userCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gesture_unlock);
        initView();
    }

    @Override
    protected void registerRequestHandler() {

    }

    public void initView() {
        String avatar = "";
        MpUsers user = BaseApp.getInstance().getCurrentUser();
        // Without a current user, the avatar and user code keep their empty defaults.
        if (user != null) {
            avatar = user.avatar;
            userCode = user.userCode;
        }
        avatarImage = (XCRoundRectImageView) findViewById(R.id.img_gesture_unlock_avatar);
        ImageLoaderUtils.loadAvatar(this, avatarImage, avatar);
        gestureLockView = (GestureLockView) findViewById(R.id.lockview_gesture_unlock);
        textview = (TextView) findViewById(R.id.text_gesture_unlock_tip);
        animation = new TranslateAnimation(-20, 20, 0, 0);
        animation.setDuration(50);
        animation.setRepeatCount(2); //动画的重复次数
        animation.setRepeatMode(Animation.REVERSE); //设定重复模式
        findViewById(R.id.text_gesture_unlock_forgetpwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user-login action is tried first and the plain login action second; a toast
                // appears when neither is available.
                if (CtxUtils.isIntentExisting(GestureUnLockActivity.this, ActionConstans.ACTION_LOGIN_USER)) {
                    toLoginUserActivity();
                } else if (CtxUtils.isIntentExisting(GestureUnLockActivity.this, ActionConstans.ACTION_LOGIN)) {
                    toLoginActivity();
                } else {
                    Toast.makeText(GestureUnLockActivity.this, ActionConstans.ACTION_LOGIN + "is not exist", Toast.LENGTH_SHORT).show();
                }
            }
        });

        String lockPasswork = GestureLockUtil.getInstance().getLockPwd(userCode);
        showUnLockView(lockPasswork);
    }

    protected void toLoginActivity() {
        Intent intent = new Intent();
        intent.setAction(ActionConstans.ACTION_LOGIN);
        // The extra marks the login as started from the unlock screen.
        intent.putExtra("isUnlockGesture", true);
        startActivityForResult(intent, REQUEST_CODE_UNLOCK);
    }

    protected void toLoginUserActivity() {
        Intent intent = new Intent();
        intent.setAction(ActionConstans.ACTION_LOGIN_USER);
        intent.putExtra("isUnlockGesture", true);
        startActivityForResult(intent, REQUEST_CODE_UNLOCK);
    }

    /**
     * 清除手势密码
     */
    protected void clearLockPwd() {
        // Nothing is cleared when there is no current user or the user code is empty.
        MpUsers user = BaseApp.getInstance().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.userCode)) {
            GestureLockUtil.getInstance().clearLockPwd( user.userCode);
        }
    }

    private void showUnLockView(String lockPasswork) {
        gestureLockView.setKey(lockPasswork);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String key) {
                // success comes from the view's own check against the key set above; the drawn key
                // itself is not used here.
                if (success) {
                    textview.setTextColor(Color.parseColor(colorTip));
                    textview.setVisibility(View.VISIBLE);
                    textview.setText(getString(R.string.setting_gestureunlock_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    textview.setTextColor(Color.parseColor(colorTip));
                    textview.setVisibility(View.VISIBLE);
                    textview.setText(getString(R.string.setting_gestureunlock_fail));
                    textview.startAnimation(animation);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never returns into the app: it opens the home screen, then finishes with the custom
        // code 123 for the caller.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        setResult(123);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UNLOCK) {
            if (resultCode == Activity.RESULT_OK) {
                // The pattern is cleared only if the account saved under LAST_USER_ACCOUNT matches
                // the current user ignoring case, e.g. "ABC" matches "abc"; a login as someone
                // else leaves the page open.
                String uc = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
                if (!StringUtils.isNullOrEmpty(uc)) {
                    if (!StringUtils.isNullOrEmpty(userCode) && userCode.equalsIgnoreCase(uc)) {
                        // 解除手势密码
                        GestureLockUtil.getInstance().clearLockPwd(userCode);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The Handler runs on the thread that created it, here the main thread, and sets the
        // foreground flag 500 ms after onPostCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLockUtils.isCurrentRunningForeground = true;
            }
        }, 500);

    }
}
