/*
 * Maps a row of MP_MSG_CONFIG to an ORMLite entity keyed by the String clientId. Its six columns
 * can also be read and written by case-insensitive property name through getValue and setValue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_MSG_CONFIG")
public class MpMsgConfig implements 
	IWPTBean {

		
	public MpMsgConfig() {
		super();
	}

	/**
	 * The primary key is a String, not a generated number, so it must be set before create;
	 * ORMLite finds rows for update and delete by this value.
	 */
	@DatabaseField(columnName = "CLIENT_ID", canBeNull = false, id = true)
	public String clientId;
	
	/**
	 * canBeNull=false makes these columns NOT NULL when ORMLite creates the table. The primitive
	 * contactId can never be null in Java, but a null contactType breaks that constraint on
	 * insert.
	 */
	@DatabaseField(columnName = "CONTACT_ID", canBeNull = false)
	public long contactId;
	
	@DatabaseField(columnName = "CONTACT_TYPE", canBeNull = false)
	public String contactType;
	
	@DatabaseField(columnName = "ATTRIBUTE")
	public String attribute;
	
	@DatabaseField(columnName = "IS_TOP")
	public String isTop;
	
	@DatabaseField(columnName = "BAN_NOTICE")
	public String banNotice;
	

	@Override
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("banNotice")) {
			return this.banNotice;
		}
		if (key.equalsIgnoreCase("isTop")) {
			return this.isTop;
		}
		if (key.equalsIgnoreCase("attribute")) {
			return this.attribute;
		}
		if (key.equalsIgnoreCase("contactType")) {
			return this.contactType;
		}
		if (key.equalsIgnoreCase("contactId")) {
			return this.contactId;
		}
		if (key.equalsIgnoreCase("clientId")) {
			return this.clientId;
		}
		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("banNotice")) {
			this.banNotice = (String) value;
		}
		if (key.equalsIgnoreCase("isTop")) {
			this.isTop = (String) value;
		}
		if (key.equalsIgnoreCase("attribute")) {
			this.attribute = (String) value;
		}
		if (key.equalsIgnoreCase("contactType")) {
			this.contactType = (String) value;
		}
		if (key.equalsIgnoreCase("contactId")) {
			this.contactId = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("clientId")) {
			this.clientId = (String) value;
		}
	}
}
