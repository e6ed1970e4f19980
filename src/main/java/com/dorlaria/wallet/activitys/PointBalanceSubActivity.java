/*
 * Fills the BalanceAcitivity base screen with the point balance and supplies the intents for the
 * record, recharge and withdraw screens. It shows the cached value on creation and sends a new
 * balance request on each resume. The result handler writes the amount both to the cache and to
 * the balance view.
 */
package com.dorlaria.wallet.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.WalletConstants;
import com.dorlaria.wallet.activitys.base.BalanceAcitivity;

import java.math.BigDecimal;
import java.util.HashMap;

public class PointBalanceSubActivity extends BalanceAcitivity {

    public static final String TAG = "PointBalanceActivity";

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Shows the cached balance until the request made in onResume returns, or "0" if nothing
        // is cached.
        String price = SharedPreferencesUtils.getString(WalletConstants.SP_PRICE, "0");
        setPoint(price);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendRequest();
    }

    @Override
    public String getMenuString() {
        return getResources().getString(R.string.point_record);
    }

    @Override
    public String getAlertTextString() {
        return getResources().getString(R.string.mine_point);
    }

    @Override
    public void bindViews() {
        super.bindViews();
    }

    public void setPoint(String point) {
        mBalanceTv.setText(point);
    }

    /**
     * Turns the int into its decimal string, so 150 becomes "150".
     */
    public void setPoint(int point) {
        setPoint("" + point);
    }

    @Override
    public Intent getRechargeIntent() {
        return new Intent(this, RechargeTempActivity.class);
    }

    @Override
    public Intent getWithDrawIntent() {
        return new Intent(this, WithDrawActivity.class);
    }

    @Override
    public Intent enterRecord() {
        return new Intent(this, PointRecordActivity.class);
    }

    @Override
    protected void registerRequestHandler() {
        //注册请求消息回调
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountPointBalanceResult");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountPointBalanceError");

    }


    public void sendRequest() {
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,
                new Object[]{"userId", BaseApp.getUserId_2()});
    }

    /**
     * No success check is made here. availableAmount is read as a Number and keeps any
     * fraction. It is cached unformatted, e.g. "150", while PointBalanceActivity caches the
     * formatted price under the same key.
     */
    public void accountPointBalanceResult(HashMap<String, Object> params) {
        if (params.containsKey("availableAmount")) {
            // A value that is not a Number throws ClassCastException, and a null value throws
            // NullPointerException on the next line.
            Number amount = (Number) params.get("availableAmount");
            // toPlainString undoes the exponent form that stripTrailingZeros can leave: 150.0 goes
            // to "150.0", then 1.5E+2, then prints as "150", while 150.50 gives "150.5".
            String availableAmount = new BigDecimal(amount.toString()).stripTrailingZeros().toPlainString();
            SharedPreferencesUtils.setString(WalletConstants.SP_PRICE, availableAmount);
            setPoint(availableAmount);
        } else {
            Toast.makeText(this, getString(R.string.error_alert_getuserbalance) + "- empty params",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void accountPointBalanceError(RequestErrorEvent errorEvent) {
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }
}
