/*
 * Maps one row of MP_GROUP_MEMBERS through ORMLite and gives read and write access to each mapped
 * field by case-insensitive name through IWPTBean. memberLevel, createdBy and lastUpdatedBy are
 * held as double, so setValue converts any Number for them with doubleValue, while groupId and
 * memberId are converted with longValue. The Date and String fields, including sourceId, are cast
 * directly and must arrive in exactly that type.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * No constructor is declared; ORMLite relies on the implicit no-argument one to create each row
 * object.
 */
@DatabaseTable(tableName = "MP_GROUP_MEMBERS")
public class MpGroupMembers implements IWPTBean {
    /**
     * Returns the matching field, or null for an unknown name. The double fields come back as
     * Double, memberId as Long, and groupId through an explicit Long.valueOf. The join date is
     * reached only by the name jionDate, ignoring case, which matches the field and its JION_DATE
     * column.
     */
    @Override
    public Object getValue(String name) {
        return name.equalsIgnoreCase("memberLevel")?this.memberLevel:
        		name.equalsIgnoreCase("lastUpdatedBy")?this.lastUpdatedBy:
        		name.equalsIgnoreCase("createdBy")?this.createdBy:
        		name.equalsIgnoreCase("lastUpdateDate")?this.lastUpdateDate:
        		name.equalsIgnoreCase("creationDate")?this.creationDate:
        		name.equalsIgnoreCase("includeChild")?this.includeChild:
        		name.equalsIgnoreCase("memberAvatar")?this.memberAvatar:
        		name.equalsIgnoreCase("exitDate")?this.exitDate:
        		name.equalsIgnoreCase("jionDate")?this.jionDate:
        		name.equalsIgnoreCase("attribute5")?this.attribute5:
        		name.equalsIgnoreCase("attribute4")?this.attribute4:
        		name.equalsIgnoreCase("attribute3")?this.attribute3:
        		name.equalsIgnoreCase("attribute2")?this.attribute2:
        		name.equalsIgnoreCase("attribute1")?this.attribute1:
        		name.equalsIgnoreCase("memberStatus")?this.memberStatus:
        		name.equalsIgnoreCase("memberName")?this.memberName:
        		name.equalsIgnoreCase("sourceId")?this.sourceId:
        		name.equalsIgnoreCase("sourceCode")?this.sourceCode:
        		name.equalsIgnoreCase("groupId")?Long.valueOf(this.groupId):
        		name.equalsIgnoreCase("memberId")?this.memberId:
        		null;
    }

    /**
     * At most one branch runs. Numeric inputs are converted, not cast: a Long 7 for createdBy
     * stores 7.0, and a Double 3.8 for memberId stores 3 because longValue truncates. Null for any
     * numeric name throws NullPointerException, and a Long passed for sourceId throws
     * ClassCastException because that field is a String.
     */
    @Override
    public void setValue(String name,Object value) {
    	if(name.equalsIgnoreCase("memberLevel")) {
    		this.memberLevel = ((Number) value).doubleValue();
    	}
    	if(name.equalsIgnoreCase("lastUpdatedBy")) {
    		this.lastUpdatedBy = ((Number) value).doubleValue();
    	}
    	if(name.equalsIgnoreCase("createdBy")) {
    		this.createdBy = ((Number) value).doubleValue();
    	}
    	if(name.equalsIgnoreCase("lastUpdateDate")) {
    		this.lastUpdateDate = (Date) value;
    	}
    	if(name.equalsIgnoreCase("creationDate")) {
    		this.creationDate = (Date) value;
    	}
    	if(name.equalsIgnoreCase("includeChild")) {
    		this.includeChild = (String) value;
    	}
    	if(name.equalsIgnoreCase("memberAvatar")) {
    		this.memberAvatar = (String) value;
    	}
    	if(name.equalsIgnoreCase("exitDate")) {
    		this.exitDate = (Date) value;
    	}
    	if(name.equalsIgnoreCase("jionDate")) {
    		this.jionDate = (Date) value;
    	}
    	if(name.equalsIgnoreCase("attribute5")) {
    		this.attribute5 = (String) value;
    	}
    	if(name.equalsIgnoreCase("attribute4")) {
    		this.attribute4 = (String) value;
    	}
    	if(name.equalsIgnoreCase("attribute3")) {
    		this.attribute3 = (String) value;
    	}
    	if(name.equalsIgnoreCase("attribute2")) {
    		this.attribute2 = (String) value;
    	}
    	if(name.equalsIgnoreCase("attribute1")) {
    		this.attribute1 = (String) value;
    	}
    	if(name.equalsIgnoreCase("memberStatus")) {
    		this.memberStatus = (String) value;
    	}
    	if(name.equalsIgnoreCase("memberName")) {
    		this.memberName = (String) value;
    	}
    	if(name.equalsIgnoreCase("sourceId")) {
    		this.sourceId = (String) value;
    	}
    	if(name.equalsIgnoreCase("sourceCode")) {
    		this.sourceCode = (String) value;
    	}
    	if(name.equalsIgnoreCase("groupId")) {
    		this.groupId = ((Number) value).longValue();
    	}
    	if(name.equalsIgnoreCase("memberId")) {
    		this.memberId = ((Number) value).longValue();
    	}
    }

    /**
     * memberLevel is a double column, so getValue returns it as a Double even when it was set from
     * an integer, for example Integer 2 comes back as 2.0.
     */
    @DatabaseField(columnName = "MEMBER_LEVEL")
    public double memberLevel;

    /**
     * The audit ids lastUpdatedBy and createdBy are doubles here, so a value set from a Long comes
     * back from getValue as a Double.
     */
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public double lastUpdatedBy;

    @DatabaseField(columnName = "CREATED_BY")
    public double createdBy;

    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;

    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;

    @DatabaseField(columnName = "INCLUDE_CHILD")
    public String includeChild;

    @DatabaseField(columnName = "MEMBER_AVATAR")
    public String memberAvatar;

    @DatabaseField(columnName = "EXIT_DATE")
    public Date exitDate;

    @DatabaseField(columnName = "JION_DATE")
    public Date jionDate;

    @DatabaseField(columnName = "ATTRIBUTE5")
    public String attribute5;

    @DatabaseField(columnName = "ATTRIBUTE4")
    public String attribute4;

    @DatabaseField(columnName = "ATTRIBUTE3")
    public String attribute3;

    @DatabaseField(columnName = "ATTRIBUTE2")
    public String attribute2;

    @DatabaseField(columnName = "ATTRIBUTE1")
    public String attribute1;

    @DatabaseField(columnName = "MEMBER_STATUS")
    public String memberStatus;

    @DatabaseField(columnName = "MEMBER_NAME")
    public String memberName;

    /**
     * sourceId and sourceCode are both text, and setValue casts each of them to String.
     */
    @DatabaseField(columnName = "SOURCE_ID")
    public String sourceId;

    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;

    @DatabaseField(columnName = "GROUP_ID")
    public long groupId;

    /**
     * MEMBER_ID is the primary key for ORMLite DAO lookups, updates and deletes, and it is NOT
     * NULL in tables that ORMLite creates.
     */
    @DatabaseField(canBeNull = false, columnName = "MEMBER_ID", id = true)
    public long memberId;
}
