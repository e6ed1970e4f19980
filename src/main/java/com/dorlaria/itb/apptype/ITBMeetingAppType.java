/*
 * Takes the user from the toolbar to the group video page for the current conversation, passing
 * its id and module type in a Bundle. The class also holds helpers that create an ad hoc meeting
 * through MeetingManager and send a "MEETINGCALL" message with module type "SINGLE".
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ainemo.sdk.model.CreateMeetingParam;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.android.xiaoyu.nemointerface.CreateMeetingInterface;
import com.android.xiaoyu.util.MeetingManager;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.meeting.activity.MeetingGroupActivity;

/**
* @ClassName: ITBMeetingAppType
* @PackageName: com.dorlaria.itb.apptype
*/
public class ITBMeetingAppType extends ITBBaseAppType implements IITBAppDetail {


    @Override
    public void onClick(Context con, View v) {
        // toMeetingGroupActivity uses the inherited mContext as super.onClick leaves it; this
        // class does not set mContext itself.
        super.onClick(con, v);
        toMeetingGroupActivity();
    }

    /**
     * 到群视频页面
     * */
    private void toMeetingGroupActivity(){
        Intent intent = new Intent(mContext, MeetingGroupActivity.class);
        Bundle bundle = new Bundle();
        // mITBActivityInfo must already be set, because its id and module type are read here
        // without a null check.
        bundle.putLong("id", mITBActivityInfo.getId());
        bundle.putString("moduleType", mITBActivityInfo.getModuleType());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void ITBMeetingCreate(Context mmContext){
        createMeeting(new CreateMeetingInterface() {
            @Override
            public void Done(Meeting meeting, Result cResult) {
            }
        });
    }

    private void setPushMessage(long id, long loginUserId, String receivePushMessage, String pushDisplayTxt) {
        mIITBAddMsgListener.sendMsgListener(id, loginUserId, "SINGLE", "MEETINGCALL", 0L, 3L, receivePushMessage, pushDisplayTxt);
    }

    private void createMeeting(final CreateMeetingInterface meetingInterface) {
        // The meeting starts now and lasts 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes. The
        // name gets the start time in milliseconds as a suffix so separate meetings can be told
        // apart.
        long startTime = System.currentTimeMillis();
        long duration = 30 * 60 * 1000;
        String name = "临时会议_" + startTime;
        boolean needRecord = false;
        CreateMeetingParam params = MeetingManager.CreateMeettingParams(startTime, duration, name, 25, needRecord);
        MeetingManager.CreateMeeting(params, meetingInterface);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
