/*
 * Sends two requests, one for the Wi-Fi list and one for the telephone contact list, and reports
 * each result on the default EventBus. Each request passes through three steps. A public overload
 * checks connectivity and builds the URL and JSON body. A second overload calls
 * RequestUtils.syncRest and routes exceptions to RequestUtils.handleException4Request. A private
 * afterRequest method turns the named JSON array into a typed list inside a RequestCompleteEvent.
 * The contact list is also pushed to the application's database handler queue before its event is
 * posted.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.plugin.beans.gen.MpTelContactsV;
import com.dorlaria.plugin.beans.gen.MpWifi;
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

public class WifiAndCallRequest {		
	/**
	* 请求查询所有wifi信息，结果放在 wifiInfo 中
	* @param requestFlag 请求方
	* @param parameters 请求参数（不发送给服务器）
	*/	
	public static void queryAllWifiInfo(int what, Object requestFlag, HashMap<String, Object> parameters)throws org.json.JSONException { 
		// When checkNet reports no network, an error event is posted and the method returns
		// normally. Nothing is sent, RequestEntryPoint.entry still returns true, and this event
		// carries no parameters.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent(); 
			errEvent.what = what;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
			return ; 
		} 
		// The request is sent with a null body; the parameters map is not included, as the Javadoc
		// states.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.plugin.tool.svr.queryAllWifiInfo.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		queryAllWifiInfo(what, requestFlag, vUrl,null);
	}
	public static void queryAllWifiInfo(Object requestFlag, HashMap<String, Object> parameters)throws org.json.JSONException { 
		// Fills in the matching request code, so direct callers need not know the constant.
		queryAllWifiInfo(RequestEntryPoint.REQ_WIFIANDCALLREQUEST_QUERYALLWIFIINFO, requestFlag, parameters);
	}
	/**
	 * If syncRest returns null, no event of either kind is posted from here. Any exception from
	 * the request or from parsing in afterRequestqueryAllWifiInfo is caught and passed to
	 * handleException4Request with null parameters, so it never reaches RequestEntryPoint's catch.
	 */
	public static void queryAllWifiInfo(int what, Object requestFlag, String vUrl,JSONObject jsonRequest)throws org.json.JSONException{
		try {
			JSONObject jsonObject = RequestUtils.syncRest(vUrl, jsonRequest); 
			if (null != jsonObject) {
				afterRequestqueryAllWifiInfo(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	
	private static void afterRequestqueryAllWifiInfo(int what, Object requestFlag, JSONObject jsonObject) throws org.json.JSONException{
		// Any Date fields in the items are parsed with the yyyy-MM-dd HH:mm:ss pattern.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			
		  RequestCompleteEvent requestComplete = new RequestCompleteEvent();
		  requestComplete.what = what;
 		  requestComplete.requestFlag = requestFlag;
		  HashMap<String,Object> returnParams = new HashMap<String,Object>();
		  requestComplete.response = returnParams;
		  // The complete event is posted whether or not this branch runs. When wifiInfo is absent
		  // or JSON null, the response map stays empty, so receivers must check for the key.
		  if (jsonObject.has("wifiInfo") && !jsonObject.isNull("wifiInfo") && jsonObject.get("wifiInfo") != null) {		
		    	JSONArray jsonArray = jsonObject.getJSONArray("wifiInfo");		    	
		    	List<MpWifi> returnList = gson.fromJson(jsonArray.toString(),  
			    		(new TypeToken<List<MpWifi>>() {
					}).getType());
		    	returnParams.put("wifiInfo", returnList);
		    	
		    }   
		    EventBus.getDefault().post(requestComplete);
		}
	/**
	* 请求查询通讯录列表，结果放在 contacts 中
	* @param requestFlag 请求方
	* @param parameters 请求参数
	*/	
	public static void queryAllTelContactsInfo(int what, Object requestFlag, HashMap<String, Object> parameters)throws org.json.JSONException { 
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent(); 
			errEvent.what = what;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
			return ; 
		} 
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.plugin.tool.svr.queryAllTelContactsInfo.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		// A null parameters map serialises to the text null, which the JSONObject constructor
		// rejects with JSONException. That exception is thrown before the try in the four-argument
		// overload, so it reaches RequestEntryPoint's catch instead of handleException4Request.
		String jsonRequest = gson.toJson(parameters);
		JSONObject jSONRequest = new JSONObject(jsonRequest);
		queryAllTelContactsInfo(what, requestFlag, vUrl, jSONRequest);
	}
	public static void queryAllTelContactsInfo(Object requestFlag, HashMap<String, Object> parameters)throws org.json.JSONException { 
		queryAllTelContactsInfo(RequestEntryPoint.REQ_WIFIANDCALLREQUEST_QUERYALLTELCONTACTSINFO, requestFlag, parameters);
	}
	public static void queryAllTelContactsInfo(int what, Object requestFlag, String vUrl,JSONObject jsonRequest)throws org.json.JSONException{
		try {
			JSONObject jsonObject = RequestUtils.syncRest(vUrl, jsonRequest); 
			if (null != jsonObject) {
				afterRequestqueryAllTelContactsInfo(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	
	private static void afterRequestqueryAllTelContactsInfo(int what, Object requestFlag, JSONObject jsonObject) throws org.json.JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			
		  RequestCompleteEvent requestComplete = new RequestCompleteEvent();
		  requestComplete.what = what;
 		  requestComplete.requestFlag = requestFlag;
		  HashMap<String,Object> returnParams = new HashMap<String,Object>();
		  requestComplete.response = returnParams;
		  // If contacts is absent or JSON null, nothing is queued and the event is posted with an
		  // empty response map.
		  if (jsonObject.has("contacts") && !jsonObject.isNull("contacts") && jsonObject.get("contacts") != null) {		
		    	JSONArray jsonArray = jsonObject.getJSONArray("contacts");		    	
		    	List<MpTelContactsV> returnList = gson.fromJson(jsonArray.toString(),  
			    		(new TypeToken<List<MpTelContactsV>>() {
					}).getType());
		    	// hand the contacts to the local database queue
		    	BaseApp.getInstance().getDbHandlerQueue().push(32, returnList);
		    	// The same list instance is given to the queue and put into the response. If push
		    	// throws, the catch in the four-argument overload handles it and no complete event
		    	// is posted.
		    	returnParams.put("contacts", returnList);
		    	
		    }   
		    EventBus.getDefault().post(requestComplete);
		}
}
