/*
 * Sends two circle-related calls, cover change and entry deletion, to the server and reports each
 * result on the default EventBus. For each call, the short overload supplies a fixed what code,
 * and the map overload checks connectivity and builds a JSONObject from the parameter map. The URL
 * overload then makes the synchronous request and passes a non-null response to a private handler.
 * Callers receive a RequestErrorEvent when there is no network, or a RequestCompleteEvent whose
 * response map holds the copied fields. Exceptions are handed to
 * RequestUtils.handleException4Request, and requestFlag travels unchanged into the events built
 * here.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCircleRequest {
	/**
	 * changeCover
	 * 
	 * @param requestFlag
	 *            请求标识，请求返回时将原样带回，应该是请求传递的变量
	 * @param objParam
	 *            用来完成Json构造
	 */
	public static void changeCover(int what, Object requestFlag, HashMap<String, Object> objParam) throws JSONException {
		// 没网络连接
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {

			// With no connection no request is made; the error event carries what and requestFlag
			// so subscribers can match it to their own call.
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = what;
			errEvent.errMsg = "no network!";
			errEvent.exception = exception;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		} else {
			String vUrl;
			JSONObject rp;
			vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.circle.changeCover.biz.ext";
			// Gson writes any Date values in the map as yyyy-MM-dd HH:mm:ss text, and that JSON is
			// then parsed into a JSONObject; a JSONException from this parse reaches the caller.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			rp = new JSONObject(gson.toJson(objParam));
			changeCover(what, requestFlag, vUrl, rp);
		}
	}

	public static void changeCover(Object requestFlag, HashMap<String, Object> objParam) throws JSONException {
		// Fixed what code used when the caller does not supply one.
		changeCover(443, requestFlag, objParam);
	}

	public static void changeCover(int what, Object requestFlag, String vUrl, JSONObject rp) throws JSONException {
		// Blocks the calling thread until RequestUtils.syncRest returns. A null response posts
		// nothing from here. Any exception, including a JSONException thrown by the handler, goes
		// to handleException4Request instead of being thrown.
		try {
			JSONObject response = RequestUtils.syncRest(vUrl, rp);
			if (response != null) {
				afterRequestchangeCover(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Copies only errCode and errMsg, each as a string and only when present and not JSON null. A
	 * response that has neither is still posted as a completion, with an empty map.
	 */
	private static void afterRequestchangeCover(int what, Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;

		HashMap<String, Object> mapFirst = new HashMap<String, Object>();
		completeEvent.response = mapFirst;

		if (response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null) {
			String data = response.getString("errCode");
			mapFirst.put("errCode", data);
		}

		if (response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null) {
			String data = response.getString("errMsg");
			mapFirst.put("errMsg", data);
		}

		EventBus.getDefault().post(completeEvent);
	}

	/**
	 * deleteWorkcircle
	 * 
	 * @param requestFlag
	 *            请求标识，请求返回时将原样带回，应该是请求传递的变量
	 * @param objParam
	 *            用来完成Json构造
	 */
	public static void deleteWorkcircle(int what, Object requestFlag, HashMap<String, Object> objParam) throws JSONException {
		// 没网络连接
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {

			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = what;
			errEvent.errMsg = "no network!";
			errEvent.exception = exception;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		} else {
			String vUrl;
			JSONObject rp;
			// Same flow as changeCover, with a different service path.
			vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.circle.deleteWorkcircle.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			rp = new JSONObject(gson.toJson(objParam));
			deleteWorkcircle(what, requestFlag, vUrl, rp);
		}
	}

	public static void deleteWorkcircle(Object requestFlag, HashMap<String, Object> objParam) throws JSONException {
		// Fixed what code for deletion when the caller does not supply one.
		deleteWorkcircle(452, requestFlag, objParam);
	}

	public static void deleteWorkcircle(int what, Object requestFlag, String vUrl, JSONObject rp) throws JSONException {
		try {
			JSONObject response = RequestUtils.syncRest(vUrl, rp);
			if (response != null) {
				afterRequestdeleteWorkcircle(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	private static void afterRequestdeleteWorkcircle(int what, Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent completeEvent = new RequestCompleteEvent();
		completeEvent.what = what;
		completeEvent.requestFlag = requestFlag;

		HashMap<String, Object> mapFirst = new HashMap<String, Object>();
		completeEvent.response = mapFirst;

		if (response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null) {
			String data = response.getString("errCode");
			mapFirst.put("errCode", data);
		}

		if (response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null) {
			String data = response.getString("errMsg");
			mapFirst.put("errMsg", data);
		}

		// Besides errCode and errMsg, a non-null circleMsg object is parsed into MpCircleMsgHis
		// with the date-format Gson. It is pushed onto the app's DB handler queue and also placed
		// in the map for subscribers.
		if (response.has("circleMsg") && !response.isNull("circleMsg") && response.get("circleMsg") != null) {
			// getJSONObject throws if circleMsg is not an object; that exception is caught by the
			// URL overload of deleteWorkcircle.
			JSONObject field = response.getJSONObject("circleMsg");
			MpCircleMsgHis data = (gson).fromJson(field.toString(), MpCircleMsgHis.class);

			BaseApp.getInstance().getDbHandlerQueue().push(8, data);

			mapFirst.put("circleMsg", data);
		}

		EventBus.getDefault().post(completeEvent);
	}

}
