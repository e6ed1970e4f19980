/*
 * Maps one row of MP_GROUP_INVITATION through ORMLite and lets callers read and write its fields
 * by case-insensitive name through IWPTBean. Unlike the gift beans, setValue converts any Number
 * for the long fields, so values from a generic source may arrive as Integer, Long or BigDecimal.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * No constructor is declared, so ORMLite creates rows through the implicit no-argument
 * constructor.
 */
@DatabaseTable(tableName = "MP_GROUP_INVITATION")
public class MpGroupInvitation implements IWPTBean {

    /**
     * Returns the first field whose name matches ignoring case, or null for an unknown name.
     * invitationFrom, invitationTo and invitationId come back as boxed Long, and groupId is boxed
     * explicitly with Long.valueOf.
     */
    @Override
    public Object getValue(String name) {
        return name.equalsIgnoreCase("invitationType")?this.invitationType:
        		name.equalsIgnoreCase("responseDate")?this.responseDate:
        		name.equalsIgnoreCase("invitationStatus")?this.invitationStatus:
        		name.equalsIgnoreCase("invitationDate")?this.invitationDate:
        		name.equalsIgnoreCase("invitationFromName")?this.invitationFromName:
        		name.equalsIgnoreCase("invitationFrom")?this.invitationFrom:
        		name.equalsIgnoreCase("invitationToName")?this.invitationToName:
        		name.equalsIgnoreCase("invitationTo")?this.invitationTo:
        		name.equalsIgnoreCase("invitationRemark")?this.invitationRemark:
        		name.equalsIgnoreCase("groupId")?Long.valueOf(this.groupId):
        		name.equalsIgnoreCase("invitationId")?this.invitationId:
        		null;
    }

    /**
     * Each numeric field is set through Number.longValue, which drops any fraction, so a Double
     * 12.9 given for groupId stores 12. Null for a numeric name throws NullPointerException, while
     * the String and Date fields accept null. Names that match no field are ignored.
     */
    @Override
    public void setValue(String name,Object value) {
    	if(name.equalsIgnoreCase("invitationType")) {
    		this.invitationType = (String) value;
    	}
    	if(name.equalsIgnoreCase("responseDate")) {
    		this.responseDate = (Date) value;
    	}
    	if(name.equalsIgnoreCase("invitationStatus")) {
    		this.invitationStatus = (String) value;
    	}
    	if(name.equalsIgnoreCase("invitationDate")) {
    		this.invitationDate = (Date) value;
    	}
    	if(name.equalsIgnoreCase("invitationFromName")) {
    		this.invitationFromName = (String) value;
    	}
    	if(name.equalsIgnoreCase("invitationFrom")) {
    		this.invitationFrom = ((Number) value).longValue();
    	}
    	if(name.equalsIgnoreCase("invitationToName")) {
    		this.invitationToName = (String) value;
    	}
    	if(name.equalsIgnoreCase("invitationTo")) {
    		this.invitationTo = ((Number) value).longValue();
    	}
    	if(name.equalsIgnoreCase("invitationRemark")) {
    		this.invitationRemark = (String) value;
    	}
    	if(name.equalsIgnoreCase("groupId")) {
    		this.groupId = ((Number) value).longValue();
    	}
    	if(name.equalsIgnoreCase("invitationId")) {
    		this.invitationId = ((Number) value).longValue();
    	}
    }

    @DatabaseField(columnName = "INVITATION_TYPE")
    public String invitationType;

    @DatabaseField(columnName = "RESPONSE_DATE")
    public Date responseDate;

    @DatabaseField(columnName = "INVITATION_STATUS")
    public String invitationStatus;

    @DatabaseField(columnName = "INVITATION_DATE")
    public Date invitationDate;

    @DatabaseField(columnName = "INVITATION_FROM_NAME")
    public String invitationFromName;

    /**
     * invitationFrom and invitationTo are plain long ids, not ORMLite foreign objects. The
     * matching display names are kept separately in invitationFromName and invitationToName.
     */
    @DatabaseField(columnName = "INVITATION_FROM")
    public long invitationFrom;

    @DatabaseField(columnName = "INVITATION_TO_NAME")
    public String invitationToName;

    @DatabaseField(columnName = "INVITATION_TO")
    public long invitationTo;

    @DatabaseField(columnName = "INVITATION_REMARK")
    public String invitationRemark;

    @DatabaseField(columnName = "GROUP_ID")
    public long groupId;

    /**
     * INVITATION_ID is the primary key ORMLite uses for id lookups, updates and deletes, and it is
     * NOT NULL in tables that ORMLite creates.
     */
    @DatabaseField(canBeNull = false, columnName = "INVITATION_ID", id = true)
    public long invitationId;
}
