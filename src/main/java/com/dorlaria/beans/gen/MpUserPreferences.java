/*
 * Maps one MP_USER_PREFERENCES row for ORMLite, holding a key and value pair for a user plus five
 * spare string attributes. getValue and setValue reach each of the nine fields by its Java field
 * name, ignoring case. An unknown key yields null on read and changes nothing on write.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * <p>
 * 该类对应表 MP_USER_PREFERENCES 实体对象
 * </p>
 **/
@DatabaseTable(tableName = "MP_USER_PREFERENCES")
public class MpUserPreferences implements IWPTBean {

	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;

	@DatabaseField(columnName = "ATTRIBUTE2")
	public String attribute2;

	@DatabaseField(columnName = "ATTRIBUTE3")
	public String attribute3;

	@DatabaseField(columnName = "ATTRIBUTE4")
	public String attribute4;

	@DatabaseField(columnName = "ATTRIBUTE5")
	public String attribute5;

	/**
	 * preferenceId is the primary key ORMLite uses for lookups, updates and deletes.
	 */
	@DatabaseField(columnName = "PREFERENCE_ID", id = true, canBeNull = false)
	public long preferenceId;

	@DatabaseField(columnName = "PREFERENCES_KEY")
	public String preferencesKey;

	@DatabaseField(columnName = "PREFERENCES_VALUE")
	public String preferencesValue;

	@DatabaseField(columnName = "USER_ID")
	public long userId;


	/**
	 * ORMLite creates row objects through this public no-argument constructor.
	 */
	public MpUserPreferences() {
	}

	@Override
	public Object getValue(String key) {
		// For example, getValue("PREFERENCESKEY") returns preferencesKey, and getValue("userId")
		// returns the long boxed as a Long.
		return key.equalsIgnoreCase("attribute5") ? this.attribute5 
				: (key.equalsIgnoreCase("attribute4") ? this.attribute4 
				: (key.equalsIgnoreCase("attribute3") ? this.attribute3 
				: (key.equalsIgnoreCase("attribute2") ? this.attribute2 
				: (key.equalsIgnoreCase("attribute1") ? this.attribute1 
				: (key.equalsIgnoreCase("preferencesValue") ? this.preferencesValue 
				: (key.equalsIgnoreCase("preferencesKey") ? this.preferencesKey 
				: (key.equalsIgnoreCase("userId") ? Long.valueOf(this.userId) 
				: (key.equalsIgnoreCase("preferenceId") ? Long.valueOf(this.preferenceId) 
				: null))))))));
	}

	/**
	 * String fields accept null and are cleared by it, while the two long fields need a Long.
	 */
	@Override
	public void setValue(String key,Object value) {
		if (key.equalsIgnoreCase("attribute5")) { this.attribute5 = (String) value; }
		if (key.equalsIgnoreCase("attribute4")) { this.attribute4 = (String) value; }
		if (key.equalsIgnoreCase("attribute3")) { this.attribute3 = (String) value; }
		if (key.equalsIgnoreCase("attribute2")) { this.attribute2 = (String) value; }
		if (key.equalsIgnoreCase("attribute1")) { this.attribute1 = (String) value; }
		if (key.equalsIgnoreCase("preferencesValue")) { this.preferencesValue = (String) value; }
		if (key.equalsIgnoreCase("preferencesKey")) { this.preferencesKey = (String) value; }
		// A null value is skipped here, so the current number stays; a non-Long value such as an
		// Integer still throws ClassCastException.
		if (key.equalsIgnoreCase("userId") && value != null) { this.userId = (Long) value; }
		if (key.equalsIgnoreCase("preferenceId") && value != null) { this.preferenceId = (Long) value; }
	}
}
