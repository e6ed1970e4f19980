/*
 * Lets a user send a lucky-money packet of points to one chat partner or to a group, checking the
 * entered amounts against a cached balance that is refreshed from the server. onCreate reads the
 * target and chat type from the intent and restores the last balance from shared preferences. It
 * then sends balance and member-count requests and sets up the form through the inner Controller,
 * which holds the mode switching, validation, totals and request building and works on the
 * activity's view fields. Replies come back through handler methods registered by name in
 * registerRequestHandler: they update remainPoint and groupCount, or, after a send, broadcast the
 * returned message and close the screen. A custom keyboard serves the two numeric fields, while
 * the message field uses the system one.
 */
package com.dorlaria.lmgift.luckymoney.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.WalletConstants;
import com.dorlaria.widget.NumberInputLayout;
import com.dorlaria.widget.keyboard.EditOnTouchListener;
import com.dorlaria.widget.keyboard.KeyboardController;
import com.dorlaria.widget.keyboard.KeyboardUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LuckyMoneySendActivity extends BaseActivity implements
        View.OnClickListener
{

    public static final String TAG = "LuckyMoneySendActivity";
    /**
     * Both extras are required and must be nonzero; see getIntentData.
     */
    public static final String EXTRA_CHAT_TYPE = "extra_chat_type";
    public static final String EXTRA_TO_ID = "extra_to_id";
    /**
     * Values for EXTRA_CHAT_TYPE. Zero, the default when the extra is absent, is treated as
     * invalid.
     */
    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 2;

    TextView mCompleteTv;
    EditText mLeaveMsgEt;
    TextView mSumPriceTv;
    NumberInputLayout pocketNumberInputLayout;
    NumberInputLayout priceInputLayout;
    TextView poketNumberAlertTv;
    TextView priceAlertTv;

    /**
     * Group size from the member-count reply. It stays 0 until then, and 0 turns off the
     * pocket-count versus group-size check in checkParamsValid.
     */
    int groupCount;
    private long targetId;
    private int chatType;
    // RANDOM NORMAL
    private String curLmType = "RANDOM";
    /**
     * Available points. -1 marks the balance as unknown, which makes checkParamsValid refuse to
     * send until a value has been parsed.
     */
    private double remainPoint = -1;
    /**
     * Maximum number of digits after the decimal point that lengthFilter lets the price field
     * hold.
     */
    private static final int DECIMAL_DIGITS = 2;
    /**
     * Custom keyboard shared by the two numeric fields. initViews creates it, through
     * initEditTextWithCustomKeyboard, before any touch listener can use it.
     */
    KeyboardController inputController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_money);
        // initViews runs before the intent is checked, so the views are wired even on a screen
        // that is about to finish.
        initViews();
        boolean fatalError = getIntentData();
        // If either extra is missing there is no usable target: the screen shows a toast and
        // finishes without sending any request, and controller stays null.
        if (fatalError)
        {
            Toast.makeText(this, "参数异常，无法进入界面。", Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            // Created before the mode switches below, which call into it.
            controller = new Controller();
            try
            {
                // Seeds the balance with the last value stored by getPointSuccess, so validation
                // can work before the fresh reply arrives. A missing entry yields 0, not the
                // unknown marker.
                remainPoint = Double.parseDouble(SharedPreferencesUtils.getString(
                        WalletConstants.SP_PRICE, "0"));
            }
            catch (Exception e)
            {
                // An unparsable cached value marks the balance as unknown, which blocks sending
                // until getPointSuccess replaces it.
                remainPoint = -1;
                e.printStackTrace();
            }

            // The reply is handled by getPointSuccess or getPointFail.
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, new Object[] {
                    "userId", BaseApp.getUserId_2() });
            // Group mode starts in RANDOM; single mode hides the pocket-count row. A nonzero type
            // other than these two passes getIntentData but sets up neither layout.
            if (chatType == CHAT_TYPE_GROUP)
            {
                controller.switchGroupLm();
                controller.queryGroupMembers();
            }
            else if (chatType == CHAT_TYPE_SINGLE)
            {
                controller.switchSingleLm();
            }
            controller.queryPointBalance();
        }

    }

    /**
     * Returns true on failure, not on success. For example, targetId 42 with no chat-type extra
     * reads chatType as 0, so the method returns true.
     */
    public boolean getIntentData()
    {
        Intent intent = getIntent();
        targetId = intent.getLongExtra(EXTRA_TO_ID, 0);
        chatType = intent.getIntExtra(EXTRA_CHAT_TYPE, 0);
        return targetId == 0 || chatType == 0;
    }

    public void initViews()
    {

        mCompleteTv = (TextView) findViewById(R.id.txt_complete);
        poketNumberAlertTv = (TextView) findViewById(R.id.txt_sub_title);
        priceAlertTv = (TextView) findViewById(R.id.txt_sub_alert);
        mLeaveMsgEt = (EditText) findViewById(R.id.edit_leave_msg);
        mSumPriceTv = (TextView) findViewById(R.id.txt_lm_send_sum);
        pocketNumberInputLayout = (NumberInputLayout) findViewById(R.id.layout_number_lm);
        pocketNumberInputLayout.getLeftTv().setTextColor(Color.parseColor("#333333"));
        EditText centerEt = pocketNumberInputLayout.getCenterEdit();
        // The pocket count accepts digits only and has no filter, so its range is checked later in
        // checkParamsValid.
        centerEt.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        centerEt.setBackgroundDrawable(null);
        priceInputLayout = (NumberInputLayout) findViewById(R.id.layout_price_input);
        priceInputLayout.getLeftTv().setTextColor(Color.parseColor("#333333"));
        EditText piEt = priceInputLayout.getCenterEdit();
        // lengthFilter limits the price to two decimals, and the decimal input type allows a
        // point.
        piEt.setFilters(new InputFilter[] { lengthFilter });
        piEt.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        piEt.setBackgroundDrawable(null);
        // Only the complete button is routed to the activity's onClick.
        mCompleteTv.setOnClickListener(this);
        initEditTextWithCustomKeyboard();
        // Touching the message field hides the custom keyboard. Returning false lets the EditText
        // still handle the touch, so it takes focus and shows the system keyboard as usual.
        mLeaveMsgEt.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                inputController.hideKeyboard();
                return false;
            }
        });
    }

    /**
     * 初始化 自定义键盘的逻辑
     */
    public void initEditTextWithCustomKeyboard()
    {
        // Each key goes to whichever numeric field has focus; when neither field is focused, the
        // key is dropped.
        inputController = new KeyboardController(this, new KeyboardUtils.KeyListener()
        {

            @Override
            public void onkey(int primaryCode, int[] keyCodes)
            {
                if (priceInputLayout.getCenterEdit().isFocused())
                {
                    KeyboardUtils.handleEditable(priceInputLayout.getCenterEdit(), primaryCode);
                }
                else if (pocketNumberInputLayout.getCenterEdit().isFocused())
                {
                    KeyboardUtils.handleEditable(pocketNumberInputLayout.getCenterEdit(),
                            primaryCode);
                }

            }
        }, 1);
        // Both numeric fields open the custom keyboard from their touch listener instead of the
        // system keyboard.
        pocketNumberInputLayout.getCenterEdit().setOnTouchListener(
                new EditOnTouchListener(this, inputController.getUtils(),
                        new EditOnTouchListener.OnKeyboardChangedListener()
                        {

                            @Override
                            public void onKeyboardShow()
                            {
                                inputController.showKeyboard();
                            }
                        }));
        priceInputLayout.getCenterEdit().setOnTouchListener(
                new EditOnTouchListener(this, inputController.getUtils(),
                        new EditOnTouchListener.OnKeyboardChangedListener()
                        {

                            @Override
                            public void onKeyboardShow()
                            {
                                inputController.showKeyboard();
                            }
                        }));
    }

    /**
     * Filter for the price field. A null return keeps the typed text; an empty string rejects it.
     */
    private InputFilter lengthFilter = new InputFilter()
    {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend)
        {
            // Typing a point into an empty field inserts "0." instead, so the value never starts
            // with a bare point.
            if (dest.length() == 0 && source.equals("."))
            {
                return "0.";
            }
            // Once "12.34" is present, no further character is accepted after the point; the
            // integer part stays editable. "12." splits to a single
            // part, so digits may still follow a trailing point. A deletion has an empty source,
            // so returning "" does not block it.
            String[] splitArray = dest.toString().split("\\.");
            if (splitArray.length > 1)
            {
                String dotValue = splitArray[1];
                if (dotValue.length() == DECIMAL_DIGITS && dstart > dest.toString().indexOf("."))
                {
                    return "";
                }
            }
            // Null accepts the source unchanged.
            return null;
        }
    };

    /**
     * Created in onCreate only when the intent is valid. The click handler and the reply handlers
     * call into it.
     */
    Controller controller;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Validation and sending are both delegated to the controller.
            case R.id.txt_complete:
                controller.onCompleteBtnClick();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The first back press closes the custom keyboard; only a second press leaves the screen.
        if (inputController.isKeyboardShown())
        {
            inputController.hideKeyboard();
            return;
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void registerRequestHandler()
    {
        // Each request ID maps to the name of the method in this class that handles its completion
        // or its error, so the strings and the method names must be renamed together. Lucky-money
        // creation uses the fully qualified plugins RequestEntryPoint; balance and member count
        // use the imported one.
        requestCompleteListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY,
                "createGroupLmSuccess");
        requestErrorListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY, "createGroupLmFail");
        requestCompleteListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY, "createSingleLmSuccess");
        requestErrorListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY, "createSingleLmFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "getPointSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "getPointFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT,
                "queryMemberCountSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT, "queryMemberCountFail");
    }

    /**
     * Caches the fresh balance in shared preferences for the next onCreate and updates
     * remainPoint, which checkParamsValid compares against. A missing or null availableAmount
     * keeps the previous value and shows an error toast.
     */
    public void getPointSuccess(HashMap<String, Object> params)
    {
        if (params.containsKey("availableAmount") && params.get("availableAmount") != null)
        {
            String availableAmount = params.get("availableAmount").toString();
            // Stored as a string because onCreate parses it back with Double.parseDouble.
            SharedPreferencesUtils.setString(WalletConstants.SP_PRICE, "" + availableAmount);
            remainPoint = Double.parseDouble(availableAmount);
        }
        else
        {
            Toast.makeText(this,
                    getString(R.string.error_alert_getuserbalance) + "- empty params",
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    public void queryMemberCountSuccess(HashMap<String, Object> params){
        // Casting through Number accepts either an Integer or a Long in the reply.
        int count = ((Number) params.get("memberCount")).intValue();
        this.groupCount = count;
        // Shows the count in the hint above the pocket field; validation uses groupCount, set just
        // above.
        controller.setMemberCount(count);
    }

    public void createGroupLmSuccess(HashMap<String, Object> params)
    {
        // The mask is hidden before the response check, so it clears both on success and on a
        // failed result.
        hideMask();
        if (CheckUtils.checkRspIsSuccessAndHandleFail(LuckyMoneySendActivity.this, params,
                R.string.error_send_lm))
        {
            // The created group message is broadcast as a one-item list through the push
            // dispatcher, and then the screen closes.
            MpGroupMsgHis mpMsgHis = (MpGroupMsgHis) params.get("msg");
            List<AbstractMsgHis> hisList = new ArrayList<AbstractMsgHis>();
            hisList.add(mpMsgHis);
            VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(hisList);
            finish();
        }
    }

    public void createSingleLmSuccess(HashMap<String, Object> params)
    {
        hideMask();
        if (CheckUtils.checkRspIsSuccessAndHandleFail(LuckyMoneySendActivity.this, params,
                R.string.error_send_lm))
        {
            MpLuckyMoney luckyMoney = (MpLuckyMoney) params.get("luckyMoney");
            // Same flow as createGroupLmSuccess, but the message is a single-chat MpMsgHis.
            MpMsgHis mpMsgHis = (MpMsgHis) params.get("msg");
            List<AbstractMsgHis> hisList = new ArrayList<AbstractMsgHis>();
            hisList.add(mpMsgHis);
            VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(hisList);
            finish();

        }
    }

    /**
     * Clears the mask shown when the send was confirmed and lets RequestNetChecker report a
     * network error. The form keeps its contents, so the user can retry.
     */
    public void createGroupLmFail(RequestErrorEvent event)
    {
        hideMask();
        RequestNetChecker.checkIsNetError(this, event);
    }
    
    public void createSingleLmFail(RequestErrorEvent event)
    {
        hideMask();
        RequestNetChecker.checkIsNetError(this, event);
    }
    
    /**
     * Balance and member-count requests never show a mask, so there is nothing to hide here.
     * remainPoint keeps its cached value or -1.
     */
    public void getPointFail(RequestErrorEvent event){
        RequestNetChecker.checkLogNetError(this, event, 492);
    }
    public void queryMemberCountFail(RequestErrorEvent event){
        RequestNetChecker.checkLogNetError(this, event, 701);
    }
 

    /**
     * Has no state of its own: every method reads or writes the activity's views and fields, so it
     * works only together with this activity instance.
     */
    private class Controller
    {

        /**
         * Refreshes the total label. When a needed field is blank it shows 0. A non-positive or
         * unparsable value returns without touching the label, so the last total stays shown.
         */
        public void computeAndFreshSumTv()
        {
            String numberStr = pocketNumberInputLayout.getCenterEdit().getText().toString();
            String priceStr = priceInputLayout.getCenterEdit().getText().toString();
             // && binds tighter than ||, so a single chat needs only a price, while a group chat
             // needs both a count and a price.
             if (chatType == CHAT_TYPE_SINGLE && !TextUtils.isEmpty(priceStr)
                    || (chatType == CHAT_TYPE_GROUP && !TextUtils.isEmpty(numberStr) && !TextUtils
                            .isEmpty(priceStr)))
            {
                try
                {
                    int number = 0;
                    if (chatType == CHAT_TYPE_GROUP)
                    {
                        number = Integer.parseInt(numberStr);
                        if (number <= 0)
                        {
                            return;
                        }
                    }
                    // BigDecimal keeps the two-decimal input exact, so 0.10 times 3 gives 0.30
                    // with no binary rounding.
                    BigDecimal price = new BigDecimal(priceStr);

                    if (price.signum() > 0)
                    {
                        BigDecimal sum = BigDecimal.ZERO;
                        // In RANDOM the price field holds the total, so the sum is the price
                        // itself. In NORMAL it is the amount per packet: 2.50 with 5 packets shows
                        // 12.50.
                        if (curLmType == "RANDOM"
                                || chatType == CHAT_TYPE_SINGLE)
                        {
                            // 如果是 拼手气或者单聊在这里都是 单个的数量
                            sum = price;
                        }
                        else if (curLmType == "NORMAL")
                        {
                            sum = price.multiply(BigDecimal.valueOf(number));
                        }
                        mSumPriceTv.setText(sum.toPlainString());
                    }
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                mSumPriceTv.setText("0");
            }
        }

        /**
         * Sends only after checkParamsValid passes, and each send path still asks for confirmation
         * first.
         */
        public void onCompleteBtnClick()
        {
            boolean checkResult = checkParamsValid();
            if (checkResult)
            {
                if (chatType == CHAT_TYPE_GROUP)
                {
                    sendGroupLm();
                }
                else if (chatType == CHAT_TYPE_SINGLE)
                {
                    sendSingleLm();
                }
                else
                {
                    Toast.makeText(LuckyMoneySendActivity.this, "不识别的目标类型", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        /**
         * Checks run in order and stop at the first failure with a toast: the balance is known,
         * and the price is present and within (0, 200]. For a group it then checks the pocket
         * count, the per-packet minimum and the total against the balance; for a single chat it
         * checks only the price against the balance.
         */
        public boolean checkParamsValid()
        {
            if (remainPoint <= -1)
            {
                toast(getString(R.string.pls_reenter));
                return false;
            }
            if (TextUtils.isEmpty(priceInputLayout.getCenterEdit().getText().toString()))
            {
                toast(getString(R.string.pls_input_point));
                return false;
            }
            try
            {
                double point = Double.parseDouble(priceInputLayout.getCenterEdit().getText()
                        .toString());
                // The 200 cap applies to the price field, which is the total in RANDOM mode but
                // the amount per packet in NORMAL mode.
                if (point <= 0)
                {
                    toast(getString(R.string.pls_input_point));
                    return false;
                }
                else if (point > 200)
                {
                    toast(getString(R.string.lm_alert));
                    return false;
                }
                if (chatType == CHAT_TYPE_GROUP)
                {
                    if (TextUtils.isEmpty(pocketNumberInputLayout.getCenterEdit().getText()
                            .toString()))
                    {
                        toast(getString(R.string.pls_input_number));
                        return false;
                    }
                    // Integer.parseInt throws for counts beyond the int range; that lands in the
                    // catch below with the invalid-value toast.
                    int number = Integer.parseInt(pocketNumberInputLayout.getCenterEdit().getText()
                            .toString());
                    if (number <= 0)
                    {
                        toast(getString(R.string.pls_input_number));
                        return false;
                    }
                    else if (number > 200)
                    {
                        toast(getString(R.string.lm_number_alert));
                        return false;
                    }
                    else if (number > groupCount && groupCount > 0)
                    {
                        toast(getString(R.string.lm_alert_number));
                        return false;
                    }
                    if (curLmType == "RANDOM")
                    {
                        // 拼手气需要大于红包数*0.01
                        if (point < (number * 0.01))
                        {
                            toast(getString(R.string.alert_per_lm));
                            return false;
                        }
                    }

                    double sum = 0;

                    if (curLmType == "RANDOM"
                            || chatType == CHAT_TYPE_SINGLE)
                    {
                        sum = point;
                    }
                    else if (curLmType == "NORMAL")
                    {
                        // The NORMAL total is price times count: 3 packets of 70 make 210, which
                        // is refused when remainPoint is 200.
                        sum = point * number;
                    }
                    if (sum > remainPoint)
                    {
                        toast(getString(R.string.not_enough_point));
                        return false;
                    }
                }
                else
                {
                    // A single chat compares the entered amount directly with the balance.
                    if (point > remainPoint)
                    {
                        toast(getString(R.string.not_enough_point));
                        return false;
                    }
                }

            }
            catch (Exception e)
            {
                // Any parse failure, for example "1.2.3" in the price field, ends here and blocks
                // the send.
                e.printStackTrace();
                toast(getString(R.string.error_point_not_valid));
                return false;
            }
            return true;
        }

        /**
         * Asks for confirmation. Only on confirm is the mask shown and the request sent, with
         * parameters read from the fields at that moment. The reply lands in createSingleLmSuccess
         * or createSingleLmFail, and both hide the mask.
         */
        public void sendSingleLm()
        {
            AlertUtils.alertDialogWithYesAndNo(
                    LuckyMoneySendActivity.this,
                    getString(R.string.alert_lm_send),
                    getString(R.string.shop_cancel_tip),
                    getString(R.string.shop_confirm_tip),
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            showMask();
                            BaseApp.sendRequest(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY,
                                    buildSingleRequestParams());
                        }
                    });
        }

        /**
         * Group counterpart of sendSingleLm; replies go to createGroupLmSuccess or
         * createGroupLmFail.
         */
        public void sendGroupLm()
        {
            AlertUtils.alertDialogWithYesAndNo(
                    LuckyMoneySendActivity.this,
                    getString(R.string.alert_lm_send),
                    getString(R.string.shop_cancel_tip),
                    getString(R.string.shop_confirm_tip),
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            showMask();
                            BaseApp.sendRequest(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY,
                                    buildGroupRequestParams());
                        }
                    });
        }

        /**
         * 切换到单红包的界面
         */
        public void switchSingleLm()
        {
            // Single mode hides the pocket-count row, the alerts and the total, leaving only the
            // amount field.
            priceInputLayout.getRightTv().setVisibility(View.GONE);
            priceInputLayout.getLeftTv().setText(R.string.my_point);
            priceInputLayout.getCenterEdit().setHint(R.string.pls_input_point);
            pocketNumberInputLayout.setVisibility(View.GONE);
            poketNumberAlertTv.setVisibility(View.GONE);
            priceAlertTv.setVisibility(View.GONE);
            mSumPriceTv.setVisibility(View.GONE);
        }

        public void switchGroupLm()
        {
            // Setting the type first matters, because computeAndFreshSumTv below and later
            // validation read curLmType. In this mode the price field is labelled as a total.
            curLmType = "RANDOM";
            priceInputLayout.getRightTv().setVisibility(View.VISIBLE);
            priceInputLayout.getRightTv().setText(R.string.my_point);
            priceInputLayout.getLeftTv().setText(R.string.sum_price);
            TextView leftIconTv = priceInputLayout.getLeftIconTv();
            leftIconTv.setText("拼");
            leftIconTv.setBackgroundResource(R.drawable.shape_rounded_lm_icon);
            priceInputLayout.getCenterEdit().setHint(R.string.pls_input_point);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                    getString(R.string.change_to_normal_lm));
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00fff0")), 0,
                    stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The whole link text is clickable and switches to NORMAL mode. The LinkMovementMethod
            // set below is what delivers taps to a ClickableSpan.
            ClickableSpan clickableSpan = new ClickableSpan()
            {

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    ds.setColor(Color.parseColor("#43a2fc"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget)
                {
                    switchGroupFixedLm();
                }

            };
            stringBuilder.setSpan(clickableSpan, 0, stringBuilder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceAlertTv.setMovementMethod(new LinkMovementMethod());
            // setText replaces the previous alert before the link is appended, so toggling modes
            // repeatedly does not pile up link text.
            priceAlertTv.setText(R.string.price_input_alert);
            priceAlertTv.append(stringBuilder);
            priceAlertTv.setVisibility(View.VISIBLE);
            pocketNumberInputLayout.getLeftTv().setText(R.string.poket_number);
            pocketNumberInputLayout.getCenterEdit().setHint(R.string.input_number);
            pocketNumberInputLayout.getRightTv().setText(R.string.numer_unit);
            mSumPriceTv.setVisibility(View.GONE);

            // Each switch requests the member count again and recomputes the total for the new
            // mode, because the meaning of the price field changes.
            queryGroupMembers();
            computeAndFreshSumTv();

        }

        /**
         * Mirror of switchGroupLm for NORMAL mode, where the price is per packet; its link
         * switches back to RANDOM.
         */
        public void switchGroupFixedLm()
        {
            // Set before the labels and the total are refreshed, since computeAndFreshSumTv
            // multiplies by the count only in this mode.
            curLmType = "NORMAL";
            priceInputLayout.getRightTv().setVisibility(View.VISIBLE);
            priceInputLayout.getRightTv().setText(R.string.my_point);
            priceInputLayout.getLeftTv().setText(R.string.single_price);
            priceInputLayout.getCenterEdit().setHint(R.string.pls_input_point_single);
            pocketNumberInputLayout.getLeftTv().setText(R.string.poket_number);
            pocketNumberInputLayout.getCenterEdit().setHint(R.string.input_number);
            pocketNumberInputLayout.getRightTv().setText(R.string.numer_unit);
            TextView leftIconTv = priceInputLayout.getLeftIconTv();
            leftIconTv.setText("普");
            leftIconTv.setBackgroundResource(R.drawable.shape_rounded_lm_icon);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                    getString(R.string.change_to_random_lm));
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#43a2fc")), 0,
                    stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan()
            {

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    ds.setColor(Color.parseColor("#43a2fc"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget)
                {
                    switchGroupLm();
                }

            };
            stringBuilder.setSpan(clickableSpan, 0, stringBuilder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceAlertTv.setMovementMethod(new LinkMovementMethod());
            priceAlertTv.setText(R.string.group_fixed_alert);
            priceAlertTv.append(stringBuilder);
            priceAlertTv.setVisibility(View.VISIBLE);
            mSumPriceTv.setVisibility(View.GONE);

            queryGroupMembers();
            computeAndFreshSumTv();
        }

        /**
         * 发送查询群成员的请求
         */
        public void queryGroupMembers()
        {
            // The reply is handled by queryMemberCountSuccess or queryMemberCountFail.
            BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT, new Object[] {
                    "userId", BaseApp.getUserId_2(), "groupId", targetId });    
        }
        public void queryPointBalance(){
            // Same request as the direct call in onCreate; the reply goes to getPointSuccess or
            // getPointFail.
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, new Object[] {
                    "userId", BaseApp.getUserId_2() });
        }
        /**
         * Only updates the hint text; validation reads groupCount, which the caller sets.
         */
        public void setMemberCount(long memberCount)
        {
            String alertText = getString(R.string.group_number_alert, "" + memberCount);
            poketNumberAlertTv.setText(alertText);
            poketNumberAlertTv.setVisibility(View.VISIBLE);
        }

        // 其实已经通过校验了
        public HashMap<String, Object> buildGroupRequestParams()
        {
            // An empty message falls back to the default string resource.
            String desc = mLeaveMsgEt.getText().toString();
            if (TextUtils.isEmpty(desc))
            {
                desc = getString(R.string.leave_msg_default);
            }
            // Count and amount are sent as the raw field text, so a value such as "5." passes
            // validation as 5.0 and is still sent exactly as typed.
            String count = pocketNumberInputLayout.getCenterEdit().getText().toString();
            String ammount = priceInputLayout.getCenterEdit().getText().toString();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("fromId", BaseApp.getUserId_2());
            params.put("desc", desc);
            // The amount is sent together with the mode that decided its meaning during
            // validation, total in RANDOM or per packet in NORMAL.
            params.put("moneyType", curLmType);
            params.put("count", count);
            params.put("amount", ammount);
            params.put("groupId", targetId);
            return params;
        }

        public HashMap<String, Object> buildSingleRequestParams()
        {
            String desc = mLeaveMsgEt.getText().toString();
            if (TextUtils.isEmpty(desc))
            {
                desc = getString(R.string.leave_msg_default);
            }
            String ammount = priceInputLayout.getCenterEdit().getText().toString();
            HashMap<String, Object> params = new HashMap<String, Object>();
            // A single packet is addressed by toId instead of groupId and carries no count or
            // moneyType.
            params.put("toId", targetId);
            params.put("amount", ammount);
            params.put("desc", desc);
            params.put("fromId", BaseApp.getUserId_2());
            return params;
        }
    }

}
