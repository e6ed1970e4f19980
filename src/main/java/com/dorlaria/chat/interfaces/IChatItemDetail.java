/*
 * The contract for one chat message renderer. An implementation receives its configuration,
 * follows the screen lifecycle, states which messages and view types it handles, and binds a
 * RecyclerView holder for a message.
 */
package com.dorlaria.chat.interfaces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.List;
import java.util.Map;

/**
 * 一种聊天消息的显示实现，由 ChatMsgTypeManager 按 msg_type.xml 反射创建。
 */
public interface IChatItemDetail {
    /**
     * Receives the configuration pairs from msg_type.xml for this renderer.
     */
    void init(List<ChatConfigParams> configParams);

    void onCreate(Context con, Map<String, Object> config);

    void onResume();

    void onStop();

    void onDestroy();

    /** 是否为默认布局（不支持的消息使用） */
    boolean isDefaultLayout();

    boolean isSupport(AbstractMsgHis bean);

    /**
     * Matches a RecyclerView viewType, which is the layout id returned by getViewType.
     */
    boolean isSupport(int layoutId);

    /** 返回消息使用的布局id，同时作为RecyclerView的viewType */
    int getViewType(AbstractMsgHis bean);

    /**
     * Binds one message. msgTypeCallBack carries the row's actions, such as resend or delete, back
     * to the screen.
     */
    void onBindViewHolder(Context con, RecyclerView.ViewHolder holder, int position, AbstractMsgHis bean, IMsgTypeCallBack msgTypeCallBack);
}
