/*
 * Shows the current user's received or sent lucky-money records as a paged list with a summary
 * header. onCreate reads the record type from the intent, and the Controller sends the paged
 * request for that type. registerRequestHandler maps each request's completion and error to a
 * method named by string. On the first page, the success handlers fill a HeaderDataHolder with
 * totals, then turn each item into a Record row appended to the inherited records list.
 * recordType, dataHolder and the inherited pagesHelper are shared state, and a reply whose type no
 * longer matches recordType is dropped after the loading state is reset.
 */
package com.dorlaria.lmgift.luckymoney.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.plugin.beans.gen.MpLuckyMoneyReceive;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.activitys.base.BaseRecordActivity;
import com.dorlaria.wallet.activitys.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class LuckyMoneyRecordActivity extends BaseRecordActivity {
    public static final String TAG = "LuckyMoneyRecordActivity";
    /**
     * Intent extra holding TYPE_GET_LM or TYPE_SEND_LM; when absent, initData falls back to
     * TYPE_GET_LM.
     */
    public static final String EXTRA_LM_TYPE = "extra_lm_type";
    public static final int TYPE_GET_LM = 1;
    public static final int TYPE_SEND_LM = 2;

    private Controller controller;
    /**
     * Decides which request is sent, which reply is accepted and which header layout is bound.
     */
    private int recordType = TYPE_GET_LM;
    /**
     * Header totals; its fields read 0 until a first-page reply arrives, and it is replaced on
     * each first page and on each type switch.
     */
    private HeaderDataHolder dataHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the title choice and getRecord, since it sets recordType and creates the
        // controller.
        initData();
        dataHolder = new HeaderDataHolder();

        mAdapter.setHeaderVisible(false);
        // Any other intent value leaves the title unset, and getRecord then sends no request.
        if (TYPE_GET_LM == recordType) {
            createCenterTitle("收到的红包");
        } else if (TYPE_SEND_LM == recordType) {
            createCenterTitle("发出的红包");
        }

        controller.getRecord();
    }

    @Override
    public void loadMore() {
        // Runs the base step first, then requests pagesHelper's current page for whichever type is
        // active.
        super.loadMore();
        controller.getRecord();
    }

    public void initData() {
        recordType = getIntent().getIntExtra(EXTRA_LM_TYPE, TYPE_GET_LM);
        controller = new Controller();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_record) {
            // Item 0 switches to received records and item 1 to sent ones.
            AlertUtils.alertItemsDialog(this, new String[]{"我收到的红包", "我发出的红包"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cached pages and header totals are cleared first, so the list and header
                    // start empty for the new type. The request then goes straight to the
                    // Controller's send method, skipping getRecord's mask and requestStarted
                    // steps.
                    clearPagesCache();
                    dataHolder = new HeaderDataHolder();
                    switch (which) {
                        case 0:
                            recordType = TYPE_GET_LM;
                            controller.getGetRecord();
                            createCenterTitle("收到的红包");
                            break;
                        case 1:
                            recordType = TYPE_SEND_LM;
                            controller.getSendRecord();
                            createCenterTitle("发出的红包");
                            break;
                    }

                }
            });

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void registerRequestHandler() {
        // Both record queries share getLmRecordFail for errors.
        requestCompleteListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY, "getLmSendRecordSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY, "getLmRecordFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY, "getLmReceiveRecordSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY, "getLmRecordFail");
    }

    public void getLmSendRecordSuccess(HashMap<String, Object> params) {
        // Paging state, footer and mask are reset before the type check, so a reply for the other
        // type still ends the loading state.
        pagesHelper.requestFinished();
        mAdapter.setFooterVisible(false);
        hideMask();
        // A sent-records reply that arrives after the user switched to received records is
        // discarded here.
        if (recordType != TYPE_SEND_LM) {
            return;
        }
        List<MpLuckyMoney> lmList = (List<MpLuckyMoney>) params.get("luckyMoney");
        if (pagesHelper.isFirstPage()) {
            // Read as Number, so both Integer and Long work; a missing value throws here, because
            // this handler has no catch.
            int totalLmCount = ((Number) params.get("totalCount")).intValue();
            double totalAmount = 0;
            // The amount may arrive as Double or Integer, for example Integer 50 becomes 50.0. Any
            // other type leaves the total at 0.
            Object totalObj = params.get("totalAmount");
            if (totalObj instanceof Double) {
                totalAmount = (double) totalObj;
            } else if (totalObj instanceof Integer) {
                int totalInt = (int) totalObj;
                totalAmount = (totalInt * 1.00);
            }
            // Totals are replaced only on the first page; later pages keep the header as it is.
            dataHolder = new HeaderDataHolder();
            dataHolder.totalAmount = totalAmount;
            dataHolder.totalLmCount = totalLmCount;
            mAdapter.notifyDataSetChanged();
        }

        Page page = (Page) params.get("page");
        // A null page never sets noMoreData, so further loadMore calls keep requesting.
        controller.setSendRecordData(lmList, page);
    }

    public void getLmReceiveRecordSuccess(HashMap<String, Object> params) {
        pagesHelper.requestFinished();
        mAdapter.setFooterVisible(false);
        hideMask();
        if (recordType != TYPE_GET_LM) {
            return;
        }
        List<MpLuckyMoneyReceive> receives = (List<MpLuckyMoneyReceive>) params.get("luckyMoney");
        // A missing or mistyped header field is caught and printed here. The old dataHolder then
        // stays, because the new one is built only after all three values parse, and the rows
        // below are still added.
        try {
            if (pagesHelper.isFirstPage()) {
                int totalLmCount = ((Number) params.get("totalCount")).intValue();
                // Count of times the user had the best luck, shown in the received-records header.
                int luckyKing = ((Number) params.get("goodLuckyCount")).intValue();
                double totalAmount = 0;
                Object totalObj = params.get("totalAmount");
                if (totalObj instanceof Double) {
                    totalAmount = (double) totalObj;
                } else if (totalObj instanceof Integer) {
                    int totalInt = (int) totalObj;
                    totalAmount = totalInt;
                }
                dataHolder = new HeaderDataHolder();
                dataHolder.totalLmCount = totalLmCount;
                dataHolder.luckyKing = luckyKing;
                dataHolder.totalAmount = totalAmount;
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Page page = (Page) params.get("page");
        controller.setGetRecordData(receives, page);
    }

    public void getLmRecordFail(RequestErrorEvent errorEvent) {
        // Footer visibility is left as it is, and the error event is passed to RequestNetChecker
        // for handling.
        pagesHelper.requestFinished();
        hideMask();
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    @Override
    public boolean hasCustomHeaderViewHolder() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = inflater.inflate(R.layout.header_lm_record, parent, false);
        return new LmHeaderViewHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        LmHeaderViewHolder lmHolder = (LmHeaderViewHolder) holder;
        if (recordType == TYPE_GET_LM) {
            // recordType picks the layout, and an unknown type leaves the header as last bound.
            controller.bindMyGetHeaderViewHolder(lmHolder, dataHolder.totalAmount, dataHolder.totalLmCount, dataHolder.luckyKing);
        } else if (recordType == TYPE_SEND_LM) {
            controller.bindMySendHeaderViewHolder(lmHolder, dataHolder.totalAmount, dataHolder.totalLmCount);
        }
    }

    /**
     * Groups request building and row conversion. It works directly on the activity's pagesHelper,
     * records and mAdapter.
     */
    private class Controller {

        private void bindMySendHeaderViewHolder(LmHeaderViewHolder holder, double totalPoint, int lmNumber) {
            // Avatar and name come from saved preferences, not from the reply, with an empty
            // default when nothing is stored.
            ImageLoaderUtils.loadAvatar(LuckyMoneyRecordActivity.this, holder.mAvatarIv, SharedPreferencesUtils.getString("LAST_USER_AVATAR", ""), R.drawable.default_avatar);
            String account = SharedPreferencesUtils.getString("LAST_USER_NAME", "");
            holder.mUserReceiveTv.setText(getString(R.string.total_send, account));
            holder.mTotalPointTv.setText(DecimalUtils.parsePrice(totalPoint));
            holder.mSendNumberTv.setText(getString(R.string.total_send_number, lmNumber + ""));

            // Both binders set all three visibilities, because the same holder is rebound when the
            // user switches type. The sent header shows only the sent-count line.
            holder.mLmReceiveLayout.setVisibility(View.GONE);
            holder.mLmLuckyLayout.setVisibility(View.GONE);
            holder.mSendNumberTv.setVisibility(View.VISIBLE);
        }

        private void bindMyGetHeaderViewHolder(LmHeaderViewHolder holder, double totalPoint, int lmNumber, int goodlucky) {
            ImageLoaderUtils.loadAvatar(LuckyMoneyRecordActivity.this, holder.mAvatarIv, SharedPreferencesUtils.getString("LAST_USER_AVATAR", ""), R.drawable.default_avatar);
            String account = SharedPreferencesUtils.getString("LAST_USER_NAME", "");
            holder.mUserReceiveTv.setText(getString(R.string.total_receive, account));
            holder.mTotalPointTv.setText(DecimalUtils.parsePrice(totalPoint));
            holder.mLmNumberMainTv.setText(String.valueOf(lmNumber));
            holder.mLmLuckyMainTv.setText(String.valueOf(goodlucky));

            holder.mLmReceiveLayout.setVisibility(View.VISIBLE);
            holder.mLmLuckyLayout.setVisibility(View.VISIBLE);
            holder.mSendNumberTv.setVisibility(View.GONE);
        }

        private void getRecord() {
            // The mask is shown only for the first page; later pages rely on the list footer.
            if (pagesHelper.isFirstPage())
                showMask();
            pagesHelper.requestStarted();
            if (recordType == TYPE_GET_LM) {
                controller.getGetRecord();
            } else if (recordType == TYPE_SEND_LM) {
                controller.getSendRecord();
            }
        }

        private void getSendRecord() {
            HashMap<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", BaseApp.getUserId_2());
            maps.put("page", pagesHelper.getPage());
            // Period is the current year, so only this year's records are queried.
            maps.put("period", TimeUtil.getCurrentYear());
            BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY, maps);
        }

        private void getGetRecord() {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userId", BaseApp.getUserId_2());
            params.put("page", pagesHelper.getPage());
            params.put("period", TimeUtil.getCurrentYear());
            BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY, params);
        }

        private void setSendRecordData(List<MpLuckyMoney> lmList, Page page) {
            // The last page still has its rows appended; noMoreData only stops further paging.
            if (page != null && page.isLast()) {
                pagesHelper.setNoMoreData(true);
            }
            // Lists that fail CheckUtils.checkIfListValid add no rows and trigger no refresh.
            if (CheckUtils.checkIfListValid(lmList)) {
                convertSendRecord(lmList);
            }
        }

        void setGetRecordData(List<MpLuckyMoneyReceive> receives, Page page) {
            if (page != null && page.isLast()) {
                pagesHelper.setNoMoreData(true);
            }
            if (CheckUtils.checkIfListValid(receives)) {
                convertGetRecord(receives);
            }
        }

        void convertSendRecord(List<MpLuckyMoney> lmList) {
            for (MpLuckyMoney moneyMap : lmList) {
                Record record = new Record();
                // Only the exact value "RANDOM" gets the random label; any other type, including
                // null, gets the normal one.
                record.c1 = getString("RANDOM".equals(moneyMap.moneyType) ? R.string.random_lm : R.string.normal_lm);//红包类型
                // A null creationDate would throw here and stop the rest of the batch.
                record.c2 = "" + TimeUtil.logTime(moneyMap.creationDate.getTime());//发送时间
                record.c3 = DecimalUtils.parsePrice(moneyMap.totalAmount) + getString(R.string.base_unit);// 发送金额(含单位)
                record.c4 = "" + moneyMap.totalCount;// 发送包数
                records.add(record);
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Received rows fill c1 to c3 only; c4 stays unset.
         */
        void convertGetRecord(List<MpLuckyMoneyReceive> receives) {
            for (MpLuckyMoneyReceive receive : receives) {
                Record record = new Record();
                record.c1 = receive.fromUserName;// 发送人
                record.c2 = "" + TimeUtil.logTime(receive.receiveDate.getTime());// 接收时间
                record.c3 = DecimalUtils.parsePrice(receive.receiveAmount) + getString(R.string.base_unit);// 接收金额(含单位)
                records.add(record);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fields start at 0. luckyKing is set only from received-record replies.
     */
    private class HeaderDataHolder {
        double totalAmount; //总金额
        int totalLmCount; //总次数
        int luckyKing; //手气最佳
    }


    /**
     * Caches the views of the header_lm_record layout so binding needs no lookups.
     */
    public class LmHeaderViewHolder extends BaseViewHolder {
        ImageView mAvatarIv; //头像
        TextView mUserReceiveTv; //收到的红包
        TextView mTotalPointTv; //累计总金额
        LinearLayout mLmReceiveLayout; //个数&手气汇总
        TextView mLmNumberMainTv; //个数
        TextView mLmNumberSubTv; //个数的说明
        LinearLayout mLmLuckyLayout; //手气类型的统计
        TextView mLmLuckyMainTv;//手气的次数
        TextView mLmLuckySubTv;//手气的说明
        TextView mSendNumberTv;// 发出的红包个数

        LmHeaderViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        /**
         * Looked up once per holder. The two sub text views are found but never written in this
         * class.
         */
        void findViews() {
            mAvatarIv = (ImageView) findViewById(R.id.img_avatar);
            mUserReceiveTv = (TextView) findViewById(R.id.txt_name_receive);
            mTotalPointTv = (TextView) findViewById(R.id.txt_total_point);
            mSendNumberTv = (TextView) findViewById(R.id.txt_send_number);

            mLmReceiveLayout = (LinearLayout) findViewById(R.id.linear_lm_receive_number);
            mLmLuckyLayout = (LinearLayout) findViewById(R.id.linear_lm_lucky);

            mLmLuckyMainTv = (TextView) findViewById(R.id.txt_lucky_main);
            mLmLuckySubTv = (TextView) findViewById(R.id.txt_lucky_sub);
            mLmNumberMainTv = (TextView) findViewById(R.id.txt_lm_number_main);
            mLmNumberSubTv = (TextView) findViewById(R.id.txt_lm_number_sub);
        }
    }


}
