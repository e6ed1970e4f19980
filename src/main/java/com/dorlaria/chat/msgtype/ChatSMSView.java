/*
 * Renders SMS chat records by reusing the text-message helpers inherited from ChatTextView, in a
 * left or a right layout. getViewType picks the right layout only for records sent by a user whose
 * id equals the current user id; all others go left. Binding sets up the shared base info, the
 * long-press menu on the content text, the text itself, and a resend action on the state icon.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.utils.StringUtils;

public class ChatSMSView extends ChatTextView {

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        boolean isSupport = false;
        if (bean != null && !StringUtils.isNullOrEmpty(bean.msgType)) {
            AbstractMsgHis msgChatBean = bean;
            if (msgChatBean.msgType.equals("SMS")) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    @Override
    public boolean isSupport(int layoutId) {
        // Both variants are accepted so that either layout id chosen by getViewType maps back to
        // this renderer.
        return layoutId == R.layout.item_chat_sms_left
                || layoutId == R.layout.item_chat_sms_right;
    }

    @Override
    public void onBindViewHolder(final Context context, RecyclerView.ViewHolder holder, int position,
                                 final AbstractMsgHis msgChatBean, final IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = context;
        initBaseInfo(holder, msgChatBean, position, msgTypeCallBack);
        initLongClickListener(mContext, "SMS", BaseApp.getUserId_2(), holder, holder.itemView.findViewById(R.id.text_chat_item_content_sms), position, msgChatBean, msgTypeCallBack);
        setContent(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_content_sms));
        // A tap on the state icon first notifies the callback, if there is one, and then resends
        // through the shared client using the record's own clientId. The resend happens even when
        // the callback is null.
        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onReSendClickListener(msgChatBean);
                }
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(msgChatBean, BaseApp.getUserId_2(), msgChatBean.clientId);
            }
        });
    }

    @Override
    public int getViewType(AbstractMsgHis msgChatBean) {

        // fromType is compared ignoring case, so "user" also counts. For example, fromType "User"
        // with fromId equal to the current user id gives the right layout; any other fromType
        // gives the left one.
        return msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getUserId_2() ? R.layout.item_chat_sms_right : R.layout.item_chat_sms_left;
    }
}
