package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpMsgPatters;
import com.dorlaria.beans.gen.MpMsgTimer;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.msgtype.AbstractMsgChatItem;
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
 * Message service requests. Each call posts a RequestCompleteEvent or a
 * RequestErrorEvent on the EventBus; the overloads without an event id use a
 * fixed default id per request.
 */
public class MsgRequest {

    /**
     * Sends new push channel data from map to msg.push.updatePushChannelId. The response map can
     * hold errCode and errMsg.
     */
    public static void updatePushChannelId(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        // The network check runs before any URL or JSON work, so with no connection nothing is
        // serialized or sent. Subscribers receive a RequestErrorEvent carrying a NoConnectionError
        // and the fixed text "no network!". That event is built here and does not go through
        // handleException4Request, so it is told apart by its exception type.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        // The service name is appended straight to UrlConstants.MP_HOST with no separator, so
        // MP_HOST must already end with whatever the server path needs before the name.
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.push.updatePushChannelId.biz.ext";
        // Date values in the map are written as text in the yyyy-MM-dd HH:mm:ss pattern rather
        // than in Gson's default form. The response side parses with the same pattern, so both
        // directions agree.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The map passes through Gson and then org.json because the request body is a JSONObject.
        // A null map serializes to the text "null", which is not an object. The resulting
        // JSONException reaches the caller from here, before any request is sent and outside the
        // catch in the four-argument overload.
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        updatePushChannelId(what, requestFlag, vUrl, jsonObject);
    }

    /**
     * Overload without an event id. Subscribers that tell requests apart by what must use this
     * same default, so changing the number here means changing them too.
     */
    public static void updatePushChannelId(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 48;
        updatePushChannelId(what, requestFlag, map);
    }

    /**
     * Runs the request on the calling thread and returns only after RequestUtils.syncRest and the
     * response handling have both finished. Everything inside the try is caught as Exception, so a
     * response field of the wrong type, or a date Gson cannot parse, goes to
     * handleException4Request instead of reaching the caller. The same shape holds for every
     * four-argument overload in this class.
     */
    public static void updatePushChannelId(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            // A null result posts neither a RequestCompleteEvent nor a RequestErrorEvent from this
            // method. A subscriber waiting on this what and requestFlag gets nothing for that
            // call.
            if (json != null) {
                afterRequestupdatePushChannelId(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The third argument is null at every call site in this class. what and requestFlag
            // are passed on so the failure can be matched to its request exactly as a completion
            // would be.
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for updatePushChannelId. Only errCode and errMsg are copied,
     * each as a String.
     */
    private static void afterRequestupdatePushChannelId(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The map is attached to the event before it is filled, and the event is posted only after
        // every field below has been read. If a getter throws partway through, the caller reports
        // the exception and no completion event is posted for this response.
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        // A key that is missing or holds JSON null is left out of the map rather than stored as
        // null, so subscribers must treat an absent key as no value. isNull covers both cases.
        // Once it has passed, get returns a non-null value, so the inner check always holds.
        if (json.has("errCode") && !json.isNull("errCode")) {
            // getString coerces non-string values to text. A numeric errCode of 0 is stored as the
            // String "0", so subscribers compare strings, not numbers.
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        // The event is posted on whatever thread ran the request. When each subscriber receives it
        // depends on that subscriber's EventBus thread mode.
        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Queries unread messages through msg.query.queryUnreadMsg. Unlike the PC and mobile variants,
     * this response queues nothing for the database.
     */
    public static void queryUnreadMsg(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.query.queryUnreadMsg.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        queryUnreadMsg(what, requestFlag, vUrl, jsonObject);
    }

    public static void queryUnreadMsg(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 82;
        queryUnreadMsg(what, requestFlag, map);
    }

    public static void queryUnreadMsg(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestqueryUnreadMsg(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for queryUnreadMsg. msg becomes a list of AbstractMsgChatItem
     * and userInfo a list of MpUserBaseIinfo.
     */
    private static void afterRequestqueryUnreadMsg(int what, Object requestFlag, JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        // msg must be a JSON array for this request. Any other type makes getJSONArray throw, the
        // caller reports the failure, and no completion event is posted.
        if (json.has("msg") && !json.isNull("msg")) {
            if (json.get("msg") != null) {
                JSONArray jsonArray = json.getJSONArray("msg");
                // The anonymous TypeToken subclass keeps the element type at run time. With a
                // plain List class, Gson would fill the list with generic maps instead of the
                // element beans. Every list read in this class relies on this.
                List<AbstractMsgChatItem> msgList = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<AbstractMsgChatItem>>() {
                        }.getType());
                map.put("msg", msgList);
            }
        }
        // userInfo must be a JSON array; it is stored as a list of MpUserBaseIinfo under the same
        // key.
        if (json.has("userInfo") && !json.isNull("userInfo")) {
            if (json.get("userInfo") != null) {
                JSONArray jsonArray = json.getJSONArray("userInfo");
                List<MpUserBaseIinfo> userInfoList = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpUserBaseIinfo>>() {
                        }.getType());
                map.put("userInfo", userInfoList);
            }
        }
        if (json.has("page") && !json.isNull("page")) {
            if (json.get("page") != null) {
                JSONObject jsonObject = json.getJSONObject("page");
                Page page = gson.fromJson(jsonObject.toString(), Page.class);
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Revokes a message through chat.chat.revokeMessage. The response can carry errCode, errMsg, a
     * raw msg, and one history object per message kind.
     */
    public static void revokeMessage(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.revokeMessage.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        revokeMessage(what, requestFlag, vUrl, jsonObject);
    }

    public static void revokeMessage(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 322;
        revokeMessage(what, requestFlag, map);
    }

    public static void revokeMessage(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestrevokeMessage(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for revokeMessage. Keys are copied in order: errCode, errMsg,
     * msg, then the four history beans.
     */
    private static void afterRequestrevokeMessage(int what, Object requestFlag, JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        // msg is stored as whatever org.json produced: a String, Number, Boolean, JSONObject or
        // JSONArray. Nothing is converted, so a subscriber has to check the type before casting.
        if (json.has("msg") && !json.isNull("msg")) {
            if (json.get("msg") != null)
                map.put("msg", json.get("msg"));
        }

        // Each history key is read as one object, not a list, and its bean class follows the key:
        // MpMsgHis for singleMsg, MpGroupMsgHis for groupMsg, MpCircleMsgHis for circleMsg,
        // MpSvrMsgHis for svrMsg. Unlike the send calls, this response queues nothing for the
        // database.
        if (json.has("singleMsg") && !json.isNull("singleMsg")) {
            if (json.get("singleMsg") != null) {
                JSONObject jsonObject = json.getJSONObject("singleMsg");
                // Date fields of the bean are parsed with the yyyy-MM-dd HH:mm:ss pattern. Text in
                // another form makes Gson throw, and the caller then treats the whole response as
                // a failed request.
                MpMsgHis mpMsgHis = gson.fromJson(jsonObject.toString(), MpMsgHis.class);
                map.put("singleMsg", mpMsgHis);
            }
        }
        if (json.has("groupMsg") && !json.isNull("groupMsg")) {
            if (json.get("groupMsg") != null) {
                JSONObject jsonObject = json.getJSONObject("groupMsg");
                MpGroupMsgHis mpGroupMsgHis = gson.fromJson(jsonObject.toString(), MpGroupMsgHis.class);
                map.put("groupMsg", mpGroupMsgHis);
            }
        }
        if (json.has("circleMsg") && !json.isNull("circleMsg")) {
            if (json.get("circleMsg") != null) {
                JSONObject jsonObject = json.getJSONObject("circleMsg");
                MpCircleMsgHis mpCircleMsgHis = gson.fromJson(jsonObject.toString(), MpCircleMsgHis.class);
                map.put("circleMsg", mpCircleMsgHis);
            }
        }
        if (json.has("svrMsg") && !json.isNull("svrMsg")) {
            if (json.get("svrMsg") != null) {
                JSONObject jsonObject = json.getJSONObject("svrMsg");
                MpSvrMsgHis mpSvrMsgHis = gson.fromJson(jsonObject.toString(), MpSvrMsgHis.class);
                map.put("svrMsg", mpSvrMsgHis);
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Requests an SMS validate code through msg.sms.sendSmsValidateCode. The response may return
     * the code itself.
     */
    public static void sendSmsValidateCode(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.sms.sendSmsValidateCode.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        sendSmsValidateCode(what, requestFlag, vUrl, jsonObject);
    }

    public static void sendSmsValidateCode(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 325;
        sendSmsValidateCode(what, requestFlag, map);
    }

    public static void sendSmsValidateCode(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestsendSmsValidateCode(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for sendSmsValidateCode. validateCode, errCode and errMsg are
     * all copied as Strings.
     */
    private static void afterRequestsendSmsValidateCode(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        // validateCode is kept as text. A JSON number such as 1234 becomes "1234". A quoted code
        // keeps any leading zeros; a bare JSON number cannot have them.
        if (json.has("validateCode") && !json.isNull("validateCode")) {
            if (json.get("validateCode") != null)
                map.put("validateCode", json.getString("validateCode"));
        }

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Deletes a message timer through chat.schedule.deleteMsgTimer. The response carries only
     * errCode and errMsg.
     */
    public static void deleteMsgTimer(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.schedule.deleteMsgTimer.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        deleteMsgTimer(what, requestFlag, vUrl, jsonObject);
    }

    public static void deleteMsgTimer(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 332;
        deleteMsgTimer(what, requestFlag, map);
    }

    public static void deleteMsgTimer(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestdeleteMsgTimer(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for deleteMsgTimer. Nothing is removed from the local database
     * here.
     */
    private static void afterRequestdeleteMsgTimer(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Starts a message timer through chat.schedule.startMsgTimer. Default what is 334, next to
     * stopMsgTimer's 335 and updateMsgTimer's 336.
     */
    public static void startMsgTimer(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.schedule.startMsgTimer.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        startMsgTimer(what, requestFlag, vUrl, jsonObject);
    }

    public static void startMsgTimer(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 334;
        startMsgTimer(what, requestFlag, map);
    }

    public static void startMsgTimer(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequeststartMsgTimer(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for startMsgTimer. Only errCode and errMsg are copied.
     */
    private static void afterRequeststartMsgTimer(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Forwards through chat.chat.fowardMsg with default what 337. forwardMsg below is a separate
     * service under msg.svr with default 421, so the spelling picks the endpoint.
     */
    public static void fowardMsg(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.fowardMsg.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        fowardMsg(what, requestFlag, vUrl, jsonObject);
    }

    public static void fowardMsg(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 337;
        fowardMsg(what, requestFlag, map);
    }

    public static void fowardMsg(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestfowardMsg(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for fowardMsg. Only errCode and errMsg are copied.
     */
    private static void afterRequestfowardMsg(int what, Object requestFlag, JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Sends a group chat through msg.smartpush.sendGroupChat. Default what is 407, not
     * sendGroupChat's 74, so subscribers can tell the two paths apart.
     */
    public static void sendGroupChatSmart(int what, Object requestFlag, HashMap<String, Object> map)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.smartpush.sendGroupChat.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        sendGroupChatSmart(what, requestFlag, vUrl, jsonObject);
    }

    public static void sendGroupChatSmart(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 407;
        sendGroupChatSmart(what, requestFlag, map);
    }

    public static void sendGroupChatSmart(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestsendGroupChatSmart(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for sendGroupChatSmart. msg is read as one MpGroupMsgHis object
     * and must be a JSON object.
     */
    private static void afterRequestsendGroupChatSmart(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("msg") && !json.isNull("msg")) {
            if (json.get("msg") != null) {
                JSONObject jsonObject = json.getJSONObject("msg");
                MpGroupMsgHis mpGroupMsgHis = gson.fromJson(jsonObject.toString(), MpGroupMsgHis.class);
                // The returned message is queued with DBSyncHandler before it goes into the map
                // and before the event is posted. The queue and the map hold the same object
                // reference.
                DBSyncHandler.push(8, mpGroupMsgHis);
                map.put("msg", mpGroupMsgHis);
            }
        }

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Sets a read flag through msg.svr.setReadFlag. The response carries only errCode and errMsg.
     */
    public static void setReadFlag(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.svr.setReadFlag.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        setReadFlag(what, requestFlag, vUrl, jsonObject);
    }

    public static void setReadFlag(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 411;
        setReadFlag(what, requestFlag, map);
    }

    public static void setReadFlag(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestsetReadFlag(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for setReadFlag. No local state is touched.
     */
    private static void afterRequestsetReadFlag(int what, Object requestFlag, JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Sends a one-to-one chat through chat.chat.sendSingleChat with default what 73.
     * sendSingleChatSmart uses the smartpush service and 408.
     */
    public static void sendSingleChat(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.sendSingleChat.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        sendSingleChat(what, requestFlag, vUrl, jsonObject);
    }

    public static void sendSingleChat(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 73;
        sendSingleChat(what, requestFlag, map);
    }

    public static void sendSingleChat(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestsendSingleChat(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for sendSingleChat. msg is parsed as one MpMsgHis.
     */
    private static void afterRequestsendSingleChat(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("msg") && !json.isNull("msg")) {
            if (json.get("msg") != null) {
                JSONObject jsonObject = json.getJSONObject("msg");
                MpMsgHis mpMsgHis = gson.fromJson(jsonObject.toString(), MpMsgHis.class);
                // The message is queued before the map is filled and the event is posted, so the
                // queue has it first.
                DBSyncHandler.push(8, mpMsgHis);
                map.put("msg", mpMsgHis);
            }
        }

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Stops a message timer through chat.schedule.stopMsgTimer. The response carries only errCode
     * and errMsg.
     */
    public static void stopMsgTimer(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.schedule.stopMsgTimer.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        stopMsgTimer(what, requestFlag, vUrl, jsonObject);
    }

    public static void stopMsgTimer(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 335;
        stopMsgTimer(what, requestFlag, map);
    }

    public static void stopMsgTimer(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequeststopMsgTimer(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for stopMsgTimer. No local timer state is changed here.
     */
    private static void afterRequeststopMsgTimer(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Updates a message timer through chat.schedule.updateMsgTimer. The response may include the
     * updated timer.
     */
    public static void updateMsgTimer(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.schedule.updateMsgTimer.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        updateMsgTimer(what, requestFlag, vUrl, jsonObject);
    }

    public static void updateMsgTimer(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 336;
        updateMsgTimer(what, requestFlag, map);
    }

    public static void updateMsgTimer(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestupdateMsgTimer(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for updateMsgTimer. timer stays a raw org.json value, unlike
     * createMsgTimer, which parses an MpMsgTimer.
     */
    private static void afterRequestupdateMsgTimer(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        // The raw JSON value is queued and returned as is, without conversion to a bean.
        if (json.has("timer") && !json.isNull("timer")) {
            if (json.get("timer") != null) {
                Object timer = json.get("timer");
                BaseApp.getInstance().getDbHandlerQueue().push(8, timer);
                // get returns the instance org.json stored for the key, so the second lookup gives
                // the same object that was just queued. The queue and the map hold one value.
                map.put("timer", json.get("timer"));
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Lists users who have not read a message, through msg.svr.queryUnreadMsgUsers. The response
     * is paged.
     */
    public static void queryUnreadMsgUsers(int what, Object requestFlag, HashMap<String, Object> map)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.svr.queryUnreadMsgUsers.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        queryUnreadMsgUsers(what, requestFlag, vUrl, jsonObject);
    }

    public static void queryUnreadMsgUsers(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 410;
        queryUnreadMsgUsers(what, requestFlag, map);
    }

    public static void queryUnreadMsgUsers(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestqueryUnreadMsgUsers(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for queryUnreadMsgUsers. page becomes a Page and users a list of
     * MpUsers. errCode and errMsg are not copied.
     */
    private static void afterRequestqueryUnreadMsgUsers(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        // page must be a JSON object. It is parsed with the same Gson, so its date fields follow
        // the same pattern.
        if (json.has("page") && !json.isNull("page")) {
            if (json.get("page") != null) {
                JSONObject jsonObject = json.getJSONObject("page");
                Page page = gson.fromJson(jsonObject.toString(), Page.class);
                map.put("page", page);
            }
        }

        if (json.has("users") && !json.isNull("users")) {
            if (json.get("users") != null) {
                JSONArray jsonArray = json.getJSONArray("users");
                List<MpUsers> userList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpUsers>>() {
                }.getType());
                map.put("users", userList);
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Forwards through msg.svr.forwardMsg with default what 421. This is a different endpoint from
     * fowardMsg.
     */
    public static void forwardMsg(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.svr.forwardMsg.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        forwardMsg(what, requestFlag, vUrl, jsonObject);
    }

    public static void forwardMsg(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 421;
        forwardMsg(what, requestFlag, map);
    }

    public static void forwardMsg(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestforwardMsg(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for forwardMsg. Only errCode and errMsg are copied.
     */
    private static void afterRequestforwardMsg(int what, Object requestFlag, JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Pulls unread single messages through chat.chat.syncUnReadMessage. The result is meant for
     * the local database.
     */
    public static void syncUnReadMessage(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.syncUnReadMessage.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        syncUnReadMessage(what, requestFlag, vUrl, jsonObject);
    }

    public static void syncUnReadMessage(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 49;
        syncUnReadMessage(what, requestFlag, map);
    }

    public static void syncUnReadMessage(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestsyncUnReadMessage(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for syncUnReadMessage. msgs must be a JSON array of MpMsgHis.
     */
    private static void afterRequestsyncUnReadMessage(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        // The messages go only to DBSyncHandler, as a single list in one push. The posted map
        // stays empty, so a subscriber learns only that the call completed.
        if (json.has("msgs") && !json.isNull("msgs")) {
            if (json.get("msgs") != null) {
                JSONArray jsonArray = json.getJSONArray("msgs");
                List<MpMsgHis> msgList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpMsgHis>>() {
                }.getType());
                // One push carries the whole list rather than one message at a time.
                DBSyncHandler.push(8, msgList);
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Sends a group chat through chat.chat.sendGroupChat with default what 74.
     */
    public static void sendGroupChat(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.sendGroupChat.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        sendGroupChat(what, requestFlag, vUrl, jsonObject);
    }

    public static void sendGroupChat(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 74;
        sendGroupChat(what, requestFlag, map);
    }

    public static void sendGroupChat(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestsendGroupChat(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for sendGroupChat. msg is one MpGroupMsgHis, queued before it
     * goes into the map.
     */
    private static void afterRequestsendGroupChat(int what, Object requestFlag, JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("msg") && !json.isNull("msg")) {
            if (json.get("msg") != null) {
                JSONObject jsonObject = json.getJSONObject("msg");
                MpGroupMsgHis mpGroupMsgHis = gson.fromJson(jsonObject.toString(), MpGroupMsgHis.class);
                DBSyncHandler.push(8, mpGroupMsgHis);
                map.put("msg", mpGroupMsgHis);
            }
        }

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Queries unread messages for the PC side through msg.query.queryPCUnreadMsg. The response can
     * carry several lists, a page and a hasMore flag.
     */
    public static void queryPCUnreadMsg(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.query.queryPCUnreadMsg.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        queryPCUnreadMsg(what, requestFlag, vUrl, jsonObject);
    }

    public static void queryPCUnreadMsg(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 151;
        queryPCUnreadMsg(what, requestFlag, map);
    }

    public static void queryPCUnreadMsg(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestqueryPCUnreadMsg(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for queryPCUnreadMsg. Every list is queued with DBSyncHandler
     * and also put in the map under its own key.
     */
    private static void afterRequestqueryPCUnreadMsg(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        // Each list is queued with DBSyncHandler in this order: singleMsg, groupMsg, svrMsg,
        // circleMsg, userInfo, then files. If a later getter throws, the lists already queued stay
        // queued even though no completion event is posted.
        if (json.has("singleMsg") && !json.isNull("singleMsg")) {
            if (json.get("singleMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("singleMsg");
                List<MpMsgHis> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpMsgHis>>() {
                }.getType());
                DBSyncHandler.push(8, list);
                map.put("singleMsg", list);
            }
        }
        if (json.has("groupMsg") && !json.isNull("groupMsg")) {
            if (json.get("groupMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("groupMsg");
                List<MpGroupMsgHis> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpGroupMsgHis>>() {
                }.getType());
                DBSyncHandler.push(8, list);
                map.put("groupMsg", list);
            }
        }
        if (json.has("svrMsg") && !json.isNull("svrMsg")) {
            if (json.get("svrMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("svrMsg");
                List<MpSvrMsgHis> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpSvrMsgHis>>() {
                }.getType());
                DBSyncHandler.push(8, list);
                map.put("svrMsg", list);
            }
        }
        if (json.has("circleMsg") && !json.isNull("circleMsg")) {
            if (json.get("circleMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("circleMsg");
                List<MpCircleMsgHis> list = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpCircleMsgHis>>() {
                        }.getType());
                DBSyncHandler.push(8, list);
                map.put("circleMsg", list);
            }
        }
        if (json.has("userInfo") && !json.isNull("userInfo")) {
            if (json.get("userInfo") != null) {
                JSONArray jsonArray = json.getJSONArray("userInfo");
                List<MpUserBaseIinfo> list = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpUserBaseIinfo>>() {
                        }.getType());
                DBSyncHandler.push(8, list);
                map.put("userInfo", list);
            }
        }
        if (json.has("page") && !json.isNull("page")) {
            if (json.get("page") != null) {
                JSONObject jsonObject = json.getJSONObject("page");
                Page page = gson.fromJson(jsonObject.toString(), Page.class);
                map.put("page", page);
            }
        }
        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null) {
            }
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null) {
            }
        }

        // files must be a JSON array of MpPhysicalFiles. Here the list is both queued and put in
        // the map.
        if (json.has("files") && !json.isNull("files")) {
            if (json.get("files") != null) {
                JSONArray jsonArray = json.getJSONArray("files");
                List<MpPhysicalFiles> list = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpPhysicalFiles>>() {
                        }.getType());
                DBSyncHandler.push(8, list);
                map.put("files", list);
            }
        }

        // hasMore is kept as text, so a JSON true arrives as the String "true". Subscribers
        // compare it with that string, not with a Boolean.
        if (json.has("hasMore") && !json.isNull("hasMore")) {
            if (json.get("hasMore") != null) {
                map.put("hasMore", json.getString("hasMore"));
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Sends a validate code to an account through msg.sms.sendValidateCodeToAccount.
     */
    public static void sendValidateCodeToAccount(int what, Object requestFlag, HashMap<String, Object> map)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.sms.sendValidateCodeToAccount.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        sendValidateCodeToAccount(what, requestFlag, vUrl, jsonObject);
    }

    public static void sendValidateCodeToAccount(Object requestFlag, HashMap<String, Object> map)
            throws JSONException {
        int what = 326;
        sendValidateCodeToAccount(what, requestFlag, map);
    }

    public static void sendValidateCodeToAccount(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestsendValidateCodeToAccount(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for sendValidateCodeToAccount. errCode, errMsg and validateCode
     * are copied as Strings.
     */
    private static void afterRequestsendValidateCodeToAccount(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        // Read after errCode and errMsg. When present, it is copied as text in the same way as in
        // sendSmsValidateCode.
        if (json.has("validateCode") && !json.isNull("validateCode")) {
            if (json.get("validateCode") != null) {
                map.put("validateCode", json.getString("validateCode"));
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Sends a one-to-one chat through msg.smartpush.sendSingleChat with default what 408.
     */
    public static void sendSingleChatSmart(int what, Object requestFlag, HashMap<String, Object> map)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.smartpush.sendSingleChat.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        sendSingleChatSmart(what, requestFlag, vUrl, jsonObject);
    }

    public static void sendSingleChatSmart(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 408;
        sendSingleChatSmart(what, requestFlag, map);
    }

    public static void sendSingleChatSmart(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestsendSingleChatSmart(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for sendSingleChatSmart. msg is one MpMsgHis, queued before it
     * goes into the map.
     */
    private static void afterRequestsendSingleChatSmart(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("msg") && !json.isNull("msg")) {
            if (json.get("msg") != null) {
                JSONObject jsonObject = json.getJSONObject("msg");
                MpMsgHis mpMsgHis = gson.fromJson(jsonObject.toString(), MpMsgHis.class);
                DBSyncHandler.push(8, mpMsgHis);
                map.put("msg", mpMsgHis);
            }
        }

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Lists users who have read a message, through msg.svr.queryReadedMsgUsers. The response is
     * paged like queryUnreadMsgUsers.
     */
    public static void queryReadedMsgUsers(int what, Object requestFlag, HashMap<String, Object> map)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.svr.queryReadedMsgUsers.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        queryReadedMsgUsers(what, requestFlag, vUrl, jsonObject);
    }

    public static void queryReadedMsgUsers(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 409;
        queryReadedMsgUsers(what, requestFlag, map);
    }

    public static void queryReadedMsgUsers(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestqueryReadedMsgUsers(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for queryReadedMsgUsers. users comes first as MpUsers, then
     * page. Nothing is queued for the database.
     */
    private static void afterRequestqueryReadedMsgUsers(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("users") && !json.isNull("users")) {
            if (json.get("users") != null) {
                JSONArray jsonArray = json.getJSONArray("users");
                List<MpUsers> userList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpUsers>>() {
                }.getType());
                map.put("users", userList);
            }
        }

        if (json.has("page") && !json.isNull("page")) {
            if (json.get("page") != null) {
                JSONObject jsonObject = json.getJSONObject("page");
                Page page = gson.fromJson(jsonObject.toString(), Page.class);
                map.put("page", page);
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Adds a patter through chat.chat.addPatter. The response can return the stored MpMsgPatters.
     */
    public static void addPatter(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.addPatter.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        addPatter(what, requestFlag, vUrl, jsonObject);
    }

    public static void addPatter(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 341;
        addPatter(what, requestFlag, map);
    }

    public static void addPatter(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestaddPatter(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for addPatter. patter must be a JSON object.
     */
    private static void afterRequestaddPatter(int what, Object requestFlag, JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        if (json.has("patter") && !json.isNull("patter")) {
            if (json.get("patter") != null) {
                JSONObject jsonObject = json.getJSONObject("patter");
                MpMsgPatters mpMsgPatters = gson.fromJson(jsonObject.toString(), MpMsgPatters.class);
                // Like createMsgTimer, the new patter goes to BaseApp's DbHandlerQueue before it
                // is put in the map and the event is posted.
                BaseApp.getInstance().getDbHandlerQueue().push(8, mpMsgPatters);
                map.put("patter", mpMsgPatters);
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Deletes a pattern through chat.chat.deletePattern. The response carries only errCode and
     * errMsg.
     */
    public static void deletePattern(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.deletePattern.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        deletePattern(what, requestFlag, vUrl, jsonObject);
    }

    public static void deletePattern(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 342;
        deletePattern(what, requestFlag, map);
    }

    public static void deletePattern(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestdeletePattern(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for deletePattern. Nothing is removed from local storage here.
     */
    private static void afterRequestdeletePattern(int what, Object requestFlag, JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Queries message timers through chat.schedule.queryMsgTimer. The response carries timers, a
     * page and lastSyncTime.
     */
    public static void queryMsgTimer(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.schedule.queryMsgTimer.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        queryMsgTimer(what, requestFlag, vUrl, jsonObject);
    }

    public static void queryMsgTimer(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 333;
        queryMsgTimer(what, requestFlag, map);
    }

    public static void queryMsgTimer(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestqueryMsgTimer(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for queryMsgTimer. The timers list is queued with DBSyncHandler
     * and also put in the map.
     */
    private static void afterRequestqueryMsgTimer(int what, Object requestFlag, JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("timers") && !json.isNull("timers")) {
            if (json.get("timers") != null) {
                JSONArray jsonArray = json.getJSONArray("timers");
                List<MpMsgTimer> timerList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpMsgTimer>>() {
                }.getType());
                DBSyncHandler.push(8, timerList);
                map.put("timers", timerList);
            }
        }

        if (json.has("page") && !json.isNull("page")) {
            if (json.get("page") != null) {
                JSONObject jsonObject = json.getJSONObject("page");
                Page page = gson.fromJson(jsonObject.toString(), Page.class);
                map.put("page", page);
            }
        }

        if (json.has("lastSyncTime") && !json.isNull("lastSyncTime")) {
            if (json.get("lastSyncTime") != null) {
                // getLong coerces numeric text and truncates fractions: "1500" becomes 1500 and
                // 1.9 becomes 1. Text that is not a number throws, and the caller reports the
                // failure.
                Long lastSyncTime = json.getLong("lastSyncTime");
                map.put("lastSyncTime", lastSyncTime);
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Publishes to the work circle through chat.chat.workcirclePublish with default what 75.
     */
    public static void workcirclePublish(int what, Object requestFlag, HashMap<String, Object> map)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.workcirclePublish.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        workcirclePublish(what, requestFlag, vUrl, jsonObject);
    }

    public static void workcirclePublish(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 75;
        workcirclePublish(what, requestFlag, map);
    }

    public static void workcirclePublish(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestworkcirclePublish(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for workcirclePublish. msg is one MpCircleMsgHis, queued before
     * it goes into the map.
     */
    private static void afterRequestworkcirclePublish(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;
        if (json.has("msg") && !json.isNull("msg")) {
            if (json.get("msg") != null) {
                JSONObject jsonObject = json.getJSONObject("msg");
                MpCircleMsgHis mpCircleMsgHis = gson.fromJson(jsonObject.toString(), MpCircleMsgHis.class);
                DBSyncHandler.push(8, mpCircleMsgHis);
                map.put("msg", mpCircleMsgHis);
            }
        }

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Queries unread messages for mobile through msg.query.queryMobileUnreadMsg with default what
     * 81. queryMobileUnReadMessage below uses the smartpush service and 406.
     */
    public static void queryMobileUnreadMsg(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.query.queryMobileUnreadMsg.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        queryMobileUnreadMsg(what, requestFlag, vUrl, jsonObject);
    }

    public static void queryMobileUnreadMsg(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 81;
        queryMobileUnreadMsg(what, requestFlag, map);
    }

    public static void queryMobileUnreadMsg(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestqueryMobileUnreadMsg(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for queryMobileUnreadMsg. Lists are queued and mapped; errCode,
     * errMsg and hasMore are copied as Strings.
     */
    private static void afterRequestqueryMobileUnreadMsg(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        // The order here differs from queryPCUnreadMsg: groupMsg, svrMsg, circleMsg, singleMsg,
        // userInfo, then files. A failure partway through leaves the earlier lists queued.
        if (json.has("groupMsg") && !json.isNull("groupMsg")) {
            if (json.get("groupMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("groupMsg");
                List<MpGroupMsgHis> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpGroupMsgHis>>() {
                }.getType());
                DBSyncHandler.push(8, list);
                map.put("groupMsg", list);
            }
        }
        if (json.has("svrMsg") && !json.isNull("svrMsg")) {
            if (json.get("svrMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("svrMsg");
                List<MpSvrMsgHis> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpSvrMsgHis>>() {
                }.getType());
                DBSyncHandler.push(8, list);
                map.put("svrMsg", list);
            }
        }
        if (json.has("circleMsg") && !json.isNull("circleMsg")) {
            if (json.get("circleMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("circleMsg");
                List<MpCircleMsgHis> list = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpCircleMsgHis>>() {
                        }.getType());
                DBSyncHandler.push(8, list);
                map.put("circleMsg", list);
            }
        }
        if (json.has("singleMsg") && !json.isNull("singleMsg")) {
            if (json.get("singleMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("singleMsg");
                List<MpMsgHis> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpMsgHis>>() {
                }.getType());
                DBSyncHandler.push(8, list);
                map.put("singleMsg", list);
            }
        }
        if (json.has("userInfo") && !json.isNull("userInfo")) {
            if (json.get("userInfo") != null) {
                JSONArray jsonArray = json.getJSONArray("userInfo");
                List<MpUserBaseIinfo> list = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpUserBaseIinfo>>() {
                        }.getType());
                DBSyncHandler.push(8, list);
                map.put("userInfo", list);
            }
        }
        if (json.has("page") && !json.isNull("page")) {
            if (json.get("page") != null) {
                JSONObject jsonObject = json.getJSONObject("page");
                Page page = gson.fromJson(jsonObject.toString(), Page.class);
                map.put("page", page);
            }
        }
        // The files list goes only to DBSyncHandler. This request's map carries no files entry.
        if (json.has("files") && !json.isNull("files")) {
            if (json.get("files") != null) {
                JSONArray jsonArray = json.getJSONArray("files");
                List<MpPhysicalFiles> list = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpPhysicalFiles>>() {
                        }.getType());
                DBSyncHandler.push(8, list);
            }
        }
        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        if (json.has("hasMore") && !json.isNull("hasMore")) {
            if (json.get("hasMore") != null) {
                map.put("hasMore", json.getString("hasMore"));
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Creates a message timer through chat.schedule.createMsgTimer with default what 331.
     */
    public static void createMsgTimer(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.schedule.createMsgTimer.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        createMsgTimer(what, requestFlag, vUrl, jsonObject);
    }

    public static void createMsgTimer(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 331;
        createMsgTimer(what, requestFlag, map);
    }

    public static void createMsgTimer(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestcreateMsgTimer(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for createMsgTimer. timer must be a JSON object and is parsed as
     * MpMsgTimer.
     */
    private static void afterRequestcreateMsgTimer(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("timer") && !json.isNull("timer")) {
            if (json.get("timer") != null) {
                JSONObject jsonObject = json.getJSONObject("timer");
                MpMsgTimer mpMsgTimer = gson.fromJson(jsonObject.toString(), MpMsgTimer.class);
                // The parsed timer is queued before it is put in the map, so the queue already has
                // it when the event is posted. This path pushes to BaseApp's DbHandlerQueue, not
                // to DBSyncHandler.
                BaseApp.getInstance().getDbHandlerQueue().push(8, mpMsgTimer);
                map.put("timer", mpMsgTimer);
            }
        }

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null){
                map.put("errCode", json.getString("errCode"));
            }
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Queries unread messages through msg.smartpush.queryMobileUnReadMessage. Besides the message
     * lists, it can return groups and publicNos.
     */
    public static void queryMobileUnReadMessage(int what, Object requestFlag, HashMap<String, Object> map)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.smartpush.queryMobileUnReadMessage.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        queryMobileUnReadMessage(what, requestFlag, vUrl, jsonObject);
    }

    public static void queryMobileUnReadMessage(Object requestFlag, HashMap<String, Object> map)
            throws JSONException {
        int what = 406;
        queryMobileUnReadMessage(what, requestFlag, map);
    }

    public static void queryMobileUnReadMessage(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestqueryMobileUnReadMessage(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for queryMobileUnReadMessage. Every list except files is both
     * queued and put in the map.
     */
    private static void afterRequestqueryMobileUnReadMessage(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("singleMsg") && !json.isNull("singleMsg")) {
            if (json.get("singleMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("singleMsg");
                List<MpMsgHis> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpMsgHis>>() {
                }.getType());
                DBSyncHandler.push(8, list);
                map.put("singleMsg", list);
            }
        }
        if (json.has("groupMsg") && !json.isNull("groupMsg")) {
            if (json.get("groupMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("groupMsg");
                List<MpGroupMsgHis> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpGroupMsgHis>>() {
                }.getType());
                DBSyncHandler.push(8, list);
                map.put("groupMsg", list);
            }
        }
        if (json.has("svrMsg") && !json.isNull("svrMsg")) {
            if (json.get("svrMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("svrMsg");
                List<MpSvrMsgHis> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpSvrMsgHis>>() {
                }.getType());
                DBSyncHandler.push(8, list);
                map.put("svrMsg", list);
            }
        }
        if (json.has("circleMsg") && !json.isNull("circleMsg")) {
            if (json.get("circleMsg") != null) {
                JSONArray jsonArray = json.getJSONArray("circleMsg");
                List<MpCircleMsgHis> list = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpCircleMsgHis>>() {
                        }.getType());
                DBSyncHandler.push(8, list);
                map.put("circleMsg", list);
            }
        }
        if (json.has("userInfo") && !json.isNull("userInfo")) {
            if (json.get("userInfo") != null) {
                JSONArray jsonArray = json.getJSONArray("userInfo");
                List<MpUserBaseIinfo> list = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpUserBaseIinfo>>() {
                        }.getType());
                DBSyncHandler.push(8, list);
                map.put("userInfo", list);
            }
        }
        if (json.has("page") && !json.isNull("page")) {
            if (json.get("page") != null) {
                JSONObject jsonObject = json.getJSONObject("page");
                Page page = gson.fromJson(jsonObject.toString(), Page.class);
                map.put("page", page);
            }
        }
        // As in queryMobileUnreadMsg, files are queued but not added to the map.
        if (json.has("files") && !json.isNull("files")) {
            if (json.get("files") != null) {
                JSONArray jsonArray = json.getJSONArray("files");
                List<MpPhysicalFiles> list = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MpPhysicalFiles>>() {
                        }.getType());
                DBSyncHandler.push(8, list);
            }
        }
        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null)
                map.put("errCode", json.getString("errCode"));
        }
        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null)
                map.put("errMsg", json.getString("errMsg"));
        }

        if (json.has("hasMore") && !json.isNull("hasMore")) {
            if (json.get("hasMore") != null) {
                map.put("hasMore", json.getString("hasMore"));
            }
        }

        // groups and publicNos are read only by this request. They are queued after hasMore is
        // copied, so a bad hasMore value stops them from being queued.
        if (json.has("groups") && !json.isNull("groups")) {
            if (json.get("groups") != null) {
                JSONArray jsonArray = json.getJSONArray("groups");
                List<MpGroups> groupList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpGroups>>() {
                }.getType());
                DBSyncHandler.push(8, groupList);
                map.put("groups", groupList);
            }
        }

        if (json.has("publicNos") && !json.isNull("publicNos")) {
            if (json.get("publicNos") != null) {
                JSONArray jsonArray = json.getJSONArray("publicNos");
                List<MpAppHisV> svrList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MpAppHisV>>() {
                }.getType());
                DBSyncHandler.push(8, svrList);
                map.put("publicNos", svrList);
            }
        }
        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Counts the receivers of a message through msg.svr.countOfMsgReceiver.
     */
    public static void countOfMsgReceiver(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.svr.countOfMsgReceiver.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        countOfMsgReceiver(what, requestFlag, vUrl, jsonObject);
    }

    public static void countOfMsgReceiver(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 412;
        countOfMsgReceiver(what, requestFlag, map);
    }

    public static void countOfMsgReceiver(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestcountOfMsgReceiver(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Builds the completion event for countOfMsgReceiver. Only receiverCount is copied, as a Long.
     */
    private static void afterRequestcountOfMsgReceiver(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("receiverCount") && !json.isNull("receiverCount")) {
            if (json.get("receiverCount") != null) {
                // receiverCount goes through the same getLong coercion, so "12" and 12 both become
                // the Long 12.
                Long receiverCount = json.getLong("receiverCount");
                map.put("receiverCount", receiverCount);
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Sends a read flag through msg.svr.sendReadMsgFlag with default what 1083.
     */
    public static void sendReadMsgFlag(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.svr.sendReadMsgFlag.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        sendReadMsgFlag(what, requestFlag, vUrl, jsonObject);
    }

    public static void sendReadMsgFlag(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 1083;
        sendReadMsgFlag(what, requestFlag, map);
    }

    public static void sendReadMsgFlag(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestsendReadMsgFlag(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    private static void afterRequestsendReadMsgFlag(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null) {
            }
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null) {
            }
        }

        EventBus.getDefault().post(responseEvent);
    }

    /**
     * Repeals a topic through chat.group.repealTopic. Its default what is 54061.
     */
    public static void repealTopic(int what, Object requestFlag, HashMap<String, Object> map) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            NoConnectionError e = new NoConnectionError();
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.errMsg = "no network!";
            event.exception = e;
            event.requestFlag = requestFlag;
            EventBus.getDefault().post(event);
            return;
        }

        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.group.repealTopic.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = new JSONObject(gson.toJson(map));
        repealTopic(what, requestFlag, vUrl, jsonObject);
    }

    public static void repealTopic(Object requestFlag, HashMap<String, Object> map) throws JSONException {
        int what = 54061;
        repealTopic(what, requestFlag, map);
    }

    public static void repealTopic(final int what, Object requestFlag, String vUrl, JSONObject jsonObject)
            throws JSONException {
        try {
            JSONObject json = RequestUtils.syncRest(vUrl, jsonObject);
            if (json != null) {
                afterRequestrepealTopic(what, requestFlag, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    private static void afterRequestrepealTopic(int what, Object requestFlag, JSONObject json)
            throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent responseEvent = new RequestCompleteEvent();
        responseEvent.what = what;
        responseEvent.requestFlag = requestFlag;

        HashMap<String, Object> map = new HashMap<String, Object>();
        responseEvent.response = map;

        if (json.has("errCode") && !json.isNull("errCode")) {
            if (json.get("errCode") != null) {
            }
        }

        if (json.has("msg") && !json.isNull("msg")) {
            if (json.get("msg") != null) {
            }
        }

        if (json.has("errMsg") && !json.isNull("errMsg")) {
            if (json.get("errMsg") != null) {
            }
        }

        EventBus.getDefault().post(responseEvent);
    }
}
