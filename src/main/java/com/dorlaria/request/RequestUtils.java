/*
 * Sends JSON requests through the app's shared Volley queue and routes each outcome either to
 * caller listeners or onto the default EventBus. On the EventBus path, the outcome goes out as a
 * RequestCompleteEvent or RequestErrorEvent tagged with an event code. Each async rest overload
 * checks connectivity first, then builds the request from the object BaseApp supplies, applies one
 * retry policy and queues it; syncRest blocks on a RequestFuture instead. The remaining helpers
 * map JSON to Gson beans, fill URL placeholders, append query strings and store numbers in
 * preferences.
 */
package com.dorlaria.request;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestUtils {
	
	/**
	 * Timeout per attempt; because the backoff multiplier is 0, Volley keeps it at 30000 on every
	 * retry instead of growing it.
	 */
	public static final int DEFAULT_TIMEOUT_MS = 30 * 1000;
	/**
	 * Retries after the first attempt, so a request makes at most 3 attempts, about 90 seconds in
	 * the worst case.
	 */
	public static final int DEFAULT_MAX_RETRIES = 2;
	public static final float DEFAULT_BACKOFF_MULT = 0f;
	
	
	/**
	 * 
	 * 用于rest规约形式的请求。
	 * 
	 * @param method			GET,POST,PUT,DELETE
	 * @param eventCode			请求的事件标识，用于写入requestcompleteevent和requesterrorevent的what属性
	 * @param url				rest接口的url
	 * @param formData			请求的数据
	 */
	
	public static void rest(final int method,final String url,final JSONObject formData,final int eventCode){
		
        // Offline, the error event is posted at once from the calling thread and nothing is
        // queued.
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
        	RequestErrorEvent error = new RequestErrorEvent();
			error.what = eventCode;
			error.exception = new NoConnectionError();
        	EventBus.getDefault().post(error);
        	return;
	    }
	
	     // Both listeners copy eventCode into the event's what field, which is how subscribers
	     // tell this request's result from others on the bus.
	     Response.ErrorListener errListener = new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					RequestErrorEvent error = new RequestErrorEvent();
					error.what = eventCode;
					error.exception = volleyError;
					EventBus.getDefault().post(error);
				}
			};
			
			Response.Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject obj) {
					// 发送msg
					RequestCompleteEvent event = new RequestCompleteEvent();
					event.response = obj;
					event.what= eventCode;
					// 发送消息到ui层处理
					EventBus.getDefault().post(event);
				}
			};
			
			
		// A failure while building or queuing goes through the same error listener, wrapped around
		// the exception's cause, so subscribers get an event instead of a thrown exception.
		try {
			JsonObjectRequest request = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(method,url,
					formData, listener, errListener);
			// 设置请求失败时的重发机制
			request.setRetryPolicy(new DefaultRetryPolicy(
					RequestUtils.DEFAULT_TIMEOUT_MS, 
					RequestUtils.DEFAULT_MAX_RETRIES,
					RequestUtils.DEFAULT_BACKOFF_MULT));
			// 加入队列
			BaseApp.getInstance().getHttpManager().add(request);
		} catch (Exception e) {
			if (errListener != null)
			   errListener.onErrorResponse(new VolleyError(e.getCause()));
		}
		
	}
	
	
	/**
	 * 
	 * 
	 * @param url
	 * @param formData
	 * @param success
	 * @param fail
	 */
	public static void 	rest(final String url,final JSONObject formData,final Listener<JSONObject> success,final Response.ErrorListener fail){
		// Failures go straight to fail here; with a null fail the offline case is dropped without
		// any report.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			if(fail != null)  fail.onErrorResponse( new NoConnectionError());
        	return;
	    }
		
		 try {
				// No method argument is passed; the HTTP method is left to the object BaseApp
				// returns.
				JsonObjectRequest request = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(
						url,formData, success,fail);
				// 设置请求失败时的重发机制
				request.setRetryPolicy(new DefaultRetryPolicy(
						RequestUtils.DEFAULT_TIMEOUT_MS, 
						RequestUtils.DEFAULT_MAX_RETRIES,
						RequestUtils.DEFAULT_BACKOFF_MULT));
				// 加入队列
				BaseApp.getInstance().getHttpManager().add(request);
			} catch (Exception e) {
				if(fail != null) fail.onErrorResponse(new VolleyError(e.getCause()));
			}
		
	}
	
	
	/**
	 * 
	 * 带标签，以便统一取消
	 * @param url
	 * @param formData
	 * @param success
	 * @param fail
	 * @param tag
	 */
	
	public static void 	rest(final String url,final JSONObject formData,
			             final Listener<JSONObject> success,final Response.ErrorListener fail,String tag){
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			if(fail != null)  fail.onErrorResponse( new NoConnectionError());
        	return;
	    }
		
		 try {
				JsonObjectRequest request = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(url, formData, success, fail);
				// The tag is set before add, so the request can be matched by tag once it is
				// queued.
				request.setTag(tag);
				// 设置请求失败时的重发机制
				request.setRetryPolicy(new DefaultRetryPolicy(
						RequestUtils.DEFAULT_TIMEOUT_MS, 
						RequestUtils.DEFAULT_MAX_RETRIES,
						RequestUtils.DEFAULT_BACKOFF_MULT));
				// 加入队列
				BaseApp.getInstance().getHttpManager().add(request);
			} catch (Exception e) {
				if(fail != null) fail.onErrorResponse(new VolleyError(e.getCause()));
			}
		
	}
	
	
	
	/**
	 * 
	 * restful方式的请求调用
	 * 
	 * @param url
	 * @param formData
	 * @param eventCode
	 */
	public static void rest(final String url,final JSONObject formData,final int eventCode){
		
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
        	RequestErrorEvent error = new RequestErrorEvent();
			error.what = eventCode;
			error.exception = new NoConnectionError();
        	EventBus.getDefault().post(error);
        	return;
	    }
	
	     Response.ErrorListener errListener = new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					RequestErrorEvent error = new RequestErrorEvent();
					error.what = eventCode;
					error.exception = volleyError;
					EventBus.getDefault().post(error);
				}
			};
			
			Response.Listener<JSONObject> listener = new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject obj) {
					// 发送msg
					RequestCompleteEvent event = new RequestCompleteEvent();
					event.response = obj;
					event.what= eventCode;
					// 发送消息到ui层处理
					EventBus.getDefault().post(event);
				}
			};
			
			
		try {
			JsonObjectRequest request = BaseApp.getInstance().getJsonObjectRequest().getJsonObjectRequest(url,
					formData, listener, errListener);
			// 设置请求失败时的重发机制
			request.setRetryPolicy(new DefaultRetryPolicy(
					RequestUtils.DEFAULT_TIMEOUT_MS, 
					RequestUtils.DEFAULT_MAX_RETRIES,
					RequestUtils.DEFAULT_BACKOFF_MULT));
			// 加入队列
			BaseApp.getInstance().getHttpManager().add(request);
		} catch (Exception e) {
			if (errListener != null)
			   errListener.onErrorResponse(new VolleyError(e.getCause()));
		}
		
	}

	
	/**
	 * 
	 * 把json转换成指定bean
	 * 
	 * @param json
	 * @param clzz
	 * @return
	 */
	public static Object convertToBean(JSONObject json,Class clzz){
		Object o = null;
		if(json == null) return null;
		// Dates in the "yyyy-MM-dd HH:mm:ss" pattern are parsed; unlike the keyed overloads, a
		// Gson failure here propagates to the caller.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		o = gson.fromJson(json.toString(), clzz);
		return o;
	}
	
	/**
	 * 
	 * 把json的具体对象的json字符串转换成指定的bean
	 * 
	 * @param json
	 * @param key
	 * @param clzz
	 * @return
	 */
	public static Object convertToBean(JSONObject json,String key,Class clzz){
		// Returns null for a null object, a missing key or an explicit JSON null.
		if(json == null  || !json.has(key) || json.isNull(key)) return null;
		Object o = null;
		try{
			JSONObject json4Key =null;
			JSONArray jArray = null;
			// An array is parsed whole, so clzz must be an array type such as Foo[].class; a
			// string or number value makes getJSONObject throw, which the catch turns into null.
			if(json.get(key) instanceof JSONArray){
				jArray = json.getJSONArray(key);
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				o = gson.fromJson(jArray.toString(), clzz);
			}else{
				json4Key = json.getJSONObject(key);
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				o = gson.fromJson(json4Key.toString(), clzz);
			}
		}catch(Exception e){
			// Errors are only printed, so callers cannot tell a bad payload from a missing key.
			e.printStackTrace();
		}
		
		return o;
	}
	
	
	/**
	 * A Type lets callers ask for generic targets, such as a list built with Gson's TypeToken,
	 * which suits array values.
	 */
	public static Object convertToBean(JSONObject json,String key,Type type){
		if(json == null  || !json.has(key) || json.isNull(key)) return null;
		Object o = null;
		try{
			JSONObject json4Key =null;
			JSONArray jArray = null;
			if(json.get(key) instanceof JSONArray){
				jArray = json.getJSONArray(key);
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				o = gson.fromJson(jArray.toString(), type);
			}else{
				json4Key = json.getJSONObject(key);
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				o = gson.fromJson(json4Key.toString(), type);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return o;
	}



	/**
	 * Blocks until the POST finishes, with no connectivity check. The future is both listeners, so
	 * a Volley error surfaces from get() as an ExecutionException. It must not run on the thread
	 * that delivers this queue's responses, or get() would wait forever.
	 */
	public static JSONObject syncRest(final String url,final JSONObject formData)
			throws InterruptedException, ExecutionException, TimeoutException {

		RequestFuture<JSONObject> future = RequestFuture.newFuture();

		JsonObjectRequest request = BaseApp.getInstance().getJsonObjectRequest()
				.getJsonObjectRequest(Method.POST, url, formData, future, future);

		request.setRetryPolicy(new DefaultRetryPolicy(
				RequestUtils.DEFAULT_TIMEOUT_MS, 
				RequestUtils.DEFAULT_MAX_RETRIES,
				RequestUtils.DEFAULT_BACKOFF_MULT));

		// 加入队列
		BaseApp.getInstance().getHttpManager().add(request);

		// Without a timeout argument, get() waits through every retry, up to about 90 seconds.
		JSONObject response = future.get(); // this will block

		return response;
	}
	
	
	public static JSONObject syncRest(final Object requestFlag,final String url,final JSONObject formData)
			throws InterruptedException, ExecutionException, TimeoutException {

		RequestFuture<JSONObject> future = RequestFuture.newFuture();

		JsonObjectRequest request = BaseApp.getInstance().getJsonObjectRequest()
				.getJsonObjectRequest(Method.POST, url, formData, future, future);

		request.setRetryPolicy(new DefaultRetryPolicy(
				RequestUtils.DEFAULT_TIMEOUT_MS, 
				RequestUtils.DEFAULT_MAX_RETRIES,
				RequestUtils.DEFAULT_BACKOFF_MULT));
		request.setTag(requestFlag);
		// 加入队列
		BaseApp.getInstance().getHttpManager().add(request);

		JSONObject response = future.get(); // this will block

		return response;
	}
	
	public static String replaceGlobalVar(String token){
		
		// With no current user or a null token, the input is returned unchanged.
		if(BaseApp.getInstance().getCurrentUser() == null
				  || token == null ){
			   return token;
		}
		
		try{
			// For example, "/u/{app.currentUserId}/orders" with userId 42 becomes "/u/42/orders";
			// if this throws, the unmodified token is returned.
			token = token.replaceAll("\\{app.currentUserId\\}", ""+BaseApp.getInstance().getCurrentUser().userId);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return token;
	}

	/**
	 * 
	 * 获取一个url地址上的token变量。
	 * 比如 url为 /1.0/xxx/xxx/{accountId}/mmm， 
	 *      如果传递进来的params中有accountId为10022，那么就返回 /1.0/xxx/xxx/10022/mmm;
	 * 
	 * @param token
	 * @param params
	 * @return
	 */
	public static String replaceParamsToken(String token ,HashMap<String,Object> params){
		
		if(params == null || token == null || token.indexOf("{") < 0  ) return token;
		
		Iterator<Entry<String, Object>> it = params.entrySet().iterator();
		while(it.hasNext()){
			Entry<String,Object> entry = it.next();
			String key = entry.getKey();
			Object val = entry.getValue();
			if(val == null){
				// A null value erases its placeholder, so "/a/{id}/b" with id null becomes
				// "/a//b".
				token = token.replaceAll("\\{"+key+"\\}", "");
				continue;
			}
			
			// Only String, Integer, Long, Float and Double values are substituted; a value of
			// another type leaves its placeholder in place.
			if(isSimpleData(val)){
				// quoteReplacement keeps "$" and "\" in the value literal instead of being read as
				// group references.
				token = token.replaceAll("\\{"+key+"\\}", Matcher.quoteReplacement(val.toString()));
			}
		}
		
		
		return token;
	}
	
	
	/**
	 * 
	 * 为一个get请求方法构建有效的query字符串。
	 * 
	 * @param token
	 * @param params
	 * @return
	 */
	public static String buildGetMethodUrl(String token,HashMap<String,Object> params){
		if(token == null) return token;
		boolean isNeedAnd = false;
		// 转换全局变量
		token = replaceGlobalVar(token);
		
		
		// If the URL already holds a "?" after the global replacement, every new pair starts with
		// "&".
		if(token.indexOf("?") >= 0){
			isNeedAnd = true;
		}
		
		if(params != null){
			Iterator<Entry<String, Object>> it = params.entrySet().iterator();
			while(it.hasNext()){
			    Entry<String,Object> entry = it.next();
				String key = entry.getKey();
				Object val = entry.getValue();
				// Null and non-simple values are skipped, so no empty "key=" pair is emitted.
				if(val == null) continue;
				
				if(isSimpleData(val)){
					if(!isNeedAnd){
						// Values are encoded with Uri.encode but keys are not, so "/list" with
						// page=2 and q="a b" gives "/list?page=2&q=a%20b". The pair order follows
						// HashMap iteration and is not fixed.
						token += "?"+key+"="+Uri.encode(val.toString());
						isNeedAnd = true;
					}else{
						token += "&"+key+"="+Uri.encode(val.toString());
					}
				}
			}
		}
		
		return token;
		
	}
	
	/**
	 * instanceof is false for null, so null counts as not simple; Boolean and Short do not count
	 * either.
	 */
	public static boolean isSimpleData(Object object) {

		if (object instanceof String
				|| object instanceof Integer || object instanceof Long
				|| object instanceof Float || object instanceof Double) {
			return true;
		}

		return false;
	}

	/**
	 * 
	 * 存储一个值到偏好，Integer和Long都存成long，null则删除该key
	 * @param key
	 * @param value
	 */
	public static void saveValueToPref(String key,Object value){
		if(value == null){
			SharedPreferencesUtils.remove(key);
			return;
		}
		
		if(value instanceof Integer){
			int intValue = (Integer)value;
			// The int is widened so Integer and Long share one stored type. Any other type is
			// neither stored nor removed, so an older value under the key stays.
			SharedPreferencesUtils.setLong(key, intValue);
		}else if(value instanceof Long){	
			SharedPreferencesUtils.setLong(key, (Long)value);
		}
		
		return;
	}
	
	/**
	 * Unlike the rest overloads, this also fills parameters and requestFlag, so subscribers can
	 * match the error to the call that failed.
	 */
	public static void handleException4Request(int eventId, Object requestFlag,
			HashMap<String, Object> params, Exception e) {

			RequestErrorEvent error = new RequestErrorEvent();
			error.what = eventId;
			error.parameters = params;
			error.exception = e;
			error.requestFlag = requestFlag;

			EventBus.getDefault().post(error);

	}
}
