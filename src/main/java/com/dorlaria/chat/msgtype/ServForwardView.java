/*
 * Shows a group-invitation message of type "SERVFORWARD" through the text rendering of
 * ChatTextView, and makes its content open the group invitation screen. Binding runs the inherited
 * base setup, attaches the long-press menu to the content view, fills the text, and then adds the
 * click.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.activity.GroupInvitationActivity;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.utils.StringUtils;

public class ServForwardView extends ChatTextView {

    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder holder, int position, AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = con;
        initBaseInfo(holder, msgChatBean, position, msgTypeCallBack);
        // The long-press menu is tagged "SERVFORWARD" and bound to the content view only. The
        // click set afterwards is a separate listener, so both work on the same view.
        initLongClickListener(mContext, "SERVFORWARD", BaseApp.getUserId_2(), holder, holder.itemView.findViewById(R.id.text_chat_item_content), position, msgChatBean, msgTypeCallBack);
        setContent(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_content));
        holder.itemView.findViewById(R.id.text_chat_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is opened without extras, so it receives nothing about which message
                // was tapped.
                Intent intent = new Intent(mContext, GroupInvitationActivity.class);
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public boolean isSupport(AbstractMsgHis msgChatBean) {
        boolean isSupport = false;
        // Exact, case-sensitive match, so null beans and empty types are rejected.
        if (msgChatBean != null && !StringUtils.isNullOrEmpty(msgChatBean.msgType) && msgChatBean.msgType.equals("SERVFORWARD")){//群邀请
            isSupport = true;
        }
        return isSupport;
    }
}
