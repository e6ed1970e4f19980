/*
 * Maps a row of MP_MSG_TIMER to an ORMLite entity that stores a named timer's configuration string
 * for an owner, with audit columns. getValue and setValue give case-insensitive, name-based access
 * to the same eight fields that ORMLite maps through the column annotations.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_MSG_TIMER")
public class MpMsgTimer implements 
	IWPTBean {

		
	public MpMsgTimer() {
		super();
	}

	/**
	 * Primary key, not generated, so it must be assigned before create.
	 */
	@DatabaseField(columnName = "TIMER_ID", canBeNull = false, id = true)
	public long timerId;
	
	@DatabaseField(columnName = "OWNER_ID")
	public long ownerId;
	
	@DatabaseField(columnName = "TIMER_NAME")
	public String timerName;
	
	/**
	 * Held as an opaque String; nothing in this class parses or checks its contents.
	 */
	@DatabaseField(columnName = "TIMER_CFG")
	public String timerCfg;
	
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;
	
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	
	@DatabaseField(columnName = "LAST_UPDATED_DATE")
	public Date lastUpdatedDate;
	

	@Override
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("timerCfg")) {
			return this.timerCfg;
		}
		if (key.equalsIgnoreCase("timerName")) {
			return this.timerName;
		}
		if (key.equalsIgnoreCase("lastUpdatedDate")) {
			return this.lastUpdatedDate;
		}
		if (key.equalsIgnoreCase("lastUpdatedBy")) {
			return this.lastUpdatedBy;
		}
		if (key.equalsIgnoreCase("createdBy")) {
			return this.createdBy;
		}
		if (key.equalsIgnoreCase("creationDate")) {
			return this.creationDate;
		}
		if (key.equalsIgnoreCase("ownerId")) {
			return this.ownerId;
		}
		if (key.equalsIgnoreCase("timerId")) {
			return this.timerId;
		}
		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("timerCfg")) {
			this.timerCfg = (String) value;
		}
		if (key.equalsIgnoreCase("timerName")) {
			this.timerName = (String) value;
		}
		if (key.equalsIgnoreCase("lastUpdatedDate")) {
			this.lastUpdatedDate = (Date) value;
		}
		if (key.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("createdBy")) {
			this.createdBy = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;
		}
		if (key.equalsIgnoreCase("ownerId")) {
			this.ownerId = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("timerId")) {
			this.timerId = ((Number) value).longValue();
		}
	}
}
