/*
 * The group-chat module over MpGroupMsgHis, where the contact is the group. It keys messages by
 * group id, titles notifications with the group name, prefixes the content with the sender's name,
 * and counts unread messages from others in the group. NOTICE messages go to the notice manager
 * before they are broadcast.
 */
package com.dorlaria.chat.moduletype;

import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.chat.util.DbOperationUtils;

/**
 * 群聊模块：MP_GROUP_MSG_HIS，联系人为群（GROUP_ID），群通知消息交给 NoticeMsgManager 处理。
 */
public class GroupMouduleType extends AbstractMouduleType {

    @Override
    public String getMouduleTypeName() {
        return "GROUP";
    }

    @Override
    public Class getMouduleTypeClass() {
        return MpGroupMsgHis.class;
    }

    @Override
    public String getMouduleTypeTableName() {
        return "MP_GROUP_MSG_HIS";
    }

    @Override
    public long getContactId(AbstractMsgHis msg) {
        // Falls back to toId when groupId is 0.
        return msg.groupId != 0 ? msg.groupId : msg.toId;
    }

    @Override
    public String getNotifyTitle(AbstractMsgHis msg) {
        MpGroups groups = DbOperationUtils.getGroupsByGroupId(getContactId(msg));
        // A stored group's name takes priority over the name carried on the message. When neither
        // exists the title is empty.
        String name = groups != null ? groups.groupName : msg.groupName;
        return name == null ? "" : name;
    }

    @Override
    public String getNotifyContent(AbstractMsgHis msg) {
        String text = super.getNotifyContent(msg);
        // NOTICE messages and own messages show the bare text. Others become "sender: text",
        // trying the user-info name first, then msg.fromName, and using the bare text if both are
        // empty.
        if ("NOTICE".equalsIgnoreCase(msg.msgType) || isMine(msg)) {
            return text;
        }
        String name = BaseApp.getInstance().getUserInfoManager().getName(msg.fromId);
        if (name == null || name.length() == 0) {
            name = msg.fromName;
        }
        return name == null || name.length() == 0 ? text : name + ": " + text;
    }

    @Override
    public Class getActivity() {
        return GroupChatActivity.class;
    }

    @Override
    public String getToType() {
        return "GROUP";
    }

    /** 群里别人发的未读消息数 */
    @Override
    public long getUnReadCount(long contactId) {
        try {
            QueryBuilder builder = BaseApp.getDao(MpGroupMsgHis.class).queryBuilder();
            // Unlike the base query, rows are matched by GROUP_ID, and only the current user's own
            // rows are excluded.
            builder.where().eq("GROUP_ID", contactId).and().eq("IS_READ", "N").and().ne("FROM_ID", BaseApp.getUserId_2());
            return builder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    @Override
    public AbstractMsgHis broadcastMessage(AbstractMsgHis message) {
        if (message instanceof MpGroupMsgHis && "NOTICE".equalsIgnoreCase(message.msgType)) {
            // The notice manager's result is broadcast in place of the original message.
            return BaseApp.getInstance().getNoticeMsgManager().disposeNoticeMsg((MpGroupMsgHis) message);
        }
        return message;
    }
}
