/*
 * Binds a meeting-invitation message into a fixed card, whichever side sent it, filling it with
 * the subject, address, owner, start time and duration parsed from the message JSON. The owner is
 * shown by the name found in the local user table for the owner id, falling back to the name
 * carried in the message. Tapping the card opens the meeting details, and a long press anywhere on
 * the row triggers the shared long-click handling. onCreate can read an "appId" parameter into
 * contactId.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xiaoyu.bean.MessageContent;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.utils.StringUtils;

import java.util.Map;

/**
 * 会议通知 消息
 *
 * @des [会议通知 消息]
 */

public class ChatMeetingView extends AbstractMsgChatItem {

    /**
     * Stays 0 unless onCreate receives an "appId" parameter.
     */
    public long contactId = 0;

    @Override
    public void onCreate(Context con, Map<String,Object> param) {
        super.onCreate(con, param);
        if(param != null && !param.isEmpty()){
            if(param.containsKey("appId")){
                // The value's toString must be numeric; otherwise Long.valueOf throws
                // NumberFormatException.
                contactId = Long.valueOf(param.get("appId").toString());
            }
        }
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        return bean != null && !StringUtils.isNullOrEmpty(bean.msgType) && bean.msgType.equals("MEETINGCALL");
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        // One layout for every sender, so these cards never split into left and right.
        return R.layout.item_meeting_text_info;
    }

    @Override
    public boolean isSupport(int layoutId) {
        return layoutId == R.layout.item_meeting_text_info;
    }

    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder holder, int position, AbstractMsgHis msgChatBean, final IMsgTypeCallBack msgTypeCallBack) {
        mContext = con;
        setContent(holder, msgChatBean, position, msgTypeCallBack);
        // The long-click target is the whole item view rather than a content child.
        initLongClickListener(mContext, "MEETINGCALL", BaseApp.getUserId_2(), holder, holder.itemView, position, msgChatBean, msgTypeCallBack);
    }



    protected void setContent(RecyclerView.ViewHolder viewHolder, AbstractMsgHis msgChatBean, int position, final IMsgTypeCallBack msgTypeCallBack){
        TextView tvTitle = (TextView) viewHolder.itemView.findViewById(R.id.meeting_notice_info_title);
        TextView tvaddress = (TextView) viewHolder.itemView.findViewById(R.id.meeting_notice_info_address);
        TextView tvperson = (TextView) viewHolder.itemView.findViewById(R.id.meeting_notice_create_person);
        TextView tvBegin = (TextView) viewHolder.itemView.findViewById(R.id.meeting_notice_begin_time);
        TextView tvDur = (TextView) viewHolder.itemView.findViewById(R.id.meeting_notice_dur_time);
        TextView infoTime = (TextView) viewHolder.itemView.findViewById(R.id.meeting_notice_get_info_time);
        TextView msgTime = (TextView) viewHolder.itemView.findViewById(R.id.msg_chat_item_time_meeting);

        LinearLayout onclick_meeting_ll = (LinearLayout) viewHolder.itemView.findViewById(R .id.onclick_meeting_ll);
        String messageContent = msgChatBean.messageContent;
        // With empty content no view is touched, so the card keeps the text and click handler from
        // any earlier bind of this row.
        if (!TextUtils.isEmpty(messageContent)) {
            final MessageContent content = MessageHandlerUtil.turnToMessageContent(messageContent);
            tvTitle.setText(content.meetingSubject);
            if(!TextUtils.isEmpty(content.meetingAddress)){
                tvaddress.setText(content.meetingAddress);
            }else{
                // An empty address is shown as the literal "无" instead of a blank line.
                tvaddress.setText("无");
            }
            String name = getUserName(content.meetingOwner);
            if (!TextUtils.isEmpty(name)){
                tvperson.setText(name);
            }else {
                // Used when the owner id has no user row or that user's name is empty.
                tvperson.setText(content.ownerName);
            }
            msgTime.setText(TimeUtil.getChatItemDate(msgChatBean.sendDate));
            tvBegin.setText(TimeUtil.parseTimeNormal(content.beginDate));

            tvDur.setText(TimeUtil.turnToHour(content.duration));
            // The info-time field shows the same begin time as tvBegin, not the message send time.
            infoTime.setText(TimeUtil.parseTimeNormal(content.beginDate));
            onclick_meeting_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, MeetingDetailActivity.class);
                    // String concatenation turns a null meetingId or ownerName into the text
                    // "null" instead of a null extra.
                    intent.putExtra("meetingId",""+content.meetingId);
                    intent.putExtra("ownerName",""+content.ownerName);
                    mContext.startActivity(intent);
                }
            });
        }

    }


    private String getUserName(Long id){
        // Returns "" when no user exists for the id, so the caller's emptiness check covers both a
        // missing user and an empty name.
        MpUsers user = DAOUtils.getEntity(MpUsers.class, id);
        if (user == null){
            return "";
        }else {
            return user.userName;
        }
    }
}
