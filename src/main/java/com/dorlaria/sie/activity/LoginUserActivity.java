/*
 * Provides a quick re-login screen for the last stored account. It shows the saved name and avatar
 * and asks only for the password. Login runs through LoginUtil.login, and the result returns to
 * loginSuccess or loginFail through the by-name handler mapping. A "more" sheet can open
 * LoginActivity to switch accounts. onActivityResult closes this screen once a child screen
 * reports RESULT_OK. onStop and onRestart remove and re-add the handler mapping, so the login
 * response is handled only while this screen is visible.
 */
package com.dorlaria.sie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.chinasie.vchatplus.project001.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ForgetPwdActivity;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.widget.ActionSheet;

import java.util.HashMap;
import java.util.List;

public class LoginUserActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPwd;
    private TextView tvLogin, tvMore, tvQuestion, tvName;
    private ImageView imgAvatar;
    private String account, pwd;
    /**
     * Tells apart, in onActivityResult, a return from LoginActivity from a return from
     * ForgetPwdActivity.
     */
    private int REQUEST_CODE_LOGIN = 1;
    private int REQUEST_CODE_CHANGE_PWD = 2;
    private boolean isUnlockGesture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user);
        initIntent();
        initUI();
        initAccountInfo();
    }

    private void initIntent() {
        isUnlockGesture = getIntent().getBooleanExtra("isUnlockGesture", false);
    }

    private void initUI() {
        imgAvatar = (ImageView) findViewById(R.id.img_login_user_avatar);
        etPwd = (EditText) findViewById(R.id.et_login_pwd);
        tvName = (TextView) findViewById(R.id.text_login_user_name);
        tvLogin = (TextView) findViewById(R.id.btn_login_user_login);
        tvMore = (TextView) findViewById(R.id.text_login_user_more);
        tvQuestion = (TextView) findViewById(R.id.text_login_user_question);

        tvLogin.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        // The account comes only from the stored LAST_USER_ACCOUNT value, defaulting to an empty
        // string; the user cannot edit it on this screen.
        account = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
        tvName.setText(account);
        // Uses the stored avatar address, with the launcher icon as the placeholder.
        ImageLoaderUtils.loadAvatar(this, imgAvatar, SharedPreferencesUtils.getString("LAST_USER_AVATAR", ""), R.drawable.ic_launcher);

        // The forgot-password text is hidden, so its click branch cannot be reached from the UI.
        tvQuestion.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_user_login://登录
                if (checkData()) {
                    showMask(null, getString(R.string.dialog_logining));
                    LoginUtil.login(account, pwd);
                }
                break;
            case R.id.text_login_user_question://忘记密码
                toActivity(ForgetPwdActivity.class, REQUEST_CODE_CHANGE_PWD, "account", account);
                break;
            case R.id.text_login_user_more://更多
                onMoreClick();
                break;
        }
    }

    /**
     * Protected so a subclass can change the sheet. Its single button (index 0) opens
     * LoginActivity with cancel enabled and isUnlockGesture set to false.
     */
    protected void onMoreClick() {
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.sheet_login_change_account))
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    toActivity(LoginActivity.class, REQUEST_CODE_LOGIN, "isHasCancel", true, "isUnlockGesture", false);
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        }).show();
    }


    /**
     * Only the password is checked, because the account was already loaded from preferences in
     * initUI. A blank password shows a toast and blocks the request.
     */
    private boolean checkData() {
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
     * Unlike LoginActivity, this sets no activity result before opening MainActivity, because this
     * screen is not started for a result in the code shown.
     */
    public void loginSuccess(HashMap<String, Object> params) {
        hideMask();
        if (LoginUtil.loginSuccess(params)) {//登录成功
            try {
                SharedPreferencesUtils.setString("userPwd", EncryptUtils.getInstance().encrypt(pwd));//加密保存
            } catch (Exception e) {
                e.printStackTrace();
            }
            toMainActivity();
        } else {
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
     * Uses the same fallback order as LoginActivity.loginFail. The blank test here uses
     * trim().length() == 0, which gives the same outcome as comparing with "".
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
        if (errorEvent.errMsg == null || errorEvent.errMsg.trim().length() == 0) {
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
        hideMask();
        super.onDestroy();
    }

    @Override
    protected void registerRequestHandler() {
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


    protected void initAccountInfo() {
    }

    /**
     * Finishes this screen when either the switch-account login or the password reset returns
     * RESULT_OK. For example, LoginActivity sets RESULT_OK after a successful login, which closes
     * this screen behind MainActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_CODE_CHANGE_PWD && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v != null && (v instanceof EditText)) {
            View w = getCurrentFocus();
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Same conversion as in LoginActivity. Screen coordinates become parent coordinates so
            // they can be compared with the view's left, right, top and bottom values.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft()
                    || x >= w.getRight() || y < w.getTop()
                    || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Puts back the handler mapping that onStop removed, so a login started after returning to
     * this screen is answered here again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        registerRequestHandler();
    }

    /**
     * Removes this screen's handlers while it is hidden, for example while LoginActivity is in
     * front. The login response is then not routed to this screen's loginSuccess or loginFail.
     */
    @Override
    protected void onStop() {
        super.onStop();
        requestCompleteListener.remove(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGIN);
        requestErrorListener.remove(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGIN);
    }
}
