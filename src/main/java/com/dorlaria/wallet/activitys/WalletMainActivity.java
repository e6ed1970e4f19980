/*
 * Wallet home screen that shows the user's available point balance and links to the point detail
 * and recharge screens. onCreate wires the two rows, asks the server for the balance and sets the
 * label to 0. The reply reaches accountBalanceResult through the name registered in
 * registerRequestHandler. That method either rewrites the label with the whole-number balance or
 * shows an error toast.
 */
package com.dorlaria.wallet.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.RequestNetChecker;

import java.util.HashMap;

public class WalletMainActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "WalletMainActivity";
    public RelativeLayout pointLayout, rechargeLayout;
    private TextView mBalanceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_main);
        findViews();
        bindListener();
        sendRequest();
        // The label starts at 0 and is replaced only when a reply carrying availableAmount
        // arrives.
        setAmmountBalance(0);
    }

    public void findViews() {
        pointLayout = (RelativeLayout) findViewById(R.id.relative_point);
        rechargeLayout = (RelativeLayout) findViewById(R.id.relative_recharge);
        mBalanceTv = (TextView) findViewById(R.id.txt_point_change);
    }

    public void bindListener() {
        pointLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.relative_point) {
            toPoint();
        } else if(id == R.id.relative_recharge) {
            toRecharge();
        }
    }

    public void toPoint() {
        Intent intent = new Intent(WalletMainActivity.this, PointBalanceActivity.class);
        startActivity(intent);
    }

    public void toRecharge() {
        Intent intent = new Intent(WalletMainActivity.this, RechargeTempActivity.class);
        startActivity(intent);
    }
    
    public void setAmmountBalance(int pointNum) {
        // The number is converted to a string and passed as the argument of the cur_balance format
        // resource.
        String alertString = getString(R.string.cur_balance, pointNum + "");
        mBalanceTv.setText(alertString);
    }
    
    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountBalanceResult");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountBalanceError");
    }
    
    public void sendRequest() {
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, new Object[] {"userId", BaseApp.getUserId_2()});
    }
    
    public void accountBalanceResult(HashMap<String, Object> params) {
        if(CheckUtils.checkIfHashMapValid(params)) {
            // A valid map without availableAmount changes nothing and shows no error.
            if(params.containsKey("availableAmount")) {
                // The amount may arrive as any Number; intValue drops the fraction, so 12.7 shows
                // as 12.
                int balance = ((Number) params.get("availableAmount")).intValue();
                setAmmountBalance(balance);
            }
        } else {
            // The toast appears only when the map itself fails the validity check.
            Toast.makeText(this, R.string.error_alert_getuserbalance, Toast.LENGTH_SHORT).show();
        }
    }
    
    public void accountBalanceError(RequestErrorEvent event) {
        // Request errors go to RequestNetChecker, and the label keeps its last value.
        RequestNetChecker.checkIsNetError(this, event);
    }
    
    
}
