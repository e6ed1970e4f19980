/*
 * Wraps a set of contact and organisation server calls, each built from the same chain of four
 * static methods. An entry method checks the network and turns a HashMap into JSON. A shorter
 * overload fills in a fixed event id. A URL overload posts the body through RequestUtils.syncRest
 * and catches every exception. A private handler parses the reply with Gson into a
 * RequestCompleteEvent whose response is a HashMap of typed values. Nothing is returned to
 * callers: subscribers learn the outcome through EventBus, matching the event's what field and the
 * caller's requestFlag. Several handlers also pass parsed records to DBSyncHandler.push or to
 * BaseApp's DB handler queue, always with the code 8.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeePositionV;
import com.dorlaria.beans.gen.MpEmployeePublicInfo;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpFriendsAndGroups;
import com.dorlaria.beans.gen.MpNewFriendRequest;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUserOrgV;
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
 * The class keeps no fields, so concurrent calls share nothing here beyond the default EventBus
 * and the BaseApp singleton.
 */
public class ContactRequest {

    /**
     * Entry for the orgmgr department-and-employee token search. When there is no connection it
     * reports that at once; otherwise it serializes formData and continues to the URL overload. A
     * JSONException from building the body escapes to the caller, because this step sits outside
     * the try block of that overload.
     */
    public static void seachDeptAndEmployeeByToken(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // The application context comes from BaseApp, so the caller needs no Context of its own to
        // make this call.
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            // A NoConnectionError is attached so subscribers can recognise this case by exception
            // type. No request is attempted, and the method returns without reaching the server.
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            // what and requestFlag carry the same values a success event would, so one subscriber
            // can match both outcomes of a single call.
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        // The URL is the MP_HOST constant followed by a fixed service path. Every endpoint in this
        // class is built this way, and only the path text differs.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.seachDeptAndEmployeeByToken.biz.ext";
        // Gson is told to write java.util.Date values as yyyy-MM-dd HH:mm:ss, a four-digit year
        // through 24-hour time with seconds. Any Date placed in formData therefore reaches the
        // server as text in that pattern, not in Gson's default form.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The map is serialized to a JSON string and parsed back, because syncRest takes a
        // JSONObject. An empty map gives an empty object. A null formData becomes the text null,
        // which the JSONObject constructor rejects with a JSONException.
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        seachDeptAndEmployeeByToken(eventId, requestFlag, vUrl, jsonObject);
    }

    /**
     * Short form that fixes the event id at 72. Subscribers for this search must listen for 72
     * unless the caller uses the three-argument form with its own id.
     */
    public static void seachDeptAndEmployeeByToken(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        seachDeptAndEmployeeByToken(72, requestFlag, formData);
    }

    /**
     * Takes a URL and a body that are already built, so a caller can target another host or reuse
     * a prepared body. It makes no network check of its own. Any exception thrown while sending,
     * or while parsing in the handler, is caught below, so the caller sees none of them.
     */
    public static void seachDeptAndEmployeeByToken(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            // syncRest is called directly on the caller's thread; this class does no thread
            // hand-off of its own.
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            // When syncRest returns null, nothing is posted from this method, so a subscriber
            // waiting on this event id gets no reply for that call.
            if(response != null){
                afterRequestseachDeptAndEmployeeByToken(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Builds the completion event for the token search. Its map holds depts and employees as typed
     * lists and deptPage and empPage as Page objects. Keys that the server omits or sends as JSON
     * null are simply absent from the map, so a subscriber must test for each of the four rather
     * than assume them.
     */
    private static void  afterRequestseachDeptAndEmployeeByToken(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        // A fresh Gson with the same date pattern as the request side, so any Date fields in the
        // reply types parse from text in that form.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The map is attached before it is filled. The event holds the same reference, so every
        // entry added below is present when the event is posted.
        event.response = params;

        // The key must exist and hold a non-null value. For example, a reply of {"depts": null}
        // fails isNull and adds no depts entry, just as a reply without the key does.
        if (response.has("depts") && !(response.isNull("depts")) && response.get("depts") != null) {
            // getJSONArray throws JSONException when depts holds something other than an array,
            // such as an object. That exception reaches the catch in the URL overload, and this
            // event is never posted even if the other keys were fine.
            JSONArray jsonDepts = response.getJSONArray("depts");
            // The array is turned back into a string and parsed with a TypeToken. Without the
            // TypeToken, erasure would lose the element type and the elements would not become
            // MpDepartments.
            List<MpDepartments> depts = gson.fromJson(jsonDepts.toString(), new TypeToken<List<MpDepartments>>(){}.getType());
            params.put("depts", depts);
        }

        if (response.has("employees") && !(response.isNull("employees")) && response.get("employees") != null) {
            JSONArray jsonEmployees = response.getJSONArray("employees");
            List<MpEmployeeUserV> employees = gson.fromJson(jsonEmployees.toString(), new TypeToken<List<MpEmployeeUserV>>(){}.getType());
            params.put("employees", employees);
        }

        if (response.has("deptPage") && !(response.isNull("deptPage")) && response.get("deptPage") != null) {
            JSONObject jsonDeptPage = response.getJSONObject("deptPage");
            // deptPage is an object rather than an array, so it is read with getJSONObject and
            // mapped directly onto the Page class.
            Page deptPage = gson.fromJson(jsonDeptPage.toString(), Page.class);
            params.put("deptPage", deptPage);
        }

        // empPage is parsed separately from deptPage, so the two lists carry their own paging data
        // under two keys.
        if (response.has("empPage") && !(response.isNull("empPage")) && response.get("empPage") != null) {
            JSONObject jsonEmpPage = response.getJSONObject("empPage");
            Page empPage = gson.fromJson(jsonEmpPage.toString(), Page.class);
            params.put("empPage", empPage);
        }


        // The post comes only after all four keys are checked, so subscribers receive the whole
        // map in one event.
        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the orgmgr applyJoinOrg path. It has the same offline report and the same JSON
     * conversion as the search entry, including a JSONException for a null formData.
     */
    public static void applyJoinOrg(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.applyJoinOrg.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        applyJoinOrg(eventId, requestFlag, vUrl, jsonObject);
    }

    /**
     * Defaults the event id to 364.
     */
    public static void applyJoinOrg(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        applyJoinOrg(364, requestFlag, formData);
    }

    /**
     * Because this overload skips the network check, a direct call while offline leaves the
     * failure to syncRest and the catch below.
     */
    public static void applyJoinOrg(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestapplyJoinOrg(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Unlike the list queries, this reply carries errCode and errMsg strings alongside the emp and
     * orgs lists. Each list is queued with code 8 on the BaseApp DB handler queue and also put
     * into the response map.
     */
    private static void  afterRequestapplyJoinOrg(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        // errCode is copied as a string. A RequestCompleteEvent is posted whatever errCode holds,
        // so success or failure must be judged from this value by the subscriber.
        if (response.has("errCode") && !(response.isNull("errCode")) && response.get("errCode") != null) {
            params.put("errCode", response.getString("errCode"));
        }

        if (response.has("errMsg") && !(response.isNull("errMsg")) && response.get("errMsg") != null) {
            params.put("errMsg", response.getString("errMsg"));
        }

        if (response.has("emp") && !(response.isNull("emp")) && response.get("emp") != null) {
            JSONArray jsonEmp = response.getJSONArray("emp");
            List<MpEmployeePositionV> emp = gson.fromJson(jsonEmp.toString(), new TypeToken<List<MpEmployeePositionV>>(){}.getType());
            // The same list instance is handed to the queue and stored in params, and the queue
            // call comes first.
            BaseApp.getInstance().getDbHandlerQueue().push(8, emp);
                params.put("emp", emp);
        }

        if (response.has("orgs") && !(response.isNull("orgs")) && response.get("orgs") != null) {
            JSONArray jsonOrgs = response.getJSONArray("orgs");
            // orgs is parsed as MpUserOrgV here. queryUserOrgs stores MpOrgs under the same key
            // name, so a subscriber must check the event id before casting.
            List<MpUserOrgV> orgs = gson.fromJson(jsonOrgs.toString(), new TypeToken<List<MpUserOrgV>>(){}.getType());
            BaseApp.getInstance().getDbHandlerQueue().push(8, orgs);
                params.put("orgs", orgs);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact queryContactList path. It follows the shared chain, with the
     * network check first and the formData conversion second.
     */
    public static void queryContactList(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.queryContactList.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        queryContactList(eventId, requestFlag, vUrl, jsonObject);
    }

    /**
     * Defaults the event id to 61.
     */
    public static void queryContactList(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        queryContactList(61, requestFlag, formData);
    }

    public static void queryContactList(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestqueryContactList(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Parses contacts as MpContactsV records plus a single page object. Only the contact list is
     * stored locally, and it goes through DBSyncHandler rather than the BaseApp queue used by
     * applyJoinOrg.
     */
    private static void  afterRequestqueryContactList(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("contacts") && !(response.isNull("contacts")) && response.get("contacts") != null) {
            JSONArray jsonContacts = response.getJSONArray("contacts");
            List<MpContactsV> contacts = gson.fromJson(jsonContacts.toString(), new TypeToken<List<MpContactsV>>(){}.getType());
            // DBSyncHandler.push is a static call with code 8, made before the list enters params.
            // If it throws, both the params entry and the post are skipped, and the exception
            // lands in the URL overload's catch.
            DBSyncHandler.push(8, contacts);

            params.put("contacts", contacts);
        }

        if (response.has("page") && !(response.isNull("page")) && response.get("page") != null) {
            JSONObject jsonPage = response.getJSONObject("page");
            Page page = gson.fromJson(jsonPage.toString(), Page.class);
            params.put("page", page);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact acceptNewFriendRequest path. This family is distinct from
     * acceptAddFriendRequest further down, which has its own path and event id.
     */
    public static void acceptNewFriendRequest(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.acceptNewFriendRequest.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        acceptNewFriendRequest(eventId, requestFlag, vUrl, jsonObject);
    }

    /**
     * Defaults the event id to 62.
     */
    public static void acceptNewFriendRequest(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        acceptNewFriendRequest(62, requestFlag, formData);
    }

    public static void acceptNewFriendRequest(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestacceptNewFriendRequest(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Copies errCode and errMsg into the response map. It also parses contact, friendInfo,
     * friendEmployee and friendCfg, but those four are only queued on the BaseApp DB handler queue
     * and are not put into params. Subscribers of this event therefore see at most the two error
     * fields.
     */
    private static void  afterRequestacceptNewFriendRequest(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("errCode") && !(response.isNull("errCode")) && response.get("errCode") != null) {
            params.put("errCode", response.getString("errCode"));
        }

        if (response.has("errMsg") && !(response.isNull("errMsg")) && response.get("errMsg") != null) {
            params.put("errMsg", response.getString("errMsg"));
        }

        // contact and friendInfo are single objects, mapped to MpContactsV and MpUsers.
        // friendEmployee and friendCfg are arrays, mapped to lists.
        if (response.has("contact") && !(response.isNull("contact")) && response.get("contact") != null) {
            JSONObject jsonContact = response.getJSONObject("contact");
            MpContactsV contact = gson.fromJson(jsonContact.toString(), MpContactsV.class);
            // Each record is queued as soon as it is parsed. If a later key fails to parse, the
            // earlier records have already been queued even though no completion event follows.
            BaseApp.getInstance().getDbHandlerQueue().push(8, contact);
        }

        if (response.has("friendInfo") && !(response.isNull("friendInfo")) && response.get("friendInfo") != null) {
            JSONObject jsonFriendInfo = response.getJSONObject("friendInfo");
            MpUsers friendInfo = gson.fromJson(jsonFriendInfo.toString(), MpUsers.class);
            BaseApp.getInstance().getDbHandlerQueue().push(8, friendInfo);
        }

        if (response.has("friendEmployee") && !(response.isNull("friendEmployee")) && response.get("friendEmployee") != null) {
            JSONArray jsonFriendEmployee = response.getJSONArray("friendEmployee");
            List<MpEmployeePositionV> friendEmployee = gson.fromJson(jsonFriendEmployee.toString(), new TypeToken<List<MpEmployeePositionV>>(){}.getType());
            BaseApp.getInstance().getDbHandlerQueue().push(8, friendEmployee);
        }

        if (response.has("friendCfg") && !(response.isNull("friendCfg")) && response.get("friendCfg") != null) {
            JSONArray jsonFriendCfg = response.getJSONArray("friendCfg");
            List<MpEmployeePublicInfo> friendCfg = gson.fromJson(jsonFriendCfg.toString(), new TypeToken<List<MpEmployeePublicInfo>>(){}.getType());
            BaseApp.getInstance().getDbHandlerQueue().push(8, friendCfg);

        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact addFriend path. It has the same connectivity gate and body
     * conversion as the other entries.
     */
    public static void addFriend(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.addFriend.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        addFriend(eventId, requestFlag, vUrl, jsonObject);
    }

    /**
     * Defaults the event id to 63.
     */
    public static void addFriend(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        addFriend(63, requestFlag, formData);
    }

    public static void addFriend(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestaddFriend(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Parses the same four record keys as the acceptNewFriendRequest handler, but pushes them
     * through DBSyncHandler. It also stores each one in params under its own key, next to errCode
     * and errMsg.
     */
    private static void  afterRequestaddFriend(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("errCode") && !(response.isNull("errCode")) && response.get("errCode") != null) {
            params.put("errCode", response.getString("errCode"));
        }

        if (response.has("errMsg") && !(response.isNull("errMsg")) && response.get("errMsg") != null) {
            params.put("errMsg", response.getString("errMsg"));
        }

        if (response.has("contact") && !(response.isNull("contact")) && response.get("contact") != null) {
            JSONObject jsonContact = response.getJSONObject("contact");
            MpContactsV contact = gson.fromJson(jsonContact.toString(), MpContactsV.class);
                // The push precedes the params entry for each key. Every handler here that both
                // stores and returns a record uses this order.
                DBSyncHandler.push(8, contact);

            params.put("contact", contact);
        }
        if (response.has("friendInfo") && !(response.isNull("friendInfo")) && response.get("friendInfo") != null) {
            JSONObject jsonFriendInfo = response.getJSONObject("friendInfo");
            MpUsers friendInfo = gson.fromJson(jsonFriendInfo.toString(), MpUsers.class);
                DBSyncHandler.push(8, friendInfo);

            params.put("friendInfo", friendInfo);
        }
        if (response.has("friendEmployee") && !(response.isNull("friendEmployee")) && response.get("friendEmployee") != null) {
            JSONArray jsonFriendEmployee = response.getJSONArray("friendEmployee");
            List<MpEmployeePositionV> friendEmployee = gson.fromJson(jsonFriendEmployee.toString(), new TypeToken<List<MpEmployeePositionV>>(){}.getType());
                // friendEmployee arrives as a list of MpEmployeePositionV, the element type
                // applyJoinOrg uses for emp and getUserDetail uses for employee.
                DBSyncHandler.push(8, friendEmployee);
            params.put("friendEmployee", friendEmployee);
        }
        if (response.has("friendCfg") && !(response.isNull("friendCfg")) && response.get("friendCfg") != null) {
            JSONArray jsonFriendCfg = response.getJSONArray("friendCfg");
            List<MpEmployeePublicInfo> friendCfg = gson.fromJson(jsonFriendCfg.toString(), new TypeToken<List<MpEmployeePublicInfo>>(){}.getType());
                // friendCfg is a list of MpEmployeePublicInfo, the same element type getUserDetail
                // returns under cfg.
                DBSyncHandler.push(8, friendCfg);
            params.put("friendCfg", friendCfg);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact rejectNewFriendRequest path.
     */
    public static void rejectNewFriendRequest(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.rejectNewFriendRequest.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        rejectNewFriendRequest(eventId, requestFlag, vUrl, jsonObject);
    }

    /**
     * Defaults the event id to 65.
     */
    public static void rejectNewFriendRequest(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        rejectNewFriendRequest(65, requestFlag, formData);
    }

    public static void rejectNewFriendRequest(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestrejectNewFriendRequest(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Only errCode and errMsg are read. Other keys in the reply are ignored, and this handler
     * makes no storage call.
     */
    private static void  afterRequestrejectNewFriendRequest(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("errCode") && !(response.isNull("errCode")) && response.get("errCode") != null) {
            params.put("errCode", response.getString("errCode"));
        }

        if (response.has("errMsg") && !(response.isNull("errMsg")) && response.get("errMsg") != null) {
            params.put("errMsg", response.getString("errMsg"));
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the orgmgr queryDeptAndEmployeeTree path.
     */
    public static void queryDeptAndEmployeeTree(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.queryDeptAndEmployeeTree.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        queryDeptAndEmployeeTree(eventId, requestFlag, vUrl, jsonObject);
    }

    /**
     * Defaults the event id to 70.
     */
    public static void queryDeptAndEmployeeTree(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        queryDeptAndEmployeeTree(70, requestFlag, formData);
    }

    public static void queryDeptAndEmployeeTree(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestqueryDeptAndEmployeeTree(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Parses depts and employees the same way as the token search, but with one page key instead
     * of separate deptPage and empPage. A subscriber reading both replies must look up different
     * page keys.
     */
    private static void  afterRequestqueryDeptAndEmployeeTree(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("depts") && !(response.isNull("depts")) && response.get("depts") != null) {
            JSONArray jsonDepts = response.getJSONArray("depts");
            List<MpDepartments> depts = gson.fromJson(jsonDepts.toString(), new TypeToken<List<MpDepartments>>(){}.getType());
            params.put("depts", depts);
        }

        if (response.has("employees") && !(response.isNull("employees")) && response.get("employees") != null) {
            JSONArray jsonEmployees = response.getJSONArray("employees");
            List<MpEmployeeUserV> employees = gson.fromJson(jsonEmployees.toString(), new TypeToken<List<MpEmployeeUserV>>(){}.getType());
            params.put("employees", employees);
        }

        if (response.has("page") && !(response.isNull("page")) && response.get("page") != null) {
            JSONObject jsonPage = response.getJSONObject("page");
            Page page = gson.fromJson(jsonPage.toString(), Page.class);
            params.put("page", page);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact deleteContact path.
     */
    public static void deleteContact(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.deleteContact.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        deleteContact(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void deleteContact(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 321.
        deleteContact(321, requestFlag, formData);
    }

    public static void deleteContact(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestdeleteContact(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Returns only errCode and errMsg. This handler makes no local storage call of its own for the
     * deleted contact.
     */
    private static void  afterRequestdeleteContact(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("errCode") && !(response.isNull("errCode")) && response.get("errCode") != null) {
            params.put("errCode", response.getString("errCode"));
        }

        if (response.has("errMsg") && !(response.isNull("errMsg")) && response.get("errMsg") != null) {
            params.put("errMsg", response.getString("errMsg"));
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact isFriend path.
     */
    public static void isFriend(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.isFriend.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        isFriend(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void isFriend(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 64.
        isFriend(64, requestFlag, formData);
    }

    public static void isFriend(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestisFriend(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Has no errCode or errMsg handling. The reply's single result key is read with getString and
     * stored as a String, which the subscriber must interpret itself. An absent or null result
     * leaves the map empty.
     */
    private static void  afterRequestisFriend(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("result") && !(response.isNull("result")) && response.get("result") != null) {
            params.put("result", response.getString("result"));
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the orgmgr queryUserOrgs path.
     */
    public static void queryUserOrgs(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.queryUserOrgs.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        queryUserOrgs(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void queryUserOrgs(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 69.
        queryUserOrgs(69, requestFlag, formData);
    }

    public static void queryUserOrgs(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestqueryUserOrgs(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * orgs is parsed as MpOrgs, queued with code 8 on the BaseApp DB handler queue, and then
     * returned under orgs.
     */
    private static void  afterRequestqueryUserOrgs(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("orgs") && !(response.isNull("orgs")) && response.get("orgs") != null) {
            JSONArray jsonOrgs = response.getJSONArray("orgs");
            List<MpOrgs> orgs = gson.fromJson(jsonOrgs.toString(), new TypeToken<List<MpOrgs>>(){}.getType());
                BaseApp.getInstance().getDbHandlerQueue().push(8, orgs);

            params.put("orgs", orgs);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact updateRemarkName path.
     */
    public static void updateRemarkName(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.updateRemarkName.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        updateRemarkName(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void updateRemarkName(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 422.
        updateRemarkName(422, requestFlag, formData);
    }

    public static void updateRemarkName(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestupdateRemarkName(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Reads errCode and errMsg only. Like deleteContact, it makes no local storage call.
     */
    private static void  afterRequestupdateRemarkName(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("errCode") && !(response.isNull("errCode")) && response.get("errCode") != null) {
            params.put("errCode", response.getString("errCode"));
        }

        if (response.has("errMsg") && !(response.isNull("errMsg")) && response.get("errMsg") != null) {
            params.put("errMsg", response.getString("errMsg"));
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact syncContactList path.
     */
    public static void syncContactList(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.syncContactList.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        syncContactList(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void syncContactList(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 1.
        syncContactList(1, requestFlag, formData);
    }

    public static void syncContactList(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestsyncContactList(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Parses contacts and page like queryContactList, but makes no DBSyncHandler call. The synced
     * list is only returned in params.
     */
    private static void  afterRequestsyncContactList(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("contacts") && !(response.isNull("contacts")) && response.get("contacts") != null) {
            JSONArray jsonContacts = response.getJSONArray("contacts");
            List<MpContactsV> contacts = gson.fromJson(jsonContacts.toString(), new TypeToken<List<MpContactsV>>(){}.getType());
                params.put("contacts", contacts);
        }
        if (response.has("page") && !(response.isNull("page")) && response.get("page") != null) {
            JSONObject jsonPage = response.getJSONObject("page");
            Page page = gson.fromJson(jsonPage.toString(), Page.class);
            params.put("page", page);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact queryNewFriedRequest path; the spelling of the path matches the
     * method name.
     */
    public static void queryNewFriedRequest(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.queryNewFriedRequest.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        queryNewFriedRequest(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void queryNewFriedRequest(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 66.
        queryNewFriedRequest(66, requestFlag, formData);
    }

    public static void queryNewFriedRequest(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestqueryNewFriedRequest(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Parses reqs as MpNewFriendRequest records, pushes them through DBSyncHandler and returns
     * them, and adds lastSyncTime.
     */
    private static void  afterRequestqueryNewFriedRequest(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("reqs") && !(response.isNull("reqs")) && response.get("reqs") != null) {
            JSONArray jsonReqs = response.getJSONArray("reqs");
            List<MpNewFriendRequest> reqs = gson.fromJson(jsonReqs.toString(), new TypeToken<List<MpNewFriendRequest>>(){}.getType());
                DBSyncHandler.push(8, reqs);

            params.put("reqs", reqs);
        }

        if (response.has("lastSyncTime") && !(response.isNull("lastSyncTime")) && response.get("lastSyncTime") != null) {
            // lastSyncTime is stored as a boxed Long, so a subscriber must cast the map value to
            // Long, not Integer. A value that cannot be read as a number throws JSONException,
            // which ends in the overload's catch with no completion event.
            params.put("lastSyncTime", response.getLong("lastSyncTime"));
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the orgmgr getUserDetail path.
     */
    public static void getUserDetail(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.getUserDetail.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        getUserDetail(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void getUserDetail(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 67.
        getUserDetail(67, requestFlag, formData);
    }

    public static void getUserDetail(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestgetUserDetail(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Returns userInfo as one MpUsers object, and employee and cfg as lists. Each is pushed
     * through DBSyncHandler before it goes into params.
     */
    private static void  afterRequestgetUserDetail(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("userInfo") && !(response.isNull("userInfo")) && response.get("userInfo") != null) {
            JSONObject jsonUserInfo = response.getJSONObject("userInfo");
            MpUsers userInfo = gson.fromJson(jsonUserInfo.toString(), MpUsers.class);
                DBSyncHandler.push(8, userInfo);

            params.put("userInfo", userInfo);
        }

        if (response.has("employee") && !(response.isNull("employee")) && response.get("employee") != null) {
            // employee is read as an array even though its key is singular. A reply holding a
            // single object here throws JSONException, which ends in the catch without a
            // completion event.
            JSONArray jsonEmployee = response.getJSONArray("employee");
            List<MpEmployeePositionV> employee = gson.fromJson(jsonEmployee.toString(), new TypeToken<List<MpEmployeePositionV>>(){}.getType());
                DBSyncHandler.push(8, employee);

            params.put("employee", employee);
        }

        if (response.has("cfg") && !(response.isNull("cfg")) && response.get("cfg") != null) {
            JSONArray jsonCfg = response.getJSONArray("cfg");
            List<MpEmployeePublicInfo> cfg = gson.fromJson(jsonCfg.toString(), new TypeToken<List<MpEmployeePublicInfo>>(){}.getType());
                DBSyncHandler.push(8, cfg);

            params.put("cfg", cfg);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the orgmgr searchUserByToken path.
     */
    public static void searchUserByToken(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.searchUserByToken.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        searchUserByToken(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void searchUserByToken(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 68.
        searchUserByToken(68, requestFlag, formData);
    }

    public static void searchUserByToken(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestsearchUserByToken(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * page is parsed before users here, but nothing is posted until the end, so the order makes no
     * difference to subscribers. users are MpUsers records, returned with no local storage call.
     */
    private static void  afterRequestsearchUserByToken(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("page") && !(response.isNull("page")) && response.get("page") != null) {
            JSONObject jsonPage = response.getJSONObject("page");
            Page page = gson.fromJson(jsonPage.toString(), Page.class);
            params.put("page", page);
        }

        if (response.has("users") && !(response.isNull("users")) && response.get("users") != null) {
            JSONArray jsonUsers = response.getJSONArray("users");
            List<MpUsers> users = gson.fromJson(jsonUsers.toString(), new TypeToken<List<MpUsers>>(){}.getType());
            params.put("users", users);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the orgmgr queryDeptEmployees path.
     */
    public static void queryDeptEmployees(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.queryDeptEmployees.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        queryDeptEmployees(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void queryDeptEmployees(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 71.
        queryDeptEmployees(71, requestFlag, formData);
    }

    public static void queryDeptEmployees(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestqueryDeptEmployees(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Returns employees as MpEmployeeUserV records with a page object. The two department queries
     * above use the same element type, so list handling can be shared across the three events.
     */
    private static void  afterRequestqueryDeptEmployees(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("employees") && !(response.isNull("employees")) && response.get("employees") != null) {
            JSONArray jsonEmployees = response.getJSONArray("employees");
            List<MpEmployeeUserV> employees = gson.fromJson(jsonEmployees.toString(), new TypeToken<List<MpEmployeeUserV>>(){}.getType());
            params.put("employees", employees);
        }

        if (response.has("page") && !(response.isNull("page")) && response.get("page") != null) {
            JSONObject jsonPage = response.getJSONObject("page");
            Page page = gson.fromJson(jsonPage.toString(), Page.class);
            params.put("page", page);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact queryAllFriendsAndGroupsWithPage path.
     */
    public static void queryAllFriendsAndGroupsWithPage(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.queryAllFriendsAndGroupsWithPage.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        queryAllFriendsAndGroupsWithPage(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void queryAllFriendsAndGroupsWithPage(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 305.
        queryAllFriendsAndGroupsWithPage(305, requestFlag, formData);
    }

    public static void queryAllFriendsAndGroupsWithPage(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestqueryAllFriendsAndGroupsWithPage(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * contacts here are MpFriendsAndGroups, not the MpContactsV used by queryContactList and
     * syncContactList. A subscriber that casts params.get("contacts") must first know which event
     * id it received.
     */
    private static void  afterRequestqueryAllFriendsAndGroupsWithPage(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("contacts") && !(response.isNull("contacts")) && response.get("contacts") != null) {
            JSONArray jsonContacts = response.getJSONArray("contacts");
            List<MpFriendsAndGroups> contacts = gson.fromJson(jsonContacts.toString(), new TypeToken<List<MpFriendsAndGroups>>(){}.getType());
            params.put("contacts", contacts);
        }

        if (response.has("page") && !(response.isNull("page")) && response.get("page") != null) {
            JSONObject jsonPage = response.getJSONObject("page");
            Page page = gson.fromJson(jsonPage.toString(), Page.class);
            params.put("page", page);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact acceptAddFriendRequest path, separate from acceptNewFriendRequest
     * above.
     */
    public static void acceptAddFriendRequest(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.acceptAddFriendRequest.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        acceptAddFriendRequest(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void acceptAddFriendRequest(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 1163.
        acceptAddFriendRequest(1163, requestFlag, formData);
    }

    public static void acceptAddFriendRequest(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestacceptAddFriendRequest(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Handles the same record keys as the acceptNewFriendRequest handler, in a different order:
     * friendCfg first and contact last. It queues each record on the BaseApp DB handler queue and
     * returns only errCode and errMsg in params.
     */
    private static void  afterRequestacceptAddFriendRequest(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("errCode") && !(response.isNull("errCode")) && response.get("errCode") != null) {
            params.put("errCode", response.getString("errCode"));
        }

        if (response.has("errMsg") && !(response.isNull("errMsg")) && response.get("errMsg") != null) {
            params.put("errMsg", response.getString("errMsg"));
        }

        if (response.has("friendCfg") && !(response.isNull("friendCfg")) && response.get("friendCfg") != null) {
            JSONArray jsonFriendCfg = response.getJSONArray("friendCfg");
            List<MpEmployeePublicInfo> friendCfg = gson.fromJson(jsonFriendCfg.toString(), new TypeToken<List<MpEmployeePublicInfo>>(){}.getType());
                // Because friendCfg is queued first here, a parse failure in a later key still
                // leaves it queued, while the records after the failing key are never queued.
                BaseApp.getInstance().getDbHandlerQueue().push(8, friendCfg);
        }

        if (response.has("friendInfo") && !(response.isNull("friendInfo")) && response.get("friendInfo") != null) {
            JSONObject jsonFriendInfo = response.getJSONObject("friendInfo");
            MpUsers friendInfo = gson.fromJson(jsonFriendInfo.toString(), MpUsers.class);
                BaseApp.getInstance().getDbHandlerQueue().push(8, friendInfo);
        }

        if (response.has("friendEmployee") && !(response.isNull("friendEmployee")) && response.get("friendEmployee") != null) {
            JSONArray jsonFriendEmployee = response.getJSONArray("friendEmployee");
            List<MpEmployeePositionV> friendEmployee = gson.fromJson(jsonFriendEmployee.toString(), new TypeToken<List<MpEmployeePositionV>>(){}.getType());
                BaseApp.getInstance().getDbHandlerQueue().push(8, friendEmployee);
        }

        if (response.has("contact") && !(response.isNull("contact")) && response.get("contact") != null) {
            JSONObject jsonContact = response.getJSONObject("contact");
            MpContactsV contact = gson.fromJson(jsonContact.toString(), MpContactsV.class);
                BaseApp.getInstance().getDbHandlerQueue().push(8, contact);
        }


        EventBus.getDefault().post(event);
    }

    /**
     * Entry for the chat contact rejectAddFriendRequest path.
     */
    public static void rejectAddFriendRequest(int eventId, final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        boolean isConnected = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext());
        if(!isConnected){
            NoConnectionError exception = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventId;
            event.errMsg = "no network!";
            event.exception = exception;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.rejectAddFriendRequest.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(formData));
        rejectAddFriendRequest(eventId, requestFlag, vUrl, jsonObject);
    }

    public static void rejectAddFriendRequest(final Object requestFlag, HashMap<String, Object> formData) throws JSONException {
        // Defaults the event id to 1164.
        rejectAddFriendRequest(1164, requestFlag, formData);
    }

    public static void rejectAddFriendRequest(int eventId, final Object requestFlag, String vUrl, JSONObject formData) throws JSONException {

        try {
            JSONObject response = RequestUtils.syncRest(vUrl, formData);
            if(response != null){
                afterRequestrejectAddFriendRequest(eventId, requestFlag,response);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            RequestUtils.handleException4Request(eventId, requestFlag, null, ex);
        }

    }

    /**
     * Mirrors the rejectNewFriendRequest handler: only errCode and errMsg reach the completion
     * event, and nothing is stored.
     */
    private static void  afterRequestrejectAddFriendRequest(int eventId, final Object requestFlag, JSONObject response) throws JSONException {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = eventId;
        event.requestFlag = requestFlag;

        HashMap<String, Object> params = new HashMap<String, Object>();
        event.response = params;

        if (response.has("errCode") && !(response.isNull("errCode")) && response.get("errCode") != null) {
            params.put("errCode", response.getString("errCode"));
        }

        if (response.has("errMsg") && !(response.isNull("errMsg")) && response.get("errMsg") != null) {
            params.put("errMsg", response.getString("errMsg"));
        }


        // Like every handler here, it posts a RequestCompleteEvent even when errCode reports a
        // server-side failure.
        EventBus.getDefault().post(event);
    }

}
