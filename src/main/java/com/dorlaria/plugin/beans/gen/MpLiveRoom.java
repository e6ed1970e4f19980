/*
 * Maps one row of the MP_LIVE_ROOM table onto public fields through ORMLite annotations, and also
 * exposes those fields by name through the IWPTBean getValue/setValue pair. Both methods compare
 * the key case-insensitively against each field name. The keys are therefore the field names, not
 * the column names, and callers can read or write any column without reflection.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_LIVE_ROOM")
public class MpLiveRoom implements IWPTBean {
	/**
	 * Required by the column definition, yet not flagged id=true, so ORMLite treats no field of
	 * this class as its identifier.
	 */
	@DatabaseField(canBeNull = false, columnName = "LIVE_ID")
	public long liveId;
	@DatabaseField(columnName = "CREATE_DATE")
	public Date createDate;
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	@DatabaseField(columnName = "LAST_UPDATE_BY")
	public long lastUpdateBy;
	@DatabaseField(columnName = "CREATE_BY")
	public long createBy;
	@DatabaseField(columnName = "STATUS")
	public String status;//直播间状态
	@DatabaseField(columnName = "ROOM_IMAGE")
	public String roomImage;//直播间封面图
	@DatabaseField(columnName = "ROOM_DESCRIBE")
	public String roomDescribe;//直播简介
	@DatabaseField(columnName = "ROOM_NAME")
	public String roomName;//直播间名称
	@DatabaseField(columnName = "HJ_ID")
	public String hjId;//Hj直播间ID
	@DatabaseField(columnName = "ROOM_ID")
	public String roomId;//直播间ID
	@DatabaseField(columnName = "ROOM_USER_ID")
	public long roomUserId;//直播间用户ID
	@Override
	public Object getValue(String key) {
		if(key.equalsIgnoreCase("lastUpdateBy"))return lastUpdateBy;
		if(key.equalsIgnoreCase("createDate"))return createDate;
		if(key.equalsIgnoreCase("lastUpdateDate"))return lastUpdateDate;
		if(key.equalsIgnoreCase("createBy"))return createBy;
		if(key.equalsIgnoreCase("status"))return status;
		if(key.equalsIgnoreCase("roomImage"))return roomImage;
		if(key.equalsIgnoreCase("roomDescribe"))return roomDescribe;
		if(key.equalsIgnoreCase("roomName"))return roomName;
		if(key.equalsIgnoreCase("hjId"))return hjId;
		if(key.equalsIgnoreCase("roomId"))return roomId;
		if(key.equalsIgnoreCase("roomUserId"))return roomUserId;
		if(key.equalsIgnoreCase("liveId"))return liveId;

		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if(key.equalsIgnoreCase("lastUpdateBy"))lastUpdateBy = (long)value;
		if(key.equalsIgnoreCase("createDate"))createDate = (java.util.Date)value;
		if(key.equalsIgnoreCase("lastUpdateDate"))lastUpdateDate = (java.util.Date)value;
		if(key.equalsIgnoreCase("createBy"))createBy = (long)value;
		if(key.equalsIgnoreCase("status"))status = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomImage"))roomImage = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomDescribe"))roomDescribe = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomName"))roomName = (java.lang.String)value;
		if(key.equalsIgnoreCase("hjId"))hjId = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomId"))roomId = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomUserId"))roomUserId = (long)value;
		if(key.equalsIgnoreCase("liveId"))liveId = (long)value;

	}

}
