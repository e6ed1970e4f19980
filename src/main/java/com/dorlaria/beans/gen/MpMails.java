/*
 * Maps one row of the MP_MAILS table to an ORMLite entity and also exposes its twelve columns
 * through a string-keyed getter and setter. ORMLite reads and writes the public fields directly
 * through their column annotations. getValue and setValue let other code reach the same fields by
 * property name, matched without regard to case. Both paths share the fields, so a value set by
 * key is what ORMLite persists on the next create or update.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_MAILS")
public class MpMails implements 
	IWPTBean {

		
	/**
	 * ORMLite needs a no-argument constructor to build an instance before it fills the fields from
	 * a result row.
	 */
	public MpMails() {
		super();
	}

	/**
	 * Primary key used by ORMLite for update, delete and queryForId; it is not generated, so the
	 * caller must assign it before create.
	 */
	@DatabaseField(columnName = "MAIL_ID", canBeNull = false, id = true)
	public long mailId;
	
	@DatabaseField(columnName = "OWNER_ID")
	public long ownerId;
	
	@DatabaseField(columnName = "ENTRY_ID")
	public String entryId;
	
	@DatabaseField(columnName = "MAIL_SUBJECT")
	public String mailSubject;
	
	/**
	 * Kept as text rather than a boolean, so any check on it compares strings.
	 */
	@DatabaseField(columnName = "IS_READ")
	public String isRead;
	
	@DatabaseField(columnName = "MAIL_BODY")
	public String mailBody;
	
	@DatabaseField(columnName = "MAIL_BODY_HTML")
	public String mailBodyHtml;
	
	@DatabaseField(columnName = "ATTACHMENT_FLAG")
	public String attachmentFlag;
	
	@DatabaseField(columnName = "FROM_ADDRESS")
	public String fromAddress;
	
	@DatabaseField(columnName = "FROM_NAME")
	public String fromName;
	
	@DatabaseField(columnName = "RECEIVE_TIME")
	public Date receiveTime;
	
	@DatabaseField(columnName = "SYNC_TIME")
	public Date syncTime;
	

	@Override
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("receiveTime")) {
			return this.receiveTime;
		}
		if (key.equalsIgnoreCase("fromName")) {
			return this.fromName;
		}
		if (key.equalsIgnoreCase("fromAddress")) {
			return this.fromAddress;
		}
		if (key.equalsIgnoreCase("attachmentFlag")) {
			return this.attachmentFlag;
		}
		if (key.equalsIgnoreCase("mailBodyHtml")) {
			return this.mailBodyHtml;
		}
		if (key.equalsIgnoreCase("mailBody")) {
			return this.mailBody;
		}
		if (key.equalsIgnoreCase("isRead")) {
			return this.isRead;
		}
		if (key.equalsIgnoreCase("mailSubject")) {
			return this.mailSubject;
		}
		if (key.equalsIgnoreCase("entryId")) {
			return this.entryId;
		}
		if (key.equalsIgnoreCase("mailId")) {
			return this.mailId;
		}
		if (key.equalsIgnoreCase("ownerId")) {
			return this.ownerId;
		}
		if (key.equalsIgnoreCase("syncTime")) {
			return this.syncTime;
		}
		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("receiveTime")) {
			this.receiveTime = (Date) value;
		}
		if (key.equalsIgnoreCase("fromName")) {
			this.fromName = (String) value;
		}
		if (key.equalsIgnoreCase("fromAddress")) {
			this.fromAddress = (String) value;
		}
		if (key.equalsIgnoreCase("attachmentFlag")) {
			this.attachmentFlag = (String) value;
		}
		if (key.equalsIgnoreCase("mailBodyHtml")) {
			this.mailBodyHtml = (String) value;
		}
		if (key.equalsIgnoreCase("mailBody")) {
			this.mailBody = (String) value;
		}
		if (key.equalsIgnoreCase("isRead")) {
			this.isRead = (String) value;
		}
		if (key.equalsIgnoreCase("mailSubject")) {
			this.mailSubject = (String) value;
		}
		if (key.equalsIgnoreCase("entryId")) {
			this.entryId = (String) value;
		}
		if (key.equalsIgnoreCase("mailId")) {
			this.mailId = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("ownerId")) {
			this.ownerId = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("syncTime")) {
			this.syncTime = (Date) value;
		}
	}
}
