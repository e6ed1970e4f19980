/*
 * Pulls unread messages from the server whenever a push arrives and hands them to registered
 * receivers, the database and the notification bar. A push calls onReceiveMessage, which starts
 * syncMessage unless a sync is already running; the response comes back through EventBus into
 * onEventMainThread, which may page again, then clears the busy flag and runs at most one deferred
 * sync. The two flags isRequestingUnMessage and hasNextRequest are shared by these methods and
 * keep only one request in flight. broadcastMessage saves each message list, lets the module
 * manager and receivers process it, and then raises notifications for unread conversations.
 */
package com.dorlaria.msg;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.MsgNoticeUtil;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**系统消息接收
 */
public class PushMessageDispatcher {
    /**
     * Sent as the page length of every sync request, so one response carries at most this many
     * messages before hasMore asks for another page.
     */
    protected int requestPageLength = 50;  //一次请求的消息数量
    protected boolean isRequestingUnMessage = false; //是否正在请求未读消息
    /**
     * Set when a push arrives during a sync, so that several pushes in that time lead to just one
     * follow-up sync.
     */
    protected boolean hasNextRequest = false; //是否需要再次请求。（在请求期间 有新的请求）
    protected List<IPushReceiver> receivers;
    protected static PushMessageDispatcher instance;

    protected PushMessageDispatcher() {
        receivers = new ArrayList<>();
    }

    /**
     * Registers the instance with EventBus on every call if it is not registered yet, so request
     * results reach onEventMainThread even after some other code has unregistered it.
     */
    public static synchronized PushMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new PushMessageDispatcher();
        }
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /**
     * Compares by identity, not equals, so a receiver is found only as the same object.
     */
    private boolean receiverRegisted(Object object) {
        for (IPushReceiver p : receivers) {
            if (p == object) {
                return true;
            }
        }
        return false;
    }

    public void registerPushReceiver(IPushReceiver object) {
        if (!receiverRegisted(object)) {
            receivers.add(object);
        }
    }

    /**
     * Removes only the first entry that is the same object, which is enough because
     * registerPushReceiver never adds one object twice.
     */
    public void unregisterPushReceiver(IPushReceiver object) {
        for (int i = 0 ; i<receivers.size() ; i++) {
            IPushReceiver r = receivers.get(i);
            if (r == object) {
                receivers.remove(i);
                break;
            }
        }
    }

    /**
     * The payload is not read; a push only triggers a pull. With no logged-in user nothing
     * happens. If a sync is running, the push is only noted: three pushes during one request still
     * lead to a single extra sync once it ends.
     */
    public void onReceiveMessage(MessagePlayload msg) {
        if (BaseApp.getInstance().getCurrentUser() == null) {
            return;
        }
        if (!isRequestingUnMessage) {
            isRequestingUnMessage = true;
            syncMessage();
            hasNextRequest = false;
        } else {
            hasNextRequest = true;
        }
    }

    /***
     * 拉取消息
     **/
    public void syncMessage() {
        // Each kind of message keeps its own highest stamp per user; a user with no stored value
        // sends 0, so the server returns history from the start.
        long msgStamp = SharedPreferencesUtils.getLong("SINGLE_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), 0L);
        long groupStamp = SharedPreferencesUtils.getLong("GROUP_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), 0L);
        long svrStamp = SharedPreferencesUtils.getLong("SERVICE_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), 0L);
        long circleStamp = SharedPreferencesUtils.getLong("CIRCLE_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), 0L);
        Page page = new Page();
        page.setLength(requestPageLength);
        // Turns off the total count, since paging is driven only by the hasMore flag in the
        // response.
        page.setCount(false);
        BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE, new Object[]{"userId", BaseApp.getUserId_2(),"page",page,
                "maxSingleMsgId", msgStamp, "maxGroupMsgId", groupStamp, "maxSvrMsgId"
                , svrStamp, "maxCircleMsgId", circleStamp});
    }

    @SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {
        // Runs on the main thread, and only the unread-message request is handled; every other
        // event falls through without effect.
        if (object instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) object;
            if (event.what == RequestEntryPoint.REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE) {
                HashMap<String, Object> result = (HashMap<String, Object>) event.response;
                try {
                    if (result != null && result.size() > 0) {
                        String errCode = String.valueOf(result.get("errCode"));
                        // Only an errCode of "S", in any case, counts as success; any other value
                        // is handled like a failed request.
                        if (!TextUtils.isEmpty(errCode) &&  "S".equalsIgnoreCase(errCode)) {
                            List<MpMsgHis> singleMsgHisList = (List<MpMsgHis>) result.get("singleMsg");
                            List<MpGroupMsgHis> groupMsgHisList = (List<MpGroupMsgHis>) result.get("groupMsg");
                            List<MpSvrMsgHis> mpSvrMsgHisList = (List<MpSvrMsgHis>) result.get("svrMsg");
                            List<MpCircleMsgHis> circleMsgHisList = (List<MpCircleMsgHis>) result.get("circleMsg");
                            List<MpUserBaseIinfo> userBaseIinfoList = (List<MpUserBaseIinfo>) result.get("userInfo");
                            List<MpGroups> mpGroupsList = (List<MpGroups>) result.get("groups");
                            List<MpAppHisV> appsList = (List<MpAppHisV>) result.get("publicNos");
                            String hasMore = (String) result.get("hasMore");
                            // The order matters: user info is updated, then messages are broadcast
                            // and stored, and only after that are stamps recomputed, so the next
                            // request starts past this page.
                            BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(userBaseIinfoList);
                            broadcastMessage(singleMsgHisList,groupMsgHisList,mpSvrMsgHisList,circleMsgHisList);
                            saveMsgStamp();
                            // While more pages remain, isRequestingUnMessage stays true and the
                            // next page is fetched at once, so pushes that arrive meanwhile only
                            // set hasNextRequest.
                            if (!StringUtils.isNullOrEmpty(hasMore) && hasMore.equalsIgnoreCase("Y")) {
                                syncMessage();
                            } else {
                                isRequestingUnMessage = false;
                                checkNextRequset();
                            }
                            // Group status, the conversation list and meeting messages are handled
                            // for every page, whether or not another page follows.
                            broadcastGroupChange(mpGroupsList);
                            if (appsList != null && appsList.size() > 0) {
                                VPIMClient.getInstance().refreshMessageList(); //刷新会话列表
                            }
                            MessageHandlerUtil.dealWithMeetingMessage(mpSvrMsgHisList);
                        } else {
                            // An empty list counts as one empty group, so every receiver gets the
                            // ("", null) call. The busy flag is then cleared so a later push can
                            // start a new sync.
                            broadcastMessage(new ArrayList<>());
                            isRequestingUnMessage = false;
                            checkNextRequset();
                        }
                    } else {
                        broadcastMessage(new ArrayList<>());
                        isRequestingUnMessage = false;
                        checkNextRequset();
                    }
                } catch (Exception ignored) {
                    broadcastMessage(new ArrayList<>());
                    isRequestingUnMessage = false;
                    checkNextRequset();
                }
            }
        } else if (object instanceof RequestErrorEvent) {
            RequestErrorEvent errorEvent = (RequestErrorEvent) object;
            if (errorEvent.what == RequestEntryPoint.REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE) {
                broadcastMessage(new ArrayList<AbstractMsgHis>());
                isRequestingUnMessage = false;
                checkNextRequset();
            }
        }
    }

    /**
     * Runs after broadcastMessage has written the page to the database, so the four max-stamp
     * lookups see the new rows of each message kind.
     */
    protected void saveMsgStamp() {
        DbOperationUtils.getMaxMsgStampFromSingleHis();
        DbOperationUtils.getMaxMsgStampFromGroupHis();
        DbOperationUtils.getMaxMsgStampFromServiceHis();
        DbOperationUtils.getMaxMsgStampFromCircleHis();
    }

    /**
     * Takes one list per message kind. Each list has its send state set to NORMAL, messages sent
     * by the current user as USER are marked read, and the list is saved. The module manager and
     * the receivers then process it, and it is saved a second time so their changes are stored.
     */
    public void broadcastMessage(List<? extends AbstractMsgHis>... msgHisList) {
        if (msgHisList == null || msgHisList.length == 0) {
            for (IPushReceiver receiver : receivers) {
                receiver.handlePushMsg("", null);
            }
            return;
        }
        int count = 0;
        long currentUserId = BaseApp.getUserId_2();
        for (int i = 0; i < msgHisList.length; i++) {
            // Empty or null lists are counted. Example: single messages with 3 entries and the
            // other three lists null gives a count of 3 against a length of 4, so the conversation
            // and notification path still runs.
            if (msgHisList[i] == null || msgHisList[i].size() == 0) {
                count ++;
                continue;
            }
            for (int j = 0; j < msgHisList[i].size(); j++) {
                AbstractMsgHis msgHis = msgHisList[i].get(j);
                msgHis.sendState = "NORMAL";
                if (msgHis.fromId == (currentUserId) && "USER".equalsIgnoreCase(msgHis.fromType)) {
                    msgHis.isRead = "Y";
                }
            }
            DbOperationUtils.saveListData2DataBase(msgHisList[i]);
            String moduleType = "";
            try {
                // A list holds messages of one module, so the first entry decides the module type.
                // If it cannot be read, the type stays empty and the list is saved but skips the
                // receivers and the manager.
                moduleType = msgHisList[i].get(0).moduleType;
            } catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(moduleType)) {
                // The manager may return a different list, which replaces the entry in the array
                // so that receivers, the unread reset and the later conversation lookup all use
                // it.
                msgHisList[i] = VPIMClient.getInstance().getChatMouduleTypeManager().broadcastMessageList(moduleType, msgHisList[i]);
                for (IPushReceiver receiver : receivers) {
                    receiver.handlePushMsg(moduleType, msgHisList[i]);
                }
                VPIMClient.getInstance().getChatMouduleTypeManager().resetUnReadState(moduleType, msgHisList[i]);
            }
            DbOperationUtils.saveListData2DataBase(msgHisList[i]);
        }
        // The call when every list is empty has the same form as a call with no lists, so
        // receivers can treat both the same way.
        if (count == msgHisList.length) {
            for (IPushReceiver receiver : receivers) {
                receiver.handlePushMsg("", null);
            }
        } else {
            LongSparseArray<? extends AbstractMsgHis>[] arrayConversation = VPIMClient.getInstance().getChatMouduleTypeManager().getConversationLastestMsg(msgHisList);
            VPIMClient.getInstance().updateConversionDate(arrayConversation);
            LongSparseArray<? extends AbstractMsgHis>[] noticeArrays = VPIMClient.getInstance().getChatMouduleTypeManager().getNoticeMsgArrays(msgHisList);
            LongSparseArray<? extends AbstractMsgHis>[] array = VPIMClient.getInstance().getChatMouduleTypeManager().getNoticicationLastestMsg(noticeArrays, arrayConversation);
            if (array != null && array.length > 0) {
                showMsgNoticication(array);
            }
        }
    }

    /**
     * Shows a notification for each latest conversation message unless it is already read, its
     * conversation is silenced, or VPIMClient reports notices as banned for it.
     */
    protected void showMsgNoticication(LongSparseArray<? extends AbstractMsgHis>[] msgHis) {
        if (msgHis == null || msgHis.length == 0)
            return;
        for (int i = 0; i < msgHis.length; i++) {
            if (msgHis[i] == null || msgHis[i].size() == 0)
                continue;
            for (int j = 0; j < msgHis[i].size(); j++) {
                AbstractMsgHis conversation = msgHis[i].get(msgHis[i].keyAt(j));
                if (conversation == null)
                    continue;
                if (conversation.isRead != null && "Y".equalsIgnoreCase(conversation.isRead))
                    continue;
                if (conversation.isSilence != null && "Y".equalsIgnoreCase(conversation.isSilence))
                    continue;
                //是否屏蔽通知
                if (VPIMClient.getInstance().getMsgBanNotice(conversation)) {
                    continue;
                }
                MsgNoticeUtil.getInstance().showMsgHisNoticication(BaseApp.getInstance(), conversation);
            }
        }
    }

    /**
     * Runs the one deferred sync, if a push came in while the last sync was running, and marks it
     * busy again.
     */
    protected void checkNextRequset() {
        if (hasNextRequest) {
            isRequestingUnMessage = true;
            syncMessage();
            hasNextRequest = false;
        }
    }

    //更新群信息
    protected void broadcastGroupChange(List<MpGroups> mpGroups) {
        // Only statuses "I" and "N", in any case, are treated as leaving the group; other statuses
        // and null entries are ignored.
        if (mpGroups == null || mpGroups.size() <= 0)
            return;
        for (MpGroups groups : mpGroups) {
            if (groups != null && groups.groupStatus != null
                    && (groups.groupStatus.equalsIgnoreCase("I") || groups.groupStatus.equalsIgnoreCase("N"))) {
                VPIMClient.getInstance().getGroupManager().broadcastGroupExit(groups);
            }
        }
    }
}
