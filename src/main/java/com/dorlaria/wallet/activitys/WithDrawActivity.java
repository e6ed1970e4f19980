/*
 * Turns points into a WeChat cash withdrawal. The user types a whole number of points, and each
 * edit refreshes a hint showing the cash equivalent, which is the points divided by the inherited
 * chargeScale. On confirm, the amount is checked against a minimum of chargeScale and against the
 * balance fetched at start, and then a WeChat authorization runs. Its SendAuth response arrives
 * through onEventSend, the returned code is bound to the account, and the withdrawal is sent only
 * after a successful bind. Balance replies update availableAmount, the two point labels and the
 * cached SP_PRICE value.
 */
package com.dorlaria.wallet.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.EntityBuilder;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.WalletConstants;
import com.dorlaria.wallet.activitys.base.PriceInputWithChargeActivity;
import com.dorlaria.wallet.utils.WeChatPayWrapper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithDrawActivity extends PriceInputWithChargeActivity {
    private TextView mWeChatAlertTv;
    /**
     * Points amount confirmed by the user; authLogin checks it and withdraw sends it.
     */
    private double needWithdrawPrice;// 期望提现金额

    /**
     * Parsed from the latest balance reply; stays 0 until a reply parses.
     */
    private double availableAmount; // 总的提现金额
    private WeChatPayWrapper wrapper;
    
    Controller controller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The field is assigned before super.onCreate, and getBalanceSuccess1 updates the labels
        // through this field.
        controller = new Controller();
        super.onCreate(savedInstanceState);
        // The number input class without the decimal flag allows only digits, so amounts are whole
        // points.
        mInputedPrice.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        initWithdrawView();
        // The labels are first filled from the cached balance (default "0"), so they show a value
        // before the query replies.
        String price = SharedPreferencesUtils.getString(WalletConstants.SP_PRICE, "0");
        // This local Controller only seeds the labels and sends the balance query; it shadows the
        // field.
        Controller controller = new Controller();
        controller.setPoint(price, price);
        controller.queryPoint();
        wrapper = new WeChatPayWrapper(this);
        // Shows the empty-input hint at start.
        computeAndSetAlertContent("");

        mInputedPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint is recomputed on every edit, including when the field is cleared.
                computeAndSetAlertContent(s.toString());
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        mWeChatAlertTv = (TextView) findViewById(R.id.txt_alert_wechat);
        mWeChatAlertTv.setVisibility(View.VISIBLE);

        TextView mSymbol = (TextView) findViewById(R.id.txt_symbol);
        mSymbol.setText("");
        mSymbol.setVisibility(View.INVISIBLE);
    }

    public void initWithdrawView() {
        mCompleteTv.setText(R.string.withdraw);
        mNumberAlertTv.setText(R.string.withdraw_ammount);

        mAlertLeftTv.setText(R.string.all_unit);
        mAlertLeft2Tv.setVisibility(View.VISIBLE);
        mAlertLeft2Tv.setText(R.string.can_withdraw_unit);
        mAlertRight2Tv.setVisibility(View.VISIBLE);


        mPlaceHolderIv.setVisibility(View.GONE);
        mPlaceHolder2Iv.setVisibility(View.VISIBLE);
    }

    public void computeAndSetAlertContent(String s) {
        try {
            // An empty string shows the null-point hint instead of being parsed.
            if (s.length() <= 0) {
                String alertString = getString(R.string.alert_wechat_point_null);
                mWeChatAlertTv.setText(alertString);
            } else {
                double ammount = Double.parseDouble(s);
                // With a chargeScale of 100, typing 250 gives 2.5 in the hint. A parse error is
                // printed and leaves the previous hint in place.
                double money = ammount / chargeScale;
                String alertString = getString(R.string.alert_wechat_point, DecimalUtils.parsePrice(ammount), DecimalUtils.parsePrice(money));
                mWeChatAlertTv.setText(alertString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPriceInputComplete(double price) {
        // Below the minimum, for example 50 when chargeScale is 100, only a dialog appears and
        // nothing is stored; the minimum is shown truncated to an int.
        if (price < chargeScale) {
            // 提现数不能少于chargeScale
            AlertUtils.alertDialogWithConfirm(this, "最少提现" + (int) chargeScale + getString(R.string.base_unit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // Stored before authLogin, so both the balance check and the later withdraw request
            // use this value.
            needWithdrawPrice = price;
            authLogin();
        }
    }

    @Override
    protected void registerRequestHandler() {
        super.registerRequestHandler();
        // Bind failures share withdrawFail, so both paths hide the mask and report through
        // RequestNetChecker.
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW, "withdrawSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW, "withdrawFail");
        // getBalanceSuccess1 handles the balance reply on this screen; getBalanceFail overrides
        // the parent method of that name.
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "getBalanceSuccess1");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "getBalanceFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT, "bindWeChatSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT, "withdrawFail");
    }

    /**
     * Delivered on the main thread, so the mask and toasts can be touched directly. Only SendAuth
     * responses are handled, and other BaseResp types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSend(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp pureResp = (SendAuth.Resp) resp;
            hideMask();
            String alert = "";
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = pureResp.code; // 请求openid的code
                    // On success, the authorization code goes to the bind request, which continues
                    // the withdrawal.
                    bindWeChat(code);
                    return;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // A user cancel ends silently, with the mask already hidden.
                    return;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    alert = "errcode_deny";
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    alert = "errcode_unsupported";
                    break;
                default:
                    alert = "errcode_unknown";
                    break;
            }
            // Any other error code shows a toast carrying the error tag chosen above.
            Toast.makeText(this, "微信验证异常," + alert, Toast.LENGTH_SHORT).show();
        }
    }


    public void authLogin() {
        // availableAmount stays 0 until getBalanceSuccess1 parses a balance, so a missing or zero
        // balance blocks withdrawal. The requested amount may not exceed the available amount;
        // a larger amount gets the dialog.
        if (availableAmount <= 0) {
            Toast.makeText(this, "积分余额加载失败,请稍后再试！", Toast.LENGTH_SHORT).show();
        } else if (needWithdrawPrice <= availableAmount) {
            // The mask stays up until onEventSend receives the authorization result.
            showMask();
            wrapper.authLogin();
        } else {
            AlertUtils.alertDialogWithConfirm(this, "提现赛元数不能大于可提现赛元" + (availableAmount > 0 ? DecimalUtils.parsePrice(availableAmount) : ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    public void bindWeChat(String code) {
        showMask();
        // Sends the authorization code with the user id; the reply goes to bindWeChatSuccess.
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT, new Object[] {"code", code, "userId", BaseApp.getUserId_2()});
    }

    public void withdraw() {
        showMask();
        // EntityBuilder wraps the stored needWithdrawPrice; the reply goes to withdrawSuccess or
        // withdrawFail.
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW, new Object[] {
                "userId", BaseApp.getUserId_2(),
                "withdraw", EntityBuilder.buildWithdrawRequest(needWithdrawPrice)
        });
    }

    public void withdrawSuccess(HashMap<String, Object> params) {
        hideMask();
        // A rejected reply shows the server's errMsg, with the FAIL--NOTENOUGH token replaced by a
        // readable label; if there is no message, nothing is shown.
        if (!CheckUtils.checkResponseIsSuccess(params)) {
            Object errMsg = params.get("errMsg");
            if (errMsg != null && !TextUtils.isEmpty(errMsg.toString())) {
                String alertMsg = errMsg.toString();
                if (alertMsg.contains( "FAIL--NOTENOUGH")) {
                    alertMsg = alertMsg.replace("FAIL--NOTENOUGH", "微信提现");
                }

                Toast.makeText(this, alertMsg, Toast.LENGTH_SHORT).show();
            }
        } else if(CheckUtils.checkRspIsSuccessAndHandleFail(this, params, R.string.alert_withdraw_fail, false)) {
            String alertContent = "提现成功!";
            AlertUtils.alertDialogWithConfirm(this, alertContent, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } 
        
    }

    public void withdrawFail(RequestErrorEvent event) {
        hideMask();
        RequestNetChecker.checkIsNetError(this, event);
    }

    public void getBalanceSuccess1(HashMap<String, Object> params) {
        boolean formatChecked = CheckUtils.checkRspIsSuccessAndHandleFail(this, params, R.string.error_alert_getuserbalance);
        if (formatChecked) {
            // The raw string is cached before parsing, so the next visit seeds the labels with it
            // even if parsing fails here.
            String pointStr = params.get("availableAmount").toString();
            SharedPreferencesUtils.setString(WalletConstants.SP_PRICE, pointStr);
            try {
                // On a parse failure, availableAmount keeps its old value (0 at first), and
                // authLogin then refuses to withdraw.
                this.availableAmount = Double.parseDouble(pointStr);
                if (controller != null) {
                    // The total and available labels both get the same formatted balance.
                    controller.setPoint(DecimalUtils.parsePrice(availableAmount), DecimalUtils.parsePrice(availableAmount));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getBalanceFail(RequestErrorEvent event) {
        RequestNetChecker.checkIsNetError(this, event);
    }

    public void bindWeChatSuccess(HashMap<String, Object> params) {
        hideMask();
        boolean formatChecked = CheckUtils.checkRspIsSuccessAndHandleFail(this, params, R.string.error_bind_wechat);
        // The withdrawal request is sent only after the bind check passes; otherwise the flow
        // stops here.
        if (formatChecked) {
            withdraw();
        }
    }

 
    /**
     * Writes the two point labels and sends the balance query; registerRequestHandler decides
     * which reply handler runs.
     */
    private class Controller {
        public void setPoint(String totalPoint, String available) {
            mAlertRightTv.setText(totalPoint);
            mAlertRight2Tv.setText(available);
        }  
        public void queryPoint() {
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, new Object[] {"userId", BaseApp.getUserId_2()});
        }
    }
}
