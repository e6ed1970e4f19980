/*
 * Routes incoming meeting messages, dials meetings and keeps a local record of meeting attendance.
 * dealWithMeetingMessage sends MEETINGCALL messages through a MeetingStatus server check and
 * broadcasts the others at once as in-app intents that carry the message under MESSAGEINTENT.
 * Dialing from a message parses its JSON with turnToMessageContent, stores the result in the
 * static messageEntity and saves a presence row with a join time. On disconnect, the call-state
 * listener set up by getMeetingState uses messageEntity to stamp the exit time, report the quit
 * and upload every presence row for the user. Because this state is static, the last meeting
 * dialed from a message decides which row is closed.
 */
package com.dorlaria.meeting.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ainemo.sdk.NemoSDKListener;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.shared.call.CallState;
import com.android.xiaoyu.bean.MeetingMessageType;
import com.android.xiaoyu.bean.MessageContent;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.android.xiaoyu.util.MeetingManager;
import com.android.xiaoyu.util.UserUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.plugin.beans.gen.MpMeetingPresentHis;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHandlerUtil{

    /**
     * Fetched from VPIMClient on the first sendMessage and reused afterwards.
     */
    private static MsgRequestManager mMsgRequestManager;

    /**
     * 会议消息广播的action
     */
    public static final String MESSAGEERCIVER = "messagereceiver";
    /**
     * 会议消息广播的传值key
     */
    public static final String MESSAGEINTENT = "meetingbean";
    public static final String MEETING_PWD = "meeting_pwd";
    public static final String MEETING_NUMBER = "meeting_number";
    /**
     * Replaced by each non-empty batch passed to dealWithMeetingMessage.
     */
    private static List<MpSvrMsgHis> singleMeetingMsg;
    /**
     * The last meeting dialed by callXiaoyuToMeeting, cleared when a meeting is dialed by number;
     * the call-state listener reads it to close that meeting's presence row.
     */
    private static MessageContent messageEntity;


    /**
     * 会议消息接收描述
     * @param meetingMsg 消息实体,单聊消息
     */

    public static void dealWithMeetingMessage(List<MpSvrMsgHis> meetingMsg){
        // A null or empty batch returns before singleMeetingMsg is replaced.
        if(meetingMsg==null||meetingMsg.size()==0){
            return;
        }
        singleMeetingMsg=meetingMsg;
        for (MpSvrMsgHis his:meetingMsg){
            if(!TextUtils.isEmpty(his.moduleType)){
                // msgType must be non-null for every message whose moduleType is set. Each
                // MEETINGCALL message gets its own MeetingStatus, so a batch of two calls and one
                // notice sends two status requests and one immediate broadcast.
                if(his.msgType.equalsIgnoreCase("MEETINGCALL")){
                    MeetingStatus s=new MeetingStatus(his);
                    s.getMeetingStatus(his);
                }else {
                    // Wrapping the message in a singleton list reuses the batch broadcaster for
                    // one message.
                    handlerMeetingMessage(Collections.singletonList(his));
                }
            }
        }
    }

    /**
     * 会议消息下发处理
     * @param meetingMsgs 会议消息
     */
    public static boolean handlerMeetingMessage(List<MpSvrMsgHis> meetingMsgs){
        // Returns false only for a null or empty list. A list whose messages all have an empty
        // moduleType still returns true with nothing broadcast.
        if(meetingMsgs==null||meetingMsgs.size()==0){
            return false;
        }
        for (MpSvrMsgHis his:meetingMsgs){
            if(!TextUtils.isEmpty(his.moduleType)){
                Bundle bundle=new Bundle();
                bundle.putSerializable(MESSAGEINTENT,his);
                Context context=BaseApp.getInstance().getBaseContext();
                Intent intent=new Intent(MESSAGEERCIVER);
                // Same package-scoped broadcast as MeetingStatus.handlerMeetingMessage, with one
                // intent per message.
                intent.setPackage(context.getPackageName());
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
        }
        return true;
    }

    /**
     * 获取默认的消息体
     * @param messageContentClientId 消息id
     * @param contactId 联系人id
     * @param userId 用户id
     * @param moduleType 模块类型
     * @param msgType 消息类型
     * @param specialFlag 特殊标志
     * @param sendType 发送类型
     * @param messageContent 消息内容
     * @param displayText 显示文本
     * @return
     */
    public static AbstractMsgHis getDefaultMsgBean(String messageContentClientId, long contactId, long userId, String moduleType,
                                                   String msgType, long specialFlag, long sendType, String messageContent,
                                                   String displayText) {
        // Delegates to VPIMClient with the same arguments plus a trailing null.
        return VPIMClient.getInstance().getDefaultMsgBean(messageContentClientId,contactId,userId,moduleType, msgType, specialFlag, sendType, messageContent, displayText,null);
    }
    /**
     * 外部发送XiaoyuDemo消息提供路由接口
     *
     * @param mpMessage 消息对象
     */
    public static void sendMessage(AbstractMsgHis mpMessage) {
        // The clientId is marked pending before the message is handed to the request manager.
        VPIMClient.getInstance().addPendingMsg(mpMessage.clientId);
        if(mMsgRequestManager==null){
            mMsgRequestManager=VPIMClient.getInstance().getMsgRequestManager();
        }
        mMsgRequestManager.sendMessage(mpMessage, BaseApp.getUserId_2(),mpMessage.clientId);
    }



    /**
     * 创建会议实体，并通过实体，拨打小鱼
     *
     * @param context
     * @param mpMsgHis
     */
    public static void HandlerCallRespond(Context context, MpSvrMsgHis mpMsgHis, MakeCallMeetingInterface makeCallMeetingCallback) {
        // Delegates to callXiaoyuToMeeting, which does nothing for a null message, empty content
        // or content without a meetingId.
        callXiaoyuToMeeting(mpMsgHis, makeCallMeetingCallback);
    }

    /**
     * 保存会议到数据库
     * @param meetingId
     * @param joinDate
     * @param exitDate
     */
    private static void saveMeetingDB(long meetingId,Date joinDate,Date exitDate){
        MpMeetingPresentHis mpHis=new MpMeetingPresentHis();
        mpHis.userId=BaseApp.getUserId_2();
        mpHis.meetingId=meetingId;
        // A null date leaves that field at its default, so a join can be saved without an exit.
        if(joinDate!=null){
            mpHis.joinDate=joinDate;
        }
        // presentId reuses meetingId, the same id the call-state listener passes to
        // DAOUtils.getEntity to find this row.
        mpHis.presentId=meetingId;
        if(exitDate!=null){
            mpHis.exitDate=exitDate;
        }
        DAOUtils.saveEntity(mpHis,8);
    }



    /**
     * 进行小鱼拨号
     *
     * @param mpMsgHis
     * @param makeCallMeetingCallback
     */
    private static void callXiaoyuToMeeting(MpSvrMsgHis mpMsgHis, MakeCallMeetingInterface makeCallMeetingCallback) {
        if (mpMsgHis != null) {
            String content = mpMsgHis.messageContent;
            if (!TextUtils.isEmpty(content)) {
                MessageContent mMessage = turnToMessageContent(content);
                // turnToMessageContent leaves meetingId null when the key is missing or an earlier
                // required key stopped parsing. Such a message is not dialed, and messageEntity
                // keeps its previous value.
                if (mMessage.meetingId == null) {
                    return;
                }
                // Stored before dialing so that a disconnect reported later closes this meeting's
                // presence row.
                messageEntity = mMessage;
                // The join time is recorded before the call is placed, whether or not the call
                // connects.
                saveMeetingDB(messageEntity.meetingId,TimeUtils.newDate(),null);
                // The call uses sourceMeetingId and sourceMeetingPwd, while the presence row is
                // keyed by meetingId.
                Meeting meeting=new Meeting(messageEntity.sourceMeetingId,messageEntity.sourceMeetingPwd);
                MeetingManager.makeCallMeeting(meeting,
                        UserUtil.CreateUser(null, null, BaseApp.getInstance().getCurrentUser().userName, null, BaseApp.getUserId_2() + ""),makeCallMeetingCallback);
            }
        }
    }

    /**
     * @param meetingNumber 会议号
     * @param meetingPwd    登陆密码
     * @param makeCallMeetingCallback
     */
    public static void makeCallMeeting(String meetingNumber, String meetingPwd,MakeCallMeetingInterface makeCallMeetingCallback) {
        if (!TextUtils.isEmpty(meetingNumber)) {
            // Cleared because a meeting dialed by number has no presence row, so a later
            // disconnect sends no quit request for an older meeting. An empty number skips the
            // call and leaves messageEntity unchanged.
            messageEntity = null;
            Meeting meeting=new Meeting(meetingNumber,meetingPwd);
            MeetingManager.makeCallMeeting(meeting,
                    UserUtil.CreateUser(null, null, BaseApp.getInstance().getCurrentUser().userName, null, BaseApp.getUserId_2() + ""), makeCallMeetingCallback);
        }
    }
    /**
     * 字符串转实体
     *
     * @param content
     * @return
     */
    public static MessageContent turnToMessageContent(String content) {
        MessageContent mMessage = new MessageContent();
        // Each getString or getLong throws JSONException when its key is missing or has the wrong
        // type, and the catch then returns the object with only the fields set so far. For
        // example, content lacking "meetingTags" yields an object without meetingRemark,
        // meetingStatus, meetingId, members or any optional field.
        try {
            JSONObject jsonObject = new JSONObject(content);
            mMessage.sourceMeetingId = jsonObject.getString("sourceMeetingId");
            mMessage.sourceMeetingPwd = jsonObject.getString("sourceMeetingPwd");
            mMessage.meetingAddress = jsonObject.getString("meetingAddress");
            mMessage.meetingSubject = jsonObject.getString("meetingSubject");
            mMessage.beginDate = jsonObject.getLong("beginDate");
            mMessage.meetingOwner = jsonObject.getLong("meetingOwner");
            mMessage.sourceMeetingId = jsonObject.getString("sourceMeetingId");
            mMessage.creationType = jsonObject.getString("creationType");
            mMessage.info = jsonObject.getString("info");
            mMessage.creationDate = jsonObject.getString("creationDate");
            mMessage.duration = jsonObject.getLong("duration");
            mMessage.meetingTags = jsonObject.getString("meetingTags");
            // The null fallback keeps meetingRemark null when the key is absent; the has-check
            // below reads it again when present.
            mMessage.meetingRemark = jsonObject.optString("meetingRemark", null);
            mMessage.meetingStatus = jsonObject.getString("meetingStatus");
            mMessage.meetingId = jsonObject.getLong("meetingId");
            mMessage.members = jsonObject.getString("members");
            // Keys from here on are optional and are copied only when present.
            if(jsonObject.has("ownerName")) {
                mMessage.ownerName = jsonObject.getString("ownerName");
            }

            if(jsonObject.has("meetingRemark")) {
                mMessage.meetingRemark = jsonObject.getString("meetingRemark");
            }

            if(jsonObject.has("responseUserId")) {
                mMessage.responeUserId = jsonObject.getLong("responseUserId");
            }

            if(jsonObject.has("response")) {
                mMessage.response = jsonObject.getString("response");
            }

            if(jsonObject.has("roomId")) {
                mMessage.roomId = jsonObject.getLong("roomId");
            }

            if(jsonObject.has("ownerAvatar")) {
                mMessage.ownerAvatar = jsonObject.getString("ownerAvatar");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mMessage;
    }

    /**
     * 将long时间转化为指定时间格式
     *
     * @param timemillis
     * @return
     */
    public static String turnToTime(long timemillis) {
        // Formats in the device's default time zone; for example, 0 gives "1970-01-01 08:00:00" on
        // a device set to UTC+8.
        Date date = new Date(timemillis);
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }


    /**
     * Declines the meeting in mpMessage as busy. The message is rewritten in place with response
     * set to busy, an info line, Gson-serialized content and msgType "MEETINGRESPOND", and then a
     * reject request is sent. Any exception, for example from a null mpMessage or a missing
     * current user, is swallowed and nothing is sent.
     */
    public static void sendBuyPush(MpSvrMsgHis mpMessage){
        try{
            String content=mpMessage.messageContent;
            if(!TextUtils.isEmpty(content)){
                MessageContent mMessage=turnToMessageContent(content);
                mMessage.response=MeetingMessageType.MEETING_MSG_STATE_BUSY;
                mMessage.info=BaseApp.getInstance().getCurrentUser().userName+"拒绝参加"+mMessage.meetingSubject;
                GsonBuilder builder=new GsonBuilder();
                Gson g=builder.create();
                content=g.toJson(mMessage,MessageContent.class);
                mpMessage.messageContent=content;
                mpMessage.msgType="MEETINGRESPOND";
                createPushMessage(mpMessage,mMessage);
            }
        }catch (Exception e){

        }
    }

    private static void createPushMessage(MpSvrMsgHis mpMessage,MessageContent mMessage){
        // The request carries only meetingId, the current user id and isBusy "Y"; the rewritten
        // message content is not part of it.
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_REJECTACCESSMEETING,new Object[]{"meetingId",mMessage.meetingId,"userId",Long.valueOf(BaseApp.getUserId_2()), "isBusy",
                "Y" });
    }

    /**
     * 保存会议消息状态为已读
     * @param mpMsgHis 会议消息
     */
    public static void setConversationIsRead(MpSvrMsgHis mpMsgHis){
        if(mpMsgHis!=null){
            // Saves the read flag locally, then refreshes the conversation list so it shows the
            // change.
            mpMsgHis.isRead="Y";
            DAOUtils.saveEntity(mpMsgHis,8);
            VPIMClient.getInstance().getConversationListManger().refreshConversationList();
        }
    }

    /**
     * 会议状态的监听
     */
    public static void getMeetingState() {
        // Exit times and quit requests are handled only for disconnects reported after this
        // listener is installed.
        MeetingManager.getNemoSDKUtil().setListener(new NemoSDKListener() {
            @Override
            public void onParticipantChange(int count) {
                Log.e("MeetingState", "---会议状态------" + count);
            }

            @Override
            public void onCallStateChange(CallState callState) {
                Log.e("MeetingState", "---会议状态--callState--+++--" + callState);

                // Each state change is published as a string in the shared
                // MeetingMessageType.MEETING_MSG_CALL_STATE field.
                MeetingMessageType.MEETING_MSG_CALL_STATE = callState + "";

                // States are compared by their string form, ignoring case.
                if ((callState + "").equalsIgnoreCase(MeetingMessageType.MEETING_MSG_CALL_STATE_DISCONNECTED)) {
                    // Only meetings dialed from a message set messageEntity, so a meeting dialed
                    // by number skips this cleanup.
                    if(messageEntity!=null){
                        // Looks up the presence row saved at join time. If the row is missing,
                        // updateMeetingEntity does nothing, but the quit request and the upload
                        // still go out.
                        MpMeetingPresentHis mpHis=DAOUtils.getEntity(MpMeetingPresentHis.class,messageEntity.meetingId.longValue());
                        updateMeetingEntity(mpHis);
                        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUITMEETING,new Object[]{"meetingId",messageEntity.meetingId,"userId",Long.valueOf(BaseApp.getUserId_2())});
                        // Runs after the exit time is saved, so the closed row is part of the
                        // upload.
                        updateAllMeetingToHttp();
                    }
                }
            }
        });
    }


    public static void updateMeetingEntity(MpMeetingPresentHis mpHis){
        if(mpHis!=null){
            mpHis.exitDate=TimeUtils.newDate();
            DAOUtils.saveEntity(mpHis,8);
        }
    }

    public static void updateAllMeetingToHttp(){
        // A user id of 0 skips the upload.
        if(BaseApp.getUserId_2()!=0){
            List<MpMeetingPresentHis> present=DAOUtils.queryForEQ(MpMeetingPresentHis.class,"USER_ID",BaseApp.getUserId_2());
            // Nothing is sent when the user has no presence rows.
            if(present!=null&&present.size()>0){
                BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_SAVEPERSENTHISBYUSERID,new Object[]{"present",present});
            }
        }
    }



}
