/*
 * Base screen for typing an amount. onCreate inflates the layout, creates a KeyboardController
 * bound to the amount field and shows its keyboard, limits the field to two decimals through an
 * InputFilter, sets up a two-option selector, wires the complete button and reads an alert id from
 * the intent. The selector keeps its choice in checkType and redraws both check images from it on
 * each tap. Tapping complete parses the text as a double and hands it to onPriceInputComplete,
 * which subclasses override. Empty or unparsable text shows a toast instead.
 */
package com.dorlaria.wallet.activitys.base;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.wallet.activitys.RechargeTempActivity;
import com.dorlaria.widget.keyboard.KeyboardController;

/**
 * 输入金额页面
 */

public class BasePriceInputActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "BasePriceInputActivity";
    public static final int TYPE_CHECK_ALI = 1;
    public static final int TYPE_CHECK_WECHAT = 2;
    protected KeyboardController controller;
    protected TextView mCompleteTv;
    protected EditText mInputedPrice;
    protected TextView mAlertRightTv;
    protected TextView mAlertRight2Tv;
    protected TextView mAlertLeftTv;
    protected TextView mAlertLeft2Tv;
    protected ImageView mPlaceHolderIv;
    protected ImageView mPlaceHolder2Iv;
    protected TextView mNumberAlertTv;
    protected RelativeLayout mTopAlertLayout;
    protected int alertId;
    protected LinearLayout mLinearCheckableLayout;
    protected LinearLayout mLinearAliLayout;
    protected LinearLayout mLinearWechatLayout;
    protected ImageView mAliCheckIv;
    protected ImageView mWeChatCheckIv;
    protected TextView mChargeRateTv;
    /**
     * Defaults to TYPE_CHECK_ALI, so that option is drawn as selected before any tap.
     */
    protected int checkType = TYPE_CHECK_ALI;
    /**
     * 小数点后保留两位
     */
    private static final int DECIMAL_DIGITS = 2;
/**
 * 限制小数输入
 */
private InputFilter lengthFilter = new InputFilter() {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Returning null from InputFilter.filter keeps the typed source unchanged. tempString is
        // never reassigned, so every input the checks below don't catch is accepted.
        String tempString = null;
        if (dest.length() == 0
                && source.equals(".")) {
            // A point typed into an empty field becomes "0.", so the amount never starts with a
            // bare point.
            return "0.";
        }
        // split drops trailing empty parts: "12." gives one part and still accepts digits, while
        // "3.14" gives "14" and blocks further decimals.
        String[] tempStrings = dest.toString().split("\\.");
        if (tempStrings.length > 1) {
            String string = tempStrings[1];
            // Once two decimals are present, typing after the point is refused; the integer part
            // stays editable.
            if (string.length() == DECIMAL_DIGITS && dstart > dest.toString().indexOf(".")) {
                // An empty result discards the typed characters. For dest "3.14" the point is at
                // index 1, so an insert at dstart 4 is refused, while an insert at dstart 0 gives
                // "23.14".
                return "";
            }
        }
        return tempString;
    }
};

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_input);
        findViews();
        // Must follow findViews, because it uses the option layouts and check images assigned
        // there.
        initCheckableViews();
        bindListener();
        getIntentData();
    }

    public void findViews() {
        // The controller is tied to the amount field by its id, and its keyboard is shown as soon
        // as the screen opens.
        controller = new KeyboardController(this, R.id.edit_money_input,
                1);
        controller.showKeyboard();

        mCompleteTv = (TextView) findViewById(R.id.txt_complete);
        mInputedPrice = (EditText) findViewById(R.id.edit_money_input);
        // setFilters replaces any filters set in the layout, so lengthFilter is the only filter on
        // the field.
        mInputedPrice.setFilters(new InputFilter[]{lengthFilter});
        mAlertRightTv = (TextView) findViewById(R.id.txt_alert_right);
        mAlertRight2Tv = (TextView) findViewById(R.id.txt_alert_right2);
        mAlertLeftTv = (TextView) findViewById(R.id.txt_alert_left);
        mAlertLeft2Tv = (TextView) findViewById(R.id.txt_alert_left2);
        mPlaceHolderIv = (ImageView) findViewById(R.id.place_holder);
        mPlaceHolder2Iv = (ImageView) findViewById(R.id.place_holder2);
        mNumberAlertTv = (TextView) findViewById(R.id.txt_number_alert);
        mTopAlertLayout = (RelativeLayout) findViewById(R.id.relative_top_alert);
        mLinearCheckableLayout = (LinearLayout) findViewById(R.id.linear_check_container);
        mLinearAliLayout = (LinearLayout) findViewById(R.id.linear_ali_checkable);
        mLinearWechatLayout = (LinearLayout) findViewById(R.id.linear_wechat_checkable);
        mAliCheckIv = (ImageView) findViewById(R.id.img_check_alipay);
        mWeChatCheckIv = (ImageView) findViewById(R.id.img_check_wechat);
        mChargeRateTv = (TextView) findViewById(R.id.txt_charge_rate);
    }

    public void initCheckableViews() {
        checkAndSetCheckImage();
        mLinearAliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkType = TYPE_CHECK_ALI;
                checkAndSetCheckImage();
            }
        });
        mLinearWechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkType = TYPE_CHECK_WECHAT;
                checkAndSetCheckImage();
            }
        });
    }

    /**
     * Both images are reset on every call, so for checkType 1 or 2 exactly one option shows the
     * selected drawable.
     */
    public void checkAndSetCheckImage() {
        mAliCheckIv.setImageResource(checkType == TYPE_CHECK_ALI ? R.drawable.contact_select : R.drawable
                .contact_unselect);
        mWeChatCheckIv.setImageResource(checkType == TYPE_CHECK_WECHAT ? R.drawable.contact_select : R.drawable
                .contact_unselect);
    }

    public void bindListener() {
        mCompleteTv.setOnClickListener(this);
    }

    public void getIntentData() {
        // alertId falls back to 0 when the launching intent carries no EXTRA_ALERT.
        this.alertId = getIntent().getIntExtra(RechargeTempActivity.EXTRA_ALERT, 0);
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the custom keyboard. A later press, with the keyboard
        // hidden, leaves the screen.
        if (controller.isKeyboardShown()) {
            controller.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.txt_complete) {
            try {
                // Empty text gets its own message before parsing. Text such as "3." still parses,
                // as 3.0.
                if(TextUtils.isEmpty(mInputedPrice.getText().toString())) {
                    Toast.makeText(this, R.string.error_input_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                double price = Double.parseDouble(mInputedPrice.getText().toString());
                onPriceInputComplete(price);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.error_input_price, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 完成金额输入
     * @param price 输入的金额
     */
    public void onPriceInputComplete(double price) {

    }
}
