/*
 * Reacts to broadcasts carrying a serialized MpSvrMsgHis under MessageHandlerUtil.MESSAGEINTENT
 * and routes meeting messages by type. A meeting response is posted to the default EventBus as a
 * MsgCallBackEvent for its subscribers. A meeting call goes to MessageHandlerUtil.sendBuyPush when
 * the shared call state reads processing or connected; otherwise it opens MeetingRespondActivity
 * with the original extras.
 */
package com.dorlaria.meeting.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.xiaoyu.bean.MeetingMessageType;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.meeting.activity.MeetingRespondActivity;
import com.dorlaria.meeting.util.MessageHandlerUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 广播监听，实现会议业务过程中相关回调
 *
 */
public class MeetingBroadCastReciver extends BroadcastReceiver {
    public MeetingBroadCastReciver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        MpSvrMsgHis his = (MpSvrMsgHis) bundle.getSerializable(MessageHandlerUtil.MESSAGEINTENT);
        // Messages with an empty moduleType are ignored. Type names are matched
        // case-insensitively, and types other than the two below are ignored as well.
        if(!TextUtils.isEmpty(his.moduleType)) {//moduleType不为空，是会议消息
            if(his.msgType.equalsIgnoreCase("MEETINGRESPOND")) {//接收到会议响应
                //将接受到相应的消息发送到通道Activity进行处理,发布MsgCallBack事件
                MsgCallBackEvent msgCallBackEvent = new MsgCallBackEvent("MS", "flage", "ACCEPT", his);
                EventBus.getDefault().post(msgCallBackEvent);
            } else if(his.msgType.equalsIgnoreCase("MEETINGCALL")){//接收到会议呼叫
                if(MeetingMessageType.MEETING_MSG_CALL_STATE.equalsIgnoreCase(MeetingMessageType.MEETING_MSG_CALL_STATE_PROCESSING)
                        || MeetingMessageType.MEETING_MSG_CALL_STATE.equalsIgnoreCase(MeetingMessageType.MEETING_MSG_CALL_STATE_CONNECTED)) {//会议在进行中
                    //拒绝并发送响应
                    MessageHandlerUtil.sendBuyPush(his);
                } else {//会议尚未开始
                    //跳转弹出是否接受此次会议界面
                    Intent it = new Intent(context, MeetingRespondActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's context, which
                    // is not an activity. EXCLUDE_FROM_RECENTS keeps the prompt out of the
                    // recent-apps list.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    it.putExtras(bundle);
                    context.startActivity(it);
                }
            }
        }
    }
}
