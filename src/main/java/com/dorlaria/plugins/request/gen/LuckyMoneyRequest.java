/*
 * Wraps eight lucky-money server endpoints as static calls that report their outcome through
 * EventBus instead of returning a value. Each endpoint has three overloads chained in order: the
 * two-argument form supplies a fixed event code, the three-argument form checks connectivity and
 * turns the parameter map into JSON with a shared date pattern, and the four-argument form sends
 * the request through RequestUtils.syncRest and passes any response to a private after-request
 * parser. Each parser copies the known response fields into a HashMap placed on a
 * RequestCompleteEvent, and four of them also push parsed records to DBSyncHandler before posting.
 * Subscribers tell results apart by the event's what code and the caller-supplied requestFlag, and
 * read typed values out of the map by key.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.plugin.beans.gen.MpLuckyMoneyReceive;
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
 * Holds only static methods and no fields, so each call builds its own Gson, URL and event objects
 * and the endpoints can be called independently of one another.
 */
public class LuckyMoneyRequest {

    /**
     * 读新我的发出
     *
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void queryMySendLuckyMoney(Object requestFlag,
                                             java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // The fixed code 294 becomes the what value of whichever event this call ends in, success
        // or failure; callers who need subscribers to see a different code for this endpoint use
        // the eventCode overload.
        queryMySendLuckyMoney(294,
                requestFlag, paramsMap);
    }

    /**
     * 读新我的发出
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void queryMySendLuckyMoney(int eventCode,
                                             Object requestFlag, java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // Connectivity is checked before anything is built or sent, so when offline no URL or JSON
        // is created and the error event below is the only result.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The offline case is reported as a RequestErrorEvent carrying a NoConnectionError
            // together with the same what code and requestFlag a success would carry, so one
            // subscriber can match both outcomes of a request.
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent errEvent = new RequestErrorEvent();
            errEvent.what = eventCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = exception;
            errEvent.requestFlag = requestFlag;
            // Offline failures are posted directly here; RequestUtils.handleException4Request is
            // reached only for exceptions thrown while requesting or parsing below.
            EventBus.getDefault().post(errEvent);
        } else {
            // The service suffix starts directly with the service name, so any separator the path
            // needs must already be part of MP_HOST.
            String vUrl = UrlConstants.MP_HOST
                    + "com.dorlaria.plugin.luckymoney.svr.queryMySendLuckyMoney.biz.ext";
            // Date values in paramsMap are written as strings in the yyyy-MM-dd HH:mm:ss pattern,
            // the same pattern each response parser uses to read dates back.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            // The map passes through Gson text before becoming a JSONObject; an empty map gives an
            // empty object, while a null map serializes to the literal null, which the JSONObject
            // constructor rejects with a JSONException thrown to the caller, since this line sits
            // outside any try block.
            JSONObject params = new JSONObject(gson.toJson(paramsMap));
            // Callers that already hold a prepared JSONObject or need another URL can skip this
            // overload and call the four-argument one directly.
            queryMySendLuckyMoney(eventCode, requestFlag, vUrl, params);
        }
    }

    /**
     * 读新我的发出
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param vUrl        请求地址
     * @param params      请求参数
     */
    public static void queryMySendLuckyMoney(int eventCode,
                                             Object requestFlag, String vUrl, JSONObject params)
            throws JSONException {
        try {
            // syncRest hands the response back to this method as its return value, so the parsing
            // and the event post below happen on whatever thread called this method.
            JSONObject json = RequestUtils.syncRest(vUrl, params);
            // When syncRest returns null, this method posts neither a completion nor an error
            // event, so a subscriber waiting on this what code receives nothing for the request.
            if (json != null) {
                afterRequestqueryMySendLuckyMoney(eventCode, requestFlag, json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The try also wraps the parser, so a JSONException from a field of the wrong shape or
            // a Gson parse failure ends up here too; handleException4Request receives the same
            // event code and requestFlag, with null as its third argument.
            RequestUtils.handleException4Request(eventCode, requestFlag, null, ex);
        }
    }

    /**
     * 读新我的发出返回
     */
    private static void afterRequestqueryMySendLuckyMoney(int eventCode,
                                                          Object requestFlag, JSONObject json)
            throws JSONException {
        // A fresh Gson with the request side's date pattern is built for each response, so Date
        // fields in the beans are read from strings in yyyy-MM-dd HH:mm:ss form.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventCode;
        event.requestFlag = requestFlag;
        java.util.HashMap<java.lang.String, Object> javaMap = new HashMap<>();
        // The map is attached to the event before it is filled; event.response refers to this same
        // map, so the entries added below are what subscribers see.
        event.response = javaMap;
        // A key is copied only when present and not JSON null, so a response of
        // {"page":{...},"totalCount":5} yields a map with page and totalCount but no luckyMoney or
        // totalAmount key, and subscribers must treat a missing key as absent data.
        if (  json.has("page") && !json.isNull("page")&&json.get("page") != null){
            JSONObject _json = json.getJSONObject("page");
            // The anonymous TypeToken subclass passes the full target type to Gson; for the
            // non-generic Page it gives the same result as Page.class.
            Page page = gson.fromJson(_json.toString(), new TypeToken<Page>() {
            }.getType());
            javaMap.put("page",  page);
        }
        if (  json.has("luckyMoney") && !json.isNull("luckyMoney")&&json.get("luckyMoney") != null){
            // getJSONArray throws a JSONException if luckyMoney holds an object or a scalar, and
            // the caller's catch then sends that failure to handleException4Request.
            JSONArray _json = json.getJSONArray("luckyMoney");
            // A generic TypeToken is needed because List<MpLuckyMoney> has no class literal; with
            // a raw List type Gson would produce untyped maps instead of MpLuckyMoney beans.
            List<MpLuckyMoney> luckyMoney = gson.fromJson(_json.toString(), new TypeToken<List<MpLuckyMoney>>() {
            }.getType());
            javaMap.put("luckyMoney",  luckyMoney);
        }
        if (  json.has("totalCount") && !json.isNull("totalCount")&&json.get("totalCount") != null){
            // Stored as a boxed Long, so subscribers must cast to Long, not Integer; a totalCount
            // of 5 comes back as 5L.
            javaMap.put("totalCount",  json.getLong("totalCount") );
        }
        if (  json.has("totalAmount") && !json.isNull("totalAmount")&&json.get("totalAmount") != null){
            // Stored as a boxed Double even when the server sends a whole number, so an amount of
            // 10 comes back as 10.0.
            javaMap.put("totalAmount",  json.getDouble("totalAmount") );
        }
        // The post happens only after every field is copied; if any field above throws, this line
        // is skipped and the request is reported only through the exception path in the caller.
        EventBus.getDefault().post(event);
    }

    /**
     * 创建单对单红包接口
     *
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void createSingleLuckyMoney(Object requestFlag,
                                              java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // Code 291 tags every event from single lucky-money creation unless the eventCode overload
        // is used.
        createSingleLuckyMoney(291,
                requestFlag, paramsMap);
    }

    /**
     * 创建单对单红包接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void createSingleLuckyMoney(int eventCode,
                                              Object requestFlag, java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // As in the other endpoints, being offline means no request is made, and the error event
        // carries this endpoint's event code.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent errEvent = new RequestErrorEvent();
            errEvent.what = eventCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = exception;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
        } else {
            // Only the service name appended to MP_HOST separates this endpoint's request from the
            // other seven.
            String vUrl = UrlConstants.MP_HOST
                    + "com.dorlaria.plugin.luckymoney.svr.createSingleLuckyMoney.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            JSONObject params = new JSONObject(gson.toJson(paramsMap));
            createSingleLuckyMoney(eventCode, requestFlag, vUrl, params);
        }
    }

    /**
     * 创建单对单红包接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param vUrl        请求地址
     * @param params      请求参数
     */
    public static void createSingleLuckyMoney(int eventCode,
                                              Object requestFlag, String vUrl, JSONObject params)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, params);
            if (json != null) {
                afterRequestcreateSingleLuckyMoney(eventCode, requestFlag, json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Network errors and parse failures from afterRequestcreateSingleLuckyMoney both reach
            // this handler with code 291 by default.
            RequestUtils.handleException4Request(eventCode, requestFlag, null, ex);
        }
    }

    /**
     * 创建单对单红包接口返回
     */
    private static void afterRequestcreateSingleLuckyMoney(int eventCode,
                                                           Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventCode;
        event.requestFlag = requestFlag;
        java.util.HashMap<java.lang.String, Object> javaMap = new HashMap<>();
        event.response = javaMap;
        // errCode and errMsg are copied as strings whenever they are present, and nothing here
        // skips storing or posting the luckyMoney and msg records when an errCode is set, so
        // subscribers check errCode themselves.
        if (  json.has("errCode") && !json.isNull("errCode")&&json.get("errCode") != null){
            javaMap.put("errCode",  json.getString("errCode") );
        }
        if (  json.has("errMsg") && !json.isNull("errMsg")&&json.get("errMsg") != null){
            javaMap.put("errMsg",  json.getString("errMsg") );
        }
        if (  json.has("luckyMoney") && !json.isNull("luckyMoney")&&json.get("luckyMoney") != null){
            JSONObject _json = json.getJSONObject("luckyMoney");
            MpLuckyMoney luckyMoney = gson.fromJson(_json.toString(), new TypeToken<MpLuckyMoney>() {
            }.getType());
            // The created record is pushed to DBSyncHandler before it is placed in the map, with
            // the same first argument, 8, that every push in this class uses; the push has already
            // happened even if a later field then fails to parse.
            DBSyncHandler.push(8, luckyMoney);
            javaMap.put("luckyMoney",  luckyMoney);
        }
        if (  json.has("msg") && !json.isNull("msg")&&json.get("msg") != null){
            JSONObject _json = json.getJSONObject("msg");
            // Single creation parses msg as MpMsgHis, whereas createGroupLuckyMoney parses the
            // same key as MpGroupMsgHis, so a subscriber must cast msg according to the event
            // code.
            MpMsgHis msg = gson.fromJson(_json.toString(), new TypeToken<MpMsgHis>() {
            }.getType());
            // When both keys are present, the pushes happen in this order: luckyMoney first, then
            // msg.
            DBSyncHandler.push(8, msg);
            javaMap.put("msg",  msg);
        }
        // Both records have already been handed to DBSyncHandler by the time subscribers receive
        // this event.
        EventBus.getDefault().post(event);
    }

    /**
     * 读新红包详情接口
     *
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void getLuckyMoneyDetails(Object requestFlag,
                                            java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // Code 292 marks detail lookups by default.
        getLuckyMoneyDetails(292,
                requestFlag, paramsMap);
    }

    /**
     * 读新红包详情接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void getLuckyMoneyDetails(int eventCode,
                                            Object requestFlag, java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent errEvent = new RequestErrorEvent();
            errEvent.what = eventCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = exception;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
        } else {
            // The details request goes to its own service name; parameters are serialized exactly
            // as for the other endpoints.
            String vUrl = UrlConstants.MP_HOST
                    + "com.dorlaria.plugin.luckymoney.svr.getLuckyMoneyDetails.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            JSONObject params = new JSONObject(gson.toJson(paramsMap));
            getLuckyMoneyDetails(eventCode, requestFlag, vUrl, params);
        }
    }

    /**
     * 读新红包详情接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param vUrl        请求地址
     * @param params      请求参数
     */
    public static void getLuckyMoneyDetails(int eventCode,
                                            Object requestFlag, String vUrl, JSONObject params)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, params);
            if (json != null) {
                // A failure while parsing the receives list also leaves luckyMoney unposted,
                // because the whole parser shares one try block in this caller.
                afterRequestgetLuckyMoneyDetails(eventCode, requestFlag, json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventCode, requestFlag, null, ex);
        }
    }

    /**
     * 读新红包详情接口返回
     */
    private static void afterRequestgetLuckyMoneyDetails(int eventCode,
                                                         Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventCode;
        event.requestFlag = requestFlag;
        java.util.HashMap<java.lang.String, Object> javaMap = new HashMap<>();
        event.response = javaMap;
        // Here luckyMoney is a single object, not an array as in queryMySendLuckyMoney, so the
        // same key holds one MpLuckyMoney for this event code.
        if (  json.has("luckyMoney") && !json.isNull("luckyMoney")&&json.get("luckyMoney") != null){
            JSONObject _json = json.getJSONObject("luckyMoney");
            MpLuckyMoney luckyMoney = gson.fromJson(_json.toString(), new TypeToken<MpLuckyMoney>() {
            }.getType());
            // Detail results are only placed in the map; unlike the create and take endpoints,
            // nothing is pushed to DBSyncHandler.
            javaMap.put("luckyMoney",  luckyMoney);
        }
        if (  json.has("receives") && !json.isNull("receives")&&json.get("receives") != null){
            JSONArray _json = json.getJSONArray("receives");
            // An empty receives array produces an empty list, not a missing key; the key is absent
            // only when receives is missing or null.
            List<MpLuckyMoneyReceive> receives = gson.fromJson(_json.toString(), new TypeToken<List<MpLuckyMoneyReceive>>() {
            }.getType());
            javaMap.put("receives",  receives);
        }
        if (  json.has("page") && !json.isNull("page")&&json.get("page") != null){
            JSONObject _json = json.getJSONObject("page");
            Page page = gson.fromJson(_json.toString(), new TypeToken<Page>() {
            }.getType());
            javaMap.put("page",  page);
        }
        // Subscribers get luckyMoney, receives and page in one event, each present only if the
        // server sent it.
        EventBus.getDefault().post(event);
    }

    /**
     * 读新我领取的
     *
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void queryMyReceiveLuckyMoney(Object requestFlag,
                                                java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // Code 293 marks queries of received lucky money by default.
        queryMyReceiveLuckyMoney(293,
                requestFlag, paramsMap);
    }

    /**
     * 读新我领取的
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void queryMyReceiveLuckyMoney(int eventCode,
                                                Object requestFlag, java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent errEvent = new RequestErrorEvent();
            errEvent.what = eventCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = exception;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
        } else {
            // The request differs from queryMySendLuckyMoney only in the service name, but the
            // response is read differently below.
            String vUrl = UrlConstants.MP_HOST
                    + "com.dorlaria.plugin.luckymoney.svr.queryMyReceiveLuckyMoney.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            JSONObject params = new JSONObject(gson.toJson(paramsMap));
            queryMyReceiveLuckyMoney(eventCode, requestFlag, vUrl, params);
        }
    }

    /**
     * 读新我领取的
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param vUrl        请求地址
     * @param params      请求参数
     */
    public static void queryMyReceiveLuckyMoney(int eventCode,
                                                Object requestFlag, String vUrl, JSONObject params)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, params);
            if (json != null) {
                // On success the typed map is built by afterRequestqueryMyReceiveLuckyMoney; a
                // null response produces no event.
                afterRequestqueryMyReceiveLuckyMoney(eventCode, requestFlag, json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventCode, requestFlag, null, ex);
        }
    }

    /**
     * 读新我领取的返回
     */
    private static void afterRequestqueryMyReceiveLuckyMoney(int eventCode,
                                                             Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventCode;
        event.requestFlag = requestFlag;
        java.util.HashMap<java.lang.String, Object> javaMap = new HashMap<>();
        event.response = javaMap;
        // Under the key luckyMoney this endpoint stores a List of MpLuckyMoneyReceive, not
        // MpLuckyMoney as in queryMySendLuckyMoney, so code that handles both events must branch
        // on the event code before casting.
        if (  json.has("luckyMoney") && !json.isNull("luckyMoney")&&json.get("luckyMoney") != null){
            JSONArray _json = json.getJSONArray("luckyMoney");
            List<MpLuckyMoneyReceive> luckyMoney = gson.fromJson(_json.toString(), new TypeToken<List<MpLuckyMoneyReceive>>() {
            }.getType());
            javaMap.put("luckyMoney",  luckyMoney);
        }
        if (  json.has("page") && !json.isNull("page")&&json.get("page") != null){
            JSONObject _json = json.getJSONObject("page");
            Page page = gson.fromJson(_json.toString(), new TypeToken<Page>() {
            }.getType());
            javaMap.put("page",  page);
        }
        // The counters follow the same boxing as elsewhere in this class: totalCount becomes a
        // Long and totalAmount a Double.
        if (  json.has("totalCount") && !json.isNull("totalCount")&&json.get("totalCount") != null){
            javaMap.put("totalCount",  json.getLong("totalCount") );
        }
        if (  json.has("totalAmount") && !json.isNull("totalAmount")&&json.get("totalAmount") != null){
            javaMap.put("totalAmount",  json.getDouble("totalAmount") );
        }
        // goodLuckyCount appears only in this endpoint's response and is stored as a Long, so a
        // value of 2 comes back as 2L.
        if (  json.has("goodLuckyCount") && !json.isNull("goodLuckyCount")&&json.get("goodLuckyCount") != null){
            javaMap.put("goodLuckyCount",  json.getLong("goodLuckyCount") );
        }
        // As with the other queries, this event carries only parsed data and no database push
        // happens.
        EventBus.getDefault().post(event);
    }

    /**
     * 抢群红包接口
     *
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void takeGroupMoney(Object requestFlag,
                                      java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // Code 295 marks group grabs by default.
        takeGroupMoney(295,
                requestFlag, paramsMap);
    }

    /**
     * 抢群红包接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void takeGroupMoney(int eventCode,
                                      Object requestFlag, java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent errEvent = new RequestErrorEvent();
            errEvent.what = eventCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = exception;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
        } else {
            // The grab goes to its own service name; connectivity and parameter handling are the
            // same as for every other endpoint.
            String vUrl = UrlConstants.MP_HOST
                    + "com.dorlaria.plugin.luckymoney.svr.takeGroupMoney.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            JSONObject params = new JSONObject(gson.toJson(paramsMap));
            takeGroupMoney(eventCode, requestFlag, vUrl, params);
        }
    }

    /**
     * 抢群红包接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param vUrl        请求地址
     * @param params      请求参数
     */
    public static void takeGroupMoney(int eventCode,
                                      Object requestFlag, String vUrl, JSONObject params)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, params);
            if (json != null) {
                // Both the receive record and takeResult are extracted by
                // afterRequesttakeGroupMoney.
                afterRequesttakeGroupMoney(eventCode, requestFlag, json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventCode, requestFlag, null, ex);
        }
    }

    /**
     * 抢群红包接口返回
     */
    private static void afterRequesttakeGroupMoney(int eventCode,
                                                   Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventCode;
        event.requestFlag = requestFlag;
        java.util.HashMap<java.lang.String, Object> javaMap = new HashMap<>();
        event.response = javaMap;
        // The receive record is pushed to DBSyncHandler before it is placed in the map, the same
        // treatment takeSingleMoney gives its response.
        if (  json.has("receive") && !json.isNull("receive")&&json.get("receive") != null){
            JSONObject _json = json.getJSONObject("receive");
            MpLuckyMoneyReceive receive = gson.fromJson(_json.toString(), new TypeToken<MpLuckyMoneyReceive>() {
            }.getType());
            DBSyncHandler.push(8, receive);
            javaMap.put("receive",  receive);
        }
        if (  json.has("takeResult") && !json.isNull("takeResult")&&json.get("takeResult") != null){
            // takeResult is passed on as a Long with no check or mapping here; subscribers
            // interpret the number themselves.
            javaMap.put("takeResult",  json.getLong("takeResult") );
        }
        // If only takeResult is present, the event still posts, with no receive key and no
        // database push.
        EventBus.getDefault().post(event);
    }

    /**
     * 读新领取红包接口
     *
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void takeSingleMoney(Object requestFlag,
                                       java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // Code 296 marks single takes by default, which lets subscribers tell them apart from
        // group grabs, whose response map has the same keys.
        takeSingleMoney(296,
                requestFlag, paramsMap);
    }

    /**
     * 读新领取红包接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void takeSingleMoney(int eventCode,
                                       Object requestFlag, java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent errEvent = new RequestErrorEvent();
            errEvent.what = eventCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = exception;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
        } else {
            // The single take uses its own service name, while its request path matches
            // takeGroupMoney step for step.
            String vUrl = UrlConstants.MP_HOST
                    + "com.dorlaria.plugin.luckymoney.svr.takeSingleMoney.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            JSONObject params = new JSONObject(gson.toJson(paramsMap));
            takeSingleMoney(eventCode, requestFlag, vUrl, params);
        }
    }

    /**
     * 读新领取红包接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param vUrl        请求地址
     * @param params      请求参数
     */
    public static void takeSingleMoney(int eventCode,
                                       Object requestFlag, String vUrl, JSONObject params)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, params);
            if (json != null) {
                afterRequesttakeSingleMoney(eventCode, requestFlag, json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventCode, requestFlag, null, ex);
        }
    }

    /**
     * 读新领取红包接口返回
     */
    private static void afterRequesttakeSingleMoney(int eventCode,
                                                    Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventCode;
        event.requestFlag = requestFlag;
        java.util.HashMap<java.lang.String, Object> javaMap = new HashMap<>();
        event.response = javaMap;
        // Parsed exactly as in afterRequesttakeGroupMoney, so one routine keyed on receive and
        // takeResult can read the map from either endpoint.
        if (  json.has("receive") && !json.isNull("receive")&&json.get("receive") != null){
            JSONObject _json = json.getJSONObject("receive");
            MpLuckyMoneyReceive receive = gson.fromJson(_json.toString(), new TypeToken<MpLuckyMoneyReceive>() {
            }.getType());
            DBSyncHandler.push(8, receive);
            javaMap.put("receive",  receive);
        }
        if (  json.has("takeResult") && !json.isNull("takeResult")&&json.get("takeResult") != null){
            // takeResult is stored as a Long here as well, so code shared between the two take
            // endpoints can cast it the same way.
            javaMap.put("takeResult",  json.getLong("takeResult") );
        }
        // The receive record has already been pushed to DBSyncHandler when subscribers get this
        // event.
        EventBus.getDefault().post(event);
    }

    /**
     * 创建群红包接口
     *
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void createGroupLuckyMoney(Object requestFlag,
                                             java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // Code 290 marks group creation by default.
        createGroupLuckyMoney(290,
                requestFlag, paramsMap);
    }

    /**
     * 创建群红包接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void createGroupLuckyMoney(int eventCode,
                                             Object requestFlag, java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent errEvent = new RequestErrorEvent();
            errEvent.what = eventCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = exception;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
        } else {
            // Group creation posts to its own service name; the parameter map is converted with
            // the shared date pattern as elsewhere.
            String vUrl = UrlConstants.MP_HOST
                    + "com.dorlaria.plugin.luckymoney.svr.createGroupLuckyMoney.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            JSONObject params = new JSONObject(gson.toJson(paramsMap));
            createGroupLuckyMoney(eventCode, requestFlag, vUrl, params);
        }
    }

    /**
     * 创建群红包接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param vUrl        请求地址
     * @param params      请求参数
     */
    public static void createGroupLuckyMoney(int eventCode,
                                             Object requestFlag, String vUrl, JSONObject params)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, params);
            if (json != null) {
                // Parsing and database pushes for group creation happen in
                // afterRequestcreateGroupLuckyMoney, inside this try block.
                afterRequestcreateGroupLuckyMoney(eventCode, requestFlag, json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventCode, requestFlag, null, ex);
        }
    }

    /**
     * 创建群红包接口返回
     */
    private static void afterRequestcreateGroupLuckyMoney(int eventCode,
                                                          Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventCode;
        event.requestFlag = requestFlag;
        java.util.HashMap<java.lang.String, Object> javaMap = new HashMap<>();
        event.response = javaMap;
        // errCode and errMsg are handled as in single creation: copied when present, with no
        // effect on the records that follow.
        if (  json.has("errCode") && !json.isNull("errCode")&&json.get("errCode") != null){
            javaMap.put("errCode",  json.getString("errCode") );
        }
        if (  json.has("errMsg") && !json.isNull("errMsg")&&json.get("errMsg") != null){
            javaMap.put("errMsg",  json.getString("errMsg") );
        }
        if (  json.has("luckyMoney") && !json.isNull("luckyMoney")&&json.get("luckyMoney") != null){
            JSONObject _json = json.getJSONObject("luckyMoney");
            MpLuckyMoney luckyMoney = gson.fromJson(_json.toString(), new TypeToken<MpLuckyMoney>() {
            }.getType());
            // As in single creation, the lucky-money record is pushed before the message record.
            DBSyncHandler.push(8, luckyMoney);
            javaMap.put("luckyMoney",  luckyMoney);
        }
        if (  json.has("msg") && !json.isNull("msg")&&json.get("msg") != null){
            JSONObject _json = json.getJSONObject("msg");
            // The group variant reads msg as MpGroupMsgHis, so subscribers must not cast this
            // event's msg to MpMsgHis.
            MpGroupMsgHis msg = gson.fromJson(_json.toString(), new TypeToken<MpGroupMsgHis>() {
            }.getType());
            DBSyncHandler.push(8, msg);
            javaMap.put("msg",  msg);
        }
        // Both records have already been pushed by the time subscribers receive this event.
        EventBus.getDefault().post(event);
    }

    /**
     * 更新领取消息接口
     *
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void updateReceiveMessage(Object requestFlag,
                                            java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        // Code 297 marks receive-message updates by default.
        updateReceiveMessage(297,
                requestFlag, paramsMap);
    }

    /**
     * 更新领取消息接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param paramsMap   请求参数
     */
    public static void updateReceiveMessage(int eventCode,
                                            Object requestFlag, java.util.HashMap<java.lang.String, Object> paramsMap)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent errEvent = new RequestErrorEvent();
            errEvent.what = eventCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = exception;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
        } else {
            // The update call goes to its own service name, with the same offline and
            // serialization handling as the other endpoints.
            String vUrl = UrlConstants.MP_HOST
                    + "com.dorlaria.plugin.luckymoney.svr.updateReceiveMessage.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            JSONObject params = new JSONObject(gson.toJson(paramsMap));
            updateReceiveMessage(eventCode, requestFlag, vUrl, params);
        }
    }

    /**
     * 更新领取消息接口
     *
     * @param eventCode   事件标识
     * @param requestFlag 请求标识
     * @param vUrl        请求地址
     * @param params      请求参数
     */
    public static void updateReceiveMessage(int eventCode,
                                            Object requestFlag, String vUrl, JSONObject params)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, params);
            if (json != null) {
                // This endpoint's response yields only error fields, so its parser pushes nothing
                // to DBSyncHandler.
                afterRequestupdateReceiveMessage(eventCode, requestFlag, json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventCode, requestFlag, null, ex);
        }
    }

    /**
     * 更新领取消息接口返回
     */
    private static void afterRequestupdateReceiveMessage(int eventCode,
                                                         Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventCode;
        event.requestFlag = requestFlag;
        java.util.HashMap<java.lang.String, Object> javaMap = new HashMap<>();
        event.response = javaMap;
        // Only errCode and errMsg are read; a response with neither still posts a completion event
        // whose map is empty, so subscribers cannot rely on errCode being present to detect
        // success.
        if (  json.has("errCode") && !json.isNull("errCode")&&json.get("errCode") != null){
            javaMap.put("errCode",  json.getString("errCode") );
        }
        if (  json.has("errMsg") && !json.isNull("errMsg")&&json.get("errMsg") != null){
            javaMap.put("errMsg",  json.getString("errMsg") );
        }
        // This event is posted whether or not the server reported an error code, leaving the
        // decision to subscribers.
        EventBus.getDefault().post(event);
    }

}
