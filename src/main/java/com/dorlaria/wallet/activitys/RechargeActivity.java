/*
 * Turns an amount entered on the PriceInputWithChargeActivity base screen into a recharge order
 * and hands the server's payment data to the WeChat pay wrapper. recharge accepts amounts above 0
 * and up to 2000, builds a PENDING Recharge bean whose type depends on alertId, sends it with the
 * user id and shows a mask. rechargeSuccess hides the mask and passes the returned data to
 * rechargeLocal. The pay outcome comes back later as a JSON string on the event bus, and a result
 * code of "0" shows a confirmation whose button closes this screen.
 */
package com.dorlaria.wallet.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Recharge;
import com.dorlaria.beans.gen.MpRechargeHis;
import com.dorlaria.lmgift.gift.GiftChooseActivity;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.wallet.activitys.base.PriceInputWithChargeActivity;
import com.dorlaria.wallet.utils.WeChatPayWrapper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends PriceInputWithChargeActivity {
    public static final String TAG = "RechargeActivity";

    private MpRechargeHis curRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRechargeView();
    }

    public void initRechargeView() {
        String alertStr = getString(alertId);
        // Formats the name of the chosen payment method, taken from alertId, into the recharge
        // notice.
        String rechargeAlert = getString(R.string.recharge_alert, alertStr);
        mAlertRightTv.setText(rechargeAlert);
        mNumberAlertTv.setText(R.string.recharge_ammount);
        mCompleteTv.setText(R.string.recharge);
    }

    @Override
    public void onPriceInputComplete(double price) {
        // The base screen calls this once the amount has been entered.
        recharge(price);
    }

    @Override
    protected void registerRequestHandler() {
        // Calls the base class first so that its own handler registrations are kept.
        super.registerRequestHandler();
        //注册请求消息回调
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_CREATERECHARGEORDER, "rechargeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_CREATERECHARGEORDER, "requestFail");
    }

    public void recharge(double recharge) {
        if (recharge <= 0) {
            // can't recharge 0 points
        } else if (recharge > 2000) {
            toast(getString(R.string.recharge_max_alert));
        } else {

            Recharge rechargeRequest = new Recharge();
            rechargeRequest.userId = "" + BaseApp.getUserId_2();
            // The double is turned into a string, so 50 becomes "50.0" and 12.5 stays "12.5".
            rechargeRequest.rechargeAmount = "" + recharge;
            rechargeRequest.rechargeStatus = "PENDING";

            // Only the alipay string id selects "ALI"; every other alertId falls through to "WX".
            if (alertId == R.string.alipay) {
                rechargeRequest.rechargeType = "ALI";
            } else {
                rechargeRequest.rechargeType = "WX";
            }
            Log.i(TAG, "request:" + new Gson().toJson(rechargeRequest));
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_CREATERECHARGEORDER,
                    new Object[]{"userId", BaseApp.getUserId_2(),
                            "recharge", rechargeRequest
                    });
            // The mask stays up until rechargeSuccess or requestFail hides it.
            showMask();
        }
    }

    public void rechargeSuccess(HashMap<String, Object> params) {
        hideMask();
        if (CheckUtils.checkRspIsSuccessAndHandleFail(this, params, R.string.error_alert_getuserbalance)) {
            // A value under "recharge" that is not an MpRechargeHis throws ClassCastException
            // here.
            MpRechargeHis his = (MpRechargeHis) params.get("recharge");
            Object object = params.get("data");
            rechargeLocal(his, object);
        }
    }

    /**
     * When the activity is registered with EventBus, this receives posted String events on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            String payResultContent = "";
            String payResultCode = "";
            // A JSON object without payType is ignored, and any result code other than "0",
            // including a missing one that stays "", shows nothing.
            if (jsonObject.has("payType")) {

                if (jsonObject.has("payResult"))
                    payResultCode = jsonObject.getString("payResult");
                if (jsonObject.has("payResultContent"))
                    payResultContent = jsonObject.getString("payResultContent");


                if ("0".equals(payResultCode)) {
                    AlertUtils.alertDialogWithConfirm(this, getString(R.string.alert_point_recharge_success), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If GiftChooseActivity.staticActivity is set, this screen only
                            // closes; otherwise it opens the point balance screen before closing.
                            if (GiftChooseActivity.staticActivity != null) {

                                finish();
                            } else {
                                IntentManager.GiftManager.intentToPointBalance(RechargeActivity.this);
                                finish();
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestFail(RequestErrorEvent errorEvent) {
        hideMask();
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    public void rechargeLocal(MpRechargeHis his, Object object) {

        // The payment starts only when the server data is a JSONObject; any other value, null
        // included, is shown in a toast.
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            WeChatPayWrapper wrapper = new WeChatPayWrapper(this);
            wrapper.payWechat(jsonObject);
            curRecharge = his;
        } else {
            Toast.makeText(this, "数据异常:" + (object == null ? "null" : object.toString()), Toast.LENGTH_SHORT).show();
        }
    }
}
