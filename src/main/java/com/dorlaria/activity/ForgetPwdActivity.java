/*
 * Resets a user's password by account: the send button asks the server to send a verification code
 * and starts a 120-second countdown, and the code the server returns is kept in memory. The
 * confirm button then checks the typed code, the account and the repeated password locally before
 * it sends the change-password request. Responses reach the four public handler methods through
 * the names registered in registerRequestHandler. When the app config disables SMS sending, the
 * code row and the account field are hidden and the code check is skipped, so confirm sends only
 * the account and the new password.
 */
package com.dorlaria.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VAppConfigManager;

import java.util.HashMap;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Account input, hidden when an account arrives in the launching intent or when SMS sending is
	 * disabled.
	 */
	private EditText etAccount;
	// 短信验证码，验证码输入框
	private EditText etCode;
	// 登陆密码
	private EditText etNewPwd;
	private EditText etNewPwdAgain;
	private TextView btnSend;
	private TextView btnSure;
	/**
	 * Code returned by the server after a successful send. Confirm compares the typed code against
	 * it, and the countdown's onFinish clears it, so a code can only match within 120 seconds of
	 * the send.
	 */
	private String validateCode = "";
	/**
	 * Account used for both requests: taken from the intent extra when isHasAccount is true,
	 * otherwise read again from etAccount on each click.
	 */
	private String account;
	// 验证码所发送到的账号
	private String codeAccount = "";
	/**
	 * Created on the first send and reused after that; it is cancelled in onDestroy and whenever a
	 * send fails.
	 */
	private CountDownTimer timer;
	/**
	 * True only when the intent's "account" extra is non-empty; in that case the typed account is
	 * never read.
	 */
	private boolean isHasAccount = false;
	private RelativeLayout rlValidate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd_account);
		createCenterTitle(getString(R.string.forgetpwd_title));
		// A missing or empty extra leaves isHasAccount false, so the user must type the account.
		if (this.getIntent().hasExtra("account")) {
			account = this.getIntent().getStringExtra("account");
			if (!StringUtils.isNullOrEmpty(account))
				isHasAccount = true;
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Starting the same timer again resets the countdown to the full 120 seconds.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new CountDownTimer(120 * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					btnSend.setEnabled(false);
					btnSend.setClickable(false);
					btnSend.setPressed(true);
					// Shows whole seconds left, e.g. 119400 ms remaining gives 119; the button
					// stays disabled until onFinish.
					btnSend.setText(getString(R.string.get_validate_code_again, millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					validateCode = "";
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

	private void initView() {
		etAccount = (EditText) findViewById(R.id.edit_forgetpwd_account);
		etCode = (EditText) findViewById(R.id.edit_forgetpwd_validate_code);
		etNewPwd = (EditText) findViewById(R.id.edit_forgetpwd_new_pwd);
		etNewPwdAgain = (EditText) findViewById(R.id.edit_forgetpwd_new_pwd_again);
		btnSend = (TextView) findViewById(R.id.btn_forgetpwd_send);
		btnSend.setOnClickListener(this);
		btnSure = (TextView) findViewById(R.id.btn_forgetpwd_sure);
		btnSure.setOnClickListener(this);

		if (isHasAccount) {
			etAccount.setVisibility(View.GONE);
		} else {
			etAccount.setVisibility(View.VISIBLE);
		}

		rlValidate = (RelativeLayout) findViewById(R.id.rl_validate);
		// This check runs after the isHasAccount branch, so a disabled SMS setting hides the
		// account field even when the branch above made it visible.
		if (!VAppConfigManager.getInstance().isSendMessageEnable()) {
			rlValidate.setVisibility(View.GONE);
			etAccount.setVisibility(View.GONE);
		}
	}

	/**
	 * Supplies the change-password title for the base class's no-argument title hook; onCreate
	 * sets the forgot-password title directly.
	 */
	@Override
	protected void createCenterTitle() {
		super.createCenterTitle(getString(R.string.change_pwd));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_forgetpwd_send) {
			if (!isHasAccount) {
				account = etAccount.getText().toString().trim();
			}
			if (TextUtils.isEmpty(account)) {
				Toast.makeText(this, getString(R.string.forgetpwd_account_input_error), Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts before the request, so the button is locked at once; the
				// failure handlers unlock it.
				startTimer();
				// Remembers which account the code was sent to, so editing the account afterwards
				// makes the code check fail.
				codeAccount = account;
				BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT, new Object[]{"account", account});
			}
		} else if (v.getId() == R.id.btn_forgetpwd_sure) {
			// The account is only required here when codes are in use.
			if (VAppConfigManager.getInstance().isSendMessageEnable()) {
				if (!isHasAccount) {
					account = etAccount.getText().toString().trim();
				}
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(this, getString(R.string.forgetpwd_account_input_error), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			String pwd = etNewPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				toast(getString(R.string.input_new_pwd));
			} else {
				String pwdAgain = etNewPwdAgain.getText().toString().trim();
				if (!pwd.equals(pwdAgain)) {
					toast(getString(R.string.two_input_pwd_no_same));
				} else {
					if (VAppConfigManager.getInstance().isSendMessageEnable()) {
						String etCodeStr = etCode.getText().toString();
						if (StringUtils.isNullOrEmpty(etCodeStr)) {
							Toast.makeText(this, getString(R.string.forgetpwd_validatecode_input_null),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Both must hold: the typed code equals the one the server returned, and
						// the account has not changed since the send.
						if (!etCodeStr.equals(validateCode) || !account.equals(codeAccount)) {
							Toast.makeText(this, getString(R.string.forgetpwd_validatecode_input_error),
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					BaseApp.sendRequest(RequestEntryPoint.REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT, new Object[]{"account", account, "newPwd", pwd});
				}
			}

		}
	}

	/**
	 * Maps each request id to a handler method name held as a string, so renaming a handler method
	 * without changing its string here breaks delivery of that response.
	 */
	@Override
	protected void registerRequestHandler() {
		requestCompleteListener.put(RequestEntryPoint.REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT, "sendValidateCodeToAccountSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT, "sendValidateCodeToAccountFail");

		requestCompleteListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT, "changePasswordByAccountSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT, "changePasswordByAccountFail");
	}

	/**
	 * errCode "S" stores the returned code and "E" shows the server message. Any other code,
	 * including a missing one (String.valueOf gives "null"), does nothing and leaves the countdown
	 * running.
	 */
	public void sendValidateCodeToAccountSuccess(HashMap<String, Object> params) {
		hideMask();
		if (params != null && params.size() > 0) {
			String code = String.valueOf(params.get("errCode"));
			if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
				validateCode = params.containsKey("validateCode") ? (String) params.get("validateCode") : "";
				// A success without a code leaves nothing to check against, so the countdown is
				// stopped and the send button restored for a retry.
				if (StringUtils.isNullOrEmpty(validateCode)) {
					Toast.makeText(this, getString(R.string.forgetpwd_validatecode_error), Toast.LENGTH_SHORT).show();
					if (timer != null) {
						timer.cancel();
						btnSend.setEnabled(true);
						btnSend.setClickable(true);
						btnSend.setPressed(false);
						btnSend.setText(getString(R.string.get_validate_code));
					}
				}
			} else if (!TextUtils.isEmpty(code) && "E".equalsIgnoreCase(code)) {
				String errMsg = (String) params.get("errMsg");
				if (TextUtils.isEmpty(errMsg)) {
					errMsg = getString(R.string.request_error);
				}
				Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
				if (timer != null) {
					timer.cancel();
					btnSend.setEnabled(true);
					btnSend.setClickable(true);
					btnSend.setPressed(false);
					btnSend.setText(getString(R.string.get_validate_code));
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			if (timer != null) {
				timer.cancel();
				btnSend.setEnabled(true);
				btnSend.setClickable(true);
				btnSend.setPressed(false);
				btnSend.setText(getString(R.string.get_validate_code));
			}
		}
	}

	public void sendValidateCodeToAccountFail(RequestErrorEvent errorEvent) {
		hideMask();
		// A no-connection error replaces the message with the no-network text; otherwise an empty
		// message falls back to the code-error text.
		if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
			errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance()
					.getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(errorEvent.errMsg)) {
			errorEvent.errMsg = getString(R.string.forgetpwd_validatecode_error);
		}
		Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
		if (timer != null) {
			timer.cancel();
			btnSend.setEnabled(true);
			btnSend.setClickable(true);
			btnSend.setPressed(false);
			btnSend.setText(getString(R.string.get_validate_code));
		}
	}

	/**
	 * Only errCode "S" finishes the screen with RESULT_OK; "E" shows the server message or a
	 * generic error, and other codes are ignored.
	 */
	public void changePasswordByAccountSuccess(HashMap<String, Object> params) {
		hideMask();
		if (params != null && params.size() > 0) {
			String code = String.valueOf(params.get("errCode"));
			if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
				Toast.makeText(this, getString(R.string.forgetpwd_changepwd_success), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else if (!TextUtils.isEmpty(code) && "E".equalsIgnoreCase(code)) {
				String errMsg = (String) params.get("errMsg");
				if (TextUtils.isEmpty(errMsg)) {
					errMsg = getString(R.string.request_error);
				}
				Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses the same message fallback as the send failure, except that an empty message becomes the
	 * generic request error.
	 */
	public void changePasswordByAccountFail(RequestErrorEvent errorEvent) {
		hideMask();
		if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
			errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance()
					.getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(errorEvent.errMsg)) {
			errorEvent.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
	}

}
