/*
 * Provides the account-and-password login screen. A tap on login validates both fields, shows a
 * progress mask and calls LoginUtil.login. The result comes back through loginSuccess or
 * loginFail, which registerRequestHandler maps to the login request by method name. On success the
 * password is stored encrypted, RESULT_OK is set for any caller, and MainActivity is opened. On
 * failure a toast is shown. Touches outside a focused text field hide the keyboard.
 */
package com.dorlaria.sie.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.chinasie.vchatplus.project001.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.mine.ChangePwdActivity;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etAccount, etPwd;
    private TextView tvLogin, tvQuestion, tvCancel;
    private String account, pwd;
    /**
     * Read from the launching intent; when true, the cancel text is shown so the user can back out
     * of this screen.
     */
    protected boolean isHasCancel = false;
    /**
     * Passed through unchanged to MainActivity on a successful login.
     */
    protected boolean isUnlockGesture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before initUI, which reads isHasCancel to decide whether the cancel text is
        // visible.
        initIntent();
        initUI();
        initAccountInfo();
    }

    private void initIntent() {
        isHasCancel = getIntent().getBooleanExtra("isHasCancel", false);
        isUnlockGesture = getIntent().getBooleanExtra("isUnlockGesture", false);
    }

    private void initUI() {
        etAccount = (EditText) findViewById(R.id.et_login_account);
        etPwd = (EditText) findViewById(R.id.et_login_pwd);
        tvLogin = (TextView) findViewById(R.id.btn_login_login);
        tvCancel = (TextView) findViewById(R.id.text_login_cancel);
        tvQuestion = (TextView) findViewById(R.id.text_login_question);

        tvLogin.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        if (isHasCancel) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvQuestion.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Matches on the views' own ids instead of a switch on resource ids.
        if (v.getId() == tvLogin.getId()) {
            if (checkData()) {
                showMask(null, getString(R.string.dialog_logining));
                LoginUtil.login(account, pwd);
            }
        } else if (v.getId() == tvCancel.getId()) {
            finish();
        } else if (v.getId() == tvQuestion.getId()) {//忘记密码
            toActivity(ChangePwdActivity.class, 0);
        }
    }


    /**
     * Trims both inputs and stores them in the account and pwd fields that the login call and
     * loginSuccess use later. It stops at the first empty field with a toast. A missing view skips
     * its check and leaves the earlier value in place.
     */
    private boolean checkData() {
        if (etAccount != null) {
            account = etAccount.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(this, getString(R.string.input_account), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (etPwd != null) {
            pwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, getString(R.string.input_pwd), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Called by name through the requestCompleteListener mapping. It always removes the mask
     * first. LoginUtil.loginSuccess decides the outcome from the response map.
     */
    public void loginSuccess(HashMap<String, Object> params) {
        hideMask();
        if (LoginUtil.loginSuccess(params)) {//登录成功
            try {
                // If encryption throws, the login still goes ahead; the stack trace is printed and
                // the password is not saved.
                SharedPreferencesUtils.setString("userPwd", EncryptUtils.getInstance().encrypt(pwd));//加密保存
            } catch (Exception e) {
                e.printStackTrace();
            }
            // LoginUserActivity launches this screen with REQUEST_CODE_LOGIN and finishes itself
            // when it gets RESULT_OK. That means it must be set before this screen finishes.
            setResult(Activity.RESULT_OK);
            toMainActivity();
        } else {
            // Shows the "errMsg" entry if it is present and not empty; a null, empty or missing
            // map falls back to the generic login_fail text.
            if (params != null && params.size() > 0) {
                Object errValue = params.get("errMsg");
                String errMsg = errValue == null ? null : String.valueOf(errValue);//登录失败
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The checks run in order. A NoConnectionError first replaces the message with the no-network
     * text. A null event becomes a new one carrying login_fail. Any message that is null or blank
     * after trimming also falls back to login_fail, so the toast never shows an empty message.
     */
    public void loginFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (errorEvent != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = getString(R.string.request_nonetwork);
        }
        if (errorEvent == null) {
            errorEvent = new RequestErrorEvent();
            errorEvent.errMsg = getString(R.string.login_fail);
        }
        if (errorEvent.errMsg == null || errorEvent.errMsg.trim().equals("")) {
            errorEvent.errMsg = getString(R.string.login_fail);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    private void toMainActivity() {
        toActivity(MainActivity.class, 0, "isLoginEnter", true, "isUnlockGesture", isUnlockGesture);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the progress mask if the screen is destroyed while a login request is still
        // pending.
        hideMask();
        super.onDestroy();
    }

    @Override
    protected void registerRequestHandler() {
        // The values are method names ("loginSuccess", "loginFail"), so renaming those methods
        // breaks the link to the login response.
        requestCompleteListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGIN, "loginSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGIN, "loginFail");
    }

    @Override
    public void onLogoutEvent(LogoutEvent e) {
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    /**
     * Empty hook called after initUI; a subclass can fill the fields here.
     */
    protected void initAccountInfo(){

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatching, because the touch itself may move focus. Only a touch
        // that began while an EditText had focus is checked.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v != null && (v instanceof EditText)) {
            View w = getCurrentFocus();
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the screen coordinates into the view's parent coordinates. Example: rawX
            // 500, view left 20, view at screen x 40 gives x = 500 + 20 − 40 = 480, which is then
            // compared with getLeft and getRight.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];
            // The keyboard hides only when the finger lifts outside the focused view's bounds.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }
}
