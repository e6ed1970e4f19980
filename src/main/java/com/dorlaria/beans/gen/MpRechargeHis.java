/*
 * Maps one row of the MP_RECHARGE_HIS table through ORMLite, with RECHARGE_ID as the non-null
 * primary key. It holds a user id, amounts as double, dates as java.util.Date and fifteen spare
 * ATTRIBUTE text columns. getValue looks fields up by case-insensitive name, boxes primitives and
 * returns null for unknown names. setValue unboxes primitive fields with plain casts, not
 * Number.longValue(). That makes it stricter than the other beans here: only a Double fits a
 * double field and only a Long fits a long field.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 *
 *         表名：MP_RECHARGE_HIS
 */
@DatabaseTable(tableName = "MP_RECHARGE_HIS")
public class MpRechargeHis implements IWPTBean{

    /**
     * Attribute columns run from 15 down to 1. getValue and setValue test them in the same order,
     * using whole-string comparisons.
     */
    @DatabaseField(columnName ="ATTRIBUTE15")
    public String attribute15;
    @DatabaseField(columnName ="ATTRIBUTE14")
    public String attribute14;
    @DatabaseField(columnName ="ATTRIBUTE13")
    public String attribute13;
    @DatabaseField(columnName ="ATTRIBUTE12")
    public String attribute12;
    @DatabaseField(columnName ="ATTRIBUTE11")
    public String attribute11;
    @DatabaseField(columnName ="ATTRIBUTE10")
    public String attribute10;
    @DatabaseField(columnName ="ATTRIBUTE9")
    public String attribute9;
    @DatabaseField(columnName ="ATTRIBUTE8")
    public String attribute8;
    @DatabaseField(columnName ="ATTRIBUTE7")
    public String attribute7;
    @DatabaseField(columnName ="ATTRIBUTE6")
    public String attribute6;
    @DatabaseField(columnName ="ATTRIBUTE5")
    public String attribute5;
    @DatabaseField(columnName ="ATTRIBUTE4")
    public String attribute4;
    @DatabaseField(columnName ="ATTRIBUTE3")
    public String attribute3;
    @DatabaseField(columnName ="ATTRIBUTE2")
    public String attribute2;
    @DatabaseField(columnName ="ATTRIBUTE1")
    public String attribute1;
    @DatabaseField(columnName ="RECHARGE_STATUS")
    public String rechargeStatus;
    @DatabaseField(columnName ="RECHARGE_DATE")
    public Date rechargeDate;
    @DatabaseField(columnName ="RECHARGE_TYPE")
    public String rechargeType;
    /**
     * A double holds the nearest binary fraction, so an amount such as 19.99 is not stored
     * exactly. Sums of several amounts can show small rounding differences.
     */
    @DatabaseField(columnName ="RECHARGE_AMOUNT")
    public double rechargeAmount;
    @DatabaseField(columnName ="USER_ID")
    public long userId;
    /**
     * ORMLite uses this non-nullable key for id-based DAO calls such as queryForId and update.
     */
    @DatabaseField(canBeNull = false,columnName ="RECHARGE_ID",id = true)
    public long rechargeId;
    /**
     * The confirm fields are independent columns. No code here ties confirmAmount or confirmDate
     * to rechargeAmount or rechargeDate.
     */
    @DatabaseField(columnName ="CONFIRM_AMOUNT")
    public double confirmAmount;
    @DatabaseField(columnName ="CONFIRM_DATE")
    public Date confirmDate;

    /**
     * Returns the first field whose name equals propName ignoring case. double fields come back as
     * Double and long fields as Long, while Date fields return the stored instance itself. An
     * unknown name yields null.
     */
    public Object getValue(String propName){
        if(propName.equalsIgnoreCase("attribute15")){
            return attribute15;
        }
        if(propName.equalsIgnoreCase("attribute14")){
            return attribute14;
        }
        if(propName.equalsIgnoreCase("attribute13")){
            return attribute13;
        }
        if(propName.equalsIgnoreCase("attribute12")){
            return attribute12;
        }
        if(propName.equalsIgnoreCase("attribute11")){
            return attribute11;
        }
        if(propName.equalsIgnoreCase("attribute10")){
            return attribute10;
        }
        if(propName.equalsIgnoreCase("attribute9")){
            return attribute9;
        }
        if(propName.equalsIgnoreCase("attribute8")){
            return attribute8;
        }
        if(propName.equalsIgnoreCase("attribute7")){
            return attribute7;
        }
        if(propName.equalsIgnoreCase("attribute6")){
            return attribute6;
        }
        if(propName.equalsIgnoreCase("attribute5")){
            return attribute5;
        }
        if(propName.equalsIgnoreCase("attribute4")){
            return attribute4;
        }
        if(propName.equalsIgnoreCase("attribute3")){
            return attribute3;
        }
        if(propName.equalsIgnoreCase("attribute2")){
            return attribute2;
        }
        if(propName.equalsIgnoreCase("attribute1")){
            return attribute1;
        }
        if(propName.equalsIgnoreCase("rechargeStatus")){
            return rechargeStatus;
        }
        if(propName.equalsIgnoreCase("rechargeDate")){
            return rechargeDate;
        }
        if(propName.equalsIgnoreCase("rechargeType")){
            return rechargeType;
        }
        if(propName.equalsIgnoreCase("rechargeAmount")){
            return rechargeAmount;
        }
        if(propName.equalsIgnoreCase("userId")){
            return userId;
        }
        if(propName.equalsIgnoreCase("rechargeId")){
            return rechargeId;
        }
        if(propName.equalsIgnoreCase("confirmAmount")){
            return confirmAmount;
        }
        if(propName.equalsIgnoreCase("confirmDate")){
            return confirmDate;
        }
        return null;
    }

    /**
     * Runs every test without else, so at most one field is assigned, and unknown names do
     * nothing. String and Date fields take casts that accept null. Primitive fields unbox and
     * throw NullPointerException on null.
     */
    public void setValue(String propName,Object propValue){
        if(propName.equalsIgnoreCase("attribute15")){
            attribute15 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute14")){
            attribute14 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute13")){
            attribute13 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute12")){
            attribute12 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute11")){
            attribute11 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute10")){
            attribute10 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute9")){
            attribute9 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute8")){
            attribute8 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute7")){
            attribute7 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute6")){
            attribute6 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute5")){
            attribute5 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute4")){
            attribute4 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute3")){
            attribute3 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute2")){
            attribute2 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute1")){
            attribute1 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("rechargeStatus")){
            rechargeStatus = (String) propValue;
        }
        if(propName.equalsIgnoreCase("rechargeDate")){
            rechargeDate = (Date) propValue;
        }
        if(propName.equalsIgnoreCase("rechargeType")){
            rechargeType = (String) propValue;
        }
        if(propName.equalsIgnoreCase("rechargeAmount")){
            // Casting Object to double first casts to Double and then unboxes.
            // Double.valueOf(100.0) works, but Integer 100 or a BigDecimal throws
            // ClassCastException.
            rechargeAmount = (double) propValue;
        }
        if(propName.equalsIgnoreCase("userId")){
            // The same unboxing rule applies to long fields: only a Long is accepted. Integer 7
            // throws ClassCastException here, whereas MpOrgs.setValue would turn it into 7L.
            userId = (long) propValue;
        }
        if(propName.equalsIgnoreCase("rechargeId")){
            rechargeId = (long) propValue;
        }
        if(propName.equalsIgnoreCase("confirmAmount")){
            confirmAmount = (double) propValue;
        }
        if(propName.equalsIgnoreCase("confirmDate")){
            // Stores the caller's Date reference, so later changes the caller makes to that object
            // show up in this bean.
            confirmDate = (Date) propValue;
        }
    }
}
