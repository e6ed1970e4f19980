/*
 * Fallback item for messages no other type accepts. Both isSupport overloads return false and
 * isDefaultLayout returns true, so it is reached only as the default. It reuses the text layouts,
 * using the right-hand one for the current user's own messages. Instead of the message content, it
 * shows a fixed placeholder string.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;

/**
 * 未知消息类型
 */
public class ChatDefaultView extends AbstractMsgChatItem{

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        return false;
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        AbstractMsgHis msgChatBean=bean;
        return (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getUserId_2())
                ? R.layout.item_chat_text_right : R.layout.item_chat_text_left;
    }

    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder viewHolder, int position, AbstractMsgHis bean, IMsgTypeCallBack msgTypeCallBack) {
        mContext = con;
        initBaseInfo(viewHolder, bean, position, msgTypeCallBack);
        String[] ss = new String[]{mContext.getString(R.string.msg_item_copy),mContext.getString(R.string.msg_item_delete)};
        // The long-click menu is tagged "DEFAULT" and attached only to the text view.
        initLongClickListener(mContext, "DEFAULT", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.text_chat_item_content),
                position, bean, msgTypeCallBack);
        TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.text_chat_item_content);
        // messageContent is never read, so every unknown message shows the same resource string.
        textView.setText(con.getResources().getString(R.string.msg_chat_item_default_text));
    }

    @Override
    public boolean isSupport(int layoutId) {
        return false;
    }

    @Override
    public boolean isDefaultLayout() {
        return true;
    }
}
