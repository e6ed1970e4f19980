/*
 * Sends two hot-fix calls to the server at UrlConstants.MP_HOST: one fetches the latest patch for
 * a version and the other records a user's upgrade history. Each outcome is reported on the
 * default EventBus rather than returned. Each call runs in three steps: a public method checks
 * connectivity and builds a JSONObject from a map, a second overload sends it through
 * RequestUtils.syncRest, and a private method turns the reply into a RequestCompleteEvent. Any
 * failure becomes a RequestErrorEvent instead. Subscribers tell the two calls apart only by the
 * eventId copied into the event's what field.
 */
package com.dorlaria.request.gen;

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

	public static void getLastPatchByVersion(int eventId, HashMap<String, Object> params) throws JSONException {
		// Without a network no request is made. An error event carrying the caller's eventId, a
		// fixed message and a Volley NoConnectionError is posted at once, so subscribers get it
		// through the same channel as a failed request.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError noNetwork = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = eventId;
			event.errMsg = "no network!";
			event.exception = noNetwork;
			EventBus.getDefault().post(event);
		} else {
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.hotfixmanage.patch.getLastPatchByVersion.biz.ext";

			JSONObject json = new JSONObject();

			// Only versionName, userId and versionType are copied. A key whose value is null is
			// left out of the body rather than sent as null, and any other entries in the map are
			// ignored.
			Object objectVersionName = params.get("versionName");
			if (objectVersionName != null) {
				json.put("versionName", objectVersionName);
			}
			Object objectUserId = params.get("userId");
			if (objectUserId != null) {
				json.put("userId", objectUserId);
			}
			Object objectVersionType = params.get("versionType");
			if (objectVersionType != null) {
				json.put("versionType", objectVersionType);
			}

			getLastPatchByVersion(eventId, vUrl, json);
		}
	}

	/**
	 * Callers that already hold a URL and body can enter here directly. The try covers both the
	 * request and the mapping of the reply, so an exception thrown while reading the reply is
	 * posted as an error event. A null reply reaches neither handler, and no event is posted for
	 * it.
	 */
	public static void getLastPatchByVersion(int eventId, String vUrl, JSONObject params) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, params);
			if (json != null) {
				afterRequestgetLastPatchByVersion(eventId, json);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			handleExceptiongetLastPatchByVersion(eventId, exception);
		}
	}

	/**
	 * Unlike the no-network branch, no errMsg is set here, so the exception itself is the only
	 * detail the subscriber gets.
	 */
	private static void handleExceptiongetLastPatchByVersion(int eventId, Exception exception) {
		RequestErrorEvent event = new RequestErrorEvent();
		event.exception = exception;
		event.what = eventId;
		EventBus.getDefault().post(event);
	}

	private static void afterRequestgetLastPatchByVersion(int eventId, JSONObject json) throws JSONException {
		// Date fields in the reply must follow this pattern, year-month-day then
		// hours:minutes:seconds. Gson throws on any other form, and the caller's catch turns that
		// into an error event.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;

		// The patch, when the reply has one, is handed on under "patch".
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The map is attached before it is filled, so the event always carries a map. It is empty
		// when the reply has no patch, and subscribers must check for the key.
		event.response = params;
		if (json.has("patch")) {
			// getJSONObject throws when patch is JSON null or not an object. The exception travels
			// to the caller's catch and becomes an error event.
			JSONObject patch = json.getJSONObject("patch");
			params.put("patch", gson.fromJson(patch.toString(), MpPlatformPatchV.class));
		}

		EventBus.getDefault().post(event);
	}

	public static void insertUserHis(int eventId, HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			NoConnectionError noNetwork = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = eventId;
			event.errMsg = "no network!";
			event.exception = noNetwork;
			EventBus.getDefault().post(event);
		} else {
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.hotfixmanage.upgradehis.insertUserHis.biz.ext";

			boolean isGsonNull = false;
			Gson gson = null;
			JSONObject json = new JSONObject();

			// userId is copied only when present, and a null value leaves the key out of the body.
			Object objectUserId = params.get("userId");
			if (objectUserId != null) {
				json.put("userId", objectUserId);
			}
			// userHis is serialized with Gson using the date pattern, then reparsed as a
			// JSONObject so that it nests as an object in the body. If it does not serialize to a
			// JSON object, the JSONException reaches the caller, because this step runs before any
			// try.
			Object objectUserHis = params.get("userHis");
			if (objectUserHis != null) {
				if (!isGsonNull) {
					gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				}
				json.put("userHis", new JSONObject(gson.toJson(objectUserHis)));
			}

			insertUserHis(eventId, vUrl, json);
		}
	}

	public static void insertUserHis(int eventId, String vUrl, JSONObject params) throws JSONException {
		try {
			// This follows the same flow as the patch lookup. Request failures and failures while
			// mapping the reply both become error events, and a null reply posts nothing.
			JSONObject json = RequestUtils.syncRest(vUrl, params);
			if (json != null) {
				afterRequestinsertUserHis(eventId, json);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			handleExceptioninsertUserHis(eventId, exception);
		}
	}

	private static void handleExceptioninsertUserHis(int eventId, Exception exception) {
		RequestErrorEvent event = new RequestErrorEvent();
		event.exception = exception;
		event.what = eventId;
		EventBus.getDefault().post(event);
	}

	private static void afterRequestinsertUserHis(int eventId, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		// When the reply has userHis, it is read back as an MpPatchUserHis bean. Without it the
		// response map stays empty.
		if (json.has("userHis")) {
			JSONObject userHis = json.getJSONObject("userHis");
			params.put("userHis", gson.fromJson(userHis.toString(), MpPatchUserHis.class));
		}

		EventBus.getDefault().post(event);
	}

}
