/*
 * Holds string constants for meeting push messages: meeting kinds, reply states, message statuses,
 * two activity class names and call-state tags. It also holds timing limits, with the unit of each
 * noted beside it.
 */
package com.android.xiaoyu.bean;

public class MeetingMessageType {
	// 会议消息推送类型-预约会议
	public static final String MEETING_MSG_TYPE_DATE = "DATE";
	// 会议消息推送类型-实时会议
	public static final String MEETING_MSG_TYPE_REALTIME = "REALTIME";

	// 会议消息推送类型-接受
	public static final String MEETING_MSG_STATE_AGREE = "ACCEPT";
	// 会议消息推送类型-拒绝
	public static final String MEETING_MSG_STATE_REJECT = "REJECT";
	// 会议消息推送类型-忙
	public static final String MEETING_MSG_STATE_BUSY = "BUSY";

	// 会议消息状态-进行中
	public static final String MEETING_STATUS_MEETING = "MEETING";
	// 会议消息状态-待处理
	public static final String MEETING_STATUS_PENDING = "PENDING";
	// 会议消息状态-已处理
	public static final String MEETING_STATUS_COMPLETE = "COMPLETE";

	// 实时会议消息值-接电话页面拨打会议
	public static final String MEETING_MSG_STATE_MEETING_CALL = "com.ainemo.sdk.activity.call.CallActivity";
	// 实时会议消息值-会议响应页面
	public static final String MEETING_MSG_STATE_MEETING_RESPOND = "com.dorlaria.meeting.activity.MeetingRespondActivity";

	// 实时会议来电定时，处理中
	public static String MEETING_MSG_CALL_STATE_PROCESSING = "CALL_STATE_PROCESSING";
	// 实时会议来电定时，已接通
	public static String MEETING_MSG_CALL_STATE_CONNECTED = "CALL_STATE_CONNECTED";
	// 实时会议来电定时，已挂断
	public static String MEETING_MSG_CALL_STATE_DISCONNECTED = "CALL_STATE_DISCONNECTED";

	// 实时会议来电定时
	public static String MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";

	/**
	 * This is in seconds, so a millisecond API needs 120 * 1000 = 120000.
	 */
	public static final long MEETING_CALL_TITME = 120;// s

	/**
	 * One second in milliseconds, so a 120 s countdown ticks about 120 times.
	 */
	public static final long MEETING_CALL_TITME_INTERVAL = 1 * 1000;// ms

	/**
	 * This is 10 seconds shorter than MEETING_CALL_TITME, in seconds.
	 */
	public static final long MEETING_REPOND_TITME = 110;// s
}
