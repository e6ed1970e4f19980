/*
 * Wraps a set of user-account, preference, tag and device endpoints as static calls that return
 * nothing and report every outcome through EventBus. Each endpoint has three overloads: a
 * two-argument entry that fixes the event id, a three-argument entry that checks connectivity and
 * turns the parameter map into a URL and body, and a four-argument entry that calls
 * RequestUtils.syncRest and passes a non-null reply to a private afterRequest method. That method
 * copies the reply's fields into a HashMap, converts bean fields with Gson, sends user info and
 * preferences beans to a database handler, and then posts a RequestCompleteEvent. The caller's
 * event id and requestFlag are copied onto each event posted here and passed to
 * RequestUtils.handleException4Request when the request or the parse throws.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpResourceTags;
import com.dorlaria.beans.gen.MpTagAssign;
import com.dorlaria.beans.gen.MpUserPreferences;
import com.dorlaria.beans.gen.MpUsers;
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
 * Holds no state: every member is static, and each Gson instance is built inside the call that
 * uses it, so calls share nothing but the EventBus default instance and the handlers they push to.
 */
public class UserInfoRequest {

    /**
     * Checks connectivity, then builds the request; with no network it posts an error and returns
     * before params is touched. A null params map becomes the Gson text null, which the JSONObject
     * constructor rejects with a JSONException thrown to this caller before any request starts.
     */
    public static void changePasswordWithAuth(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // NetworkUtils.checkNet is given the application context from BaseApp, so BaseApp must
        // already hold its instance when this runs.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The exception field carries a Volley NoConnectionError even though no request was
            // attempted, so the error event has the same exception class as a failed connection.
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            // Posted on the default bus. The return that follows means no RequestCompleteEvent is
            // posted for this call.
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // The service path is appended to MP_HOST with no separator added, so MP_HOST must already
        // end where the path begins.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.changePasswordWithAuth.biz.ext";
        // Any java.util.Date values in params are written with the pattern yyyy-MM-dd HH:mm:ss
        // rather than Gson's default date text.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The Gson text is parsed again into an org.json JSONObject because that is the type
        // syncRest takes; nested maps and beans in params become nested JSON objects.
        JSONObject jsonParams = new JSONObject(gson.toJson(params));
        // Delegates to the public four-argument overload, which can also be called directly with a
        // prepared URL and body.
        changePasswordWithAuth(event, requestFlag, vUrl, jsonParams);
    }

    public static void changePasswordWithAuth(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Supplies the fixed event id 161, which becomes the what field of every event this call
        // posts.
        changePasswordWithAuth(161, requestFlag, params);
    }

    /**
     * Runs the request and the parse inside a single try, so an exception from either one ends in
     * handleException4Request.
     */
    public static void changePasswordWithAuth(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // The whole reply object is returned by syncRest; nothing is read from it before the
            // null check below.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            // A null reply ends the call here without posting any event from this class.
            if (json != null) {
                afterRequestchangePasswordWithAuth(event, requestFlag, json);
            }
        } catch (Exception e) {
            // The catch covers JSONException from the afterRequest parse as well as request
            // failures, so a malformed field produces the exception path instead of a partial
            // complete event.
            e.printStackTrace();
            // The third argument is always null in this class; the event id and requestFlag let
            // the handler tie the failure to this call.
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    /**
     * Turns the reply into a RequestCompleteEvent whose response map holds at most errCode and
     * errMsg.
     */
    private static void afterRequestchangePasswordWithAuth(int event, Object requestFlag,
            JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The response map is assigned before it is filled; because the event holds that same map,
        // the puts below are visible to listeners.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;

        //errCode
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            // has plus isNull skips both a missing key and an explicit JSON null, so in either
            // case the key is absent from the map rather than mapped to null.
            params.put("errCode", json.getString("errCode"));
        }
        //errMsg
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            // errMsg follows the same rule as errCode, so a listener must test for the key before
            // reading it.
            params.put("errMsg", json.getString("errMsg"));
        }
        // Posted even when neither key was found, in which case the response map is empty.
        EventBus.getDefault()
                .post(uiEvent);
    }

    /**
     * Same sequence as changePasswordWithAuth: connectivity gate, Gson body, then the
     * four-argument overload with this endpoint's path.
     */
    public static void updateUserAvatar(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // On no network the posted error carries this call's event id, not the fixed id of
        // changePasswordWithAuth.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // The avatar endpoint sits under the same sysmgr.user service path as the password and
        // user-info endpoints.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.updateUserAvatar.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // params goes into the JSON body as is; any avatar data must already be in a form Gson can
        // serialize.
        JSONObject jsonParams = new JSONObject(gson.toJson(params));
        updateUserAvatar(event, requestFlag, vUrl, jsonParams);
    }

    public static void updateUserAvatar(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Uses the fixed event id 163.
        updateUserAvatar(163, requestFlag, params);
    }

    public static void updateUserAvatar(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // A null reply posts nothing, so a listener waiting on id 163 receives no event for
            // that case.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            if (json != null) {
                afterRequestupdateUserAvatar(event, requestFlag, json);
            }
        } catch (Exception e) {
            // The stack trace is printed before the handler runs, so the failure shows in the log
            // even if the handler posts nothing.
            e.printStackTrace();
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    private static void afterRequestupdateUserAvatar(int event, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // Only errCode and errMsg are read from the avatar reply; other fields are ignored.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;

        //errCode
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            // errCode is copied with getString and stored under the same key name the reply uses.
            params.put("errCode", json.getString("errCode"));
        }
        //errMsg
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        // Posted on the thread that ran the request.
        EventBus.getDefault()
                .post(uiEvent);
    }

    /**
     * Same sequence as the other update calls; the reply differs in carrying a userInfo object
     * that is stored and forwarded.
     */
    public static void updateUserInfo(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // Endpoint path for saving user profile fields.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.updateUserInfo.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonParams = new JSONObject(gson.toJson(params));
        updateUserInfo(event, requestFlag, vUrl, jsonParams);
    }

    public static void updateUserInfo(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Uses the fixed event id 361.
        updateUserInfo(361, requestFlag, params);
    }

    public static void updateUserInfo(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // Any failure to parse userInfo into MpUsers throws here and is routed to
            // handleException4Request.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            if (json != null) {
                afterRequestupdateUserInfo(event, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    private static void afterRequestupdateUserInfo(int event, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The response map may hold userInfo, errCode and errMsg, each only if present and
        // non-null in the reply.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;
        JSONObject field;

        //userInfo
        if (json.has("userInfo") && !json.isNull("userInfo") && json.get("userInfo") != null) {
            // getJSONObject throws a JSONException if userInfo is an array or a scalar; the
            // four-argument overload catches it, so no complete event is posted.
            field = json.getJSONObject("userInfo");
            // The object is turned back into text so Gson can map it onto MpUsers; Date fields of
            // the bean are read with the same pattern used for request bodies.
            MpUsers userInfo = gson.fromJson(field.toString(), MpUsers.class);
            // The parsed user is pushed to BaseApp's database handler queue with code 2 before it
            // is put into the map and before the event is posted, so the push always comes first.
            BaseApp.getInstance()
                    .getDbHandlerQueue()
                    .push(2, userInfo);
            // Listeners receive the parsed MpUsers bean, not the raw JSONObject.
            params.put("userInfo", userInfo);
        }
        //errCode
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            // Read after userInfo; the order of puts has no effect on the HashMap.
            params.put("errCode", json.getString("errCode"));
        }
        //errMsg
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        // Posted last, after the database push.
        EventBus.getDefault()
                .post(uiEvent);
    }

    /**
     * Fetches the current user's preferences; the reply's preferences object is stored through
     * DBSyncHandler and forwarded.
     */
    public static void getUserPreferences(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // Like the other sysmgr.user calls, the parameters go in a JSON body.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.getUserPreferences.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonParams = new JSONObject(gson.toJson(params));
        getUserPreferences(event, requestFlag, vUrl, jsonParams);
    }

    public static void getUserPreferences(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Uses the fixed event id 413.
        getUserPreferences(413, requestFlag, params);
    }

    public static void getUserPreferences(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // A reply whose preferences field has the wrong shape throws during the parse and ends
            // in the catch below.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            if (json != null) {
                afterRequestgetUserPreferences(event, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    private static void afterRequestgetUserPreferences(int event, Object requestFlag,
            JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The response map may hold errCode, errMsg and preferences.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;
        JSONObject field;

        //errCode
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            // errCode is read before preferences, but a later JSONException still discards the
            // whole map, since the event is posted only at the end.
            params.put("errCode", json.getString("errCode"));
        }
        //errMsg
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        //preferences
        if (json.has("preferences") && !json.isNull("preferences") && json.get("preferences")
                != null) {
            // Here preferences is read as a single object, while saveUserPreferences reads the
            // same key as an array; each endpoint's reply must keep its own shape.
            field = json.getJSONObject("preferences");
            // Gson maps the object onto one MpUserPreferences bean.
            MpUserPreferences preferences = gson
                    .fromJson(field.toString(), MpUserPreferences.class);
            // Stored through the static DBSyncHandler.push with code 8, not through BaseApp's
            // queue as in updateUserInfo.
            DBSyncHandler.push(8, preferences);
            // The same bean that was pushed is the one placed in the response map.
            params.put("preferences", preferences);
        }
        // Listeners get preferences only when the reply carried a non-null object.
        EventBus.getDefault()
                .post(uiEvent);
    }

    /**
     * Saves tag assignments and forwards any addTags list from the reply; nothing from this reply
     * is sent to the database.
     */
    public static void saveTagAssign(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // This endpoint is under the orgmgr.tags service rather than sysmgr.user.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.tags.saveTagAssign.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonParams = new JSONObject(gson.toJson(params));
        saveTagAssign(event, requestFlag, vUrl, jsonParams);
    }

    public static void saveTagAssign(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Uses the fixed event id 420.
        saveTagAssign(420, requestFlag, params);
    }

    public static void saveTagAssign(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // The same single try covers the request and the list parse.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            if (json != null) {
                afterRequestsaveTagAssign(event, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    private static void afterRequestsaveTagAssign(int event, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The response map may hold addTags, errCode and errMsg.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;
        JSONArray field;

        //addTags
        if (json.has("addTags") && !json.isNull("addTags") && json.get("addTags") != null) {
            // getJSONArray throws if addTags is an object or a scalar, which aborts the parse and
            // posts no complete event.
            field = json.getJSONArray("addTags");
            // The anonymous TypeToken subclass keeps the element type MpTagAssign, which erasure
            // would otherwise drop, so Gson builds MpTagAssign beans instead of generic maps.
            List<MpTagAssign> tags = gson.fromJson(field.toString(),
                    new TypeToken<List<MpTagAssign>>() {
                    }.getType());
            // An empty JSON array yields an empty list, which is still put under addTags.
            params.put("addTags", tags);

        }
        //errCode
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            params.put("errCode", json.getString("errCode"));
        }
        //errMsg
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        // Posted with whichever of the three keys were present.
        EventBus.getDefault()
                .post(uiEvent);
    }

    /**
     * Changes the user's mobile number; the reply contributes only errCode and errMsg.
     */
    public static void modifyMobile(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // Endpoint path for the mobile change under sysmgr.user.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.modifyMobile.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonParams = new JSONObject(gson.toJson(params));
        modifyMobile(event, requestFlag, vUrl, jsonParams);
    }

    public static void modifyMobile(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Uses the fixed event id 162.
        modifyMobile(162, requestFlag, params);
    }

    public static void modifyMobile(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // The JSON body built by the three-argument overload is passed unchanged.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            if (json != null) {
                afterRequestmodifyMobile(event, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    private static void afterRequestmodifyMobile(int event, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The event carries this call's event id and requestFlag even when the reply holds neither
        // key.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;
        //errCode
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            // Same present-and-non-null rule as the other calls.
            params.put("errCode", json.getString("errCode"));
        }
        //errMsg
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        // The response map holds at most errCode and errMsg.
        EventBus.getDefault()
                .post(uiEvent);
    }

    /**
     * Unlike every other endpoint here, this one sends its parameters in the URL instead of a JSON
     * body.
     */
    public static void queryMyTags(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // The network check still comes first, so no URL is built when offline.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // Tag queries are served by the orgmgr.tags service.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.tags.queryMyTags.biz.ext";

        // RequestUtils.buildGetMethodUrl folds params into the URL, so no Gson serialization takes
        // place and a Date value is not formatted with the pattern used elsewhere.
        vUrl = RequestUtils.buildGetMethodUrl(vUrl, params);
        // The body passed on is null; syncRest receives only the URL.
        queryMyTags(event, requestFlag, vUrl, null);
    }

    public static void queryMyTags(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Uses the fixed event id 419.
        queryMyTags(419, requestFlag, params);
    }

    public static void queryMyTags(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // Any of the four tag lists having the wrong shape throws here and is routed to the
            // handler.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            if (json != null) {
                afterRequestqueryMyTags(event, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    private static void afterRequestqueryMyTags(int event, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The response map may hold myTags, personalTags, deptTags, positionTags, errCode and
        // errMsg, each independently optional.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;
        // One variable is reused for each array in turn; each list is built from the array read
        // just before it.
        JSONArray field;

        //myTags
        if (json.has("myTags") && !json.isNull("myTags") && json.get("myTags") != null) {
            // myTags is read as an array and parsed as MpTagAssign records, unlike the three
            // resource-tag lists below.
            field = json.getJSONArray("myTags");
            // The TypeToken keeps the element type so Gson returns MpTagAssign beans.
            List<MpTagAssign> myTags = gson.fromJson(field.toString(),
                    new TypeToken<List<MpTagAssign>>() {
                    }.getType());
            params.put("myTags", myTags);

        }
        //personalTags
        if (json.has("personalTags") && !json.isNull("personalTags") && json.get("personalTags")
                != null) {
            // personalTags, deptTags and positionTags all parse to MpResourceTags lists.
            field = json.getJSONArray("personalTags");
            // An empty array gives an empty list that is still stored, so presence of the key does
            // not mean the list has items.
            List<MpResourceTags> personalTags = gson.fromJson(field.toString(),
                    new TypeToken<List<MpResourceTags>>() {
                    }.getType());
            params.put("personalTags", personalTags);

        }
        //errCode
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            // errCode and errMsg are read between the tag lists; a failure in a later list still
            // discards them.
            params.put("errCode", json.getString("errCode"));
        }
        //errMsg
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));

        }
        //deptTags
        if (json.has("deptTags") && !json.isNull("deptTags") && json.get("deptTags") != null) {
            // A wrong shape for deptTags also discards the lists already parsed, since the map is
            // posted only at the end.
            field = json.getJSONArray("deptTags");
            List<MpResourceTags> deptTags = gson.fromJson(field.toString(),
                    new TypeToken<List<MpResourceTags>>() {
                    }.getType());
            params.put("deptTags", deptTags);

        }
        //positionTags
        if (json.has("positionTags") && !json.isNull("positionTags") && json.get("positionTags")
                != null) {
            // The last list read; once it succeeds, the event is posted.
            field = json.getJSONArray("positionTags");
            List<MpResourceTags> positionTags = gson.fromJson(field.toString(),
                    new TypeToken<List<MpResourceTags>>() {
                    }.getType());
            params.put("positionTags", positionTags);

        }
        // Listeners must check each key separately, because any subset of the six may be present.
        EventBus.getDefault()
                .post(uiEvent);
    }

    /**
     * A second password endpoint with the same body and error-field handling as
     * changePasswordWithAuth but its own path and event id.
     */
    public static void updateUserPassword(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // The path differs from changePasswordWithAuth only in the service method name.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.updateUserPassword.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonParams = new JSONObject(gson.toJson(params));
        updateUserPassword(event, requestFlag, vUrl, jsonParams);
    }

    public static void updateUserPassword(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Uses the fixed event id 460.
        updateUserPassword(460, requestFlag, params);
    }

    public static void updateUserPassword(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // A null reply posts nothing for id 460.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            if (json != null) {
                afterRequestupdateUserPassword(event, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    private static void afterRequestupdateUserPassword(int event, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The response map holds at most errCode and errMsg.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;

        //errCode
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            // Same rule: present and non-null only.
            params.put("errCode", json.getString("errCode"));
        }
        //errMsg
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            params.put("errMsg", json.getString("errMsg"));
        }
        // Posted last, as in every afterRequest method.
        EventBus.getDefault()
                .post(uiEvent);
    }

    /**
     * Saves preferences and stores the returned preferences list through DBSyncHandler.
     */
    public static void saveUserPreferences(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // The body carries whatever preference entries the caller placed in params.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.saveUserPreferences.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonParams = new JSONObject(gson.toJson(params));
        saveUserPreferences(event, requestFlag, vUrl, jsonParams);
    }

    public static void saveUserPreferences(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Uses the fixed event id 414.
        saveUserPreferences(414, requestFlag, params);
    }

    public static void saveUserPreferences(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // The reply's preferences field must be an array here, or the parse throws and ends in
            // the catch.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            if (json != null) {
                afterRequestsaveUserPreferences(event, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    private static void afterRequestsaveUserPreferences(int event, Object requestFlag,
            JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // Only the preferences key is ever put into this map; errCode and errMsg are not copied
        // even if the reply carries them.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;
        JSONArray field;

        //preferences
        if (json.has("preferences") && !json.isNull("preferences") && json.get("preferences")
                != null) {
            // Read as an array, unlike getUserPreferences, which reads the same key as a single
            // object.
            field = json.getJSONArray("preferences");
            // The TypeToken yields a List of MpUserPreferences beans.
            List<MpUserPreferences> preferences = gson.fromJson(field.toString(),
                    new TypeToken<List<MpUserPreferences>>() {
                    }.getType());
            // The whole list goes to DBSyncHandler.push with the same code 8 that
            // getUserPreferences uses for one bean, so that handler receives both shapes under one
            // code.
            DBSyncHandler.push(8, preferences);
            // The same list that was pushed is forwarded to listeners.
            params.put("preferences", preferences);

        }
        // With no preferences in the reply, the posted response map is empty.
        EventBus.getDefault()
                .post(uiEvent);
    }

    /**
     * Calls the device-data deletion endpoint and forwards only its error fields.
     */
    public static void deleteOtherDeviceData(int event, Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError error = new NoConnectionError();
            RequestErrorEvent errorEvent = new RequestErrorEvent();
            errorEvent.what = event;
            errorEvent.errMsg = "no network!";
            errorEvent.exception = error;
            errorEvent.requestFlag = requestFlag;
            EventBus.getDefault()
                    .post(errorEvent);
            return;
        }

        // This endpoint sits under the sysmgr.devices service.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.devices.deleteOtherDeviceData.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonParams = new JSONObject(gson.toJson(params));
        deleteOtherDeviceData(event, requestFlag, vUrl, jsonParams);
    }

    public static void deleteOtherDeviceData(Object requestFlag,
            HashMap<String, Object> params) throws JSONException {
        // Uses the fixed event id 1281.
        deleteOtherDeviceData(1281, requestFlag, params);
    }

    public static void deleteOtherDeviceData(int event, Object requestFlag,
            String vUrl, JSONObject jsonParams) throws JSONException {
        JSONObject json;
        try {
            // Failures are routed to the handler with event id 1281 unless the caller chose
            // another id.
            json = RequestUtils.syncRest(vUrl, jsonParams);
            if (json != null) {
                afterRequestdeleteOtherDeviceData(event, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(event, requestFlag, null, e);
        }
    }

    private static void afterRequestdeleteOtherDeviceData(int event, Object requestFlag,
            JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The response map holds at most errMsg and errCode.
        RequestCompleteEvent uiEvent = new RequestCompleteEvent();
        uiEvent.what = event;
        uiEvent.requestFlag = requestFlag;
        HashMap<String, Object> params = new HashMap<>();
        uiEvent.response = params;

        //errMsg
        if (json.has("errMsg") && !json.isNull("errMsg") && json.get("errMsg") != null) {
            // errMsg is read before errCode here; the order has no effect on the map.
            params.put("errMsg", json.getString("errMsg"));
        }
        //devices
        if (json.has("devices") && !json.isNull("devices") && json.get("devices") != null) {

        }
        //errCode
        if (json.has("errCode") && !json.isNull("errCode") && json.get("errCode") != null) {
            // errCode is copied with getString like the other calls.
            params.put("errCode", json.getString("errCode"));
        }
        // Posted even when the reply carried neither error field.
        EventBus.getDefault()
                .post(uiEvent);
    }
}
