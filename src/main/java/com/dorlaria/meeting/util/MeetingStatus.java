/*
 * Holds one meeting-call message, asks the server whether that call should still ring, and
 * broadcasts the message only when the answer says so. The constructor registers the instance on
 * the EventBus. getMeetingStatus sends the status request with this instance as its flag.
 * onEventMainThread receives the result on the main thread. A reply whose needToCall equals "Y" in
 * any case unregisters the instance and hands the stored message to handlerMeetingMessage.
 */
package com.dorlaria.meeting.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.xiaoyu.bean.MessageContent;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestCompleteEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingStatus {

    private MpSvrMsgHis singleMsg;
    private boolean isfirst=false;
    public MeetingStatus(MpSvrMsgHis singleS){
        singleMsg=singleS;
        EventBus.getDefault().register(this);
    }

    public void getMeetingStatus(MpSvrMsgHis singleS){
        String content=singleS.messageContent;
        if(!TextUtils.isEmpty(content)){
            // meetingId may be null if the JSON lacked it or parsing stopped earlier; it is sent
            // as is.
            MessageContent messageEntity=MessageHandlerUtil.turnToMessageContent(content);
            // Set only when a request actually goes out. With empty content the flag stays false
            // and no reply can trigger a broadcast.
            isfirst=true;
            BaseApp.sendRequest(this, RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, new Object[]{"meetingId",messageEntity.meetingId});
        }
    }

    /**
     * 接受请求结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {
        if (object instanceof RequestCompleteEvent) {
            RequestCompleteEvent e = (RequestCompleteEvent) object;
            // Every live instance receives every 621 result; only the one it asked for (its flag)
            // counts, and isfirst limits each instance to one broadcast.
            if(e.what== RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS&&e.requestFlag==this){
                // The reply to this request is read as a string map, and its "needToCall" entry
                // decides whether the message is delivered.
                HashMap<String,String> b= (HashMap<String, String>) e.response;
                String status=b.get("needToCall");
                if("Y".equalsIgnoreCase(status)&&singleMsg!=null&&isfirst){
                    isfirst=false;
                    EventBus.getDefault().unregister(this);
                    handlerMeetingMessage(singleMsg);
                }
            }
        }
    }

    /**
     * 会议消息下发处理
     * @param his 单条消息
     */
    public boolean handlerMeetingMessage(MpSvrMsgHis his){
        // Messages with an empty moduleType are dropped, and the return value is true either way.
        if(!TextUtils.isEmpty(his.moduleType)){
            Bundle bundle=new Bundle();
            bundle.putSerializable(MessageHandlerUtil.MESSAGEINTENT,his);
            Context context=BaseApp.getInstance().getBaseContext();
            Intent intent=new Intent(MessageHandlerUtil.MESSAGEERCIVER);
            // setPackage limits delivery of the MESSAGEERCIVER action to receivers inside this
            // app.
            intent.setPackage(context.getPackageName());
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
        return true;
    }
}
