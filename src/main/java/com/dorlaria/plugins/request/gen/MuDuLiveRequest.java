/*
 * Sends requests to two server endpoints and reports every outcome on the default EventBus instead
 * of by return value: one endpoint returns three lists of live rooms, the other a single stream
 * URL. Each operation is a chain of three public overloads and one private parser. The short
 * overload supplies a fixed request code. The map overload checks connectivity and turns the
 * parameters into JSON. The URL overload runs the call, and the parser builds and posts the
 * completion event. Subscribers tell results apart by the event's what field, which holds the
 * request code, and by the caller's requestFlag, which is passed through untouched.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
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
 * Holds only static methods and no fields, so calls share no state here beyond the default
 * EventBus they post to.
 */
@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
public class MuDuLiveRequest{

    /**
     * 获取直播列表
     * @throws JSONException
     */
    public static void getMuduLives(int reqCode, Object requestFlag, HashMap<String,Object> newRequestParams) throws JSONException {
        // With no connection this posts a RequestErrorEvent holding a NoConnectionError and
        // returns before any URL or JSON is built, so callers receive the failure on the same
        // event channel as server errors.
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
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.mudMgr.getMuduLives.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The map round-trips through Gson so that Date values come out in the yyyy-MM-dd HH:mm:ss
        // pattern. An empty map yields an empty JSON object. A null map becomes the text null,
        // which JSONObject rejects with a JSONException; that exception is thrown to the caller,
        // because no catch covers this line.
        JSONObject newParams = new JSONObject(gson.toJson(newRequestParams));
        getMuduLives(reqCode, requestFlag, vUrl, newParams);
    }

    public static void getMuduLives(Object requestFlag, HashMap<String,Object> params) throws JSONException {
    	// Default request code for the live-list call; subscribers match events on 1041 to pick up
    	// its results.
    	getMuduLives(1041, requestFlag, params);
    }

    public static void getMuduLives(int reqCode, Object requestFlag, String vUrl, JSONObject newParams) throws JSONException {
        try {

            // When syncRest gives null, no event of either kind is posted from here, so a
            // subscriber waiting on this request code hears nothing.
            JSONObject json = RequestUtils.syncRest(vUrl, newParams);
            if (json != null) {
                afterRequestgetMuduLives(reqCode, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(reqCode, requestFlag, null, e);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static void afterRequestgetMuduLives(int reqCode, Object requestFlag, JSONObject json) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent rEvent = new RequestCompleteEvent();
        rEvent.what = reqCode;
        rEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        rEvent.response = resultMap;


        		// Each list is added only when its key exists and is not JSON null, so subscribers
        		// must treat a missing key as absent rather than empty. A present value that is
        		// not an array makes getJSONArray throw, and then no completion event is posted at
        		// all.
        		if (json.has("beforlist") && !json.isNull("beforlist") && json.get("beforlist") != null) {
    			JSONArray jsonArr = json.getJSONArray("beforlist");
			    // The anonymous TypeToken keeps the element type, so Gson builds MDLiveRooms
			    // objects, parsing any date fields with the same pattern.
			    List<com.dorlaria.plugin.beans.gen.android.MDLiveRooms> data = gson.fromJson(jsonArr.toString(), new TypeToken<List<com.dorlaria.plugin.beans.gen.android.MDLiveRooms>>() {}.getType());
        resultMap.put("beforlist", data);
			}
		
        		if (json.has("oldlist") && !json.isNull("oldlist") && json.get("oldlist") != null) {
    			JSONArray jsonArr = json.getJSONArray("oldlist");
			    List<com.dorlaria.plugin.beans.gen.android.MDLiveRooms> data = gson.fromJson(jsonArr.toString(), new TypeToken<List<com.dorlaria.plugin.beans.gen.android.MDLiveRooms>>() {}.getType());
        resultMap.put("oldlist", data);
			}
		
        		if (json.has("onlist") && !json.isNull("onlist") && json.get("onlist") != null) {
    			JSONArray jsonArr = json.getJSONArray("onlist");
			    List<com.dorlaria.plugin.beans.gen.android.MDLiveRooms> data = gson.fromJson(jsonArr.toString(), new TypeToken<List<com.dorlaria.plugin.beans.gen.android.MDLiveRooms>>() {}.getType());
        resultMap.put("onlist", data);
			}
		
        // Posted even when none of the three keys matched, in which case the event carries an
        // empty map.
        EventBus.getDefault().post(rEvent);
    }

    /**
     * 根据直播间主播账号获取主播流地址
     * @throws JSONException
     */
    public static void getMuduLiveUrlById(int reqCode, Object requestFlag, HashMap<String,Object> newRequestParams) throws JSONException {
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
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.mudMgr.getMuduLiveUrlById.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject newParams = new JSONObject(gson.toJson(newRequestParams));
        getMuduLiveUrlById(reqCode, requestFlag, vUrl, newParams);
    }

    public static void getMuduLiveUrlById(Object requestFlag, HashMap<String,Object> params) throws JSONException {
    	// Default request code for the stream-URL call is 1042.
    	getMuduLiveUrlById(1042, requestFlag, params);
    }

    public static void getMuduLiveUrlById(int reqCode, Object requestFlag, String vUrl, JSONObject newParams) throws JSONException {
        try {

            JSONObject json = RequestUtils.syncRest(vUrl, newParams);
            if (json != null) {
                afterRequestgetMuduLiveUrlById(reqCode, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(reqCode, requestFlag, null, e);
        }
    }

    @SuppressWarnings({ "unchecked" })
    private static void afterRequestgetMuduLiveUrlById(int reqCode, Object requestFlag, JSONObject json) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent rEvent = new RequestCompleteEvent();
        rEvent.what = reqCode;
        rEvent.requestFlag = requestFlag;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        rEvent.response = resultMap;


        		// The URL is stored as a String only when the key is present and not null;
        		// otherwise the posted map has no liveUrl entry.
        		if (json.has("liveUrl") && !json.isNull("liveUrl") && json.get("liveUrl") != null) {
        resultMap.put("liveUrl", json.getString("liveUrl"));
			}
		
        EventBus.getDefault().post(rEvent);
    }

}
