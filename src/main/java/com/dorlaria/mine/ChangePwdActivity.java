/*
 * Runs a two-step password change. The user requests an SMS code for an 11-character phone number
 * and enters it to reveal the new-password form, then submits a matching pair of passwords. The
 * code delivered by the request callback is kept in validateCode and compared locally, and the
 * code step is skipped entirely when SMS sending is disabled. The change request reports back
 * through handlers registered by name. On success, logout tears down user state, clears the stored
 * password and opens the login screen through ActionConstans.ACTION_LOGIN.
 */
package com.dorlaria.mine;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.igexin.sdk.PushManager;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CtxUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.VAppConfigManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc: 修改密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout llValidateCode;
    protected LinearLayout llChangePwd;
    protected EditText etPhone;
    protected EditText etValidateCode;
    protected EditText etNewPwd;
    protected EditText etNewPwdAgain;
    protected TextView btnSend;
    protected TextView btnNext;
    protected TextView btnSure;
    /**
     * Set only by the getValidateCode success callback. While it is empty, the Next step is
     * refused.
     */
    protected String validateCode;
    /**
     * Read from the "phone" intent extra. When present, the phone field is prefilled and locked.
     */
    protected String phone;
    protected CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        phone = getIntent().getStringExtra("phone");
        initView();
    }

    protected void startTimer() {
        if (timer == null) {
            // Runs for Constant.VALIDATE_CODE_COUNT_TIME with one-second ticks, keeping the send
            // button disabled. The label shows whole seconds left via integer division, for
            // example 59500 ms left shows 59.
            timer = new CountDownTimer(Constant.VALIDATE_CODE_COUNT_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnSend.setEnabled(false);
                    btnSend.setClickable(false);
                    btnSend.setPressed(true);
                    btnSend.setText(getString(R.string.get_validate_code_again, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    btnSend.setEnabled(true);
                    btnSend.setClickable(true);
                    btnSend.setPressed(false);
                    btnSend.setText(getString(R.string.get_validate_code));
                }
            };
            timer.start();
        } else {
            // The timer is created once, and each later send calls start() on it again to restart
            // the full countdown.
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    protected void initView() {
        llValidateCode = (LinearLayout) findViewById(R.id.ll_validate_code);
        llChangePwd = (LinearLayout) findViewById(R.id.ll_change_pwd);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etValidateCode = (EditText) findViewById(R.id.et_validate_code);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        etNewPwdAgain = (EditText) findViewById(R.id.et_new_pwd_again);
        btnSend = (TextView) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnNext = (TextView) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        btnSure = (TextView) findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);

        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            etPhone.setEnabled(false);
            etPhone.setFocusable(false);
        }
        //短信验证不可用时直接进入修改密码
        if (!VAppConfigManager.getInstance().isSendMessageEnable()) {
            llValidateCode.setVisibility(View.GONE);
            llChangePwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.change_pwd));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast(getString(R.string.input_phone));
            } else if (phone.length() != 11) {
                toast(getString(R.string.input_correct_phone));
            } else {
                // The countdown starts before the request, and a failed request does not stop it,
                // so the button stays locked until the countdown ends.
                startTimer();
                ContactRequestUtil.getValidateCode(1, this, phone, new ContactRequestUtil.onValidateCodeListener() {
                    @Override
                    public void onSuccess(String validateCode) {
                        setValidateCode(validateCode);
                        toast(getString(R.string.get_validate_code_success));
                    }

                    @Override
                    public void onFail(String errMsg) {
                        toast(TextUtils.isEmpty(errMsg) ? getString(R.string.get_validate_code_fail) : errMsg);
                    }
                });
            }
        } else if (v.getId() == R.id.btn_next) {
            String code = etValidateCode.getText().toString().trim();
            // The checks run in order: a code must have been received, the input must be
            // non-empty, then it must match exactly, case included.
            if (TextUtils.isEmpty(validateCode)) {
                toast(getString(R.string.get_validate_code_tip));
            } else if (TextUtils.isEmpty(code)) {
                toast(getString(R.string.input_validate_code));
            } else if (!code.equals(validateCode)) {
                toast(getString(R.string.input_validate_correct_code));
            } else {
                llValidateCode.setVisibility(View.GONE);
                llChangePwd.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.btn_sure) {
            // Both entries are trimmed before comparison, and only emptiness and equality are
            // checked.
            String pwd = etNewPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                toast(getString(R.string.input_new_pwd));
            } else {
                String pwdAgain = etNewPwdAgain.getText().toString().trim();
                if (!pwd.equals(pwdAgain)) {
                    toast(getString(R.string.two_input_pwd_no_same));
                } else {
                    changePassword(pwd);
                }
            }
        }
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    protected void changePassword(String newPwd) {
        showMask("", getString(R.string.change_pwd));
        // The request identifies the account by the current user id, not by the phone number
        // entered.
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH, new Object[]{"userId", BaseApp.getUserId_2(), "newPwd", newPwd});
    }

    /**
     * Success requires errCode "S", compared case-insensitively. Any other code shows the server's
     * errMsg, or the fallback text when errMsg is absent, and a missing errCode also shows the
     * fallback. RESULT_OK is set before logout, which may finish the activity.
     */
    public void changePasswordSuccess(HashMap<String, Object> response) {
        hideMask();
        if (response != null && response.containsKey("errCode")) {
            if ("S".equalsIgnoreCase(String.valueOf(response.get("errCode")))) {
                toast(getString(R.string.change_pwd_success));
                setResult(RESULT_OK);
                logout();
            } else {
                toast(response.get("errMsg") != null ? response.get("errMsg").toString() : getString(R.string.change_pwd_fail));
            }
        } else {
            toast(getString(R.string.change_pwd_fail));
        }
    }

    /**
     * Only a NoConnectionError gets a specific message; every other failure shows the generic
     * change-failed text.
     */
    public void changePasswordFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (errorEvent != null && errorEvent.exception != null) {
            if (errorEvent.exception instanceof NoConnectionError) {
                errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
                toast(errorEvent.errMsg);
                return;
            }
        }
        toast(getString(R.string.change_pwd_fail));
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH, "changePasswordSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH, "changePasswordFail");
    }

    /**
     * Broadcasts LogoutEvent, then clears the current user, employee list, DAO manager and IM
     * client state, turns push off, and re-initialises the file root path.
     */
    protected void logout() {
        LogoutEvent event = new LogoutEvent();
        EventBus.getDefault().post(event);
        BaseApp.getInstance().setCurrentUser(null);
        BaseApp.getInstance().setCurrentEmployeeUserList(null);
        BaseApp.getInstance().setDaoManager(null);
        VPIMClient.getInstance().clear();
        PushManager.getInstance().turnOffPush(BaseApp.getInstance());

        FilePathConstants.initRootPath(BaseApp.getInstance());
        // 清除通知栏
        NotificationManager notificationManager = (NotificationManager) BaseApp.getInstance().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        //清除密码
        SharedPreferencesUtils.setString("userPwd", "");
        //基础组件启动login
        if (CtxUtils.isIntentExisting(this, ActionConstans.ACTION_LOGIN)) {
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_LOGIN);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, ActionConstans.ACTION_LOGIN + "is not exist", Toast.LENGTH_SHORT).show();
        }
    }

    // 点击空白处,收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch. The keyboard logic runs only if an EditText was focused
        // at that point.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (view != null && view instanceof EditText) {
            View v = getCurrentFocus();
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the view's parent coordinates. For example, with
            // the view at screen x 100, left 20, and a touch at raw x 150, x becomes 70 and is
            // inside when it is at least 20 and below right.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            // The keyboard is hidden only on ACTION_UP outside the focused field's bounds, so taps
            // inside the field keep it open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The result from the normal dispatch is returned unchanged, so touch handling elsewhere
        // is not affected.
        return ret;
    }
}
