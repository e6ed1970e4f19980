/*
 * Wraps each server operation in a chain of three static calls that ends with an EventBus event.
 * The public entry taking what, requestFlag and a map checks connectivity first. With no network
 * it posts a RequestErrorEvent holding a NoConnectionError. Otherwise it appends the operation
 * path to UrlConstants.MP_HOST, turns the map into JSON with Gson and calls the overload taking a
 * URL. That overload calls RequestUtils.syncRest and hands a non-null reply to a private
 * afterRequest method. That method copies chosen reply keys into a HashMap and posts a
 * RequestCompleteEvent, and a few of them also queue beans for local storage. The class keeps no
 * state, so subscribers tell results apart only by what and requestFlag.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpServiceMenus;
import com.dorlaria.beans.gen.MpSvrBroadcastReply;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields and only static methods, so nothing here is shared between calls except the
 * default EventBus and the BaseApp singleton.
 */
public class PublicNoRequest{

	/**
	 * Entry point for the menu query. Its only failure that reaches the caller is a JSONException
	 * from converting the map. For example, a null map makes Gson emit the text null, which
	 * JSONObject rejects. Network and parsing failures arrive later as events instead.
	 */
	public static void queryMenus(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		// Without a connection no request is sent. The error event carries the same what and
		// requestFlag a success would carry, so one subscriber can route both outcomes.
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// The operation path is concatenated straight onto MP_HOST and no separator is
			// inserted here.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.publicnosvr.queryMenus.biz.ext";
			// Any java.util.Date values in the map are written in this pattern, for example a date
			// becomes text such as year-month-day hour:minute:second.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			// Goes through Gson then back into org.json, so nested maps and beans in the request
			// become nested JSON objects in one pass.
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			queryMenus(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Convenience overload that fixes what to 401. Callers that use it must subscribe for that
	 * value.
	 */
	public static void queryMenus(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		queryMenus(401, requestFlag, request);
	}	
	
	/**
	 * Can be called directly with a custom URL and body, which skips the connectivity check above.
	 * Everything inside the try, including the reply parsing, is caught, so this overload never
	 * actually throws the declared JSONException.
	 */
	public static void queryMenus(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			// A null reply ends the call quietly: neither a complete event nor an error event is
			// posted by this method.
			if(ret!=null){
				afterRequestqueryMenus(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			// The trace is printed before handing off, so the failure stays visible in the log
			// whatever handleException4Request does with it.
			e.printStackTrace();
			// The third argument is always null from this class, and the exception is passed as
			// is. A JSONException thrown during parsing therefore reaches the same handler as a
			// transport failure.
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Turns the menu reply into beans, queues them for database sync, and publishes them.
	 */
	private static void afterRequestqueryMenus(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		// A missing key or one holding JSON null is skipped, leaving the event map without a menus
		// entry. Subscribers must expect a null lookup.
		if (json.has("menus") && !json.isNull("menus") && json.get("menus")!=null) {
			JSONArray array = json.getJSONArray("menus");
			// The TypeToken keeps the element type at runtime. Without it Gson would fill the list
			// with generic maps instead of MpServiceMenus objects.
			java.util.List<MpServiceMenus> menus = gson.fromJson(array.toString(), new TypeToken<java.util.List<MpServiceMenus>>() {}.getType());
			// The list is pushed before the event is posted. An empty JSON array still yields an
			// empty list and is still pushed.
			DBSyncHandler.push(32, menus);
			eventParams.put("menus",menus);
		}
		
		// Posted even when the map is empty, so a reply without menus still completes the request
		// for the subscriber.
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Same gate and conversion as the menu query, but for the menu-action operation.
	 */
	public static void responseMenuAction(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Sits under the same publicnosvr path as the menu query and auto-reply, unlike the
			// broadcast operations further down.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.publicnosvr.responseMenuAction.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			responseMenuAction(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 402.
	 */
	public static void responseMenuAction(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		responseMenuAction(402, requestFlag, request);
	}	
	
	/**
	 * Runs the call and sends any failure, parsing included, to handleException4Request.
	 */
	public static void responseMenuAction(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestresponseMenuAction(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * The msg bean is queued and returned. errCode and errMsg are copied into the event as text.
	 */
	private static void afterRequestresponseMenuAction(int what, Object requestFlag,JSONObject json) throws JSONException{
		// Gson is needed here because the msg object is turned into an MpSvrMsgHis bean.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		// Read before errCode and errMsg. If the msg object fails to parse, neither error field
		// reaches any event, because the whole reply goes to the exception handler instead.
		if (json.has("msg") && !json.isNull("msg") && json.get("msg")!=null) {
			JSONObject object = json.getJSONObject("msg");
			MpSvrMsgHis msg = gson.fromJson(object.toString(), MpSvrMsgHis.class);
			// Queued on the app-wide handler queue under code 8 before the event is posted, so
			// storage work may already be pending when subscribers run.
			BaseApp.getInstance().getDbHandlerQueue().push(8, msg);
			eventParams.put("msg",msg);
		}
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) {
			eventParams.put("errCode",json.getString("errCode"));
		}
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) {
			eventParams.put("errMsg",json.getString("errMsg"));
		}
			
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for loading reply history. Its reply is the richest one in this class.
	 */
	public static void queryReplyHis(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Uses the broadcast path group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.queryReplyHis.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			queryReplyHis(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 441.
	 */
	public static void queryReplyHis(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		queryReplyHis(441, requestFlag, request);
	}	
	
	/**
	 * Calls the server and parses the reply inside one try, so a malformed field anywhere in the
	 * reply loses the whole event.
	 */
	public static void queryReplyHis(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestqueryReplyHis(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Parses several optional parts independently. Each key present adds one entry, and nothing
	 * here is written to storage.
	 */
	private static void afterRequestqueryReplyHis(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		// reply here is a JSON array read into a list. saveReply and comment read the same key as
		// a single object.
		if (json.has("reply") && !json.isNull("reply") && json.get("reply")!=null) {
			JSONArray array = json.getJSONArray("reply");
			java.util.List<MpSvrBroadcastReply> reply = gson.fromJson(array.toString(), new TypeToken<java.util.List<MpSvrBroadcastReply>>() {}.getType());
			eventParams.put("reply",reply);
		}
		// Page is read as a bean, unlike queryHomePageNews, which passes its page value through
		// untouched.
		if (json.has("page") && !json.isNull("page") && json.get("page")!=null) {
			JSONObject object = json.getJSONObject("page");
			Page page = gson.fromJson(object.toString(), Page.class);
			eventParams.put("page",page);
		}
		// The svr object is read as MpAppHisV, the same bean type appIsAvaiable uses for appInfo.
		if (json.has("svr") && !json.isNull("svr") && json.get("svr")!=null) {
			JSONObject object = json.getJSONObject("svr");
			MpAppHisV svr = gson.fromJson(object.toString(), MpAppHisV.class);
			eventParams.put("svr",svr);
		}
		// Also needs a TypeToken so the list holds MpUsers beans rather than maps.
		if (json.has("users") && !json.isNull("users") && json.get("users")!=null) {
			JSONArray array = json.getJSONArray("users");
			java.util.List<MpUsers> users = gson.fromJson(array.toString(), new TypeToken<java.util.List<MpUsers>>() {}.getType());
			eventParams.put("users",users);
		}
		// Counts are stored as boxed Long, for example a readCount of 12 becomes Long 12. A
		// non-numeric string throws JSONException, which the caller routes to the exception
		// handler.
		if (json.has("readCount") && !json.isNull("readCount") && json.get("readCount")!=null) 
			eventParams.put("readCount",json.getLong("readCount"));
		if (json.has("praiseCount") && !json.isNull("praiseCount") && json.get("praiseCount")!=null) 
			eventParams.put("praiseCount",json.getLong("praiseCount"));
		if (json.has("commentCount") && !json.isNull("commentCount") && json.get("commentCount")!=null) 
			eventParams.put("commentCount",json.getLong("commentCount"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for the praise operation. Its reply only carries status fields.
	 */
	public static void praise(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Operation path under the broadcast group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.praise.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			praise(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 444.
	 */
	public static void praise(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		praise(444, requestFlag, request);
	}	
	
	/**
	 * Any failure, including a parse error on errCode or errMsg, becomes a handleException4Request
	 * call.
	 */
	public static void praise(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestpraise(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Copies only errCode and errMsg. A reply with neither still posts an event with an empty map.
	 */
	private static void afterRequestpraise(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		// getString turns a numeric code into text, so an errCode of 0 is stored as the string 0.
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for cancelling a praise. It mirrors praise in request and reply handling.
	 */
	public static void cancelPraise(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the broadcast group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.cancelPraise.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			cancelPraise(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 445, one above praise, so each outcome can be told apart.
	 */
	public static void cancelPraise(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		cancelPraise(445, requestFlag, request);
	}	
	
	/**
	 * Same call-and-catch flow as the other URL overloads.
	 */
	public static void cancelPraise(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestcancelPraise(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Reply handling is identical to praise: status text only, always followed by a post.
	 */
	private static void afterRequestcancelPraise(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for cancelling a praise on a comment.
	 */
	public static void cancelCommentPraise(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the broadcast group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.cancelCommentPraise.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			cancelCommentPraise(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 449.
	 */
	public static void cancelCommentPraise(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		cancelCommentPraise(449, requestFlag, request);
	}	
	
	/**
	 * Sends any exception from the call or from parsing to handleException4Request with a null
	 * third argument.
	 */
	public static void cancelCommentPraise(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestcancelCommentPraise(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Publishes errCode and errMsg as text when present, and nothing else.
	 */
	private static void afterRequestcancelCommentPraise(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for the forward operation.
	 */
	public static void forward(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the broadcast group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.forward.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			forward(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 457.
	 */
	public static void forward(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		forward(457, requestFlag, request);
	}	
	
	/**
	 * A null reply from syncRest ends the call without any event.
	 */
	public static void forward(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestforward(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Status-only reply, read with getString just as in praise.
	 */
	private static void afterRequestforward(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point that marks material as read. Its spelling must match the server path used below.
	 */
	public static void setMaterialReaded(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the broadcast group, with the same spelling as the method name.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.setMaterialReaded.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			setMaterialReaded(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 463.
	 */
	public static void setMaterialReaded(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		setMaterialReaded(463, requestFlag, request);
	}	
	
	/**
	 * Direct overload, which can be used without the connectivity check.
	 */
	public static void setMaterialReaded(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestsetMaterialReaded(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Publishes only errCode and errMsg. Callers wanting confirmation must inspect those keys.
	 */
	private static void afterRequestsetMaterialReaded(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point that saves a reply.
	 */
	public static void saveReply(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the broadcast group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.saveReply.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			saveReply(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 442.
	 */
	public static void saveReply(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		saveReply(442, requestFlag, request);
	}	
	
	/**
	 * Runs the request and parses the reply in one guarded step.
	 */
	public static void saveReply(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestsaveReply(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Returns the saved reply as a single bean together with status text.
	 */
	private static void afterRequestsaveReply(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		// Read as one JSON object. A server sending an array here would throw, and the whole reply
		// would go to the exception handler.
		if (json.has("reply") && !json.isNull("reply") && json.get("reply")!=null) {
			JSONObject object = json.getJSONObject("reply");
			MpSvrBroadcastReply reply = gson.fromJson(object.toString(), MpSvrBroadcastReply.class);
			eventParams.put("reply",reply);
		}
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for posting a comment. Its reply has the same shape as saveReply.
	 */
	public static void comment(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the broadcast group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.comment.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			comment(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 446.
	 */
	public static void comment(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		comment(446, requestFlag, request);
	}	
	
	/**
	 * Errors, including a malformed reply object, are reported through handleException4Request.
	 */
	public static void comment(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestcomment(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Same extraction as saveReply: an optional reply bean plus errCode and errMsg as text.
	 */
	private static void afterRequestcomment(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		// The bean is put in the map before the status fields are read, but the map is only
		// visible once posted, so order does not matter to subscribers.
		if (json.has("reply") && !json.isNull("reply") && json.get("reply")!=null) {
			JSONObject object = json.getJSONObject("reply");
			MpSvrBroadcastReply reply = gson.fromJson(object.toString(), MpSvrBroadcastReply.class);
			eventParams.put("reply",reply);
		}
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for removing a comment.
	 */
	public static void removeComment(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the broadcast group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.removeComment.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			removeComment(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 447.
	 */
	public static void removeComment(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		removeComment(447, requestFlag, request);
	}	
	
	/**
	 * Same guarded call as the other operations.
	 */
	public static void removeComment(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestremoveComment(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Status-only reply. An empty map means the server sent neither field.
	 */
	private static void afterRequestremoveComment(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for the auto-reply operation. Two message beans may come back.
	 */
	public static void autoReply(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Shares the publicnosvr path group with the menu operations.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.publicnosvr.autoReply.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			autoReply(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 404.
	 */
	public static void autoReply(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		autoReply(404, requestFlag, request);
	}	
	
	/**
	 * Guarded call. A parse failure after a message has been queued still ends in the exception
	 * handler, not a complete event.
	 */
	public static void autoReply(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestautoReply(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Unlike responseMenuAction, this reads the status fields first, so they are extracted before
	 * any bean parsing can fail.
	 */
	private static void afterRequestautoReply(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		// The outgoing msg is queued under code 8 before the response is parsed.
		if (json.has("msg") && !json.isNull("msg") && json.get("msg")!=null) {
			JSONObject object = json.getJSONObject("msg");
			MpSvrMsgHis msg = gson.fromJson(object.toString(), MpSvrMsgHis.class);
			BaseApp.getInstance().getDbHandlerQueue().push(8, msg);
			eventParams.put("msg",msg);
		}
		// The response is queued under the same code as msg. If parsing it fails, msg stays queued
		// while no complete event is posted.
		if (json.has("response") && !json.isNull("response") && json.get("response")!=null) {
			JSONObject object = json.getJSONObject("response");
			MpSvrMsgHis response = gson.fromJson(object.toString(), MpSvrMsgHis.class);
			BaseApp.getInstance().getDbHandlerQueue().push(8, response);
			eventParams.put("response",response);
		}
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for praising a comment.
	 */
	public static void commentPraise(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the broadcast group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.commentPraise.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			commentPraise(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 448, next to cancelCommentPraise at 449.
	 */
	public static void commentPraise(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		commentPraise(448, requestFlag, request);
	}	
	
	/**
	 * Same guarded call pattern.
	 */
	public static void commentPraise(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestcommentPraise(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Publishes errCode and errMsg as text only.
	 */
	private static void afterRequestcommentPraise(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for the reply counts without the reply list itself.
	 */
	public static void queryReplySummary(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the broadcast group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.broadcast.queryReplySummary.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			queryReplySummary(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 462.
	 */
	public static void queryReplySummary(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		queryReplySummary(462, requestFlag, request);
	}	
	
	/**
	 * A non-numeric count raises an exception here and is handled like a transport failure.
	 */
	public static void queryReplySummary(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestqueryReplySummary(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Publishes the three counters that queryReplyHis also returns, but without any lists or
	 * beans.
	 */
	private static void afterRequestqueryReplySummary(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		// Each count that is present becomes a boxed Long. A missing count is absent, not zero, so
		// subscribers must check for null.
		if (json.has("praiseCount") && !json.isNull("praiseCount") && json.get("praiseCount")!=null) 
			eventParams.put("praiseCount",json.getLong("praiseCount"));
		if (json.has("readCount") && !json.isNull("readCount") && json.get("readCount")!=null) 
			eventParams.put("readCount",json.getLong("readCount"));
		if (json.has("commentCount") && !json.isNull("commentCount") && json.get("commentCount")!=null) 
			eventParams.put("commentCount",json.getLong("commentCount"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point that asks whether an app is available. It uses the svr path group.
	 */
	public static void appIsAvaiable(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// The server path keeps the method's spelling, and both must change together.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.appIsAvaiable.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			appIsAvaiable(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 702.
	 */
	public static void appIsAvaiable(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		appIsAvaiable(702, requestFlag, request);
	}	
	
	/**
	 * Direct overload sharing the same error routing.
	 */
	public static void appIsAvaiable(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestappIsAvaiable(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Publishes status text, the availability flag and optional app details.
	 */
	private static void afterRequestappIsAvaiable(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.getString("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.getString("errMsg"));
		// The flag is stored as a string even if the server sends a JSON boolean, so true arrives
		// as the text true.
		if (json.has("isAvaiable") && !json.isNull("isAvaiable") && json.get("isAvaiable")!=null) 
			eventParams.put("isAvaiable",json.getString("isAvaiable"));
		// Read as an MpAppHisV bean using the shared date pattern.
		if (json.has("appInfo") && !json.isNull("appInfo") && json.get("appInfo")!=null) {
			JSONObject object = json.getJSONObject("appInfo");
			MpAppHisV appInfo = gson.fromJson(object.toString(), MpAppHisV.class);
			eventParams.put("appInfo",appInfo);
		}
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for the home page news list.
	 */
	public static void queryHomePageNews(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the svr group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryHomePageNews.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			queryHomePageNews(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 54002, far outside the 400 range used by most other operations here.
	 */
	public static void queryHomePageNews(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		queryHomePageNews(54002, requestFlag, request);
	}	
	
	/**
	 * Same guarded call. The parser below cannot fail on value types, only on an unexpected
	 * exception.
	 */
	public static void queryHomePageNews(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestqueryHomePageNews(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Copies values with get instead of typed getters, so subscribers receive raw org.json values:
	 * a JSONArray, JSONObject, String or Number, depending on the reply.
	 */
	private static void afterRequestqueryHomePageNews(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		// news and page are not turned into beans. Subscribers must cast and parse them
		// themselves.
		if (json.has("news") && !json.isNull("news") && json.get("news")!=null) 
			eventParams.put("news",json.get("news"));
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.get("errCode"));
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.get("errMsg"));
		if (json.has("page") && !json.isNull("page") && json.get("page")!=null) 
			eventParams.put("page",json.get("page"));
		if (json.has("materialType") && !json.isNull("materialType") && json.get("materialType")!=null) 
			eventParams.put("materialType",json.get("materialType"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for one news item's detail.
	 */
	public static void getNewsDetail(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// Path under the svr group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getNewsDetail.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			getNewsDetail(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 54021.
	 */
	public static void getNewsDetail(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		getNewsDetail(54021, requestFlag, request);
	}	
	
	/**
	 * Guarded call with the same exception routing.
	 */
	public static void getNewsDetail(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestgetNewsDetail(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Like queryHomePageNews, this keeps raw JSON types, so errCode may arrive as a Number rather
	 * than text.
	 */
	private static void afterRequestgetNewsDetail(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.get("errMsg"));
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.get("errCode"));
		// materialContent is passed through in whatever JSON type the server sent.
		if (json.has("materialContent") && !json.isNull("materialContent") && json.get("materialContent")!=null) 
			eventParams.put("materialContent",json.get("materialContent"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	/**
	 * Entry point for the sign-in operation. It uses an activitysign path rather than appmgr.
	 */
	public static void empDoSign(int what, Object requestFlag, HashMap<String,Object> request) throws JSONException{
		boolean isWork = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
		if(!isWork){
			NoConnectionError err = new NoConnectionError();
			RequestErrorEvent mBusEvent = new RequestErrorEvent();
			mBusEvent.what = what;
			mBusEvent.errMsg = "no network!";
			mBusEvent.exception = err;
			mBusEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(mBusEvent);
		} else {
			// The only path in this class outside the appmgr group.
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.activitysign.activity.empDoSign.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(request));
			empDoSign(what, requestFlag, vUrl,  requestJson);
		}
	}
	/**
	 * Defaults what to 1081.
	 */
	public static void empDoSign(Object requestFlag, HashMap<String,Object> request) throws JSONException{
		empDoSign(1081, requestFlag, request);
	}	
	
	/**
	 * Same guarded call; a null reply posts nothing.
	 */
	public static void empDoSign(int what, Object requestFlag,String vUrl,  JSONObject requestJson) throws JSONException{
		try{
			JSONObject ret = RequestUtils.syncRest(vUrl,requestJson);
			if(ret!=null){
				afterRequestempDoSign(what,requestFlag,ret);
			}				
		}catch(Exception e){//异常
			e.printStackTrace();
			RequestUtils.handleException4Request(what,requestFlag,null,e);
		}
		
	}
	

	
	/**
	 * Publishes only the status fields, kept in their raw JSON types.
	 */
	private static void afterRequestempDoSign(int what, Object requestFlag,JSONObject json) throws JSONException{
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		RequestCompleteEvent mBusEvent = new RequestCompleteEvent();
		mBusEvent.what = what;
		mBusEvent.requestFlag = requestFlag;
		java.util.HashMap<String,Object> eventParams = new  java.util.HashMap<String,Object>();
		mBusEvent.response = eventParams;
		// get keeps the original type, so a subscriber casting errCode straight to String may fail
		// when the server sends a number.
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg")!=null) 
			eventParams.put("errMsg",json.get("errMsg"));
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode")!=null) 
			eventParams.put("errCode",json.get("errCode"));
		
		EventBus.getDefault().post(mBusEvent);
	}

	
	
}
