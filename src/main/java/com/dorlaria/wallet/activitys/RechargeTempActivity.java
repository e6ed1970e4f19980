/*
 * Lets the user pick a recharge method, then opens RechargeActivity with the chosen method's
 * string resource id in EXTRA_ALERT and closes itself; the options menu opens the recharge history
 * instead.
 */
package com.dorlaria.wallet.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

public class RechargeTempActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the int extra holding a string resource id for the chosen payment method.
     */
    public static final String EXTRA_ALERT = "extra_alert";
    private RelativeLayout mWeChatLayout;
    private RelativeLayout mAlipayLayout;
    
    @Override
    protected void registerRequestHandler() {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_temp);
        initViews();
        bindListener();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recharge, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item falls through to the default handling.
        if(item.getItemId() == R.id.item_record) {
            Intent intent = new Intent(this, RechargeRecordActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    
    public void initViews() {
        mWeChatLayout = (RelativeLayout) findViewById(R.id.relative_wechat);
        mAlipayLayout = (RelativeLayout) findViewById(R.id.relative_alipay);
        // The Alipay row is made invisible but keeps its place in the layout, and it still gets
        // its click listener below.
        mAlipayLayout.setVisibility(View.INVISIBLE);//TODO alipay tag
    }
    
    public void bindListener() {
        mWeChatLayout.setOnClickListener(this);
        mAlipayLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, RechargeActivity.class);
        if(v.getId() == R.id.relative_wechat) {
            // The extra carries a resource id (an int), not the text itself.
            intent.putExtra(EXTRA_ALERT, R.string.wechat_pay);
        } else if(v.getId() == R.id.relative_alipay) {
            intent.putExtra(EXTRA_ALERT, R.string.alipay);
        }
        // finish() removes this chooser from the back stack, so backing out of RechargeActivity
        // skips it.
        startActivity(intent);
        finish();
    }
    
}
