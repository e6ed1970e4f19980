/*
 * Acts as the central chat client: it holds lazily created sub-managers, turns message history
 * rows into conversation rows, and removes groups, single chats and service-number conversations
 * together with their local data. getInstance() caches whatever BaseApp supplies, and clear()
 * drops that cache, unregisters the EventBus subscribers and nulls the managers so the getters
 * build fresh ones on next use. Conversation updates go through getMpConversationHis(), which
 * merges a message into an existing or new conversation row before it is saved and the
 * conversation list is refreshed. A clientId-keyed map tracks messages still waiting to be sent.
 */
package com.dorlaria.chat.manager;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.circle.manager.CircleMsgTypeManager;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.file.BlockReader;
import com.dorlaria.msg.ChatMouduleTypeManager;
import com.dorlaria.msg.PushMessageDispatcher;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VPIMClient {
    private static VPIMClient instance = null;
    protected ChatMouduleTypeManager mChatMouduleTypeManager;
    protected ConversationManager mConversationManager;
    protected MsgConfigManager mMsgConfigManager;
    protected ChatMsgUploadManager mChatMsgUploadManager;
    protected GroupManager mGroupManager;
    protected ServiceNoManager mServiceNoManager;
    protected PushMessageDispatcher mPushMessageDispatcher;
    protected MsgRequestManager mMsgRequestManager;
    protected CircleMsgTypeManager mCircleMsgTypeManager;

    /**
     * Fills each manager field by calling its getter, and each getter stores what it creates into
     * the field itself; mCircleMsgTypeManager is not built here but on the first
     * getCircleMsgTypeManager() call.
     */
    public VPIMClient() {
        mChatMouduleTypeManager = getChatMouduleTypeManager();
        mConversationManager = getConversationManager();
        mMsgConfigManager = getMsgConfigManager();
        mChatMsgUploadManager = getChatMsgUploadManager();
        mGroupManager = getGroupManager();
        mServiceNoManager = getServiceNoManager();
        mPushMessageDispatcher = getPushMessageDispatcher();
        mMsgRequestManager = getMsgRequestManager();
        // Field initializers run before this body, so msgMap is replaced here and
        // msgRefreshListener goes from null to an empty list, giving every new instance an empty
        // pending map.
        msgMap = new HashMap<>();
        msgRefreshListener = new ArrayList<>();
    }

    /**
     * The instance is fetched from BaseApp only while the cached one is null, so after clear() the
     * next call asks BaseApp again.
     */
    public static synchronized VPIMClient getInstance() {
        if (instance == null) {
            instance = BaseApp.getInstance().getVPIMClient();
        }

        return instance;
    }

    /**
     * The static cache is nulled first so later getInstance() calls stop returning this object;
     * managers nulled here are rebuilt lazily by their getters if this instance is used again.
     */
    public void clear() {
        instance = null;
        mChatMouduleTypeManager = null;
        // getConversationListManger() creates a ConversationManager when the field is already
        // null, so clear() can always call clear() on it before nulling the field.
        getConversationListManger().clear();
        mConversationManager = null;
        mMsgConfigManager = null;
        mChatMsgUploadManager = null;
        // Only these four managers are unregistered from the default EventBus, each guarded by a
        // null check so a second clear() call skips them.
        if (mGroupManager != null) {
            EventBus.getDefault().unregister(mGroupManager);
            mGroupManager = null;
        }
        if (mServiceNoManager != null) {
            EventBus.getDefault().unregister(mServiceNoManager);
            mServiceNoManager = null;
        }
        if (mPushMessageDispatcher != null) {
            EventBus.getDefault().unregister(mPushMessageDispatcher);
            mPushMessageDispatcher = null;
        }
        if (mMsgRequestManager != null) {
            EventBus.getDefault().unregister(mMsgRequestManager);
            mMsgRequestManager = null;
        }

        // After this, isPendingMsg() returns false for every clientId until addPendingMsg() builds
        // a new map.
        if (msgRefreshListener != null) {
            msgRefreshListener = null;
        }
        if (msgMap != null) {
            msgMap = null;
        }
    }

    /**
     * Set to an empty list by the constructor and to null by clear(); listener registration in
     * this class goes to ConversationManager instead.
     */
    protected List<ConversationManager.MsgRefreshListener> msgRefreshListener = null;

    /**
     * Keys are clientIds of messages still waiting to send; values are always null, so only key
     * presence matters.
     */
    protected Map<String, Object> msgMap = new HashMap<>();

    /**
     * 分类更新会话数据,服务到会话表
     *
     * @param datas
     */
    public void updateConversionDate(LongSparseArray<? extends AbstractMsgHis>[] datas) {
        // A null or zero-length array returns without touching the database or refreshing the
        // list.
        if (datas == null || datas.length == 0) {
            return;
        }
        // Each non-empty element gets its own save and refresh; for example, three arrays with one
        // empty produce two saves and two list refreshes.
        for (int i = 0; i < datas.length; i++) {
            LongSparseArray<? extends AbstractMsgHis> abstractMsgHiss = datas[i];
            if (abstractMsgHiss != null && abstractMsgHiss.size() != 0) {
                updateConversionData(abstractMsgHiss);
            }
        }
    }

    /**
     * 更新会话数据,服务到会话表
     *
     * @param abstractMsgHis
     */
    public void updateConversionDate(AbstractMsgHis abstractMsgHis) {
        // getMpConversationHis() returns null only for a null message, so a non-null argument
        // always reaches the push and the refresh.
        if (abstractMsgHis != null) {
            MpConversationHis his = getMpConversationHis(abstractMsgHis);
            if (his != null) { //插入不为空, 则更新会话数据
                // The single-message path queues the row through DBSyncHandler, while the batch
                // path saves a list through DbOperationUtils.
                DBSyncHandler.push(8, his);
                getConversationManager().refreshConversationList();
            }
        }
    }

    /**
     * Saves every converted row in one list, then refreshes the conversation list once, even when
     * every value was null and the list is empty.
     */
    public void updateConversionData(LongSparseArray<? extends AbstractMsgHis> abstractMsgHiss) {
        if (abstractMsgHiss == null || abstractMsgHiss.size() == 0) {
            return;
        }

        int len = abstractMsgHiss.size();
        List<MpConversationHis> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // Reads by index through keyAt() and then get(key), so each stored value is visited
            // once; a null value yields a null row and is skipped below.
            AbstractMsgHis abstractMsgHis = abstractMsgHiss.get(abstractMsgHiss.keyAt(i));
            MpConversationHis his = getMpConversationHis(abstractMsgHis);
            if (his != null) { //插入不为空, 则更新会话数据
                list.add(his);

            }
        }
        DbOperationUtils.saveListData2DataBase(list);
        getConversationManager().refreshConversationList();
    }

    /**
     * An existing row is looked up by contact type and id and reused, so fields not assigned below
     * keep their stored values; otherwise a blank row is created.
     */
    public MpConversationHis getMpConversationHis(AbstractMsgHis abstractMsgHis) {
        MpConversationHis his = null;
        if (abstractMsgHis == null) {
            return his;
        } else {
            his = DbOperationUtils.getMpConversationHisByCId(getChatMouduleTypeManager().getContactType(abstractMsgHis), getChatMouduleTypeManager().getContactId(abstractMsgHis));
            if (his == null) {
                his = new MpConversationHis();
            }
            // A message without a sendDate takes the current time, and lastUpdateDate always
            // mirrors sendDate.
            his.sendDate = abstractMsgHis.sendDate == null ? TimeUtils.newDate() : abstractMsgHis.sendDate;
            his.lastUpdateDate = his.sendDate;
            // cId joins contact type and id with an underscore, for example type USER and id 1001
            // give "USER_1001", matching the keys the delete methods look up.
            his.cId = getChatMouduleTypeManager().getContactType(abstractMsgHis) + "_" + getChatMouduleTypeManager().getContactId(abstractMsgHis);
            his.msgId = abstractMsgHis.msgId;
            his.clientId = abstractMsgHis.clientId;
            his.contactId = getChatMouduleTypeManager().getContactId(abstractMsgHis);
            his.contactType = getChatMouduleTypeManager().getContactType(abstractMsgHis);
            his.displayText = abstractMsgHis.displayText;
            his.moduleType = abstractMsgHis.moduleType;
            his.msgType = abstractMsgHis.msgType;
            his.sendState = abstractMsgHis.sendState;
            his.specialFlag = abstractMsgHis.specialFlag;
            // The sender id is stored as text in attribute.
            his.attribute = String.valueOf(abstractMsgHis.fromId);
            // Top and mute flags come from the singleton's MsgConfigManager and are written as "Y"
            // or "N".
            his.isTop = getInstance().getIsMsgTop(his.contactId, his.contactType) ? "Y" : "N";
            his.banNotice = getInstance().getMsgBanNotice(his.contactId, his.contactType) ? "Y" : "N";
            if (!StringUtils.isNullOrEmpty(abstractMsgHis.moduleType)) {//更新mp_conversation_his的联系人名字与头像
                // moduleType is compared case-insensitively; a value other than GROUP, SINGLE or
                // PUBLICNO leaves name and avatar as stored, or unset on a new row.
                if (abstractMsgHis.moduleType.equalsIgnoreCase("GROUP")) {//群组
                    MpGroups groups = DbOperationUtils.getGroupsByGroupId(abstractMsgHis.groupId);
                    if (groups != null) {
                        his.contactAvatar = groups.groupAvatar;
                        his.contactName = groups.groupName;
                    }

                    // noticeMsgId takes the msgId of the row returned by getAtGroupMsgByGroupId(),
                    // and is reset to 0 when there is none, so a stale value is not carried over.
                    MpGroupMsgHis his1 = DbOperationUtils.getAtGroupMsgByGroupId(abstractMsgHis.groupId);
                    if (his1 != null) {
                        his.noticeMsgId = his1.msgId;
                    } else {
                        his.noticeMsgId = 0;
                    }

                } else if (abstractMsgHis.moduleType.equalsIgnoreCase("SINGLE")) {//单聊
                    // Single-chat name and avatar come from the app's user info manager rather
                    // than a table row.
                    his.contactAvatar = BaseApp.getInstance().getUserInfoManager().getAvatar(his.contactId);
                    his.contactName = BaseApp.getInstance().getUserInfoManager().getName(his.contactId);

                } else if (abstractMsgHis.moduleType.equalsIgnoreCase("PUBLICNO")) {//服务号
                    MpAppHisV app = DbOperationUtils.getMpAppHisV(his.contactId);
                    if (app != null) {
                        his.contactAvatar = app.appLogo;
                        his.contactName = app.appName;
                    }
                }
            }

            his.sourceCode = abstractMsgHis.sourceCode;
            his.sourceId = abstractMsgHis.sourceId;
        }
        return his;
    }

    /**
     * Same lazy creation as getConversationManager(); clear() uses it so that clear() on the
     * manager never sees a null field.
     */
    public ConversationManager getConversationListManger() {
        if (mConversationManager == null) mConversationManager = new ConversationManager();
        return mConversationManager;
    }

    /**
     * Listeners are kept by ConversationManager, which is created first if needed, not by the
     * msgRefreshListener field.
     */
    public void registerMsgRefreshListener(ConversationManager.MsgRefreshListener msgRefreshListener) {
        if (mConversationManager == null) mConversationManager = new ConversationManager();
        mConversationManager.registerMsgRefreshListener(msgRefreshListener);
    }

    public void unregisterMsgRefreshListener(ConversationManager.MsgRefreshListener msgRefreshListener) {
        if (mConversationManager == null) mConversationManager = new ConversationManager();
        mConversationManager.unregisterMsgRefreshListener(msgRefreshListener);
    }

    /**
     * Each getter below builds its manager on first use and caches it in the field until clear()
     * nulls it.
     */
    public ChatMouduleTypeManager getChatMouduleTypeManager() {
        if (mChatMouduleTypeManager == null)
            mChatMouduleTypeManager = new ChatMouduleTypeManager();
        return mChatMouduleTypeManager;
    }

    public ConversationManager getConversationManager() {
        if (mConversationManager == null) mConversationManager = new ConversationManager();
        return mConversationManager;
    }

    public MsgConfigManager getMsgConfigManager() {
        if (mMsgConfigManager == null) {
            mMsgConfigManager = new MsgConfigManager();
        }
        return mMsgConfigManager;
    }

    public ChatMsgUploadManager getChatMsgUploadManager() {
        if (mChatMsgUploadManager == null) {
            mChatMsgUploadManager = new ChatMsgUploadManager();
        }
        return mChatMsgUploadManager;
    }

    public GroupManager getGroupManager() {
        if (mGroupManager == null) {
            mGroupManager = new GroupManager();
        }
        return mGroupManager;
    }


    public ServiceNoManager getServiceNoManager() {
        if (mServiceNoManager == null) {
            mServiceNoManager = new ServiceNoManager();
        }
        return mServiceNoManager;
    }


    public MsgRequestManager getMsgRequestManager() {
        if (mMsgRequestManager == null) {
            mMsgRequestManager = new MsgRequestManager();
        }
        return mMsgRequestManager;
    }

    /**
     * Unlike the other getters, this builds and initializes a new ChatMsgTypeManager on every call
     * instead of caching one.
     */
    public ChatMsgTypeManager getChatMsgTypeManager() {
        ChatMsgTypeManager mChatMsgTypeManager = new ChatMsgTypeManager();
        mChatMsgTypeManager.initDefaultItem();

        return mChatMsgTypeManager;
    }

    /**
     * Calls the dispatcher's receive path with a null message.
     */
    public void syncUnreadMessage() {
        getPushMessageDispatcher().onReceiveMessage(null);
    }

    public void refreshMessageList() {
        if (mConversationManager == null) mConversationManager = new ConversationManager();
        mConversationManager.refreshConversationList();
    }

    /**
     * 获取消息是否免打扰
     *
     * @param id
     * @return false:没有设置免打扰, true:设置了免打扰
     */
    public boolean getMsgBanNotice(long id, String type) {
        // MsgConfigManager is created lazily here as well, so muting can be queried after clear().
        if (mMsgConfigManager == null) {
            mMsgConfigManager = new MsgConfigManager();
        }
        return mMsgConfigManager.getIsSilence(id, type);
    }

    /**
     * A null message counts as not muted; otherwise its contact id and type are resolved the same
     * way getMpConversationHis() resolves them.
     */
    public boolean getMsgBanNotice(AbstractMsgHis his) {
        if (his == null) {
            return false;
        }
        return getMsgBanNotice(getChatMouduleTypeManager().getContactId(his), getChatMouduleTypeManager().getContactType(his));
    }

    /**
     * 获取消息是否置顶
     *
     * @param id
     * @return false:没有设置置顶, true:设置了置顶
     */
    public boolean getIsMsgTop(long id, String type) {
        if (mMsgConfigManager == null) {
            mMsgConfigManager = new MsgConfigManager();
        }
        return mMsgConfigManager.getIsTop(id, type);
    }


    public void updateContactTop(long id, String type, boolean isTop) {
        if (mMsgConfigManager == null) mMsgConfigManager = new MsgConfigManager();
        mMsgConfigManager.updateContactTop(id, type, isTop);
    }

    public void updateContactTop(long id, String type, boolean isTop, MpConversationHis bean) {
        if (mMsgConfigManager == null) mMsgConfigManager = new MsgConfigManager();
        mMsgConfigManager.updateContactTop(id, type, isTop, bean);
    }

    /**
     * isSilence is passed unchanged to updateContactSilence(), so false clears muting; the delete
     * methods rely on this to reset a contact.
     */
    public void updateContactReceive(long id, String type, boolean isSilence) {
        if (mMsgConfigManager == null) mMsgConfigManager = new MsgConfigManager();
        mMsgConfigManager.updateContactSilence(id, type, isSilence);
    }

    /**
     * 获取草稿
     *
     * @param conatactType
     * @param contactId
     * @return
     */
    public String getDraft(String conatactType, long contactId) {
        // Drafts are held by ConversationManager, keyed by contact type and id.
        if (mConversationManager == null) mConversationManager = new ConversationManager();
        return mConversationManager.getDraft(conatactType, contactId);
    }

    /**
     * 保存草稿
     *
     * @param conatactType
     * @param contactId
     * @param contactName    联系人名字
     * @param contactAvatar  联系人头像
     * @param moduleType     聊天类型
     * @param specialFlag    如群聊的群类型(验证/不验证), 聊天类型(普通/随机)
     * @param displayTextNew 草稿信息
     */
    public void updateDraft(String conatactType, long contactId, String contactName, String contactAvatar,
                            String moduleType, long specialFlag, String displayTextNew) {
        // Delegates to ConversationManager, which receives the name, avatar, module type and flag
        // along with the draft text.
        if (mConversationManager == null) mConversationManager = new ConversationManager();
        mConversationManager.updateDraft(conatactType, contactId, contactName, contactAvatar, moduleType, specialFlag, displayTextNew);
    }

    /**
     * 添加等待发送的文本/附件消息
     *
     * @param clientId 发送消息的clientId
     */
    public void addPendingMsg(String clientId) {
        // A null or empty clientId is ignored; adding the same id twice leaves a single entry, and
        // the map is rebuilt if clear() had nulled it.
        if (!TextUtils.isEmpty(clientId)) {
            if (msgMap == null) {
                msgMap = new HashMap<>();
            }
            msgMap.put(clientId, null);
        }
    }

    /**
     * 删除等待发送的文本/附件消息
     *
     * @param clientId 发送消息的clientId
     */
    public void removePendingMsg(String clientId) {
        // Removing an id that is absent, empty or null does nothing.
        if (!TextUtils.isEmpty(clientId) && msgMap != null && msgMap.containsKey(clientId)) {
            msgMap.remove(clientId);
        }
    }

    /**
     * 是否有等待发送的文本/附件消息在发送
     *
     * @param clientId 检测发送消息的clientId
     */
    public boolean isPendingMsg(String clientId) {
        // True only for a non-empty id currently in the map; always false while the map is null.
        return !TextUtils.isEmpty(clientId) && msgMap != null && msgMap.containsKey(clientId);
    }

    /**
     * Takes PushMessageDispatcher's own shared instance rather than constructing one, so clear()
     * unregisters and forgets that shared object.
     */
    public PushMessageDispatcher getPushMessageDispatcher() {
        if (mPushMessageDispatcher == null) {
            mPushMessageDispatcher = PushMessageDispatcher.getInstance();
        }
        return mPushMessageDispatcher;
    }

    /**
     * 生成待发送的默认消息
     *
     * @param clientId 文字发送的消息id, 存入attribute1
     * @return
     */
    public AbstractMsgHis getDefaultMsgBean(
            String clientId
            , long contactId
            , long userId
            , String moduleType
            , String msgType
            , long specialFlag
            , long sendType
            , String messageContent
            , String displayText
            , MpGroups groups
    ) {
        // The concrete history bean comes from ChatMouduleTypeManager for the module type; when
        // none is returned the method returns null without filling anything.
        AbstractMsgHis abstractMsgHis = getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);
        if (abstractMsgHis == null) {
            abstractMsgHis = null;
        } else {
            // The bean gets a freshly generated clientId for the current user, while the caller's
            // clientId is kept separately in attribute1 to link back to the text message.
            abstractMsgHis.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
            abstractMsgHis.createdBy = userId;
            abstractMsgHis.fromId = userId;
            abstractMsgHis.sendType = sendType;
            // New messages start as PENDING, unread, sent by a USER and stamped with the current
            // time.
            abstractMsgHis.sendState = "PENDING";
            abstractMsgHis.sendDate = TimeUtils.newDate();
            abstractMsgHis.isRead = "N";
            abstractMsgHis.fromType = "USER";
            abstractMsgHis.specialFlag = specialFlag;
            abstractMsgHis.msgType = msgType;
            abstractMsgHis.moduleType = moduleType;
            abstractMsgHis.displayText = displayText;
            abstractMsgHis.messageContent = messageContent;
            abstractMsgHis.toType = getInstance().getChatMouduleTypeManager().getToType(moduleType);
            abstractMsgHis.toId = contactId;
            abstractMsgHis.attribute1 = clientId;//文字发送的消息id
            // Only group chats set groupId, which equals contactId; with groups null the group
            // avatar and name stay unset.
            if (!StringUtils.isNullOrEmpty(moduleType) && moduleType.equalsIgnoreCase("GROUP")) {//群聊需要赋值的变量
                abstractMsgHis.groupId = contactId;
                if (groups != null) {
                    abstractMsgHis.groupAvatar = groups.groupAvatar;
                    abstractMsgHis.groupName = groups.groupName;
                }
            }
        }

        return abstractMsgHis;
    }

    /**
     * 准备上传的文件
     *
     * @param filePath
     * @param clientId
     * @return
     */
    public MpPhysicalFiles getDefaultUploadFile(String filePath, String moduleType, String nodeId, String clientId, long userId) {
        MpPhysicalFiles uploadFile = null;
        // Returns null for an empty path, a userId of 0, or a file that does not exist, before
        // anything is saved.
        if (TextUtils.isEmpty(filePath) || userId == 0) {
            return null;
        }
        File file = new File(filePath);
        if (file == null || !file.exists()) {
            return null;
        }
        // The block count from BlockReader and the file size are read from the file on disk at
        // this moment.
        int blockNo = BlockReader.getBlockCount(file);
        long fileSize = file.length();
        // An empty clientId is replaced with a generated one so the saved record always has an id.
        clientId = TextUtils.isEmpty(clientId) ? ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2()) : clientId;
        uploadFile = new MpPhysicalFiles();
        uploadFile.setClientId(clientId);
        uploadFile.setWorkspaceId(2L);
        uploadFile.setAutoUpload("Y");
        uploadFile.setBreakPoint("Y");
        uploadFile.setFileName(file.getName());
        // The module type becomes the sourceCode and nodeId the sourceId of the upload record.
        uploadFile.setSourceCode(moduleType);
        uploadFile.setSourceId(nodeId);
        uploadFile.setBlockNo(blockNo);
        uploadFile.setLocalPath(file.getAbsolutePath());
        uploadFile.setFileSize(fileSize);
        uploadFile.createdBy = userId;
        // The record is saved before it is returned, so it exists in the database even if the
        // caller never starts the upload.
        DAOUtils.saveEntity(uploadFile, 8);

        return uploadFile;
    }

    /**
     * 删除群
     *
     * @param groupId
     * @param userId
     * @param isDisbandGroup true:如果是解散群, 不上传后台更改mp_group_preference的IS_SILENCE数据
     */
    public void deleteGroup(long groupId, long userId, boolean isDisbandGroup) {
        // Nothing happens unless both ids are non-zero and the group exists locally.
        if (groupId != 0 && userId != 0) {
            MpGroups groups = DbOperationUtils.getGroupsByGroupId(groupId);
            if (groups != null) {
                // The group row is kept and only its status is set to "I".
                groups.groupStatus = "I";//逻辑删除
                DBSyncHandler.push(2, groups);
                MpConversationHis his = DbOperationUtils.getMpConversationHisByCId("GROUP", groupId);
                // The conversation list is refreshed only when a group conversation row existed
                // and was removed.
                if (his != null) {
                    DBSyncHandler.push(4, his);//删除群会话表
                    refreshMessageList();
                }
                //删除缓存表
                DbOperationUtils.deleteGroupMsgHisById(groups.groupId);
                //广播退群
                getGroupManager().broadcastGroupExit(groups);
                //设置接收消息
                updateContactReceive(groupId, "GROUP", false);
                //设置聊天置顶
                updateContactTop(groupId, "GROUP", false);

                //删除消息配置
                DbOperationUtils.deleteMsgConfig(groups.groupId, "GROUP");

                // Only when leaving rather than disbanding is IS_SILENCE = "N" sent to the server,
                // reusing the stored preference's clientId or generating one; with isDisbandGroup
                // true no request is made.
                if (!isDisbandGroup) {
                    MpGroupPreference groupPreference = DbOperationUtils.getMpGroupPreference(
                            groupId, "IS_SILENCE", userId);
                    groupPreference = groupPreference == null ? new MpGroupPreference() : groupPreference;
                    groupPreference.clientId = StringUtils.isNullOrEmpty(groupPreference.clientId)
                            ? ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2()) : groupPreference.clientId;
                    groupPreference.preferenceItem = "IS_SILENCE";
                    groupPreference.preferenceValue = "N";
                    groupPreference.groupId = groupId;
                    groupPreference.ownerUserId = userId;
                    if (userId != 0 && groupId != 0 && groupPreference != null) {
                        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES,
                                new Object[]{"userId", userId,
                                        "groupId", groupId,
                                        "preferences", groupPreference,
                                        "clientType", "MOBILE"});
                    }
                }
            }
        }
    }

    /**
     * 删除单聊
     *
     * @param contactId
     *
     */
    public void deleteContact(long contactId) {
        // A contactId of 0 does nothing; unlike deleteGroup, the reset and cache deletes below run
        // even when no conversation row exists.
        if (contactId != 0) {
            MpConversationHis his = DbOperationUtils.getMpConversationHisByCId("USER", contactId);
            if (his != null) {
                DBSyncHandler.push(4, his);//删除联系人中的会话表
                refreshMessageList();
            }
            //设置接收消息
            updateContactReceive(contactId, "USER", false);
            //设置聊天置顶
            updateContactTop(contactId, "USER", false);

            //删除消息配置
            DbOperationUtils.deleteMsgConfig(contactId, "USER");
            //删除缓存表
            DbOperationUtils.deleteSingleMsgHisById(contactId);
        }
    }

    /**
     * The row is found by its history id, but the conversation, cache, config and service menu
     * deletes all use app.appId.
     */
    public void deleteAppHis(long appHisId) {
        if (appHisId != 0) {
            MpAppHisV app = DbOperationUtils.getMpAppHisVByHisId(appHisId);
            if (app != null) {
                DBSyncHandler.push(4, app);//删除服务号记录
                MpConversationHis his = DbOperationUtils.getMpConversationHisByCId("PUBLICNO", app.appId);
                if (his != null) {
                    DBSyncHandler.push(4, his);//删除服务号的会话表
                    // Refreshes the list through the singleton's ConversationManager.
                    getInstance().refreshMessageList();
                }
                //删除缓存表
                DbOperationUtils.deleteSvrNoMsgHisById(app.appId);
                //删除消息配置
                DbOperationUtils.deleteMsgConfig(app.appId, "PUBLICNO");
                DbOperationUtils.deleteServiceMenu(app.appId);
            }
        }
    }

    /**
     * Created and initialized only once, then reused; clear() does not touch this field.
     */
    public CircleMsgTypeManager getCircleMsgTypeManager() {
        if (mCircleMsgTypeManager == null) {
            mCircleMsgTypeManager = new CircleMsgTypeManager();
            mCircleMsgTypeManager.initDefaultItem();
        }

        return mCircleMsgTypeManager;
    }

}
