/*
 * Settings screen that turns the per-user gesture lock on or off and opens the screen for changing
 * the pattern. Flipping the switch does not change the lock directly: it starts
 * GestureLockEditActivity with a request code, and onActivityResult passes the outcome to
 * checkState. checkState syncs isOpen, the switch, and the change-password row and divider. When
 * the lock is off it also clears the stored pattern. It detaches the switch listener while setting
 * the switch, so programmatic changes do not start another edit screen.
 */
package com.dorlaria.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.utils.GestureLockUtil;

/**
 * 更改手势密码Activity
 */
public class GestureActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    protected RelativeLayout rlPwd; // 修改手势密码条目
    protected Switch swLock; // 手势密码开关
    protected View dividerPwd; // 修改密码和手势密码开关之间的分割线
    /**
     * Last confirmed lock state; a cancelled enable puts the switch back to this value.
     */
    protected boolean isOpen = false; // 记录画面目前状态的标志位
    /**
     * Stays empty until initData reads the current user; it keys both the lock lookup and the
     * clearing of the pattern.
     */
    protected String userCode = ""; // 用户编码
    /**
     * Together with REQUEST_CODE_LOCK_CLOSE, this tells onActivityResult whether an enable or a
     * disable screen is returning.
     */
    protected int REQUEST_CODE_LOCK = 1100; // 开启时启动Activity
    protected int REQUEST_CODE_LOCK_CLOSE = 1101; // 关闭时启动Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.activity_gesture);

        initView();
        initData();
    }

    /**
     * Protected so a subclass can set a different layout; initView still expects views with the
     * ids it looks up.
     */
    protected void setCustomContentView(int layoutResID) {
        setContentView(layoutResID);
    }

    /**
     * 初期化Widget
     */
    protected void initView() {
        createCenterTitle(getString(R.string.setting_gesture_password));
        rlPwd = (RelativeLayout) findViewById(R.id.reallayout_gesture_pwd_change);
        dividerPwd = findViewById(R.id.divider_switch_gesture_pwd_change);
        swLock = (Switch) findViewById(R.id.switch_gesture_lock);
        rlPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen in change-pattern mode with request code 0, which
                // onActivityResult does not handle.
                toActivity(GestureLockEditActivity.class, 0, "isUpdatePwd", true);
            }
        });
    }

    /**
     * 初期化数据
     */
    protected void initData() {
        MpUsers user = BaseApp.getInstance().getCurrentUser();
        if (user != null) {
            userCode = user.userCode;
        }
        // 初期判断当前是否已加锁
        isOpen = GestureLockUtil.getInstance().isLocked(userCode);
        // When the stored state reports unlocked, checkState also runs saveCloseState, which
        // clears any pattern stored for this user code.
        checkState(isOpen);
        swLock.setOnCheckedChangeListener(this);
    }

    /**
     * 判断画面状态
     *
     * @param check 加锁标志位
     */
    protected void checkState(boolean check) {
        isOpen = check;
        // Detaching the listener keeps setChecked from re-entering onCheckedChanged and starting
        // another edit screen.
        swLock.setOnCheckedChangeListener(null);
        swLock.setChecked(isOpen);
        swLock.setOnCheckedChangeListener(this);
        if (isOpen) {
            rlPwd.setVisibility(View.VISIBLE);
            dividerPwd.setVisibility(View.VISIBLE);
        } else {
            rlPwd.setVisibility(View.GONE);
            dividerPwd.setVisibility(View.GONE);
        }
        // Runs on every state sync; only the off state has any effect.
        saveCloseState(isOpen);
    }

    /**
     * 手势密码开关监听事件
     *
     * @param buttonView 开关组件
     * @param isChecked  开关状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == swLock.getId()) {// 开关手势密码
            if (isChecked) {// 开启
                // The switch already shows on while setup runs, but isOpen keeps the previous
                // state until a result arrives.
                toActivity(GestureLockEditActivity.class, REQUEST_CODE_LOCK, "isFirstSetting", true);
            } else { // 关闭
                // Turning off also goes through the edit screen, and its result decides the final
                // switch position.
                closeLock();
            }
        }
    }

    /**
     * 返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_LOCK && resultCode == RESULT_OK) {
            // 打开手势密码保护
            isOpen = true;
            checkState(isOpen);
        } else if (requestCode == REQUEST_CODE_LOCK && resultCode == RESULT_CANCELED) {
            // 由于之前已经假设为打开，如果取消掉，该开关将会回复原状
            checkState(isOpen);
        } else if (requestCode == REQUEST_CODE_LOCK_CLOSE) {
            swLock.setOnCheckedChangeListener(null);
            // Any result other than OK, including cancel, counts as a failed check and turns the
            // switch back on.
            if (resultCode == RESULT_OK) {
                // 关闭手势密码保护
                checkState(false);
            } else {
                // 验证失败
                checkState(true);
            }
            swLock.setOnCheckedChangeListener(this);
        }
    }

    /**
     * 关闭状态时清除手势密码
     *
     * @param isCheck 加锁标志位
     */
    protected void saveCloseState(boolean isCheck) {
        // Only the off state clears; turning on leaves stored data as the edit screen wrote it.
        if (!isCheck) {
            //已经关闭,清除密码
            GestureLockUtil.getInstance().clearLockPwd(userCode);
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * 关闭手势密码
     */
    protected void closeLock() {
        // REQUEST_CODE_LOCK_CLOSE routes the result to the close branch of onActivityResult.
        toActivity(GestureLockEditActivity.class, REQUEST_CODE_LOCK_CLOSE, "isCloseLock", true);
    }
}
