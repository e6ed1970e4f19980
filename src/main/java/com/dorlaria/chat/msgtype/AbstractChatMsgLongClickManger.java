/*
 * Shared state for chat-message long-press handlers; implementations of the long-click interface
 * extend this class and keep the pressed message, its view and its list context in these protected
 * fields.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IChatMsgLongClick;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;

public abstract class AbstractChatMsgLongClickManger implements IChatMsgLongClick {
    //上下文
    protected Context mContext;
    //聊天类型
    protected String msgType;
    //View
    protected View clickView;
    //位置
    protected int position;
    //消息实体
    protected AbstractMsgHis msgChatBean;
    //当前用户id
    protected long userId;
    /**
     * Row holder and callback for the pressed message, declared for subclasses alongside the
     * fields above.
     */
    protected RecyclerView.ViewHolder holder;
    protected IMsgTypeCallBack msgTypeCallBack;
}
