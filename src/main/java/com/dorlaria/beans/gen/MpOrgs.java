/*
 * Maps one row of the MP_ORGS table through ORMLite: each public field carries a @DatabaseField
 * column name, and ORG_ID is the primary key. getValue and setValue read and write any field by
 * its Java field name, compared without regard to case, so code holding only a name string can
 * reach every column. getValue boxes primitives and returns null for a name it does not know.
 * setValue converts long fields from any Number, casts the other fields, and ignores unknown
 * names. Both work on the same public fields that ORMLite fills and reads, so a value set by name
 * is what the DAO later writes.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 *
 *         表名：MP_ORGS
 */
@DatabaseTable(tableName = "MP_ORGS")
public class MpOrgs implements IWPTBean{

    /**
     * The fifteen ATTRIBUTE columns are declared out of numeric order: 13 down to 1 here, then 15
     * and 14 at the end. getValue and setValue test names in this same order. Each test is a
     * whole-string comparison, so "attribute1" never matches "attribute13", and the order only
     * decides which test runs first.
     */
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
    @DatabaseField(columnName ="FRIEND_AUTH")
    public String friendAuth;
    @DatabaseField(columnName ="ORG_LOGO")
    public String orgLogo;
    @DatabaseField(columnName ="ALLOW_ACCESS_OTHERS")
    public String allowAccessOthers;
    @DatabaseField(columnName ="PARENT_ALLOW_ACCESS")
    public String parentAllowAccess;
    @DatabaseField(columnName ="SIBLING_ALLOW_ACCESS")
    public String siblingAllowAccess;
    @DatabaseField(columnName ="SOURCE_ID")
    public String sourceId;
    @DatabaseField(columnName ="SOURCE_CODE")
    public String sourceCode;
    @DatabaseField(columnName ="AUTHOR_STATUS")
    public String authorStatus;
    @DatabaseField(columnName ="ORG_STATUS")
    public String orgStatus;
    @DatabaseField(columnName ="ORG_TYPE")
    public String orgType;
    /**
     * Primitive long fields cannot hold null in Java, so getValue returns a Long for them, never
     * null. A field that is never assigned reads as 0.
     */
    @DatabaseField(columnName ="LAST_UPDATED_BY")
    public long lastUpdatedBy;
    /**
     * java.util.Date is mutable, and getValue hands back this same instance rather than a copy.
     * Changing the returned Date therefore changes this bean and whatever is later saved from it.
     */
    @DatabaseField(columnName ="LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName ="CREATED_BY")
    public long createdBy;
    @DatabaseField(columnName ="CREATION_DATE")
    public Date creationDate;
    @DatabaseField(columnName ="ORG_CODE")
    public String orgCode;
    @DatabaseField(columnName ="PARENT_ID")
    public long parentId;
    @DatabaseField(columnName ="ORG_FULL_NAME")
    public String orgFullName;
    @DatabaseField(columnName ="ORG_NAME")
    public String orgName;
    @DatabaseField(columnName ="PLATFORM_ID")
    public long platformId;
    /**
     * id = true makes this the key ORMLite uses for id-based DAO calls such as queryForId, update
     * and deleteById. canBeNull = false makes the column non-nullable.
     */
    @DatabaseField(canBeNull = false,columnName ="ORG_ID",id = true)
    public long orgId;
    @DatabaseField(columnName ="ATTRIBUTE15")
    public String attribute15;
    @DatabaseField(columnName ="ATTRIBUTE14")
    public String attribute14;

    /**
     * Walks the name tests in field order and returns the first match. A null propName throws
     * NullPointerException at the first equalsIgnoreCase call, and "ORGNAME", "orgname" and
     * "orgName" all return orgName.
     */
    public Object getValue(String propName){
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
        if(propName.equalsIgnoreCase("friendAuth")){
            return friendAuth;
        }
        if(propName.equalsIgnoreCase("orgLogo")){
            return orgLogo;
        }
        if(propName.equalsIgnoreCase("allowAccessOthers")){
            return allowAccessOthers;
        }
        if(propName.equalsIgnoreCase("parentAllowAccess")){
            return parentAllowAccess;
        }
        if(propName.equalsIgnoreCase("siblingAllowAccess")){
            return siblingAllowAccess;
        }
        if(propName.equalsIgnoreCase("sourceId")){
            return sourceId;
        }
        if(propName.equalsIgnoreCase("sourceCode")){
            return sourceCode;
        }
        if(propName.equalsIgnoreCase("authorStatus")){
            return authorStatus;
        }
        if(propName.equalsIgnoreCase("orgStatus")){
            return orgStatus;
        }
        if(propName.equalsIgnoreCase("orgType")){
            return orgType;
        }
        if(propName.equalsIgnoreCase("lastUpdatedBy")){
            // The long field is autoboxed, so callers receive a java.lang.Long, for example 7L for
            // lastUpdatedBy = 7.
            return lastUpdatedBy;
        }
        if(propName.equalsIgnoreCase("lastUpdateDate")){
            return lastUpdateDate;
        }
        if(propName.equalsIgnoreCase("createdBy")){
            return createdBy;
        }
        if(propName.equalsIgnoreCase("creationDate")){
            return creationDate;
        }
        if(propName.equalsIgnoreCase("orgCode")){
            return orgCode;
        }
        if(propName.equalsIgnoreCase("parentId")){
            return parentId;
        }
        if(propName.equalsIgnoreCase("orgFullName")){
            return orgFullName;
        }
        if(propName.equalsIgnoreCase("orgName")){
            return orgName;
        }
        if(propName.equalsIgnoreCase("platformId")){
            return platformId;
        }
        if(propName.equalsIgnoreCase("orgId")){
            return orgId;
        }
        if(propName.equalsIgnoreCase("attribute15")){
            return attribute15;
        }
        if(propName.equalsIgnoreCase("attribute14")){
            return attribute14;
        }
        // Reached for any unrecognised name. The result looks the same as a known String or Date
        // field that is currently null, so null alone does not show whether the name was valid.
        return null;
    }

    /**
     * Each test is an independent if with no else, so every comparison runs even after a match.
     * Field names differ even ignoring case, so at most one assignment happens. An unknown name
     * changes nothing and raises no error. A null propName throws NullPointerException.
     */
    public void setValue(String propName,Object propValue){
        if(propName.equalsIgnoreCase("attribute13")){
            // String fields accept null, which clears them. Any non-String value, such as an
            // Integer, throws ClassCastException.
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
        if(propName.equalsIgnoreCase("friendAuth")){
            friendAuth = (String) propValue;
        }
        if(propName.equalsIgnoreCase("orgLogo")){
            orgLogo = (String) propValue;
        }
        if(propName.equalsIgnoreCase("allowAccessOthers")){
            allowAccessOthers = (String) propValue;
        }
        if(propName.equalsIgnoreCase("parentAllowAccess")){
            parentAllowAccess = (String) propValue;
        }
        if(propName.equalsIgnoreCase("siblingAllowAccess")){
            siblingAllowAccess = (String) propValue;
        }
        if(propName.equalsIgnoreCase("sourceId")){
            sourceId = (String) propValue;
        }
        if(propName.equalsIgnoreCase("sourceCode")){
            sourceCode = (String) propValue;
        }
        if(propName.equalsIgnoreCase("authorStatus")){
            authorStatus = (String) propValue;
        }
        if(propName.equalsIgnoreCase("orgStatus")){
            orgStatus = (String) propValue;
        }
        if(propName.equalsIgnoreCase("orgType")){
            orgType = (String) propValue;
        }
        if(propName.equalsIgnoreCase("lastUpdatedBy")){
            // Any Number is accepted and narrowed by longValue(). For example, Integer 42 becomes
            // 42L, and a BigDecimal of 3.9 becomes 3 because the fraction is dropped. A null
            // propValue throws NullPointerException because a primitive cannot take null.
            lastUpdatedBy = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("lastUpdateDate")){
            // The cast accepts Date and its subclasses, such as java.sql.Timestamp. The reference
            // is stored without copying, and a String throws ClassCastException.
            lastUpdateDate = (Date) propValue;
        }
        if(propName.equalsIgnoreCase("createdBy")){
            createdBy = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("creationDate")){
            creationDate = (Date) propValue;
        }
        if(propName.equalsIgnoreCase("orgCode")){
            orgCode = (String) propValue;
        }
        if(propName.equalsIgnoreCase("parentId")){
            parentId = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("orgFullName")){
            orgFullName = (String) propValue;
        }
        if(propName.equalsIgnoreCase("orgName")){
            orgName = (String) propValue;
        }
        if(propName.equalsIgnoreCase("platformId")){
            platformId = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("orgId")){
            // Setting orgId by name changes the key that ORMLite's id-based update and delete use,
            // so a later save targets the row with the new id.
            orgId = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("attribute15")){
            attribute15 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute14")){
            attribute14 = (String) propValue;
        }
    }
}
