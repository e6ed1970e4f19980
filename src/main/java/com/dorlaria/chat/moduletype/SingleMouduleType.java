/*
 * The one-to-one chat module over MpMsgHis with contact type USER. It keeps the base rules for
 * contacts, unread counts and grouping, and adds only the notification title and the chat screen.
 */
package com.dorlaria.chat.moduletype;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.activity.SingleChatActivity;

/**
 * 单聊模块：MP_MSG_HIS，联系人类型 USER。
 */
public class SingleMouduleType extends AbstractMouduleType {

    @Override
    public String getMouduleTypeName() {
        return "SINGLE";
    }

    @Override
    public Class getMouduleTypeClass() {
        return MpMsgHis.class;
    }

    @Override
    public String getMouduleTypeTableName() {
        return "MP_MSG_HIS";
    }

    @Override
    public String getNotifyTitle(AbstractMsgHis msg) {
        // Tries the contact's name from user info first, then the name stored on the message for
        // the other party, and finally an empty string.
        String name = BaseApp.getInstance().getUserInfoManager().getName(getContactId(msg));
        if (name == null || name.length() == 0) {
            name = isMine(msg) ? msg.toName : msg.fromName;
        }
        return name == null ? "" : name;
    }

    @Override
    public Class getActivity() {
        return SingleChatActivity.class;
    }

    @Override
    public String getToType() {
        return "USER";
    }
}
