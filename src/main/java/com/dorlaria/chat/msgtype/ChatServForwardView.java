/*
 * Renders SERVFORWARD chat records with the text-message layout and helpers inherited from
 * ChatTextView. This class does not override the layout-id checks, so the inherited ones apply.
 * When the record's sourceCode marks a group join application or rejection, tapping the content
 * opens the group invitation screen.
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

public class ChatServForwardView extends ChatTextView {

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        boolean isSupport = false;
        if (bean != null && !StringUtils.isNullOrEmpty(bean.msgType)) {
            AbstractMsgHis msgChatBean = bean;
            if (msgChatBean.msgType.equals("SERVFORWARD")) {
                isSupport = true;
            }
        }
        return isSupport;
    }


    @Override
    public void onBindViewHolder(final Context context, RecyclerView.ViewHolder holder, final int position, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = context;
        initBaseInfo(holder, msgChatBean, position, msgTypeCallBack);
        initLongClickListener(mContext, "SERVFORWARD", BaseApp.getUserId_2(), holder, holder.itemView.findViewById(R.id.text_chat_item_content), position, msgChatBean, msgTypeCallBack);
        setContent(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_content));
        // The literal is on the left, so a null sourceCode simply fails the check. The comparison
        // ignores case, and no extras are passed to the opened screen.
        if ("GROUPJOINAPPLY".equalsIgnoreCase(msgChatBean.sourceCode) || "GROUPJOINREJECT".equalsIgnoreCase(msgChatBean.sourceCode)) {
            holder.itemView.findViewById(R.id.text_chat_item_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GroupInvitationActivity.class);
                    mContext.startActivity(intent);
                }

            });
        }

    }

}
