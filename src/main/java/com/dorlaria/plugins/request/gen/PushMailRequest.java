/*
 * Sends requests to seven mail-related server endpoints and reports each outcome as an event on
 * the default EventBus. Every operation follows one chain. A short overload fixes a request code.
 * A map overload either posts a no-network error or builds the endpoint URL and JSON body. A URL
 * overload runs RequestUtils.syncRest and routes any exception to handleException4Request. A
 * private parser copies chosen response keys into a map and posts a RequestCompleteEvent. Three
 * parsers (getUserMail, bindMail, syncUnreadMail) also hand parsed data to a local database sync
 * path before posting. Result values differ by key: strings, Gson-built beans or bean lists, and
 * for mailInfo the raw org.json value.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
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
 * Holds only static methods and no fields, and every call builds its own Gson, map and event.
 * Calls therefore share nothing here except the default EventBus and the database sync path.
 */
@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
public class PushMailRequest{

    public static void getUserMail(int reqCode, Object requestFlag, HashMap<String,Object> newRequestParams) throws JSONException {
        // The error event reuses the caller's reqCode and flag, so the subscriber waiting for
        // completion also receives this failure, and nothing is sent to the server.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
        	NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent rEvent = new RequestErrorEvent();
            rEvent.what = reqCode;
            rEvent.errMsg = "no network!";
            rEvent.exception = noConnectionError;
            rEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(rEvent);
            return;
        }
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.getUserMail.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Dates in the parameter map are written in the yyyy-MM-dd HH:mm:ss pattern. A null map
        // becomes the text null, and JSONObject throws a JSONException for it. That exception
        // reaches the caller, because it happens before the URL overload's try block.
        JSONObject newParams = new JSONObject(gson.toJson(newRequestParams));
        getUserMail(reqCode, requestFlag, vUrl, newParams);
    }

    public static void getUserMail(Object requestFlag, HashMap<String,Object> params) throws JSONException {
    	// Default request code for fetching the user's mail is 301.
    	getUserMail(301, requestFlag, params);
    }

    public static void getUserMail(int reqCode, Object requestFlag, String vUrl, JSONObject newParams) throws JSONException {
        try {

            // A null response ends the request silently: neither a completion nor an error event
            // is posted.
            JSONObject json = RequestUtils.syncRest(vUrl, newParams);
            if (json != null) {
                afterRequestgetUserMail(reqCode, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(reqCode, requestFlag, null, e);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static void afterRequestgetUserMail(int reqCode, Object requestFlag, JSONObject json) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent rEvent = new RequestCompleteEvent();
        rEvent.what = reqCode;
        rEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        rEvent.response = resultMap;


        		// The key counts only when present and not JSON null; a missing key leaves no
        		// mailInfo entry in the map.
        		if (json.has("mailInfo") && !json.isNull("mailInfo") && json.get("mailInfo") != null) {
        // The value is kept as whatever org.json parsed (object, array or scalar) rather than a
        // bean. Both the queue entry and the result map hold what json.get returns for this key.
        Object data = json.get("mailInfo");
        // Handed to the application's database handler queue with code 8 before the event is
        // posted, so the data is queued before subscribers run. The same code 8 is used by
        // bindMail, which goes through DBSyncHandler.push instead.
        BaseApp.getInstance().getDbHandlerQueue().push(8, data);
        
        resultMap.put("mailInfo", json.get("mailInfo"));
			}
		
        		// Copied as a String when present; subscribers must handle its absence.
        		if (json.has("binded") && !json.isNull("binded") && json.get("binded") != null) {
        resultMap.put("binded", json.getString("binded"));
			}
		
        EventBus.getDefault().post(rEvent);
    }

    public static void markItemAsRead(int reqCode, Object requestFlag, HashMap<String,Object> newRequestParams) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
        	NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent rEvent = new RequestErrorEvent();
            rEvent.what = reqCode;
            rEvent.errMsg = "no network!";
            rEvent.exception = noConnectionError;
            rEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(rEvent);
            return;
        }
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.markItemAsRead.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject newParams = new JSONObject(gson.toJson(newRequestParams));
        // Same flow as getUserMail, aimed at the markItemAsRead endpoint.
        markItemAsRead(reqCode, requestFlag, vUrl, newParams);
    }

    public static void markItemAsRead(Object requestFlag, HashMap<String,Object> params) throws JSONException {
    	// Default request code for marking an item as read is 307.
    	markItemAsRead(307, requestFlag, params);
    }

    public static void markItemAsRead(int reqCode, Object requestFlag, String vUrl, JSONObject newParams) throws JSONException {
        try {

            // Any failure here, including from the parser, goes to handleException4Request
            // together with the request code and flag.
            JSONObject json = RequestUtils.syncRest(vUrl, newParams);
            if (json != null) {
                afterRequestmarkItemAsRead(reqCode, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(reqCode, requestFlag, null, e);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static void afterRequestmarkItemAsRead(int reqCode, Object requestFlag, JSONObject json) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent rEvent = new RequestCompleteEvent();
        rEvent.what = reqCode;
        rEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        rEvent.response = resultMap;


        		// errCode and errMsg are copied as strings when present. The completion event is
        		// posted regardless, so a failure the server reports in errCode still arrives as a
        		// RequestCompleteEvent, not a RequestErrorEvent. Subscribers must inspect errCode
        		// themselves.
        		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
        resultMap.put("errCode", json.getString("errCode"));
			}
		
        		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
        resultMap.put("errMsg", json.getString("errMsg"));
			}
		
        EventBus.getDefault().post(rEvent);
    }

    public static void unbindMail(int reqCode, Object requestFlag, HashMap<String,Object> newRequestParams) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
        	NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent rEvent = new RequestErrorEvent();
            rEvent.what = reqCode;
            rEvent.errMsg = "no network!";
            rEvent.exception = noConnectionError;
            rEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(rEvent);
            return;
        }
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.unbindMail.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject newParams = new JSONObject(gson.toJson(newRequestParams));
        unbindMail(reqCode, requestFlag, vUrl, newParams);
    }

    public static void unbindMail(Object requestFlag, HashMap<String,Object> params) throws JSONException {
    	// Default request code for unbinding is 303.
    	unbindMail(303, requestFlag, params);
    }

    public static void unbindMail(int reqCode, Object requestFlag, String vUrl, JSONObject newParams) throws JSONException {
        try {

            JSONObject json = RequestUtils.syncRest(vUrl, newParams);
            if (json != null) {
                afterRequestunbindMail(reqCode, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(reqCode, requestFlag, null, e);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static void afterRequestunbindMail(int reqCode, Object requestFlag, JSONObject json) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent rEvent = new RequestCompleteEvent();
        rEvent.what = reqCode;
        rEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        rEvent.response = resultMap;


        		// As with markItemAsRead, only server-side errCode and errMsg come back, and both
        		// are optional in the posted map.
        		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
        resultMap.put("errCode", json.getString("errCode"));
			}
		
        		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
        resultMap.put("errMsg", json.getString("errMsg"));
			}
		
        EventBus.getDefault().post(rEvent);
    }

    public static void searchContacts(int reqCode, Object requestFlag, HashMap<String,Object> newRequestParams) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
        	NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent rEvent = new RequestErrorEvent();
            rEvent.what = reqCode;
            rEvent.errMsg = "no network!";
            rEvent.exception = noConnectionError;
            rEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(rEvent);
            return;
        }
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.searchContacts.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject newParams = new JSONObject(gson.toJson(newRequestParams));
        searchContacts(reqCode, requestFlag, vUrl, newParams);
    }

    public static void searchContacts(Object requestFlag, HashMap<String,Object> params) throws JSONException {
    	// Default request code for the contact search is 308.
    	searchContacts(308, requestFlag, params);
    }

    public static void searchContacts(int reqCode, Object requestFlag, String vUrl, JSONObject newParams) throws JSONException {
        try {

            JSONObject json = RequestUtils.syncRest(vUrl, newParams);
            if (json != null) {
                afterRequestsearchContacts(reqCode, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(reqCode, requestFlag, null, e);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static void afterRequestsearchContacts(int reqCode, Object requestFlag, JSONObject json) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent rEvent = new RequestCompleteEvent();
        rEvent.what = reqCode;
        rEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        rEvent.response = resultMap;


        		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
        resultMap.put("errCode", json.getString("errCode"));
			}
		
        		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
        resultMap.put("errMsg", json.getString("errMsg"));
			}
		
        		// If contacts is present but not an array, getJSONArray throws. Any errCode and
        		// errMsg already put in the map are then lost, because the event is never posted
        		// and the error path runs instead.
        		if (json.has("contacts") && !json.isNull("contacts") && json.get("contacts") != null) {
    			JSONArray jsonArr = json.getJSONArray("contacts");
			    // The TypeToken keeps the element type, so the list holds MpMailContacts beans
			    // rather than generic maps.
			    List<com.dorlaria.plugin.beans.gen.MpMailContacts> data = gson.fromJson(jsonArr.toString(), new TypeToken<List<com.dorlaria.plugin.beans.gen.MpMailContacts>>() {}.getType());
        resultMap.put("contacts", data);
			}
		
        EventBus.getDefault().post(rEvent);
    }

    public static void getMailDetail(int reqCode, Object requestFlag, HashMap<String,Object> newRequestParams) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
        	NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent rEvent = new RequestErrorEvent();
            rEvent.what = reqCode;
            rEvent.errMsg = "no network!";
            rEvent.exception = noConnectionError;
            rEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(rEvent);
            return;
        }
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.getMailDetail.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject newParams = new JSONObject(gson.toJson(newRequestParams));
        getMailDetail(reqCode, requestFlag, vUrl, newParams);
    }

    public static void getMailDetail(Object requestFlag, HashMap<String,Object> params) throws JSONException {
    	// Default request code for mail detail is 338.
    	getMailDetail(338, requestFlag, params);
    }

    public static void getMailDetail(int reqCode, Object requestFlag, String vUrl, JSONObject newParams) throws JSONException {
        try {

            JSONObject json = RequestUtils.syncRest(vUrl, newParams);
            if (json != null) {
                afterRequestgetMailDetail(reqCode, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(reqCode, requestFlag, null, e);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static void afterRequestgetMailDetail(int reqCode, Object requestFlag, JSONObject json) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent rEvent = new RequestCompleteEvent();
        rEvent.what = reqCode;
        rEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        rEvent.response = resultMap;


        		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
        resultMap.put("errCode", json.getString("errCode"));
			}
		
        		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
        resultMap.put("errMsg", json.getString("errMsg"));
			}
		
        		if (json.has("mail") && !json.isNull("mail") && json.get("mail") != null) {
        // The mail value is stored as a String, so a subscriber that needs its fields must parse
        // it again.
        resultMap.put("mail", json.getString("mail"));
			}
		
        EventBus.getDefault().post(rEvent);
    }

    public static void bindMail(int reqCode, Object requestFlag, HashMap<String,Object> newRequestParams) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
        	NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent rEvent = new RequestErrorEvent();
            rEvent.what = reqCode;
            rEvent.errMsg = "no network!";
            rEvent.exception = noConnectionError;
            rEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(rEvent);
            return;
        }
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.bindMail.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject newParams = new JSONObject(gson.toJson(newRequestParams));
        bindMail(reqCode, requestFlag, vUrl, newParams);
    }

    public static void bindMail(Object requestFlag, HashMap<String,Object> params) throws JSONException {
    	// Default request code for binding is 302.
    	bindMail(302, requestFlag, params);
    }

    public static void bindMail(int reqCode, Object requestFlag, String vUrl, JSONObject newParams) throws JSONException {
        try {

            JSONObject json = RequestUtils.syncRest(vUrl, newParams);
            if (json != null) {
                afterRequestbindMail(reqCode, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(reqCode, requestFlag, null, e);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static void afterRequestbindMail(int reqCode, Object requestFlag, JSONObject json) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent rEvent = new RequestCompleteEvent();
        rEvent.what = reqCode;
        rEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        rEvent.response = resultMap;


        		if (json.has("mainInfo") && !json.isNull("mainInfo") && json.get("mainInfo") != null) {
    			// Read with getJSONObject, so a value that is not a JSON object throws, and the
    			// whole completion event is replaced by the error path.
    			JSONObject jsonObj = json.getJSONObject("mainInfo");
			    // Converted into a single MpMailBind bean, with dates parsed by the yyyy-MM-dd
			    // HH:mm:ss pattern.
			    com.dorlaria.plugin.beans.gen.MpMailBind data = gson.fromJson(jsonObj.toString(), com.dorlaria.plugin.beans.gen.MpMailBind.class);
        // The bean is pushed with code 8 through the static DBSyncHandler before the event is
        // posted. The same bean instance is then placed in the result map.
        DBSyncHandler.push(8, data);
        
        resultMap.put("mainInfo", data);
			}
		
        EventBus.getDefault().post(rEvent);
    }

    public static void syncUnreadMail(int reqCode, Object requestFlag, HashMap<String,Object> newRequestParams) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
        	NoConnectionError noConnectionError = new NoConnectionError();
            RequestErrorEvent rEvent = new RequestErrorEvent();
            rEvent.what = reqCode;
            rEvent.errMsg = "no network!";
            rEvent.exception = noConnectionError;
            rEvent.requestFlag = requestFlag;
            EventBus.getDefault().post(rEvent);
            return;
        }
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.syncUnreadMail.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject newParams = new JSONObject(gson.toJson(newRequestParams));
        syncUnreadMail(reqCode, requestFlag, vUrl, newParams);
    }

    public static void syncUnreadMail(Object requestFlag, HashMap<String,Object> params) throws JSONException {
    	// Default request code for syncing unread mail is 306.
    	syncUnreadMail(306, requestFlag, params);
    }

    public static void syncUnreadMail(int reqCode, Object requestFlag, String vUrl, JSONObject newParams) throws JSONException {
        try {

            JSONObject json = RequestUtils.syncRest(vUrl, newParams);
            if (json != null) {
                afterRequestsyncUnreadMail(reqCode, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(reqCode, requestFlag, null, e);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static void afterRequestsyncUnreadMail(int reqCode, Object requestFlag, JSONObject json) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent rEvent = new RequestCompleteEvent();
        rEvent.what = reqCode;
        rEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        rEvent.response = resultMap;


        		if (json.has("mails") && !json.isNull("mails") && json.get("mails") != null) {
    			JSONArray jsonArr = json.getJSONArray("mails");
			    // Builds a list of MpMails beans. An empty array yields an empty list, which is
			    // still pushed and stored.
			    List<com.dorlaria.plugin.beans.gen.MpMails> data = gson.fromJson(jsonArr.toString(), new TypeToken<List<com.dorlaria.plugin.beans.gen.MpMails>>() {}.getType());
        // The whole list goes to DBSyncHandler with code 16 before subscribers are notified.
        DBSyncHandler.push(16, data);
        
        resultMap.put("mails", data);
			}
		
        // Posted even when mails was missing, in which case the map is empty and nothing was
        // pushed for storage.
        EventBus.getDefault().post(rEvent);
    }

}
