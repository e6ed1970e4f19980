/*
 * Callbacks fired when a chat history load finishes. There is one for each kind of load: older,
 * newer, mentioned, unread and a specific message.
 */
package com.dorlaria.chat.interfaces;

import com.dorlaria.beans.gen.AbstractMsgHis;

import java.util.List;

/**
 * 聊天记录加载完成的回调。
 */
public interface IChatLoadHisMsgListaner {
    void onLoadHisMsgFinish(List<AbstractMsgHis> list);

    void onLoadNewMsgFinish(List<AbstractMsgHis> list);

    void onLoadAtMsgFinish(List<AbstractMsgHis> list);

    void onLoadUnreadwMsgFinish(List<AbstractMsgHis> list);

    void onLoadAppointedMsgFinish(List<AbstractMsgHis> list);
}
