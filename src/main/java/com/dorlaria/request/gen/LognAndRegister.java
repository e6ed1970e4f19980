/*
 * Sends the login and password-change calls to the server at UrlConstants.MP_HOST and reports each
 * result on the default EventBus. Each call has three public entry points: one takes an eventId
 * and a parameter map, one fills in a fixed eventId, and one takes a ready URL and JSON body. A
 * private method then maps the reply into a RequestCompleteEvent. The caller's requestFlag travels
 * unchanged into every event, success or error, so a subscriber can match an event to the call
 * that caused it. Request failures are routed through RequestUtils.handleException4Request.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUsers;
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

public class LognAndRegister {

	public static void login(int eventId, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// With no network nothing is sent. The error event is posted directly with the eventId,
		// requestFlag, a fixed message and a Volley NoConnectionError.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError noNetwork = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = eventId;
			event.errMsg = "no network!";
			event.exception = noNetwork;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
		} else {
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.login.svr.login.biz.ext";

			// The whole map is serialized by Gson, so every entry is sent under its own key and
			// any Date values go out in this pattern. The result is then reparsed into a
			// JSONObject. A failure here is thrown to the caller, not posted as an event.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject(gson.toJson(params));
			login(eventId, requestFlag, vUrl, json);
		}
	}

	/**
	 * Convenience form that fixes the eventId at 2 for callers that do not choose one.
	 */
	public static void login(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		login(2, requestFlag, params);
	}

	public static void login(int eventId, Object requestFlag, String vUrl, JSONObject params) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, params);
			// A null reply posts no event from this path.
			if (json != null) {
				afterRequestlogin(eventId, requestFlag, json);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// Request failures and reply-mapping failures, such as a badly formatted date or a
			// field of the wrong JSON type, both land here, because the after-request step runs
			// inside the try.
			RequestUtils.handleException4Request(eventId, requestFlag, null, exception);
		}
	}

	/**
	 * Each known key is copied into the response map only when it is present and not JSON null. A
	 * missing or null field therefore shows up as an absent key, never as a null value, and any
	 * keys not listed here are dropped.
	 */
	private static void afterRequestlogin(int eventId, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		if (json.has("errCode") && !json.isNull("errCode")) {
			if (json.get("errCode") != null) {
				// getString turns a non-string value into its text, so a numeric code such as 0
				// arrives as "0".
				String errCode = json.getString("errCode");
				params.put("errCode", errCode);
			}
		}
		if (json.has("errMsg") && !json.isNull("errMsg")) {
			if (json.get("errMsg") != null) {
				String errMsg = json.getString("errMsg");
				params.put("errMsg", errMsg);
			}
		}
		if (json.has("user") && !json.isNull("user")) {
			if (json.get("user") != null) {
				JSONObject field = json.getJSONObject("user");
				MpUsers data = gson.fromJson(field.toString(), MpUsers.class);
				params.put("user", data);
			}
		}
		if (json.has("clientIdPrefix") && !json.isNull("clientIdPrefix")) {
			if (json.get("clientIdPrefix") != null) {
				// getLong converts a numeric value to long. A value that cannot be read as a
				// number throws JSONException, which the caller's catch reports as an error.
				Long clientIdPrefix = json.getLong("clientIdPrefix");
				params.put("clientIdPrefix", clientIdPrefix);
			}
		}
		if (json.has("emp") && !json.isNull("emp")) {
			if (json.get("emp") != null) {
				JSONArray field = json.getJSONArray("emp");
				// The anonymous TypeToken keeps the element type, so Gson builds a List of
				// MpEmployeeUserV rather than generic maps. The orgs list below is read the same
				// way.
				List<MpEmployeeUserV> data = gson.fromJson(field.toString(),
						new TypeToken<List<MpEmployeeUserV>>() {
						}.getType());
				params.put("emp", data);
			}
		}
		if (json.has("orgs") && !json.isNull("orgs")) {
			if (json.get("orgs") != null) {
				JSONArray field = json.getJSONArray("orgs");
				List<MpOrgs> data = gson.fromJson(field.toString(), new TypeToken<List<MpOrgs>>() {
				}.getType());
				params.put("orgs", data);
			}
		}

		// The event is posted even when none of the keys matched, in which case it carries an
		// empty map.
		EventBus.getDefault().post(event);
	}

	public static void changePassword(int eventId, Object requestFlag, HashMap<String, Object> params)
			throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError noNetwork = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = eventId;
			event.errMsg = "no network!";
			event.exception = noNetwork;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
		} else {
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.changePassword.biz.ext";

			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject(gson.toJson(params));
			changePassword(eventId, requestFlag, vUrl, json);
		}
	}

	public static void changePassword(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed eventId 327 for callers that do not pass one.
		changePassword(327, requestFlag, params);
	}

	public static void changePassword(int eventId, Object requestFlag, String vUrl, JSONObject params)
			throws JSONException {
		try {
			// Same flow as login: mapping errors are caught along with request errors, and a null
			// reply posts nothing.
			JSONObject json = RequestUtils.syncRest(vUrl, params);
			if (json != null) {
				afterRequestchangePassword(eventId, requestFlag, json);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, exception);
		}
	}

	/**
	 * Only errCode and errMsg are read from this reply. A subscriber sees an empty map when
	 * neither is present.
	 */
	private static void afterRequestchangePassword(int eventId, Object requestFlag, JSONObject json)
			throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		if (json.has("errCode") && !json.isNull("errCode")) {
			if (json.get("errCode") != null) {
				String errCode = json.getString("errCode");
				params.put("errCode", errCode);
			}
		}
		if (json.has("errMsg") && !json.isNull("errMsg")) {
			if (json.get("errMsg") != null) {
				String errMsg = json.getString("errMsg");
				params.put("errMsg", errMsg);
			}
		}

		EventBus.getDefault().post(event);
	}

	public static void changePasswordByAccount(int eventId, Object requestFlag, HashMap<String, Object> params)
			throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError noNetwork = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = eventId;
			event.errMsg = "no network!";
			event.exception = noNetwork;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
		} else {
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.changePasswordByAccount.biz.ext";

			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject(gson.toJson(params));
			changePasswordByAccount(eventId, requestFlag, vUrl, json);
		}
	}

	public static void changePasswordByAccount(Object requestFlag, HashMap<String, Object> params)
			throws JSONException {
		// Fixed eventId 328 for callers that do not pass one.
		changePasswordByAccount(328, requestFlag, params);
	}

	public static void changePasswordByAccount(int eventId, Object requestFlag, String vUrl, JSONObject params)
			throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, params);
			if (json != null) {
				afterRequestchangePasswordByAccount(eventId, requestFlag, json);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, exception);
		}
	}

	private static void afterRequestchangePasswordByAccount(int eventId, Object requestFlag, JSONObject json)
			throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		// The reply is read the same way as for changePassword, with errMsg read before errCode.
		// The order has no effect on the resulting map.
		if (json.has("errMsg") && !json.isNull("errMsg")) {
			if (json.get("errMsg") != null) {
				String errMsg = json.getString("errMsg");
				params.put("errMsg", errMsg);
			}
		}
		if (json.has("errCode") && !json.isNull("errCode")) {
			if (json.get("errCode") != null) {
				String errCode = json.getString("errCode");
				params.put("errCode", errCode);
			}
		}

		EventBus.getDefault().post(event);
	}

	public static void updatePwdWithOldPwd(int eventId, Object requestFlag, HashMap<String, Object> params)
			throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError noNetwork = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = eventId;
			event.errMsg = "no network!";
			event.exception = noNetwork;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
		} else {
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.login.changePwd.updatePwdWithOldPwd.biz.ext";

			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject(gson.toJson(params));
			updatePwdWithOldPwd(eventId, requestFlag, vUrl, json);
		}
	}

	public static void updatePwdWithOldPwd(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed eventId 54041 for callers that do not pass one.
		updatePwdWithOldPwd(54041, requestFlag, params);
	}

	public static void updatePwdWithOldPwd(int eventId, Object requestFlag, String vUrl, JSONObject params)
			throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, params);
			if (json != null) {
				afterRequestupdatePwdWithOldPwd(eventId, requestFlag, json);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, exception);
		}
	}

	private static void afterRequestupdatePwdWithOldPwd(int eventId, Object requestFlag, JSONObject json)
			throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		// Like the other password calls, this maps only errCode and errMsg, each read with
		// getString into its text form.
		if (json.has("errCode") && !json.isNull("errCode")) {
			if (json.get("errCode") != null) {
				String errCode = json.getString("errCode");
				params.put("errCode", errCode);
			}
		}
		if (json.has("errMsg") && !json.isNull("errMsg")) {
			if (json.get("errMsg") != null) {
				String errMsg = json.getString("errMsg");
				params.put("errMsg", errMsg);
			}
		}

		EventBus.getDefault().post(event);
	}

}
