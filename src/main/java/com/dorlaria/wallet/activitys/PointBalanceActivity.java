/*
 * Shows the user's point balance as a full-width header above a three-column grid of shortcut
 * tiles, each of which opens another activity. onCreate loads the last cached balance string so
 * the header has a value at once, and onResume sends a fresh balance request whose success handler
 * formats the amount, caches it under the same key and refreshes the adapter. The adapter keeps
 * position 0 for the header and maps every later position, shifted by one, into the tile list from
 * getPointItems, which builds a new list on every call. Request errors go to the shared network
 * check.
 */
package com.dorlaria.wallet.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.PointItem;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyRecordActivity;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.WalletConstants;
import com.dorlaria.widget.CommonDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 积分页面
 */

public class PointBalanceActivity extends BaseActivity {

    public static final String TAG = "PointBalanceActivity";
    private Controller controller;
    private PointItemAdapter mAdapter;
    /**
     * Balance text shown in the header; it starts as the cached value and is replaced after each
     * successful request, and HeaderViewHolder.bindData reads it on every bind.
     */
    private String price;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_balance);
        controller = new Controller();
        // Read before initViews so that the first header bind already has a value to show.
        price = controller.queryPointBalanceLocal();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the balance is requested again after the user
        // comes back from another screen.
        controller.queryPointBalance();
    }

    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 (the header) spans all 3 columns and every tile takes one; with 4
                // tiles this gives a header row, a full row of 3 tiles and a last row holding 1
                // tile.
                return position == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        int space = getResources().getDimensionPixelOffset(R.dimen.divider_dp);
        recyclerView.addItemDecoration(new CommonDecoration(space));
        mAdapter = new PointItemAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerRequestHandler() {
        //注册请求消息回调
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountPointBalanceResult");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountPointBalanceError");
    }

    public void accountPointBalanceResult(HashMap<String, Object> params) {
        // Continues only when the response check passes; otherwise neither the price nor the cache
        // is touched.
        if (CheckUtils.checkRspIsSuccessAndHandleFail(this, params, R.string.error_alert_getuserbalance)) {
            if (params.containsKey("availableAmount")) {
                // Going through toString and then parseDouble accepts either a Number or a numeric
                // string; a non-numeric value throws NumberFormatException.
                String availableAmount = params.get("availableAmount").toString();
                price = DecimalUtils.parsePrice(Double.parseDouble(availableAmount));
                // The header reads the price field when it binds, so a full rebind is what puts
                // the new value on screen.
                mAdapter.notifyDataSetChanged();
                // Cached so that the next onCreate starts from this value instead of the default.
                SharedPreferencesUtils.setString(WalletConstants.SP_PRICE, price);
            } else {
                Toast.makeText(this, getString(R.string.error_alert_getuserbalance) + "- empty params",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void accountPointBalanceError(RequestErrorEvent errorEvent) {
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    //获取功能列表
    public List<PointItem> getPointItems() {
        List<PointItem> items = new ArrayList<>();
        PointItem item1 = new PointItem();
        item1.icon = R.drawable.icon_point_record;
        item1.activity = "com.dorlaria.wallet.activitys.PointRecordActivity";
        item1.name = R.string.point_record;
        PointItem item2 = new PointItem();
        item2.icon = R.drawable.icon_recharge_record;
        item2.activity = "com.dorlaria.wallet.activitys.RechargeRecordActivity";
        item2.name = R.string.recharge_record;
        PointItem item3 = new PointItem();
        item3.icon = R.drawable.icon_get_lm_list;
        // The third and fourth tiles target the same activity and differ only in the value stored
        // under EXTRA_LM_TYPE, which the click handler copies into the intent.
        item3.activity = "com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyRecordActivity";
        item3.name = R.string.get_lm_list;
        item3.params = new HashMap<>();
        item3.params = new HashMap<>();
        item3.params.put(LuckyMoneyRecordActivity.EXTRA_LM_TYPE, LuckyMoneyRecordActivity.TYPE_GET_LM);
        PointItem item4 = new PointItem();
        item4.icon = R.drawable.icon_lm_send_list;
        item4.activity = "com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyRecordActivity";
        item4.name = R.string.send_lm_list;
        item4.params = new HashMap<>();
        item4.params.put(LuckyMoneyRecordActivity.EXTRA_LM_TYPE, LuckyMoneyRecordActivity.TYPE_SEND_LM);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        return items;
    }

    /**
     * Serves one header row followed by one row per tile, so its positions run one past the tile
     * list.
     */
    private class PointItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;

        public PointItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_HEADER) {
                //头部正常高度
                View itemView = inflater.inflate(R.layout.header_point_balance, parent, false);
                holder = new HeaderViewHolder(itemView);
            } else {
                View itemView = inflater.inflate(R.layout.item_grid, parent, false);
                // A tile's height is 30% of the screen width; on a 1080 px wide screen, for
                // example, each tile is 324 px tall.
                itemView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().widthPixels * 0.3);
                holder = new PointItemViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder)
                ((HeaderViewHolder) holder).bindData();
            else {
                PointItemViewHolder pointHolder = (PointItemViewHolder) holder;
                // Undoes the header's offset: position 1 maps to tile 0 and position 4 maps to
                // tile 3.
                int index = position - 1;
                // Fetches the tile only when the shifted index lies within the list's bounds.
                if (CheckUtils.checkIfPositionValidForList(index, getPointItems())) {
                    pointHolder.bindData(getPointItems().get(index));
                }
            }
        }

        public static final int TYPE_HEADER = 1;
        public static final int TYPE_NORMAL = 2;

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            // Tiles plus one header, so the four tiles give a count of 5.
            return getPointItems().size() + 1;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRechargeLayout;
        RelativeLayout mPointLayout;
        RelativeLayout mWithdrawLayout;
        TextView mPriceTv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        public void findViews() {
            mRechargeLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recharge);
            mPointLayout = (RelativeLayout) itemView.findViewById(R.id.layout_point);
            mWithdrawLayout = (RelativeLayout) itemView.findViewById(R.id.layout_withdraw);
            mPriceTv = (TextView) itemView.findViewById(R.id.txt_price);
            itemView.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }

        /**
         * Sets the click listeners again on every bind and copies in the current price field.
         */
        void bindData() {
            mRechargeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.WalletManager.intentToRecharge(PointBalanceActivity.this);
                }
            });
            mWithdrawLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.WalletManager.intentToWithdraw(PointBalanceActivity.this);
                }
            });
            mPriceTv.setText(price);
        }
    }

    private class PointItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mPointIv;
        TextView mNameTv;
        ImageView mRightIv;

        PointItemViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        public void findViews() {
            mPointIv = (ImageView) itemView.findViewById(R.id.img_gift);
            mNameTv = (TextView) itemView.findViewById(R.id.txt_gift);
            mRightIv = (ImageView) itemView.findViewById(R.id.image_right_line);
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        void bindData(final PointItem item) {
            // A null item leaves the view as it was, with no new text, icon or listener.
            if (item != null) {
                mNameTv.setText(item.name);
                mPointIv.setImageResource(item.icon);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Map<String, Object> params = item.params;
                        // Only values that are Integer are copied into the intent as extras;
                        // values of any other type are skipped without notice.
                        if (null != params && !params.isEmpty()) {
                            Set<String> keys = params.keySet();
                            Iterator<String> iterator = keys.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                Object value = params.get(key);
                                if (value instanceof Integer) {
                                    intent.putExtra(key, ((Integer) value).intValue());
                                }
                            }
                        }
                        // Resolves the target by its class name string within this app's context.
                        intent.setClassName(PointBalanceActivity.this, item.activity);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private class Controller {

        public void queryPointBalance() {
            // The Object array lists each parameter name followed by its value; here that is just
            // the user id.
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,
                    new Object[]{"userId", BaseApp.getUserId_2()});
        }

        public String queryPointBalanceLocal() {

            // Falls back to "0" when nothing has been cached yet.
            String price = SharedPreferencesUtils.getString(WalletConstants.SP_PRICE, "0");

            return price;
        }
    }
}
