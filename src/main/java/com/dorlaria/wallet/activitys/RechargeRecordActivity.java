/*
 * Lists the user's completed recharge history one page at a time, filtered by the chosen date
 * range. A query can start on create, after a date pick, or on load-more, and each one goes
 * through Controller. Controller builds the request from the date labels and from pagesHelper's
 * current page. The reply reaches queryRechargeSuccess or queryRechargeFail under the names
 * registered in registerRequestHandler. Successful pages become Record rows appended to the
 * inherited records list, and pagesHelper is told when a request starts, when it finishes, and
 * when the last page has been reached.
 */
package com.dorlaria.wallet.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpRechargeHis;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.wallet.activitys.base.BaseRecordActivity;

import java.util.HashMap;
import java.util.List;

public class RechargeRecordActivity extends BaseRecordActivity {
    
    private Controller controller;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new Controller();
        controller.queryRechargeRecord();
    }
    
    @Override
    protected void registerRequestHandler() {
        // These strings name the public methods below that receive the result and the error for
        // the recharge-history request.
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYRECHARGEHIS, "queryRechargeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYRECHARGEHIS, "queryRechargeFail");
    }

    @Override
    public void onDateChoosed(int year, int monthOfYear, int dayOfMonth) {
        super.onDateChoosed(year, monthOfYear, dayOfMonth);
        // A new date range starts a fresh query with the loading mask shown.
        showMask();
        controller.queryRechargeRecord();
    }
    
    @Override
    public void loadMore() {
        super.loadMore();
        controller.queryRechargeRecord();
    }
    
    public void queryRechargeSuccess(HashMap<String, Object> params) {
        // requestFinished runs before the response is checked, so a rejected response still
        // releases pagesHelper for the next request.
        pagesHelper.requestFinished();
        hideMask();
        mAdapter.setFooterVisible(false);
        boolean resultValid = CheckUtils.checkRspIsSuccessAndHandleFail(this, params, R.string.error_query_record);
        if(resultValid) {
            List<MpRechargeHis> hisList = (List<MpRechargeHis>) params.get("his");
            // "his" holds this page's entries and "page" the paging info; a null page is tolerated
            // by setRechargeData.
            Page page = (Page) params.get("page");
            controller.setRechargeData(hisList, page);
        }
    }
    
    public void queryRechargeFail(RequestErrorEvent errorEvent) {
        pagesHelper.requestFinished();
        hideMask();
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }
    
    private class Controller {
        
        public void queryRechargeRecord() {
            // Only the first page covers the screen with the mask; later pages do not show it.
            if (pagesHelper.isFirstPage()) {
                showMask();
            }
            pagesHelper.requestStarted();
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYRECHARGEHIS, buildRechargeRequestData());
        }
        
        public void setRechargeData(List<MpRechargeHis> hisList, Page page) {
            // A null page leaves the no-more-data flag untouched, so loading more stays possible.
            if(page != null) {
                if(page.isLast()) {
                    pagesHelper.setNoMoreData(true);
                }
            }
            if(CheckUtils.checkIfListValid(hisList)) {
                convertRechargeHisToRecord(hisList);
            } else {
                // An empty reply on a later page is silent; only an empty first page shows the
                // no-data image.
                if (pagesHelper.isFirstPage()) {
                    mNoDataIv.setVisibility(View.VISIBLE);
                }
            }
            
        }
        
        public void convertRechargeHisToRecord(List<MpRechargeHis> hisList) {
            for(MpRechargeHis his : hisList) {
                Record record = new Record();
                // Rows are appended to records, never replaced. For example, an entry with type
                // "WX" gets the WeChat label, and any other type than "ALI" or "WX", null
                // included, gets the unknown label.
                if ("ALI".equals(his.rechargeType)) {    //支付宝支付
                    record.c1 = getString(R.string.ali);
                } else if ("WX".equals(his.rechargeType)) {    //微信支付
                    record.c1 = getString(R.string.wechat);
                } else {    //未知支付
                    record.c1 = getString(R.string.unknow);
                }
                // c3 is the formatted amount followed by the points unit text, and c2 is the
                // formatted recharge time.
                record.c3 = DecimalUtils.parsePrice(his.rechargeAmount) + getString(R.string.my_point);
                record.c2 = TimeUtil.logTime(his.rechargeDate.getTime());
                records.add(record);
            }
            mAdapter.notifyDataSetChanged();
        }
        
        public HashMap<String, Object> buildRechargeRequestData() {
            HashMap<String, Object> maps = new HashMap<String, Object>();
            // request body
            maps.put("userId", BaseApp.getUserId_2());
            // Each date bound is sent only when its calendar has been set, and its value is the
            // text shown in the matching label, not the calendar itself.
            if (null != mStartCalendar) {
                maps.put("fromDate", mStartTv.getText());
            }
            if (null != mEndCalendar) {
                maps.put("toDate", mEndTv.getText());
            }
            // Only completed recharges are requested.
            maps.put("status", "COMPLETE");
            maps.put("page", pagesHelper.getPage());
            Log.i("BaseRecordActivity", "request sTime：" + maps.get("fromDate") + " eTime:" + maps.get("toDate"));
            return maps;
        }
    }
}
