/*
 * Lets the current user set, change or remove a gesture pattern that GestureLockUtil stores under
 * their user code. The mode comes from boolean intent extras, or from the saved bundle after
 * recreation, and initView picks the first-setting, update or close flow in that order of
 * priority. Each flow installs its own finish listener on the GestureLockView. The listeners share
 * lockTemp, the first drawing of a new pattern, and temp, which marks that the old pattern was
 * confirmed, so a new pattern is saved only after two matching drawings. isCancelable decides
 * whether the up button shows and whether back leaves the page or goes to the home screen.
 */
package com.dorlaria.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.widget.GestureLockView;

public class GestureLockEditActivity extends BaseActivity {
    protected GestureLockView gestureLockView;
    protected TextView tvTip;
    protected Animation animation;
    protected int fromType = 1;
    /**
     * Color string parsed with Color.parseColor for every tip message shown on this page.
     */
    protected String colorTip = "#959BB4";
    /**
     * First drawing of a new pattern; while null the next drawing is treated as the first one,
     * afterwards as the confirmation. A null or empty key passes the length check and is stored
     * here too.
     */
    protected String lockTemp;
    /**
     * In the update flow this turns true once the old pattern has been drawn correctly; the close
     * flow only reacts while it is still false.
     */
    protected boolean temp = false;
    /**
     * These keys name both the intent extras read in onCreate and the entries written to the
     * saved-state bundle.
     */
    final String INTENT_IS_FIRST_SETTING = "isFirstSetting";
    final String INTENT_IS_UNLOCK = "isUnLock";
    final String INTENT_IS_UPDATE_PWD = "isUpdatePwd";
    final String INTENT_IS_CLOSE_LOCK = "isCloseLock";
    final String INTENT_IS_CANCELABLE = "isCancelable";
    boolean isFirstSetting = false;
    boolean isUnLock = false;
    boolean isUpdatePwd = false;
    boolean isCloseLock = false;
    boolean isCancelable = true;
    /**
     * Minimum key length in characters: a 3-character key with the limit of 4 is rejected, and the
     * message is formatted with this number.
     */
    protected int limitPwdLength = 4; //密码长度限制


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saving the mode flags lets a recreated page keep its flow instead of falling back to
        // intent defaults.
        savedInstanceState.putBoolean(INTENT_IS_FIRST_SETTING, isFirstSetting);
        savedInstanceState.putBoolean(INTENT_IS_UNLOCK, isUnLock);
        savedInstanceState.putBoolean(INTENT_IS_UPDATE_PWD, isUpdatePwd);
        savedInstanceState.putBoolean(INTENT_IS_CLOSE_LOCK, isCloseLock);
        savedInstanceState.putBoolean(INTENT_IS_CANCELABLE, isCancelable);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The flags are restored, and super is called, only when a bundle exists.
        if (savedInstanceState != null) {
            isFirstSetting = savedInstanceState.getBoolean(INTENT_IS_FIRST_SETTING);
            isUnLock = savedInstanceState.getBoolean(INTENT_IS_UNLOCK);
            isUpdatePwd = savedInstanceState.getBoolean(INTENT_IS_UPDATE_PWD);
            isCloseLock = savedInstanceState.getBoolean(INTENT_IS_CLOSE_LOCK);
            isCancelable = savedInstanceState.getBoolean(INTENT_IS_CANCELABLE);
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent so the mode survives recreation; without extras every
        // flag is false except isCancelable, which defaults to true.
        if (savedInstanceState != null) {
            isFirstSetting = savedInstanceState.getBoolean(INTENT_IS_FIRST_SETTING);
            isUnLock = savedInstanceState.getBoolean(INTENT_IS_UNLOCK);
            isUpdatePwd = savedInstanceState.getBoolean(INTENT_IS_UPDATE_PWD);
            isCloseLock = savedInstanceState.getBoolean(INTENT_IS_CLOSE_LOCK);
            isCancelable = savedInstanceState.getBoolean(INTENT_IS_CANCELABLE);
        } else {
            isFirstSetting = getIntent().getBooleanExtra(INTENT_IS_FIRST_SETTING, false);
            isUnLock = getIntent().getBooleanExtra(INTENT_IS_UNLOCK, false);
            isUpdatePwd = getIntent().getBooleanExtra(INTENT_IS_UPDATE_PWD, false);
            isCloseLock = getIntent().getBooleanExtra(INTENT_IS_CLOSE_LOCK, false);
            isCancelable = getIntent().getBooleanExtra(INTENT_IS_CANCELABLE, true);
        }
        setContentView(R.layout.activity_gesture_lock);
        initView();
        // The up arrow is shown only when the page may be left without finishing the flow.
        if (isCancelable){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    protected void closeCurrentPage() {
        // Leaving through closeCurrentPage always reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void initView() {
        createCenterTitle();
        gestureLockView = (GestureLockView) findViewById(R.id.lockview_gesture);
        tvTip = (TextView) findViewById(R.id.txt_gesture_lock);
        // Shake effect for the tip text: it slides between -20 and 20 pixels horizontally for 50
        // ms, and two reversed repeats give three passes, about 150 ms in all.
        animation = new TranslateAnimation(-20, 20, 0, 0);
        animation.setDuration(50);
        animation.setRepeatCount(2); //动画的重复次数
        animation.setRepeatMode(Animation.REVERSE); //设定重复模式
        // The stored pattern is read once here; the update and close flows compare drawings
        // against this snapshot.
        String lockPasswork = GestureLockUtil.getInstance().getLockPwd(BaseApp.getInstance().getCurrentUser().userCode);
        // If none of the three flags is set, no listener is installed and drawing does nothing.
        if(isFirstSetting) {
            showFirstSettingView();
        } else if (isUpdatePwd) {
            showUpdatePwdView(lockPasswork);
        } else if(isCloseLock) {
            showCloseLockView(lockPasswork);
        }
    }

    private void showFirstSettingView() {
        gestureLockView.setFirstSetting(true);
        createCenterTitle(getString(R.string.setting_gesturelock_title_first_setting));
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(getString(R.string.setting_gesturelock_first_setting));
        // The stored pattern is cleared before drawing, so leaving before the confirmation
        // succeeds leaves the user with no pattern.
        GestureLockUtil.getInstance().clearLockPwd(BaseApp.getInstance().getCurrentUser().userCode);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String key) {
                // lockTemp still null means this is the first drawing; otherwise it is the
                // confirmation.
                if (lockTemp == null) {
                    tvTip.setTextColor(Color.parseColor(colorTip));
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(getString(R.string.setting_gesturelock_draw_again));
                    if(!TextUtils.isEmpty(key) && key.length() < limitPwdLength) {
                        tvTip.setText(String.format(getString(R.string.setting_gesturelock_draw_fail_less), limitPwdLength));
                        tvTip.startAnimation(animation);
                    } else {
                        lockTemp = key; //第一次
                        // The first drawing becomes the view's key and first-setting mode is
                        // switched off for the confirmation draw.
                        gestureLockView.setKey(key);
                        gestureLockView.setFirstSetting(false);
                    }
                } else {
                    // On a mismatch lockTemp is kept, so the user retries the confirmation without
                    // redrawing the first pattern.
                    if (lockTemp.equals(key)) { //第2次
                        GestureLockUtil.getInstance().updateLockPwd(BaseApp.getInstance().getCurrentUser().userCode, key);
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string.setting_gesturelock_draw_success));
                        tvTip.startAnimation(animation);
                        // RESULT_OK tells the caller a new pattern was saved.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string.setting_gesturelock_draw_again_fail));
                        tvTip.startAnimation(animation);
                    }
                }
            }
        });
    }

    private void showCloseLockView(final String lockPasswork) {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setTextColor(Color.parseColor(colorTip));
        tvTip.setText(getString(R.string.setting_gesturelock_update_draw_orginal));
        // Close flow: the drawing must match the stored pattern before it is removed.
        gestureLockView.setKey(lockPasswork);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String key) {
                if (!temp) {
                    // A null stored pattern never matches, so the close flow cannot finish; a
                    // match clears the pattern and returns RESULT_OK.
                    if (lockPasswork != null && lockPasswork.equals(key)) {
                        GestureLockUtil.getInstance().clearLockPwd(BaseApp.getInstance().getCurrentUser().userCode);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string.setting_gesturelock_draw_orginal_fail));
                        tvTip.startAnimation(animation);
                    }
                }
            }
        });
    }

    /**
     * Update runs in two stages: verify the old pattern, then enter and confirm a new one the same
     * way as the first-setting flow.
     */
    private void showUpdatePwdView(final String lockPasswork) {
        createCenterTitle(getString(R.string.setting_gesturelock_title_update_pwd));
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setTextColor(Color.parseColor(colorTip));
        tvTip.setText(getString(R.string.setting_gesturelock_update_draw_orginal));
        gestureLockView.setKey(lockPasswork);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String key) {
                // temp true means the old pattern was verified, so drawings now build the new
                // pattern.
                if (temp) {//第2次
                    if (lockTemp == null) {
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string.setting_gesturelock_draw_again));
                        if(!TextUtils.isEmpty(key) && key.length() < limitPwdLength) {
                            tvTip.setText(String.format(getString(R.string.setting_gesturelock_draw_fail_less), limitPwdLength));
                            tvTip.startAnimation(animation);
                        } else {
                            lockTemp = key; //第一次
                            gestureLockView.setKey(key);
                            gestureLockView.setFirstSetting(false);
                        }
                    } else {
                        // A matching confirmation saves the new pattern and closes the page
                        // without setting a result here.
                        if (lockTemp.equals(key)) {
                            // 保存密码
                            GestureLockUtil.getInstance().updateLockPwd(BaseApp.getInstance().getCurrentUser().userCode, key);
                            gestureLockView.setKey(key);
                            tvTip.setTextColor(Color.parseColor(colorTip));
                            tvTip.setVisibility(View.VISIBLE);
                            tvTip.setText(getString(R.string.setting_gesturelock_draw_success));
                            finish();
                        } else {
                            tvTip.setTextColor(Color.parseColor(colorTip));
                            tvTip.setVisibility(View.VISIBLE);
                            tvTip.setText(getString(R.string.setting_gesturelock_draw_again_fail));
                            tvTip.startAnimation(animation);
                        }
                    }
                } else { //第一次
                    // A correct old pattern flips temp and puts the view back into first-setting
                    // mode for the new pattern.
                    if (lockPasswork != null && lockPasswork.equals(key)) {
                        //设置为true
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setText(getString(R.string.setting_gesturelock_first_setting));
                        temp = true;
                        gestureLockView.setFirstSetting(true);
                    } else {
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string.setting_gesturelock_draw_orginal_fail));
                        tvTip.startAnimation(animation);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the page may not be cancelled, back opens the home screen and this page stays in
        // place.
        if (!isCancelable){
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            // A cancelled result is set before finishing so the caller sees the flow was
            // abandoned.
            setResult(Activity.RESULT_CANCELED);
            finish();
            super.onBackPressed();
        }
    }
}
