/*
 * Maps one meeting-member row of MP_MEETING_MEMBER through ORMLite. It records who the member is,
 * which meeting it belongs to via meetingId, its join, exit and acceptance data, and audit columns
 * for creator and last updater. Key-based access matches names case-insensitively; getValue
 * returns null for an unknown name and setValue ignores it.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * meetingId and memberId are declared non-null in the column mapping, and memberId is the primary
 * key used for ORMLite id operations.
 */
@DatabaseTable(tableName = "MP_MEETING_MEMBER")
public class MpMeetingMember implements IWPTBean {
	// •离开会议室日期
	@DatabaseField(columnName = "EXIT_DATE")
	public Date exitDate;
	// •加入会议室日期
	@DatabaseField(columnName = "JOIN_DATE")
	public Date joinDate;
	// •标准WHO字段
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	// •成员名称
	@DatabaseField(columnName = "MEMBER_NAME")
	public String memberName;
	// •标准WHO字段
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	// •标准WHO字段
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	// •标准WHO字段
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;
	// •响应状态
	@DatabaseField(columnName = "ACCEPT_STATUS")
	public String acceptStatus;
	// •成员来源ID
	@DatabaseField(columnName = "MEMBER_SOURCE_ID")
	public long memberSourceId;
	@DatabaseField(columnName = "MEMBER_AVATAR")
	public String memberAvatar;
	// •接收日期
	@DatabaseField(columnName = "ACCEPT_DATE")
	public Date acceptDate;
	// •成员ID
	@DatabaseField(columnName = "MEMBER_ID", id = true, canBeNull = false)
	public long memberId;
	// •成员类型
	@DatabaseField(columnName = "MEMBER_TYPE")
	public String memberType;
	// •会议编号
	@DatabaseField(columnName = "MEETING_ID", canBeNull = false)
	public long meetingId;


	/**
	 * The lookup order differs from the field order and ends with memberName and memberAvatar, but
	 * each name appears once, so the order does not change the result. Long fields come back
	 * boxed; for example, getValue("MEETINGID") returns a Long.
	 */
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("exitDate"))
			return exitDate;
		if (key.equalsIgnoreCase("joinDate"))
			return joinDate;
		if (key.equalsIgnoreCase("lastUpdatedBy"))
			return lastUpdatedBy;
		if (key.equalsIgnoreCase("createdBy"))
			return createdBy;
		if (key.equalsIgnoreCase("lastUpdateDate"))
			return lastUpdateDate;
		if (key.equalsIgnoreCase("creationDate"))
			return creationDate;
		if (key.equalsIgnoreCase("acceptStatus"))
			return acceptStatus;
		if (key.equalsIgnoreCase("acceptDate"))
			return acceptDate;
		if (key.equalsIgnoreCase("memberSourceId"))
			return memberSourceId;
		if (key.equalsIgnoreCase("memberType"))
			return memberType;
		if (key.equalsIgnoreCase("memberId"))
			return memberId;
		if (key.equalsIgnoreCase("meetingId"))
			return meetingId;
		if (key.equalsIgnoreCase("memberName"))
			return memberName;
		if (key.equalsIgnoreCase("memberAvatar"))
			return memberAvatar;

		// Reached only when no name matched, an empty key included.
		return null;
	}

	/**
	 * Each of the fourteen checks runs. The long fields lastUpdatedBy, createdBy, memberSourceId,
	 * memberId and meetingId unbox their value without a null check, so null throws
	 * NullPointerException and an Integer throws ClassCastException. The Date and String fields
	 * accept null.
	 */
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("exitDate"))
			exitDate = (Date) value;
		if (key.equalsIgnoreCase("joinDate"))
			joinDate = (Date) value;
		if (key.equalsIgnoreCase("lastUpdatedBy"))
			lastUpdatedBy = (long) value;
		if (key.equalsIgnoreCase("createdBy"))
			createdBy = (long) value;
		if (key.equalsIgnoreCase("lastUpdateDate"))
			lastUpdateDate = (Date) value;
		if (key.equalsIgnoreCase("creationDate"))
			creationDate = (Date) value;
		if (key.equalsIgnoreCase("acceptStatus"))
			acceptStatus = (String) value;
		if (key.equalsIgnoreCase("acceptDate"))
			acceptDate = (Date) value;
		if (key.equalsIgnoreCase("memberSourceId"))
			memberSourceId = (long) value;
		if (key.equalsIgnoreCase("memberType"))
			memberType = (String) value;
		if (key.equalsIgnoreCase("memberId"))
			memberId = (long) value;
		if (key.equalsIgnoreCase("meetingId"))
			meetingId = (long) value;
		if (key.equalsIgnoreCase("memberName"))
			memberName = (String) value;
		if (key.equalsIgnoreCase("memberAvatar"))
			memberAvatar = (String) value;

	}
}
