/*
 * Wraps each group-chat server operation as a blocking JSON call whose outcome reaches listeners
 * only through EventBus. For every operation, the two-argument overload supplies a fixed event
 * code. The three-argument overload checks connectivity, builds the URL from UrlConstants.MP_HOST
 * plus an operation path, and converts the parameter map to a JSONObject through Gson. The
 * four-argument overload runs RequestUtils.syncRest and hands any non-null reply to a private
 * afterRequest method, which copies known reply keys into a map, binds nested objects and arrays
 * to bean types, passes some of them to DBSyncHandler.push, and posts a RequestCompleteEvent.
 * Offline calls post a RequestErrorEvent instead, exceptions go to
 * RequestUtils.handleException4Request, and the class keeps no fields, so calls share only the
 * default EventBus.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpGroupInvitation;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group REST请求固化接口
 */
public class GroupRequest {

    /**
     * 更换群主
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void changeGroupMaster(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Supplies the fixed event code 148, so callers need not pick a code. Use the
        // three-argument overload to choose another code, for example to tell apart two screens
        // that issue the same operation at once.
        changeGroupMaster(148, requestFlag, params);
    }

    /**
     * 更换群主
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void changeGroupMaster(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Connectivity is checked against the application context before any work is done. When
        // the check fails, the else branch posts the error event and the server is never
        // contacted, so no RequestCompleteEvent follows for this call.
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The endpoint is plain string concatenation of the host prefix and the operation
            // path, with no separator added. MP_HOST must therefore end exactly where the path can
            // be appended.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.changeGroupMaster.biz.ext";
            // With this date pattern, any java.util.Date inside params is written as text in that
            // pattern rather than in Gson's default form. Every afterRequest method parses reply
            // dates with the same pattern, so requests and replies use one format.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // Gson renders the map to a JSON string and org.json parses it back. Params must
            // therefore be non-null: a null map becomes the JSON literal null, which the
            // JSONObject constructor rejects with a JSONException. That exception escapes this
            // method before any event is posted.
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            // Everything runs on the caller's thread. This overload returns only after the
            // request, the reply handling and the event posting in the four-argument overload have
            // finished.
            changeGroupMaster(what, requestFlag, vUrl, paramJson);
        } else {
            // NoConnectionError comes from Volley and is created here only so listeners receive a
            // typed exception, even though no Volley request was made.
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            // Every operation in this class uses the same message text, so what and requestFlag
            // are the only way a listener can tell which request failed offline.
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            // Posted on the default bus from the calling thread, with the same what and
            // requestFlag the caller supplied.
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 更换群主-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void changeGroupMaster(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // RequestUtils.syncRest returns the parsed reply directly, so the calling thread waits
            // for it. A null return skips the completion handling, and this method then posts
            // nothing for the call.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                // The handler runs inside this try. Any JSONException or Gson binding error thrown
                // while building the completion event is therefore caught below, and no completion
                // event is posted.
                afterRequestchangeGroupMaster(what, requestFlag, result);
            }
        } catch (Exception e) {
            // The stack trace is printed before the exception is passed on, so it appears in the
            // log even when no listener reacts to the error event.
            e.printStackTrace();
            // Failures of the request and failures while parsing the reply both end here, carrying
            // the same what and requestFlag a success would carry. The third argument is passed as
            // null.
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 更换群主请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestchangeGroupMaster(int what, Object requestFlag, JSONObject result) throws JSONException {
        // A fresh Gson with the request date pattern is built for each reply. Date strings inside
        // the group object must use that pattern to bind to Date fields.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        // The map is attached to the event before it is filled. Later put calls still show up in
        // the event because the event and this method share the same map object.
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        // A key is copied only when it is present and not JSON null. If the reply lacks it, the
        // key is left out of the map, and a listener's get returns null for it.
        if (result.has("group") && !result.isNull("group") && result.get("group") != null) {
            JSONObject group_object = result.getJSONObject("group");
            // The nested object is turned back into its string form so Gson can bind it to the
            // MpGroups bean.
            MpGroups group = gson.fromJson(group_object.toString(), MpGroups.class);
            // The group is passed to DBSyncHandler.push with the code 8 before the event is
            // posted. The push has therefore already happened by the time any listener runs.
            DBSyncHandler.push(8, group);
            responseParams.put("group", group);
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            // On Android, org.json getString coerces non-string values to text. A numeric errMsg
            // or errCode is therefore still stored as a String, for example 5 becomes "5".
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        // errCode is read after group, so a reply carrying both an error code and a group still
        // pushes the group. Telling success from failure is left to the listener through errCode
        // and errMsg.
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }
        // The completion event is posted whatever keys were found. An empty reply {} still yields
        // an event whose response map is empty.
        EventBus.getDefault().post(event);
    }

    /**
     * 重置群名称
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void renameGroup(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 226. The 28 default codes chosen by the two-argument overloads in this
        // class are all different, so with defaults the code alone identifies the operation.
        renameGroup(226, requestFlag, params);
    }

    /**
     * 重置群名称
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void renameGroup(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The new name and any identifiers travel only inside params. This class adds no keys
            // of its own and does not check which keys are present.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.renameGroup.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            renameGroup(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 重置群名称-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void renameGroup(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // A null reply means afterRequestrenameGroup is never reached, so the listener hears
            // nothing about this call from this method.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestrenameGroup(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 重置群名称请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestrenameGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        // Unlike changeGroupMaster, this handler reads the error keys before the identifier. The
        // order does not change the map's contents, only which parse step is reached first.
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null) {
            // getLong converts the value to a long and autoboxes it, so listeners must read
            // groupId as Long. For example, 42 and "42" both store 42L. A value that cannot be
            // converted, such as "abc", throws JSONException, which the catch in the four-argument
            // overload turns into an error event in place of this completion event.
            responseParams.put("groupId", result.getLong("groupId"));
        }
        // A refused rename still arrives as a RequestCompleteEvent carrying errCode and errMsg,
        // not as an error event.
        EventBus.getDefault().post(event);
    }

    /**
     * 申請加入群組
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void applyJoinGroup(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Uses code 242 unless the caller passes a code through the three-argument overload.
        applyJoinGroup(242, requestFlag, params);
    }

    /**
     * 申請加入群組
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void applyJoinGroup(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The applyJoinGroup path is appended to the host. The applicant and group identifiers
            // are whatever params holds.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.applyJoinGroup.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            applyJoinGroup(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 申請加入群組-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void applyJoinGroup(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // Only this call does network work. The connectivity check in the previous overload is
            // the single gate, and calling this overload directly skips it.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestapplyJoinGroup(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from Gson binding in afterRequestapplyJoinGroup also arrive here. Pushes
            // made before the failing step are not undone.
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 申請加入群組请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestapplyJoinGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("invitation") && !result.isNull("invitation") && result.get("invitation") != null) {
            JSONObject invitation_object = result.getJSONObject("invitation");
            // The invitation is bound to MpGroupInvitation and placed in the map. Unlike group and
            // member below, it is not passed to DBSyncHandler.push.
            MpGroupInvitation invitation = gson.fromJson(invitation_object.toString(), MpGroupInvitation.class);
            responseParams.put("invitation", invitation);
        }

        if (result.has("group") && !result.isNull("group") && result.get("group") != null) {
            JSONObject group_object = result.getJSONObject("group");
            MpGroups group = gson.fromJson(group_object.toString(), MpGroups.class);
            // group is pushed before member. With both present, DBSyncHandler receives the group
            // first and then the member, each under the code 8.
            DBSyncHandler.push(8, group);
            responseParams.put("group", group);
        }

        if (result.has("member") && !result.isNull("member") && result.get("member") != null) {
            JSONObject member_object = result.getJSONObject("member");
            MpGroupMembers member = gson.fromJson(member_object.toString(), MpGroupMembers.class);
            DBSyncHandler.push(8, member);
            // Take a reply holding errMsg, invitation, group and member. It yields a map with
            // those four keys, and only the group and member objects were pushed.
            responseParams.put("member", member);
        }
        // Posted once, after all five optional keys have been examined.
        EventBus.getDefault().post(event);
    }

    /**
     * 更新用户群组的在线状态、消息提醒、群昵称
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void updateUserPreferences(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Code 417 by default. The two preference queries below use 418 and 461, so the three
        // preference calls can be told apart by what.
        updateUserPreferences(417, requestFlag, params);
    }

    /**
     * 更新用户群组的在线状态、消息提醒、群昵称
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void updateUserPreferences(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The server decides what to update from the keys in params. This class only
            // serializes them.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.updateUserPreferences.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            updateUserPreferences(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 更新用户群组的在线状态、消息提醒、群昵称-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void updateUserPreferences(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The reply is handled inline. A listener waiting on code 417 gets exactly one event:
            // completion, offline error, or the error reported through handleException4Request.
            // The exception is a null reply, which produces none here.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestupdateUserPreferences(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 更新用户群组的在线状态、消息提醒、群昵称请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestupdateUserPreferences(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("preferences") && !result.isNull("preferences") && result.get("preferences") != null) {
            // preferences must be a JSON array. For an object or any other value, getJSONArray
            // throws JSONException, and the call goes down the error path in the four-argument
            // overload.
            org.json.JSONArray preferences_object = result.getJSONArray("preferences");
            // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds a
            // list of MpGroupPreference beans rather than generic maps. An empty array gives an
            // empty list, which is still pushed and stored.
            List<MpGroupPreference> preferences = gson.fromJson(preferences_object.toString(), new TypeToken<List<MpGroupPreference>>() {
            }.getType());
            // The whole list is pushed in one call with the code 8, not element by element.
            DBSyncHandler.push(8, preferences);
            responseParams.put("preferences", preferences);
        }
        // Only preferences is read. Any errCode or errMsg in this reply is not copied into the
        // map.
        EventBus.getDefault().post(event);
    }

    /**
     * 创建群
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void createGroup(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 144. createGroupWithUser uses 145, so the two creation paths report under
        // different codes.
        createGroup(144, requestFlag, params);
    }

    /**
     * 创建群
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void createGroup(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Targets the createGroup path, which is separate from the createGroupWithUser path
            // below.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.createGroup.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            createGroup(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 创建群-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void createGroup(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // Creation is not repeated on failure. A timeout or other exception goes once to
            // handleException4Request, and the caller decides whether to retry.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestcreateGroup(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 创建群请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestcreateGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("group") && !result.isNull("group") && result.get("group") != null) {
            JSONObject group_object = result.getJSONObject("group");
            MpGroups group = gson.fromJson(group_object.toString(), MpGroups.class);
            // The new group is pushed as soon as it is bound, before members is examined.
            DBSyncHandler.push(8, group);
            responseParams.put("group", group);
        }

        if (result.has("members") && !result.isNull("members") && result.get("members") != null) {
            // Here members is read as a single object and bound to one MpGroupMembers, not a list.
            // If the value is an array, getJSONObject throws JSONException. The group pushed just
            // above stays pushed, and the listener receives an error through
            // handleException4Request instead of completion.
            JSONObject members_object = result.getJSONObject("members");
            MpGroupMembers members = gson.fromJson(members_object.toString(), MpGroupMembers.class);
            // The single member object is pushed with the same code 8 as the group.
            DBSyncHandler.push(8, members);
            responseParams.put("members", members);
        }
        // No errCode or errMsg is read for this operation. A reply with neither group nor members
        // gives an event with an empty map.
        EventBus.getDefault().post(event);
    }

    /**
     * 通过用户名创建群
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void createGroupWithUser(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 145.
        createGroupWithUser(145, requestFlag, params);
    }

    /**
     * 通过用户名创建群
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void createGroupWithUser(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Uses the createGroupWithUser path. Which users to include is carried in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.createGroupWithUser.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            createGroupWithUser(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 通过用户名创建群-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void createGroupWithUser(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The same blocking call and null-skip rule as createGroup apply to this operation.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestcreateGroupWithUser(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 通过用户名创建群请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestcreateGroupWithUser(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("group") && !result.isNull("group") && result.get("group") != null) {
            JSONObject group_object = result.getJSONObject("group");
            MpGroups group = gson.fromJson(group_object.toString(), MpGroups.class);
            // Only the group from this reply is passed to DBSyncHandler.push.
            DBSyncHandler.push(8, group);
            responseParams.put("group", group);
        }

        if (result.has("members") && !result.isNull("members") && result.get("members") != null) {
            // Here members must be an array, and its elements become MpGroupMembers beans in an
            // ArrayList.
            org.json.JSONArray members_object = result.getJSONArray("members");
            List<MpGroupMembers> members = gson.fromJson(members_object.toString(), new TypeToken<List<MpGroupMembers>>() {
            }.getType());
            // The member list is stored for the listener without a DBSyncHandler push.
            responseParams.put("members", members);
        }
        // A listener for code 145 receives members as a List, whereas a listener for code 144
        // receives a single MpGroupMembers under the same key.
        EventBus.getDefault().post(event);
    }

    /**
     * 邀请群成员
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void invitationMember(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 149.
        invitationMember(149, requestFlag, params);
    }

    /**
     * 邀请群成员
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void invitationMember(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Who is invited and to which group are taken from params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.invitationMember.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            invitationMember(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 邀请群成员-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void invitationMember(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // Invitation results, including server-side refusals carried in errCode, come back
            // through this single reply.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestinvitationMember(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 邀请群成员请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestinvitationMember(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            // Error keys are copied first. For an invitation that the server refuses, they are
            // typically the only keys present.
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("invitation") && !result.isNull("invitation") && result.get("invitation") != null) {
            JSONObject invitation_object = result.getJSONObject("invitation");
            MpGroupInvitation invitation = gson.fromJson(invitation_object.toString(), MpGroupInvitation.class);
            // Unlike applyJoinGroup, this handler pushes the invitation to DBSyncHandler before
            // storing it.
            DBSyncHandler.push(8, invitation);
            responseParams.put("invitation", invitation);
        }
        // For example, a reply with errMsg and invitation gives a map with those two keys, where
        // the invitation is an MpGroupInvitation that has also been pushed.
        EventBus.getDefault().post(event);
    }

    /**
     * 搜索群
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void searchGroups(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 228.
        searchGroups(228, requestFlag, params);
    }

    /**
     * 搜索群
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void searchGroups(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Search terms and paging values are sent as whatever params holds.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.searchGroups.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            searchGroups(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 搜索群-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void searchGroups(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // Each page of search results is a separate blocking call. The caller issues the next
            // one with updated params.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestsearchGroups(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 搜索群请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestsearchGroups(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("groups") && !result.isNull("groups") && result.get("groups") != null) {
            // groups must be an array. An empty array yields an empty list, so "no results" shows
            // up as an empty list rather than a missing key.
            org.json.JSONArray groups_object = result.getJSONArray("groups");
            List<MpGroups> groups = gson.fromJson(groups_object.toString(), new TypeToken<List<MpGroups>>() {
            }.getType());
            // Search results go to the listener only. None of them are pushed to DBSyncHandler.
            responseParams.put("groups", groups);
        }

        if (result.has("page") && !result.isNull("page") && result.get("page") != null) {
            JSONObject page_object = result.getJSONObject("page");
            // page is bound to the Page bean as-is. This class does not read its fields, so paging
            // state stays with the caller that builds the next params.
            Page page = gson.fromJson(page_object.toString(), Page.class);
            responseParams.put("page", page);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 确认申请
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void confirmApply(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 261.
        confirmApply(261, requestFlag, params);
    }

    /**
     * 确认申请
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void confirmApply(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Which application is confirmed is taken from params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.confirmApply.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            confirmApply(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 确认申请-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void confirmApply(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // A confirmation that the server refuses still comes back as a reply and is reported
            // through completion, not through the catch.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestconfirmApply(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 确认申请请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestconfirmApply(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("applyId") && !result.isNull("applyId") && result.get("applyId") != null) {
            // applyId is autoboxed to Long. An applyId of 7, for example, is stored as 7L, and the
            // listener must cast to Long rather than Integer.
            responseParams.put("applyId", result.getLong("applyId"));
        }
        // Nothing from this reply is pushed to DBSyncHandler. The map holds at most errCode,
        // errMsg and applyId.
        EventBus.getDefault().post(event);
    }

    /**
     * 发送群公告
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void sendGroupNotice(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 288.
        sendGroupNotice(288, requestFlag, params);
    }

    /**
     * 发送群公告
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void sendGroupNotice(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The notice text and target group are sent inside params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.sendGroupNotice.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            sendGroupNotice(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 发送群公告-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void sendGroupNotice(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The sent notice is returned in the reply rather than being built locally, so local
            // state changes only after the server answers.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestsendGroupNotice(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 发送群公告请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestsendGroupNotice(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("msg") && !result.isNull("msg") && result.get("msg") != null) {
            JSONObject msg_object = result.getJSONObject("msg");
            // msg is bound to MpGroupMsgHis, and its date fields must follow the yyyy-MM-dd
            // HH:mm:ss pattern to parse.
            MpGroupMsgHis msg = gson.fromJson(msg_object.toString(), MpGroupMsgHis.class);
            // The message is pushed before the event is posted, so listeners running afterwards
            // see it already handed to DBSyncHandler.
            DBSyncHandler.push(8, msg);
            responseParams.put("msg", msg);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询群成员
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryGroupMembers(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 150.
        queryGroupMembers(150, requestFlag, params);
    }

    /**
     * 查询群成员
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryGroupMembers(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Paging and filtering keys for the member query travel in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryGroupMembers.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            queryGroupMembers(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 查询群成员-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void queryGroupMembers(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // Like the other query operations, one call returns one page of members.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestqueryGroupMembers(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 查询群成员请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestqueryGroupMembers(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("members") && !result.isNull("members") && result.get("members") != null) {
            // members must be an array here, as in createGroupWithUser, and is bound element by
            // element to MpGroupMembers.
            org.json.JSONArray members_object = result.getJSONArray("members");
            List<MpGroupMembers> members = gson.fromJson(members_object.toString(), new TypeToken<List<MpGroupMembers>>() {
            }.getType());
            // The member list is stored without a DBSyncHandler push, unlike the single member
            // handled by applyJoinGroup and acceptJionRequest.
            responseParams.put("members", members);
        }

        if (result.has("page") && !result.isNull("page") && result.get("page") != null) {
            JSONObject page_object = result.getJSONObject("page");
            // The page bean lets the listener know where the returned members sit in the full
            // list. Its fields are not checked here.
            Page page = gson.fromJson(page_object.toString(), Page.class);
            responseParams.put("page", page);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 清除群公告
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void clearGroupNotice(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 323.
        clearGroupNotice(323, requestFlag, params);
    }

    /**
     * 清除群公告
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void clearGroupNotice(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Which group's notice is cleared is taken from params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.clearGroupNotice.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            clearGroupNotice(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 清除群公告-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void clearGroupNotice(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // There is no local pre-clear. The notice state changes only through what the listener
            // does on completion.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestclearGroupNotice(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 清除群公告请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestclearGroupNotice(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null) {
            // groupId is read last, so a non-numeric groupId makes the call fail through the catch
            // even when errCode and errMsg were already copied.
            responseParams.put("groupId", result.getLong("groupId"));
        }
        // No DBSyncHandler push happens for this operation.
        EventBus.getDefault().post(event);
    }

    /**
     * 查询自己加入的群申请列表，支持分页
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryGroupApply(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 405.
        queryGroupApply(405, requestFlag, params);
    }

    /**
     * 查询自己加入的群申请列表，支持分页
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryGroupApply(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The queryGroupApply path is appended to the host. Paging values go in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryGroupApply.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            queryGroupApply(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 查询自己加入的群申请列表，支持分页-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void queryGroupApply(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // A null reply posts nothing, so a paging screen waiting on code 405 gets no callback
            // for that page from this method.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestqueryGroupApply(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 查询自己加入的群申请列表，支持分页请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestqueryGroupApply(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("invitations") && !result.isNull("invitations") && result.get("invitations") != null) {
            org.json.JSONArray invitations_object = result.getJSONArray("invitations");
            // Gson binds each array element to MpGroupInvitation, producing a list in server
            // order.
            List<MpGroupInvitation> invitations = gson.fromJson(invitations_object.toString(), new TypeToken<List<MpGroupInvitation>>() {
            }.getType());
            // The whole invitation list, even an empty one, is pushed with the code 8.
            DBSyncHandler.push(8, invitations);
            responseParams.put("invitations", invitations);
        }

        if (result.has("page") && !result.isNull("page") && result.get("page") != null) {
            JSONObject page_object = result.getJSONObject("page");
            Page page = gson.fromJson(page_object.toString(), Page.class);
            // Unlike invitations, the page bean is not pushed and only reaches the listener
            // through the map.
            responseParams.put("page", page);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询用户群属性信息
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryUserGroupPreferences(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 418.
        queryUserGroupPreferences(418, requestFlag, params);
    }

    /**
     * 查询用户群属性信息
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryUserGroupPreferences(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Which user and groups are queried is taken from params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryUserGroupPreferences.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            queryUserGroupPreferences(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 查询用户群属性信息-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void queryUserGroupPreferences(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // This read does not change server state, so repeating it after a failure only repeats
            // the query.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestqueryUserGroupPreferences(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 查询用户群属性信息请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestqueryUserGroupPreferences(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("preferences") && !result.isNull("preferences") && result.get("preferences") != null) {
            org.json.JSONArray preferences_object = result.getJSONArray("preferences");
            // The element type is kept through the TypeToken, as in updateUserPreferences.
            List<MpGroupPreference> preferences = gson.fromJson(preferences_object.toString(), new TypeToken<List<MpGroupPreference>>() {
            }.getType());
            // Unlike updateUserPreferences and the batch query, this handler stores the preference
            // list without passing it to DBSyncHandler.
            responseParams.put("preferences", preferences);
        }
        // No error keys are read, so the map is either empty or holds only preferences.
        EventBus.getDefault().post(event);
    }

    /**
     * 批量查询用户群属性信息
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryUserGroupPreferencesBatch(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 461.
        queryUserGroupPreferencesBatch(461, requestFlag, params);
    }

    /**
     * 批量查询用户群属性信息
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryUserGroupPreferencesBatch(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Several groups' preferences are requested at once. Their identifiers go in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryUserGroupPreferencesBatch.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            queryUserGroupPreferencesBatch(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 批量查询用户群属性信息-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void queryUserGroupPreferencesBatch(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // One reply covers the whole batch. There is no per-group callback.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestqueryUserGroupPreferencesBatch(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 批量查询用户群属性信息请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestqueryUserGroupPreferencesBatch(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("preferences") && !result.isNull("preferences") && result.get("preferences") != null) {
            org.json.JSONArray preferences_object = result.getJSONArray("preferences");
            // The same array binding as the single query, with the same JSONException path when
            // preferences is not an array.
            List<MpGroupPreference> preferences = gson.fromJson(preferences_object.toString(), new TypeToken<List<MpGroupPreference>>() {
            }.getType());
            // The batch result is pushed before the error keys are read, so a reply with both
            // preferences and an errCode still pushes the list.
            DBSyncHandler.push(8, preferences);
            responseParams.put("preferences", preferences);
        }

        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }
        // The map can hold preferences together with errCode and errMsg. Listeners decide which to
        // trust.
        EventBus.getDefault().post(event);
    }

    /**
     * 接受加群邀请
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void acceptJionRequest(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 241.
        acceptJionRequest(241, requestFlag, params);
    }

    /**
     * 接受加群邀请
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void acceptJionRequest(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The invitation being accepted is identified by params. The reply may describe the
            // joined group and new member.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.acceptJionRequest.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            acceptJionRequest(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 接受加群邀请-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void acceptJionRequest(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // Acceptance triggers local pushes only if the reply returns; a null reply leaves
            // DBSyncHandler untouched.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestacceptJionRequest(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 接受加群邀请请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestacceptJionRequest(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("group") && !result.isNull("group") && result.get("group") != null) {
            JSONObject group_object = result.getJSONObject("group");
            MpGroups group = gson.fromJson(group_object.toString(), MpGroups.class);
            // The joined group is pushed first.
            DBSyncHandler.push(8, group);
            responseParams.put("group", group);
        }

        if (result.has("member") && !result.isNull("member") && result.get("member") != null) {
            JSONObject member_object = result.getJSONObject("member");
            MpGroupMembers member = gson.fromJson(member_object.toString(), MpGroupMembers.class);
            // The new member is pushed next, so DBSyncHandler sees group then member, as in
            // applyJoinGroup.
            DBSyncHandler.push(8, member);
            responseParams.put("member", member);
        }

        if (result.has("apply") && !result.isNull("apply") && result.get("apply") != null) {
            // apply is stored as the raw org.json value returned by get, for example a JSONObject,
            // string or number, without binding to a bean. Listeners must check its type
            // themselves.
            responseParams.put("apply", result.get("apply"));
        }

        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }
        // Error keys are read last and only describe the reply. By the time they are seen, any
        // group or member has already been pushed.
        EventBus.getDefault().post(event);
    }

    /**
     * 查询是否允许加入群
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void allowJoinGroup(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 227.
        allowJoinGroup(227, requestFlag, params);
    }

    /**
     * 查询是否允许加入群
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void allowJoinGroup(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // A read-only check; the group and user in question are named by params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.allowJoinGroup.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            allowJoinGroup(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 查询是否允许加入群-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void allowJoinGroup(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The answer comes back in the same reply and is not cached here, so each check is a
            // fresh server call.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestallowJoinGroup(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 查询是否允许加入群请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestallowJoinGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null) {
            // Both identifiers are echoed back as Long values, letting a listener match the answer
            // to the request it made.
            responseParams.put("groupId", result.getLong("groupId"));
        }

        if (result.has("userId") && !result.isNull("userId") && result.get("userId") != null) {
            responseParams.put("userId", result.getLong("userId"));
        }

        if (result.has("needConfirm") && !result.isNull("needConfirm") && result.get("needConfirm") != null) {
            // needConfirm, allowJoin and isMember are stored as strings. On Android a JSON boolean
            // true arrives as the String "true", so listeners compare text, not Boolean objects.
            responseParams.put("needConfirm", result.getString("needConfirm"));
        }

        if (result.has("allowJoin") && !result.isNull("allowJoin") && result.get("allowJoin") != null) {
            responseParams.put("allowJoin", result.getString("allowJoin"));
        }

        if (result.has("isMember") && !result.isNull("isMember") && result.get("isMember") != null) {
            responseParams.put("isMember", result.getString("isMember"));
        }
        // No errCode or errMsg is read for this check, so a refused request appears only as
        // missing or false-valued keys.
        EventBus.getDefault().post(event);
    }

    /**
     * 批量删除群成员
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void removeFromGroupBatch(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 289.
        removeFromGroupBatch(289, requestFlag, params);
    }

    /**
     * 批量删除群成员
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void removeFromGroupBatch(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The members to remove are given in params as a batch. The reply does not list them
            // back.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.removeFromGroupBatch.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            removeFromGroupBatch(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 批量删除群成员-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void removeFromGroupBatch(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The server either accepts or rejects the batch in one reply, and this class does not
            // split it into per-member calls.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestremoveFromGroupBatch(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 批量删除群成员请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestremoveFromGroupBatch(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            // Only error keys are read. A plain success therefore gives an empty map, and an empty
            // map is what the listener should treat as success.
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 退出群
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void exitGroup(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 146.
        exitGroup(146, requestFlag, params);
    }

    /**
     * 退出群
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void exitGroup(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The group being left is named in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.exitGroup.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            exitGroup(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 退出群-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void exitGroup(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // Local group state is not touched by this class for an exit. No DBSyncHandler push
            // occurs, so any local cleanup belongs to the listener.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestexitGroup(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 退出群请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestexitGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            // As with the batch removal, a successful exit typically yields a map without errCode
            // or errMsg.
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 删除群成员
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void removeFromGroup(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 224, distinct from the batch removal's 289.
        removeFromGroup(224, requestFlag, params);
    }

    /**
     * 删除群成员
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void removeFromGroup(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Removes a single member. The batch form uses its own path and code.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.removeFromGroup.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            removeFromGroup(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 删除群成员-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void removeFromGroup(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // A null reply ends the call silently, so a listener waiting on code 224 can be left
            // without any event.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestremoveFromGroup(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 删除群成员请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestremoveFromGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null) {
            // groupId is boxed to Long so the listener can tell which group the removal applied
            // to.
            responseParams.put("groupId", result.getLong("groupId"));
        }
        // Like exitGroup, this operation leaves DBSyncHandler untouched.
        EventBus.getDefault().post(event);
    }

    /**
     * 同步群
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void syncGroup(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 225.
        syncGroup(225, requestFlag, params);
    }

    /**
     * 同步群
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void syncGroup(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Any previous sync marker the server expects must be placed in params by the caller.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.syncGroup.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            syncGroup(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 同步群-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void syncGroup(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The full sync reply is handled in one pass, and all of its lists reach the listener
            // in a single event.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestsyncGroup(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 同步群请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestsyncGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("groups") && !result.isNull("groups") && result.get("groups") != null) {
            org.json.JSONArray groups_object = result.getJSONArray("groups");
            // groups is bound to a list of MpGroups beans.
            List<MpGroups> groups = gson.fromJson(groups_object.toString(), new TypeToken<List<MpGroups>>() {
            }.getType());
            // Only this list is pushed. The invalid and removed group lists below reach the
            // listener but not DBSyncHandler.
            DBSyncHandler.push(8, groups);
            responseParams.put("groups", groups);
        }

        if (result.has("lastSyncTime") && !result.isNull("lastSyncTime") && result.get("lastSyncTime") != null) {
            // lastSyncTime is boxed to Long. This class keeps no copy between calls, so a caller
            // who wants to send it on the next sync must store it.
            responseParams.put("lastSyncTime", result.getLong("lastSyncTime"));
        }

        if (result.has("invalideGroups") && !result.isNull("invalideGroups") && result.get("invalideGroups") != null) {
            org.json.JSONArray invalideGroups_object = result.getJSONArray("invalideGroups");
            // invalideGroups is stored under its own spelling, and listeners must use that exact
            // key.
            List<MpGroups> invalideGroups = gson.fromJson(invalideGroups_object.toString(), new TypeToken<List<MpGroups>>() {
            }.getType());
            responseParams.put("invalideGroups", invalideGroups);
        }

        if (result.has("removeGroups") && !result.isNull("removeGroups") && result.get("removeGroups") != null) {
            org.json.JSONArray removeGroups_object = result.getJSONArray("removeGroups");
            // removeGroups is stored for the listener to act on. Nothing is removed locally by
            // this class.
            List<MpGroups> removeGroups = gson.fromJson(removeGroups_object.toString(), new TypeToken<List<MpGroups>>() {
            }.getType());
            responseParams.put("removeGroups", removeGroups);
        }
        // A reply with all four keys yields a map of three lists and one Long, with only the first
        // list pushed.
        EventBus.getDefault().post(event);
    }

    /**
     * 用户是否是群成员
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void userIsMember(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 243.
        userIsMember(243, requestFlag, params);
    }

    /**
     * 用户是否是群成员
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void userIsMember(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The user and group to check are named in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.userIsMember.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            userIsMember(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 用户是否是群成员-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void userIsMember(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // A read-only check with no local side effects, repeated fresh on each call.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestuserIsMember(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 用户是否是群成员请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestuserIsMember(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("memberStatus") && !result.isNull("memberStatus") && result.get("memberStatus") != null) {
            // memberStatus is kept as a string. Its values are passed through unchanged for the
            // listener to interpret.
            responseParams.put("memberStatus", result.getString("memberStatus"));
        }

        if (result.has("userId") && !result.isNull("userId") && result.get("userId") != null) {
            responseParams.put("userId", result.getLong("userId"));
        }

        if (result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null) {
            // userId and groupId are both boxed to Long, so a listener comparing them with int
            // values must convert first.
            responseParams.put("groupId", result.getLong("groupId"));
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 添加群成员、部门
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void addDeptAndUserMembers(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 244.
        addDeptAndUserMembers(244, requestFlag, params);
    }

    /**
     * 添加群成员、部门
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void addDeptAndUserMembers(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Both departments and individual users to add are supplied inside params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.addDeptAndUserMembers.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            addDeptAndUserMembers(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 添加群成员、部门-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void addDeptAndUserMembers(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The reply does not return the added members, so a listener that needs them must
            // query again.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestaddDeptAndUserMembers(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 添加群成员、部门请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestaddDeptAndUserMembers(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            // Only error keys are copied. An empty map means the server reported neither.
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 拒绝加群邀请
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void rejectApply(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 229.
        rejectApply(229, requestFlag, params);
    }

    /**
     * 拒绝加群邀请
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void rejectApply(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The invitation to reject is named in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.rejectApply.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            rejectApply(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 拒绝加群邀请-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void rejectApply(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // A rejection produces no local pushes. The listener alone reacts to the result.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestrejectApply(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 拒绝加群邀请请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestrejectApply(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("invitationId") && !result.isNull("invitationId") && result.get("invitationId") != null) {
            // invitationId is boxed to Long so the listener can find the rejected invitation in
            // its own list.
            responseParams.put("invitationId", result.getLong("invitationId"));
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 解散群
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void disband(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 304.
        disband(304, requestFlag, params);
    }

    /**
     * 解散群
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void disband(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The group to disband is named in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.disband.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            disband(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 解散群-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void disband(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The disbanded group is not pushed or removed locally here. The listener must update
            // any cached state on completion.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestdisband(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 解散群请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestdisband(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            // A successful disband typically yields an empty map. A refusal carries errCode and
            // errMsg.
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 更新群配置
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void updateGroupConfig(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 324.
        updateGroupConfig(324, requestFlag, params);
    }

    /**
     * 更新群配置
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void updateGroupConfig(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The configuration changes are taken from params without inspection.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.updateGroupConfig.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            updateGroupConfig(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 更新群配置-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void updateGroupConfig(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The updated group comes back in the reply, so the local copy changes only after the
            // server has accepted the change.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestupdateGroupConfig(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 更新群配置请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestupdateGroupConfig(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        // group is read after the error keys here. When both are present, the group is still bound
        // and pushed.
        if (result.has("group") && !result.isNull("group") && result.get("group") != null) {
            JSONObject group_object = result.getJSONObject("group");
            MpGroups group = gson.fromJson(group_object.toString(), MpGroups.class);
            // The returned group is pushed with the code 8, the same path used by
            // changeGroupMaster, createGroup and acceptJionRequest.
            DBSyncHandler.push(8, group);
            responseParams.put("group", group);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询用户的邀请
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryGroupInvitation(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 339.
        queryGroupInvitation(339, requestFlag, params);
    }

    /**
     * 查询用户的邀请
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void queryGroupInvitation(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // Paging values for the invitation query are sent in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryGroupInvitation.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            queryGroupInvitation(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 查询用户的邀请-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void queryGroupInvitation(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // Each page is one blocking call, and the caller drives paging using the returned page
            // bean.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestqueryGroupInvitation(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 查询用户的邀请请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestqueryGroupInvitation(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("invitations") && !result.isNull("invitations") && result.get("invitations") != null) {
            org.json.JSONArray invitations_object = result.getJSONArray("invitations");
            List<MpGroupInvitation> invitations = gson.fromJson(invitations_object.toString(), new TypeToken<List<MpGroupInvitation>>() {
            }.getType());
            // The invitation list is pushed before the error keys and page are read.
            DBSyncHandler.push(8, invitations);
            responseParams.put("invitations", invitations);
        }

        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("page") && !result.isNull("page") && result.get("page") != null) {
            JSONObject page_object = result.getJSONObject("page");
            Page page = gson.fromJson(page_object.toString(), Page.class);
            // The page bean is stored for the listener only. Together with the invitations, it
            // lets the caller build the next request.
            responseParams.put("page", page);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 获取群成员人数
     *
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void getGroupMemberCount(Object requestFlag, HashMap<String, Object> params) throws JSONException {
        // Default code 701.
        getGroupMemberCount(701, requestFlag, params);
    }

    /**
     * 获取群成员人数
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param params      接口请求参数，按照接口文档的参数封装
     * @throws org.json.JSONException
     */
    public static void getGroupMemberCount(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
        if (NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            // The group whose member count is wanted is named in params.
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.getGroupMemberCount.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject paramJson = new JSONObject(gson.toJson(params));
            getGroupMemberCount(what, requestFlag, vUrl, paramJson);
        } else {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 获取群成员人数-服务端真实地址
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param vUrl        请求地址
     * @param paramJson   参数
     * @throws org.json.JSONException
     */
    public static void getGroupMemberCount(int what, Object requestFlag, String vUrl, JSONObject paramJson) throws JSONException {
        try {
            // The count is not cached, so each call asks the server again.
            JSONObject result = RequestUtils.syncRest(vUrl, paramJson);
            if (result != null) {
                afterRequestgetGroupMemberCount(what, requestFlag, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * 获取群成员人数请求完成后的处理
     *
     * @param what        接送回调EventBus事件类型，用于区分广播消息
     * @param requestFlag 接收回调方法执行对象的获取标识
     * @param result      服务端返回的JSON
     * @throws org.json.JSONException
     */
    private static void afterRequestgetGroupMemberCount(int what, Object requestFlag, JSONObject result) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> responseParams = new HashMap<String, Object>();
        event.response = responseParams;
        if (result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null) {
            responseParams.put("errCode", result.getString("errCode"));
        }

        if (result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null) {
            responseParams.put("errMsg", result.getString("errMsg"));
        }

        if (result.has("memberCount") && !result.isNull("memberCount") && result.get("memberCount") != null) {
            // memberCount is boxed to Long, so a reply value of 12 is stored as 12L. A non-numeric
            // value throws JSONException and sends the call down the error path instead.
            responseParams.put("memberCount", result.getLong("memberCount"));
        }
        EventBus.getDefault().post(event);
    }

}
