package com.android.xiaoyu.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 会议消息(MEETINGCALL / MEETINGRESPOND)的消息内容
 */
public class MessageContent {
	public Long meetingId;
	public String sourceMeetingId;
	public String sourceMeetingPwd;
	public String meetingAddress;
	public String meetingSubject;
	public long beginDate;
	public long meetingOwner;
	public String ownerName;
	public String ownerAvatar;
	public String creationType;
	public String info;
	public String creationDate;
	public long duration;
	public String meetingTags;
	public String meetingRemark;
	public String meetingStatus;
	public String members;
	public long roomId;
	// 响应人ID
	@SerializedName("responseUserId")
	public long responeUserId;
	// 响应结果 ACCEPT/REJECT/BUSY
	public String response;
}
