/*
 * Maps MP_FRIENDS_AND_GROUPS rows onto five ORMLite-annotated fields and exposes all five by name,
 * ignoring case, through getValue and setValue. No field is marked id = true, so ORMLite's
 * id-based DAO calls such as queryForId and update have no key for this class.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_FRIENDS_AND_GROUPS")
public class MpFriendsAndGroups implements IWPTBean {

	/**
	 * contactId is a primitive long: it holds 0 until set, and getValue returns it as a Long.
	 */
	@DatabaseField(columnName = "CONTACT_ID")
	public long contactId;

	@DatabaseField(columnName = "CONTACT_NAME")
	public String contactName;

	@DatabaseField(columnName = "CONTACT_TYPE")
	public String contactType;

	@DatabaseField(columnName = "AVATAR")
	public String avatar;

	@DatabaseField(columnName = "NICK_NAME")
	public String nickName;

	/**
	 * Returns the matching field, or null for an unknown name; a null fieldName throws
	 * NullPointerException.
	 */
	@Override
	public Object getValue(String fieldName) {
		Object buff = null;
		if(fieldName.equalsIgnoreCase("nickName")){
			buff = nickName;
		}
		if(fieldName.equalsIgnoreCase("avatar")){
			buff = avatar;
		}
		if(fieldName.equalsIgnoreCase("contactType")){
			buff = contactType;
		}
		if(fieldName.equalsIgnoreCase("contactName")){
			buff = contactName;
		}
		if(fieldName.equalsIgnoreCase("contactId")){
			buff = contactId;
		}
		return buff;
	}

	/**
	 * Unknown names are ignored. A non-String for a text field throws ClassCastException, and null
	 * for contactId throws NullPointerException.
	 */
	@Override
    public void setValue(String fieldName, Object value) {
        if(fieldName.equalsIgnoreCase("nickName")){
            this.nickName = (String) value;
        }
        if(fieldName.equalsIgnoreCase("avatar")){
            this.avatar = (String) value;
        }
        if(fieldName.equalsIgnoreCase("contactType")){
            this.contactType = (String) value;
        }
        if(fieldName.equalsIgnoreCase("contactName")){
            this.contactName = (String) value;
        }
        if(fieldName.equalsIgnoreCase("contactId")){
            this.contactId = ((Number) value).longValue();
        }
    }
}
