package com.android.xiaoyu.nemointerface;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;

/**
 * 小鱼创建会议完成后的回调
 */
public interface CreateMeetingInterface {
	void Done(Meeting meeting, Result result);
}
