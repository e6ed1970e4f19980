/*
 * Maps one attendance record of MP_MEETING_PRESENT_HIS through ORMLite, linking a user to a
 * meeting with join and exit times. It reads or writes the five fields by case-insensitive name.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_MEETING_PRESENT_HIS")
public class MpMeetingPresentHis implements IWPTBean {
	// 离开时间
	@DatabaseField(columnName = "EXIT_DATE")
	public Date exitDate;
	// 加入时间
	@DatabaseField(columnName = "JOIN_DATE")
	public Date joinDate;
	// 用户
	@DatabaseField(columnName = "USER_ID", canBeNull = false)
	public long userId;
	/**
	 * presentId is the primary key, and userId and meetingId are also mapped as non-null.
	 */
	@DatabaseField(columnName = "PRESENT_ID", id = true, canBeNull = false)
	public long presentId;
	//会议
	@DatabaseField(columnName = "MEETING_ID", canBeNull = false)
	public long meetingId;


	public Object getValue(String key) {
		if (key.equalsIgnoreCase("exitDate"))
			return exitDate;
		if (key.equalsIgnoreCase("joinDate"))
			return joinDate;
		if (key.equalsIgnoreCase("userId"))
			return userId;
		if (key.equalsIgnoreCase("presentId"))
			return presentId;
		if (key.equalsIgnoreCase("meetingId"))
			return meetingId;

		return null;
	}

	/**
	 * Every long field here unboxes without a null check, so null throws NullPointerException, and
	 * unknown keys change nothing.
	 */
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("exitDate"))
			exitDate = (Date) value;
		if (key.equalsIgnoreCase("joinDate"))
			joinDate = (Date) value;
		if (key.equalsIgnoreCase("userId"))
			userId = (long) value;
		if (key.equalsIgnoreCase("presentId"))
			presentId = (long) value;
		if (key.equalsIgnoreCase("meetingId"))
			meetingId = (long) value;

	}
}
