/*
 * Maps rows of MP_APP_CONFIG, keyed by configId as ORMLite's id column, and mirrors its five
 * fields through the name-based getValue and setValue used by generic bean code.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_APP_CONFIG")
public class MpAppConfig implements IWPTBean {
    /**
     * The property name is lastDateDate, matching the LAST_DATE_DATE column, and callers must pass
     * that spelling, in any letter case.
     */
    @DatabaseField(columnName = "LAST_DATE_DATE")
    public Date lastDateDate;
    @DatabaseField(columnName = "APP_CONFIG")
    public String appConfig;
    @DatabaseField(columnName = "OS_NAME")
    public String osName;
    @DatabaseField(columnName = "APP_ID")
    public long appId;
    @DatabaseField(id = true, canBeNull = false, columnName = "CONFIG_ID")
    public long configId;

    @Override
    public Object getValue(String propName) {
        if (propName.equalsIgnoreCase("lastDateDate"))
            return lastDateDate;
        if (propName.equalsIgnoreCase("appConfig"))
            return appConfig;
        if (propName.equalsIgnoreCase("osName"))
            return osName;
        if (propName.equalsIgnoreCase("appId"))
            return appId;
        if (propName.equalsIgnoreCase("configId"))
            return configId;
        return null;
    }

    @Override
    public void setValue(String propName, Object value) {
        if (propName.equalsIgnoreCase("lastDateDate"))
            this.lastDateDate = (Date) value;
        if (propName.equalsIgnoreCase("appConfig"))
            this.appConfig = (String) value;
        if (propName.equalsIgnoreCase("osName"))
            this.osName = (String) value;
        // Any Number is narrowed with longValue, so a Double 3.9 sets 3; a null value throws
        // NullPointerException, unlike the String and Date fields, which store null.
        if (propName.equalsIgnoreCase("appId"))
            this.appId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("configId"))
            this.configId = ((Number) value).longValue();
    }
}
