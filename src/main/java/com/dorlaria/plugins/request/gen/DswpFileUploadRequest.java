/*
 * Sends parameter maps to server endpoints and reports each outcome to subscribers of the default
 * EventBus instead of returning it. Each endpoint has a map-taking overload that checks
 * connectivity and, when offline, posts a RequestErrorEvent and stops. Otherwise it appends a
 * service path to UrlConstants.MP_HOST, turns the map into a JSONObject through Gson, and calls
 * the URL-taking overload. That overload calls RequestUtils.syncRest, forwards any exception to
 * RequestUtils.handleException4Request, and hands a non-null reply to a private afterRequest
 * method that posts a RequestCompleteEvent. No fields exist, so calls share no state.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every endpoint below repeats one shape: a map overload with a caller code, a map overload that
 * supplies a fixed code, a URL overload that performs the call, and a private afterRequest method
 * that posts the result. They differ only in service path, default code and the reply keys
 * examined.
 */
public class DswpFileUploadRequest {
    /*
    * @descrption 根据用户查询权限（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryPowerByUser(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // The connectivity check runs before any URL or parameter work. An offline call therefore
        // never serializes params and cannot throw JSONException, and the caller learns of the
        // failure only through the posted event, never through an exception or a return value.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            // The Volley NoConnectionError is created only to ride along as the event's exception,
            // so subscribers can test its type the same way as for other request failures; it is
            // never thrown.
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            // what takes requestCode unchanged. A subscriber matching on the code sees the same
            // value whether the call failed here or completed later through the URL overload.
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            // requestFlag passes through untouched; together with what, it is the only link a
            // subscriber has between this error and the call that caused it.
            errEvent.requestFlag = requestFlag;
            // The post goes to RequestErrorEvent subscribers on the default bus. The return that
            // follows is what keeps the request from being sent.
            EventBus.getDefault().post(errEvent);
            return;
        }
        // The address is MP_HOST followed directly by the dotted service path, with no separator
        // added here. MP_HOST must therefore already end where the path begins. For this call the
        // path sits under the wpPower group.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpPower.queryPowerByUser.biz.ext";

        // The date pattern makes any java.util.Date inside params serialize as a year-month-day
        // string with 24-hour time, instead of Gson's default locale-dependent form.
        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Gson renders the map as JSON text, and org.json parses it back. A map holding the key
        // name with the String value a becomes the object {"name":"a"}. A null params map becomes
        // the text null, which the JSONObject constructor rejects with a JSONException thrown to
        // the caller.
        JSONObject param = new JSONObject(mGson.toJson(params));
        // From here the online path ends in the URL overload, either through afterRequest or
        // through the exception handler.
        queryPowerByUser(requestCode, requestFlag, vUrl, param);
    }
    /**
     * For callers with no code of their own. It forwards to the three-argument overload with 1102,
     * so every event for the call carries what equal to 1102.
     */
    public static void queryPowerByUser(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        queryPowerByUser(1102,requestFlag,params);
    }
    /**
     * Skips both the connectivity check and the map conversion, so a caller can supply its own URL
     * or a prebuilt JSONObject. The eventWhat given here flows to both the success path and the
     * failure path.
     */
    public static void queryPowerByUser(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // syncRest hands the reply back as a return value rather than through a callback, so
            // afterRequest runs on this same thread right after it returns.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            // A null reply skips afterRequest, and nothing else is posted on that branch, so
            // subscribers receive no event for this call.
            if(obj != null)
                afterRequestqueryPowerByUser(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            // The stack trace is written to standard error before the exception is forwarded.
            e.printStackTrace();
            // The catch takes any Exception, so failures from syncRest and from afterRequest,
            // including JSONException, all end here. Nothing thrown in the try body leaves this
            // overload despite its throws clause. The third argument is always null.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Wraps a non-null reply in a RequestCompleteEvent carrying the caller's code and flag, and
     * posts it. It is reached only from the URL overload, after syncRest has returned.
     */
    private static void afterRequestqueryPowerByUser(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // A new event is created for every reply, so subscribers never receive a reused instance.
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        // A fresh HashMap is attached as response before any key is examined, so subscribers
        // always find a non-null map there.
        event.response = result;
        // Each key test requires three things: the key is present, its value is not JSON null, and
        // get returns non-null. has must come first because get throws JSONException for a missing
        // key.
        if(json.has("deptPower") && !json.isNull("deptPower") && json.get("deptPower") != null){
        }
        if(json.has("orgPower") && !json.isNull("orgPower") && json.get("orgPower") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Posting does not depend on errCode or errMsg in the reply. A reply that reports a
        // server-side error still arrives as a RequestCompleteEvent, not as a RequestErrorEvent.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 保存文件夹（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void saveWpFolder(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Same offline guard as the other endpoints. The error event carries requestCode, which is
        // either the caller's value or 1105 when the two-argument overload is used.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // This service path lies under the wpFileUplaod group. The string is sent exactly as
        // written, so it must match the server's spelling character for character.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.saveWpFolder.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Map keys become top-level keys of the request body. A value that is itself a map or a
        // list becomes a nested JSON object or array.
        JSONObject param = new JSONObject(mGson.toJson(params));
        saveWpFolder(requestCode, requestFlag, vUrl, param);
    }
    public static void saveWpFolder(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // No other endpoint in this class uses 1105 as its default, so what alone identifies this
        // endpoint when the default is used.
        saveWpFolder(1105,requestFlag,params);
    }
    /**
     * Only the map overload runs the connectivity check. Calling this overload directly means no
     * no-network event can be posted for the call.
     */
    public static void saveWpFolder(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestsaveWpFolder(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure path posts nothing from this method itself; reporting is left to
            // handleException4Request with this call's code and flag.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the folder save. It examines folder, errCode and errCode's companion
     * errMsg, then posts.
     */
    private static void afterRequestsaveWpFolder(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("folder") && !json.isNull("folder") && json.get("folder") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Delivery follows each subscriber's registered thread mode on the default bus, so a
        // subscriber that must touch the UI has to ask for main-thread delivery itself.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询多人文件（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryManyPeopleFile(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline case: nothing is sent, and an error event with the message no network! goes out
        // instead, carrying the caller's requestFlag unchanged.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // Path under wpFileUplaod, appended directly to MP_HOST with no separator.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.queryManyPeopleFile.biz.ext";

        // A new Gson is built on every call and keeps nothing from earlier calls, so concurrent
        // calls never share a serializer.
        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryManyPeopleFile(requestCode, requestFlag, vUrl, param);
    }
    public static void queryManyPeopleFile(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1109 for callers without their own.
        queryManyPeopleFile(1109,requestFlag,params);
    }
    /**
     * Sends the prepared body and routes the outcome; the JSONObject reaches syncRest exactly as
     * received.
     */
    public static void queryManyPeopleFile(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryManyPeopleFile(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // The handler gets the same eventWhat the success path would have used, so one
            // subscriber can match both outcomes by code.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the multi-person file query. It examines files and page in addition to
     * the two error keys.
     */
    private static void afterRequestqueryManyPeopleFile(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("files") && !json.isNull("files") && json.get("files") != null){
        }
        if(json.has("page") && !json.isNull("page") && json.get("page") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        // Posted even when the reply lacks files or page entirely.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询删除记录（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryDeleteLogInfo(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Returns early when offline. The JSONException declared by this method can therefore
        // arise only later, from the conversion of params.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // Path under wpFileUplaod for the delete-log query.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.queryDeleteLogInfo.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Serialization runs only after the connectivity check has passed. Whatever the map holds
        // at this moment is what gets sent, and later changes to the map do not reach the request.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryDeleteLogInfo(requestCode, requestFlag, vUrl, param);
    }
    public static void queryDeleteLogInfo(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // With the default, events carry what equal to 1111.
        queryDeleteLogInfo(1111,requestFlag,params);
    }
    public static void queryDeleteLogInfo(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The same eventWhat passed in here is used by both afterRequest and the exception
            // handler.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryDeleteLogInfo(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Even a malformed reply that makes afterRequest throw ends here, so no completion
            // event is posted for it.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Builds the completion event for the delete-log query; the reply keys examined are deletLogs
     * and page together with errCode and errMsg.
     */
    private static void afterRequestqueryDeleteLogInfo(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("deletLogs") && !json.isNull("deletLogs") && json.get("deletLogs") != null){
        }
        if(json.has("page") && !json.isNull("page") && json.get("page") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // The event is posted once per non-null reply, never more.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询用户的部门列表（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryUserDeptList(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard. The posted RequestErrorEvent uses the same field layout as every other
        // endpoint, so one subscriber can handle all no-network cases.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // This is the only path in the class under the fileSpace group; the other endpoints use
        // wpPower, wpFileUplaod or chatMsg.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.fileSpace.queryUserDeptList.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // An empty params map becomes {} and is still sent; the method itself does not check for
        // required keys.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryUserDeptList(requestCode, requestFlag, vUrl, param);
    }
    public static void queryUserDeptList(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Calling queryUserDeptList(flag, map) leads to queryUserDeptList(1141, flag, map), so
        // subscribers see what equal to 1141.
        queryUserDeptList(1141,requestFlag,params);
    }
    public static void queryUserDeptList(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The reply is expected as a JSONObject; its parsing happens inside syncRest, before
            // this method sees it.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryUserDeptList(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception object is forwarded as caught, so the handler can distinguish its
            // type.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the department list; it examines depts, errCode and errMsg.
     */
    private static void afterRequestqueryUserDeptList(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("depts") && !json.isNull("depts") && json.get("depts") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Subscribers registered for RequestCompleteEvent receive this together with the
        // completion events of every other endpoint, so they must filter on what or requestFlag.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询文件用户权限（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryFileUserPower(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Connectivity is checked through the application context from BaseApp, so
        // BaseApp.getInstance() must already be set up before any request method is called.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // wpPower group again, shared with queryPowerByUser, queryUserPowerByFile and
        // saveFilePowerByUser.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpPower.queryFileUserPower.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The Date pattern applies only to Date values placed in the map; numbers and strings
        // serialize as Gson normally writes them.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryFileUserPower(requestCode, requestFlag, vUrl, param);
    }
    public static void queryFileUserPower(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1101.
        queryFileUserPower(1101,requestFlag,params);
    }
    public static void queryFileUserPower(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // syncRest receives the full URL and the body; nothing about the request is cached
            // between calls.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryFileUserPower(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Like every other URL overload, this passes null as the third argument.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the file-user permission query. It checks six keys: power, errMsg,
     * errCode, deptPower, orgPower and file. No other afterRequest method here checks more.
     */
    private static void afterRequestqueryFileUserPower(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("power") && !json.isNull("power") && json.get("power") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("deptPower") && !json.isNull("deptPower") && json.get("deptPower") != null){
        }
        if(json.has("orgPower") && !json.isNull("orgPower") && json.get("orgPower") != null){
        }
        if(json.has("file") && !json.isNull("file") && json.get("file") != null){
        }
        // Posted after all six checks have run, in the order written.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询个人上传记录（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryPersonalUploadHistory(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline calls stop here, so queryPersonalUploadHistory never reaches syncRest without a
        // passing network check unless the URL overload is called directly.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // Path under wpFileUplaod for the personal upload history.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.queryPersonalUploadHistory.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Nested maps in params produce nested JSON objects. Gson serializes them field by field,
        // so their values need no special handling here.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryPersonalUploadHistory(requestCode, requestFlag, vUrl, param);
    }
    public static void queryPersonalUploadHistory(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Events for the default call carry 1108.
        queryPersonalUploadHistory(1108,requestFlag,params);
    }
    public static void queryPersonalUploadHistory(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            // The null check is the only inspection made of the reply before afterRequest takes
            // over.
            if(obj != null)
                afterRequestqueryPersonalUploadHistory(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported under the same eventWhat, 1108 when the default was used.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the upload history. It examines wpFilesDatas and page with the two error
     * keys, the same keys querySingleFile examines.
     */
    private static void afterRequestqueryPersonalUploadHistory(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("wpFilesDatas") && !json.isNull("wpFilesDatas") && json.get("wpFilesDatas") != null){
        }
        if(json.has("page") && !json.isNull("page") && json.get("page") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        // Subscribers tell this event from querySingleFile's only by what or requestFlag, because
        // the reply keys overlap.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 删除文件或文件夹（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void deleteWpFileFolder(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // The offline error is posted before any deletion request is formed, so nothing is sent to
        // the server in that case.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // Path under wpFileUplaod for deleting a file or folder.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.deleteWpFileFolder.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // A JSONException from this conversion propagates to the caller instead of becoming an
        // event, because it happens before the try block of the URL overload.
        JSONObject param = new JSONObject(mGson.toJson(params));
        deleteWpFileFolder(requestCode, requestFlag, vUrl, param);
    }
    public static void deleteWpFileFolder(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1113.
        deleteWpFileFolder(1113,requestFlag,params);
    }
    public static void deleteWpFileFolder(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // A deletion is attempted once per call; there is no retry in this class.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestdeleteWpFileFolder(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Deletion failures reach the handler under the same code and flag the caller used.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the file-or-folder delete; only errCode and errMsg are examined.
     */
    private static void afterRequestdeleteWpFileFolder(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // A completion event here means a reply arrived, not that the server reports success;
        // errCode in the reply would have to be checked for that.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 文件删除（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void deleteFileData(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard for file deletion, identical in effect to the others.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // Path under wpFileUplaod for file data deletion, separate from the deleteWpFileFolder and
        // deleteFileAndForlder paths.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.deleteFileData.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The map is converted here only after the network check passes.
        JSONObject param = new JSONObject(mGson.toJson(params));
        deleteFileData(requestCode, requestFlag, vUrl, param);
    }
    public static void deleteFileData(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1142.
        deleteFileData(1142,requestFlag,params);
    }
    public static void deleteFileData(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The reply returns directly from syncRest; a null reply ends the call without any
            // event.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestdeleteFileData(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // The handler sees eventWhat 1142 when the default overload was used.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for file data deletion; it examines errCode and errMsg only.
     */
    private static void afterRequestdeleteFileData(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Posts even when the reply carries neither error key.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 删除文件和文件夹（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void deleteFileAndForlder(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline calls post the error event and return before the URL is built.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // Path under wpFileUplaod; deleteFileAndForlder is spelled exactly as the server path
        // requires.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.deleteFileAndForlder.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // An entry whose value is null is omitted from the JSON by Gson's default settings, which
        // this builder does not change.
        JSONObject param = new JSONObject(mGson.toJson(params));
        deleteFileAndForlder(requestCode, requestFlag, vUrl, param);
    }
    public static void deleteFileAndForlder(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1143.
        deleteFileAndForlder(1143,requestFlag,params);
    }
    public static void deleteFileAndForlder(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The body is passed by reference to syncRest; this overload does not copy it first.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestdeleteFileAndForlder(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from this deletion use the same reporting path as all other endpoints.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for deleting files and folders together; it checks errMsg before errCode,
     * though order has no effect on the posted event.
     */
    private static void afterRequestdeleteFileAndForlder(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        // One RequestCompleteEvent per non-null reply.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 根据文件查询用户权限（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryUserPowerByFile(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Connectivity check first; the NoConnectionError instance created on failure is fresh for
        // each call.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // wpPower group path, looking up permissions for a file.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpPower.queryUserPowerByFile.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The JSON body is derived entirely from params; no keys are added here.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryUserPowerByFile(requestCode, requestFlag, vUrl, param);
    }
    public static void queryUserPowerByFile(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1181.
        queryUserPowerByFile(1181,requestFlag,params);
    }
    public static void queryUserPowerByFile(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The reply, if non-null, goes straight to afterRequest without any status checks in
            // this overload.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryUserPowerByFile(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Forwarded with eventWhat and requestFlag so subscribers can match the failure.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the per-file permission lookup; it examines powers with errCode and
     * errMsg.
     */
    private static void afterRequestqueryUserPowerByFile(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("powers") && !json.isNull("powers") && json.get("powers") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Subscribers must read what to know this came from the permission lookup.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 更新文件名称（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void updateFileName(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard for renaming; no rename is sent when the check fails.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // Path under wpFileUplaod for renaming.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.updateFileName.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Gson writes String values with JSON escaping, so quotes or backslashes in a new name
        // survive the round trip into the JSONObject.
        JSONObject param = new JSONObject(mGson.toJson(params));
        updateFileName(requestCode, requestFlag, vUrl, param);
    }
    public static void updateFileName(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1221.
        updateFileName(1221,requestFlag,params);
    }
    public static void updateFileName(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The rename request is sent once; if the reply is null, no event follows.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestupdateFileName(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Rename failures are reported through the shared handler.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the rename; it examines errMsg, errCode and file.
     */
    private static void afterRequestupdateFileName(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("file") && !json.isNull("file") && json.get("file") != null){
        }
        // The completion event is the only signal of a finished rename.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 获取待处理文件（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryPendingFileByUser(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard before the pending-file query.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // Path under the chatMsg group, shared with queryFileListByFileName,
        // queryUserSpaceByUserId and queryChatByFileType.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.chatMsg.queryPendingFileByUser.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // An empty map still produces a valid empty JSON object and a request.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryPendingFileByUser(requestCode, requestFlag, vUrl, param);
    }
    public static void queryPendingFileByUser(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1222.
        queryPendingFileByUser(1222,requestFlag,params);
    }
    public static void queryPendingFileByUser(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The call returns only after syncRest returns, so the caller's thread waits for the
            // reply.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryPendingFileByUser(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures here arrive with code 1222 when the default overload was used.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for pending files; it examines fileList and page with the two error keys,
     * the same set queryChatByFileType uses.
     */
    private static void afterRequestqueryPendingFileByUser(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("fileList") && !json.isNull("fileList") && json.get("fileList") != null){
        }
        if(json.has("page") && !json.isNull("page") && json.get("page") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Posting is the last step; nothing runs after it in this method.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询上传文件参数（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryUploadExt(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard before the upload-parameter query.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // Path under wpFileUplaod for upload parameters.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.queryUploadExt.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The conversion can throw JSONException only for input that does not yield a JSON object,
        // such as a null map.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryUploadExt(requestCode, requestFlag, vUrl, param);
    }
    public static void queryUploadExt(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1223.
        queryUploadExt(1223,requestFlag,params);
    }
    public static void queryUploadExt(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // syncRest is given the body unchanged.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryUploadExt(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are forwarded with the caller's requestFlag so several concurrent queries
            // can be told apart.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for upload parameters; it examines errCode, errMsg and fileParams.
     */
    private static void afterRequestqueryUploadExt(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        if(json.has("fileParams") && !json.isNull("fileParams") && json.get("fileParams") != null){
        }
        // Posted whether or not fileParams was present.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 根据文件名查询文件列表（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryFileListByFileName(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard for the name search.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // chatMsg path for searching files by name.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.chatMsg.queryFileListByFileName.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Search text in params is sent as an ordinary JSON string value.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryFileListByFileName(requestCode, requestFlag, vUrl, param);
    }
    public static void queryFileListByFileName(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1261.
        queryFileListByFileName(1261,requestFlag,params);
    }
    public static void queryFileListByFileName(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // One request per call, with no paging loop here; any paging is driven by what the
            // caller puts in params.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryFileListByFileName(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Search failures report through the shared handler with code and flag.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the name search; it checks page first, then files, errMsg and errCode.
     */
    private static void afterRequestqueryFileListByFileName(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("page") && !json.isNull("page") && json.get("page") != null){
        }
        if(json.has("files") && !json.isNull("files") && json.get("files") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        // Delivered to every RequestCompleteEvent subscriber.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询空间（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryUserSpaceByUserId(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard for the space query.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // chatMsg path for the user space lookup.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.chatMsg.queryUserSpaceByUserId.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The map becomes the request body just as for the other endpoints.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryUserSpaceByUserId(requestCode, requestFlag, vUrl, param);
    }
    public static void queryUserSpaceByUserId(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1301, the highest default in this class.
        queryUserSpaceByUserId(1301,requestFlag,params);
    }
    public static void queryUserSpaceByUserId(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The reply comes back as a JSONObject, or null, straight from syncRest.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryUserSpaceByUserId(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure reporting matches the other endpoints.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for user space; it examines userSpaceMap, errCode and errMsg.
     */
    private static void afterRequestqueryUserSpaceByUserId(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("userSpaceMap") && !json.isNull("userSpaceMap") && json.get("userSpaceMap") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Posted once per non-null reply.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询用户空间文件（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void querySpaceFileByUser(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard for the space file listing.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // wpFileUplaod path for listing files in a user's space.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.querySpaceFileByUser.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Conversion happens after the connectivity check, as everywhere in this class.
        JSONObject param = new JSONObject(mGson.toJson(params));
        querySpaceFileByUser(requestCode, requestFlag, vUrl, param);
    }
    public static void querySpaceFileByUser(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1106.
        querySpaceFileByUser(1106,requestFlag,params);
    }
    public static void querySpaceFileByUser(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // Only a non-null reply continues to afterRequest.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestquerySpaceFileByUser(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are forwarded with the same eventWhat.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the space file listing. This is the only afterRequest method here that
     * checks pageCond rather than page, together with files and the two error keys.
     */
    private static void afterRequestquerySpaceFileByUser(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("pageCond") && !json.isNull("pageCond") && json.get("pageCond") != null){
        }
        if(json.has("files") && !json.isNull("files") && json.get("files") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Subscribers reading paging data for this endpoint must expect pageCond, not page.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 保存文件权限通过用户（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void saveFilePowerByUser(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard before saving permissions.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // wpPower path for saving a user's file permissions.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpPower.saveFilePowerByUser.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Permission values in params are sent as whatever JSON types Gson produces for them.
        JSONObject param = new JSONObject(mGson.toJson(params));
        saveFilePowerByUser(requestCode, requestFlag, vUrl, param);
    }
    public static void saveFilePowerByUser(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1103.
        saveFilePowerByUser(1103,requestFlag,params);
    }
    public static void saveFilePowerByUser(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The save is attempted once per call.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestsaveFilePowerByUser(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Save failures use the shared handler.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the permission save; only errCode and errMsg are examined.
     */
    private static void afterRequestsaveFilePowerByUser(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // A completion event means a reply was received; success itself would have to be read from
        // errCode.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 文件上传（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void uplaodFileToServer(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard before the upload request.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // wpFileUplaod path; uplaodFileToServer is spelled exactly as the server path requires.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.uplaodFileToServer.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The request body is JSON built from params like every other endpoint, so any file
        // content must already be representable as JSON values in the map.
        JSONObject param = new JSONObject(mGson.toJson(params));
        uplaodFileToServer(requestCode, requestFlag, vUrl, param);
    }
    public static void uplaodFileToServer(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1104.
        uplaodFileToServer(1104,requestFlag,params);
    }
    public static void uplaodFileToServer(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The reply is received in the same call, with no progress reporting in this class.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestuplaodFileToServer(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Upload failures are forwarded with the code and flag.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the upload; it examines file, errCode and errMsg.
     */
    private static void afterRequestuplaodFileToServer(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("file") && !json.isNull("file") && json.get("file") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Posted once the checks finish.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询单个文件（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void querySingleFile(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard for the single-file query.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // wpFileUplaod path for a single file.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.querySingleFile.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The map is converted only after the network check passes.
        JSONObject param = new JSONObject(mGson.toJson(params));
        querySingleFile(requestCode, requestFlag, vUrl, param);
    }
    public static void querySingleFile(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1107.
        querySingleFile(1107,requestFlag,params);
    }
    public static void querySingleFile(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // A null reply ends the call silently.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestquerySingleFile(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures report under the caller's code.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the single-file query; it examines wpFilesDatas and page with the two
     * error keys.
     */
    private static void afterRequestquerySingleFile(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("wpFilesDatas") && !json.isNull("wpFilesDatas") && json.get("wpFilesDatas") != null){
        }
        if(json.has("page") && !json.isNull("page") && json.get("page") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Subscribers distinguish this event from the upload history event by what or requestFlag.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 查询部门和组织文件（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryDeptOrgFileInfo(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard for the department and organization file query.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // wpFileUplaod path for department and organization files.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.queryDeptOrgFileInfo.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The request body comes only from params.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryDeptOrgFileInfo(requestCode, requestFlag, vUrl, param);
    }
    public static void queryDeptOrgFileInfo(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1110.
        queryDeptOrgFileInfo(1110,requestFlag,params);
    }
    public static void queryDeptOrgFileInfo(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The reply is handed on only when non-null.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryDeptOrgFileInfo(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures go to the shared handler.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step; it examines files, page, errMsg and errCode.
     */
    private static void afterRequestqueryDeptOrgFileInfo(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("files") && !json.isNull("files") && json.get("files") != null){
        }
        if(json.has("page") && !json.isNull("page") && json.get("page") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        // One event per non-null reply.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 审阅群组中的文件（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void examineFileOnGroup(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard before the group review request.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // wpFileUplaod path for reviewing a file in a group.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.wpFileUplaod.examineFileOnGroup.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Any review choice in params is sent as an ordinary JSON value.
        JSONObject param = new JSONObject(mGson.toJson(params));
        examineFileOnGroup(requestCode, requestFlag, vUrl, param);
    }
    public static void examineFileOnGroup(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1112.
        examineFileOnGroup(1112,requestFlag,params);
    }
    public static void examineFileOnGroup(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The review request is sent once per call.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestexamineFileOnGroup(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Review failures are forwarded with code and flag.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the review; only errCode and errMsg are examined.
     */
    private static void afterRequestexamineFileOnGroup(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Posted whether or not the reply reports an error.
        EventBus.getDefault().post(event);
    }
    /*
    * @descrption 根据文件类型查询文件（需要在EventBus中指定Result）
    * @params requestFlag:请求标识，params:参数
    */
    public static void queryChatByFileType(int requestCode, Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Offline guard for the file-type query.
        boolean netCheck = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!netCheck){
            NoConnectionError noNetError = new NoConnectionError();
            RequestErrorEvent errEvent= new RequestErrorEvent();
            errEvent.what = requestCode;
            errEvent.errMsg = "no network!";
            errEvent.exception = noNetError;
            errEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(errEvent);
            return;
        }
        // chatMsg path for querying chat files by type.
        String vUrl = UrlConstants.MP_HOST+"com.dorlaria.dswp.chatMsg.queryChatByFileType.biz.ext";

        Gson mGson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // A file type value in params is sent unchanged inside the JSON body.
        JSONObject param = new JSONObject(mGson.toJson(params));
        queryChatByFileType(requestCode, requestFlag, vUrl, param);
    }
    public static void queryChatByFileType(Object requestFlag,HashMap<String, Object> params)  throws JSONException {
        // Default code 1121.
        queryChatByFileType(1121,requestFlag,params);
    }
    public static void queryChatByFileType(int eventWhat, Object requestFlag, String vUrl, JSONObject param)  throws JSONException {
        try {
            // The reply goes to afterRequest only when non-null.
            JSONObject obj = RequestUtils.syncRest(vUrl, param);
            if(obj != null)
                afterRequestqueryChatByFileType(eventWhat, requestFlag,obj);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported through the shared handler like every other endpoint.
            RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);

        }
    }
    /**
     * Completion step for the file-type query; it examines fileList, page, errCode and errMsg.
     */
    private static void afterRequestqueryChatByFileType(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what =  eventWhat;
        event.requestFlag = requestFlag;
        HashMap<String, Object> result  = new HashMap<String, Object>();
        event.response = result;
        if(json.has("fileList") && !json.isNull("fileList") && json.get("fileList") != null){
        }
        if(json.has("page") && !json.isNull("page") && json.get("page") != null){
        }
        if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
        }
        if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
        }
        // Posted last, completing this call's round trip.
        EventBus.getDefault().post(event);
    }
}
