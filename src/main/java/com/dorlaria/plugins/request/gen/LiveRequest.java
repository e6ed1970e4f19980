/*
 * Calls three live-room endpoints under UrlConstants.MP_HOST, each through three public overloads
 * and one private parser. The two-argument form fills in a default what code (949, 948 or 950).
 * The map form checks connectivity and builds JSON through Gson, and the URL form sends it with
 * RequestUtils.syncRest and passes a non-null reply to the parser. Offline checks post a
 * RequestErrorEvent directly, and other failures go through RequestUtils.handleException4Request.
 * Each parsed reply becomes a RequestCompleteEvent with a HashMap response on the default
 * EventBus, with what and requestFlag copied into it.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.plugin.beans.gen.MpLiveRoom;
import com.dorlaria.plugin.beans.gen.MpLiveRoomV;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRequest {
	
	@SuppressWarnings("unchecked")
	public static void saveLiveRoom(int what,Object requestFlag,HashMap<String, Object> live) throws JSONException {
		boolean b = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!b){
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent error = new RequestErrorEvent();
			error.what=what;
			error.errMsg="no network!";
			error.exception=e;
			error.requestFlag=requestFlag;
			EventBus.getDefault().post(error);
			return ;
		}
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.live.liveutils.saveLiveRoom.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject json  = new JSONObject(gson.toJson(live));
		LiveRequest.saveLiveRoom(what, requestFlag, vUrl, json);
	}

	public static void saveLiveRoom(Object requestFlag,HashMap<String, Object> live) throws JSONException {
		saveLiveRoom(949,requestFlag, live);
	}

	/**
	 * Any exception from the call or from the parser goes to handleException4Request with a null
	 * third argument; a null reply posts nothing.
	 */
	public static void saveLiveRoom(int what,Object requestFlag,String vUrl, JSONObject live) throws JSONException {
		try{
			JSONObject json = RequestUtils.syncRest(vUrl, live);
			if(json != null){
				LiveRequest.afterRequestsaveLiveRoom(what,requestFlag, json);
			}
		}catch(Exception e){
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void afterRequestsaveLiveRoom(int what,Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what=what;
		event.requestFlag=requestFlag;
		HashMap<String, Object> map = new HashMap<>();
		event.response = map;
		JSONObject o_live = null;
		MpLiveRoom live = null;
		boolean live_has = json.has("live");
		// Keys are copied only when present and not JSON null. errMsg and errCode go through
		// getString, so a numeric code such as 404 becomes "404".
		if(live_has&&!json.isNull("live")&&json.get("live")!=null){
			o_live  = json.getJSONObject("live");
			live = gson.fromJson(o_live.toString(), MpLiveRoom.class);
			map.put("live", live);
		}
		boolean errMsg_has = json.has("errMsg");
		if(errMsg_has&&!json.isNull("errMsg")&&json.get("errMsg")!=null){
			map.put("errMsg", json.getString("errMsg"));
		}
		boolean errCode_has = json.has("errCode");
		if(errCode_has&&!json.isNull("errCode")&&json.get("errCode")!=null){
			map.put("errCode", json.getString("errCode"));
		}
		EventBus.getDefault().post(event);
	}

	public static void queryLiveRoom(int what,Object requestFlag,HashMap<String, Object> user) throws JSONException {
		boolean b = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!b){
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent error = new RequestErrorEvent();
			error.what=what;
			error.errMsg="no network!";
			error.exception=e;
			error.requestFlag=requestFlag;
			EventBus.getDefault().post(error);
			return ;
		}
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.live.liveutils.queryLiveRoom.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// Unlike saveLiveRoom and LoginForHJ, a null or empty map sends a null body rather than
		// throwing or sending {}.
		JSONObject json  = user == null || user.size() <= 0 ? null : new JSONObject(gson.toJson(user));
		LiveRequest.queryLiveRoom(what, requestFlag, vUrl, json);
	}

	public static void queryLiveRoom(Object requestFlag,HashMap<String, Object> user) throws JSONException {
		queryLiveRoom(948,requestFlag, user);
	}

	public static void queryLiveRoom(int what,Object requestFlag,String vUrl, JSONObject user) throws JSONException {
		try{
			JSONObject json = RequestUtils.syncRest(vUrl, user);
			if(json != null){
				LiveRequest.afterRequestqueryLiveRoom(what,requestFlag, json);
			}
		}catch(Exception e){
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void afterRequestqueryLiveRoom(int what,Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what=what;
		event.requestFlag=requestFlag;
		HashMap<String, Object> map = new HashMap<>();
		event.response = map;
		JSONArray o_lives = null;
		List<MpLiveRoomV> lives = null;
		boolean lives_has = json.has("lives");
		// A missing or null lives key leaves the map without that entry. A value that is not an
		// array makes getJSONArray throw, and that exception ends in handleException4Request.
		if(lives_has&&!json.isNull("lives")&&json.get("lives")!=null){
			o_lives  = json.getJSONArray("lives");
			// The anonymous TypeToken subclass keeps List<MpLiveRoomV> at runtime, so the list
			// holds MpLiveRoomV objects rather than generic maps.
			lives = gson.fromJson(o_lives.toString(), new TypeToken<List<MpLiveRoomV>>() {}.getType());
			map.put("lives", lives);
		}
		EventBus.getDefault().post(event);
	}

	public static void LoginForHJ(int what,Object requestFlag,HashMap<String, Object> user) throws JSONException {
		boolean b = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!b){
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent error = new RequestErrorEvent();
			error.what=what;
			error.errMsg="no network!";
			error.exception=e;
			error.requestFlag=requestFlag;
			EventBus.getDefault().post(error);
			return ;
		}
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.live.liveutils.LoginForHJ.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The map must not be null, for the same reason as in saveLiveRoom.
		JSONObject json  = new JSONObject(gson.toJson(user));
		LiveRequest.LoginForHJ(what, requestFlag, vUrl, json);
	}

	public static void LoginForHJ(Object requestFlag,HashMap<String, Object> user) throws JSONException {
		LoginForHJ(950,requestFlag, user);
	}

	public static void LoginForHJ(int what,Object requestFlag,String vUrl, JSONObject user) throws JSONException {
		try{
			JSONObject json = RequestUtils.syncRest(vUrl, user);
			if(json != null){
				LiveRequest.afterRequestLoginForHJ(what,requestFlag, json);
			}
		}catch(Exception e){
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void afterRequestLoginForHJ(int what,Object requestFlag,JSONObject json) throws JSONException{
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what=what;
		event.requestFlag=requestFlag;
		HashMap<String, Object> map = new HashMap<>();
		event.response = map;
		Iterator<String> keys = json.keys();
		while(keys.hasNext()){
			String key = keys.next();
			if(!json.isNull(key)){
				map.put(key, json.getString(key));
			}
		}
		EventBus.getDefault().post(event);
	}
}
