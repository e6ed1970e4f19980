/*
 * Builds JSON requests that carry stored session headers and watch responses for an expired-login
 * signal. Each getJsonObjectRequest overload builds a new instance from its arguments through the
 * matching constructor, so any instance can act as a factory for further requests. When headers
 * are requested, getHeaders reads vexpire and vsessionid from shared preferences. When a response
 * arrives, parseNetworkResponse checks the authrequired header before the superclass parses it.
 */
package com.dorlaria.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 发送JsonObject，用于VOLLEY框架内根据配置 域名和相关BaseApp全局信息。
 * 
 */
public class VolleyJsonObjectRequest extends AbstractJsonObjectRequest {

	public VolleyJsonObjectRequest() {
	}

	public VolleyJsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	public VolleyJsonObjectRequest(int method, String url, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public VolleyJsonObjectRequest(int method, String url, String requestBody, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	public VolleyJsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);
	}

	public VolleyJsonObjectRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	/**
	 * Returning null supplies no form parameters for the request.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	/**
	 * The factory overrides return this subclass, so callers get the header and auth handling
	 * without naming the concrete type.
	 */
	@Override
	public VolleyJsonObjectRequest getJsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		return new VolleyJsonObjectRequest(method, url, jsonRequest, listener, errorListener);
	}

	@Override
	public VolleyJsonObjectRequest getJsonObjectRequest(int method, String url, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		return new VolleyJsonObjectRequest(method, url, listener, errorListener);
	}

	@Override
	public VolleyJsonObjectRequest getJsonObjectRequest(int method, String url, String requestBody,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		return new VolleyJsonObjectRequest(method, url, requestBody, listener, errorListener);
	}

	@Override
	public VolleyJsonObjectRequest getJsonObjectRequest(String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		return new VolleyJsonObjectRequest(url, jsonRequest, listener, errorListener);
	}

	@Override
	public VolleyJsonObjectRequest getJsonObjectRequest(String url, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		return new VolleyJsonObjectRequest(url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		// Preferences are read on each call rather than cached, so a session id saved after the
		// request was built is still sent. Empty or missing values are left out instead of being
		// sent as blank headers.
		String vexpire = SharedPreferencesUtils.getString("vexpire", "");
		String vsessionid = SharedPreferencesUtils.getString("vsessionid", "");

		HashMap<String, String> headers = new HashMap<String, String>();

		if (!StringUtils.isNullOrEmpty(vexpire)) {
			headers.put("vexpire", vexpire);
		}

		if (!StringUtils.isNullOrEmpty(vsessionid)) {
			headers.put("vsessionid", vsessionid);
		}

		return headers;
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		
		
		// Only an authrequired value of "Y", in any letter case, is logged and opens the
		// login-expired dialog; a missing, empty or other value is ignored.
		Map<String, String> headerMap = response.headers;
		//校验是否登录授权过期
		String authrequired = headerMap.get("authrequired");
		if (!StringUtils.isNullOrEmpty(authrequired)) {
			//如果 authrequired == "Y" 需要登录授权
			//否则不需要登录授权
			if(authrequired.equalsIgnoreCase("Y")){
				LogUtils.e("authrequired:"+authrequired);
				BaseApp.getInstance().getAppNoticeDialogManager().showLoginOverstayedDialog();
			}
		}
		
		// Parsing continues even after the dialog is shown, so the caller's listener still gets
		// its callback.
		return super.parseNetworkResponse(response);
	}
}
