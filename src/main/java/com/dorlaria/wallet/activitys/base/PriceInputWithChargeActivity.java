/*
 * Amount-input screen that also shows a charge rate. After the base onCreate it sends a rate query
 * for the current user. The success and error handlers are registered under the method-name
 * strings queryChargeRateSuccess and getBalanceFail. On success, sourceRate and destRate are
 * parsed from the JSON in params "data", destRate divided by sourceRate is stored in chargeScale,
 * and both rates are shown as "source:dest".
 */
package com.dorlaria.wallet.activitys.base;

import android.os.Bundle;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.RequestNetChecker;

import java.util.HashMap;

import org.json.JSONObject;

public class PriceInputWithChargeActivity extends BasePriceInputActivity {

    /**
     * Stays 0 until a rate response arrives. For example, sourceRate 10 and destRate 1 give 0.1.
     */
    public float chargeScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent after super.onCreate, so mChargeRateTv has been looked up before any response can
        // update it.
        queryChargeRate();
    }

    @Override
    protected void registerRequestHandler() {
        super.registerRequestHandler();
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYCHARGERATE, "queryChargeRateSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYCHARGERATE, "getBalanceFail");
    }

    public void queryChargeRateSuccess(HashMap<String, Object> params) {
        if(params.containsKey("data") && params.get("data") != null) {

            String result = params.get("data").toString();
            int souceRate = 0;
            int destRate = 0;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.has("sourceRate")) {
                    // The value is read as a string and then parsed. A non-integer value throws
                    // NumberFormatException, which is caught below and shown as the parse-error
                    // toast.
                    souceRate = Integer.parseInt(jsonObject.getString("sourceRate"));
                }
                if(jsonObject.has("destRate")) {
                    destRate = Integer.parseInt(jsonObject.getString("destRate"));
                }
                // A missing sourceRate leaves it at 0. Float division by zero does not throw, so
                // chargeScale becomes Infinity, or NaN when destRate is also 0, and the text is
                // still shown.
                chargeScale = (float)destRate / (float)souceRate;

                mChargeRateTv.setText(getString(R.string.charge_rate) + "  " + souceRate + ":" + destRate);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.alert_charge_rate_parse_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getBalanceFail(RequestErrorEvent errorEvent) {
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    public void queryChargeRate() {
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYCHARGERATE, new Object[]{"userId", BaseApp.getUserId_2()});
    }
}
