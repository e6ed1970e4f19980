/*
 * Shows the details of one lucky money: a header with the sender, message and the current user's
 * share, one row per receive record, and a footer with a link to the records. onCreate reads the
 * id, sender id and message from the intent, sets up the list, and then the Controller requests
 * the details while the mask is shown. getLmDetailSuccess stores the lucky money, picks the
 * current user's amount from the receives and appends the receives before refreshing the adapter.
 * The adapter puts the header at position 0, the receives after it and the footer last, and
 * rebuilds the header data on each bind.
 */
package com.dorlaria.lmgift.luckymoney.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.lmgift.middlewares.LmDetailHeaderDataWrapper;
import com.dorlaria.lmgift.middlewares.MwManager;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.plugin.beans.gen.MpLuckyMoneyReceive;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 红包详情页
 */
public class LuckyMoneyDetailActivity extends BaseActivity implements View.OnClickListener {
    private long lmId;
    private long fromUserId;
    private String leaveMsg;

    private Controller controller;
    private LmAdapter lmAdapter;
    private List<MpLuckyMoneyReceive> receives;

    private RecyclerView recyclerView;

    private MpLuckyMoney lm;
    /**
     * Amount the current user received; it stays 0 when the user is not among the receives, and 0
     * hides the amount, balance link and unit in the header.
     */
    private double selfGetAmmount;

    /**
     * Header data rebuilt in onBindViewHolder each time the header row is bound.
     */
    private LmDetailHeaderDataWrapper wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_money_detail);
        getIntentData();
        findViews();
        initView();

        // Created after the list is set up, so the reply updates an adapter that already exists.
        controller = new Controller();
        controller.requestLmDetail(lmId);
    }

    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    public void initView() {
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        // Must exist before the adapter is attached, since getItemCount reads its size.
        receives = new ArrayList<>();
        lmAdapter = new LmAdapter(this);
        recyclerView.setAdapter(lmAdapter);
    }

    public void getIntentData() {
        // Both ids default to 0 when the extras are absent; fromUserId is compared with the
        // current user for the footer alert.
        lmId = getIntent().getLongExtra("lm_id", 0l);
        fromUserId = getIntent().getLongExtra("from_uid", 0l);
        leaveMsg = getIntent().getStringExtra("leave_msg");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS, "getLmDetailSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS, "getLmDetailFail");
    }

    public void getLmDetailSuccess(HashMap<String, Object> params) {
        hideMask();
        // When the reply has no luckyMoney, lm stays null and the header row is left unbound.
        lm = (MpLuckyMoney) params.get("luckyMoney");

        List<MpLuckyMoneyReceive> tempReceives = (List<MpLuckyMoneyReceive>) params.get("receives");

        if (tempReceives != null) {
            for (MpLuckyMoneyReceive receive : tempReceives) {
                // The first receive by the current user sets selfGetAmmount and ends the loop;
                // with no match the previous value is kept.
                if (receive.userId == BaseApp.getUserId_2()) {
                    selfGetAmmount = receive.receiveAmount;
                    break;
                }
            }
        }

        // Receives are appended, not replaced; with no valid list nothing is added and only the
        // header and footer rows remain.
        if (CheckUtils.checkIfListValid(tempReceives)) {
            receives.addAll(tempReceives);
        }

        // Refreshing also rebinds the header, which is where the totals and wrapper are
        // recomputed.
        lmAdapter.notifyDataSetChanged();
    }

    public void getLmDetailFail(RequestErrorEvent errorEvent) {
        hideMask();
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView mAvatarIv;
        TextView mUserNameTv;
        TextView mLeaveMsgTv;
        TextView mLmPriceTv;
        TextView mPriceSumTv;
        TextView mBalanceTv;
        TextView mPointUnitTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        public void findViews() {
            mAvatarIv = (ImageView) itemView.findViewById(R.id.img_avatar);
            mUserNameTv = (TextView) itemView.findViewById(R.id.txt_user_name);
            mLeaveMsgTv = (TextView) itemView.findViewById(R.id.txt_leave_msg);
            mLmPriceTv = (TextView) itemView.findViewById(R.id.txt_lucky_money_price);
            mPriceSumTv = (TextView) itemView.findViewById(R.id.txt_price_sum);
            mBalanceTv = (TextView) itemView.findViewById(R.id.txt_to_balance);
            mPointUnitTv = (TextView) itemView.findViewById(R.id.point_unit);
        }

        public void bindData(LmDetailHeaderDataWrapper headerDataWrapper) {
            if (headerDataWrapper != null) {
                mPriceSumTv.setText(wrapper.titleString);

                ImageLoaderUtils.loadAvatar(itemView.getContext(), mAvatarIv, headerDataWrapper.avatarUrl, R.drawable.default_avatar);
                mUserNameTv.setText(headerDataWrapper.userName + getString(R.string.lm_append));

                // The amount, balance link and unit appear together only when the user received
                // something; an amount of 0 hides all three.
                mLmPriceTv.setVisibility(selfGetAmmount > 0 ? View.VISIBLE : View.GONE);
                mLmPriceTv.setText(DecimalUtils.parsePrice(selfGetAmmount));

                mBalanceTv.setVisibility(selfGetAmmount > 0 ? View.VISIBLE : View.GONE);

                mPointUnitTv.setVisibility(selfGetAmmount > 0 ? View.VISIBLE : View.GONE);

                mLeaveMsgTv.setText(headerDataWrapper.leaveMsg);

                mBalanceTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentManager.WalletManager.intentToPointBalance(LuckyMoneyDetailActivity.this);
                    }
                });
            }
        }
    }

    public class LmViewHolder extends RecyclerView.ViewHolder {
        ImageView mAvatarIv;
        TextView mUserNameTv;
        TextView mTimeTv;
        TextView mMoneyTv;
        ImageView mIconIv;
        TextView mLuckyMoneyTv;

        public LmViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        public void findViews() {
            mAvatarIv = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
            mUserNameTv = (TextView) itemView.findViewById(R.id.txt_user_name);
            mTimeTv = (TextView) itemView.findViewById(R.id.txt_time);
            mMoneyTv = (TextView) itemView.findViewById(R.id.txt_money);
            mIconIv = (ImageView) itemView.findViewById(R.id.img_icon_money);
            mLuckyMoneyTv = (TextView) itemView.findViewById(R.id.txt_lucky_money);
        }

        public void bindData(MpLuckyMoneyReceive receive) {
            ImageLoaderUtils.loadImage(itemView.getContext(), mAvatarIv, receive.receiverAvatar, R.drawable.default_avatar);

            mUserNameTv.setText(receive.receiverName);

            // The time is shown only when receiveDate is present, otherwise it is cleared.
            if (receive.receiveDate != null) {
                mTimeTv.setText(TimeUtil.parseTimeNormal(receive.receiveDate.getTime()));
            } else {
                mTimeTv.setText("");
            }

            // The badge shows only when isGoodLucky equals "Y" exactly; null or any other value
            // hides it.
            mLuckyMoneyTv.setVisibility("Y".equals(receive.isGoodLucky) ? View.VISIBLE : View.GONE);

            // The formatted amount is followed directly by the unit string from resources.
            mMoneyTv.setText(DecimalUtils.parsePrice(receive.receiveAmount)
                    + itemView.getResources().getString(R.string.base_unit));
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mRecordTv;
        TextView mLmAlertTv;

        FooterViewHolder(View itemView) {
            super(itemView);
            mRecordTv = (TextView) itemView.findViewById(R.id.txt_check_lm_record);
            mRecordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.WalletManager.intentToLmRecord(LuckyMoneyDetailActivity.this);
                }
            });

            mLmAlertTv = (TextView) itemView.findViewById(R.id.txt_lm_alert);
            // Set once when the footer holder is created: the alert shows only when the current
            // user sent this lucky money.
            mLmAlertTv.setVisibility(fromUserId == BaseApp.getUserId_2() ? View.VISIBLE : View.GONE);
        }
    }

    public class LmAdapter extends RecyclerView.Adapter {
        public LayoutInflater inflater;
        /**
         * Header and footer types are chosen by position in getItemViewType; every other row is
         * TYPE_NORMAL.
         */
        public static final int TYPE_HEADER = 1;
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_FOOTER = 2;

        public LmAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View itemView;
            if (viewType == TYPE_HEADER) {
                itemView = inflater.inflate(R.layout.header_lucky_money_detail, parent, false);
                holder = new HeaderViewHolder(itemView);
            } else if (viewType == TYPE_FOOTER) {
                itemView = inflater.inflate(R.layout.footer_lucky_money_detail, parent, false);
                holder = new FooterViewHolder(itemView);
            } else {
                View itemVIew = inflater.inflate(R.layout.item_lucky_money_detail, parent, false);
                holder = new LmViewHolder(itemVIew);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LmViewHolder) {
                LmViewHolder lmHolder = (LmViewHolder) holder;
                // Positions are shifted by one for the header, so position 1 binds
                // receives.get(0).
                MpLuckyMoneyReceive receive = receives.get(position - 1);
                lmHolder.bindData(receive);
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder hvHolder = (HeaderViewHolder) holder;
                // Count and total come from all loaded receives on each bind; e.g. amounts 1.5 and
                // 2.0 give hasTakeCount 2 and hasTakeAmmount 3.5.
                if (lm != null) {
                    long hasTakeCount = receives == null ? 0 : receives.size();
                    double hasTakeAmmount = 0;
                    if (receives != null) {
                        for (MpLuckyMoneyReceive temp : receives) {
                            hasTakeAmmount += temp.receiveAmount;
                        }
                    }
                    wrapper = MwManager.Converter.convertToLmHeaderData(LuckyMoneyDetailActivity.this,
                            lm, fromUserId, leaveMsg, hasTakeAmmount, hasTakeCount);
                    hvHolder.bindData(wrapper);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Two extra rows for header and footer; with no receives there are 2 rows, the header
            // at 0 and the footer at 1.
            return getItemSize() + 2;
        }

        public int getItemSize() {
            return receives.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so the header wins even when it is also the last row.
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }
    }

    private class Controller {
        public void setLmSendUserData() {

        }

        public void setLmGetMoney() {

        }

        public void requestLmDetail(long lmId) {
            // The mask is hidden by getLmDetailSuccess or getLmDetailFail.
            showMask();

            Page page = new Page();
            // A single page of up to 1000 receive records is requested.
            page.setLength(1000);

            // Arguments go as alternating name and value pairs: luckyMoneyId, then page.
            BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS, new Object[]{"luckyMoneyId", lmId, "page", page});
        }

        public void leaveMsg() {

        }
    }


}
