/*
 * Shows the withdrawal notice layout only; it registers no request handlers and does no other
 * work.
 */
package com.dorlaria.wallet.activitys;

import android.os.Bundle;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

public class WithdrawAlertActivity extends BaseActivity {

    @Override
    protected void registerRequestHandler() {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_alert);
    }
    
    
}
