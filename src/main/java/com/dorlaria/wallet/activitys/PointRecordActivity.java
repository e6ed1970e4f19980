/*
 * Lists the user's point transactions page by page inside the BaseRecordActivity screen. Each
 * query sends the user id, any chosen start and end dates and the current page, and picking a date
 * or loading more starts a new query. The success handler reads the page info, which may come as a
 * JSONObject or as a Page, and marks the last page. It then turns each transaction into a Record
 * row with a bracketed type-status label, an amount and a time, and appends that row to the shared
 * records list.
 */
package com.dorlaria.wallet.activitys;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpTransactions;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.wallet.activitys.base.BaseRecordActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PointRecordActivity extends BaseRecordActivity {

    private Controller controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new Controller();
        controller.queryRecord();
    }

    @Override
    protected void registerRequestHandler() {
        //注册请求消息回调
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS, "queryRecordSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS, "queryRechargeFail");
    }

    @Override
    public void onDateChoosed(int year, int month, int day) {
        super.onDateChoosed(year, month, day);
        // The mask is shown here as well, because queryRecord shows it only when the pages helper
        // reports the first page.
        showMask();
        controller.queryRecord();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        controller.queryRecord();
    }

    public void queryRecordSuccess(HashMap<String, Object> params) {
        // Marks the request as finished before anything else, and the failure handler does the
        // same, so the helper is never left waiting.
        pagesHelper.requestFinished();
        hideMask();
        mAdapter.setFooterVisible(false);
        List<MpTransactions> hised = (List<MpTransactions>) params.get("his");
        Object object = params.get("page");
        Page page = null;
        // The page info may arrive as a raw JSONObject, which Gson parses, or as a ready Page; any
        // other type leaves page null, and then the no-more-data flag is left unset.
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            page = new Gson().fromJson(jsonObject.toString(), Page.class);
        } else if (object instanceof Page) {
            page = (Page) params.get("page");
        }
        controller.setPointRecordData(hised, page);
    }

    public void queryRechargeFail(RequestErrorEvent errorEvent) {
        hideMask();
        pagesHelper.requestFinished();
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    /**
     * Matches type and status without regard to case and joins them with "-": ("gift", "complete")
     * gives "礼物-完成", an unknown type passes through as "REFUND-完成", an unknown status leaves a
     * trailing "礼物-", and a null type gives "null-".
     */
    public String buildAppend(String transactionTc, String transctionStatus) {
        String result;

        if ("LUCKYMONEY".equalsIgnoreCase(transactionTc)) {
            result = "红包";
        } else if ("WITHDRAW".equalsIgnoreCase(transactionTc)) {
            result = "提现";
        } else if ("GIFT".equalsIgnoreCase(transactionTc)) {
            result = "礼物";
        } else if ("RECHARGE".equalsIgnoreCase(transactionTc)) {
            result = "充值";
        } else {
            result = transactionTc;
        }
        result += "-";

        if ("PENDING".equalsIgnoreCase(transctionStatus)) {
            result += "等待";
        } else if ("COMPLETE".equalsIgnoreCase(transctionStatus)) {
            result += "完成";
        } else if ("FAIL".equalsIgnoreCase(transctionStatus)) {
            result += "失败";
        } else if ("CANCEL".equalsIgnoreCase(transctionStatus)) {
            result += "取消";
        } else if ("TIMEOUT".equalsIgnoreCase(transctionStatus)) {
            result += "超时";
        }
        return result;
    }

    private class Controller {
        public void queryRecord() {
            // The mask covers only the first page; later pages rely on the list footer, which the
            // success handler hides.
            if (pagesHelper.isFirstPage()) {
                showMask();
            }
            // Marked as started before sending, so that the success or failure handler can mark it
            // finished.
            pagesHelper.requestStarted();
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS, buildRecordRequestData());
        }

        public void setPointRecordData(List<MpTransactions> hised, Page page) {
            // A null page leaves the no-more-data flag as it was.
            if (page != null && page.isLast()) {
                pagesHelper.setNoMoreData(true);
            }

            // An empty or invalid list on a later page changes nothing; only on the first page
            // does it show the no-data image, and this code never hides that image again.
            if (CheckUtils.checkIfListValid(hised)) {
                convertSvrMsgHisToRecord(hised);
            } else if (pagesHelper.isFirstPage()) {
                mNoDataIv.setVisibility(View.VISIBLE);
            }
        }

        public HashMap<String, Object> buildRecordRequestData() {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("userId", BaseApp.getUserId_2());
            // Each date filter is sent only when its calendar has been set, and it uses the text
            // shown in the matching view as the value.
            if (mStartCalendar != null)
                maps.put("fromDate", mStartTv.getText());
            if (mEndCalendar != null)
                maps.put("toDate", mEndTv.getText());
            maps.put("page", pagesHelper.getPage());
            return maps;
        }

        public void convertSvrMsgHisToRecord(List<MpTransactions> hisList) {
            for (MpTransactions his : hisList) {
                Record record = new Record();
                // Builds rows such as "[礼物-完成]" followed by the description; a null
                // transactionDate makes the getTime call on the next line but one throw.
                record.c1 = "[" + buildAppend(his.transactionTypeCode, his.transactionsStatus) + "]" + his.transactionDesc;
                record.c3 = his.attribute5 + getString(R.string.my_point);
                record.c2 = TimeUtil.logTime(his.transactionDate.getTime());
                // Rows are appended to the existing list, so each page adds to the rows already
                // loaded.
                records.add(record);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
