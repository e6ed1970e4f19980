/*
 * Sends chat messages of four module types to the server and reports each outcome as a
 * MsgCallBackEvent on the default EventBus. It also issues revoke, read-flag and forward requests
 * and handles their replies. A send goes through sendMessage, which refreshes the conversation,
 * pushes the message to DBSyncHandler and calls the sender for its type. Each sender checks its
 * inputs and the network, serializes the message with Gson into a JSON request, and in its
 * callbacks saves the final send state through saveMsgState (which also removes the message from
 * the pending cache) before posting the result. Revoke, read-flag and forward requests go through
 * BaseApp.sendRequest, and their results come back as events that the main-thread subscribers
 * filter by request code, which is why the constructor must register the instance.
 */
package com.dorlaria.chat.util;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.ShareBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息相关请求
 */
public class MsgRequestManager {
    public MsgRequestManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 发消息，发送成功后调起回调事件
     *
     * @param msg      消息对象
     * @param senderId 发送着Id
     * @param eventPN  发送后的回调标记
     */
    public void sendMessage(AbstractMsgHis msg, long senderId, String eventPN) {
        // A null message or empty moduleType returns at once with no state saved and no
        // MsgCallBackEvent posted, so a caller waiting on eventPN gets no result at all.
        if (msg == null || TextUtils.isEmpty(msg.moduleType)) {
            return;
        }
        //更新消息会话最后内容和存在
        if (!msg.moduleType.equals("WORKCIRCLE")) {
            VPIMClient.getInstance().updateConversionDate(msg);
        }
        //过消息体类型判断消息事件类型，并通过接口上传后台保存并推送到客户端
        if (msg.moduleType.equals("SINGLE")) {
            DBSyncHandler.push(8, msg);
            sendSingleMsg((MpMsgHis) msg, senderId, eventPN);
        } else if (msg.moduleType.equals("GROUP")) {
            DBSyncHandler.push(8, msg);
            sendGroupMsg((MpGroupMsgHis) msg, senderId, eventPN);
        } else if (msg.moduleType.equals("PUBLICNO")) {
            DBSyncHandler.push(8, msg);
            // The public account id is taken from the message's own toId, so it must be set before
            // calling; a zero toId makes sendPublicNoMsg report a parameter error.
            sendPublicNoMsg((MpSvrMsgHis) msg, senderId, msg.toId, eventPN);
        } else if (msg.moduleType.equals("WORKCIRCLE")) {
            // Work-circle messages skip the conversation update above and go straight to the push
            // and the upload.
            DBSyncHandler.push(8, msg);
            sendWorkcirclePublishMsg((MpCircleMsgHis) msg, senderId, eventPN);
        }
    }


    /**
     * 发送单聊消息
     *
     * @param msg
     * @param senderId
     */
    public void sendSingleMsg(final MpMsgHis msg, final long senderId, final String eventPN) {
        // A null message or zero sender ends in the else branch. saveMsgState ignores a null
        // message, but a real message with a zero sender is marked ERROR in the database, and "E"
        // is posted in both cases.
        if (msg != null && senderId != 0L) {
            // The network check runs before any JSON is built, so an offline send fails
            // immediately with ERROR and "no network!".
            if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                saveMsgState(msg, "ERROR");
                notifyMsgCallBack("E", eventPN, "no network!", msg);
                return;
            }
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.smartpush.sendSingleChat.biz.ext";
            // The same date pattern is used to serialize the request and to parse the reply, so
            // date fields travel in both directions as "yyyy-MM-dd HH:mm:ss" text.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject data = new JSONObject();
            try {
                // Gson turns the message into a JSON string, which is parsed again into a
                // JSONObject so that it nests under "msg" as an object rather than as a quoted
                // string. A JSONException while building is turned by the outer catch into an
                // ERROR state and an "E" callback.
                data.put("msg", new JSONObject(gson.toJson(msg)));
                data.put("userId", senderId);
                data.put("clientType", "MOBILE");
                // After the request has been issued, the result of this send is reported only from
                // one of the two listeners passed here.
                com.dorlaria.request.RequestUtils.rest(vUrl, data, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success requires a non-null "msg" object in the reply, which is taken as
                        // the server's copy of the message. A reply without it counts as a
                        // failure, and the reply's full text becomes the error message.
                        if (response.has("msg") && !response.isNull("msg")) {
                            try {
                                if (response.get("msg") != null) {
                                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                    JSONObject js = response.getJSONObject("msg");
                                    // From here on the server copy replaces the local object: it
                                    // is marked read, saved as NORMAL and carried in the "S"
                                    // callback. saveMsgState removes the pending entry by this
                                    // copy's clientId, so the reply has to echo the clientId for
                                    // the local pending entry to be cleared.
                                    MpMsgHis mpMsgHis = gson.fromJson(js.toString(), MpMsgHis.class);
                                    if (mpMsgHis != null) {
                                        mpMsgHis.isRead = "Y";
                                    }
                                    saveMsgState(mpMsgHis, "NORMAL");
                                    notifyMsgCallBack("S", eventPN, "", mpMsgHis);
                                } else {
                                    saveMsgState(msg, "ERROR");
                                    notifyMsgCallBack("E", eventPN, response != null ? response.toString() : "", msg);
                                }
                            } catch (Exception e) {
                                saveMsgState(msg, "ERROR");
                                notifyMsgCallBack("E", eventPN, e != null ? e.getLocalizedMessage() : "", msg);
                            }
                        } else {
                            saveMsgState(msg, "ERROR");
                            notifyMsgCallBack("E", eventPN, response != null ? response.toString() : "", msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors pass the VolleyError message, which can be null, into
                        // the callback as the error text.
                        saveMsgState(msg, "ERROR");
                        notifyMsgCallBack("E", eventPN, error != null ? error.getMessage() : "", msg);
                    }
                });
            } catch (Exception e) {
                // Reached when building or issuing the request throws synchronously; the original
                // message is then marked ERROR here.
                e.printStackTrace();
                saveMsgState(msg, "ERROR");
                notifyMsgCallBack("E", eventPN, e != null ? e.getLocalizedMessage() : "", msg);
            }
        } else {
            saveMsgState(msg, "ERROR");
            notifyMsgCallBack("E", eventPN, "sendSingleMsg : the  params is error", msg);
        }
    }

    /**
     * 发送讨论组消息
     *
     * @param msg
     * @param senderId
     */
    public void sendGroupMsg(final MpGroupMsgHis msg, final long senderId, final String eventPN) {
        // Same contract as sendSingleMsg: a null message or zero sender saves ERROR and posts "E"
        // with "the params is error".
        if (msg != null && senderId != 0L) {
            if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                saveMsgState(msg, "ERROR");
                notifyMsgCallBack("E", eventPN, "no network!", msg);
                return;
            }
            // Membership is checked against the local group record before any request. The group
            // must exist and have status "A", compared case-insensitively; otherwise the send
            // fails as "is not member" without contacting the server. For example, a status of "a"
            // passes, while null or "D" fails.
            MpGroups mpGroup = DbOperationUtils.getGroupsByGroupId(msg.groupId);
            if (mpGroup == null || StringUtils.isNullOrEmpty(mpGroup.groupStatus) || !mpGroup.groupStatus.equalsIgnoreCase("A")) {
                saveMsgState(msg, "ERROR");
                notifyMsgCallBack("E", eventPN, "is not member", msg);
                return;
            }
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.msg.smartpush.sendGroupChat.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject data = new JSONObject();
            try {
                data.put("msg", new JSONObject(gson.toJson(msg)));
                data.put("userId", senderId);
                data.put("clientType", "MOBILE");
                com.dorlaria.request.RequestUtils.rest(vUrl, data, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.has("msg") && !response.isNull("msg")) {
                            try {
                                if (response.get("msg") != null) {
                                    JSONObject js = response.getJSONObject("msg");
                                    // The listener reuses the gson captured from the enclosing
                                    // method. Unlike the single-chat and public-account sends, the
                                    // returned group message is saved without being marked read.
                                    MpGroupMsgHis mpMsgHis = gson.fromJson(js.toString(), MpGroupMsgHis.class);
                                    saveMsgState(mpMsgHis, "NORMAL");
                                    notifyMsgCallBack("S", eventPN, "", mpMsgHis);
                                } else {
                                    saveMsgState(msg, "ERROR");
                                    notifyMsgCallBack("E", eventPN, response != null ? response.toString() : "", msg);
                                }
                            } catch (Exception e) {
                                saveMsgState(msg, "ERROR");
                                notifyMsgCallBack("E", eventPN, e != null ? e.getLocalizedMessage() : "", msg);
                            }
                        } else {
                            saveMsgState(msg, "ERROR");
                            notifyMsgCallBack("E", eventPN, response != null ? response.toString() : "", msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        saveMsgState(msg, "ERROR");
                        notifyMsgCallBack("E", eventPN, error != null ? error.getMessage() : "", msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                saveMsgState(msg, "ERROR");
                notifyMsgCallBack("E", eventPN, e != null ? e.getLocalizedMessage() : "", msg);
            }
        } else {
            saveMsgState(msg, "ERROR");
            notifyMsgCallBack("E", eventPN, "the params is error", msg);
        }
    }

    /**
     * 发送公共号别人给你发消息的消息
     *
     * @param msg      消息对象
     * @param senderId 发送着Id
     */
    public void sendPublicNoMsg(final MpSvrMsgHis msg, final long senderId, long toId, final String eventPN) {
        // Besides a message and sender, this send needs a non-zero toId, which goes to the server
        // as serviceId. Unlike the chat sends, the payload carries no clientType.
        if (msg != null && senderId != 0L && toId != 0) {
            if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                saveMsgState(msg, "ERROR");
                notifyMsgCallBack("E", eventPN, "no network!", msg);
                return;
            }
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.appmgr.publicnosvr.autoReply.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            try {
                JSONObject data = new JSONObject();
                data.put("msg", new JSONObject(gson.toJson(msg)));
                data.put("userId", senderId);
                data.put("serviceId", toId);
                com.dorlaria.request.RequestUtils.rest(vUrl, data, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.has("msg") && !response.isNull("msg")) {
                            // An exception thrown before a callback is posted marks the message
                            // ERROR and posts "E". One from the auto-reply part after a callback
                            // was already posted is caught and ignored.
                            boolean notified = false;
                            try {
                                if (response.get("msg") != null) {
                                    JSONObject js = response.getJSONObject("msg");
                                    MpSvrMsgHis mpMsgHis = gson.fromJson(js.toString(), MpSvrMsgHis.class);
                                    if (mpMsgHis != null) {
                                        mpMsgHis.isRead = "Y";
                                    }
                                    saveMsgState(mpMsgHis, "NORMAL");
                                    notifyMsgCallBack("S", eventPN, "", mpMsgHis);
                                    notified = true;
                                } else {
                                    saveMsgState(msg, "ERROR");
                                    notifyMsgCallBack("E", eventPN, response != null ? response.toString() : "", msg);
                                    notified = true;
                                }
                                // isNull is true for an absent key as well as for a JSON null, so
                                // a reply without "response" skips this step. When it is present,
                                // that second message is stored as NORMAL and handed to the push
                                // dispatcher as a one-item list, so it takes the same path as a
                                // received message.
                                if (!response.isNull("response") && response.get("response") != null) {
                                    JSONObject js = response.getJSONObject("response");
                                    MpSvrMsgHis mpMsgHis = gson.fromJson(js.toString(), MpSvrMsgHis.class);
                                    saveMsgState(mpMsgHis, "NORMAL");
                                    List<MpSvrMsgHis> mpSvrMsgHisList = new ArrayList<>();
                                    mpSvrMsgHisList.add(mpMsgHis);
                                    VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(mpSvrMsgHisList);
                                }
                            } catch (Exception e) {
                                if (!notified) {
                                    saveMsgState(msg, "ERROR");
                                    notifyMsgCallBack("E", eventPN, e != null ? e.getLocalizedMessage() : "", msg);
                                }
                            }
                        } else {
                            // With no usable "msg" in the reply, neither the sent message nor any
                            // "response" message is stored as NORMAL.
                            saveMsgState(msg, "ERROR");
                            notifyMsgCallBack("E", eventPN, response != null ? response.toString() : "", msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        saveMsgState(msg, "ERROR");
                        notifyMsgCallBack("E", eventPN, error != null ? error.getMessage() : "", msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                saveMsgState(msg, "ERROR");
                notifyMsgCallBack("E", eventPN, e != null ? e.getLocalizedMessage() : "", msg);
            }
        } else {
            saveMsgState(msg, "ERROR");
            notifyMsgCallBack("E", eventPN, "the params is error", msg);
        }
    }

    /**
     * 发送朋友圈消息
     *
     * @param msg
     * @param senderId
     */
    public void sendWorkcirclePublishMsg(final MpCircleMsgHis msg, final long senderId, final String eventPN) {
        // Same parameter and network checks as the other senders. The payload holds only msg and
        // userId, and the reply is parsed as MpCircleMsgHis.
        if (msg != null && senderId != 0L) {
            if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                saveMsgState(msg, "ERROR");
                notifyMsgCallBack("E", eventPN, "no network!", msg);
                return;
            }
            String vUrl = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.workcirclePublish.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            try {
                JSONObject data = new JSONObject();
                data.put("msg", new JSONObject(gson.toJson(msg)));
                data.put("userId", senderId);
                com.dorlaria.request.RequestUtils.rest(vUrl, data, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.has("msg") && !response.isNull("msg")) {
                            try {
                                if (response.get("msg") != null) {
                                    JSONObject js = response.getJSONObject("msg");
                                    MpCircleMsgHis mpMsgHis = gson.fromJson(js.toString(), MpCircleMsgHis.class);
                                    if (mpMsgHis != null) {
                                        mpMsgHis.isRead = "Y";
                                    }
                                    saveMsgState(mpMsgHis, "NORMAL");
                                    mpMsgHis.sendState = "NORMAL";
                                    notifyMsgCallBack("S", eventPN, "", mpMsgHis);
                                } else {
                                    saveMsgState(msg, "ERROR");
                                    notifyMsgCallBack("E", eventPN, response != null ? response.toString() : "", msg);
                                }
                            } catch (Exception e) {
                                saveMsgState(msg, "ERROR");
                                notifyMsgCallBack("E", eventPN, e != null ? e.getLocalizedMessage() : "", msg);
                            }
                        } else {
                            saveMsgState(msg, "ERROR");
                            notifyMsgCallBack("E", eventPN, response != null ? response.toString() : "", msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        saveMsgState(msg, "ERROR");
                        notifyMsgCallBack("E", eventPN, error != null ? error.getMessage() : "", msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                saveMsgState(msg, "ERROR");
                notifyMsgCallBack("E", eventPN, e != null ? e.getLocalizedMessage() : "", msg);
            }
        } else {
            saveMsgState(msg, "ERROR");
            notifyMsgCallBack("E", eventPN, "the params is error", msg);
        }
    }

    /**
     * 发送消息后保存数据库并移除发送缓存
     *
     * @param msg      消息对象
     * @param sendFlag 发送状态状态
     */
    public void saveMsgState(AbstractMsgHis msg, String sendFlag) {
        // A null message or empty flag does nothing, and the pending cache is not touched either.
        if (msg != null && !TextUtils.isEmpty(sendFlag)) {
            // The flag is written into the passed object itself, so any holder of that reference,
            // including the callback event posted afterwards, sees the new state.
            msg.sendState = sendFlag;
            // The persistence class is looked up from moduleType. If none is returned, the message
            // is not stored but is still removed from the pending cache. A SQLException is only
            // printed, and the removal below still runs.
            Class clz = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(msg.moduleType);
            if (clz != null) {
                try {
                    BaseApp.getDao(clz).createOrUpdate(msg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            //出缓存池
            VPIMClient.getInstance().removePendingMsg(msg.clientId);
        }
    }


    /**
     * 调起发消息回调事件
     *
     * @param resultState 回调结果
     * @param eventPN     回调结果标记
     * @param msg         消息对象
     */
    protected void notifyMsgCallBack(String resultState, String eventPN, String errorMsg, AbstractMsgHis msg) {
        // In this class resultState is "S" or "E". The event carries the caller's eventPN together
        // with the message, so a receiver can match the result to its send.
        MsgCallBackEvent mcbEvent = new MsgCallBackEvent(resultState, eventPN, errorMsg, msg);
        EventBus.getDefault().post(mcbEvent);
    }

    /**
     * 撤回消息
     *
     * @param msgId 消息ID
     */
    public void revokeMessage(long msgId, long userId, String moduleType) {
        // Zero ids or an empty module type return silently, with no request and no toast.
        if (msgId == 0 || userId == 0 || StringUtils.isNullOrEmpty(moduleType)) {
            return;
        }
        Log.e("tag", "revokeMessage");
        // The array alternates keys and values. The result arrives later as a RequestCompleteEvent
        // or RequestErrorEvent whose what equals the revoke code, handled in onRevokeMessageEven.
        BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_REVOKEMESSAGE, new Object[]{
                "userId", userId,
                "msgId", msgId,
                "moduleType", moduleType,
                "clientType", "MOBILE"});
    }

    /**
     * Subscribing to Object means this method is called for every event posted on the default bus,
     * so it filters by event class and request code itself. It runs on the main thread, where the
     * Toast calls are made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRevokeMessageEven(Object event) {
        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent requestCompleteEvent = (RequestCompleteEvent) event;
            if (requestCompleteEvent.what == RequestEntryPoint.REQ_MSGREQUEST_REVOKEMESSAGE) {
                Log.e("tag", "onRevokeMessageEven111111");
                HashMap<String, Object> responseObject = (HashMap<String, Object>) requestCompleteEvent.response;
                // A missing or empty response map is ignored without any message to the user.
                if (responseObject == null || responseObject.size() <= 0) {
                    return;
                }
                // String.valueOf turns a missing errCode into the text "null", which fails the "S"
                // check, so a reply without errCode counts as a failure. The comparison ignores
                // case, so an errCode of "s" counts as success.
                String errCode = String.valueOf(responseObject.get("errCode"));
                if (TextUtils.isEmpty(errCode) || !"S".equalsIgnoreCase(errCode)) {
                    String msg = (String) responseObject.get("errMsg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_withdrawa_fail);
                    }
                    Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
                } else {//success
                    // On success the revoked message comes back under "msg" as a JSONObject, and
                    // its moduleType picks the class to parse it into. A missing moduleType ends
                    // handling without any broadcast.
                    JSONObject jsonObject = (JSONObject) responseObject.get("msg");
                    String moduleType = "";
                    try {
                        moduleType = (String) (jsonObject.has("moduleType") ? jsonObject.get("moduleType") : "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (StringUtils.isNullOrEmpty(moduleType)) {
                        return;
                    }
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    Class t = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType);
                    AbstractMsgHis msg = (AbstractMsgHis) gson.fromJson(jsonObject.toString(), t);
                    if (msg != null) {
                        List<AbstractMsgHis> list = new ArrayList<>();
                        list.add(msg);
                        Log.e("tag", "onRevokeMessageEven");
                        // The revoked message is fed to the push dispatcher as a one-item list,
                        // the same path that pushed messages take.
                        VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(list);
                    }
                }
            }
        } else if (event instanceof RequestErrorEvent) {
            RequestErrorEvent requestErrorEvent = (RequestErrorEvent) event;
            if (requestErrorEvent.what == RequestEntryPoint.REQ_MSGREQUEST_REVOKEMESSAGE) {
                // A NoConnectionError replaces the error text with the no-network string, and any
                // other empty text falls back to the withdraw-failure string. The event's errMsg
                // field itself is overwritten, so later subscribers to the same event see the
                // changed text.
                if (requestErrorEvent != null && requestErrorEvent.exception != null && requestErrorEvent.exception instanceof NoConnectionError) {
                    requestErrorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
                }
                if (TextUtils.isEmpty(requestErrorEvent.errMsg)) {
                    requestErrorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_withdrawa_fail);
                }
                Toast.makeText(BaseApp.getInstance(), requestErrorEvent.errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 消息已读
     *
     * @param msgId          消息ID
     * @param userId         用户Id
     * @param clientType     调用端
     * @param moduleType     会话类型
     * @param conversationId 会话ID
     */
    public void setReadFlag(final long msgId, final long userId, String clientType, String moduleType, long conversationId) {
        // All five values must be present and non-zero; otherwise nothing is sent.
        if (msgId == 0 || userId == 0 || StringUtils.isNullOrEmpty(clientType) || StringUtils.isNullOrEmpty(moduleType) || conversationId == 0) {
            return;
        }
        BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_SETREADFLAG, new Object[]{
                "userId", userId,
                "msgId", msgId,
                "clientType", clientType,
                "moduleType", moduleType,
                "conversationId", conversationId});
    }

    /**
     * The read-flag result is only logged: a failure produces a log line with no toast or retry,
     * and a success does nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetReadFlagEven(Object event) {
        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent requestCompleteEvent = (RequestCompleteEvent) event;
            if (requestCompleteEvent.what == RequestEntryPoint.REQ_MSGREQUEST_SETREADFLAG) {
                HashMap<String, Object> responseObject = (HashMap<String, Object>) requestCompleteEvent.response;
                if (responseObject == null || responseObject.size() <= 0) {
                    return;
                }
                // As in the revoke handler, a missing errCode becomes "null" and is logged as a
                // failure only when the reply also carries an errMsg.
                String errCode = String.valueOf(responseObject.get("errCode"));
                if (TextUtils.isEmpty(errCode) || !"S".equalsIgnoreCase(errCode)) {
                    String msg = (String) responseObject.get("errMsg");
                    if (!TextUtils.isEmpty(msg)) {
                        LogUtils.e(msg);
                    }
                }
            }
        } else if (event instanceof RequestErrorEvent) {
            RequestErrorEvent requestErrorEvent = (RequestErrorEvent) event;
            if (requestErrorEvent.what == RequestEntryPoint.REQ_MSGREQUEST_SETREADFLAG) {
                if (requestErrorEvent != null && requestErrorEvent.exception != null) {
                    LogUtils.e(requestErrorEvent.exception.toString());
                }
            }
        }
    }

    /**
     * 消息转发 (仅仅用于单聊/群聊转发)
     * 转发公共号时请调用 public void forwardMsg(long msgId, long userId, String moduleType, List<MpUsers> users, List<MpGroups> groups, List<MpDepartments> depts, List<MpAppHisV> publicNos) 下转发
     *
     * @param msgId      消息ID
     * @param userId     用户Id
     * @param moduleType 消息转发所在类型（单聊/群聊）
     * @param list       被转发人列表
     */
    public void forwardMsg(long msgId, long userId, String moduleType, List<SelectedModel> list) {
        // Logs the offending values and returns when a required value is missing or the selection
        // list is empty.
        if (msgId == 0 || userId == 0 || StringUtils.isNullOrEmpty(moduleType) || list == null || list.size() == 0) {
            LogUtils.e("MsgRequestManager.forwardMsg.params msgId(" + msgId + ") or userId(" + userId + ") or moduleType(" + moduleType + ") or list is empty ");
            return;
        }
        List<MpUsers> listUsers = new ArrayList<>();
        List<MpDepartments> listDept = new ArrayList<>();
        List<MpGroups> listGroups = new ArrayList<>();
        // Each selected entry is sorted by type, compared case-insensitively. USER and EMP both
        // become users keyed by contact id, DEPT becomes a department keyed by model id with its
        // name, and GROUP becomes a group keyed by contact id; any other or null type is dropped.
        // Example: [USER 7, DEPT 12, ROLE 3] gives users [7], depts [12] and no groups, and ROLE 3
        // is lost.
        for (int i = 0; i < list.size(); i++) {
            SelectedModel model = list.get(i);
            if (model.getType() != null) {
                if (model.getType().equalsIgnoreCase("USER") || model.getType().equalsIgnoreCase("EMP")) {
                    MpUsers mpUsers = new MpUsers();
                    mpUsers.userId = model.getContactId();
                    listUsers.add(mpUsers);
                } else if (model.getType().equalsIgnoreCase("DEPT")) {
                    MpDepartments mpDepartments = new MpDepartments();
                    mpDepartments.deptId = model.getModelId();
                    mpDepartments.deptName = model.getName();
                    listDept.add(mpDepartments);
                } else if (model.getType().equalsIgnoreCase("GROUP")) {
                    MpGroups mpGroups = new MpGroups();
                    mpGroups.groupId = model.getContactId();
                    listGroups.add(mpGroups);
                }
            }
        }
        // This overload never forwards to public accounts. If every entry was dropped, all lists
        // are empty and the call below returns without a request.
        forwardMsg(msgId, userId, moduleType, listUsers, listGroups, listDept, null);
    }

    /**
     * 消息转发
     * @param msgId  消息ID
     * @param userId 用户Id
     * @param moduleType 消息转发所在类型（单聊/群聊/公共号）
     * @param users 被转发人
     * @param groups 被转发群组
     * @param depts 被转发部门
     * @param publicNos 被转发公共号
     */
    public void forwardMsg(long msgId, long userId, String moduleType, List<MpUsers> users, List<MpGroups> groups, List<MpDepartments> depts, List<MpAppHisV> publicNos) {
        // A request is sent only with non-zero ids and at least one non-empty target list.
        // moduleType is not checked in this overload, and null lists are placed in the request as
        // null.
        if (msgId == 0 || userId == 0 ||
                ((users == null || users.size() == 0) && (groups == null || groups.size() == 0)
                        && (depts == null || depts.size() == 0) && (publicNos == null || publicNos.size() == 0))) {
            return;
        }
        BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_FORWARDMSG, new Object[]{
                "userId", userId,
                "msgId", msgId,
                "moduleType", moduleType,
                "depts", depts,
                "groups", groups,
                "users", users,
                "publicNos", publicNos});
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFowardMsgEven(Object event) {
        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent requestCompleteEvent = (RequestCompleteEvent) event;
            if (requestCompleteEvent.what == RequestEntryPoint.REQ_MSGREQUEST_FORWARDMSG) {
                HashMap<String, Object> responseObject = (HashMap<String, Object>) requestCompleteEvent.response;
                if (responseObject == null || responseObject.size() <= 0) {
                    return;
                }
                String errCode = String.valueOf(responseObject.get("errCode"));
                // Failure text comes from errMsg, or from the forward-failure string when errMsg
                // is empty; a missing errCode counts as failure, as in the revoke handler.
                if (TextUtils.isEmpty(errCode) || !"S".equalsIgnoreCase(errCode)) {
                    String msg = (String) responseObject.get("errMsg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_chat_item_forwardmsg_fail);
                    }
                    Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }else{//success
                    Toast.makeText(BaseApp.getInstance(), BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_chat_item_forwardmsg_success), Toast.LENGTH_SHORT).show();
                    //消息已经转发，刷新会话列表
                    VPIMClient.getInstance().syncUnreadMessage();
                }
            }
        } else if (event instanceof RequestErrorEvent) {
            RequestErrorEvent requestErrorEvent = (RequestErrorEvent) event;
            if (requestErrorEvent.what == RequestEntryPoint.REQ_MSGREQUEST_FORWARDMSG) {
                // Same error-text rules as for revoke, with the forward-failure string as the
                // fallback.
                if (requestErrorEvent != null && requestErrorEvent.exception != null && requestErrorEvent.exception instanceof NoConnectionError) {
                    requestErrorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
                }
                if (TextUtils.isEmpty(requestErrorEvent.errMsg)) {
                    requestErrorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_chat_item_forwardmsg_fail);
                }
                Toast.makeText(BaseApp.getInstance(), requestErrorEvent.errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 分享信息
     * @param senderId
     * @param fromModuleType
     * @param toId
     * @param bean
     * @param eventPN
     */
    public void shareMsg(long senderId, String fromModuleType, long toId, ShareBean bean, String eventPN) {
        // Only senderId, fromModuleType and toId are validated; when one is missing the values are
        // logged and nothing is sent.
        if (senderId == 0 || StringUtils.isNullOrEmpty(fromModuleType) || toId == 0) {
            LogUtils.e("MsgRequestManager.shareMsg.params userId(" + senderId + ") or moduleType(" + fromModuleType + ") or contactId(" + toId + ") or bean(" + bean + ") or list is empty ");
            return;
        }
        // The share payload holds summary, title and link from the bean. A JSONException is only
        // printed, which leaves the object with whatever keys were set before it.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("summary", bean.getContent());
            jsonObject.put("title", bean.getTitle());
            jsonObject.put("link", bean.getLink());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msgContent = jsonObject.toString();
        // The JSON text becomes the message content, and the display_share string is passed
        // alongside it. The message's module type is fromModuleType, which decides the route that
        // sendMessage takes.
        AbstractMsgHis msg = VPIMClient.getInstance().getDefaultMsgBean(null, toId, senderId, fromModuleType, "SHARE", 0L, 3L, msgContent, BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.display_share), null);
        shareMsg(senderId, msg, eventPN);
    }

    /**
     * 分享消息
     * @param senderId
     * @param msg
     * @param eventPN
     */
    public void shareMsg(long senderId, AbstractMsgHis msg, String eventPN) {
        // Returns silently for a zero sender or a null message; otherwise the message follows the
        // normal send path, including the MsgCallBackEvent tagged with eventPN.
        if (senderId == 0 || msg == null) {
            return;
        }

        sendMessage(msg, senderId, eventPN);
    }

}
