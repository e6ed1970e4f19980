/*
 * Shows a withdrawn message by reusing the notice layout of ChatNoticeView. Only "WITHDRAWAL"
 * beans are claimed, and binding sets just the time header and the message text.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.utils.StringUtils;

public class ChatWithDrawalLView extends ChatNoticeView {

    @Override
    public boolean isSupport(AbstractMsgHis msgChatBean) {
        boolean isSupport = false;
        if (msgChatBean != null && !StringUtils.isNullOrEmpty(msgChatBean.msgType) && msgChatBean.msgType.equals("WITHDRAWAL")){//撤回消息
            isSupport = true;
        }
        return isSupport;
    }

    @Override
    public boolean isSupport(int viewType) {
        // The check matches the shared notice layout, so this view also accepts holders created
        // for that layout.
        return viewType == R.layout.item_chat_notice? true : false;
    }

    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder holder, int position, AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = con;
        showDate(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_time));
        // The raw messageContent is shown without parsing, and no long-press menu is attached.
        TextView tv = (TextView) holder.itemView.findViewById(R.id.text_chat_item_notice);
        tv.setText(msgChatBean.messageContent);
    }
}
