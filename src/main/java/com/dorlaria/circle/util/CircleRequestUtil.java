/*
 * Sends two work-circle requests, one deleting a post and one changing the circle cover, and
 * reports each outcome through a CircleRequestListener. Both methods follow the same path: build a
 * JSON body, post it to a fixed path under UrlConstants.MP_HOST through RequestUtils.rest, then
 * turn the reply into exactly one onSuccess or onFail call. The reply rule is shared: an errCode
 * of S, in either case, is success, and any other errCode fails with errMsg. A missing errCode, a
 * JSON read error or a Volley error also fails. A null listener means the result is dropped.
 */
package com.dorlaria.circle.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleRequestUtil {

	/**
	 * 删除指定的我的工作圈内容
	 */
	public static void deleteWorkcircle(Context context, long userId, long msgId, final CircleRequestListener requestListner) {
		// Negative ids return before any request is made and without calling the listener, so the
		// caller gets no callback at all; zero ids are still sent.
		if (userId < 0 || msgId < 0) {
			return;
		}
		try {
			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.circle.deleteWorkcircle.biz.ext";
			JSONObject params = new JSONObject();
			params.put("userId", userId);
			params.put("msgId", msgId);
			
			Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// String.valueOf lets a numeric errCode be compared as text; only "S" or
						// "s" counts as success.
						if (response != null && response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null) {
							String code = String.valueOf(response.get("errCode"));
							if ("S".equalsIgnoreCase(code)) {
								// Success passes an empty map, so nothing from the reply body
								// reaches the listener.
								HashMap<String, Object> resultMap = new HashMap<>();
								if (requestListner != null) {
									requestListner.onSuccess(resultMap);
								}
							}
							else {
								// errMsg defaults to "" when it is absent or JSON null, so this
								// branch always hands onFail a non-null string.
								String errmsg = "";
								if (response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null) {
									errmsg = String.valueOf(response.get("errMsg"));
								}
								if (requestListner != null) {
									requestListner.onFail(errmsg);
								}
							}
						}
						else {
							if (requestListner != null) {
								// A null reply, or one with no errCode, fails with an empty
								// message.
								requestListner.onFail("");
							}
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
						if (requestListner != null) {
							requestListner.onFail(e.getMessage());
						}
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyerror) {
					if (requestListner != null) {
						// Throwable.getMessage may be null, so onFail can receive null on this
						// path.
						requestListner.onFail(volleyerror.getMessage());
					}
				}
			};
			RequestUtils.rest(url, params, successListener, errorListener);
		} catch (Exception e) {
			// Errors raised while building the body or sending are only printed; the listener is
			// not called.
			e.printStackTrace();
		}
	}
	
	/**
	 * 更改我的工作圈背景
	 */
	public static void changeCover(long userId, String cover, final CircleRequestListener requestListner) {
		try {
			// Unlike deleteWorkcircle, this method does no id check, so any userId is sent.
			String url = UrlConstants.MP_HOST + "com.dorlaria.msg.circle.changeCover.biz.ext";
			JSONObject params = new JSONObject();
			params.put("userId", userId);
			params.put("cover", cover);
			
			Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Parsed exactly as in deleteWorkcircle: errCode S means success;
						// otherwise errMsg, an empty string or the exception message goes to
						// onFail.
						if (response != null && response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null) {
							String code = String.valueOf(response.get("errCode"));
							if ("S".equalsIgnoreCase(code)) {
								HashMap<String, Object> resultMap = new HashMap<>();
								if (requestListner != null) {
									requestListner.onSuccess(resultMap);
								}
							}
							else {
								String errmsg = "";
								if (response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null) {
									errmsg = String.valueOf(response.get("errMsg"));
								}
								if (requestListner != null) {
									requestListner.onFail(errmsg);
								}
							}
						}
						else {
							if (requestListner != null) {
								requestListner.onFail("");
							}
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
						if (requestListner != null) {
							requestListner.onFail(e.getMessage());
						}
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyerror) {
					if (requestListner != null) {
						requestListner.onFail(volleyerror.getMessage());
					}
				}
			};
			RequestUtils.rest(url, params, successListener, errorListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * onFail may receive errMsg, an empty string, a JSON exception message or a Volley error
	 * message.
	 */
	public interface CircleRequestListener {
		public void onFail(String errmsg);
		public void onSuccess(HashMap<String, Object> resultMap);
	}
}
