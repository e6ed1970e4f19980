/*
 * Maps a row of MP_USER_BASE_IINFO keyed by userId, holding avatar, nick name and user name
 * strings. These fields can be read and written by Java field name, ignoring case, through
 * getValue and setValue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_USER_BASE_IINFO")
public class MpUserBaseIinfo implements IWPTBean {
    @DatabaseField(columnName = "AVATAR")
    public String	avatar;

    @DatabaseField(columnName = "NICK_NAME")
    public String	nickName;

    @DatabaseField(columnName = "USER_NAME")
    public String	userName;

    @DatabaseField(columnName = "USER_ID", id = true, canBeNull = false)
    public long	userId;

	@Override
	public Object getValue(String name) {
		if(name.equalsIgnoreCase("avatar"))
			return avatar;
		if(name.equalsIgnoreCase("nickName"))
			return nickName;
		if(name.equalsIgnoreCase("userName"))
			return userName;
		if(name.equalsIgnoreCase("userId"))
			return userId;
		return null;
	}

	@Override
	public void setValue(String name, Object value) {
		if(name.equalsIgnoreCase("avatar"))
			this.avatar = (String)value;
		if(name.equalsIgnoreCase("nickName"))
			this.nickName = (String)value;
		if(name.equalsIgnoreCase("userName"))
			this.userName = (String)value;
		// The null check leaves userId unchanged instead of failing to unbox; a non-Long value
		// such as an Integer still throws ClassCastException.
		if(name.equalsIgnoreCase("userId") && value != null)
			this.userId = (long)value;
	}
}
