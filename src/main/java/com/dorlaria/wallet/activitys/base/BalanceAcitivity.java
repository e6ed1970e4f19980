/*
 * Base screen for a balance page. onCreate inflates the layout, looks up four text views, makes
 * this activity the click listener of the recharge and withdraw views, and then fills the alert
 * text. Subclasses shape the page by overriding hooks. getAlertTextString and getMenuString supply
 * texts, and an empty string keeps the layout or menu default. getRechargeIntent,
 * getWithDrawIntent and enterRecord supply the screens to start, and a null intent makes the
 * matching tap or menu item do nothing.
 */
package com.dorlaria.wallet.activitys.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

/**
 * 余额页面
 */

public class BalanceAcitivity extends BaseActivity implements View.OnClickListener {


    protected TextView mRechargeTv;
    protected TextView mWithDrawTv;
    protected TextView mAlertTv;
    protected TextView mBalanceTv;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_money);

        // findViews must run first, because bindListener and bindViews both dereference the fields
        // it assigns.
        findViews();
        bindListener();
        bindViews();
    }

    public void findViews() {
        mRechargeTv = (TextView) findViewById(R.id.txt_recharge);
        mWithDrawTv = (TextView) findViewById(R.id.txt_withdrawals);
        mAlertTv = (TextView) findViewById(R.id.txt_my_money_alert);
        mBalanceTv = (TextView) findViewById(R.id.txt_my_balance);
    }

    public void bindListener() {
        mRechargeTv.setOnClickListener(this);
        mWithDrawTv.setOnClickListener(this);
    }

    public void bindViews() {
        String alertText = getAlertTextString();
        if (!TextUtils.isEmpty(alertText)) {
            mAlertTv.setText(getAlertTextString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_record) {
            Intent recordIntent = enterRecord();
            if (recordIntent != null) {
                startActivity(recordIntent);
            }
        }
        // The super call still runs after the record screen is started, so its return value
        // decides whether the selection counts as handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String menuString = getMenuString();
        if (!TextUtils.isEmpty(menuString)) {
            // Assumes the menu inflated from menu_record contains item_record. The title changes
            // only when a subclass returns non-empty text.
            MenuItem item = menu.findItem(R.id.item_record);
            item.setTitle(menuString);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 子类如需要重写,需要重写此方法
     *
     * @return
     */
    public String getMenuString() {
        return "";
    }

    /**
     * 子类如需要重写,需要重写此方法
     *
     * @return
     */
    public String getAlertTextString() {
        return "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_recharge) {

            Intent intent = getRechargeIntent();
            if (intent != null) {
                startActivity(intent);
            }

        } else if (v.getId() == R.id.txt_withdrawals) {

            Intent intent = getWithDrawIntent();
            if (intent != null) {
                startActivity(intent);
            }

        }
    }

    /**
     * These default hooks return null, so the base screen starts nothing for recharge, withdraw or
     * record until a subclass overrides them.
     */
    public Intent getRechargeIntent() {
        return null;
    }

    public Intent getWithDrawIntent() {
        return null;
    }

    public Intent enterRecord() {
        return null;
    }
}
