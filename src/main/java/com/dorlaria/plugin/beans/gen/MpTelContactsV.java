/*
 * Maps one row of MP_TEL_CONTACTS_V to public fields and gives name-based read and write through
 * getValue and setValue, matching Java field names without regard to case.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * No field is marked id = true, so ORMLite's id-based DAO calls such as queryForId, update and
 * delete cannot be used with this class; rows have to be found by column queries instead. TEL_NO
 * carries index = true, which makes ORMLite add an index when it creates the table.
 */
@DatabaseTable(tableName = "MP_TEL_CONTACTS_V")
public class MpTelContactsV implements IWPTBean{

    /**
     * USER_ID.
     */
    @DatabaseField(columnName = "USER_ID", canBeNull = false)
    public long userId;

    /**
     * EMPLOYEE_ID.
     */
    @DatabaseField(columnName = "EMPLOYEE_ID")
    public long employeeId;

    /**
     * ORG_ID.
     */
    @DatabaseField(columnName = "ORG_ID")
    public long orgId;

    /**
     * USER_NAME.
     */
    @DatabaseField(columnName = "USER_NAME")
    public String userName;

    /**
     * TEL_NO.
     */
    @DatabaseField(columnName = "TEL_NO",index = true)
    public String telNo;

    /**
     * OTEL.
     */
    @DatabaseField(columnName = "OTEL")
    public String otel;

    /**
     * DEPT_NAME.
     */
    @DatabaseField(columnName = "DEPT_NAME")
    public String deptName;

    /**
     * POSITION_NAME.
     */
    @DatabaseField(columnName = "POSITION_NAME")
    public String positionName;

    @DatabaseField(columnName = "AVATAR" )
    public String avatar;

    @DatabaseField(columnName = "ORG_NAME" )
    public String orgName;

    /**
     * Unknown keys return null. The checks run in a different order from the fields, which does
     * not change the result, since each key matches at most one name.
     */
    @Override
    public Object getValue(String key) {
        Object value=null;
        if(key.equalsIgnoreCase("positionName")){value=positionName;}
        if(key.equalsIgnoreCase("avatar")){value=avatar;}
        if(key.equalsIgnoreCase("orgName")){value=orgName;}
        if(key.equalsIgnoreCase("deptName")){value=deptName;}
        if(key.equalsIgnoreCase("otel")){value=otel;}
        if(key.equalsIgnoreCase("telNo")){value=telNo;}
        if(key.equalsIgnoreCase("userName")){value=userName;}
        if(key.equalsIgnoreCase("orgId")){value=orgId;}
        if(key.equalsIgnoreCase("employeeId")){value=employeeId;}
        if(key.equalsIgnoreCase("userId")){value=userId;}

        return value;
    }

    /**
     * userId, employeeId and orgId need a Long v: an Integer throws ClassCastException and null
     * throws NullPointerException, while the String fields accept null.
     */
    @Override
    public void setValue(String k,Object v) {
        if(k.equalsIgnoreCase("positionName")){positionName=(String)v;}
        if(k.equalsIgnoreCase("avatar")){avatar=(String)v;}
        if(k.equalsIgnoreCase("orgName")){orgName=(String)v;}
        if(k.equalsIgnoreCase("deptName")){deptName=(String)v;}
        if(k.equalsIgnoreCase("otel")){otel=(String)v;}
        if(k.equalsIgnoreCase("telNo")){telNo=(String)v;}
        if(k.equalsIgnoreCase("userName")){userName=(String)v;}
        if(k.equalsIgnoreCase("orgId")){orgId=(long)v;}
        if(k.equalsIgnoreCase("employeeId")){employeeId=(long)v;}
        if(k.equalsIgnoreCase("userId")){userId=(long)v;}

    }
}
