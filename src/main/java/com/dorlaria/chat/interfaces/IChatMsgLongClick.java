/*
 * A long-press menu handler for a chat message row. It is given the row's holder, content view,
 * position and message.
 */
package com.dorlaria.chat.interfaces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 聊天消息项的长按菜单管理器，由 msg_type.xml 的 ChatMsgLongClickManager 配置项指定。
 */
public interface IChatMsgLongClick {
    /**
     * msgTypeCallBack lets the menu report the chosen action, such as delete or forward, back to
     * the chat screen.
     */
    void init(Context con, String msgType, long userId, RecyclerView.ViewHolder viewHolder, View contentView, int position, AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack);
}
