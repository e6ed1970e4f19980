/*
 * Wraps the mail operations of the server as static calls that post their outcome on the default
 * EventBus instead of returning it. For each operation, the public three-argument method checks
 * connectivity and posts a RequestErrorEvent when offline. Otherwise it turns the parameter map
 * into JSON through Gson and passes it, with a URL built on UrlConstants.MP_HOST, to the
 * four-argument overload. That overload calls RequestUtils.syncRest and gives a non-null reply to
 * a private afterRequest method, which fills a RequestCompleteEvent and posts it. Any exception
 * from the call or from reading the reply goes to RequestUtils.handleException4Request. The class
 * keeps no fields, so calls share no state and need no order.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.plugin.beans.gen.MpMailBind;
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
 * HTTP调用
 */
public class GDMailRequest {

	/*
	搜索邮件
	*/

	public static void searchEmails(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// The connectivity check runs before any URL or JSON work. When offline, the caller gets a
		// RequestErrorEvent with a NoConnectionError, its own what and requestFlag, and the text
		// "no network!". The method then returns without reaching RequestUtils.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// The endpoint name is appended to UrlConstants.MP_HOST with no separator added, so any
		// slash between them must already end MP_HOST.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.searchEmails.biz.ext";
		// The date pattern only matters for java.util.Date values inside params, which Gson writes
		// as text in this pattern; other values keep their usual JSON form.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// Gson writes the map as JSON text and org.json parses that text back into the body
		// object. A null params map becomes the text "null", which the JSONObject constructor
		// rejects with a JSONException. That exception reaches the caller, because this step is
		// outside the try below.
		JSONObject data = new JSONObject(gson.toJson(params));
		searchEmails(what, requestFlag, url, data);
	}

	/**
	 * Convenience form that fixes what at 921. That number is copied into whichever event the
	 * search posts, so subscribers must match on 921 when callers use this form.
	 */
	public static void searchEmails(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		searchEmails(921, requestFlag, params);
	}

	/**
	 * Being public, this overload lets a caller pass its own url and body, and used that way it
	 * skips the connectivity check. The afterRequest call sits inside the try, so a failure while
	 * reading the reply is routed the same way as a failure of the request.
	 */
	public static void searchEmails(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			// When syncRest returns null, this method posts neither a complete nor an error event.
			if (json != null) {
				afterRequestsearchEmails(what, requestFlag, json);
			}

		} catch (Exception e) {
			// The stack trace is printed first. The what, requestFlag and exception are then
			// handed on, with null as the third argument. This class posts no error event of its
			// own for these failures.
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for a search. event.response points at the map created below
	 * from the start, so anything later put into that map is seen by subscribers. Here nothing is
	 * put, so subscribers get an empty map and tell the outcome only by what and requestFlag.
	 */
	private static void afterRequestsearchEmails(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Each guard below holds only when the key exists and its value is not JSON null, because
		// isNull is true both for a missing key and for JSONObject.NULL.
		event.response = params;
		//邮件数量
		if (json.has("total") && !json.isNull("total") && json.get("total") != null) {
		}
		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		//邮件list
		if (json.has("list") && !json.isNull("list") && json.get("list") != null) {
		}
		// Nothing in this class switches threads, so the post happens on the thread that ran
		// syncRest. EventBus then delivers it according to each subscriber's thread mode.
		EventBus.getDefault().post(event);

	}

	/*
	标记为未读邮件
	*/

	public static void markAsUnRead(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Same host prefix and ".biz.ext" suffix as the search call, with markAsUnRead as the
		// endpoint segment.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.markAsUnRead.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		markAsUnRead(what, requestFlag, url, data);
	}

	/**
	 * Fixed what code 946 for callers that have none of their own; the completion or error event
	 * carries it back.
	 */
	public static void markAsUnRead(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		markAsUnRead(946, requestFlag, params);
	}

	public static void markAsUnRead(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			// A null reply posts nothing, as in the search call.
			if (json != null) {
				afterRequestmarkAsUnRead(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Reads errCode, bindStatus and errMsg into local values only, so the posted response map
	 * stays empty. bindStatus and errMsg use getJSONObject, which throws JSONException when the
	 * value is not a JSON object. That exception reaches the catch in the four-argument
	 * markAsUnRead, which hands it on, and then no complete event is posted.
	 */
	private static void afterRequestmarkAsUnRead(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {

			// The value is taken as it is, so a string or number under this key reaches Gson as
			// its text.
			Object field = json.get("errCode");
			// For a numeric errCode of 0, the text is "0" and Gson returns the String "0".
			String data = gson.fromJson(field.toString(), String.class);
		}
		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {

			JSONObject field = json.getJSONObject("bindStatus");
			String data = gson.fromJson(field.toString(), String.class);
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {

			JSONObject field = json.getJSONObject("errMsg");
			String data = gson.fromJson(field.toString(), String.class);
		}
		// Reached only if all three reads above succeed; any exception among them skips this post.
		EventBus.getDefault().post(event);

	}

	/*
	邮件转发
	*/

	public static void forwardTextMail(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment forwardTextMail on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.forwardTextMail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		forwardTextMail(what, requestFlag, url, data);
	}

	public static void forwardTextMail(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 941; an offline check failure and a completed forward both report under
		// this code.
		forwardTextMail(941, requestFlag, params);
	}

	public static void forwardTextMail(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			// The reply is handed on only when non-null; exceptions from syncRest or the handler
			// end in handleException4Request.
			if (json != null) {
				afterRequestforwardTextMail(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Checks errCode, bindStatus and errMsg but copies none of them, so a forward completes with
	 * an empty response map. Its what and requestFlag are set from the arguments before the map is
	 * attached.
	 */
	private static void afterRequestforwardTextMail(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		// Posted unconditionally once the guards are passed, since none of them reads or converts
		// a value.
		EventBus.getDefault().post(event);

	}

	/*
	邮件回复
	*/

	public static void replyTextMail(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment replyTextMail on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.replyTextMail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		replyTextMail(what, requestFlag, url, data);
	}

	public static void replyTextMail(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 942 for the reply call.
		replyTextMail(942, requestFlag, params);
	}

	public static void replyTextMail(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			if (json != null) {
				// Exceptions thrown inside afterRequestreplyTextMail are caught by the surrounding
				// try, like request failures.
				afterRequestreplyTextMail(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Completion handler for a reply. bindStatus is the only key actually read, and its value is
	 * kept local, so the response map stays empty.
	 */
	private static void afterRequestreplyTextMail(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {

			// getJSONObject throws JSONException when bindStatus is not an object. The caller's
			// catch then reports the failure, and the complete event below is not posted.
			JSONObject field = json.getJSONObject("bindStatus");
			String data = gson.fromJson(field.toString(), String.class);
		}
		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		EventBus.getDefault().post(event);

	}

	/*
	绑定邮箱
	未绑定邮件提示窗口，点绑定后的动作，会调用此方法
	*/

	public static void bind(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment bind on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.bind.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		bind(what, requestFlag, url, data);
	}

	public static void bind(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 861 for the bind call.
		bind(861, requestFlag, params);
	}

	/**
	 * Same flow as the other four-argument overloads: syncRest, then the handler on a non-null
	 * reply, with every exception passed to handleException4Request.
	 */
	public static void bind(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			if (json != null) {
				afterRequestbind(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * errMsg and errCode are only checked. The bind object is read into an MpMailBind that stays
	 * local, so subscribers receive an empty response map under the given what.
	 */
	private static void afterRequestbind(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		//邮件绑定信息
		if (json.has("bind") && !json.isNull("bind") && json.get("bind") != null) {

			JSONObject field = json.getJSONObject("bind");
			// Gson builds the MpMailBind from the object's JSON text, reading any Date fields with
			// the pattern set on this Gson. A conversion failure is caught by the caller and stops
			// the post below.
			MpMailBind bind = gson.fromJson(field.toString(), MpMailBind.class);
		}
		EventBus.getDefault().post(event);

	}

	/*
	删除邮件
	*/

	public static void deleteItem(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment deleteItem on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.deleteItem.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		deleteItem(what, requestFlag, url, data);
	}

	public static void deleteItem(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 944 for deletion.
		deleteItem(944, requestFlag, params);
	}

	public static void deleteItem(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			// Only a non-null reply reaches the handler.
			if (json != null) {
				afterRequestdeleteItem(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Deletion completes with an empty response map. Only bindStatus is read, into a local value.
	 */
	private static void afterRequestdeleteItem(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {

			// getJSONObject throws JSONException for a bindStatus that is not a JSON object, which
			// reaches the caller's catch before any post.
			JSONObject field = json.getJSONObject("bindStatus");
			String data = gson.fromJson(field.toString(), String.class);
		}
		EventBus.getDefault().post(event);

	}

	/*
	标记为已读邮件
	*/

	public static void markAsRead(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment markAsRead on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.markAsRead.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		markAsRead(what, requestFlag, url, data);
	}

	public static void markAsRead(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 945, next to 946 for marking as unread; subscribers tell the two apart
		// only by this code.
		markAsRead(945, requestFlag, params);
	}

	public static void markAsRead(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			if (json != null) {
				afterRequestmarkAsRead(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * All three keys are only checked, so marking as read posts an empty response map whatever the
	 * reply holds.
	 */
	private static void afterRequestmarkAsRead(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {
		}
		// Nothing before this line reads a value, so a non-null reply always leads to this post.
		EventBus.getDefault().post(event);

	}

	/*
	获取邮件详情
	*/

	public static void getEmailDetail(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment getEmailDetail on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.getEmailDetail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		getEmailDetail(what, requestFlag, url, data);
	}

	public static void getEmailDetail(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 947 for the detail call.
		getEmailDetail(947, requestFlag, params);
	}

	public static void getEmailDetail(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			if (json != null) {
				// The detail reply goes to its handler only when non-null.
				afterRequestgetEmailDetail(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Copies mail and attachments into event.response, so subscribers see at most these two keys.
	 * A key is absent when the reply lacks it or holds JSON null. bindStatus, errMsg and errCode
	 * are checked but not copied.
	 */
	private static void afterRequestgetEmailDetail(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//邮件
		if (json.has("mail") && !json.isNull("mail") && json.get("mail") != null) {

			// The value is stored unconverted, so subscribers receive the org.json value itself,
			// such as a JSONObject for an object or a String for a string, not a Gson-built map.
			params.put("mail", json.get("mail"));
		}
		//附件
		if (json.has("attachments") && !json.isNull("attachments") && json.get("attachments") != null) {

			// Stored the same raw way; a JSON array of attachments arrives as a JSONArray under
			// "attachments".
			params.put("attachments", json.get("attachments"));
		}
		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		// Posted with whichever of the two keys were present.
		EventBus.getDefault().post(event);

	}

	/*
	邮件回复全部
	*/

	public static void replyAllTextMail(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment replyAllTextMail on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.replyAllTextMail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		replyAllTextMail(what, requestFlag, url, data);
	}

	public static void replyAllTextMail(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 943 for the reply-to-all call.
		replyAllTextMail(943, requestFlag, params);
	}

	public static void replyAllTextMail(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			if (json != null) {
				// A null reply posts nothing.
				afterRequestreplyAllTextMail(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Only checks errMsg, bindStatus and errCode, so the response map stays empty for every reply.
	 */
	private static void afterRequestreplyAllTextMail(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {
		}
		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		// Subscribers learn that the call completed only through what and requestFlag.
		EventBus.getDefault().post(event);

	}

	/*
	解除绑定邮箱
	*/

	public static void unbind(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment unbind on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.unbind.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		unbind(what, requestFlag, url, data);
	}

	public static void unbind(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 862, next to 861 for bind.
		unbind(862, requestFlag, params);
	}

	public static void unbind(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			if (json != null) {
				// The handler runs inside the try, so its failures also go to
				// handleException4Request.
				afterRequestunbind(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * errCode and errMsg are checked but not copied, so unbinding completes with an empty response
	 * map.
	 */
	private static void afterRequestunbind(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//错误码
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		// Posted once both guards are passed.
		EventBus.getDefault().post(event);

	}

	/*
	邮箱联系人模糊搜索
	*/

	public static void searchMailContacts(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment searchMailContacts on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.searchMailContacts.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		searchMailContacts(what, requestFlag, url, data);
	}

	public static void searchMailContacts(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 881 for the contact search.
		searchMailContacts(881, requestFlag, params);
	}

	public static void searchMailContacts(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			if (json != null) {
				// A non-null reply is converted and posted by the handler below.
				afterRequestsearchMailContacts(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Fills event.response with up to four keys, each converted through Gson from the text of the
	 * org.json value; a key missing or null in the reply is left out of the map. A conversion
	 * failure goes to the catch of the four-argument overload. No complete event is posted then,
	 * even if earlier keys were already put.
	 */
	private static void afterRequestsearchMailContacts(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//全部条数
		if (json.has("total") && !json.isNull("total") && json.get("total") != null) {

			// The value is taken as it is, so a numeric total reaches Gson as its text.
			Object field = json.get("total");
			// For a total of 12, field.toString() gives "12" and Gson returns 12L, stored under
			// "total". A value that is not numeric makes Gson throw.
			Long data = gson.fromJson(field.toString(), Long.class);
			params.put("total", data);
		}
		//结果集
		if (json.has("list") && !json.isNull("list") && json.get("list") != null) {

			Object field = json.get("list");
			// The array's JSON text is rebuilt by Gson into plain Java types: arrays become
			// ArrayList, objects LinkedTreeMap, and numbers Double. For [{"id":3}], the stored
			// list holds one map whose id is 3.0.
			Object data = gson.fromJson(field.toString(), Object.class);
			params.put("list", data);
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {

			// getJSONObject throws JSONException when errMsg is not a JSON object. In that case
			// total and list may already be in params, but the event is never posted.
			JSONObject field = json.getJSONObject("errMsg");
			String data = gson.fromJson(field.toString(), String.class);
			params.put("errMsg", data);
		}
		//错误码 0-1
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {

			// A numeric code 0 becomes the text "0" and Gson returns the String "0", so
			// subscribers find errCode as a String, not a number.
			Object field = json.get("errCode");
			String data = gson.fromJson(field.toString(), String.class);
			params.put("errCode", data);
		}
		// Posted only after all four conversions have succeeded or been skipped.
		EventBus.getDefault().post(event);

	}

	/*
	获取未读邮件数量
	*/

	public static void countUnRead(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Endpoint segment countUnRead on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.countUnRead.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		countUnRead(what, requestFlag, url, data);
	}

	public static void countUnRead(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 961 for the unread count.
		countUnRead(961, requestFlag, params);
	}

	public static void countUnRead(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			if (json != null) {
				// The count reply reaches its handler only when non-null.
				afterRequestcountUnRead(what, requestFlag, json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Checks total, errCode, errMsg and bindStatus but puts none of them into params, so a
	 * subscriber matching 961 receives an empty response map.
	 */
	private static void afterRequestcountUnRead(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		//邮件数量
		if (json.has("total") && !json.isNull("total") && json.get("total") != null) {
		}
		//错误码0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {
		}
		// Nothing above can throw once the reply is non-null, so this post always follows a
		// non-null reply.
		EventBus.getDefault().post(event);

	}

	/*
	发送文本邮件
	*/

	public static void sendTextMail(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.ews.sendTextMail";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject(gson.toJson(params));
		sendTextMail(what, requestFlag, url, data);
	}

	public static void sendTextMail(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed what code 901 for sending text mail.
		sendTextMail(901, requestFlag, params);
	}

	/**
	 * Same flow as the other four-argument overloads. Both exceptions from syncRest and those from
	 * the handler are passed on with null as the third argument.
	 */
	public static void sendTextMail(int what, Object requestFlag, String url, JSONObject data) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(url, data);
			if (json != null) {
				afterRequestsendTextMail(what, requestFlag, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Sending completes with an empty response map. bindStatus, errCode and errMsg are only
	 * checked, and what and requestFlag are copied from the arguments.
	 */
	private static void afterRequestsendTextMail(int what,
			Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;

		//全局邮件绑定状态信息
		if (json.has("bindStatus") && !json.isNull("bindStatus") && json.get("bindStatus") != null) {
		}

		//错误码 0是成功
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
		}
		//错误消息
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
		}
		// Posted on the calling thread once the three guards are passed.
		EventBus.getDefault().post(event);
	}

}
