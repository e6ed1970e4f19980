/*
 * Maps one row of MP_MAIL_CONTACTS through ORMLite and reads or writes its four fields by
 * case-insensitive name. Unknown keys give null from getValue and are ignored by setValue.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_MAIL_CONTACTS")
public class MpMailContacts implements IWPTBean {
	// 联系人名称
	@DatabaseField(columnName = "CONTACT_NAME")
	public String contactName;
	// 邮箱地址
	@DatabaseField(columnName = "MAIL_ADDRESS")
	public String mailAddress;
	/**
	 * The primary key is a String here, so setValue stores whatever String is passed, null
	 * included.
	 */
	@DatabaseField(columnName = "ENTRY_ID", id = true, canBeNull = false)
	public String entryId;
	// 邮箱拥有者
	@DatabaseField(columnName = "OWNER_ID")
	public long ownerId;


	public Object getValue(String key) {
		if (key.equalsIgnoreCase("contactName"))
			return contactName;
		if (key.equalsIgnoreCase("mailAddress"))
			return mailAddress;
		if (key.equalsIgnoreCase("entryId"))
			return entryId;
		if (key.equalsIgnoreCase("ownerId"))
			return ownerId;

		return null;
	}

	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("contactName"))
			contactName = (String) value;
		if (key.equalsIgnoreCase("mailAddress"))
			mailAddress = (String) value;
		if (key.equalsIgnoreCase("entryId"))
			entryId = (String) value;
		// A null value leaves ownerId unchanged instead of failing to unbox, but a non-Long value
		// throws ClassCastException.
		if (key.equalsIgnoreCase("ownerId") && value != null)
			ownerId = (long) value;

	}
}
