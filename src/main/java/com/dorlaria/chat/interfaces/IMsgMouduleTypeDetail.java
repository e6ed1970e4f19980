/*
 * The contract for one chat module such as single chat. It is created by reflection from
 * module_type.xml and supplies the module's entity class, table, notification text, screen, unread
 * counts and the grouping of messages per contact.
 */
package com.dorlaria.chat.interfaces;

import android.support.v4.util.LongSparseArray;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.List;

/**
 * 一种消息模块（如单聊、群聊、服务号）的实现，由 ChatMouduleTypeManager 按 module_type.xml 反射创建。
 */
public interface IMsgMouduleTypeDetail {
    void init(List<ChatConfigParams> configParams);

    /** 模块类型名，即消息的 moduleType */
    String getMouduleTypeName();

    /** 模块的消息实体类 */
    Class getMouduleTypeClass();

    String getMouduleTypeClassName();

    String getMouduleTypeTableName();

    AbstractMsgHis getMsgHisBeanClass();

    /**
     * Works out which contact a message belongs to. The per-contact grouping methods key their
     * results by this id.
     */
    long getContactId(AbstractMsgHis msg);

    String getNotifyTitle(AbstractMsgHis msg);

    String getNotifyContent(AbstractMsgHis msg);

    String getContactType(AbstractMsgHis msg);

    /** 打开该模块会话的界面 */
    Class getActivity();

    /**
     * Unread count for a single contact in this module.
     */
    long getUnReadCount(long contactId);

    String getToType();

    /** 保存并分发一条收到的消息，返回处理后的消息，不处理时返回 null */
    AbstractMsgHis broadcastMessage(AbstractMsgHis message);

    void resetUnReadState(List<? extends AbstractMsgHis> list);

    /** 按联系人取每个会话的最后一条消息 */
    LongSparseArray getConversationLastestMsg(List msgs);

    /**
     * Takes the per-contact latest messages and returns the ones to use for notifications.
     */
    LongSparseArray getNoticicationLastestMsg(LongSparseArray<? extends AbstractMsgHis> conversations);

    /**
     * Groups the given messages by contact for notices.
     */
    LongSparseArray getNoticeMsgArrays(List<? extends AbstractMsgHis> list);
}
