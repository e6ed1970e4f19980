/*
 * Changes the account phone number in two steps: request a verification code for the new number,
 * then confirm with that code. Sending starts a countdown that locks the send button, and
 * ContactRequestUtil hands back the code value, which is kept and compared locally with what the
 * user types. A matching code sends a modify-mobile request through BaseApp, and
 * registerRequestHandler routes its answer to modifyMobileSuccess or modifyMobileFail by method
 * name. On success the new number is posted on EventBus, written into the local user and
 * employee-position rows, and the activity closes.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeePositionV;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText etNewPhone;
    private EditText etValidateCode;
    private TextView btnSend;
    private TextView btnSure;

    /**
     * Created on the first send and reused afterwards; calling start again restarts the full
     * countdown.
     */
    private CountDownTimer timer;
    /**
     * Number captured when the code was requested. This value, not the current field text, is what
     * gets submitted, so edits to the field after sending are ignored.
     */
    private String newPhone;
    /**
     * Code returned by the server. It stays empty until a code request succeeds, which blocks the
     * confirm step.
     */
    private String validateCode;

    private Dao<MpUsers, Integer> mpUsersDao;
    private Dao<MpEmployeePositionV, Integer> mpEmployeePositionVDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initView();
    }

    private void initView() {
        etNewPhone = (EditText) findViewById(R.id.et_new_phone);
        etValidateCode = (EditText) findViewById(R.id.et_validate_code);
        btnSend = (TextView) findViewById(R.id.btn_send);
        btnSure = (TextView) findViewById(R.id.btn_sure);

        btnSend.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    private void startTimer() {
        if (timer == null) {
            // Runs for Constant.VALIDATE_CODE_COUNT_TIME in 1000 ms ticks. Each tick shows the
            // remaining whole seconds, e.g. 59500 ms left becomes 59 on the button label.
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
            timer.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Neither button does anything unless checkNetAndTip returns true.
        if (NetworkUtils.checkNetAndTip(this, "")) {
            if (v.getId() == R.id.btn_send) {
                String phone = etNewPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toast(getString(R.string.input_new_phone));
                    return;
                } else if (phone.length() != 11) {
                    toast(getString(R.string.input_correct_phone));
                    return;
                } else {
                    newPhone = phone;
                    // The countdown starts before the request answers, so even when onFail fires
                    // the user must wait for it to run out before sending again.
                    startTimer();
                    ContactRequestUtil.getValidateCode(2, this, phone, new ContactRequestUtil.onValidateCodeListener() {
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
            } else if (v.getId() == R.id.btn_sure) {
                String code = etValidateCode.getText().toString().trim();
                // The checks run in order: a code must have been received, then one must be typed,
                // then the typed code must equal the received one exactly.
                if (TextUtils.isEmpty(validateCode)) {
                    toast(getString(R.string.get_validate_code_tip));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    toast(getString(R.string.input_validate_code));
                    return;
                } else if (!code.equals(validateCode)) {
                    toast(getString(R.string.input_validate_correct_code));
                    return;
                } else {
                    modifyMobile();
                }
            }
        }
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    /**
     * The mask shown here is hidden by whichever of the two registered callbacks runs.
     */
    private void modifyMobile() {
        showMask("", getString(R.string.update_phone));
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_MODIFYMOBILE, new Object[]{
                "userId", BaseApp.getUserId_2(),
                "newTel", newPhone
        });
    }

    public void modifyMobileSuccess(HashMap<String, Object> result) {
        hideMask();
        // Only an errCode of "S" (any case) counts as success. Any other code shows the server's
        // errMsg when present, otherwise the generic failure text. A result without errCode is
        // treated as a failure.
        if (result != null && result.containsKey("errCode")) {
            if ("S".equalsIgnoreCase(String.valueOf(result.get("errCode")))) {
                toast(getString(R.string.update_phone_success));
                //传递用户手机号更改事件
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_UPDATE_PHONE, newPhone));
                // The number is posted to listeners before the local rows are rewritten, and the
                // activity closes right after both steps.
                updateLocal(newPhone);
                finish();
            } else {
                if (result.containsKey("errMsg")) {
                    toast(result.get("errMsg").toString());
                } else {
                    toast(getString(R.string.update_phone_fail));
                }
            }
        } else {
            toast(getString(R.string.update_phone_fail));
        }
    }

    /**
     * Every MpUsers row whose USER_ID matches the current user gets the new phone number. The
     * employee-position rows are queried and updated only inside the branch that first creates
     * their DAO. Any exception is printed and swallowed, so the server-side change stands even if
     * the local copy isn't updated.
     */
    private void updateLocal(String newPhone) {
        try {
            if (mpUsersDao == null) {
                mpUsersDao = BaseApp.getDao(MpUsers.class);
            }
            List<MpUsers> mpUsers = mpUsersDao.queryForEq("USER_ID", BaseApp.getUserId_2());
            if (mpUsers != null && mpUsers.size() > 0) {
                for (MpUsers user : mpUsers) {
                    user.telNo = newPhone;
                    mpUsersDao.update(user);
                }
            }
            if (mpEmployeePositionVDao == null) {
                mpEmployeePositionVDao = BaseApp.getDao(MpEmployeePositionV.class);
                List<MpEmployeePositionV> mpEmployeePositionVs = mpEmployeePositionVDao.queryForEq("USER_ID", BaseApp.getUserId_2());
                if (mpEmployeePositionVs != null && mpEmployeePositionVs.size() > 0) {
                    for (MpEmployeePositionV employeePositionV : mpEmployeePositionVs) {
                        employeePositionV.otel = newPhone;
                        mpEmployeePositionVDao.update(employeePositionV);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A NoConnectionError shows the no-network text. Every other error, including a null one,
     * shows the generic failure text; any errMsg from the server is not displayed.
     */
    public void modifyMobileFail(RequestErrorEvent error) {
        hideMask();
        if (error != null) {
            if (error.exception != null && error.exception instanceof NoConnectionError) {
                error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
                toast(error.errMsg);
                return;
            }
        }
        toast(getString(R.string.update_phone_fail));
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick or finish callback touches the button after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void registerRequestHandler() {
        // The handlers are stored as method-name strings, so renaming modifyMobileSuccess or
        // modifyMobileFail without updating these strings breaks the link.
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_MODIFYMOBILE, "modifyMobileSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_MODIFYMOBILE, "modifyMobileFail");
    }
}
