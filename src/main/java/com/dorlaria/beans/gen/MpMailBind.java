/*
 * Maps one row of MP_MAIL_BIND, which holds a mail address and a password column for a userId,
 * with bind and unbind dates, a bind status, and the last sync time and mail. It offers name-based
 * access through getValue and setValue, which compare the camel-case field name ignoring case.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_MAIL_BIND")
public class MpMailBind implements IWPTBean {

	@DatabaseField(columnName = "LAST_SYNC_MAIL")
	public String lastSyncMail;
	@DatabaseField(columnName = "LAST_SYNC_TIME")
	public java.util.Date lastSyncTime;
	@DatabaseField(columnName = "PASSWORD")
	public String password;
	@DatabaseField(columnName = "MAIL_ADDRESS")
	public String mailAddress;
	@DatabaseField(columnName = "USER_ID")
	public long userId;
	@DatabaseField(columnName = "UNBIND_DATE")
	public java.util.Date unbindDate;
	@DatabaseField(columnName = "BIND_STATUS")
	public String bindStatus;
	@DatabaseField(columnName = "BIND_DATE")
	public java.util.Date bindDate;
	/**
	 * Primary key: ORMLite finds, updates and deletes the row by this column, which is marked as
	 * not nullable.
	 */
	@DatabaseField(columnName = "MAIL_ID", canBeNull = false, id = true)
	public long mailId;

	public MpMailBind() {
	}

	/**
	 * Returns the matching field and boxes userId and mailId as Long; an unknown name and a date
	 * field that holds null both give null.
	 */
	@Override
	public Object getValue(String propertyName) {
		if (propertyName.equalsIgnoreCase("lastSyncMail"))
			return lastSyncMail;
		if (propertyName.equalsIgnoreCase("lastSyncTime"))
			return lastSyncTime;
		if (propertyName.equalsIgnoreCase("password"))
			return password;
		if (propertyName.equalsIgnoreCase("mailAddress"))
			return mailAddress;
		if (propertyName.equalsIgnoreCase("userId"))
			return userId;
		if (propertyName.equalsIgnoreCase("unbindDate"))
			return unbindDate;
		if (propertyName.equalsIgnoreCase("bindStatus"))
			return bindStatus;
		if (propertyName.equalsIgnoreCase("bindDate"))
			return bindDate;
		if (propertyName.equalsIgnoreCase("mailId"))
			return mailId;
		return null;
	}

	/**
	 * Date fields accept any java.util.Date, including null, while userId and mailId need a
	 * non-null Number. An unknown name changes nothing.
	 */
	@Override
	public void setValue(String propertyName, Object value) {
		if (propertyName.equalsIgnoreCase("lastSyncMail"))
			lastSyncMail = (String) value;
		if (propertyName.equalsIgnoreCase("lastSyncTime"))
			lastSyncTime = (java.util.Date) value;
		if (propertyName.equalsIgnoreCase("password"))
			password = (String) value;
		if (propertyName.equalsIgnoreCase("mailAddress"))
			mailAddress = (String) value;
		if (propertyName.equalsIgnoreCase("userId"))
			userId = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("unbindDate"))
			unbindDate = (java.util.Date) value;
		if (propertyName.equalsIgnoreCase("bindStatus"))
			bindStatus = (String) value;
		if (propertyName.equalsIgnoreCase("bindDate"))
			bindDate = (java.util.Date) value;
		if (propertyName.equalsIgnoreCase("mailId"))
			mailId = ((Number) value).longValue();
	}

}
