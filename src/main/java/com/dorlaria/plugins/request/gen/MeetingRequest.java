/*
 * Sends meeting operations as JSON requests to server endpoints and reports each outcome as an
 * event on the default EventBus, never as a return value. Each operation has three public entry
 * points. A two-argument form fills in a fixed what code. A three-argument form checks
 * connectivity, builds the URL from UrlConstants.MP_HOST and turns the parameter map into a
 * JSONObject with Gson. A four-argument form calls RequestUtils.syncRest and passes any non-null
 * reply to a private afterRequest method, which copies chosen reply fields into the response map
 * of a RequestCompleteEvent and posts it; getMeetingInfo and queryMeetingList also push parsed
 * meetings to the app's db handler queue. Failures become a RequestErrorEvent, built here when
 * there is no network or sent through RequestUtils.handleException4Request, and subscribers tell
 * the replies apart by what code and requestFlag.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.plugin.beans.gen.MpMeetingPresentHis;
import com.dorlaria.plugin.beans.gen.MpMeetingroom;
import com.dorlaria.plugin.beans.gen.MpMeetings;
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
 * The class has no fields and every member is static, so calls share no state here; each method
 * builds its own Gson with the same date format, so changing that format means changing it in
 * every method.
 */
public class MeetingRequest {
	/**
	 * Entry point with an explicit what code. The what code and requestFlag are copied into
	 * whichever event ends the call, so a subscriber can match the reply or the error to this
	 * request.
	 */
	public static void initiateMeeting(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// When checkNet reports no connection, nothing is sent. A RequestErrorEvent with errMsg
		// "no network!" and a Volley NoConnectionError as its exception is posted, and the method
		// returns before any URL or body is built. No Volley request is made here; the error
		// object only fills the event.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL is MP_HOST with the service name and ".biz.ext" appended as they are, so any
		// separator must already end MP_HOST. For initiateMeeting the tail is
		// "com.dorlaria.plugin.meeting.svr.initiateMeeting.biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.initiateMeeting.biz.ext";

		// setDateFormat makes any java.util.Date value in params serialize as text with the year,
		// month and day, then the 24-hour time to the second, rather than Gson's default date
		// text.
		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		// This runs outside any try block, so a JSONException here reaches the caller instead of
		// becoming an error event. For example, a null params map serializes to the Gson text
		// "null", and JSONObject rejects it because the text is not an object.
		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		initiateMeeting(what, requestFlag, url, jsonObj);
	}

	/**
	 * Overload that always uses what code 581, so initiateMeeting(flag, params) behaves exactly
	 * like initiateMeeting(581, flag, params), including the network check.
	 */
	public static void initiateMeeting(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		initiateMeeting(581, requestFlag, params);
	}

	/**
	 * Takes a ready URL and body, so a call through this form skips the connectivity check and the
	 * Gson step of the map form. The reply is taken from syncRest's return value within this same
	 * call, and no callback is registered.
	 */
	public static void initiateMeeting(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		// Any Exception from the request, or from parsing in afterRequestinitiateMeeting, is
		// caught here and reported through handleException4Request, so it is not thrown to the
		// caller.
		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			// When syncRest returns null, neither a completion event nor an error event is posted
			// from this method.
			if (jsonObject != null) {
				afterRequestinitiateMeeting(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			// The stack trace is printed first. handleException4Request is then given the what
			// code, the requestFlag, null as its third argument, and the caught exception.
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for initiateMeeting. The map is attached to event.response
	 * before any entry is added, so every put below shows up in the event that is posted.
	 */
	private static void afterRequestinitiateMeeting(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		// A key is copied only when it is present and not JSON null; the third test also rules out
		// get returning null. Absent keys are left out of the map, so subscribers must treat a
		// missing entry as "not sent".
		if (jsonObject.has("meeting")
				&& !jsonObject.isNull("meeting")
				&& jsonObject.get("meeting") != null) {
			// getJSONObject throws JSONException when "meeting" holds something other than an
			// object. That exception reaches the catch in the four-argument method, so an error is
			// reported and no completion event is posted.
			JSONObject obj_mpMeetings = jsonObject.getJSONObject("meeting");
			// The object is written back to text and parsed by Gson into MpMeetings, so any date
			// fields in the reply are read with the same pattern used for requests.
			MpMeetings data_mpMeetings = gson.fromJson(obj_mpMeetings.toString(), MpMeetings.class);
			params.put("meeting", data_mpMeetings);
		}

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {
			// getString returns a String, so errMsg, and errCode below, reach subscribers as
			// strings even when the server sends a number.
			params.put("errMsg", jsonObject.getString("errMsg"));
		}

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {
			params.put("errCode", jsonObject.getString("errCode"));
		}

		if (jsonObject.has("members")
				&& !jsonObject.isNull("members")
				&& jsonObject.get("members") != null) {
			JSONArray arr_members = jsonObject.getJSONArray("members");
			// The anonymous TypeToken subclass keeps the element type, so Gson builds
			// MpMeetingMember objects rather than generic maps. The List is stored raw, so readers
			// must cast it to List<MpMeetingMember>.
			List data_members = gson.fromJson(arr_members.toString(), new TypeToken<List<MpMeetingMember>>(){}.getType());
			params.put("members", data_members);
		}

		// Posted only after all keys are copied, once for each non-null reply; any parse exception
		// above stops the method before this line.
		EventBus.getDefault().post(event);
	}

	/**
	 * Same flow as initiateMeeting, aimed at the getMeetingInfo service; with no network it posts
	 * the error event under the given what code.
	 */
	public static void getMeetingInfo(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The service name here is getMeetingInfo, appended to MP_HOST with the same ".biz.ext"
		// tail.
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.getMeetingInfo.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		// A null or non-object params map makes this line throw to the caller, as in the other
		// entry points.
		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		getMeetingInfo(what, requestFlag, url, jsonObj);
	}

	public static void getMeetingInfo(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 601, so getMeetingInfo(flag, params) is the same call as
		// getMeetingInfo(601, flag, params).
		getMeetingInfo(601, requestFlag, params);
	}

	/**
	 * Sends the prepared body to the given URL with no connectivity check of its own.
	 */
	public static void getMeetingInfo(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			// A null reply ends the call quietly; only a non-null reply reaches
			// afterRequestgetMeetingInfo.
			if (jsonObject != null) {
				afterRequestgetMeetingInfo(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures from the request or from parsing the meeting, the members or the string
			// fields all arrive here and are reported under this what code and requestFlag.
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for getMeetingInfo and also hands the parsed meeting to the
	 * application's db handler queue, so reading this reply has an effect beyond the posted event.
	 */
	private static void afterRequestgetMeetingInfo(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("meeting")
				&& !jsonObject.isNull("meeting")
				&& jsonObject.get("meeting") != null) {
			JSONObject obj_mpMeetings = jsonObject.getJSONObject("meeting");
			// Gson fills an MpMeetings from the "meeting" object using the shared date pattern.
			MpMeetings data_mpMeetings = gson.fromJson(obj_mpMeetings.toString(), MpMeetings.class);

			// hand the meeting to the db handler queue
			BaseApp.getInstance().getDbHandlerQueue().push(8, data_mpMeetings);
			// The meeting is queued before it is put in the map and before "members" is parsed. If
			// a later key throws, the queue already holds the meeting but no completion event is
			// posted.
			params.put("meeting", data_mpMeetings);

		}

		if (jsonObject.has("members")
				&& !jsonObject.isNull("members")
				&& jsonObject.get("members") != null) {
			JSONArray arr_members = jsonObject.getJSONArray("members");
			// Members are parsed as MpMeetingMember elements through the TypeToken and stored as a
			// raw List under "members".
			List data_members = gson.fromJson(arr_members.toString(), new TypeToken<List<MpMeetingMember>>(){}.getType());
			params.put("members", data_members);
		}

		if (jsonObject.has("meetingStatus")
				&& !jsonObject.isNull("meetingStatus")
				&& jsonObject.get("meetingStatus") != null) {
			// meetingStatus is kept as the string from getString, whatever JSON type the server
			// used.
			params.put("meetingStatus", jsonObject.getString("meetingStatus"));
		}

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {
			// errCode and errMsg are copied as strings only when present and not null.
			params.put("errCode", jsonObject.getString("errCode"));
		}

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {
			params.put("errMsg", jsonObject.getString("errMsg"));
		}

		// A subscriber may get "meeting", "members", "meetingStatus", "errCode" and "errMsg", each
		// only when the reply carried it.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a rejectAccessMeeting request with the caller's what code, after the same connectivity
	 * check and error event as the other entry points.
	 */
	public static void rejectAccessMeeting(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the rejectAccessMeeting service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.rejectAccessMeeting.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		rejectAccessMeeting(what, requestFlag, url, jsonObj);
	}

	public static void rejectAccessMeeting(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 622 for rejectAccessMeeting.
		rejectAccessMeeting(622, requestFlag, params);
	}

	/**
	 * Posts the result of the prepared request, or reports the exception, with no connectivity
	 * check here.
	 */
	public static void rejectAccessMeeting(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			// A null reply from syncRest posts nothing.
			if (jsonObject != null) {
				afterRequestrejectAccessMeeting(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Completion event for rejectAccessMeeting; the response map can hold only errCode and errMsg,
	 * both as strings.
	 */
	private static void afterRequestrejectAccessMeeting(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {
			// Copied only when present and not null, so an absent errCode means the key is missing
			// from the map, not set to null.
			params.put("errCode", jsonObject.getString("errCode"));
		}

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {
			params.put("errMsg", jsonObject.getString("errMsg"));
		}

		// Posted once per non-null reply under the caller's what code and requestFlag.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends an accessMeeting request, after the shared connectivity check and error event.
	 */
	public static void accessMeeting(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the accessMeeting service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.accessMeeting.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		accessMeeting(what, requestFlag, url, jsonObj);
	}

	public static void accessMeeting(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 582 for accessMeeting.
		accessMeeting(582, requestFlag, params);
	}

	/**
	 * Prepared-URL form for accessMeeting; exceptions are reported through handleException4Request
	 * instead of being thrown.
	 */
	public static void accessMeeting(int what, Object requestFlag, String url,
			JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			// Only a non-null reply is passed on for parsing and posting.
			if (jsonObject != null) {
				afterRequestaccessMeeting(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Completion event for accessMeeting; like rejectAccessMeeting, it copies only errCode and
	 * errMsg as strings.
	 */
	private static void afterRequestaccessMeeting(int what, Object requestFlag,
			JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {
			// getString turns a numeric errCode into its text, for example 0 becomes "0".
			params.put("errCode", jsonObject.getString("errCode"));
		}

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {
			params.put("errMsg", jsonObject.getString("errMsg"));
		}

		// Posted after the two optional string fields are copied.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a queryMeetingList request; the params map becomes the JSON body, so any filters or
	 * paging fields must be map entries.
	 */
	public static void queryMeetingList(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the queryMeetingList service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.queryMeetingList.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		queryMeetingList(what, requestFlag, url, jsonObj);
	}

	public static void queryMeetingList(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 583 for queryMeetingList.
		queryMeetingList(583, requestFlag, params);
	}

	/**
	 * Prepared-URL form for the meeting list query, with error reporting through
	 * handleException4Request.
	 */
	public static void queryMeetingList(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			// A null reply from syncRest posts nothing for this query.
			if (jsonObject != null) {
				afterRequestqueryMeetingList(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Completion event for queryMeetingList. Besides filling the map, it pushes the parsed meeting
	 * list to the db handler queue.
	 */
	private static void afterRequestqueryMeetingList(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		// "meetings" must be a JSON array; any other non-null value makes getJSONArray throw, and
		// the caller then reports an error.
		if (jsonObject.has("meetings")
				&& !jsonObject.isNull("meetings")
				&& jsonObject.get("meetings") != null) {
			JSONArray arr_mpMeetings = jsonObject.getJSONArray("meetings");
			// The TypeToken gives Gson the MpMeetings element type, so every array entry becomes
			// an MpMeetings object using the shared date pattern.
			List data_mpMeetings = gson.fromJson(arr_mpMeetings.toString(), new TypeToken<List<MpMeetings>>(){}.getType());

			// hand the meetings to the db handler queue
			BaseApp.getInstance().getDbHandlerQueue().push(8, data_mpMeetings);
			// The list is queued before it is put in the map and before "page" is parsed, so a
			// failure parsing "page" leaves the list queued with no completion event.
			params.put("meetings", data_mpMeetings);

		}

		if (jsonObject.has("page")
				&& !jsonObject.isNull("page")
				&& jsonObject.get("page") != null) {
			JSONObject obj_page = jsonObject.getJSONObject("page");
			// The "page" object is parsed into a Page bean by Gson and stored under "page" for
			// paging in the subscriber.
			Page data_page = gson.fromJson(obj_page.toString(), Page.class);

			params.put("page", data_page);

		}

		if (jsonObject.has("status")
				&& !jsonObject.isNull("status")
				&& jsonObject.get("status") != null) {
			// status is stored as a string; it is a separate key from the meetingStatus used by
			// other replies.
			params.put("status", jsonObject.getString("status"));
		}

		// A subscriber may get "meetings" as a raw List of MpMeetings, "page" as a Page, and
		// "status" as a String, each only when present.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a savePersentHisByUserId request, spelled as the service expects, after the shared
	 * connectivity check.
	 */
	public static void savePersentHisByUserId(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the savePersentHisByUserId service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.savePersentHisByUserId.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		savePersentHisByUserId(what, requestFlag, url, jsonObj);
	}

	public static void savePersentHisByUserId(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 661 for savePersentHisByUserId.
		savePersentHisByUserId(661, requestFlag, params);
	}

	/**
	 * Prepared-URL form; a null reply posts nothing and exceptions go to handleException4Request.
	 */
	public static void savePersentHisByUserId(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestsavePersentHisByUserId(what, requestFlag,
						jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Completion event for savePersentHisByUserId; among the keys checked, only "present" is put
	 * in the response map.
	 */
	private static void afterRequestsavePersentHisByUserId(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		if (jsonObject.has("present")
				&& !jsonObject.isNull("present")
				&& jsonObject.get("present") != null) {
			// "present" must be an array; an object or a scalar there makes getJSONArray throw,
			// and the caller reports an error.
			JSONArray arr_present = jsonObject.getJSONArray("present");
			// The elements are parsed as MpMeetingPresentHis through the TypeToken and stored as a
			// raw List.
			List data_present = gson.fromJson(arr_present.toString(), new TypeToken<List<MpMeetingPresentHis>>(){}.getType());

			params.put("present", data_present);

		}

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		// The event carries "present" only when the reply held a non-null array.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends an editMeetingInfo request, after the shared connectivity check and error event.
	 */
	public static void editMeetingInfo(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the editMeetingInfo service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.editMeetingInfo.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		editMeetingInfo(what, requestFlag, url, jsonObj);
	}

	public static void editMeetingInfo(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 762 for editMeetingInfo.
		editMeetingInfo(762, requestFlag, params);
	}

	/**
	 * Prepared-URL form for editMeetingInfo; a null reply posts nothing.
	 */
	public static void editMeetingInfo(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequesteditMeetingInfo(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for editMeetingInfo with the what code and requestFlag from the
	 * call.
	 */
	private static void afterRequesteditMeetingInfo(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		if (jsonObject.has("meeting")
				&& !jsonObject.isNull("meeting")
				&& jsonObject.get("meeting") != null) {

		}

		// Posting signals that the reply arrived and was read without an exception.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends an addMemberWhenMeeting request; members to add must be passed as entries in params.
	 */
	public static void addMemberWhenMeeting(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the addMemberWhenMeeting service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.addMemberWhenMeeting.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		addMemberWhenMeeting(what, requestFlag, url, jsonObj);
	}

	public static void addMemberWhenMeeting(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 765 for addMemberWhenMeeting.
		addMemberWhenMeeting(765, requestFlag, params);
	}

	/**
	 * Prepared-URL form; exceptions are printed and reported with null as the third handler
	 * argument.
	 */
	public static void addMemberWhenMeeting(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestaddMemberWhenMeeting(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for addMemberWhenMeeting.
	 */
	private static void afterRequestaddMemberWhenMeeting(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		// Posted with the what code and requestFlag given to the call.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a queryRoomPresentHis request, after the shared connectivity check.
	 */
	public static void queryRoomPresentHis(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the queryRoomPresentHis service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.queryRoomPresentHis.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		queryRoomPresentHis(what, requestFlag, url, jsonObj);
	}

	public static void queryRoomPresentHis(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 768 for queryRoomPresentHis.
		queryRoomPresentHis(768, requestFlag, params);
	}

	/**
	 * Prepared-URL form for queryRoomPresentHis; only a non-null reply is passed on.
	 */
	public static void queryRoomPresentHis(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestqueryRoomPresentHis(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for queryRoomPresentHis.
	 */
	private static void afterRequestqueryRoomPresentHis(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("present")
				&& !jsonObject.isNull("present")
				&& jsonObject.get("present") != null) {

		}

		// Posted once the reply has been read without an exception.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends an isTimeOver request, after the shared connectivity check and error event.
	 */
	public static void isTimeOver(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the isTimeOver service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.isTimeOver.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		isTimeOver(what, requestFlag, url, jsonObj);
	}

	public static void isTimeOver(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 769 for isTimeOver.
		isTimeOver(769, requestFlag, params);
	}

	/**
	 * Prepared-URL form for isTimeOver, with the same catch and null-reply handling as the others.
	 */
	public static void isTimeOver(int what, Object requestFlag, String url,
			JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestisTimeOver(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for isTimeOver with the call's what code and requestFlag.
	 */
	private static void afterRequestisTimeOver(int what, Object requestFlag,
			JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("extraLeaveMins")
				&& !jsonObject.isNull("extraLeaveMins")
				&& jsonObject.get("extraLeaveMins") != null) {

		}

		if (jsonObject.has("isOver")
				&& !jsonObject.isNull("isOver")
				&& jsonObject.get("isOver") != null) {

		}

		if (jsonObject.has("totalLeaveMins")
				&& !jsonObject.isNull("totalLeaveMins")
				&& jsonObject.get("totalLeaveMins") != null) {

		}

		if (jsonObject.has("freeLeaveMins")
				&& !jsonObject.isNull("freeLeaveMins")
				&& jsonObject.get("freeLeaveMins") != null) {

		}

		// Posted after the reply's keys are checked.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a saveMeetingFileInfo request; any file details must be entries in params, because
	 * only the map's JSON form is sent.
	 */
	public static void saveMeetingFileInfo(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the saveMeetingFileInfo service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.saveMeetingFileInfo.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		saveMeetingFileInfo(what, requestFlag, url, jsonObj);
	}

	public static void saveMeetingFileInfo(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 770 for saveMeetingFileInfo.
		saveMeetingFileInfo(770, requestFlag, params);
	}

	/**
	 * Prepared-URL form for saveMeetingFileInfo.
	 */
	public static void saveMeetingFileInfo(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestsaveMeetingFileInfo(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for saveMeetingFileInfo.
	 */
	private static void afterRequestsaveMeetingFileInfo(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		if (jsonObject.has("file")
				&& !jsonObject.isNull("file")
				&& jsonObject.get("file") != null) {

		}

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		// Posted with the call's what code and requestFlag.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a queryMeetingFiles request, after the shared connectivity check.
	 */
	public static void queryMeetingFiles(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the queryMeetingFiles service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.queryMeetingFiles.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		queryMeetingFiles(what, requestFlag, url, jsonObj);
	}

	public static void queryMeetingFiles(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 771 for queryMeetingFiles.
		queryMeetingFiles(771, requestFlag, params);
	}

	/**
	 * Prepared-URL form for queryMeetingFiles; a null reply posts nothing.
	 */
	public static void queryMeetingFiles(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestqueryMeetingFiles(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for queryMeetingFiles.
	 */
	private static void afterRequestqueryMeetingFiles(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("files")
				&& !jsonObject.isNull("files")
				&& jsonObject.get("files") != null) {

		}

		// Posted once the reply is read.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends an editMeetingMember request, after the shared connectivity check and error event.
	 */
	public static void editMeetingMember(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the editMeetingMember service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.editMeetingMember.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		editMeetingMember(what, requestFlag, url, jsonObj);
	}

	public static void editMeetingMember(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 763 for editMeetingMember.
		editMeetingMember(763, requestFlag, params);
	}

	/**
	 * Prepared-URL form for editMeetingMember, reporting failures through handleException4Request.
	 */
	public static void editMeetingMember(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequesteditMeetingMember(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for editMeetingMember.
	 */
	private static void afterRequesteditMeetingMember(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		// Posted with the call's what code and requestFlag.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a quitMeeting request, after the shared connectivity check.
	 */
	public static void quitMeeting(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the quitMeeting service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.quitMeeting.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		quitMeeting(what, requestFlag, url, jsonObj);
	}

	public static void quitMeeting(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 681 for quitMeeting.
		quitMeeting(681, requestFlag, params);
	}

	/**
	 * Prepared-URL form for quitMeeting; a null reply posts nothing.
	 */
	public static void quitMeeting(int what, Object requestFlag, String url,
			JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestquitMeeting(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for quitMeeting.
	 */
	private static void afterRequestquitMeeting(int what, Object requestFlag,
			JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		if (jsonObject.has("errMssg")
				&& !jsonObject.isNull("errMssg")
				&& jsonObject.get("errMssg") != null) {

		}

		// Posted after the reply's keys are checked.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a cancelMeeting request, after the shared connectivity check and error event.
	 */
	public static void cancelMeeting(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the cancelMeeting service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.cancelMeeting.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		cancelMeeting(what, requestFlag, url, jsonObj);
	}

	public static void cancelMeeting(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 761 for cancelMeeting.
		cancelMeeting(761, requestFlag, params);
	}

	/**
	 * Prepared-URL form for cancelMeeting, with the same catch-and-report handling.
	 */
	public static void cancelMeeting(int what, Object requestFlag, String url,
			JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestcancelMeeting(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for cancelMeeting.
	 */
	private static void afterRequestcancelMeeting(int what, Object requestFlag,
			JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		// Posted with the call's what code and requestFlag.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends an urgeMember request, after the shared connectivity check.
	 */
	public static void urgeMember(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the urgeMember service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.urgeMember.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		urgeMember(what, requestFlag, url, jsonObj);
	}

	public static void urgeMember(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 767 for urgeMember.
		urgeMember(767, requestFlag, params);
	}

	/**
	 * Prepared-URL form for urgeMember; only a non-null reply is passed on.
	 */
	public static void urgeMember(int what, Object requestFlag, String url,
			JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequesturgeMember(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for urgeMember.
	 */
	private static void afterRequesturgeMember(int what, Object requestFlag,
			JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		// Posted once the reply is read.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a queryMeetingRooms request, after the shared connectivity check and error event.
	 */
	public static void queryMeetingRooms(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the queryMeetingRooms service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.queryMeetingRooms.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		queryMeetingRooms(what, requestFlag, url, jsonObj);
	}

	public static void queryMeetingRooms(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 641 for queryMeetingRooms.
		queryMeetingRooms(641, requestFlag, params);
	}

	/**
	 * Prepared-URL form for the room query.
	 */
	public static void queryMeetingRooms(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestqueryMeetingRooms(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Completion event for queryMeetingRooms; its only possible entry is "rooms".
	 */
	private static void afterRequestqueryMeetingRooms(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("rooms")
				&& !jsonObject.isNull("rooms")
				&& jsonObject.get("rooms") != null) {
			// "rooms" must be an array; any other non-null value makes getJSONArray throw, and the
			// caller reports an error instead.
			JSONArray arr_rooms = jsonObject.getJSONArray("rooms");
			// The elements are parsed into MpMeetingroom objects through the TypeToken and stored
			// as a raw List under "rooms".
			List data_rooms = gson.fromJson(arr_rooms.toString(), new TypeToken<List<MpMeetingroom>>(){}.getType());
			params.put("rooms", data_rooms);
		}

		// A reply without "rooms" still posts, with no "rooms" entry in the map.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a rejectMeetingAppointment request, after the shared connectivity check.
	 */
	public static void rejectMeetingAppointment(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the rejectMeetingAppointment service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.rejectMeetingAppointment.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		rejectMeetingAppointment(what, requestFlag, url, jsonObj);
	}

	public static void rejectMeetingAppointment(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 764 for rejectMeetingAppointment.
		rejectMeetingAppointment(764, requestFlag, params);
	}

	/**
	 * Prepared-URL form for rejectMeetingAppointment.
	 */
	public static void rejectMeetingAppointment(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestrejectMeetingAppointment(what, requestFlag,
						jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for rejectMeetingAppointment.
	 */
	private static void afterRequestrejectMeetingAppointment(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		// Posted with the call's what code and requestFlag.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a delectMemberWhenMeeting request, spelled as the service expects, after the shared
	 * connectivity check.
	 */
	public static void delectMemberWhenMeeting(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the delectMemberWhenMeeting service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.delectMemberWhenMeeting.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		delectMemberWhenMeeting(what, requestFlag, url, jsonObj);
	}

	public static void delectMemberWhenMeeting(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 766 for delectMemberWhenMeeting.
		delectMemberWhenMeeting(766, requestFlag, params);
	}

	/**
	 * Prepared-URL form for delectMemberWhenMeeting; a null reply posts nothing.
	 */
	public static void delectMemberWhenMeeting(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestdelectMemberWhenMeeting(what, requestFlag,
						jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for delectMemberWhenMeeting.
	 */
	private static void afterRequestdelectMemberWhenMeeting(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		// Posted once the reply is read.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a getMeetingStatus request, after the shared connectivity check and error event.
	 */
	public static void getMeetingStatus(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the getMeetingStatus service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.getMeetingStatus.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		getMeetingStatus(what, requestFlag, url, jsonObj);
	}

	public static void getMeetingStatus(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 621 for getMeetingStatus.
		getMeetingStatus(621, requestFlag, params);
	}

	/**
	 * Prepared-URL form for getMeetingStatus.
	 */
	public static void getMeetingStatus(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestgetMeetingStatus(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Completion event for getMeetingStatus; the map can hold meetingStatus and needToCall, both
	 * as strings.
	 */
	private static void afterRequestgetMeetingStatus(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("meetingStatus")
				&& !jsonObject.isNull("meetingStatus")
				&& jsonObject.get("meetingStatus") != null) {
			// meetingStatus is stored as text, so a numeric status such as 2 reaches subscribers
			// as "2".
			params.put("meetingStatus", jsonObject.getString("meetingStatus"));
		}

		if (jsonObject.has("needToCall")
				&& !jsonObject.isNull("needToCall")
				&& jsonObject.get("needToCall") != null) {
			// needToCall is also read with getString, so a JSON boolean true becomes the string
			// "true"; subscribers must compare strings, not booleans.
			params.put("needToCall", jsonObject.getString("needToCall"));
		}

		// Posted with whichever of the two keys were present and not null.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends an editMeetingDate request. Date values in params go out in the shared year-month-day,
	 * 24-hour time pattern.
	 */
	public static void editMeetingDate(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the editMeetingDate service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.editMeetingDate.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		editMeetingDate(what, requestFlag, url, jsonObj);
	}

	public static void editMeetingDate(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 1021 for editMeetingDate.
		editMeetingDate(1021, requestFlag, params);
	}

	/**
	 * Prepared-URL form for editMeetingDate.
	 */
	public static void editMeetingDate(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequesteditMeetingDate(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for editMeetingDate.
	 */
	private static void afterRequesteditMeetingDate(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		// Posted with the call's what code and requestFlag.
		EventBus.getDefault().post(event);
	}

	/**
	 * Sends a deleteMeetingFileInfo request, after the shared connectivity check and error event.
	 */
	public static void deleteMeetingFileInfo(int what, Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			VolleyError noNetError = new NoConnectionError();

			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = noNetError;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// The URL ends with the deleteMeetingFileInfo service name and ".biz.ext".
		String url = UrlConstants.MP_HOST
				+ "com.dorlaria.plugin.meeting.svr.deleteMeetingFileInfo.biz.ext";

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		JSONObject jsonObj = new JSONObject(gson.toJson(params));
		deleteMeetingFileInfo(what, requestFlag, url, jsonObj);
	}

	public static void deleteMeetingFileInfo(Object requestFlag,
			HashMap<String, Object> params) throws JSONException {
		// Default what code 1061 for deleteMeetingFileInfo.
		deleteMeetingFileInfo(1061, requestFlag, params);
	}

	/**
	 * Prepared-URL form for deleteMeetingFileInfo; exceptions are printed and reported with null
	 * as the third handler argument.
	 */
	public static void deleteMeetingFileInfo(int what, Object requestFlag,
			String url, JSONObject jsonObj) throws JSONException {

		try {
			JSONObject jsonObject = null;
			jsonObject = RequestUtils.syncRest(url, jsonObj);
			if (jsonObject != null) {
				afterRequestdeleteMeetingFileInfo(what, requestFlag, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds the completion event for deleteMeetingFileInfo.
	 */
	private static void afterRequestdeleteMeetingFileInfo(int what,
			Object requestFlag, JSONObject jsonObject) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat(
				"yyyy-MM-dd HH:mm:ss").create();

		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String, Object> params = new HashMap<>();
		event.response = params;

		if (jsonObject.has("errCode")
				&& !jsonObject.isNull("errCode")
				&& jsonObject.get("errCode") != null) {

		}

		if (jsonObject.has("errMsg")
				&& !jsonObject.isNull("errMsg")
				&& jsonObject.get("errMsg") != null) {

		}

		// Posted once the reply has been read without an exception.
		EventBus.getDefault().post(event);
	}

}
