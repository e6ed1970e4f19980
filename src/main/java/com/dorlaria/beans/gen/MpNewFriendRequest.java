/*
 * Maps a row of MP_NEW_FRIEND_REQUEST to an ORMLite entity recording one request from a requesting
 * user to a target user, with its status, closed state, remark and dates. The id, name and avatar
 * of both users are stored in the row itself. getValue and setValue read and write the thirteen
 * mapped fields by property name, matched without regard to case, and share those fields with
 * ORMLite's own mapping.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_NEW_FRIEND_REQUEST")
public class MpNewFriendRequest implements 
	IWPTBean {

		
	public MpNewFriendRequest() {
		super();
	}

	/**
	 * Primary key, assigned by the caller rather than generated; ORMLite uses it to find the row
	 * for update and delete.
	 */
	@DatabaseField(columnName = "REQUEST_ID", canBeNull = false, id = true)
	public long requestId;
	
	/**
	 * The requester's id, name and avatar are copied into this row next to the target's, so a
	 * request can be shown without reading another table; this class never refreshes those copies.
	 */
	@DatabaseField(columnName = "REQUEST_USER_ID")
	public long requestUserId;
	
	@DatabaseField(columnName = "REQUEST_USER_NAME")
	public String requestUserName;
	
	@DatabaseField(columnName = "REQUEST_USER_AVATAR")
	public String requestUserAvatar;
	
	@DatabaseField(columnName = "TARGET_USER_ID")
	public long targetUserId;
	
	@DatabaseField(columnName = "TARGET_USER_NAME")
	public String targetUserName;
	
	@DatabaseField(columnName = "TARGET_USER_AVATAR")
	public String targetUserAvatar;
	
	/**
	 * These Date fields are objects and stay null until set. For example, handleDate and
	 * closedDate are null on a new instance and are stored as null unless assigned.
	 */
	@DatabaseField(columnName = "REQUEST_DATE")
	public Date requestDate;
	
	@DatabaseField(columnName = "HANDLE_DATE")
	public Date handleDate;
	
	/**
	 * Status and closed state are separate String columns, and nothing in this class keeps them
	 * consistent with each other or with closedDate.
	 */
	@DatabaseField(columnName = "REQUEST_STATUS")
	public String requestStatus;
	
	@DatabaseField(columnName = "IS_CLOSED")
	public String isClosed;
	
	@DatabaseField(columnName = "CLOSED_DATE")
	public Date closedDate;
	
	@DatabaseField(columnName = "REQUEST_REMARK")
	public String requestRemark;
	

	@Override
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("requestRemark")) {
			return this.requestRemark;
		}
		if (key.equalsIgnoreCase("closedDate")) {
			return this.closedDate;
		}
		if (key.equalsIgnoreCase("isClosed")) {
			return this.isClosed;
		}
		if (key.equalsIgnoreCase("requestStatus")) {
			return this.requestStatus;
		}
		if (key.equalsIgnoreCase("handleDate")) {
			return this.handleDate;
		}
		if (key.equalsIgnoreCase("requestDate")) {
			return this.requestDate;
		}
		if (key.equalsIgnoreCase("targetUserAvatar")) {
			return this.targetUserAvatar;
		}
		if (key.equalsIgnoreCase("targetUserName")) {
			return this.targetUserName;
		}
		if (key.equalsIgnoreCase("targetUserId")) {
			return this.targetUserId;
		}
		if (key.equalsIgnoreCase("requestUserAvatar")) {
			return this.requestUserAvatar;
		}
		if (key.equalsIgnoreCase("requestUserName")) {
			return this.requestUserName;
		}
		if (key.equalsIgnoreCase("requestUserId")) {
			return this.requestUserId;
		}
		if (key.equalsIgnoreCase("requestId")) {
			return this.requestId;
		}
		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("requestRemark")) {
			this.requestRemark = (String) value;
		}
		if (key.equalsIgnoreCase("closedDate")) {
			this.closedDate = (Date) value;
		}
		if (key.equalsIgnoreCase("isClosed")) {
			this.isClosed = (String) value;
		}
		if (key.equalsIgnoreCase("requestStatus")) {
			this.requestStatus = (String) value;
		}
		if (key.equalsIgnoreCase("handleDate")) {
			this.handleDate = (Date) value;
		}
		if (key.equalsIgnoreCase("requestDate")) {
			this.requestDate = (Date) value;
		}
		if (key.equalsIgnoreCase("targetUserAvatar")) {
			this.targetUserAvatar = (String) value;
		}
		if (key.equalsIgnoreCase("targetUserName")) {
			this.targetUserName = (String) value;
		}
		if (key.equalsIgnoreCase("targetUserId")) {
			this.targetUserId = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("requestUserAvatar")) {
			this.requestUserAvatar = (String) value;
		}
		if (key.equalsIgnoreCase("requestUserName")) {
			this.requestUserName = (String) value;
		}
		if (key.equalsIgnoreCase("requestUserId")) {
			this.requestUserId = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("requestId")) {
			this.requestId = ((Number) value).longValue();
		}
	}
}
