/*
 * Starts a WeChat payment from a server order payload, and starts WeChat OAuth login, through the
 * WeChat OpenSDK, using the Activity passed to the constructor. Both paths create an IWXAPI, check
 * that WeChat is installed, register the app id and send a request, and they return silently when
 * sending succeeds. On failure, payWechat shows a Toast and posts a JSON string through
 * postPayResult, while authLogin posts a SendAuth.Resp directly, so EventBus subscribers must
 * handle both types.
 */
package com.dorlaria.wallet.utils;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付与微信授权登录。
 * 结果都经EventBus发出：支付结果为JSON字符串{payType, payResult, payResultContent}（payResult为"0"才是支付成功），
 * 授权结果为SendAuth.Resp。本应用没有声明接收微信回调的wxapi界面，这里只在无法调起微信时发出失败结果，
 * 不会发出支付成功。
 */
public class WeChatPayWrapper {
    public static final String TAG = "WeChatPayWrapper";
    public static final String PAY_TYPE = "WX";
    /**
     * 微信开放平台应用ID，发布时替换
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private Activity activity;

    public WeChatPayWrapper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 用下单返回的data（appid, partnerid, prepayid, package, noncestr, timestamp, sign）调起微信支付
     */
    public void payWechat(JSONObject data) {
        // The payload's appid takes precedence over the constant, and that one id is used to
        // create the API, to register and in the request.
        String appId = data.optString("appid", APP_ID);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        String alert;
        if (!api.isWXAppInstalled()) {
            alert = "未安装微信，无法支付";
        } else {
            api.registerApp(appId);
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = data.optString("partnerid");
            req.prepayId = data.optString("prepayid");
            req.packageValue = data.optString("package", "Sign=WXPay");
            req.nonceStr = data.optString("noncestr");
            req.timeStamp = data.optString("timestamp");
            req.sign = data.optString("sign");
            // checkArgs() runs first, so a request with missing fields is never sent and falls
            // through to the failure alert.
            if (req.checkArgs() && api.sendReq(req)) {
                return;
            }
            alert = "调起微信支付失败";
        }
        Toast.makeText(activity, alert, Toast.LENGTH_SHORT).show();
        // ERR_COMM is posted as its string form, which is never "0", so listeners read it as a
        // failed payment.
        postPayResult(BaseResp.ErrCode.ERR_COMM, alert);
    }

    /**
     * 微信授权登录，取得换取openid的code
     */
    public void authLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        if (api.isWXAppInstalled()) {
            api.registerApp(APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wallet_withdraw";
            if (api.sendReq(req)) {
                return;
            }
        }
        // Reached when WeChat is missing or when sendReq returns false; both cases post
        // ERR_UNSUPPORT with the same errStr.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        resp.errStr = "未安装微信";
        EventBus.getDefault().post(resp);
    }

    private void postPayResult(int code, String content) {
        try {
            JSONObject result = new JSONObject();
            result.put("payType", PAY_TYPE);
            result.put("payResult", String.valueOf(code));
            result.put("payResultContent", content);
            EventBus.getDefault().post(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
