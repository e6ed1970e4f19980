/*
 * Calls two endpoints under UrlConstants.MP_HOST and reports each outcome by posting to the
 * default EventBus instead of returning it. Each map-based entry checks connectivity first and
 * posts a RequestErrorEvent when offline. Otherwise it serializes the parameter map through Gson
 * into a JSONObject and passes it to RequestUtils.syncRest. A non-null reply goes to a private
 * parser that fills a RequestCompleteEvent whose response is a HashMap. The what code and
 * requestFlag travel unchanged into whichever event is posted, so subscribers can tell requests
 * apart.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.plugin.beans.gen.MpPatchUserHis;
import com.dorlaria.plugin.beans.gen.MpPlatformPatchV;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFixRequest {

	/**
	 * The offline path returns before any URL is built, so one error event is posted and nothing
	 * is sent. A null user map reaches gson.toJson as the text "null", which the JSONObject
	 * constructor rejects with a JSONException. That exception is thrown straight to the caller,
	 * because this conversion runs outside the try below.
	 */
	public static void insertUserHis(int what,Object requestFlag,HashMap<String, Object> user) throws JSONException {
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
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.hotfixmanage.upgradehis.insertUserHis.biz.ext";
		// Date values in the map are written as strings in year-month-day hour:minute:second form,
		// and the parser builds its Gson with the same pattern to read dates in the reply.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject json  = new JSONObject(gson.toJson(user));
		HotFixRequest.insertUserHis(what, requestFlag, vUrl, json);
	}

	public static void insertUserHis(Object requestFlag,HashMap<String, Object> user) throws JSONException {
		// Supplies 951 as the what code; getLastPatchByVersion supplies 952, so subscribers can
		// tell these two replies apart by what alone.
		insertUserHis(951,requestFlag, user);
	}

	/**
	 * Also callable directly with a prepared URL and body, which skips the connectivity check. Any
	 * exception from the call or from parsing, including a JSONException thrown by the parser, is
	 * caught here and passed to RequestUtils.handleException4Request. A null reply posts no event
	 * of either kind.
	 */
	public static void insertUserHis(int what,Object requestFlag,String vUrl, JSONObject user) throws JSONException {
		try{
			JSONObject json = RequestUtils.syncRest(vUrl, user);
			if(json != null){
				HotFixRequest.afterRequestinsertUserHis(what,requestFlag, json);
			}
		}catch(Exception e){
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void afterRequestinsertUserHis(int what,Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what=what;
		event.requestFlag=requestFlag;
		HashMap<String, Object> map = new HashMap<>();
		event.response = map;
		JSONObject o_userHis = null;
		MpPatchUserHis userHis = null;
		boolean userHis_has = json.has("userHis");
		// A key is copied only when it is present and not JSON null, so subscribers must check the
		// map for absence; for example {"errCode":null} leaves errCode out of the map.
		if(userHis_has&&!json.isNull("userHis")&&json.get("userHis")!=null){
			// getJSONObject throws if userHis holds a non-object such as a string, and that
			// exception reaches the catch in the calling overload.
			o_userHis  = json.getJSONObject("userHis");
			userHis = gson.fromJson(o_userHis.toString(), MpPatchUserHis.class);
			map.put("userHis", userHis);
		}
		boolean errMsg_has = json.has("errMsg");
		if(errMsg_has&&!json.isNull("errMsg")&&json.get("errMsg")!=null){
			map.put("errMsg", json.getString("errMsg"));
		}
		boolean errCode_has = json.has("errCode");
		// getString returns numbers as text, so an errCode of 500 is stored as the string "500".
		if(errCode_has&&!json.isNull("errCode")&&json.get("errCode")!=null){
			map.put("errCode", json.getString("errCode"));
		}
		EventBus.getDefault().post(event);
	}

	public static void getLastPatchByVersion(int what,Object requestFlag,HashMap<String, Object> user) throws JSONException {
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
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.hotfixmanage.patch.getLastPatchByVersion.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject json  = new JSONObject(gson.toJson(user));
		HotFixRequest.getLastPatchByVersion(what, requestFlag, vUrl, json);
	}

	public static void getLastPatchByVersion(Object requestFlag,HashMap<String, Object> user) throws JSONException {
		getLastPatchByVersion(952,requestFlag, user);
	}

	/**
	 * Same contract as the insertUserHis overload: exceptions go to handleException4Request, and a
	 * null reply posts nothing.
	 */
	public static void getLastPatchByVersion(int what,Object requestFlag,String vUrl, JSONObject user) throws JSONException {
		try{
			JSONObject json = RequestUtils.syncRest(vUrl, user);
			if(json != null){
				HotFixRequest.afterRequestgetLastPatchByVersion(what,requestFlag, json);
			}
		}catch(Exception e){
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void afterRequestgetLastPatchByVersion(int what,Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what=what;
		event.requestFlag=requestFlag;
		HashMap<String, Object> map = new HashMap<>();
		event.response = map;
		JSONObject o_patch = null;
		MpPlatformPatchV patch = null;
		boolean patch_has = json.has("patch");
		// Only the patch key is read, so any errMsg or errCode in this reply never reaches the
		// map.
		if(patch_has&&!json.isNull("patch")&&json.get("patch")!=null){
			o_patch  = json.getJSONObject("patch");
			patch = gson.fromJson(o_patch.toString(), MpPlatformPatchV.class);
			map.put("patch", patch);
		}
		EventBus.getDefault().post(event);
	}
}
