/*
 * Renders chat records of type MEETINGRESPOND or NOTICE in one notice layout. The adapter calls
 * either isSupport overload to pick this renderer, getViewType always returns that layout, and
 * onBindViewHolder fills the time label and the notice text. A meeting response is parsed from its
 * message content, and only a successful parse gives text and a click that opens the meeting
 * detail screen. A plain notice shows its raw content and has no click.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.xiaoyu.bean.MessageContent;
import com.dorlaria.R;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.utils.StringUtils;

public class ChatNoticeView extends AbstractMsgChatItem {
    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        boolean isSupport = false;
        if (bean != null && !StringUtils.isNullOrEmpty(bean.msgType)) {
            AbstractMsgHis msgChatBean = bean;
            // The match is case-sensitive, so a type such as "notice" in lower case is not handled
            // by this renderer.
            if (msgChatBean.msgType.equals("MEETINGRESPOND") || msgChatBean.msgType.equals("NOTICE")) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    @Override
    public boolean isSupport(int layoutId) {
        return layoutId == R.layout.item_chat_notice;
    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position,
                                 AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        // The field is stored so the click listener below reads the context of the most recent
        // bind when it fires, not when it was created.
        this.mContext = context;
        showDate(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_time));
        TextView tv = (TextView) holder.itemView.findViewById(R.id.text_chat_item_notice);
        final String text = msgChatBean.messageContent;
        // Text and click are cleared first because holders are reused. A row that once showed a
        // meeting response would otherwise keep its text and click after rebinding to a record
        // that fails to parse.
        tv.setText("");
        tv.setOnClickListener(null);
        // msgType is not null-checked here; it relies on isSupport having already accepted the
        // record.
        if (msgChatBean.msgType.equals("MEETINGRESPOND")) {
            if (!TextUtils.isEmpty(text)) {
                final MessageContent content = MessageHandlerUtil.turnToMessageContent(text);
                if (content != null) {
                    tv.setText(content.info);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                            // Appending "" turns each value into a String, so a null owner name is
                            // passed on as the text "null".
                            intent.putExtra("meetingId", content.meetingId + "");
                            intent.putExtra("ownerName", content.ownerName + "");
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        } else {
            tv.setText(text);
        }

    }

    @Override
    public int getViewType(AbstractMsgHis msgChatBean) {
        return R.layout.item_chat_notice;
    }
}
