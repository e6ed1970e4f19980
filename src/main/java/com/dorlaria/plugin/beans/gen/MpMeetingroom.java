/*
 * Maps one meeting-room row of MP_MEETINGROOM through ORMLite, keyed by roomId. It covers the
 * room's name, address label, coordinates, description and status, five free attribute columns, an
 * organization id and audit columns. getValue and setValue reach the seventeen fields by name,
 * comparing case-insensitively in declaration order. getValue gives null for names it does not
 * know and setValue ignores them.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * Latitude and longitude are mapped as String columns rather than numbers, and this class does not
 * parse them.
 */
@DatabaseTable(tableName = "MP_MEETINGROOM")
public class MpMeetingroom implements IWPTBean {
	// •组织ID
	@DatabaseField(columnName = "ORG_ID")
	public long orgId;
	// •标准WHO字段
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	// •标准WHO字段
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	// •标准WHO字段
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	// •标准WHO字段
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;
	// •扩展字段5
	@DatabaseField(columnName = "ATTRIBUTE5")
	public String attribute5;
	// •扩展字段4
	@DatabaseField(columnName = "ATTRIBUTE4")
	public String attribute4;
	// •扩展字段3
	@DatabaseField(columnName = "ATTRIBUTE3")
	public String attribute3;
	// •扩展字段2
	@DatabaseField(columnName = "ATTRIBUTE2")
	public String attribute2;
	// •扩展字段1
	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;
	// •会议室状态
	@DatabaseField(columnName = "ROOM_STATUS")
	public String roomStatus;
	// •描述信息
	@DatabaseField(columnName = "ROOM_DESC")
	public String roomDesc;
	// •纬度
	@DatabaseField(columnName = "ROOM_LATITUDE")
	public String roomLatitude;
	// •经度
	@DatabaseField(columnName = "ROOM_LONGITUDE")
	public String roomLongitude;
	// •地址标签
	@DatabaseField(columnName = "ROOM_ADDRESS_LABEL")
	public String roomAddressLabel;
	// •名称
	@DatabaseField(columnName = "ROOM_NAME")
	public String roomName;
	// •主键
	@DatabaseField(columnName = "ROOM_ID", id = true, canBeNull = false)
	public long roomId;


	/**
	 * Matching is exact apart from case. For example, "attribute1" and "ATTRIBUTE1" both reach
	 * attribute1, while "attribute_1" or the column name "ROOM_ID" fall through to null.
	 */
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("orgId"))
			return orgId;
		if (key.equalsIgnoreCase("lastUpdatedBy"))
			return lastUpdatedBy;
		if (key.equalsIgnoreCase("createdBy"))
			return createdBy;
		if (key.equalsIgnoreCase("lastUpdateDate"))
			return lastUpdateDate;
		if (key.equalsIgnoreCase("creationDate"))
			return creationDate;
		if (key.equalsIgnoreCase("attribute5"))
			return attribute5;
		if (key.equalsIgnoreCase("attribute4"))
			return attribute4;
		if (key.equalsIgnoreCase("attribute3"))
			return attribute3;
		if (key.equalsIgnoreCase("attribute2"))
			return attribute2;
		if (key.equalsIgnoreCase("attribute1"))
			return attribute1;
		if (key.equalsIgnoreCase("roomStatus"))
			return roomStatus;
		if (key.equalsIgnoreCase("roomDesc"))
			return roomDesc;
		if (key.equalsIgnoreCase("roomLatitude"))
			return roomLatitude;
		if (key.equalsIgnoreCase("roomLongitude"))
			return roomLongitude;
		if (key.equalsIgnoreCase("roomAddressLabel"))
			return roomAddressLabel;
		if (key.equalsIgnoreCase("roomName"))
			return roomName;
		if (key.equalsIgnoreCase("roomId"))
			return roomId;

		// An empty key also ends here, since it equals no field name.
		return null;
	}

	/**
	 * All seventeen checks run on every call. orgId, lastUpdatedBy, createdBy and roomId are longs
	 * unboxed without a null check, so null throws NullPointerException and an Integer value
	 * throws ClassCastException; pass a Long such as 12L. The String and Date fields take null and
	 * are cleared by it.
	 */
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("orgId"))
			orgId = (long) value;
		if (key.equalsIgnoreCase("lastUpdatedBy"))
			lastUpdatedBy = (long) value;
		if (key.equalsIgnoreCase("createdBy"))
			createdBy = (long) value;
		if (key.equalsIgnoreCase("lastUpdateDate"))
			lastUpdateDate = (Date) value;
		if (key.equalsIgnoreCase("creationDate"))
			creationDate = (Date) value;
		if (key.equalsIgnoreCase("attribute5"))
			attribute5 = (String) value;
		if (key.equalsIgnoreCase("attribute4"))
			attribute4 = (String) value;
		if (key.equalsIgnoreCase("attribute3"))
			attribute3 = (String) value;
		if (key.equalsIgnoreCase("attribute2"))
			attribute2 = (String) value;
		if (key.equalsIgnoreCase("attribute1"))
			attribute1 = (String) value;
		if (key.equalsIgnoreCase("roomStatus"))
			roomStatus = (String) value;
		if (key.equalsIgnoreCase("roomDesc"))
			roomDesc = (String) value;
		if (key.equalsIgnoreCase("roomLatitude"))
			roomLatitude = (String) value;
		if (key.equalsIgnoreCase("roomLongitude"))
			roomLongitude = (String) value;
		if (key.equalsIgnoreCase("roomAddressLabel"))
			roomAddressLabel = (String) value;
		if (key.equalsIgnoreCase("roomName"))
			roomName = (String) value;
		// roomId is the ORMLite primary key, so changing it here makes a later id-based update or
		// delete address a different row.
		if (key.equalsIgnoreCase("roomId"))
			roomId = (long) value;

	}
}
