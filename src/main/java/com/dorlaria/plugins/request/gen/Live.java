/*
 * Calls three live-room endpoints under UrlConstants.MP_HOST and identifies each call only by its
 * what code, with no request flag. A public map-based entry checks connectivity and posts a
 * RequestErrorEvent when offline. Otherwise a null or empty map becomes a null body, any other map
 * is turned into JSON through Gson, and the URL-based overload sends it with
 * RequestUtils.syncRest. Failures go to a per-endpoint handler that posts a RequestErrorEvent
 * carrying what and the exception. Replies are parsed into a RequestCompleteEvent with a HashMap
 * response and posted on the default EventBus.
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live {
	
	@SuppressWarnings("unchecked")
	public static void saveLiveRoom(int what,HashMap<String, Object> live) throws JSONException {
		boolean b = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!b){
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent error = new RequestErrorEvent();
			error.what=what;
			error.errMsg="no network!";
			error.exception=e;
			EventBus.getDefault().post(error);
			return ;
		}
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.live.liveutils.saveLiveRoom.biz.ext";
		// size() <= 0 treats an empty map like null, so the endpoint receives a null body instead
		// of {}.
		if (live == null || live.size() <=0) {
			Live.saveLiveRoom(what, vUrl, null);
		}else{
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject();
			json = new JSONObject(gson.toJson(live));
			Live.saveLiveRoom(what, vUrl, json);
		}
	}
	
	/**
	 * Exceptions from the call or from parsing end in handleExceptionsaveLiveRoom; a null reply
	 * posts no event.
	 */
	public static void saveLiveRoom(int what,String vUrl, JSONObject live) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, live);
			if (json != null) {
				Live.afterRequestsaveLiveRoom(what, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Live.handleExceptionsaveLiveRoom(what, e);
		}
	}

	/**
	 * Sets only exception and what; errMsg is left unset here, whereas the offline path fills it
	 * with a message.
	 */
	private static void handleExceptionsaveLiveRoom(int what,Exception e) {
		RequestErrorEvent error = new RequestErrorEvent();
		error.exception=e;
		error.what=what;
		EventBus.getDefault().post(error);
	}
	@SuppressWarnings("unchecked")
	private static void afterRequestsaveLiveRoom(int what, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = 949;
		event.what=what;
		HashMap<String, Object> map = new HashMap<>();
		event.response = map;
		JSONObject o_live = null;
		MpLiveRoom live_v = null;
		boolean live_has = json.has("live");
		// Once the live key is present, an entry is always put. A JSON null and an empty object
		// both store null, so {"live":{}} yields a map where containsKey("live") is true and
		// get("live") is null.
		if(live_has){
			if(!json.isNull("live")&&json.get("live")!=null){
				o_live  = json.getJSONObject("live");
				if(o_live.length() > 0){
					live_v = gson.fromJson(o_live.toString(), MpLiveRoom.class);
				}
			}
			map.put("live", live_v);
		}
		boolean errMsg_has = json.has("errMsg");
		if(errMsg_has){
			// Stores the raw JSON value, so a numeric errMsg or errCode stays a number rather than
			// text, and a JSON null is kept as a null entry.
			map.put("errMsg", (!json.isNull("errMsg")&&json.get("errMsg")!=null)?json.get("errMsg"):null);
		}
		boolean errCode_has = json.has("errCode");
		if(errCode_has){
			map.put("errCode", (!json.isNull("errCode")&&json.get("errCode")!=null)?json.get("errCode"):null);
		}
		EventBus.getDefault().post(event);
	}
	
	@SuppressWarnings("unchecked")
	public static void queryLiveRoom(int what,HashMap<String, Object> parames) throws JSONException {
		boolean b = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!b){
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent error = new RequestErrorEvent();
			error.what=what;
			error.errMsg="no network!";
			error.exception=e;
			EventBus.getDefault().post(error);
			return ;
		}
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.live.liveutils.queryLiveRoom.biz.ext";
		if(parames == null || parames.size()<=0){
			Live.queryLiveRoom(what, vUrl, null);
		}else{
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject();
			json = new JSONObject(gson.toJson(parames));
			Live.queryLiveRoom(what, vUrl, json);
		}
	}
	
	/**
	 * Exceptions from the call or from parsing end in handleExceptionqueryLiveRoom; a null reply
	 * posts no event.
	 */
	public static void queryLiveRoom(int what,String vUrl, JSONObject parames) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, parames);
			if (json != null) {
				Live.afterRequestqueryLiveRoom(what, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Live.handleExceptionqueryLiveRoom(what, e);
		}
	}

	private static void handleExceptionqueryLiveRoom(int what,Exception e) {
		RequestErrorEvent error = new RequestErrorEvent();
		error.exception=e;
		error.what=what;
		EventBus.getDefault().post(error);
	}
	@SuppressWarnings("unchecked")
	private static void afterRequestqueryLiveRoom(int what, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = 948;
		event.what=what;
		HashMap<String, Object> map = new HashMap<>();
		event.response = map;
		JSONArray o_lives = null;
		List<MpLiveRoomV> lives = null;
		boolean lives_has = json.has("lives");
		// A present but JSON-null lives key stores a null entry. getJSONArray throws if lives is
		// not an array, and queryLiveRoom catches that exception and posts it as an error.
		if(lives_has){
			if(!json.isNull("lives")){
				o_lives  = json.getJSONArray("lives");
				// The anonymous TypeToken subclass keeps the list's element type at runtime, so
				// Gson builds MpLiveRoomV objects instead of generic maps.
				lives = gson.fromJson(o_lives.toString(), new TypeToken<List<MpLiveRoomV>>() {}.getType());
			}
			map.put("lives", lives);
		}
		EventBus.getDefault().post(event);
	}
	
	@SuppressWarnings("unchecked")
	public static void LoginForHJ(int what,HashMap<String, Object> parames) throws JSONException {
		boolean b = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!b){
			NoConnectionError e = new NoConnectionError();
			RequestErrorEvent error = new RequestErrorEvent();
			error.what=what;
			error.errMsg="no network!";
			error.exception=e;
			EventBus.getDefault().post(error);
			return ;
		}
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.live.liveutils.LoginForHJ.biz.ext";
		if(parames == null || parames.size()<=0){
			Live.LoginForHJ(what, vUrl, null);
		}else{
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject();
			json = new JSONObject(gson.toJson(parames));
			Live.LoginForHJ(what, vUrl, json);
		}
	}
	
	/**
	 * Exceptions from the call go to handleExceptionLoginForHJ, which posts them as a
	 * RequestErrorEvent.
	 */
	public static void LoginForHJ(int what,String vUrl, JSONObject parames) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, parames);
			if (json != null) {
				Live.afterRequestLoginForHJ(what, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Live.handleExceptionLoginForHJ(what, e);
		}
	}

	private static void handleExceptionLoginForHJ(int what,Exception e) {
		RequestErrorEvent error = new RequestErrorEvent();
		error.exception=e;
		error.what=what;
		EventBus.getDefault().post(error);
	}
	private static void afterRequestLoginForHJ(int what, JSONObject json) throws JSONException {
	}
	
}
