/*
 * Maps one row of MP_MAIL_BIND through ORMLite, with every field annotated. It gives key-based
 * access by the same case-insensitive name matching as the other beans of this package: unknown
 * keys yield null from getValue and are ignored by setValue.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_MAIL_BIND")
public class MpMailBind implements IWPTBean {
	@DatabaseField(columnName = "LAST_SYNC_MAIL")
	public String lastSyncMail;
	@DatabaseField(columnName = "LAST_SYNC_TIME")
	public Date lastSyncTime;
	//•邮箱用户密码
	@DatabaseField(columnName = "PASSWORD")
	public String password;
	//•邮箱地址
	@DatabaseField(columnName = "MAIL_ADDRESS")
	public String mailAddress;
	//•用户编号
	@DatabaseField(columnName = "USER_ID")
	public long userId;
	//•取消绑定时间
	@DatabaseField(columnName = "UNBIND_DATE")
	public Date unbindDate;
	//•是否已绑定
	@DatabaseField(columnName = "BIND_STATUS")
	public String bindStatus;
	//•绑定时间
	@DatabaseField(columnName = "BIND_DATE")
	public Date bindDate;
	/**
	 * Primary key, which ORMLite uses for id lookups, updates and deletes.
	 */
	@DatabaseField(columnName = "MAIL_ID", id = true, canBeNull = false)
	public long mailId;


	/**
	 * Long fields come back boxed, and a key such as "MAILID" still matches mailId because the
	 * comparison ignores case.
	 */
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("lastSyncMail"))
			return lastSyncMail;
		if (key.equalsIgnoreCase("lastSyncTime"))
			return lastSyncTime;
		if (key.equalsIgnoreCase("password"))
			return password;
		if (key.equalsIgnoreCase("mailAddress"))
			return mailAddress;
		if (key.equalsIgnoreCase("userId"))
			return userId;
		if (key.equalsIgnoreCase("unbindDate"))
			return unbindDate;
		if (key.equalsIgnoreCase("bindStatus"))
			return bindStatus;
		if (key.equalsIgnoreCase("bindDate"))
			return bindDate;
		if (key.equalsIgnoreCase("mailId"))
			return mailId;

		return null;
	}

	/**
	 * String and Date fields accept null and are cleared by it, while a value of the wrong type
	 * throws ClassCastException.
	 */
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("lastSyncMail"))
			lastSyncMail = (String) value;
		if (key.equalsIgnoreCase("lastSyncTime"))
			lastSyncTime = (Date) value;
		if (key.equalsIgnoreCase("password"))
			password = (String) value;
		if (key.equalsIgnoreCase("mailAddress"))
			mailAddress = (String) value;
		// This null guard, and the one on mailId, keep the current long value when null is passed,
		// because unboxing null would throw NullPointerException; any other non-Long value still
		// throws ClassCastException.
		if (key.equalsIgnoreCase("userId") && value != null)
			userId = (long) value;
		if (key.equalsIgnoreCase("unbindDate"))
			unbindDate = (Date) value;
		if (key.equalsIgnoreCase("bindStatus"))
			bindStatus = (String) value;
		if (key.equalsIgnoreCase("bindDate"))
			bindDate = (Date) value;
		if (key.equalsIgnoreCase("mailId") && value != null)
			mailId = (long) value;

	}
}
