/*
 * Calls file-upload and file-query services on the server and reports each outcome through the
 * default EventBus instead of returning it. Every operation has a two-argument entry that supplies
 * a fixed event code, a three-argument entry that checks connectivity and turns a parameter map
 * into a JSON body, and a four-argument entry that runs RequestUtils.syncRest and hands any
 * non-null response to a private handler. Most handlers build a RequestCompleteEvent carrying the
 * caller's event code and requestFlag, and copy chosen response fields into its response map. Some
 * of them also pass parsed MpPhysicalFiles records to DBSyncHandler before posting. Failures
 * arrive as a RequestErrorEvent, either posted directly when offline or produced by
 * RequestUtils.handleException4Request.
 */
package com.dorlaria.request.gen;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.UploadSlot;
import com.dorlaria.beans.gen.MpPhysicalFiles;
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

/**
 * Declares no fields, so calls share no state here beyond the EventBus default instance and
 * DBSyncHandler. Every method builds its own Gson with the same date pattern.
 */
public class FileRequest {
	/**
	 * Posts no result itself. The outcome reaches subscribers as an event whose what equals
	 * eventWhat, and requestFlag is passed back unchanged so a subscriber can match it to its own
	 * call.
	 */
	public static void syncUploadFileStatus(int eventWhat, Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		Context mContext = BaseApp.getInstance().getApplicationContext();
		// When offline, an error event with a NoConnectionError and the message "no network!" is
		// posted and the server is never contacted. Nothing is thrown, so callers learn of this
		// only by subscribing.
		if(!NetworkUtils.checkNet(mContext)) {
			Exception err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = eventWhat;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		}else {
			// The endpoint is the shared host prefix followed by the service path. Changing
			// MP_HOST moves every operation in this class at once.
			String vUrl = UrlConstants.MP_HOST+ "com.dorlaria.upload.query.syncUploadFileStatus.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			// The map goes through Gson first so that Date values are written as "yyyy-MM-dd
			// HH:mm:ss" text. A null map serializes to the JSON literal null, which is not an
			// object, so this constructor throws JSONException to the caller.
			JSONObject requestJson = new JSONObject(gson.toJson(requestParams));
			syncUploadFileStatus(eventWhat, requestFlag, vUrl, requestJson);
		}
	}

	/**
	 * Uses the fixed event code 45, which subscribers must compare against what to recognise this
	 * operation's result.
	 */
	public static void syncUploadFileStatus(Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		syncUploadFileStatus(45, requestFlag, requestParams);
	}

	/**
	 * Takes a ready URL and body and skips the connectivity check, so a caller can reach another
	 * host or resend a prepared body. The call returns the response directly, so the calling
	 * thread waits for the server.
	 */
	public static void syncUploadFileStatus(int eventWhat, Object requestFlag, String vUrl, JSONObject param) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, param);
			// A null response produces no event at all, neither completion nor error, and any
			// subscriber waiting on eventWhat hears nothing.
			if(json != null) {
				afterRequestsyncUploadFileStatus(eventWhat, requestFlag, json);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);
		}
	}

	/**
	 * Stores the returned records but does not put them in the event. Subscribers receive an empty
	 * response map and must read the synced data from the local store instead.
	 */
	private static void afterRequestsyncUploadFileStatus(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent mEvent = new RequestCompleteEvent();
		mEvent.what = eventWhat;
		mEvent.requestFlag = requestFlag;
		HashMap<String, Object> eventParams = new HashMap<String, Object>();
		mEvent.response = eventParams;
		// A missing key fails has, and a key present with JSON null fails isNull. For example
		// {"fileInfo": null} skips parsing and still posts the empty completion event.
		if (json.has("fileInfo") && !json.isNull("fileInfo") && json.get("fileInfo") != null){
			JSONArray field = json.getJSONArray("fileInfo");
			// The anonymous TypeToken subclass keeps the generic element type that erasure would
			// otherwise lose, so Gson builds MpPhysicalFiles objects rather than maps.
			// getJSONArray throws if fileInfo is an object, and that sends the call to the error
			// path.
			List<MpPhysicalFiles> data = gson.fromJson(field.toString(), new TypeToken<List<MpPhysicalFiles>>(){}.getType());
			DBSyncHandler.push(8, data);
		}
		EventBus.getDefault().post(mEvent);
	}

	/**
	 * Same flow as the other three-argument entries, but aimed at the status-update service.
	 */
	public static void updateFileStatus(int eventWhat, Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		Context mContext = BaseApp.getInstance().getApplicationContext();
		if(!NetworkUtils.checkNet(mContext)) {
			Exception err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = eventWhat;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		}else {
			String vUrl = UrlConstants.MP_HOST+ "com.dorlaria.upload.upload.updateFileStatus.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(requestParams));
			updateFileStatus(eventWhat, requestFlag, vUrl, requestJson);
		}
	}

	/**
	 * Uses the fixed event code 221.
	 */
	public static void updateFileStatus(Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		updateFileStatus(221, requestFlag, requestParams);
	}

	/**
	 * Successful responses reach a handler with an empty body.
	 */
	public static void updateFileStatus(int eventWhat, Object requestFlag, String vUrl, JSONObject param) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, param);
			if(json != null) {
				afterRequestupdateFileStatus(eventWhat, requestFlag, json);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);
		}
	}

	/**
	 * Posts nothing and reads nothing. After a successful updateFileStatus no completion event
	 * reaches subscribers, and only offline or exception cases produce an event.
	 */
	private static void afterRequestupdateFileStatus(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
	}

	/**
	 * Sends the parameters to the web-upload receiving service, using the same offline and
	 * serialization rules as the other operations.
	 */
	public static void receiveWebUpload(int eventWhat, Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		Context mContext = BaseApp.getInstance().getApplicationContext();
		if(!NetworkUtils.checkNet(mContext)) {
			Exception err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = eventWhat;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		}else {
			String vUrl = UrlConstants.MP_HOST+ "com.dorlaria.upload.upload.receiveWebUpload.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(requestParams));
			receiveWebUpload(eventWhat, requestFlag, vUrl, requestJson);
		}
	}

	/**
	 * Uses the fixed event code 43.
	 */
	public static void receiveWebUpload(Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		receiveWebUpload(43, requestFlag, requestParams);
	}

	/**
	 * A null response again ends the call silently, without any event.
	 */
	public static void receiveWebUpload(int eventWhat, Object requestFlag, String vUrl, JSONObject param) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, param);
			if(json != null) {
				afterRequestreceiveWebUpload(eventWhat, requestFlag, json);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);
		}
	}

	/**
	 * Expects a single file object rather than a list.
	 */
	private static void afterRequestreceiveWebUpload(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent mEvent = new RequestCompleteEvent();
		mEvent.what = eventWhat;
		mEvent.requestFlag = requestFlag;
		HashMap<String, Object> eventParams = new HashMap<String, Object>();
		mEvent.response = eventParams;
		// The parsed file is pushed to DBSyncHandler with code 8, as in the other file handlers,
		// and is also exposed to subscribers under the key "file".
		if (json.has("file") && !json.isNull("file") && json.get("file") != null){
			JSONObject field = json.getJSONObject("file");
			MpPhysicalFiles data = gson.fromJson(field.toString(), MpPhysicalFiles.class);
			DBSyncHandler.push(8, data);
			eventParams.put("file", data);
		}
		EventBus.getDefault().post(mEvent);
	}

	/**
	 * Asks the server which upload blocks remain, using the same connectivity check and Gson body
	 * as the other operations.
	 */
	public static void queryPendingBlocks(int eventWhat, Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		Context mContext = BaseApp.getInstance().getApplicationContext();
		if(!NetworkUtils.checkNet(mContext)) {
			Exception err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = eventWhat;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		}else {
			String vUrl = UrlConstants.MP_HOST+ "com.dorlaria.upload.upload.queryPendingBlocks.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(requestParams));
			queryPendingBlocks(eventWhat, requestFlag, vUrl, requestJson);
		}
	}

	/**
	 * Uses the fixed event code 47.
	 */
	public static void queryPendingBlocks(Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		queryPendingBlocks(47, requestFlag, requestParams);
	}

	/**
	 * The server's block list comes back through afterRequestqueryPendingBlocks when the response
	 * is non-null.
	 */
	public static void queryPendingBlocks(int eventWhat, Object requestFlag, String vUrl, JSONObject param) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, param);
			if(json != null) {
				afterRequestqueryPendingBlocks(eventWhat, requestFlag, json);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);
		}
	}

	/**
	 * Unlike the file handlers, this one stores nothing through DBSyncHandler.
	 */
	private static void afterRequestqueryPendingBlocks(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent mEvent = new RequestCompleteEvent();
		mEvent.what = eventWhat;
		mEvent.requestFlag = requestFlag;
		HashMap<String, Object> eventParams = new HashMap<String, Object>();
		mEvent.response = eventParams;
		// The blocks are parsed into UploadSlot objects and passed only through the event under
		// "blocks". When the key is absent or null, subscribers get a map without it and must
		// check before use.
		if (json.has("blocks") && !json.isNull("blocks") && json.get("blocks") != null){
			JSONArray field = json.getJSONArray("blocks");
			List<UploadSlot> data = gson.fromJson(field.toString(), new TypeToken<List<UploadSlot>>(){}.getType());
			eventParams.put("blocks", data);
		}
		EventBus.getDefault().post(mEvent);
	}

	/**
	 * Sends the parameters to a service path in a different namespace from the upload services,
	 * though it uses the same host prefix.
	 */
	public static void uploadSQLLiteData(int eventWhat, Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		Context mContext = BaseApp.getInstance().getApplicationContext();
		if(!NetworkUtils.checkNet(mContext)) {
			Exception err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = eventWhat;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		}else {
			String vUrl = UrlConstants.MP_HOST+ "com.ybt.develope.debug.uploadSQLLiteData.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(requestParams));
			uploadSQLLiteData(eventWhat, requestFlag, vUrl, requestJson);
		}
	}

	/**
	 * Uses the fixed event code 104.
	 */
	public static void uploadSQLLiteData(Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		uploadSQLLiteData(104, requestFlag, requestParams);
	}

	/**
	 * The completion is handled by afterRequestuploadSQLLiteData, which reads only the error code.
	 */
	public static void uploadSQLLiteData(int eventWhat, Object requestFlag, String vUrl, JSONObject param) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, param);
			if(json != null) {
				afterRequestuploadSQLLiteData(eventWhat, requestFlag, json);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);
		}
	}

	/**
	 * Gson is built here but not used, since only a plain string field is read.
	 */
	private static void afterRequestuploadSQLLiteData(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent mEvent = new RequestCompleteEvent();
		mEvent.what = eventWhat;
		mEvent.requestFlag = requestFlag;
		HashMap<String, Object> eventParams = new HashMap<String, Object>();
		mEvent.response = eventParams;
		// Android's org.json getString turns non-string values into text. A numeric errCode of 0
		// therefore arrives as the String "0", and subscribers should compare strings.
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
			eventParams.put("errCode", json.getString("errCode"));
		}
		EventBus.getDefault().post(mEvent);
	}

	/**
	 * Sends a delete-tag request, using the same offline handling as the other operations.
	 */
	public static void tagFileDelete(int eventWhat, Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		Context mContext = BaseApp.getInstance().getApplicationContext();
		if(!NetworkUtils.checkNet(mContext)) {
			Exception err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = eventWhat;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		}else {
			String vUrl = UrlConstants.MP_HOST+ "com.dorlaria.upload.upload.tagFileDelete.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(requestParams));
			tagFileDelete(eventWhat, requestFlag, vUrl, requestJson);
		}
	}

	/**
	 * Uses the fixed event code 42.
	 */
	public static void tagFileDelete(Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		tagFileDelete(42, requestFlag, requestParams);
	}

	/**
	 * The response fields are copied into the event by afterRequesttagFileDelete.
	 */
	public static void tagFileDelete(int eventWhat, Object requestFlag, String vUrl, JSONObject param) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, param);
			if(json != null) {
				afterRequesttagFileDelete(eventWhat, requestFlag, json);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);
		}
	}

	/**
	 * Copies up to three optional string fields into the response map.
	 */
	private static void afterRequesttagFileDelete(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent mEvent = new RequestCompleteEvent();
		mEvent.what = eventWhat;
		mEvent.requestFlag = requestFlag;
		HashMap<String, Object> eventParams = new HashMap<String, Object>();
		mEvent.response = eventParams;
		// The three checks are independent. A response holding only {"errMsg":"x"} produces a map
		// with just errMsg, so readers must allow for any of the keys being missing.
		if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null){
			eventParams.put("errCode", json.getString("errCode"));
		}
		if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null){
			eventParams.put("errMsg", json.getString("errMsg"));
		}
		if (json.has("clientId") && !json.isNull("clientId") && json.get("clientId") != null){
			eventParams.put("clientId", json.getString("clientId"));
		}
		EventBus.getDefault().post(mEvent);
	}

	/**
	 * Requests upload preparation for a file, using the same connectivity check and body
	 * conversion as the other operations.
	 */
	public static void prepareFileUpload(int eventWhat, Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		Context mContext = BaseApp.getInstance().getApplicationContext();
		if(!NetworkUtils.checkNet(mContext)) {
			Exception err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = eventWhat;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		}else {
			String vUrl = UrlConstants.MP_HOST+ "com.dorlaria.upload.upload.prepareFileUpload.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(requestParams));
			prepareFileUpload(eventWhat, requestFlag, vUrl, requestJson);
		}
	}

	/**
	 * Uses the fixed event code 46.
	 */
	public static void prepareFileUpload(Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		prepareFileUpload(46, requestFlag, requestParams);
	}

	/**
	 * A non-null response is handled by afterRequestprepareFileUpload, and any exception is routed
	 * to the shared error path.
	 */
	public static void prepareFileUpload(int eventWhat, Object requestFlag, String vUrl, JSONObject param) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, param);
			if(json != null) {
				afterRequestprepareFileUpload(eventWhat, requestFlag, json);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);
		}
	}

	/**
	 * Records the prepared file locally but, as in afterRequestsyncUploadFileStatus, leaves the
	 * event's response map empty.
	 */
	private static void afterRequestprepareFileUpload(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent mEvent = new RequestCompleteEvent();
		mEvent.what = eventWhat;
		mEvent.requestFlag = requestFlag;
		HashMap<String, Object> eventParams = new HashMap<String, Object>();
		mEvent.response = eventParams;
		// Here fileInfo is read as a single object, whereas the status-sync handler reads the same
		// key as an array. An array in this response makes getJSONObject throw and turns the call
		// into an error event.
		if (json.has("fileInfo") && !json.isNull("fileInfo") && json.get("fileInfo") != null){
			JSONObject field = json.getJSONObject("fileInfo");
			MpPhysicalFiles data = gson.fromJson(field.toString(), MpPhysicalFiles.class);
			DBSyncHandler.push(8, data);
		}
		EventBus.getDefault().post(mEvent);
	}

	/**
	 * Looks up a file record by client id on the query service.
	 */
	public static void getFileByClientId(int eventWhat, Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		Context mContext = BaseApp.getInstance().getApplicationContext();
		if(!NetworkUtils.checkNet(mContext)) {
			Exception err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = eventWhat;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		}else {
			String vUrl = UrlConstants.MP_HOST+ "com.dorlaria.upload.query.getFileByClientId.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(requestParams));
			getFileByClientId(eventWhat, requestFlag, vUrl, requestJson);
		}
	}

	/**
	 * Uses the fixed event code 41.
	 */
	public static void getFileByClientId(Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		getFileByClientId(41, requestFlag, requestParams);
	}

	/**
	 * The response is passed to afterRequestgetFileByClientId unless syncRest returned null.
	 */
	public static void getFileByClientId(int eventWhat, Object requestFlag, String vUrl, JSONObject param) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, param);
			if(json != null) {
				afterRequestgetFileByClientId(eventWhat, requestFlag, json);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);
		}
	}

	/**
	 * Mirrors afterRequestreceiveWebUpload: one file is parsed, stored through DBSyncHandler and
	 * exposed as "file".
	 */
	private static void afterRequestgetFileByClientId(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent mEvent = new RequestCompleteEvent();
		mEvent.what = eventWhat;
		mEvent.requestFlag = requestFlag;
		HashMap<String, Object> eventParams = new HashMap<String, Object>();
		mEvent.response = eventParams;
		// The file is stored before the event is posted, so a subscriber that reads the local
		// store on receipt should find the record already handed over.
		if (json.has("file") && !json.isNull("file") && json.get("file") != null){
			JSONObject field = json.getJSONObject("file");
			MpPhysicalFiles data = gson.fromJson(field.toString(), MpPhysicalFiles.class);
			DBSyncHandler.push(8, data);
			eventParams.put("file", data);
		}
		EventBus.getDefault().post(mEvent);
	}

	/**
	 * Queries files matching the given parameters, with results that can carry paging data.
	 */
	public static void queryFilesBySrcAndAttr(int eventWhat, Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		Context mContext = BaseApp.getInstance().getApplicationContext();
		if(!NetworkUtils.checkNet(mContext)) {
			Exception err = new NoConnectionError();
			RequestErrorEvent errEvent = new RequestErrorEvent();
			errEvent.what = eventWhat;
			errEvent.errMsg = "no network!";
			errEvent.exception = err;
			errEvent.requestFlag = requestFlag;
			EventBus.getDefault().post(errEvent);
		}else {
			String vUrl = UrlConstants.MP_HOST+ "com.dorlaria.upload.query.queryFilesBySrcAndAttr.biz.ext";
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			JSONObject requestJson = new JSONObject(gson.toJson(requestParams));
			queryFilesBySrcAndAttr(eventWhat, requestFlag, vUrl, requestJson);
		}
	}

	/**
	 * Uses the fixed event code 44.
	 */
	public static void queryFilesBySrcAndAttr(Object requestFlag, HashMap<String, Object> requestParams) throws JSONException {
		queryFilesBySrcAndAttr(44, requestFlag, requestParams);
	}

	/**
	 * The response is handled by afterRequestqueryFilesBySrcAndAttr.
	 */
	public static void queryFilesBySrcAndAttr(int eventWhat, Object requestFlag, String vUrl, JSONObject param) throws JSONException {
		try {
			JSONObject json = RequestUtils.syncRest(vUrl, param);
			if(json != null) {
				afterRequestqueryFilesBySrcAndAttr(eventWhat, requestFlag, json);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(eventWhat, requestFlag, null, e);
		}
	}

	/**
	 * Fills the map from two independent fields. Either, both or neither may appear.
	 */
	private static void afterRequestqueryFilesBySrcAndAttr(int eventWhat, Object requestFlag, JSONObject json) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent mEvent = new RequestCompleteEvent();
		mEvent.what = eventWhat;
		mEvent.requestFlag = requestFlag;
		HashMap<String, Object> eventParams = new HashMap<String, Object>();
		mEvent.response = eventParams;
		// The list is pushed to DBSyncHandler and also placed under "files", so subscribers can
		// use it directly.
		if (json.has("files") && !json.isNull("files") && json.get("files") != null){
			JSONArray field = json.getJSONArray("files");
			List<MpPhysicalFiles> data = gson.fromJson(field.toString(), new TypeToken<List<MpPhysicalFiles>>(){}.getType());
			DBSyncHandler.push(8, data);
			eventParams.put("files", data);
		}
		// The files are pushed before page is parsed. If page is malformed, the exception goes to
		// the error path after the files were already stored, and no completion event is posted.
		if (json.has("page") && !json.isNull("page") && json.get("page") != null){
			JSONObject field = json.getJSONObject("page");
			Page data = gson.fromJson(field.toString(), Page.class);
			eventParams.put("page", data);
		}
		EventBus.getDefault().post(mEvent);
	}

}
