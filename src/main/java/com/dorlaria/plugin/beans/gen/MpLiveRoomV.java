/*
 * Maps MP_LIVE_ROOM_V rows with ORMLite and exposes every field by name through getValue and
 * setValue. It holds the same columns as MpLiveRoom plus ROOM_USER_NAME and ROOM_USER_AVATAR. Keys
 * are matched case-insensitively against field names, so a caller written for MpLiveRoom's keys
 * also works here, with roomUserName and roomUserAvatar as the two extra keys.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_LIVE_ROOM_V")
public class MpLiveRoomV implements IWPTBean {
	/**
	 * Non-null like LIVE_ID in MpLiveRoom, and likewise lacking id=true, so no field here is
	 * ORMLite's identifier.
	 */
	@DatabaseField(canBeNull = false, columnName = "LIVE_ID")
	public long liveId;
	@DatabaseField(columnName = "CREATE_DATE")
	public java.util.Date createDate;
	@DatabaseField(columnName = "ROOM_USER_NAME")
	public String roomUserName;//房间用户名称
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public java.util.Date lastUpdateDate;
	@DatabaseField(columnName = "ROOM_USER_AVATAR")
	public String roomUserAvatar;//房间用户头像
	@DatabaseField(columnName = "LAST_UPDATE_BY")
	public long lastUpdateBy;
	@DatabaseField(columnName = "CREATE_BY")
	public long createBy;
	@DatabaseField(columnName = "ROOM_USER_ID")
	public long roomUserId;//直播间用户ID
	@DatabaseField(columnName = "STATUS")
	public String status;//直播间状态
	@DatabaseField(columnName = "ROOM_IMAGE")
	public String roomImage;//直播间封面图
	@DatabaseField(columnName = "ROOM_DESCRIBE")
	public String roomDescribe;//直播间简介
	@DatabaseField(columnName = "ROOM_NAME")
	public String roomName;//直播间名称
	@DatabaseField(columnName = "HJ_ID")
	public String hjId;//Hj直播间ID
	@DatabaseField(columnName = "ROOM_ID")
	public String roomId;//直播间ID


	@Override
	public Object getValue(String key) {
		if(key.equalsIgnoreCase("lastUpdateDate"))return lastUpdateDate;
		if(key.equalsIgnoreCase("lastUpdateBy"))return lastUpdateBy;
		if(key.equalsIgnoreCase("createDate"))return createDate;
		if(key.equalsIgnoreCase("createBy"))return createBy;
		if(key.equalsIgnoreCase("status"))return status;
		if(key.equalsIgnoreCase("roomImage"))return roomImage;
		if(key.equalsIgnoreCase("roomDescribe"))return roomDescribe;
		if(key.equalsIgnoreCase("roomName"))return roomName;
		if(key.equalsIgnoreCase("hjId"))return hjId;
		if(key.equalsIgnoreCase("roomId"))return roomId;
		if(key.equalsIgnoreCase("roomUserAvatar"))return roomUserAvatar;
		if(key.equalsIgnoreCase("roomUserName"))return roomUserName;
		if(key.equalsIgnoreCase("roomUserId"))return roomUserId;
		if(key.equalsIgnoreCase("liveId"))return liveId;

		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if(key.equalsIgnoreCase("lastUpdateDate"))lastUpdateDate = (java.util.Date)value;
		if(key.equalsIgnoreCase("lastUpdateBy"))lastUpdateBy = (long)value;
		if(key.equalsIgnoreCase("createDate"))createDate = (java.util.Date)value;
		if(key.equalsIgnoreCase("createBy"))createBy = (long)value;
		if(key.equalsIgnoreCase("status"))status = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomImage"))roomImage = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomDescribe"))roomDescribe = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomName"))roomName = (java.lang.String)value;
		if(key.equalsIgnoreCase("hjId"))hjId = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomId"))roomId = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomUserAvatar"))roomUserAvatar = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomUserName"))roomUserName = (java.lang.String)value;
		if(key.equalsIgnoreCase("roomUserId"))roomUserId = (long)value;
		if(key.equalsIgnoreCase("liveId"))liveId = (long)value;

	}

}
