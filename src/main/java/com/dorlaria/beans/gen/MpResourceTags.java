/*
 * Maps one row of the MP_RESOURCE_TAGS table through ORMLite and can be copied with clone(). It
 * links to a parent tag through PARENT_TAG_ID and to an organisation through ORG_ID. Unlike
 * MpOrgs, its creation and update dates are Strings. getValue returns fields by case-insensitive
 * name, boxing longs and returning null for unknown names. setValue narrows any Number for long
 * fields and casts the rest to String.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 *
 *         表名：MP_RESOURCE_TAGS
 */
@DatabaseTable(tableName = "MP_RESOURCE_TAGS")
public class MpResourceTags implements IWPTBean,Cloneable{

    @DatabaseField(columnName ="TAG_ID")
    public long tagId;
    @DatabaseField(columnName ="TAG_NAME")
    public String tagName;
    @DatabaseField(columnName ="TAG_TYPE")
    public String tagType;
    /**
     * Because this date is a String here, getValue returns a String and setValue needs one.
     * Passing a java.util.Date throws ClassCastException.
     */
    @DatabaseField(columnName ="CREATION_DATE")
    public String creationDate;
    @DatabaseField(columnName ="CREATED_BY")
    public long createdBy;
    @DatabaseField(columnName ="LAST_UPDATE_DATE")
    public String lastUpdateDate;
    @DatabaseField(columnName ="LAST_UPDATED_BY")
    public long lastUpdatedBy;
    @DatabaseField(columnName ="ORG_ID")
    public long orgId;
    @DatabaseField(columnName ="IS_LEAF")
    public String isLeaf;
    /**
     * An unset parentTagId reads as 0, since a primitive long cannot be null.
     */
    @DatabaseField(columnName ="PARENT_TAG_ID")
    public long parentTagId;
    @DatabaseField(columnName ="ASSGIN_TYPE")
    public String assginType;
    @DatabaseField(columnName ="APPLIY_TO")
    public long appliyTo;
    @DatabaseField(columnName ="TAG_DESC")
    public String tagDesc;

    public Object getValue(String propName){
        if(propName.equalsIgnoreCase("tagId")){
            return tagId;
        }
        if(propName.equalsIgnoreCase("tagName")){
            return tagName;
        }
        if(propName.equalsIgnoreCase("tagType")){
            return tagType;
        }
        if(propName.equalsIgnoreCase("creationDate")){
            return creationDate;
        }
        if(propName.equalsIgnoreCase("createdBy")){
            return createdBy;
        }
        if(propName.equalsIgnoreCase("lastUpdateDate")){
            return lastUpdateDate;
        }
        if(propName.equalsIgnoreCase("lastUpdatedBy")){
            return lastUpdatedBy;
        }
        if(propName.equalsIgnoreCase("orgId")){
            return orgId;
        }
        if(propName.equalsIgnoreCase("isLeaf")){
            return isLeaf;
        }
        if(propName.equalsIgnoreCase("parentTagId")){
            return parentTagId;
        }
        if(propName.equalsIgnoreCase("assginType")){
            return assginType;
        }
        if(propName.equalsIgnoreCase("appliyTo")){
            return appliyTo;
        }
        if(propName.equalsIgnoreCase("tagDesc")){
            return tagDesc;
        }
        return null;
    }

    /**
     * Long fields accept any Number through longValue(), so Integer 5 becomes 5L. They throw
     * NullPointerException on null. String fields accept null, and unknown names are ignored.
     */
    public void setValue(String propName,Object propValue){
        if(propName.equalsIgnoreCase("tagId")){
            tagId = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("tagName")){
            tagName = (String) propValue;
        }
        if(propName.equalsIgnoreCase("tagType")){
            tagType = (String) propValue;
        }
        if(propName.equalsIgnoreCase("creationDate")){
            creationDate = (String) propValue;
        }
        if(propName.equalsIgnoreCase("createdBy")){
            createdBy = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("lastUpdateDate")){
            lastUpdateDate = (String) propValue;
        }
        if(propName.equalsIgnoreCase("lastUpdatedBy")){
            lastUpdatedBy = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("orgId")){
            orgId = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("isLeaf")){
            isLeaf = (String) propValue;
        }
        if(propName.equalsIgnoreCase("parentTagId")){
            parentTagId = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("assginType")){
            assginType = (String) propValue;
        }
        if(propName.equalsIgnoreCase("appliyTo")){
            appliyTo = ((Number) propValue).longValue();
        }
        if(propName.equalsIgnoreCase("tagDesc")){
            tagDesc = (String) propValue;
        }
    }

    /**
     * Object.clone copies every field into a new instance. All fields are primitives or immutable
     * Strings, so the copy and the original share no mutable state. Object.clone throws
     * CloneNotSupportedException only for classes that do not implement Cloneable, and this class
     * does. If the catch were reached, it would print the trace and return null.
     */
    @Override
    public MpResourceTags clone(){
        MpResourceTags tagsCopy = null;
        try {
            tagsCopy = (MpResourceTags) super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return tagsCopy;
    }
}
