/*
 * Lets the user pick one gift from a four-column grid and send it either to a chat partner or to a
 * member of a group, depending on the module type passed in the intent. onCreate reads the extras,
 * builds the grid and adapter, then the inner Controller sets the send button's label and requests
 * the gift list, while onResume requests the point balance. Server responses come back through the
 * method names registered in registerRequestHandler. For SINGLE the button confirms and sends at
 * once; for GROUP it opens a member list, and the send happens in onActivityResult once a member
 * is returned. Both send paths read the adapter's clickPosition as the current selection.
 */
package com.dorlaria.lmgift.gift;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGifts;
import com.dorlaria.beans.gen.MpGiftsSendHis;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.activity.GroupMemberListActivity;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftChooseActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "GiftChooseActivity";
    public static final String EXTRA_MODULE_TYPE = "module_type";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_GIFT_ID = "gift_id";
    RecyclerView recyclerView;
    TextView mRechargeTxt;
    TextView mChoosePersonTxt;
    TextView mPointBalanceTv;

    GiftChooseAdapter mAdapter;

    private List<MpGifts> mpGifts;
    /**
     * User id in SINGLE mode, group id in GROUP mode; 0 when the extra is absent.
     */
    private long targetId;
    private String moduleType;
    private String groupType;
    /**
     * Last parsed point balance, 0 until accountBalanceSuccess runs; the send button compares gift
     * prices against it.
     */
    private double point;


    /**
     * Request code for the group member picker, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE_PERSON = 10006;

    /**
     * Static handle on the live instance; it is set at the end of onCreate and cleared in finish.
     */
    public static Activity staticActivity;
    private Controller controller;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_choose);
        controller = new Controller();
        getIntentData();
        findViews();
        initData();
        bindListener();

        // The adapter reads this field on every count and bind, so it must be non-null before the
        // grid is first laid out and before queryGiftsSuccess appends to it.
        mpGifts = new ArrayList<>();

        // Both calls read moduleType, so they must follow getIntentData.
        controller.switchComponentStatus();
        controller.queryGifts();
        staticActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so coming back from the recharge screen refreshes the balance
        // used by the price check.
        controller.queryPointBalance();
    }

    public void getIntentData() {
        Intent intent = getIntent();
        targetId = intent.getLongExtra(EXTRA_ID, 0);
        moduleType = intent.getStringExtra(EXTRA_MODULE_TYPE);
    }

    public void findViews(){
        recyclerView = findViewById(R.id.recycler_view);
        mRechargeTxt = findViewById(R.id.txt_recharge);
        mChoosePersonTxt = findViewById(R.id.txt_choose_person);
        mPointBalanceTv = findViewById(R.id.txt_point_balance);

    }

    public void initData(){
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new GiftDecoration());
        mAdapter = new GiftChooseAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * In SINGLE mode the send button gets its listener here; in GROUP mode it is attached only
     * inside queryMembers after the group is read; for any other module type the button is never
     * made clickable.
     */
    public void bindListener(){
        mRechargeTxt.setOnClickListener(this);
        if ("SINGLE".equals(moduleType)){
            mChoosePersonTxt.setOnClickListener(this);
        }else if ("GROUP".equals(moduleType)){

            controller.queryMembers();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_recharge){
            controller.recharge();
        }else if (v.getId() == R.id.txt_choose_person){

            // Without gifts the get below would throw, so the click stops here with a toast.
            if (!CheckUtils.checkIfListValid(mpGifts)){
                Toast.makeText(this, R.string.alert_no_gift, Toast.LENGTH_SHORT).show();
                return ;
            }
            // clickPosition starts at 0, so the first gift counts as chosen until the user taps
            // another one.
            MpGifts gift = mpGifts.get(mAdapter.getOriginalPos());
            double totalChoosedPoint = gift.giftPrice;
            //判断金额不足
            if (totalChoosedPoint > point){
                AlertUtils.alertDialogWithYesAndNo(this, getString(R.string.alert_not_enough_money), getString(R.string.ok), getString(R.string.get_money), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentManager.WalletManager.intentToRecharge(GiftChooseActivity.this);
                    }
                });
                return;
            }


            if ("SINGLE".equals(moduleType)){
                AlertUtils.alertDialogWithYesAndNo(this, getString(R.string.alert_gift_send),getString(R.string.shop_cancel_tip),getString(R.string.shop_confirm_tip) ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        controller.sendSingleGift(gift);

                    }
                });

            }
            else if ("GROUP".equals(moduleType)){
                // Extras are passed as key/value pairs; the picked member comes back under
                // "member" in onActivityResult, which then confirms and sends.
                toActivity(GroupMemberListActivity.class, REQUEST_CODE_CHOOSE_PERSON, "groupId",targetId
                        ,"isSelect",false, "isShowCurrentUser", false, "type", 3,"title",getString(R.string.group_numbers));

            }

        }
    }
    @Override
    public void finish() {
        staticActivity = null;
        super.finish();
    }

    @Override
    protected void registerRequestHandler() {
        // Each string names a public method of this class that receives that request's success or
        // error, so renaming one of those methods needs the same change here.
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS,"queryGiftsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS,"queryGiftsFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,"accountBalanceSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,"accountBalanceFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT,"sendSingleGiftSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT,"sendSingleGiftFail");
    }


    /**
     * Gifts are appended to the existing list and the grid is redrawn; a null or empty list only
     * shows a toast and leaves the grid as it was.
     */
    public void queryGiftsSuccess(HashMap<String,Object> params){
        List<MpGifts> mpGiftes = (List<MpGifts>) params.get("gifts");
        if (CheckUtils.checkIfListValid(mpGiftes)){
            mpGifts.addAll(mpGiftes);
            mAdapter.notifyDataSetChanged();
        }else {
            Toast.makeText(this, R.string.alert_no_gift_can_send, Toast.LENGTH_SHORT).show();
        }

    }

    public void queryGiftsFail(RequestErrorEvent errorEvent){
        RequestNetChecker.checkIsNetError(this,errorEvent);
    }

    public void accountBalanceSuccess(HashMap<String,Object> params){
        // The amount is converted to text here and parsed in setPoint, which also shows it as is.
        String availableAmount = params.get("availableAmount").toString();
        controller.setPoint(availableAmount);

    }

    public void accountBalanceFail(RequestErrorEvent errorEvent){
        RequestNetChecker.checkLogNetError(this,errorEvent,492);
    }

    public void sendSingleGiftSuccess(HashMap<String,Object> params){
        hideMask();
        // The activity closes only when the response passes the check; otherwise the helper
        // reports the send as failed and the user stays on the grid.
        if (CheckUtils.checkRspIsSuccessAndHandleFail(this,params,R.string.alert_gift_send_fail,true)){
            MpGiftsSendHis his = (MpGiftsSendHis) params.get("his");

            finish();
        }
    }

    public void sendSingleGiftFail(RequestErrorEvent errorEvent){
        hideMask();
        RequestNetChecker.checkIsNetError(this,errorEvent);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without a result; resultCode itself is not checked.
        if (requestCode == REQUEST_CODE_CHOOSE_PERSON && data != null) {
            final MpGroupMembers bean = (MpGroupMembers) data.getSerializableExtra("member");

            if (bean != null) {
                AlertUtils.alertDialogWithYesAndNo(this, getString(R.string.alert_gift_send),getString(R.string.shop_cancel_tip),getString(R.string.shop_confirm_tip),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The gift is read when the user confirms, so it reflects the selection at
                        // that moment.
                        MpGifts gift = mpGifts.get(mAdapter.getOriginalPos());
                        controller.sendGroupGift(gift,bean);
                    }
                });
            }
        }
    }

    public class GiftChooseViewHolder extends RecyclerView.ViewHolder {
        TextView mGiftTv;
        ImageView mGiftIv;
        TextView mPriceTv;

        public GiftChooseViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        public void findViews(View itemView){
            mGiftTv = itemView.findViewById(R.id.txt_gift);
            mGiftIv = itemView.findViewById(R.id.img_gift);
            mPriceTv = itemView.findViewById(R.id.txt_price);

        }

        /**
         * Fills one cell: thumbnail with a default icon, name, and price formatted by DecimalUtils
         * followed by the unit string.
         */
        public void bindData(MpGifts gifts){
            ImageLoaderUtils.loadImageWithThumbnail(GiftChooseActivity.this,mGiftIv,gifts.giftThumbnail, R.drawable.icon_gift_default,0,0);
            mGiftTv.setText(gifts.giftName);
            String price = DecimalUtils.parsePrice(gifts.giftPrice);
            mPriceTv.setText(price+itemView.getResources().getString(R.string.base_unit));
        }
    }

    public class GiftChooseAdapter extends RecyclerView.Adapter<GiftChooseViewHolder>{
        private LayoutInflater inflater;
        /**
         * Index of the selected gift in mpGifts; both send paths read it through getOriginalPos.
         */
        private int clickPosition = 0; //控制点击的位置
        private Drawable originalDrawable;

        public GiftChooseAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public GiftChooseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_gift_choose,parent,false);
            // Keeps the default background of the most recently inflated cell, so it can be
            // restored on cells that are not selected.
            originalDrawable = itemView.getBackground();
            return new GiftChooseViewHolder(itemView);
        }

        public int getOriginalPos(){
            return clickPosition;
        }

        @Override
        public void onBindViewHolder(final GiftChooseViewHolder holder, final int position) {

            // The listener is set again on every bind and captures that bind's position; a tap
            // stores it and redraws every cell, so only one cell shows the selected shape.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition = position;
                    notifyDataSetChanged();
                }
            });
            holder.bindData(mpGifts.get(position));
            if (clickPosition == position){
                holder.itemView.setBackgroundResource(R.drawable.shape_rounded_gift_choosed);
            }else {
                holder.itemView.setBackgroundDrawable(originalDrawable);
            }
        }

        @Override
        public int getItemCount() {
            return mpGifts.size();
        }
    }

    private class Controller{
        public void queryGifts(){
            // Exactly one of toUserId and toGroup takes targetId, and the other stays 0; for an
            // unknown module type a toast is shown and nothing is requested, so the grid stays
            // empty.
            long fromId = BaseApp.getUserId_2();
            long toUserId = 0;
            long toGroup = 0;
            if ("SINGLE".equals(moduleType)){
                toUserId = targetId;
            }
            else if ("GROUP".equals(moduleType)){
                toGroup = targetId;
            }
            else {
                Toast.makeText(GiftChooseActivity.this, "未识别的module_Type:"+moduleType, Toast.LENGTH_SHORT).show();
                return ;
            }
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS, new Object[]{
                    "fromUserId",fromId,
                    "toUserId", toUserId,
                    "groupId", toGroup
            });
        }

        public void queryPointBalance(){
            //查询余额
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, new Object[]{
                    "userId", BaseApp.getUserId_2()
            });
        }

        /**
         * Sends to targetId with groupId 0; the mask shown here is hidden again in
         * sendSingleGiftSuccess or sendSingleGiftFail.
         */
        public void sendSingleGift(MpGifts gift){
            showMask();
            HashMap<String,Object> requestParams = new HashMap<>();

            requestParams.put("fromUserId",BaseApp.getUserId_2());
            requestParams.put("toUserId",targetId);
            requestParams.put("groupId",0);
            requestParams.put("giftId",gift.giftId);
            requestParams.put("moduleType",moduleType);
            requestParams.put("clientType","ALL");
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT,requestParams);

        }

        /**
         * Recipient is the picked member's sourceId and the group is targetId; the same response
         * handlers as the single send hide the mask.
         */
        public void sendGroupGift(MpGifts gift, MpGroupMembers groupMembers){
            showMask();
            HashMap<String,Object> requestParams = new HashMap<>();

            requestParams.put("fromUserId",BaseApp.getUserId_2());
            requestParams.put("toUserId",groupMembers.sourceId);
            requestParams.put("groupId",targetId);
            requestParams.put("giftId",gift.giftId);
            requestParams.put("moduleType",moduleType);
            requestParams.put("clientType","ALL");
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT,requestParams);

        }

        public void switchComponentStatus() {
            //单聊
            if ("SINGLE".equals(moduleType)) {
                mChoosePersonTxt.setText(R.string.send);
            }
            else if ("GROUP".equals(moduleType)){
                mChoosePersonTxt.setText(R.string.choose_target_person);
            }
        }

        public void recharge(){
            IntentManager.WalletManager.intentToRecharge(GiftChooseActivity.this);
        }

        /**
         * If parsing fails, the previous balance stays in use for the price check, but the raw
         * string is still displayed.
         */
        public void setPoint(String point){
            try {
                GiftChooseActivity.this.point = Double.parseDouble(point);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            mPointBalanceTv.setText(point);
        }

        /**
         * 查询组 信息
         */
        public void queryMembers(){
            // The group is read from the local database, and the send button is enabled only after
            // that read.
            MpGroups mpGroups = DbOperationUtils.getGroupsByGroupId(targetId);
            groupType = mpGroups.groupType;
            mChoosePersonTxt.setOnClickListener(GiftChooseActivity.this);

        }

    }
}
