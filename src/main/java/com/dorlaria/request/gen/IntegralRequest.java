/*
 * Wraps a set of server operations for balances, recharges, withdrawals, gifts and charge rates.
 * Each operation has three public overloads of one name and a private parser. A call checks
 * connectivity, turns the caller's map into JSON with Gson, and sends it to a fixed path under
 * UrlConstants.MP_HOST through RequestUtils.syncRest. It then hands the returned JSONObject to the
 * matching afterRequest parser. Results never come back as return values: they reach callers as
 * RequestErrorEvent or RequestCompleteEvent on the default EventBus, tagged with the caller's what
 * code and requestFlag, or through RequestUtils.handleException4Request. Three parsers also push a
 * decoded record, with a numeric code, to a database handler before posting.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpGifts;
import com.dorlaria.beans.gen.MpGiftsSendHis;
import com.dorlaria.beans.gen.MpRechargeHis;
import com.dorlaria.beans.gen.MpTransactions;
import com.dorlaria.beans.gen.MpWithdrawHis;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integral服务
 */
public class IntegralRequest {
    
    /**
     * 查询充值记录
     */
    public static void queryRechargeHis(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Checked before anything else, so an offline device never reaches URL building or
        // serialization. The check reads the application context from the BaseApp singleton.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            // With no network the caller gets a RequestErrorEvent carrying a Volley
            // NoConnectionError and the same what and requestFlag it passed.
            EventBus.getDefault().post(event);
            // Returning here skips the request entirely, so no RequestCompleteEvent follows for
            // this call.
            return;
        }
        // The endpoint is MP_HOST plus a fixed service name. Changing this suffix changes which
        // server operation runs, while the parser stays the same.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.recharge.queryRechargeHis.biz.ext";
        // The date pattern matters only if the map holds Date values. Gson writes them as strings
        // in year-month-day hour:minute:second form, so the server must accept that layout.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Round-trips the map through Gson text into an org.json object because syncRest takes a
        // JSONObject. A null param serializes to the text null, which the JSONObject constructor
        // rejects. That JSONException escapes to the caller, because this overload has no try
        // block.
        JSONObject object = new JSONObject(gson.toJson(param));
        // Delegates to the four-argument overload. That overload is also public, so a caller can
        // reuse the same parsing against a different path.
        queryRechargeHis(what, requestFlag, vUrl, object);
    }
    
    /**
     * 查询充值记录
     */
    public static void queryRechargeHis(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Fixes the what code to 483. Subscribers tell this response apart by that number unless
        // the caller picks its own code through the three-argument form.
        queryRechargeHis(483, requestFlag, param);
    }
    
    public static void queryRechargeHis(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            // syncRest returns the parsed response. When it returns null, nothing is parsed and
            // this method posts no event.
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestqueryRechargeHis(what, requestFlag, json);
            }
        } catch (Exception e) {
            // The try also covers the parser call. A response whose fields have the wrong JSON
            // type, such as a his value that is not an array, lands here, and no complete event is
            // posted because posting is the parser's last step.
            e.printStackTrace();
            // Passes on the caller's what and requestFlag, with null in the third slot, so the
            // failure stays tied to the original call.
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Turns the raw response into a map of typed values and posts it as the event's response. A
     * key is copied only when the server sent it with a non-null value, so subscribers must expect
     * missing keys rather than nulls. For example, a reply holding only his and totalAmount yields
     * a two-entry map.
     */
    private static void afterRequestqueryRechargeHis(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The map is attached before it is filled. This works because the event holds the same map
        // object, and nothing is posted until the end.
        event.response = params;
        
        // isNull is true both for a missing key and for an explicit JSON null, so this guard
        // admits only keys that carry a real value.
        if (json.has("page") && !json.isNull("page") && json.get("page") != null) {
            JSONObject obj = json.getJSONObject("page");
            // Here page is decoded into the Page bean, so subscribers cast the value to Page for
            // this what code.
            Page page = gson.fromJson(obj.toString(), Page.class);
            params.put("page", page);
        }
        if (json.has("his") && !json.isNull("his") && json.get("his") != null) {
            JSONArray rechargeHisJsonArray = json.getJSONArray("his");
            // The anonymous TypeToken subclass keeps the element type List<MpRechargeHis> past
            // erasure, so Gson builds MpRechargeHis instances instead of generic maps. An empty
            // array yields an empty list, not a missing key.
            List<MpRechargeHis> rechargeHisList = gson.fromJson(rechargeHisJsonArray.toString(), new TypeToken<List<MpRechargeHis>>() {}.getType());
            params.put("his", rechargeHisList);
        }
        if (json.has("totalAmount") && !json.isNull("totalAmount") && json.get("totalAmount") != null) {
            // Amounts are stored as boxed Double. getDouble also accepts a numeric string and
            // throws JSONException for a value that cannot be read as a number, which ends in the
            // caller's catch.
            params.put("totalAmount", json.getDouble("totalAmount"));
        }
        if (json.has("pendingAmount") && !json.isNull("pendingAmount") && json.get("pendingAmount") != null) {
            params.put("pendingAmount", json.getDouble("pendingAmount"));
        }
        if (json.has("failAmount") && !json.isNull("failAmount") && json.get("failAmount") != null) {
            params.put("failAmount", json.getDouble("failAmount"));
        }
        // errCode and errMsg are passed through as strings without being inspected. A failed
        // operation still arrives as a RequestCompleteEvent, and the subscriber must check errCode
        // itself.
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        
        // Posting last means subscribers see the finished map. EventBus delivers it according to
        // each subscriber's thread mode.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 创建充值定单
     */
    public static void createRechargeOrder(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // If offline, no order is requested; an error event with the caller's what and requestFlag
        // is posted instead.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Service that creates the order. The map is sent unchanged, so every field the server
        // reads must already be in param.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.recharge.createRechargeOrder.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        createRechargeOrder(what, requestFlag, vUrl, object);
    }
    
    /**
     * 创建充值定单
     */
    public static void createRechargeOrder(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 484 for order creation.
        createRechargeOrder(484, requestFlag, param);
    }
    
    public static void createRechargeOrder(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            // Only a non-null response reaches the parser, which is where the created order is
            // handed to DBSyncHandler.
            if (json != null) {
                afterRequestcreateRechargeOrder(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Copies errCode, errMsg, the created order and an untyped data value.
     */
    private static void afterRequestcreateRechargeOrder(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        // The value under recharge is decoded as a single MpRechargeHis object, not a list.
        if (json.has("recharge") && !json.isNull("recharge") && json.get("recharge") != null) {
            JSONObject obj = json.getJSONObject("recharge");
            MpRechargeHis recharge = gson.fromJson(obj.toString(), MpRechargeHis.class);
            // The push happens before the event is posted, so the record is already handed to
            // DBSyncHandler under code 8 when subscribers run. setRechargeOrderStatus pushes its
            // MpRechargeHis with the same code through BaseApp's handler queue.
            DBSyncHandler.push(8, recharge);
            params.put("recharge", recharge);
        }
        if (json.has("data") && !json.isNull("data") && json.get("data") != null) {
            // data is stored as whatever org.json produced (JSONObject, JSONArray, String, Number
            // or Boolean) with no Gson conversion. Subscribers must check its type before casting.
            params.put("data", json.get("data"));
        }
        
        // Posted after the database push, so both happen for every parsed response that has a
        // recharge object.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 合计充值金额
     */
    public static void sumRechargeAmount(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Totals service for recharges. The reply carries only sums and error fields.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.recharge.sumRechargeAmount.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        sumRechargeAmount(what, requestFlag, vUrl, object);
    }
    
    /**
     * 合计充值金额
     */
    public static void sumRechargeAmount(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 485.
        sumRechargeAmount(485, requestFlag, param);
    }
    
    public static void sumRechargeAmount(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestsumRechargeAmount(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Copies up to five keys: errCode, errMsg and three Double totals. No bean is decoded here.
     */
    private static void afterRequestsumRechargeAmount(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        // A total sent as 0 is kept as 0.0, while one sent as JSON null is left out of the map
        // entirely.
        if (json.has("totalAmount") && !json.isNull("totalAmount") && json.get("totalAmount") != null) {
            params.put("totalAmount", json.getDouble("totalAmount"));
        }
        if (json.has("failAmount") && !json.isNull("failAmount") && json.get("failAmount") != null) {
            params.put("failAmount", json.getDouble("failAmount"));
        }
        if (json.has("pendingAmount") && !json.isNull("pendingAmount") && json.get("pendingAmount") != null) {
            params.put("pendingAmount", json.getDouble("pendingAmount"));
        }
        
        // The subscriber receives at most five entries; an empty map means the server sent none of
        // these keys.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 微信直接申请提现
     */
    public static void wChatDirectWithdraw(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Offline short-circuit; no withdrawal request leaves the device.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Service path for the withdrawal request. The map supplies every field the server reads.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.withdraw.wChatDirectWithdraw.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        wChatDirectWithdraw(what, requestFlag, vUrl, object);
    }
    
    /**
     * 微信直接申请提现
     */
    public static void wChatDirectWithdraw(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 488.
        wChatDirectWithdraw(488, requestFlag, param);
    }
    
    /**
     * Nothing checked escapes the try below, so this body never actually throws the declared
     * JSONException.
     */
    public static void wChatDirectWithdraw(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestwChatDirectWithdraw(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Withdraw responses are decoded but, unlike recharge orders, not pushed to any database
     * handler.
     */
    private static void afterRequestwChatDirectWithdraw(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        if (json.has("withdraw") && !json.isNull("withdraw") && json.get("withdraw") != null) {
            JSONObject obj = json.getJSONObject("withdraw");
            // Becomes one MpWithdrawHis. Date fields are parsed with this Gson's pattern; a date
            // in another layout makes fromJson throw, and the caller's catch reports it.
            MpWithdrawHis withdraw = gson.fromJson(obj.toString(), MpWithdrawHis.class);
            params.put("withdraw", withdraw);
        }
        
        // Posted even when only errCode and errMsg were present and no withdraw object came back.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 取消提现
     */
    public static void cancelWithdraw(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Service path for cancelling a withdrawal; the record to cancel is identified only by
        // what param holds.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.withdraw.cancelWithdraw.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        cancelWithdraw(what, requestFlag, vUrl, object);
    }
    
    /**
     * 取消提现
     */
    public static void cancelWithdraw(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 490.
        cancelWithdraw(490, requestFlag, param);
    }
    
    public static void cancelWithdraw(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestcancelWithdraw(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Only errCode and errMsg are copied. A response with neither key posts an event with an empty
     * map.
     */
    private static void afterRequestcancelWithdraw(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        
        // Subscribers tell success from failure here only through errCode.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 获取用户余额
     */
    public static void getUserBalance(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Balance service path; no paging or bean decoding is involved.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.transaction.getUserBalance.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        getUserBalance(what, requestFlag, vUrl, object);
    }
    
    /**
     * 获取用户余额
     */
    public static void getUserBalance(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 492.
        getUserBalance(492, requestFlag, param);
    }
    
    public static void getUserBalance(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestgetUserBalance(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Copies seven balance figures as Doubles plus errCode. errMsg is not copied by this parser,
     * so a subscriber reading a failure has only the code.
     */
    private static void afterRequestgetUserBalance(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        // Each figure is stored as sent. The parser does not check, for example, that
        // totalIncoming 100.0 minus totalExpend 40.0 equals availableAmount.
        if (json.has("totalIncoming") && !json.isNull("totalIncoming") && json.get("totalIncoming") != null) {
            params.put("totalIncoming", json.getDouble("totalIncoming"));
        }
        if (json.has("totalExpend") && !json.isNull("totalExpend") && json.get("totalExpend") != null) {
            params.put("totalExpend", json.getDouble("totalExpend"));
        }
        if (json.has("availableAmount") && !json.isNull("availableAmount") && json.get("availableAmount") != null) {
            params.put("availableAmount", json.getDouble("availableAmount"));
        }
        if (json.has("pendingIncoming") && !json.isNull("pendingIncoming") && json.get("pendingIncoming") != null) {
            params.put("pendingIncoming", json.getDouble("pendingIncoming"));
        }
        if (json.has("pendingExpend") && !json.isNull("pendingExpend") && json.get("pendingExpend") != null) {
            params.put("pendingExpend", json.getDouble("pendingExpend"));
        }
        if (json.has("totalWithdraw") && !json.isNull("totalWithdraw") && json.get("totalWithdraw") != null) {
            params.put("totalWithdraw", json.getDouble("totalWithdraw"));
        }
        if (json.has("totalRecharge") && !json.isNull("totalRecharge") && json.get("totalRecharge") != null) {
            params.put("totalRecharge", json.getDouble("totalRecharge"));
        }
        // The only error field read for this operation.
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        
        EventBus.getDefault().post(event);
    }
    
    /**
     * 查询交易记录
     */
    public static void queryTransactionHis(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Transaction history service path; paging input, if any, travels inside param.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.transaction.queryTransactionHis.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        queryTransactionHis(what, requestFlag, vUrl, object);
    }
    
    /**
     * 查询交易记录
     */
    public static void queryTransactionHis(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 493.
        queryTransactionHis(493, requestFlag, param);
    }
    
    public static void queryTransactionHis(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestqueryTransactionHis(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Copies no errCode or errMsg, so a server error shows only as missing data keys.
     */
    private static void afterRequestqueryTransactionHis(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("page") && !json.isNull("page") && json.get("page") != null) {
            // Unlike queryRechargeHis and queryWithdrawHis, page is stored as the raw org.json
            // value, normally a JSONObject, not a Page bean. Casting it to Page throws
            // ClassCastException.
            params.put("page", json.get("page"));
        }
        if (json.has("his") && !json.isNull("his") && json.get("his") != null) {
            JSONArray transactionHisJsonArray = json.getJSONArray("his");
            // his becomes a List<MpTransactions>. The same key holds lists of other bean types in
            // the recharge and withdraw queries, so the what code decides the element type.
            List<MpTransactions> transactionHisList = gson.fromJson(transactionHisJsonArray.toString(), new TypeToken<List<MpTransactions>>() {}.getType());
            params.put("his", transactionHisList);
        }
        // The seven totals use the same keys as getUserBalance, so one subscriber can read both
        // responses with the same lookups.
        if (json.has("totalIncoming") && !json.isNull("totalIncoming") && json.get("totalIncoming") != null) {
            params.put("totalIncoming", json.getDouble("totalIncoming"));
        }
        if (json.has("totalExpend") && !json.isNull("totalExpend") && json.get("totalExpend") != null) {
            params.put("totalExpend", json.getDouble("totalExpend"));
        }
        if (json.has("availableAmount") && !json.isNull("availableAmount") && json.get("availableAmount") != null) {
            params.put("availableAmount", json.getDouble("availableAmount"));
        }
        if (json.has("pendingIncoming") && !json.isNull("pendingIncoming") && json.get("pendingIncoming") != null) {
            params.put("pendingIncoming", json.getDouble("pendingIncoming"));
        }
        if (json.has("pendingExpend") && !json.isNull("pendingExpend") && json.get("pendingExpend") != null) {
            params.put("pendingExpend", json.getDouble("pendingExpend"));
        }
        if (json.has("totalWithdraw") && !json.isNull("totalWithdraw") && json.get("totalWithdraw") != null) {
            params.put("totalWithdraw", json.getDouble("totalWithdraw"));
        }
        if (json.has("totalRecharge") && !json.isNull("totalRecharge") && json.get("totalRecharge") != null) {
            params.put("totalRecharge", json.getDouble("totalRecharge"));
        }
        
        // The event carries the list and totals together in one map.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 查询提现记录
     */
    public static void queryWithdrawHis(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Withdrawal history service path.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.withdraw.queryWithdrawHis.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        queryWithdrawHis(what, requestFlag, vUrl, object);
    }
    
    /**
     * 查询提现记录
     */
    public static void queryWithdrawHis(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 487.
        queryWithdrawHis(487, requestFlag, param);
    }
    
    public static void queryWithdrawHis(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestqueryWithdrawHis(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Same response layout as queryRechargeHis, with his decoded to MpWithdrawHis records.
     */
    private static void afterRequestqueryWithdrawHis(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("page") && !json.isNull("page") && json.get("page") != null) {
            JSONObject obj = json.getJSONObject("page");
            // page becomes a Page bean here, matching queryRechargeHis but not
            // queryTransactionHis.
            Page page = gson.fromJson(obj.toString(), Page.class);
            params.put("page", page);
        }
        if (json.has("his") && !json.isNull("his") && json.get("his") != null) {
            JSONArray withdrawHisJsonArray = json.getJSONArray("his");
            // The TypeToken fixes the element type to MpWithdrawHis; a his value that is not an
            // array throws, and the caller's catch reports it.
            List<MpWithdrawHis> withdrawHisList = gson.fromJson(withdrawHisJsonArray.toString(), new TypeToken<List<MpWithdrawHis>>() {}.getType());
            params.put("his", withdrawHisList);
        }
        if (json.has("totalAmount") && !json.isNull("totalAmount") && json.get("totalAmount") != null) {
            params.put("totalAmount", json.getDouble("totalAmount"));
        }
        if (json.has("pendingAmount") && !json.isNull("pendingAmount") && json.get("pendingAmount") != null) {
            params.put("pendingAmount", json.getDouble("pendingAmount"));
        }
        if (json.has("failAmount") && !json.isNull("failAmount") && json.get("failAmount") != null) {
            params.put("failAmount", json.getDouble("failAmount"));
        }
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        
        // Posted with whatever subset of the eight keys the server supplied.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 获取礼物
     */
    public static void queryGifts(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Gift list service path.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.gift.queryGifts.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        queryGifts(what, requestFlag, vUrl, object);
    }
    
    /**
     * 获取礼物
     */
    public static void queryGifts(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 521.
        queryGifts(521, requestFlag, param);
    }
    
    public static void queryGifts(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestqueryGifts(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Decodes gifts into a List<MpGifts>. A missing or null gifts key leaves the map without it,
     * which differs from an empty list.
     */
    private static void afterRequestqueryGifts(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("gifts") && !json.isNull("gifts") && json.get("gifts") != null) {
            JSONArray giftsJsonArray = json.getJSONArray("gifts");
            // Each array element becomes one MpGifts through Gson, with dates read in this Gson's
            // pattern.
            List<MpGifts> gifts = gson.fromJson(giftsJsonArray.toString(), new TypeToken<List<MpGifts>>() {}.getType());
            params.put("gifts", gifts);
        }
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        
        // Error fields sit beside the list, so a subscriber may receive both.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 发送礼物
     */
    public static void sendGift(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Gift sending service path.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.gift.sendGift.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        sendGift(what, requestFlag, vUrl, object);
    }
    
    /**
     * 发送礼物
     */
    public static void sendGift(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 522.
        sendGift(522, requestFlag, param);
    }
    
    public static void sendGift(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestsendGift(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Copies errCode, errMsg and the send record, and queues the record before posting.
     */
    private static void afterRequestsendGift(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        if (json.has("his") && !json.isNull("his") && json.get("his") != null) {
            // Here his is one object decoded as MpGiftsSendHis, not a list as in the history
            // queries. getJSONObject throws if the server sends an array under this key.
            JSONObject obj = json.getJSONObject("his");
            MpGiftsSendHis his = gson.fromJson(obj.toString(), MpGiftsSendHis.class);
            // Handed to the application's DB handler queue with code 1 before the event is posted,
            // whether or not any subscriber is registered.
            BaseApp.getInstance().getDbHandlerQueue().push(1, his);
            params.put("his", his);
        }
        
        // The map's his value is the same MpGiftsSendHis instance that was pushed to the queue.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 设置充值定单状态
     */
    public static void setRechargeOrderStatus(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Service path for updating a recharge order's status.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.recharge.setRechargeOrderStatus.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        setRechargeOrderStatus(what, requestFlag, vUrl, object);
    }
    
    /**
     * 设置充值定单状态
     */
    public static void setRechargeOrderStatus(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 486.
        setRechargeOrderStatus(486, requestFlag, param);
    }
    
    public static void setRechargeOrderStatus(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestsetRechargeOrderStatus(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Mirrors createRechargeOrder's parser, but reads the order from his instead of recharge.
     */
    private static void afterRequestsetRechargeOrderStatus(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        if (json.has("his") && !json.isNull("his") && json.get("his") != null) {
            JSONObject obj = json.getJSONObject("his");
            // The updated order is decoded as one MpRechargeHis.
            MpRechargeHis his = gson.fromJson(obj.toString(), MpRechargeHis.class);
            // Pushed with code 8, the same code createRechargeOrder uses with DBSyncHandler, so
            // created and updated orders reach their handlers under one code.
            BaseApp.getInstance().getDbHandlerQueue().push(8, his);
            params.put("his", his);
        }
        
        // Posted after the push, like the other queuing parsers.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 提现金额合计
     */
    public static void sumWithdraw(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Withdrawal totals service path.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.withdraw.sumWithdraw.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        sumWithdraw(what, requestFlag, vUrl, object);
    }
    
    /**
     * 提现金额合计
     */
    public static void sumWithdraw(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 491.
        sumWithdraw(491, requestFlag, param);
    }
    
    public static void sumWithdraw(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestsumWithdraw(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Same three Double totals as sumRechargeAmount plus errCode and errMsg, read from the
     * withdraw sum service.
     */
    private static void afterRequestsumWithdraw(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("totalAmount") && !json.isNull("totalAmount") && json.get("totalAmount") != null) {
            params.put("totalAmount", json.getDouble("totalAmount"));
        }
        if (json.has("failAmount") && !json.isNull("failAmount") && json.get("failAmount") != null) {
            params.put("failAmount", json.getDouble("failAmount"));
        }
        if (json.has("pendingAmount") && !json.isNull("pendingAmount") && json.get("pendingAmount") != null) {
            params.put("pendingAmount", json.getDouble("pendingAmount"));
        }
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        
        // Keys absent from the reply are absent from the map, not zero.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 帐户绑定微信
     */
    public static void accountBindWchat(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Service path for binding the account to wChat.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.account.accountBindWchat.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        accountBindWchat(what, requestFlag, vUrl, object);
    }
    
    /**
     * 帐户绑定微信
     */
    public static void accountBindWchat(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 841.
        accountBindWchat(841, requestFlag, param);
    }
    
    public static void accountBindWchat(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestaccountBindWchat(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * The binding result is reported only through errCode and errMsg. No account data is copied
     * into the event.
     */
    private static void afterRequestaccountBindWchat(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        
        // An empty map means the server sent neither error field.
        EventBus.getDefault().post(event);
    }
    
    /**
     * 取得帐户提现充值手续费率
     */
    public static void queryChargeRate(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException{
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Exception e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }
        // Charge rate service path.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.integral.chargerate.queryChargeRate.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject object = new JSONObject(gson.toJson(param));
        queryChargeRate(what, requestFlag, vUrl, object);
    }
    
    /**
     * 取得帐户提现充值手续费率
     */
    public static void queryChargeRate(Object requestFlag, HashMap<String, Object> param) throws JSONException{
        // Default what code 781.
        queryChargeRate(781, requestFlag, param);
    }
    
    public static void queryChargeRate(final int what, final Object requestFlag, String path, JSONObject params) throws JSONException{
        try {
            JSONObject json = RequestUtils.syncRest(path, params);
            if (json != null) {
                afterRequestqueryChargeRate(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    /**
     * Only data is copied; no error fields are read. A reply without data posts an event with an
     * empty map.
     */
    private static void afterRequestqueryChargeRate(final int what, final Object requestFlag, final JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;
        
        if (json.has("data") && !json.isNull("data") && json.get("data") != null) {
            // Stored as the raw org.json value, so the subscriber decides how to read the rates
            // inside it.
            params.put("data", json.get("data"));
        }
        
        EventBus.getDefault().post(event);
    }
    
}
