package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppUnreadMsgCount;
import com.dorlaria.appshop.AppWebEnvCfg;
import com.dorlaria.appshop.SetupAppMgr;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppCommentsV;
import com.dorlaria.beans.gen.MpAppConfig;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpAppImages;
import com.dorlaria.beans.gen.MpAppTypes;
import com.dorlaria.beans.gen.MpLookupCodes;
import com.dorlaria.beans.gen.MpShopCover;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用商店请求
 */
public class AppShopRequest {
	/**
	 * 应用访问权限
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>captainSvrUserId</td><td> </td><td>队长主体账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>allowAccess</td><td><b> *</b></td><td>允许访问</td></tr>
	 *  </thead>
	 */
	public static void checkAppAccessGrant(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    // The network check runs before anything is built. Offline, the caller gets exactly one
	    // RequestErrorEvent carrying this eventId and requestFlag, and never a
	    // RequestCompleteEvent, so listeners must treat the error event as the end of this call.
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        // This NoConnectionError is never thrown. It only gives listeners an exception type to
	        // test, so they can tell the offline case apart from failures reported by the catch in
	        // the four-argument overload.
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        // The message text is fixed for every call in this class. Listeners that branch on the
	        // offline case should test the exception type rather than compare this string.
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        // The error event is posted on the calling thread. Each subscriber's ThreadMode
	        // decides where it is delivered, so a main-thread subscriber can run after this method
	        // has already returned.
	        EventBus.getDefault().post(errorEvent);
	        // Returning here means the four-argument overload is never reached without a network,
	        // and nothing goes to local storage.
	        return;
	    }
		// The URL is a plain concatenation with no separator. MP_HOST itself has to end where the
		// service name can follow directly.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.checkAppAccessGrant.biz.ext";
		// A Date value in the map is written as "yyyy-MM-dd HH:mm:ss" text in the device's default
		// time zone. The string carries no zone, so the server has to assume one.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// Passing the map through Gson first turns nested beans, lists and Date values into plain
		// JSON before org.json parses it again. Entries whose value is null are dropped, because
		// the builder does not enable serializeNulls. A null map becomes the text "null", which
		// JSONObject rejects with a JSONException. That exception, like any parse failure on this
		// line, escapes to the caller, because this line sits outside any try block.
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The four-argument overload is public, so callers can pass their own URL and prepared
		// body. Calling it directly skips the network check above.
		checkAppAccessGrant(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 应用访问权限
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>captainSvrUserId</td><td> </td><td>队长主体账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>allowAccess</td><td><b> *</b></td><td>允许访问</td></tr>
	 *  </thead>
	 */
	public static void checkAppAccessGrant(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 21 is the default event id for this call. Listeners match it against the "what" field of
		// both the complete and the error event, so it must stay distinct from the ids of any
		// other call the same listener handles.
		checkAppAccessGrant(21, requestFlag, requestParamMap);
	}

	/**
	 * 应用访问权限
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>captainSvrUserId</td><td> </td><td>队长主体账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>allowAccess</td><td><b> *</b></td><td>允许访问</td></tr>
	 *  </thead>
	 */
	public static void checkAppAccessGrant(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			// Any exception from this call, or from reading the response in the afterRequest
			// method, lands in the catch below. A malformed field therefore becomes an error
			// report rather than a crash.
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			// When syncRest returns null, this method posts neither a complete nor an error event.
			// A listener waiting on this eventId hears nothing for that call.
			if (json != null) {
				afterRequestcheckAppAccessGrant(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			// The stack trace only goes to standard error. Listeners learn of the failure solely
			// through the handleException4Request call below.
			e.printStackTrace();
			// Failures are reported with the same eventId and requestFlag as a success, so one
			// listener can pair either outcome with its request. Every call in this class passes
			// null as the third argument.
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestcheckAppAccessGrant(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// Each response key is copied only when it is present and not JSON null. A missing key is
		// left out of the map rather than stored as null, so listeners must expect get to return
		// null for any key.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		// The map is attached to the event before it is filled. The event holds the same
		// reference, so the entries added below are all there when it is posted.
		event.response = response;
			 String allowAccess;
		// isNull rejects the JSON null value, which has() alone would let through.
		if(json.has("allowAccess") && !json.isNull("allowAccess") && json.get("allowAccess") != null) {
			// On Android, getString coerces non-string values. A boolean true in the body
			// therefore reaches listeners as the text "true", not as a Boolean.
			allowAccess = json.getString("allowAccess");
			response.put("allowAccess" , allowAccess);
		}

		
		// The post comes last, so listeners see every field parsed above. If any field throws,
		// this post is skipped and the failure goes out through the caller's catch instead.
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 修改应用评论
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>comment</td><td> </td><td>应用</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>comment</td><td> </td><td>应用</td></tr>
	 *  </thead>
	 */
	public static void commentApp(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    // Offline handling matches checkAppAccessGrant: one RequestErrorEvent with this eventId
	    // and requestFlag, then return.
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// This service lives under the same appmgr.svr prefix as most calls in this class. Only
		// the last segment differs between them.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.commentApp.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Calling the four-argument commentApp directly sends the request without the network
		// check.
		commentApp(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 修改应用评论
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>comment</td><td> </td><td>应用</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>comment</td><td> </td><td>应用</td></tr>
	 *  </thead>
	 */
	public static void commentApp(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 22 is the default event id for comment updates, and listeners match it on "what".
		commentApp(22, requestFlag, requestParamMap);
	}

	/**
	 * 修改应用评论
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>comment</td><td> </td><td>应用</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>comment</td><td> </td><td>应用</td></tr>
	 *  </thead>
	 */
	public static void commentApp(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				// A null response from syncRest posts nothing here, so the caller gets no event
				// for this request.
				afterRequestcommentApp(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures go out under the same eventId and requestFlag that a success would carry.
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestcommentApp(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// The response carries a single comment object, which is parsed, queued for local storage
		// and then handed to listeners.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONObject field;
			 MpAppCommentsV comment;
		if(json.has("comment") && !json.isNull("comment") && json.get("comment") != null) {
		    // getJSONObject throws a JSONException when "comment" is an array or a scalar. That
		    // aborts the whole response, so the post below never happens and the caller's catch
		    // reports the error.
		    field = json.getJSONObject("comment");
			// Parsing uses the same date pattern as the request. Date fields in MpAppCommentsV
			// must arrive as "yyyy-MM-dd HH:mm:ss" text, or Gson throws a JsonSyntaxException,
			// which also reaches the caller's catch.
			comment = gson.fromJson(field.toString(), MpAppCommentsV.class);
			// The comment is queued before the listener is told. This call reaches the queue
			// through BaseApp, whereas most calls here use DBSyncHandler directly. The first
			// argument, 8, is the same one every storage call in this class passes.
			BaseApp.getInstance().getDbHandlerQueue().push(8, comment);
			// The same instance that was queued is the one given to listeners.
			response.put("comment" , comment);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 查询应用轮播图
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>host</td><td> </td><td>机构id</td></tr>
	 *  <tr><td>grp</td><td> </td><td>组织id</td></tr>
	 *  <tr><td>svr</td><td> </td><td>主体账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>covers</td><td> </td><td>轮播图</td></tr>
	 *  <tr><td>coverType</td><td> </td><td>轮播图类型</td></tr>
	 *  </thead>
	 */
	public static void queryShopCoverList(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// The cover list service takes host, grp and svr. All three are optional in the table, and
		// absent or null ones are simply left out of the body.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryShopCoverList.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Calling the four-argument overload directly bypasses the offline check.
		queryShopCoverList(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 查询应用轮播图
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>host</td><td> </td><td>机构id</td></tr>
	 *  <tr><td>grp</td><td> </td><td>组织id</td></tr>
	 *  <tr><td>svr</td><td> </td><td>主体账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>covers</td><td> </td><td>轮播图</td></tr>
	 *  <tr><td>coverType</td><td> </td><td>轮播图类型</td></tr>
	 *  </thead>
	 */
	public static void queryShopCoverList(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 26 is the default event id for the cover list.
		queryShopCoverList(26, requestFlag, requestParamMap);
	}

	/**
	 * 查询应用轮播图
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>host</td><td> </td><td>机构id</td></tr>
	 *  <tr><td>grp</td><td> </td><td>组织id</td></tr>
	 *  <tr><td>svr</td><td> </td><td>主体账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>covers</td><td> </td><td>轮播图</td></tr>
	 *  <tr><td>coverType</td><td> </td><td>轮播图类型</td></tr>
	 *  </thead>
	 */
	public static void queryShopCoverList(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				// Cover data is not written to local storage. It only travels on the event.
				afterRequestqueryShopCoverList(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestqueryShopCoverList(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// The covers array and the coverType text are read independently. Either can be absent
		// without affecting the other.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpShopCover> covers;
		if(json.has("covers") && !json.isNull("covers") && json.get("covers") != null) {
		    // getJSONArray throws when "covers" holds an object instead of an array. No complete
		    // event is posted in that case.
		    field = json.getJSONArray("covers");
			// The anonymous TypeToken subclass keeps the element type at runtime. With a raw List,
			// Gson would build generic maps instead of MpShopCover objects.
			covers = gson.fromJson(field.toString(), new TypeToken<List<MpShopCover>>(){}.getType());
			// An empty array gives an empty list under "covers". A missing or null key leaves
			// "covers" out of the map entirely, so listeners must handle both cases.
			response.put("covers" , covers);
		}

			 String coverType;
		if(json.has("coverType") && !json.isNull("coverType") && json.get("coverType") != null) {
			// coverType is passed on as text, and nothing here checks it against known values.
			coverType = json.getString("coverType");
			response.put("coverType" , coverType);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 取消订阅
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用ID</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号ID</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void unsubscribeApp(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Unsubscribing uses the appmgr.svr service, while unbinding a svr account further down
		// uses publicnosvr.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.unsubscribeApp.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The four-argument form can be called directly with a prepared body, in which case no
		// network check is made.
		unsubscribeApp(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 取消订阅
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用ID</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号ID</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void unsubscribeApp(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 76 is the default event id for unsubscribing. It sits next to 77 for installApp and 78
		// for uninstallApp, but each is matched separately.
		unsubscribeApp(76, requestFlag, requestParamMap);
	}

	/**
	 * 取消订阅
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用ID</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号ID</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void unsubscribeApp(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestunsubscribeApp(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestunsubscribeApp(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// When the body carries errCode and errMsg, they are reported on the complete event. A
		// listener on this id has to inspect errCode itself instead of treating every complete
		// event as a success.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
			 String errCode;
		if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
			// errCode is kept as text even when the server sends a number. Compare it as a string.
			errCode = json.getString("errCode");
			response.put("errCode" , errCode);
		}

			 String errMsg;
		if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
			// errMsg is copied as given, with no trimming and no default.
			errMsg = json.getString("errMsg");
			response.put("errMsg" , errMsg);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 初始注册应用
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>deviceName</td><td> </td><td>机器名</td></tr>
	 *  <tr><td>captainSvrUserId</td><td> </td><td>队长id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>appName</td><td><b> *</b></td><td>应用</td></tr>
	 *  <tr><td>appId</td><td> </td><td>应用id</td></tr>
	 *  <tr><td>appType</td><td> </td><td>应用类别</td></tr>
	 *  <tr><td>appVersion</td><td> </td><td>应用版本</td></tr>
	 *  <tr><td>iconUrl</td><td> </td><td>icon地址</td></tr>
	 *  <tr><td>screenshotUrl</td><td> </td><td>截屏地址</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>apps</td><td> </td><td>初始注册的应用列表</td></tr>
	 *  <tr><td>moduleType</td><td> </td><td>moduleType</td></tr>
	 *  <tr><td>cfgs</td><td> </td><td>cfgs</td></tr>
	 *  <tr><td>stamp</td><td> </td><td>服务器时间</td></tr>
	 *  </thead>
	 */
	public static void initDefaultApp(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// The body for this service can carry many optional keys. Only userId and appName are
		// marked required in the table.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.initDefaultApp.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Going straight to the four-argument overload skips the offline check.
		initDefaultApp(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 初始注册应用
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>deviceName</td><td> </td><td>机器名</td></tr>
	 *  <tr><td>captainSvrUserId</td><td> </td><td>队长id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>appName</td><td><b> *</b></td><td>应用</td></tr>
	 *  <tr><td>appId</td><td> </td><td>应用id</td></tr>
	 *  <tr><td>appType</td><td> </td><td>应用类别</td></tr>
	 *  <tr><td>appVersion</td><td> </td><td>应用版本</td></tr>
	 *  <tr><td>iconUrl</td><td> </td><td>icon地址</td></tr>
	 *  <tr><td>screenshotUrl</td><td> </td><td>截屏地址</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>apps</td><td> </td><td>初始注册的应用列表</td></tr>
	 *  <tr><td>moduleType</td><td> </td><td>moduleType</td></tr>
	 *  <tr><td>cfgs</td><td> </td><td>cfgs</td></tr>
	 *  <tr><td>stamp</td><td> </td><td>服务器时间</td></tr>
	 *  </thead>
	 */
	public static void initDefaultApp(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 103 is the default event id for initial registration.
		initDefaultApp(103, requestFlag, requestParamMap);
	}

	/**
	 * 初始注册应用
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>deviceName</td><td> </td><td>机器名</td></tr>
	 *  <tr><td>captainSvrUserId</td><td> </td><td>队长id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>appName</td><td><b> *</b></td><td>应用</td></tr>
	 *  <tr><td>appId</td><td> </td><td>应用id</td></tr>
	 *  <tr><td>appType</td><td> </td><td>应用类别</td></tr>
	 *  <tr><td>appVersion</td><td> </td><td>应用版本</td></tr>
	 *  <tr><td>iconUrl</td><td> </td><td>icon地址</td></tr>
	 *  <tr><td>screenshotUrl</td><td> </td><td>截屏地址</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>apps</td><td> </td><td>初始注册的应用列表</td></tr>
	 *  <tr><td>moduleType</td><td> </td><td>moduleType</td></tr>
	 *  <tr><td>cfgs</td><td> </td><td>cfgs</td></tr>
	 *  <tr><td>stamp</td><td> </td><td>服务器时间</td></tr>
	 *  </thead>
	 */
	public static void initDefaultApp(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestinitDefaultApp(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestinitDefaultApp(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// Three of the four response keys are handled differently. apps is stored and published,
		// cfgs is only stored, and moduleType and stamp are only published.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpAppHisV> apps;
		if(json.has("apps") && !json.isNull("apps") && json.get("apps") != null) {
		    field = json.getJSONArray("apps");
			// The elements become MpAppHisV objects. Date fields inside them must use the
			// builder's date pattern, or parsing throws and no event is posted.
			apps = gson.fromJson(field.toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
			// The whole list goes to storage in one push, before listeners see it. An empty array
			// still makes a push with an empty list.
			DBSyncHandler.push(8, apps);
			// Listeners receive the same list instance that was handed to storage.
			response.put("apps" , apps);
		}

			 String moduleType;
		if(json.has("moduleType") && !json.isNull("moduleType") && json.get("moduleType") != null) {
			moduleType = json.getString("moduleType");
			response.put("moduleType" , moduleType);
		}

			 // cfgs is queued for storage but never put into the response map. Listeners on this
			 // id cannot read configs from the event and have to read them from local storage
			 // instead.
			 List<MpAppConfig> cfgs;
		if(json.has("cfgs") && !json.isNull("cfgs") && json.get("cfgs") != null) {
		    // The array holder from apps is reused here. That is possible because apps is fully
		    // parsed before this point.
		    field = json.getJSONArray("cfgs");
			cfgs = gson.fromJson(field.toString(), new TypeToken<List<MpAppConfig>>(){}.getType());
			// If apps was already queued and this parse throws, the apps push has still happened,
			// but no complete event follows.
			DBSyncHandler.push(8, cfgs);
		}

			 String stamp;
		if(json.has("stamp") && !json.isNull("stamp") && json.get("stamp") != null) {
			// stamp stays text here. syncAppHisInfo reads its "sync" value as a Long instead, so
			// code comparing the two must convert one of them.
			stamp = json.getString("stamp");
			response.put("stamp" , stamp);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 公共接口_保存行为
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>behaviorType</td><td><b> *</b></td><td>行为类型</td></tr>
	 *  <tr><td>behaviorSubject</td><td><b> *</b></td><td>行为主语</td></tr>
	 *  <tr><td>behaviorSubjectType</td><td><b> *</b></td><td>行为主语类型</td></tr>
	 *  <tr><td>behaviorRemark</td><td> </td><td>行为说明</td></tr>
	 *  <tr><td>behaviorObject</td><td> </td><td>行为宾语</td></tr>
	 *  <tr><td>behaviorObjectType</td><td> </td><td>行为宾语类型</td></tr>
	 *  <tr><td>paramMap</td><td> </td><td>参数map</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 *
	 *
	 */
	public static void saveBehavior(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Behavior reports go to the report.behavior service, not appmgr, so a change to MP_HOST
		// affects both.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.report.behavior.saveBehavior.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The same prebuilt body can be sent again through the four-argument overload without the
		// network check.
		saveBehavior(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 公共接口_保存行为
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>behaviorType</td><td><b> *</b></td><td>行为类型</td></tr>
	 *  <tr><td>behaviorSubject</td><td><b> *</b></td><td>行为主语</td></tr>
	 *  <tr><td>behaviorSubjectType</td><td><b> *</b></td><td>行为主语类型</td></tr>
	 *  <tr><td>behaviorRemark</td><td> </td><td>行为说明</td></tr>
	 *  <tr><td>behaviorObject</td><td> </td><td>行为宾语</td></tr>
	 *  <tr><td>behaviorObjectType</td><td> </td><td>行为宾语类型</td></tr>
	 *  <tr><td>paramMap</td><td> </td><td>参数map</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 *
	 *
	 */
	public static void saveBehavior(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 450 is the default event id for behavior saves. The extended form uses 451.
		saveBehavior(450, requestFlag, requestParamMap);
	}

	/**
	 * 公共接口_保存行为
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>behaviorType</td><td><b> *</b></td><td>行为类型</td></tr>
	 *  <tr><td>behaviorSubject</td><td><b> *</b></td><td>行为主语</td></tr>
	 *  <tr><td>behaviorSubjectType</td><td><b> *</b></td><td>行为主语类型</td></tr>
	 *  <tr><td>behaviorRemark</td><td> </td><td>行为说明</td></tr>
	 *  <tr><td>behaviorObject</td><td> </td><td>行为宾语</td></tr>
	 *  <tr><td>behaviorObjectType</td><td> </td><td>行为宾语类型</td></tr>
	 *  <tr><td>paramMap</td><td> </td><td>参数map</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 *
	 *
	 */
	public static void saveBehavior(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestsaveBehavior(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed save is reported under this eventId like any other call, so a caller that
			// does not listen for 450 never learns of it.
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestsaveBehavior(int eventId, Object requestFlag, JSONObject json) throws JSONException {

		
	}
	
	/**
	 * 公共接口_保存行为 - 扩展
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>userId</td><td><b> *</b></td><td>用户id</td></tr>
	 *  <tr><td>capSvrUserId</td><td><b> *</b></td><td>队长id</td></tr>
	 *  <tr><td>behaviorType</td><td><b> *</b></td><td>行为类型</td></tr>
	 *  <tr><td>behaviorSubject</td><td> </td><td>行为主语</td></tr>
	 *  <tr><td>behaviorSubjectAlias</td><td> </td><td>行为主语名称</td></tr>
	 *  <tr><td>behaviorSubjectType</td><td><b> *</b></td><td>行为主语类型</td></tr>
	 *  <tr><td>behaviorSubjectOrganization</td><td> </td><td>行为主语所属的组织</td></tr>
	 *  <tr><td>behaviorRemark</td><td> </td><td>行为说明</td></tr>
	 *  <tr><td>behaviorObject</td><td> </td><td>行为宾语</td></tr>
	 *  <tr><td>behaviorObjectAlias</td><td> </td><td>行为宾语名称</td></tr>
	 *  <tr><td>behaviorObjectType</td><td> </td><td>行为宾语类型</td></tr>
	 *  <tr><td>behaviorObjectOrganization</td><td> </td><td>行为宾语所属的组织</td></tr>
	 *  <tr><td>paramMap</td><td> </td><td>参数map</td></tr>
	 *  <tr><td>sm</td><td> </td><td>是否是超级管理员</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 *
	 *
	 */
	public static void saveBehaviorEx(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// The extended behavior save shares the report.behavior service prefix with saveBehavior.
		// Only the final segment differs.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.report.behavior.saveBehaviorEx.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Direct calls to the four-argument saveBehaviorEx skip the offline check.
		saveBehaviorEx(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 公共接口_保存行为 - 扩展
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>userId</td><td><b> *</b></td><td>用户id</td></tr>
	 *  <tr><td>capSvrUserId</td><td><b> *</b></td><td>队长id</td></tr>
	 *  <tr><td>behaviorType</td><td><b> *</b></td><td>行为类型</td></tr>
	 *  <tr><td>behaviorSubject</td><td> </td><td>行为主语</td></tr>
	 *  <tr><td>behaviorSubjectAlias</td><td> </td><td>行为主语名称</td></tr>
	 *  <tr><td>behaviorSubjectType</td><td><b> *</b></td><td>行为主语类型</td></tr>
	 *  <tr><td>behaviorSubjectOrganization</td><td> </td><td>行为主语所属的组织</td></tr>
	 *  <tr><td>behaviorRemark</td><td> </td><td>行为说明</td></tr>
	 *  <tr><td>behaviorObject</td><td> </td><td>行为宾语</td></tr>
	 *  <tr><td>behaviorObjectAlias</td><td> </td><td>行为宾语名称</td></tr>
	 *  <tr><td>behaviorObjectType</td><td> </td><td>行为宾语类型</td></tr>
	 *  <tr><td>behaviorObjectOrganization</td><td> </td><td>行为宾语所属的组织</td></tr>
	 *  <tr><td>paramMap</td><td> </td><td>参数map</td></tr>
	 *  <tr><td>sm</td><td> </td><td>是否是超级管理员</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 *
	 *
	 */
	public static void saveBehaviorEx(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 451 is the default event id for the extended behavior save.
		saveBehaviorEx(451, requestFlag, requestParamMap);
	}

	/**
	 * 公共接口_保存行为 - 扩展
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>userId</td><td><b> *</b></td><td>用户id</td></tr>
	 *  <tr><td>capSvrUserId</td><td><b> *</b></td><td>队长id</td></tr>
	 *  <tr><td>behaviorType</td><td><b> *</b></td><td>行为类型</td></tr>
	 *  <tr><td>behaviorSubject</td><td> </td><td>行为主语</td></tr>
	 *  <tr><td>behaviorSubjectAlias</td><td> </td><td>行为主语名称</td></tr>
	 *  <tr><td>behaviorSubjectType</td><td><b> *</b></td><td>行为主语类型</td></tr>
	 *  <tr><td>behaviorSubjectOrganization</td><td> </td><td>行为主语所属的组织</td></tr>
	 *  <tr><td>behaviorRemark</td><td> </td><td>行为说明</td></tr>
	 *  <tr><td>behaviorObject</td><td> </td><td>行为宾语</td></tr>
	 *  <tr><td>behaviorObjectAlias</td><td> </td><td>行为宾语名称</td></tr>
	 *  <tr><td>behaviorObjectType</td><td> </td><td>行为宾语类型</td></tr>
	 *  <tr><td>behaviorObjectOrganization</td><td> </td><td>行为宾语所属的组织</td></tr>
	 *  <tr><td>paramMap</td><td> </td><td>参数map</td></tr>
	 *  <tr><td>sm</td><td> </td><td>是否是超级管理员</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 *
	 *
	 */
	public static void saveBehaviorEx(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestsaveBehaviorEx(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The error is reported under 451, or whatever eventId the caller passed, together
			// with its requestFlag.
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestsaveBehaviorEx(int eventId, Object requestFlag, JSONObject json) throws JSONException {

		
	}
	
	/**
	 * 查询应用标签
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>host</td><td> </td><td>机构id</td></tr>
	 *  <tr><td>grp</td><td><b> *</b></td><td>组织id</td></tr>
	 *  <tr><td>svr</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>tags</td><td> </td><td>应用标签</td></tr>
	 *  <tr><td>moduleType</td><td> </td><td>moduleType</td></tr>
	 *  </thead>
	 */
	public static void queryAppTags(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Here grp and svr are marked required, unlike in queryShopCoverList, where the same keys
		// are optional. The map is sent as given either way, and nothing checks them here.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryAppTags.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The four-argument overload is the entry point that skips the network check.
		queryAppTags(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 查询应用标签
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>host</td><td> </td><td>机构id</td></tr>
	 *  <tr><td>grp</td><td><b> *</b></td><td>组织id</td></tr>
	 *  <tr><td>svr</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>tags</td><td> </td><td>应用标签</td></tr>
	 *  <tr><td>moduleType</td><td> </td><td>moduleType</td></tr>
	 *  </thead>
	 */
	public static void queryAppTags(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 24 is the default event id for tag queries.
		queryAppTags(24, requestFlag, requestParamMap);
	}

	/**
	 * 查询应用标签
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>host</td><td> </td><td>机构id</td></tr>
	 *  <tr><td>grp</td><td><b> *</b></td><td>组织id</td></tr>
	 *  <tr><td>svr</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>tags</td><td> </td><td>应用标签</td></tr>
	 *  <tr><td>moduleType</td><td> </td><td>moduleType</td></tr>
	 *  </thead>
	 */
	public static void queryAppTags(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestqueryAppTags(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestqueryAppTags(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// Tags are published but not stored locally.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpAppTypes> tags;
		if(json.has("tags") && !json.isNull("tags") && json.get("tags") != null) {
		    field = json.getJSONArray("tags");
			// Each tag becomes an MpAppTypes object. An empty array gives an empty list, while a
			// missing key leaves "tags" out.
			tags = gson.fromJson(field.toString(), new TypeToken<List<MpAppTypes>>(){}.getType());
			response.put("tags" , tags);
		}

			 String moduleType;
		if(json.has("moduleType") && !json.isNull("moduleType") && json.get("moduleType") != null) {
			// moduleType appears in several responses in this class, always as text under the same
			// key. Listeners should branch on eventId before reading it.
			moduleType = json.getString("moduleType");
			response.put("moduleType" , moduleType);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 删除应用
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号Id</td></tr>
	 *  <tr><td>deviceName</td><td><b> *</b></td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void uninstallApp(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Removal needs appId, appHisId, userId and deviceName according to the table, but missing
		// keys are not caught on the client side.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.uninstallApp.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Calling the four-argument uninstallApp directly sends without checking connectivity.
		uninstallApp(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 删除应用
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号Id</td></tr>
	 *  <tr><td>deviceName</td><td><b> *</b></td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void uninstallApp(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 78 is the default event id for removal.
		uninstallApp(78, requestFlag, requestParamMap);
	}

	/**
	 * 删除应用
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号Id</td></tr>
	 *  <tr><td>deviceName</td><td><b> *</b></td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void uninstallApp(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestuninstallApp(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestuninstallApp(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// Removal results carry only errCode and errMsg. Nothing is taken out of local storage
		// here.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
			 String errCode;
		if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
			// errCode is copied as text. An absent errCode means the key is missing from the map,
			// not an empty string.
			errCode = json.getString("errCode");
			response.put("errCode" , errCode);
		}

			 String errMsg;
		if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
			errMsg = json.getString("errMsg");
			response.put("errMsg" , errMsg);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 查询评论单条评论和汇总信息
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>用户id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>comments</td><td> </td><td>应用评论</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  <tr><td>praiseCount</td><td> </td><td>点赞数</td></tr>
	 *  <tr><td>gagCount</td><td> </td><td>吐槽数</td></tr>
	 *  <tr><td>commentCount</td><td> </td><td>评论总数</td></tr>
	 *  </thead>
	 */
	public static void queryCommandAndSummary(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// The service name says Command while the table describes comments. The name is kept
		// exactly as the server expects it.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryCommandAndSummary.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// A direct call to the four-argument overload skips the offline check.
		queryCommandAndSummary(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 查询评论单条评论和汇总信息
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>用户id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>comments</td><td> </td><td>应用评论</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  <tr><td>praiseCount</td><td> </td><td>点赞数</td></tr>
	 *  <tr><td>gagCount</td><td> </td><td>吐槽数</td></tr>
	 *  <tr><td>commentCount</td><td> </td><td>评论总数</td></tr>
	 *  </thead>
	 */
	public static void queryCommandAndSummary(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 141 is the default event id for the comment summary. Paged comment lists use 121.
		queryCommandAndSummary(141, requestFlag, requestParamMap);
	}

	/**
	 * 查询评论单条评论和汇总信息
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>用户id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>comments</td><td> </td><td>应用评论</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  <tr><td>praiseCount</td><td> </td><td>点赞数</td></tr>
	 *  <tr><td>gagCount</td><td> </td><td>吐槽数</td></tr>
	 *  <tr><td>commentCount</td><td> </td><td>评论总数</td></tr>
	 *  </thead>
	 */
	public static void queryCommandAndSummary(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestqueryCommandAndSummary(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestqueryCommandAndSummary(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// The comments list, the page object and three counters are each optional, and any
		// combination of them may appear in the posted map.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpAppCommentsV> comments;
		if(json.has("comments") && !json.isNull("comments") && json.get("comments") != null) {
		    // getJSONArray throws if "comments" is an object. Because that happens before the
		    // counters are read, none of them are published either.
		    field = json.getJSONArray("comments");
			comments = gson.fromJson(field.toString(), new TypeToken<List<MpAppCommentsV>>(){}.getType());
			response.put("comments" , comments);
		}

		// A separate object-typed holder is needed here because field was declared as a JSONArray.
		JSONObject field1;
			 Page page;
		if(json.has("page") && !json.isNull("page") && json.get("page") != null) {
		    field1 = json.getJSONObject("page");
			// Page is parsed with the same Gson settings as the list, so any Date fields in it
			// follow the same pattern.
			page = gson.fromJson(field1.toString(), Page.class);
			response.put("page" , page);
		}

			 Long praiseCount;
		if(json.has("praiseCount") && !json.isNull("praiseCount") && json.get("praiseCount") != null) {
			// The count is boxed as a Long, so listeners must cast to Long, not Integer. getLong
			// truncates fractions and accepts numeric text; 12.7 becomes 12 and "15" becomes 15.
			// Non-numeric text throws, and no event is posted.
			praiseCount = Long.valueOf(json.getLong("praiseCount"));
			response.put("praiseCount" , praiseCount);
		}

			 Long gagCount;
		if(json.has("gagCount") && !json.isNull("gagCount") && json.get("gagCount") != null) {
			// gagCount follows the same Long rules as praiseCount.
			gagCount = Long.valueOf(json.getLong("gagCount"));
			response.put("gagCount" , gagCount);
		}

			 Long commentCount;
		if(json.has("commentCount") && !json.isNull("commentCount") && json.get("commentCount") != null) {
			// commentCount is read on its own. Nothing checks it against the size of the comments
			// list, which can be shorter when the server pages it.
			commentCount = Long.valueOf(json.getLong("commentCount"));
			response.put("commentCount" , commentCount);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 保存反馈
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用ID</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用历史ID</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号ID</td></tr>
	 *  <tr><td>issueKey</td><td><b> *</b></td><td>反馈的类别</td></tr>
	 *  <tr><td>issueRemark</td><td><b> *</b></td><td>反馈意见</td></tr>
	 *  <tr><td>captainSvrUserId</td><td><b> *</b></td><td>应用ID</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  <tr><td>issue</td><td> </td><td>反馈内容</td></tr>
	 *  </thead>
	 */
	public static void saveIssue(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Feedback goes to the sysmgr.issue service, outside the appmgr prefix used by most calls
		// here.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.issue.saveIssue.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The four-argument form sends without the connectivity check.
		saveIssue(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 保存反馈
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用ID</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用历史ID</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号ID</td></tr>
	 *  <tr><td>issueKey</td><td><b> *</b></td><td>反馈的类别</td></tr>
	 *  <tr><td>issueRemark</td><td><b> *</b></td><td>反馈意见</td></tr>
	 *  <tr><td>captainSvrUserId</td><td><b> *</b></td><td>应用ID</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  <tr><td>issue</td><td> </td><td>反馈内容</td></tr>
	 *  </thead>
	 */
	public static void saveIssue(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 143 is the default event id for feedback. It sits next to 142, which
		// queryAppFeedbackCauses uses for the cause list.
		saveIssue(143, requestFlag, requestParamMap);
	}

	/**
	 * 保存反馈
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用ID</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用历史ID</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号ID</td></tr>
	 *  <tr><td>issueKey</td><td><b> *</b></td><td>反馈的类别</td></tr>
	 *  <tr><td>issueRemark</td><td><b> *</b></td><td>反馈意见</td></tr>
	 *  <tr><td>captainSvrUserId</td><td><b> *</b></td><td>应用ID</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  <tr><td>issue</td><td> </td><td>反馈内容</td></tr>
	 *  </thead>
	 */
	public static void saveIssue(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestsaveIssue(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestsaveIssue(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// Only errCode and errMsg are copied into the map. A listener looking for an "issue" key
		// will not find one.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
			 String errCode;
		if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
			// errCode is text, as in the other calls that return it.
			errCode = json.getString("errCode");
			response.put("errCode" , errCode);
		}

			 String errMsg;
		if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
			errMsg = json.getString("errMsg");
			response.put("errMsg" , errMsg);
		}

		if(json.has("issue") && !json.isNull("issue") && json.get("issue") != null) {
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 生成应用的cookie/header
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用历史id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  <tr><td>groupId</td><td> </td><td>组织id</td></tr>
	 *  <tr><td>grpName</td><td> </td><td>组织编号</td></tr>
	 *  <tr><td>grpCode</td><td> </td><td>组织名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>cfg</td><td><b> *</b></td><td>应用配置</td></tr>
	 *  </thead>
	 */
	public static void genAppCookieAndHeader(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// The table marks only appHisId as required. The other keys are dropped from the body when
		// their values are null.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.genAppCookieAndHeader.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Calling the four-argument overload directly skips the network check.
		genAppCookieAndHeader(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 生成应用的cookie/header
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用历史id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  <tr><td>groupId</td><td> </td><td>组织id</td></tr>
	 *  <tr><td>grpName</td><td> </td><td>组织编号</td></tr>
	 *  <tr><td>grpCode</td><td> </td><td>组织名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>cfg</td><td><b> *</b></td><td>应用配置</td></tr>
	 *  </thead>
	 */
	public static void genAppCookieAndHeader(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 403 is only the default event id for this call. It is compared on "what" like every
		// other id here.
		genAppCookieAndHeader(403, requestFlag, requestParamMap);
	}

	/**
	 * 生成应用的cookie/header
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用历史id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  <tr><td>groupId</td><td> </td><td>组织id</td></tr>
	 *  <tr><td>grpName</td><td> </td><td>组织编号</td></tr>
	 *  <tr><td>grpCode</td><td> </td><td>组织名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>cfg</td><td><b> *</b></td><td>应用配置</td></tr>
	 *  </thead>
	 */
	public static void genAppCookieAndHeader(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestgenAppCookieAndHeader(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestgenAppCookieAndHeader(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// The "cfg" key holds a different type depending on the call. Here it is an AppWebEnvCfg,
		// in getAppConfigByHisId and getAppConfigByAppId it is an MpAppConfig, and in the detail
		// calls it is a String. Listeners must check eventId before casting.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONObject field;
			 AppWebEnvCfg cfg;
		if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
		    // getJSONObject throws if cfg arrives as text or an array. The error then goes through
		    // the caller's catch.
		    field = json.getJSONObject("cfg");
			// This config is published but not stored locally, unlike the MpAppConfig results
			// elsewhere in this class.
			cfg = gson.fromJson(field.toString(), AppWebEnvCfg.class);
			response.put("cfg" , cfg);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 获取应用详情_Ex
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>masterId</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用历史id</td></tr>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>app</td><td><b> *</b></td><td>app</td></tr>
	 *  <tr><td>imgs</td><td> </td><td>imgs</td></tr>
	 *  <tr><td>comments</td><td> </td><td>comments</td></tr>
	 *  <tr><td>praiseCount</td><td> </td><td>点赞数目</td></tr>
	 *  <tr><td>gagCount</td><td> </td><td>toucao数目</td></tr>
	 *  <tr><td>commentCount</td><td> </td><td>评论数目</td></tr>
	 *  <tr><td>cfg</td><td> </td><td>应用配置</td></tr>
	 *  </thead>
	 */
	public static void getAppDetail(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// The detail request needs masterId, appKey, appHisId and appId according to the table.
		// None of them is checked before sending.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppDetail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The four-argument getAppDetail skips the offline check when called directly.
		getAppDetail(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 获取应用详情_Ex
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>masterId</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用历史id</td></tr>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>app</td><td><b> *</b></td><td>app</td></tr>
	 *  <tr><td>imgs</td><td> </td><td>imgs</td></tr>
	 *  <tr><td>comments</td><td> </td><td>comments</td></tr>
	 *  <tr><td>praiseCount</td><td> </td><td>点赞数目</td></tr>
	 *  <tr><td>gagCount</td><td> </td><td>toucao数目</td></tr>
	 *  <tr><td>commentCount</td><td> </td><td>评论数目</td></tr>
	 *  <tr><td>cfg</td><td> </td><td>应用配置</td></tr>
	 *  </thead>
	 */
	public static void getAppDetail(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 23 is the default event id for app detail. getAppDetailById uses 181 for the same
		// response shape.
		getAppDetail(23, requestFlag, requestParamMap);
	}

	/**
	 * 获取应用详情_Ex
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>masterId</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用历史id</td></tr>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>app</td><td><b> *</b></td><td>app</td></tr>
	 *  <tr><td>imgs</td><td> </td><td>imgs</td></tr>
	 *  <tr><td>comments</td><td> </td><td>comments</td></tr>
	 *  <tr><td>praiseCount</td><td> </td><td>点赞数目</td></tr>
	 *  <tr><td>gagCount</td><td> </td><td>toucao数目</td></tr>
	 *  <tr><td>commentCount</td><td> </td><td>评论数目</td></tr>
	 *  <tr><td>cfg</td><td> </td><td>应用配置</td></tr>
	 *  </thead>
	 */
	public static void getAppDetail(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestgetAppDetail(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestgetAppDetail(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// The response is read in a fixed order: app, imgs, comments, the three counters, then
		// cfg. A throw at any step skips every later field and the post.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		// Three holders with different names are needed because app is an object while imgs and
		// comments are arrays.
		JSONObject field;
			 MpAppHisV app;
		if(json.has("app") && !json.isNull("app") && json.get("app") != null) {
		    field = json.getJSONObject("app");
			// The detail app is published but not written to local storage.
			app = gson.fromJson(field.toString(), MpAppHisV.class);
			response.put("app" , app);
		}

		JSONArray field1;
			 List<MpAppImages> imgs;
		if(json.has("imgs") && !json.isNull("imgs") && json.get("imgs") != null) {
		    field1 = json.getJSONArray("imgs");
			// An empty imgs array gives an empty list. A missing key leaves "imgs" out of the map.
			imgs = gson.fromJson(field1.toString(), new TypeToken<List<MpAppImages>>(){}.getType());
			response.put("imgs" , imgs);
		}

		JSONArray field2;
			 List<MpAppCommentsV> comments;
		if(json.has("comments") && !json.isNull("comments") && json.get("comments") != null) {
		    field2 = json.getJSONArray("comments");
			comments = gson.fromJson(field2.toString(), new TypeToken<List<MpAppCommentsV>>(){}.getType());
			response.put("comments" , comments);
		}

			 Long praiseCount;
		if(json.has("praiseCount") && !json.isNull("praiseCount") && json.get("praiseCount") != null) {
			// Counters arrive as Long objects, and fractional values are truncated by getLong.
			praiseCount = Long.valueOf(json.getLong("praiseCount"));
			response.put("praiseCount" , praiseCount);
		}

			 Long gagCount;
		if(json.has("gagCount") && !json.isNull("gagCount") && json.get("gagCount") != null) {
			gagCount = Long.valueOf(json.getLong("gagCount"));
			response.put("gagCount" , gagCount);
		}

			 Long commentCount;
		if(json.has("commentCount") && !json.isNull("commentCount") && json.get("commentCount") != null) {
			commentCount = Long.valueOf(json.getLong("commentCount"));
			response.put("commentCount" , commentCount);
		}

			 // cfg is read here as text, not parsed into a bean. On Android, getString turns an
			 // object value into its JSON text, so listeners get a String they must parse
			 // themselves.
			 String cfg;
		if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
			cfg = json.getString("cfg");
			response.put("cfg" , cfg);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 订阅
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 *
	 *
	 */
	public static void subscribeApp(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Subscribing needs only appId and userId according to the table.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.subscribeApp.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// A direct four-argument call sends without checking the network.
		subscribeApp(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 订阅
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 *
	 *
	 */
	public static void subscribeApp(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 27 is the default event id for subscribing.
		subscribeApp(27, requestFlag, requestParamMap);
	}

	/**
	 * 订阅
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 *
	 *
	 */
	public static void subscribeApp(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestsubscribeApp(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestsubscribeApp(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// The subscribed app arrives under "contact" as an MpAppHisV.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONObject field;
			 MpAppHisV contact;
		if(json.has("contact") && !json.isNull("contact") && json.get("contact") != null) {
		    field = json.getJSONObject("contact");
			// The object is parsed with the shared date pattern, so Date fields must match
			// "yyyy-MM-dd HH:mm:ss".
			contact = gson.fromJson(field.toString(), MpAppHisV.class);
			// It is queued through BaseApp's queue before being published, while installApp and
			// subscribeSvr push the same type through DBSyncHandler.
			BaseApp.getInstance().getDbHandlerQueue().push(8, contact);
			response.put("contact" , contact);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 同步应用历史
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>captainSvrUserId</td><td><b> *</b></td><td>队长id</td></tr>
	 *  <tr><td>lastSync</td><td><b> *</b></td><td>上次同步时间戳</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>apps</td><td> </td><td>返回应用列表</td></tr>
	 *  <tr><td>module</td><td> </td><td>队长类型：服务号/企业号</td></tr>
	 *  <tr><td>defaultApps</td><td> </td><td>默认注册的应用列表</td></tr>
	 *  <tr><td>cfgs</td><td> </td><td>cfgs</td></tr>
	 *  <tr><td>sync</td><td> </td><td>最后同步时间</td></tr>
	 *  </thead>
	 */
	public static void syncAppHisInfo(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// This sync call sends lastSync as the table lists it. Nothing here updates a stored value
		// from the "sync" field in the response; whatever tracks it lives outside this method.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.syncAppHisInfo.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Calling the four-argument overload directly skips the offline check.
		syncAppHisInfo(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 同步应用历史
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>captainSvrUserId</td><td><b> *</b></td><td>队长id</td></tr>
	 *  <tr><td>lastSync</td><td><b> *</b></td><td>上次同步时间戳</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>apps</td><td> </td><td>返回应用列表</td></tr>
	 *  <tr><td>module</td><td> </td><td>队长类型：服务号/企业号</td></tr>
	 *  <tr><td>defaultApps</td><td> </td><td>默认注册的应用列表</td></tr>
	 *  <tr><td>cfgs</td><td> </td><td>cfgs</td></tr>
	 *  <tr><td>sync</td><td> </td><td>最后同步时间</td></tr>
	 *  </thead>
	 */
	public static void syncAppHisInfo(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 101 is the default event id for syncing app history. syncAppMsg uses 102 and
		// initDefaultApp uses 103.
		syncAppHisInfo(101, requestFlag, requestParamMap);
	}

	/**
	 * 同步应用历史
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>captainSvrUserId</td><td><b> *</b></td><td>队长id</td></tr>
	 *  <tr><td>lastSync</td><td><b> *</b></td><td>上次同步时间戳</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>apps</td><td> </td><td>返回应用列表</td></tr>
	 *  <tr><td>module</td><td> </td><td>队长类型：服务号/企业号</td></tr>
	 *  <tr><td>defaultApps</td><td> </td><td>默认注册的应用列表</td></tr>
	 *  <tr><td>cfgs</td><td> </td><td>cfgs</td></tr>
	 *  <tr><td>sync</td><td> </td><td>最后同步时间</td></tr>
	 *  </thead>
	 */
	public static void syncAppHisInfo(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestsyncAppHisInfo(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestsyncAppHisInfo(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// Three kinds of storage happen before the post: apps through SetupAppMgr, defaultApps and
		// cfgs through DBSyncHandler. If a later field throws, the earlier writes have already
		// happened, but no complete event is posted.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpAppHisV> apps;
		if(json.has("apps") && !json.isNull("apps") && json.get("apps") != null) {
		    field = json.getJSONArray("apps");
			// An empty apps array gives an empty list. That list still goes to saveAppVersions,
			// whereas a missing key skips the save entirely.
			apps = gson.fromJson(field.toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
			// The versions are saved before listeners see them, so a listener that reads storage
			// on this event finds them already handed off.
			SetupAppMgr.saveAppVersions(apps);
			response.put("apps" , apps);
		}

			 String module;
		if(json.has("module") && !json.isNull("module") && json.get("module") != null) {
			// module is text. It shares its key with syncAppMsg, so listeners must branch on
			// eventId first.
			module = json.getString("module");
			response.put("module" , module);
		}

		JSONArray field1;
			 List<MpAppHisV> defaultApps;
		if(json.has("defaultApps") && !json.isNull("defaultApps") && json.get("defaultApps") != null) {
		    field1 = json.getJSONArray("defaultApps");
			defaultApps = gson.fromJson(field1.toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
			// Default apps go through the same DBSyncHandler path as initDefaultApp's apps, and
			// are also published under "defaultApps".
			DBSyncHandler.push(8, defaultApps);
			response.put("defaultApps" , defaultApps);
		}

			 List<MpAppConfig> cfgs;
		if(json.has("cfgs") && !json.isNull("cfgs") && json.get("cfgs") != null) {
		    // The array holder from apps is reused here. cfgs is stored but not added to the map,
		    // so listeners cannot read it from this event.
		    field = json.getJSONArray("cfgs");
			cfgs = gson.fromJson(field.toString(), new TypeToken<List<MpAppConfig>>(){}.getType());
			DBSyncHandler.push(8, cfgs);
		}

			 Long sync;
		if(json.has("sync") && !json.isNull("sync") && json.get("sync") != null) {
			// sync is boxed as a Long, while initDefaultApp publishes its stamp as text. Code
			// comparing the two has to convert one of them.
			sync = Long.valueOf(json.getLong("sync"));
			response.put("sync" , sync);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 同步应用的消息
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  <tr><td>captainSvrUserId</td><td><b> *</b></td><td>队长id</td></tr>
	 *  <tr><td>appId</td><td> </td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用历史id</td></tr>
	 *  <tr><td>identity</td><td> </td><td>身份</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>counts</td><td> </td><td>应用消息数汇总</td></tr>
	 *  <tr><td>module</td><td> </td><td>队长类型：服务号/企业号</td></tr>
	 *  </thead>
	 */
	public static void syncAppMsg(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Only captainSvrUserId is marked required for message sync. The other keys narrow the
		// query when present.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.syncAppMsg.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Direct calls to the four-argument form skip the network check.
		syncAppMsg(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 同步应用的消息
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  <tr><td>captainSvrUserId</td><td><b> *</b></td><td>队长id</td></tr>
	 *  <tr><td>appId</td><td> </td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用历史id</td></tr>
	 *  <tr><td>identity</td><td> </td><td>身份</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>counts</td><td> </td><td>应用消息数汇总</td></tr>
	 *  <tr><td>module</td><td> </td><td>队长类型：服务号/企业号</td></tr>
	 *  </thead>
	 */
	public static void syncAppMsg(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 102 is the default event id for message sync.
		syncAppMsg(102, requestFlag, requestParamMap);
	}

	/**
	 * 同步应用的消息
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  <tr><td>captainSvrUserId</td><td><b> *</b></td><td>队长id</td></tr>
	 *  <tr><td>appId</td><td> </td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用历史id</td></tr>
	 *  <tr><td>identity</td><td> </td><td>身份</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>counts</td><td> </td><td>应用消息数汇总</td></tr>
	 *  <tr><td>module</td><td> </td><td>队长类型：服务号/企业号</td></tr>
	 *  </thead>
	 */
	public static void syncAppMsg(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestsyncAppMsg(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestsyncAppMsg(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<AppUnreadMsgCount> counts;
		if(json.has("counts") && !json.isNull("counts") && json.get("counts") != null) {
		    field = json.getJSONArray("counts");
			// Counts become AppUnreadMsgCount objects and are only published, not stored.
			counts = gson.fromJson(field.toString(), new TypeToken<List<AppUnreadMsgCount>>(){}.getType());
			response.put("counts" , counts);
		}

			 String module;
		if(json.has("module") && !json.isNull("module") && json.get("module") != null) {
			module = json.getString("module");
			// module is read the same way as in syncAppHisInfo.
			response.put("module" , module);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 查询应用反馈问题的原因
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>causes</td><td> </td><td>反馈原因</td></tr>
	 *  </thead>
	 */
	public static void queryAppFeedbackCauses(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Only appId is needed for the cause list.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryAppFeedbackCauses.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The four-argument overload skips the offline check when called directly.
		queryAppFeedbackCauses(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 查询应用反馈问题的原因
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>causes</td><td> </td><td>反馈原因</td></tr>
	 *  </thead>
	 */
	public static void queryAppFeedbackCauses(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 142 is the default event id for feedback causes.
		queryAppFeedbackCauses(142, requestFlag, requestParamMap);
	}

	/**
	 * 查询应用反馈问题的原因
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>causes</td><td> </td><td>反馈原因</td></tr>
	 *  </thead>
	 */
	public static void queryAppFeedbackCauses(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestqueryAppFeedbackCauses(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestqueryAppFeedbackCauses(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpLookupCodes> causes;
		if(json.has("causes") && !json.isNull("causes") && json.get("causes") != null) {
		    field = json.getJSONArray("causes");
			// Causes become MpLookupCodes objects. An empty array gives an empty list, while a
			// missing key leaves "causes" out.
			causes = gson.fromJson(field.toString(), new TypeToken<List<MpLookupCodes>>(){}.getType());
			response.put("causes" , causes);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 应用历史版本id的配置
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>cfg</td><td> </td><td>应用配置</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用历史id</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  <tr><td>app</td><td> </td><td>CRABAPP_400,CRABAPP_401</td></tr>
	 *  </thead>
	 */
	public static void getAppConfigByHisId(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Despite the name, the table shows appKey as the only request key.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppConfigByHisId.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// A direct four-argument call sends without the connectivity check.
		getAppConfigByHisId(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 应用历史版本id的配置
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>cfg</td><td> </td><td>应用配置</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用历史id</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  <tr><td>app</td><td> </td><td>CRABAPP_400,CRABAPP_401</td></tr>
	 *  </thead>
	 */
	public static void getAppConfigByHisId(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 201 is the default event id here. getAppConfigByAppId uses 202.
		getAppConfigByHisId(201, requestFlag, requestParamMap);
	}

	/**
	 * 应用历史版本id的配置
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>cfg</td><td> </td><td>应用配置</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用历史id</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  <tr><td>app</td><td> </td><td>CRABAPP_400,CRABAPP_401</td></tr>
	 *  </thead>
	 */
	public static void getAppConfigByHisId(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestgetAppConfigByHisId(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestgetAppConfigByHisId(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// A response can carry cfg, appHisId, the error fields and app at once. Each is copied on
		// its own, so listeners should check errCode before trusting the rest.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONObject field;
			 MpAppConfig cfg;
		if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
		    // getJSONObject throws if cfg is not an object. Nothing is stored in that case and no
		    // event is posted.
		    field = json.getJSONObject("cfg");
			cfg = gson.fromJson(field.toString(), MpAppConfig.class);
			// The config is queued for storage before it is published.
			DBSyncHandler.push(8, cfg);
			response.put("cfg" , cfg);
		}

			 Long appHisId;
		if(json.has("appHisId") && !json.isNull("appHisId") && json.get("appHisId") != null) {
			// appHisId is boxed as a Long. getLong also accepts numeric text, so "42" becomes 42.
			appHisId = Long.valueOf(json.getLong("appHisId"));
			response.put("appHisId" , appHisId);
		}

			 String errCode;
		if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
			errCode = json.getString("errCode");
			response.put("errCode" , errCode);
		}

			 String errMsg;
		if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
			errMsg = json.getString("errMsg");
			response.put("errMsg" , errMsg);
		}

		// app uses a separately typed holder because field was declared for cfg and already used
		// there.
		JSONObject field1;
			 MpAppHisV app;
		if(json.has("app") && !json.isNull("app") && json.get("app") != null) {
		    field1 = json.getJSONObject("app");
			// app is published only. Unlike cfg above, it is not stored.
			app = gson.fromJson(field1.toString(), MpAppHisV.class);
			response.put("app" , app);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 查询应用最后一个历史
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>packageName</td><td><b> *</b></td><td>包名</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>his</td><td><b> *</b></td><td>历史版本信息</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void getAppLastHisByPackage(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Lookup is by packageName alone.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppLastHisByPackage.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Calling the four-argument overload directly skips the network check.
		getAppLastHisByPackage(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 查询应用最后一个历史
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>packageName</td><td><b> *</b></td><td>包名</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>his</td><td><b> *</b></td><td>历史版本信息</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void getAppLastHisByPackage(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 340 is the default event id for the last-history lookup.
		getAppLastHisByPackage(340, requestFlag, requestParamMap);
	}

	/**
	 * 查询应用最后一个历史
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>packageName</td><td><b> *</b></td><td>包名</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>his</td><td><b> *</b></td><td>历史版本信息</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void getAppLastHisByPackage(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestgetAppLastHisByPackage(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestgetAppLastHisByPackage(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONObject field;
			 MpAppHisV his;
		if(json.has("his") && !json.isNull("his") && json.get("his") != null) {
		    field = json.getJSONObject("his");
			// The history record is published but not stored locally.
			his = gson.fromJson(field.toString(), MpAppHisV.class);
			response.put("his" , his);
		}

			 String errCode;
		if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
			errCode = json.getString("errCode");
			response.put("errCode" , errCode);
		}

			 String errMsg;
		if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
			errMsg = json.getString("errMsg");
			response.put("errMsg" , errMsg);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 查询评论
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用版本id</td></tr>
	 *  <tr><td>praiseType</td><td> </td><td>点赞类型</td></tr>
	 *  <tr><td>orderSort</td><td> </td><td>排序依据</td></tr>
	 *  <tr><td>orderType</td><td> </td><td>排序类型</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>comments</td><td> </td><td>应用评论</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  </thead>
	 */
	public static void queryAppComments(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Paged comments take optional praiseType, orderSort and orderType. Any of them that are
		// null are dropped from the body.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryAppComments.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The four-argument form sends without checking the network.
		queryAppComments(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 查询评论
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用版本id</td></tr>
	 *  <tr><td>praiseType</td><td> </td><td>点赞类型</td></tr>
	 *  <tr><td>orderSort</td><td> </td><td>排序依据</td></tr>
	 *  <tr><td>orderType</td><td> </td><td>排序类型</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>comments</td><td> </td><td>应用评论</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  </thead>
	 */
	public static void queryAppComments(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 121 is the default event id for paged comments.
		queryAppComments(121, requestFlag, requestParamMap);
	}

	/**
	 * 查询评论
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用版本id</td></tr>
	 *  <tr><td>praiseType</td><td> </td><td>点赞类型</td></tr>
	 *  <tr><td>orderSort</td><td> </td><td>排序依据</td></tr>
	 *  <tr><td>orderType</td><td> </td><td>排序类型</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>comments</td><td> </td><td>应用评论</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  </thead>
	 */
	public static void queryAppComments(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestqueryAppComments(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestqueryAppComments(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpAppCommentsV> comments;
		if(json.has("comments") && !json.isNull("comments") && json.get("comments") != null) {
		    field = json.getJSONArray("comments");
			// An empty comments array gives an empty list. A missing key leaves "comments" out,
			// and the page object can still be present.
			comments = gson.fromJson(field.toString(), new TypeToken<List<MpAppCommentsV>>(){}.getType());
			response.put("comments" , comments);
		}

		JSONObject field1;
			 Page page;
		if(json.has("page") && !json.isNull("page") && json.get("page") != null) {
		    field1 = json.getJSONObject("page");
			// The page object is parsed with the same Gson settings, so its Date fields need the
			// shared pattern.
			page = gson.fromJson(field1.toString(), Page.class);
			response.put("page" , page);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 解绑队长
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>host</td><td><b> *</b></td><td>机构id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>svr</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>deviceName</td><td><b> *</b></td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void unsubscribeSvr(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Unbinding uses the publicnosvr service, the same prefix as subscribeSvr.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.publicnosvr.unsubscribeSvr.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// A direct four-argument call skips the offline check.
		unsubscribeSvr(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 解绑队长
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>host</td><td><b> *</b></td><td>机构id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>svr</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>deviceName</td><td><b> *</b></td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void unsubscribeSvr(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 223 is the default event id for unbinding. Binding uses 222.
		unsubscribeSvr(223, requestFlag, requestParamMap);
	}

	/**
	 * 解绑队长
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>host</td><td><b> *</b></td><td>机构id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>svr</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>deviceName</td><td><b> *</b></td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void unsubscribeSvr(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestunsubscribeSvr(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestunsubscribeSvr(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// Only the error fields are published. Nothing is removed from local storage here.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
			 String errCode;
		if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
			errCode = json.getString("errCode");
			response.put("errCode" , errCode);
		}

			 String errMsg;
		if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
			errMsg = json.getString("errMsg");
			response.put("errMsg" , errMsg);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 查询应用商店列表
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appCateId</td><td><b> *</b></td><td>应用大分类id</td></tr>
	 *  <tr><td>appTypeIds</td><td><b> *</b></td><td>应用分类id列表</td></tr>
	 *  <tr><td>masterId</td><td> </td><td>主体账号id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>channel</td></tr>
	 *  <tr><td>pageNum</td><td><b> *</b></td><td>第几页</td></tr>
	 *  <tr><td>pageSize</td><td><b> *</b></td><td>每页记录</td></tr>
	 *  <tr><td>isNeedTotal</td><td><b> *</b></td><td>应用商店应用列表</td></tr>
	 *  <tr><td>stamp</td><td> </td><td>stamp</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>apps</td><td> </td><td>应用商店应用列表</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  <tr><td>stamp</td><td> </td><td>stamp</td></tr>
	 *  </thead>
	 */
	public static void queryShopAppList(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// The shop list is paged through pageNum and pageSize. isNeedTotal is sent as given, and
		// nothing here checks it.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryShopAppList.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Calling the four-argument overload directly skips the network check.
		queryShopAppList(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 查询应用商店列表
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appCateId</td><td><b> *</b></td><td>应用大分类id</td></tr>
	 *  <tr><td>appTypeIds</td><td><b> *</b></td><td>应用分类id列表</td></tr>
	 *  <tr><td>masterId</td><td> </td><td>主体账号id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>channel</td></tr>
	 *  <tr><td>pageNum</td><td><b> *</b></td><td>第几页</td></tr>
	 *  <tr><td>pageSize</td><td><b> *</b></td><td>每页记录</td></tr>
	 *  <tr><td>isNeedTotal</td><td><b> *</b></td><td>应用商店应用列表</td></tr>
	 *  <tr><td>stamp</td><td> </td><td>stamp</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>apps</td><td> </td><td>应用商店应用列表</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  <tr><td>stamp</td><td> </td><td>stamp</td></tr>
	 *  </thead>
	 */
	public static void queryShopAppList(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 25 is the default event id for the shop list.
		queryShopAppList(25, requestFlag, requestParamMap);
	}

	/**
	 * 查询应用商店列表
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appCateId</td><td><b> *</b></td><td>应用大分类id</td></tr>
	 *  <tr><td>appTypeIds</td><td><b> *</b></td><td>应用分类id列表</td></tr>
	 *  <tr><td>masterId</td><td> </td><td>主体账号id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>channel</td></tr>
	 *  <tr><td>pageNum</td><td><b> *</b></td><td>第几页</td></tr>
	 *  <tr><td>pageSize</td><td><b> *</b></td><td>每页记录</td></tr>
	 *  <tr><td>isNeedTotal</td><td><b> *</b></td><td>应用商店应用列表</td></tr>
	 *  <tr><td>stamp</td><td> </td><td>stamp</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>apps</td><td> </td><td>应用商店应用列表</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  <tr><td>stamp</td><td> </td><td>stamp</td></tr>
	 *  </thead>
	 */
	public static void queryShopAppList(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestqueryShopAppList(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestqueryShopAppList(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpAppHisV> apps;
		if(json.has("apps") && !json.isNull("apps") && json.get("apps") != null) {
		    field = json.getJSONArray("apps");
			// Shop list apps are published only. They are not stored, unlike the apps lists in
			// initDefaultApp and syncAppHisInfo.
			apps = gson.fromJson(field.toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
			response.put("apps" , apps);
		}

		JSONObject field1;
			 Page page;
		if(json.has("page") && !json.isNull("page") && json.get("page") != null) {
		    field1 = json.getJSONObject("page");
			// The page object comes from the same response and uses the same date pattern.
			page = gson.fromJson(field1.toString(), Page.class);
			response.put("page" , page);
		}

			 String stamp;
		if(json.has("stamp") && !json.isNull("stamp") && json.get("stamp") != null) {
			// stamp is text here, just as in initDefaultApp.
			stamp = json.getString("stamp");
			response.put("stamp" , stamp);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 安装应用
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号Id</td></tr>
	 *  <tr><td>deviceName</td><td> </td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>contact</td><td> </td><td>拉取的应用历史</td></tr>
	 *  </thead>
	 */
	public static void installApp(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// The install request needs appId, appHisId and userId according to the table. deviceName
		// is optional.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.installApp.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Direct calls to the four-argument installApp send without the offline check.
		installApp(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 安装应用
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号Id</td></tr>
	 *  <tr><td>deviceName</td><td> </td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>contact</td><td> </td><td>拉取的应用历史</td></tr>
	 *  </thead>
	 */
	public static void installApp(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 77 is the default event id for installing.
		installApp(77, requestFlag, requestParamMap);
	}

	/**
	 * 安装应用
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>appHisId</td><td><b> *</b></td><td>应用版本id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号Id</td></tr>
	 *  <tr><td>deviceName</td><td> </td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>contact</td><td> </td><td>拉取的应用历史</td></tr>
	 *  </thead>
	 */
	public static void installApp(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestinstallApp(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestinstallApp(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONObject field;
			 MpAppHisV contact;
		if(json.has("contact") && !json.isNull("contact") && json.get("contact") != null) {
		    field = json.getJSONObject("contact");
			contact = gson.fromJson(field.toString(), MpAppHisV.class);
			// The installed app is pushed to DBSyncHandler before listeners see it. subscribeApp
			// stores the same type through BaseApp's queue.
			DBSyncHandler.push(8, contact);
			response.put("contact" , contact);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 根据应用历史ID获取应用详情
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>masterId</td><td> </td><td>主体账号id</td></tr>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用历史标识</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>app</td><td><b> *</b></td><td>app</td></tr>
	 *  <tr><td>imgs</td><td> </td><td>imgs</td></tr>
	 *  <tr><td>comments</td><td> </td><td>comments</td></tr>
	 *  <tr><td>praiseCount</td><td> </td><td>点赞数目</td></tr>
	 *  <tr><td>gagCount</td><td> </td><td>toucao数目</td></tr>
	 *  <tr><td>commentCount</td><td> </td><td>评论数目</td></tr>
	 *  <tr><td>cfg</td><td> </td><td>应用配置</td></tr>
	 *  </thead>
	 */
	public static void getAppDetailById(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// This variant lists appHisId as optional, whereas getAppDetail requires it.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppDetailById.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// A direct four-argument call sends without checking the network.
		getAppDetailById(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 根据应用历史ID获取应用详情
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>masterId</td><td> </td><td>主体账号id</td></tr>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用历史标识</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>app</td><td><b> *</b></td><td>app</td></tr>
	 *  <tr><td>imgs</td><td> </td><td>imgs</td></tr>
	 *  <tr><td>comments</td><td> </td><td>comments</td></tr>
	 *  <tr><td>praiseCount</td><td> </td><td>点赞数目</td></tr>
	 *  <tr><td>gagCount</td><td> </td><td>toucao数目</td></tr>
	 *  <tr><td>commentCount</td><td> </td><td>评论数目</td></tr>
	 *  <tr><td>cfg</td><td> </td><td>应用配置</td></tr>
	 *  </thead>
	 */
	public static void getAppDetailById(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 181 is the default event id for this detail call. Its response is read the same way as
		// getAppDetail's.
		getAppDetailById(181, requestFlag, requestParamMap);
	}

	/**
	 * 根据应用历史ID获取应用详情
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>masterId</td><td> </td><td>主体账号id</td></tr>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  <tr><td>appId</td><td><b> *</b></td><td>应用id</td></tr>
	 *  <tr><td>userId</td><td> </td><td>账号id</td></tr>
	 *  <tr><td>appHisId</td><td> </td><td>应用历史标识</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>app</td><td><b> *</b></td><td>app</td></tr>
	 *  <tr><td>imgs</td><td> </td><td>imgs</td></tr>
	 *  <tr><td>comments</td><td> </td><td>comments</td></tr>
	 *  <tr><td>praiseCount</td><td> </td><td>点赞数目</td></tr>
	 *  <tr><td>gagCount</td><td> </td><td>toucao数目</td></tr>
	 *  <tr><td>commentCount</td><td> </td><td>评论数目</td></tr>
	 *  <tr><td>cfg</td><td> </td><td>应用配置</td></tr>
	 *  </thead>
	 */
	public static void getAppDetailById(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestgetAppDetailById(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestgetAppDetailById(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		// The fields are read in the same order as in getAppDetail, so an error in an early field
		// drops every later one.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONObject field;
			 MpAppHisV app;
		if(json.has("app") && !json.isNull("app") && json.get("app") != null) {
		    field = json.getJSONObject("app");
			// The app object is only published here.
			app = gson.fromJson(field.toString(), MpAppHisV.class);
			response.put("app" , app);
		}

		JSONArray field1;
			 List<MpAppImages> imgs;
		if(json.has("imgs") && !json.isNull("imgs") && json.get("imgs") != null) {
		    field1 = json.getJSONArray("imgs");
			imgs = gson.fromJson(field1.toString(), new TypeToken<List<MpAppImages>>(){}.getType());
			response.put("imgs" , imgs);
		}

		JSONArray field2;
			 List<MpAppCommentsV> comments;
		if(json.has("comments") && !json.isNull("comments") && json.get("comments") != null) {
		    field2 = json.getJSONArray("comments");
			comments = gson.fromJson(field2.toString(), new TypeToken<List<MpAppCommentsV>>(){}.getType());
			response.put("comments" , comments);
		}

			 Long praiseCount;
		if(json.has("praiseCount") && !json.isNull("praiseCount") && json.get("praiseCount") != null) {
			// The counters arrive as boxed Long values. Cast accordingly.
			praiseCount = Long.valueOf(json.getLong("praiseCount"));
			response.put("praiseCount" , praiseCount);
		}

			 Long gagCount;
		if(json.has("gagCount") && !json.isNull("gagCount") && json.get("gagCount") != null) {
			gagCount = Long.valueOf(json.getLong("gagCount"));
			response.put("gagCount" , gagCount);
		}

			 Long commentCount;
		if(json.has("commentCount") && !json.isNull("commentCount") && json.get("commentCount") != null) {
			commentCount = Long.valueOf(json.getLong("commentCount"));
			response.put("commentCount" , commentCount);
		}

			 // cfg is read as text here as well, unlike the config calls that parse it into a
			 // bean.
			 String cfg;
		if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
			cfg = json.getString("cfg");
			response.put("cfg" , cfg);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 获取应用独立 - 配置
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>cfg</td><td><b> *</b></td><td>应用配置</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void getAppConfigByAppId(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Only appKey is sent. The config comes back under "cfg".
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.getAppConfigByAppId.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The four-argument overload skips the offline check when called directly.
		getAppConfigByAppId(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 获取应用独立 - 配置
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>cfg</td><td><b> *</b></td><td>应用配置</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void getAppConfigByAppId(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 202 is the default event id for this config call.
		getAppConfigByAppId(202, requestFlag, requestParamMap);
	}

	/**
	 * 获取应用独立 - 配置
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>appKey</td><td><b> *</b></td><td>应用请求唯一标识</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>cfg</td><td><b> *</b></td><td>应用配置</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void getAppConfigByAppId(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestgetAppConfigByAppId(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestgetAppConfigByAppId(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONObject field;
			 MpAppConfig cfg;
		if(json.has("cfg") && !json.isNull("cfg") && json.get("cfg") != null) {
		    field = json.getJSONObject("cfg");
			// An MpAppConfig is built and queued in the same order as in getAppConfigByHisId.
			cfg = gson.fromJson(field.toString(), MpAppConfig.class);
			// Storage happens before the error fields are read, so a config is kept even if the
			// same body also carries errCode.
			DBSyncHandler.push(8, cfg);
			response.put("cfg" , cfg);
		}

			 String errCode;
		if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
			errCode = json.getString("errCode");
			response.put("errCode" , errCode);
		}

			 String errMsg;
		if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
			errMsg = json.getString("errMsg");
			response.put("errMsg" , errMsg);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 绑定队长
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>host</td><td><b> *</b></td><td>机构id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>svr</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>deviceName</td><td><b> *</b></td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>contact</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void subscribeSvr(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// Binding goes through the publicnosvr service, the same one unsubscribeSvr uses.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.publicnosvr.subscribeSvr.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Calling the four-argument subscribeSvr directly sends without the network check.
		subscribeSvr(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 绑定队长
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>host</td><td><b> *</b></td><td>机构id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>svr</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>deviceName</td><td><b> *</b></td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>contact</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void subscribeSvr(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 222 is the default event id for binding.
		subscribeSvr(222, requestFlag, requestParamMap);
	}

	/**
	 * 绑定队长
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>host</td><td><b> *</b></td><td>机构id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>账号id</td></tr>
	 *  <tr><td>svr</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>deviceName</td><td><b> *</b></td><td>设备名称</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>contact</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void subscribeSvr(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestsubscribeSvr(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestsubscribeSvr(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONObject field;
			 MpAppHisV contact;
		if(json.has("contact") && !json.isNull("contact") && json.get("contact") != null) {
		    field = json.getJSONObject("contact");
			contact = gson.fromJson(field.toString(), MpAppHisV.class);
			// The bound contact is queued through DBSyncHandler before being published.
			DBSyncHandler.push(8, contact);
			response.put("contact" , contact);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 获取代办列表
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 * appCode:regularCommand
appKey:<APP_KEY>
appVersion:
switchCode:test
noncestr:<NONCE>
signType:SHA1
UUID:<DEVICE_UUID>
authToken:<AUTH_TOKEN>

	 * @throws JSONException
	 *
	 * @return
	 * list:未完成任务
pageNum:0
pageSize:0
userId:
	 */
	public static void querySieAppTodoList(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// To-do lists go to the sie.app service, outside the appmgr prefix.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sie.app.queryAppTodoList.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// A direct four-argument call skips the offline check.
		querySieAppTodoList(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 获取代办列表
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 * appCode:regularCommand
appKey:<APP_KEY>
appVersion:
switchCode:test
noncestr:<NONCE>
signType:SHA1
UUID:<DEVICE_UUID>
authToken:<AUTH_TOKEN>

	 * @throws JSONException
	 *
	 * @return
	 * list:未完成任务
pageNum:0
pageSize:0
userId:
	 */
	public static void querySieAppTodoList(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 803 is the default event id for this to-do list. The other to-do list call,
		// queryAppTodoList, uses 721.
		querySieAppTodoList(803, requestFlag, requestParamMap);
	}

	/**
	 * 获取代办列表
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 * appCode:regularCommand
appKey:<APP_KEY>
appVersion:
switchCode:test
noncestr:<NONCE>
signType:SHA1
UUID:<DEVICE_UUID>
authToken:<AUTH_TOKEN>

	 * @throws JSONException
	 *
	 * @return
	 * list:未完成任务
pageNum:0
pageSize:0
userId:
	 */
	public static void querySieAppTodoList(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestquerySieAppTodoList(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestquerySieAppTodoList(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpAppHisV> list;
		if(json.has("list") && !json.isNull("list") && json.get("list") != null) {
		    field = json.getJSONArray("list");
			list = gson.fromJson(field.toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
			response.put("list" , list);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 代办列表(家园)
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 * appCode:regularCommand
appKey:<APP_KEY>
appVersion:
switchCode:test
noncestr:<NONCE>
signType:SHA1
UUID:<DEVICE_UUID>
authToken:<AUTH_TOKEN>

	 * @throws JSONException
	 *
	 * @return
	 * list:指令主体
	 */
	public static void queryAppTodoList(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// This path differs from querySieAppTodoList's only by the extra hy segment. Mixing the
		// two sends the request to the other service.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sie.hy.app.queryAppTodoList.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// The four-argument overload skips the network check when called directly.
		queryAppTodoList(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 代办列表(家园)
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 * appCode:regularCommand
appKey:<APP_KEY>
appVersion:
switchCode:test
noncestr:<NONCE>
signType:SHA1
UUID:<DEVICE_UUID>
authToken:<AUTH_TOKEN>

	 * @throws JSONException
	 *
	 * @return
	 * list:指令主体
	 */
	public static void queryAppTodoList(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 721 is the default event id for this to-do list.
		queryAppTodoList(721, requestFlag, requestParamMap);
	}

	/**
	 * 代办列表(家园)
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 * appCode:regularCommand
appKey:<APP_KEY>
appVersion:
switchCode:test
noncestr:<NONCE>
signType:SHA1
UUID:<DEVICE_UUID>
authToken:<AUTH_TOKEN>

	 * @throws JSONException
	 *
	 * @return
	 * list:指令主体
	 */
	public static void queryAppTodoList(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestqueryAppTodoList(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestqueryAppTodoList(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
		JSONArray field;
			 List<MpAppHisV> list;
		if(json.has("list") && !json.isNull("list") && json.get("list") != null) {
		    field = json.getJSONArray("list");
			// The list elements are MpAppHisV objects and are published under "list". They are not
			// stored locally.
			list = gson.fromJson(field.toString(), new TypeToken<List<MpAppHisV>>(){}.getType());
			response.put("list" , list);
		}

			 String errCode;
		if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
			// Error fields sit alongside the list, so listeners should check errCode before using
			// it.
			errCode = json.getString("errCode");
			response.put("errCode" , errCode);
		}

			 String errMsg;
		if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
			errMsg = json.getString("errMsg");
			response.put("errMsg" , errMsg);
		}

		
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 查询首页动态消息列表
	 *
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>groupId</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>用户id</td></tr>
	 *  <tr><td>pageSize</td><td><b> *</b></td><td>已拉取条数</td></tr>
	 *  <tr><td>pageNum</td><td><b> *</b></td><td>拉取条数</td></tr>
	 *  <tr><td>strucId</td><td><b> *</b></td><td>组织架构id</td></tr>
	 *  <tr><td>userStrucId</td><td><b> *</b></td><td>用户归属组织架构id</td></tr>
	 *  <tr><td>authCode</td><td><b> *</b></td><td>ep</td></tr>
	 *  <tr><td>identtityCardNo</td><td><b> *</b></td><td>ep</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  <tr><td>materialType</td><td> </td><td>:系统消息</td></tr>
	 *  <tr><td>news</td><td> </td><td>指令主体</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void queryHomePageNews(int eventId, Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
	    if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
	        NoConnectionError exception = new NoConnectionError();
	        RequestErrorEvent errorEvent = new RequestErrorEvent();
	        errorEvent.what = eventId;
	        errorEvent.errMsg = "no network!";
	        errorEvent.exception = exception;
	        errorEvent.requestFlag = requestFlag;
	        EventBus.getDefault().post(errorEvent);
	        return;
	    }
		// News paging is driven by pageSize and pageNum from the caller. Nothing here checks their
		// values.
		String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.svr.queryHomePageNews.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject requestParam = new JSONObject(gson.toJson(requestParamMap));
		// Calling the four-argument overload directly skips the offline check.
		queryHomePageNews(eventId, requestFlag, vUrl, requestParam);
	}

	/**
	 * 查询首页动态消息列表
	 * @param requestFlag 请求标志
	 * @param requestParamMap 请求参数列表
	 *  <thead>
	 *  <tr><td>groupId</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>用户id</td></tr>
	 *  <tr><td>pageSize</td><td><b> *</b></td><td>已拉取条数</td></tr>
	 *  <tr><td>pageNum</td><td><b> *</b></td><td>拉取条数</td></tr>
	 *  <tr><td>strucId</td><td><b> *</b></td><td>组织架构id</td></tr>
	 *  <tr><td>userStrucId</td><td><b> *</b></td><td>用户归属组织架构id</td></tr>
	 *  <tr><td>authCode</td><td><b> *</b></td><td>ep</td></tr>
	 *  <tr><td>identtityCardNo</td><td><b> *</b></td><td>ep</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  <tr><td>materialType</td><td> </td><td>:系统消息</td></tr>
	 *  <tr><td>news</td><td> </td><td>指令主体</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void queryHomePageNews(Object requestFlag, HashMap<String, Object> requestParamMap) throws JSONException {
		// 54001 is the default event id for home page news. It is matched on "what" like every
		// other id here.
		queryHomePageNews(54001, requestFlag, requestParamMap);
	}

	/**
	 * 查询首页动态消息列表
	 * @param eventId 事件id
	 * @param requestFlag 请求标志
	 * @param vUrl 请求地址
	 * @param requestParam 请求参数
	 *  <thead>
	 *  <tr><td>groupId</td><td><b> *</b></td><td>主体账号id</td></tr>
	 *  <tr><td>userId</td><td><b> *</b></td><td>用户id</td></tr>
	 *  <tr><td>pageSize</td><td><b> *</b></td><td>已拉取条数</td></tr>
	 *  <tr><td>pageNum</td><td><b> *</b></td><td>拉取条数</td></tr>
	 *  <tr><td>strucId</td><td><b> *</b></td><td>组织架构id</td></tr>
	 *  <tr><td>userStrucId</td><td><b> *</b></td><td>用户归属组织架构id</td></tr>
	 *  <tr><td>authCode</td><td><b> *</b></td><td>ep</td></tr>
	 *  <tr><td>identtityCardNo</td><td><b> *</b></td><td>ep</td></tr>
	 *  </thead>
	 * @throws JSONException
	 *
	 * @return
	 *  <thead>
	 *  <tr><td>errMsg</td><td> </td><td></td></tr>
	 *  <tr><td>materialType</td><td> </td><td>:系统消息</td></tr>
	 *  <tr><td>news</td><td> </td><td>指令主体</td></tr>
	 *  <tr><td>page</td><td> </td><td>page</td></tr>
	 *  <tr><td>errCode</td><td> </td><td></td></tr>
	 *  </thead>
	 */
	public static void queryHomePageNews(int eventId, Object requestFlag, String vUrl, JSONObject requestParam) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, requestParam);
			if (json != null) {
				afterRequestqueryHomePageNews(eventId, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, e);
		}
	}

	/**
	 * xxx请求完成后的操作
	 * @param requestFlag 请求标志
	 * @param json 解析后的返回信息
	 * @throws JSONException
	 */
	private static void afterRequestqueryHomePageNews(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;
		HashMap<String, Object> response = new HashMap<String, Object>();
		event.response = response;
			 String errMsg;
		if(json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
			errMsg = json.getString("errMsg");
			response.put("errMsg" , errMsg);
		}

			 String materialType;
		if(json.has("materialType") && !json.isNull("materialType") && json.get("materialType") != null) {
			materialType = json.getString("materialType");
			// materialType is passed on as text.
			response.put("materialType" , materialType);
		}

		JSONArray field;
			 List<JSONObject> news;
		if(json.has("news") && !json.isNull("news") && json.get("news") != null) {
		    field = json.getJSONArray("news");
			news = new ArrayList<JSONObject>();
			for (int i = 0; i < field.length(); i++) {
				news.add(field.getJSONObject(i));
			}
			response.put("news" , news);
		}

		JSONObject field1;
			 Page page;
		if(json.has("page") && !json.isNull("page") && json.get("page") != null) {
		    field1 = json.getJSONObject("page");
			// The page object is parsed with the shared date pattern, and a missing "page" key
			// leaves it out of the map.
			page = gson.fromJson(field1.toString(), Page.class);
			response.put("page" , page);
		}

			 String errCode;
		if(json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
			errCode = json.getString("errCode");
			// errCode is read last, so a parse error in any earlier field prevents it from being
			// published.
			response.put("errCode" , errCode);
		}

		
		EventBus.getDefault().post(event);
	}
	
}
