package com.android.xiaoyu.nemointerface;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;

/**
 * 小鱼拨打会议完成后的回调
 */
public interface MakeCallMeetingInterface {
	void onDoneCall(Meeting meeting, Result result);
}
