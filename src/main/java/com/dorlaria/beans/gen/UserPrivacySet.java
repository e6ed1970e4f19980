/*
 * Maps the USER_PRIVACY_SET table, keyed by MODULE_ID, to an ORMLite object with name, description
 * and CHILD_SET text columns, and reads or writes them through getValue and setValue by
 * case-insensitive Java field name.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "USER_PRIVACY_SET")
public class UserPrivacySet implements IWPTBean {

	@DatabaseField(canBeNull = false, id = true, columnName = "MODULE_ID")
	public long moduleId;
	@DatabaseField(columnName = "MODULE_NAME")
	public String moduleName;
	@DatabaseField(columnName = "MODULE_DESC")
	public String moduleDesc;
	/**
	 * Stored as one String; this class does not parse or split it.
	 */
	@DatabaseField(columnName = "CHILD_SET")
	public String childSet;
	
	public UserPrivacySet(){
	}
	
	/**
	 * Returns moduleId boxed as a Long and null for any name outside the four fields.
	 */
	public Object getValue(String field)
	{
		if (field.equalsIgnoreCase("childSet") ){
			return this.childSet;
		}
		if (field.equalsIgnoreCase("moduleDesc") ){
			return this.moduleDesc;
		}
		if (field.equalsIgnoreCase("moduleName") ){
			return this.moduleName;
		}
		if (field.equalsIgnoreCase("moduleId") ){
			return this.moduleId;
		}
		return null;
	}

	public void setValue(String field,Object value)
	{
		if (field.equalsIgnoreCase("childSet") ){
			this.childSet = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("moduleDesc") ){
			this.moduleDesc = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("moduleName") ){
			this.moduleName = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("moduleId") ){
			// Only a Long is accepted: an Integer throws ClassCastException and null throws
			// NullPointerException on unboxing.
			this.moduleId = (java.lang.Long)value;
		}
	}
	
}
