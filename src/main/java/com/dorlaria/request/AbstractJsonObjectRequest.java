/*
 * Base for Volley JSON-object requests whose subclasses add global details such as headers and
 * also act as factories for further requests of their own type. Besides the usual JSON-body
 * constructors, it can send a raw string body, which getBody encodes in place of a JSON object.
 */
package com.dorlaria.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * JsonObjectRequest的基类，子类决定请求头等全局信息；实例同时作为创建请求的工厂。
 * Volley 1.2.1 没有 (method,url,listener) 和 (method,url,String body) 的构造，这里补上：
 * 前者不带请求体，后者把字符串原样作为请求体发送。
 */
public abstract class AbstractJsonObjectRequest extends JsonObjectRequest {

	private String stringBody;

	public AbstractJsonObjectRequest() {
		// Serves as the factory instance and carries no url or listeners of its own.
		super(null, null, null);
	}

	public AbstractJsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	public AbstractJsonObjectRequest(int method, String url, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// A null JSONObject means Volley sends no body.
		super(method, url, (JSONObject) null, listener, errorListener);
	}

	public AbstractJsonObjectRequest(int method, String url, String requestBody, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, (JSONObject) null, listener, errorListener);
		// Set after super, so getBody prefers this string over the null JSON body.
		this.stringBody = requestBody;
	}

	public AbstractJsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// Volley picks GET when jsonRequest is null and POST otherwise.
		super(url, jsonRequest, listener, errorListener);
	}

	public AbstractJsonObjectRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	public byte[] getBody() {
		if (stringBody == null) {
			return super.getBody();
		}
		try {
			// Encoded with JsonRequest's PROTOCOL_CHARSET, utf-8, and still sent with
			// JsonRequest's JSON content type.
			return stringBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			// A null body means Volley sends the request without one.
			return null;
		}
	}

	/**
	 * Each factory overload mirrors one constructor, so a subclass can return its own type with
	 * its global settings for any mix of arguments.
	 */
	public abstract AbstractJsonObjectRequest getJsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener);

	public abstract AbstractJsonObjectRequest getJsonObjectRequest(int method, String url,
			Listener<JSONObject> listener, ErrorListener errorListener);

	public abstract AbstractJsonObjectRequest getJsonObjectRequest(int method, String url, String requestBody,
			Listener<JSONObject> listener, ErrorListener errorListener);

	public abstract AbstractJsonObjectRequest getJsonObjectRequest(String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener);

	public abstract AbstractJsonObjectRequest getJsonObjectRequest(String url, Listener<JSONObject> listener,
			ErrorListener errorListener);
}
