/*
 * Reads and saves a user's privacy settings on the server at UrlConstants.MP_HOST and reports
 * results on the default EventBus. Each call goes through a connectivity check, a Gson-built JSON
 * body, RequestUtils.syncRest and a private reply mapper. The caller's requestFlag is copied into
 * every event, and failures go through RequestUtils.handleException4Request. Settings fetched from
 * the server are also handed to DBSyncHandler before subscribers are told.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.UserPrivacySet;
import com.dorlaria.db.DBSyncHandler;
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

public class PrivacyRequest {

	public static void getPrivacySetByUserId(int eventId, Object requestFlag, HashMap<String, Object> params)
			throws JSONException {
		// With no network no request is made. The error event is posted at once with the eventId,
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
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.privacy.privacyutils.getPrivacySetByUserId.biz.ext";

			// All map entries are serialized with Gson, with dates in this pattern. A
			// JSONException here reaches the caller instead of becoming an event.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject(gson.toJson(params));
			getPrivacySetByUserId(eventId, requestFlag, vUrl, json);
		}
	}

	public static void getPrivacySetByUserId(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed eventId 1161 for callers that do not pass one.
		getPrivacySetByUserId(1161, requestFlag, params);
	}

	public static void getPrivacySetByUserId(int eventId, Object requestFlag, String vUrl, JSONObject params)
			throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, params);
			if (json != null) {
				afterRequestgetPrivacySetByUserId(eventId, requestFlag, json);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// Request failures and errors while mapping the reply both end here, since the mapper
			// runs inside the try. A null reply posts nothing.
			RequestUtils.handleException4Request(eventId, requestFlag, null, exception);
		}
	}

	private static void afterRequestgetPrivacySetByUserId(int eventId, Object requestFlag, JSONObject json)
			throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		if (json.has("data") && !json.isNull("data")) {
			if (json.get("data") != null) {
				// getJSONArray requires data to be an array. Any other type throws, and the caller
				// reports it as an error event.
				JSONArray field = json.getJSONArray("data");
				List<UserPrivacySet> data = gson.fromJson(field.toString(),
						new TypeToken<List<UserPrivacySet>>() {
						}.getType());
				// The parsed list goes to DBSyncHandler.push before the event is posted, so it is
				// handed over whether or not any subscriber is listening. If push throws, the
				// caller's catch posts an error event instead of a completion.
				DBSyncHandler.push(32, data);
				params.put("data", data);
			}
		}

		EventBus.getDefault().post(event);
	}

	public static void saveUserPrivacy(int eventId, Object requestFlag, HashMap<String, Object> params)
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
			String vUrl = UrlConstants.MP_HOST + "com.dorlaria.privacy.privacyutils.saveUserPrivacy.biz.ext";

			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject json = new JSONObject(gson.toJson(params));
			saveUserPrivacy(eventId, requestFlag, vUrl, json);
		}
	}

	public static void saveUserPrivacy(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Fixed eventId 1162 for callers that do not pass one.
		saveUserPrivacy(1162, requestFlag, params);
	}

	public static void saveUserPrivacy(int eventId, Object requestFlag, String vUrl, JSONObject params)
			throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, params);
			if (json != null) {
				afterRequestsaveUserPrivacy(eventId, requestFlag, json);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			RequestUtils.handleException4Request(eventId, requestFlag, null, exception);
		}
	}

	private static void afterRequestsaveUserPrivacy(int eventId, Object requestFlag, JSONObject json)
			throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = eventId;
		event.requestFlag = requestFlag;

		HashMap<String, Object> params = new HashMap<String, Object>();
		event.response = params;
		// errCode and errMsg are mapped as in the login calls: present and non-null keys only,
		// read as text.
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
		if (json.has("setList") && !json.isNull("setList")) {
			if (json.get("setList") != null) {
				// setList is stored exactly as org.json returns it, for example a JSONArray or
				// JSONObject, and is not converted to beans. Subscribers must cast it themselves.
				Object setList = json.get("setList");
				params.put("setList", setList);
			}
		}

		EventBus.getDefault().post(event);
	}

}
