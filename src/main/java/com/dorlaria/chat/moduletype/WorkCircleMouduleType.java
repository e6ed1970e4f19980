/*
 * The work-circle module over MpCircleMsgHis. It keys every message by its sender and opts out of
 * unread counts, conversation grouping and notice grouping by returning 0 and empty arrays.
 */
package com.dorlaria.chat.moduletype;

import android.support.v4.util.LongSparseArray;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.circle.activity.WorkCircleActivity;

import java.util.List;

/**
 * 工作圈模块：MP_CIRCLE_MSG_HIS。工作圈消息由 WorkCircleActivity 自己展示，不进会话列表也不发通知。
 */
public class WorkCircleMouduleType extends AbstractMouduleType {

    @Override
    public String getMouduleTypeName() {
        return "WORKCIRCLE";
    }

    @Override
    public Class getMouduleTypeClass() {
        return MpCircleMsgHis.class;
    }

    @Override
    public String getMouduleTypeTableName() {
        return "MP_CIRCLE_MSG_HIS";
    }

    @Override
    public long getContactId(AbstractMsgHis msg) {
        // The sender is the contact even for own messages, unlike the base rule, which picks the
        // other party.
        return msg.fromId;
    }

    @Override
    public String getNotifyTitle(AbstractMsgHis msg) {
        return msg.fromName == null ? "" : msg.fromName;
    }

    @Override
    public Class getActivity() {
        return WorkCircleActivity.class;
    }

    @Override
    public String getToType() {
        return "WORKCIRCLE";
    }

    @Override
    public long getUnReadCount(long contactId) {
        return 0L;
    }

    @Override
    public LongSparseArray getConversationLastestMsg(List msgs) {
        // Empty arrays mean this module contributes no conversation rows and no notifications,
        // whatever the input.
        return new LongSparseArray<AbstractMsgHis>();
    }

    @Override
    public LongSparseArray getNoticeMsgArrays(List<? extends AbstractMsgHis> list) {
        return new LongSparseArray<AbstractMsgHis>();
    }
}
