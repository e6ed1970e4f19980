/*
 * Maps one row of MP_GROUP_PREFERENCE through ORMLite and reads or writes its six fields by
 * case-insensitive name through IWPTBean, converting any Number to long for the numeric fields.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_GROUP_PREFERENCE")
public class MpGroupPreference implements IWPTBean {
    /**
     * Returns null for an unknown name. groupId, ownerUserId and groupPreferenceId come back boxed
     * as Long.
     */
    @Override
    public Object getValue(String name) {
        return name.equalsIgnoreCase("groupId")?this.groupId:
        		name.equalsIgnoreCase("ownerUserId")?this.ownerUserId:
        		name.equalsIgnoreCase("preferenceValue")?this.preferenceValue:
        		name.equalsIgnoreCase("preferenceItem")?this.preferenceItem:
        		name.equalsIgnoreCase("clientId")?this.clientId:
        		name.equalsIgnoreCase("groupPreferenceId")?this.groupPreferenceId:
        		null;
    }

    /**
     * Numeric fields go through Number.longValue, so an Integer 5 stores 5L and null throws
     * NullPointerException. clientId, preferenceItem and preferenceValue accept any String or
     * null.
     */
    @Override
    public void setValue(String name,Object value) {
    	if(name.equalsIgnoreCase("groupId")) {
    		this.groupId = ((Number) value).longValue();
    	}
    	if(name.equalsIgnoreCase("ownerUserId")) {
    		this.ownerUserId = ((Number) value).longValue();
    	}
    	if(name.equalsIgnoreCase("preferenceValue")) {
    		this.preferenceValue = (String) value;
    	}
    	if(name.equalsIgnoreCase("preferenceItem")) {
    		this.preferenceItem = (String) value;
    	}
    	if(name.equalsIgnoreCase("clientId")) {
    		this.clientId = (String) value;
    	}
    	if(name.equalsIgnoreCase("groupPreferenceId")) {
    		this.groupPreferenceId = ((Number) value).longValue();
    	}
    }

    @DatabaseField(columnName = "GROUP_ID")
    public long groupId;

    @DatabaseField(columnName = "OWNER_USER_ID")
    public long ownerUserId;

    @DatabaseField(columnName = "PREFERENCE_VALUE")
    public String preferenceValue;

    @DatabaseField(columnName = "PREFERENCE_ITEM")
    public String preferenceItem;

    /**
     * The primary key is CLIENT_ID, not GROUP_PREFERENCE_ID, so ORMLite finds, updates and deletes
     * rows by this String. Unlike the other beans it does not set canBeNull = false.
     */
    @DatabaseField(columnName = "CLIENT_ID", id = true)
    public String clientId;

    @DatabaseField(columnName = "GROUP_PREFERENCE_ID")
    public long groupPreferenceId;
}
