/*
 * Maps one row of the MP_MEETINGS table to public fields through ORMLite annotations, with
 * MEETING_ID as the primary key that id-based DAO calls use. It adds name-based access through
 * getValue and setValue from IWPTBean. Column mapping and the name lookup are separate: ORMLite
 * reads columnName, while getValue and setValue match the Java field name, so a caller holding a
 * column name such as MEETING_ID must first turn it into meetingId. BEGIN_DATE and END_DATE are
 * held as long numbers, while CREATION_DATE and LAST_UPDATE_DATE are java.util.Date.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

//POJO
@DatabaseTable(tableName = "MP_MEETINGS")
public class MpMeetings implements IWPTBean{

    /**
     * MEETING_ID.
     */
    @DatabaseField(columnName = "MEETING_ID", canBeNull = false,id=true)
    public long meetingId;

    /**
     * MEETING_SUBJECT.
     */
    @DatabaseField(columnName = "MEETING_SUBJECT")
    public String meetingSubject;

    /**
     * MEETING_REMARK.
     */
    @DatabaseField(columnName = "MEETING_REMARK")
    public String meetingRemark;

    /**
     * MEETING_TAGS.
     */
    @DatabaseField(columnName = "MEETING_TAGS")
    public String meetingTags;

    /**
     * MEETING_ADDRESS.
     */
    @DatabaseField(columnName = "MEETING_ADDRESS")
    public String meetingAddress;

    /**
     * BEGIN_DATE.
     */
    @DatabaseField(columnName = "BEGIN_DATE")
    public long beginDate;

    /**
     * END_DATE.
     */
    @DatabaseField(columnName = "END_DATE")
    public long endDate;

    /**
     * SOURCE_CODE.
     */
    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;

    /**
     * SOURCE_ID.
     */
    @DatabaseField(columnName = "SOURCE_ID")
    public String sourceId;

    /**
     * MEETING_STATUS.
     */
    @DatabaseField(columnName = "MEETING_STATUS")
    public String meetingStatus;

    /**
     * SOURCE_MEETING_ID.
     */
    @DatabaseField(columnName = "SOURCE_MEETING_ID")
    public String sourceMeetingId;

    /**
     * SOURCE_MEETING_PWD.
     */
    @DatabaseField(columnName = "SOURCE_MEETING_PWD")
    public String sourceMeetingPwd;

    /**
     * MEETING_OWNER.
     */
    @DatabaseField(columnName = "MEETING_OWNER")
    public long meetingOwner;

    /**
     * OWNER_NAME.
     */
    @DatabaseField(columnName = "OWNER_NAME")
    public String ownerName;

    /**
     * CREATED_BY.
     */
    @DatabaseField(columnName = "CREATED_BY")
    public long createdBy;

    /**
     * CREATION_DATE.
     */
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;

    /**
     * LAST_UPDATED_BY.
     */
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public long lastUpdatedBy;

    /**
     * LAST_UPDATE_DATE.
     */
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;

    /**
     * CREATION_TYPE.
     */
    @DatabaseField(columnName = "CREATION_TYPE")
    public String creationType;

    /**
     * ATTRIBUTE2.
     */
    @DatabaseField(columnName = "ATTRIBUTE2")
    public String attribute2;

    /**
     * ATTRIBUTE3.
     */
    @DatabaseField(columnName = "ATTRIBUTE3")
    public String attribute3;

    /**
     * ATTRIBUTE4.
     */
    @DatabaseField(columnName = "ATTRIBUTE4")
    public String attribute4;

    /**
     * ATTRIBUTE5.
     */
    @DatabaseField(columnName = "ATTRIBUTE5")
    public String attribute5;

    /**
     * ATTRIBUTE6.
     */
    @DatabaseField(columnName = "ATTRIBUTE6")
    public String attribute6;

    /**
     * ATTRIBUTE7.
     */
    @DatabaseField(columnName = "ATTRIBUTE7")
    public String attribute7;

    /**
     * ATTRIBUTE8.
     */
    @DatabaseField(columnName = "ATTRIBUTE8")
    public String attribute8;

    /**
     * ATTRIBUTE9.
     */
    @DatabaseField(columnName = "ATTRIBUTE9")
    public String attribute9;

    /**
     * ATTRIBUTE10.
     */
    @DatabaseField(columnName = "ATTRIBUTE10")
    public String attribute10;

    /**
     * DURATION.
     */
    @DatabaseField(columnName = "DURATION")
    public long duration;

    /**
     * MEETING_COUNT.
     */
    @DatabaseField(columnName = "MEETING_COUNT")
    public long meetingCount;

    /**
     * ROOM_ID.
     */
    @DatabaseField(columnName = "ROOM_ID")
    public long roomId;

    /**
     * Returns the field whose Java name equals key, ignoring case, or null when nothing matches.
     * Long fields come back boxed as Long, so callers must cast to Long, not Integer. For example,
     * getValue("MEETINGID") returns meetingId, while getValue("MEETING_ID") returns null because
     * the underscore keeps it from matching any name.
     */
    @Override
    public Object getValue(String key) {
        // Stays null for an unknown key, which is also what a String or Date field that was never
        // set returns, so null alone does not tell a caller whether the key exists.
        Object value=null;
        // These are plain ifs rather than else-if, so every comparison runs on every call. No two
        // field names are equal ignoring case, so at most one branch assigns. key must not be
        // null, or this first equalsIgnoreCase throws NullPointerException.
        if(key.equalsIgnoreCase("meetingId")){value=meetingId;}
        if(key.equalsIgnoreCase("meetingSubject")){value=meetingSubject;}
        if(key.equalsIgnoreCase("meetingRemark")){value=meetingRemark;}
        if(key.equalsIgnoreCase("meetingTags")){value=meetingTags;}
        if(key.equalsIgnoreCase("meetingAddress")){value=meetingAddress;}
        if(key.equalsIgnoreCase("beginDate")){value=beginDate;}
        if(key.equalsIgnoreCase("endDate")){value=endDate;}
        if(key.equalsIgnoreCase("sourceCode")){value=sourceCode;}
        if(key.equalsIgnoreCase("sourceId")){value=sourceId;}
        if(key.equalsIgnoreCase("meetingStatus")){value=meetingStatus;}
        if(key.equalsIgnoreCase("sourceMeetingId")){value=sourceMeetingId;}
        if(key.equalsIgnoreCase("sourceMeetingPwd")){value=sourceMeetingPwd;}
        if(key.equalsIgnoreCase("meetingOwner")){value=meetingOwner;}
        if(key.equalsIgnoreCase("ownerName")){value=ownerName;}
        if(key.equalsIgnoreCase("createdBy")){value=createdBy;}
        // creationDate and lastUpdateDate return the Date object the field holds, so changing it
        // through the returned reference changes this bean.
        if(key.equalsIgnoreCase("creationDate")){value=creationDate;}
        if(key.equalsIgnoreCase("lastUpdatedBy")){value=lastUpdatedBy;}
        if(key.equalsIgnoreCase("lastUpdateDate")){value=lastUpdateDate;}
        if(key.equalsIgnoreCase("creationType")){value=creationType;}
        if(key.equalsIgnoreCase("attribute2")){value=attribute2;}
        if(key.equalsIgnoreCase("attribute3")){value=attribute3;}
        if(key.equalsIgnoreCase("attribute4")){value=attribute4;}
        if(key.equalsIgnoreCase("attribute5")){value=attribute5;}
        if(key.equalsIgnoreCase("attribute6")){value=attribute6;}
        if(key.equalsIgnoreCase("attribute7")){value=attribute7;}
        if(key.equalsIgnoreCase("attribute8")){value=attribute8;}
        if(key.equalsIgnoreCase("attribute9")){value=attribute9;}
        if(key.equalsIgnoreCase("attribute10")){value=attribute10;}
        if(key.equalsIgnoreCase("duration")){value=duration;}
        if(key.equalsIgnoreCase("meetingCount")){value=meetingCount;}
        if(key.equalsIgnoreCase("roomId")){value=roomId;}

        return value;
    }

    /**
     * Assigns v to the field whose Java name equals k, ignoring case; an unknown key changes
     * nothing and raises no error. Each branch casts v to that field's type, so v must already be
     * of that exact boxed type.
     */
    @Override
    public void setValue(String k,Object v) {
        // The (long) cast on an Object unboxes a Long: setValue("meetingId", 42L) stores 42, but
        // setValue("meetingId", 42) passes an Integer and throws ClassCastException. A null v
        // throws NullPointerException. The same holds for every long field below.
        if(k.equalsIgnoreCase("meetingId")){meetingId=(long)v;}
        // String fields accept null and store it; any non-String v throws ClassCastException.
        if(k.equalsIgnoreCase("meetingSubject")){meetingSubject=(String)v;}
        if(k.equalsIgnoreCase("meetingRemark")){meetingRemark=(String)v;}
        if(k.equalsIgnoreCase("meetingTags")){meetingTags=(String)v;}
        if(k.equalsIgnoreCase("meetingAddress")){meetingAddress=(String)v;}
        if(k.equalsIgnoreCase("beginDate")){beginDate=(long)v;}
        if(k.equalsIgnoreCase("endDate")){endDate=(long)v;}
        if(k.equalsIgnoreCase("sourceCode")){sourceCode=(String)v;}
        if(k.equalsIgnoreCase("sourceId")){sourceId=(String)v;}
        if(k.equalsIgnoreCase("meetingStatus")){meetingStatus=(String)v;}
        if(k.equalsIgnoreCase("sourceMeetingId")){sourceMeetingId=(String)v;}
        if(k.equalsIgnoreCase("sourceMeetingPwd")){sourceMeetingPwd=(String)v;}
        if(k.equalsIgnoreCase("meetingOwner")){meetingOwner=(long)v;}
        if(k.equalsIgnoreCase("ownerName")){ownerName=(String)v;}
        if(k.equalsIgnoreCase("createdBy")){createdBy=(long)v;}
        // Stores the caller's Date object itself, so later changes to that object show up in this
        // bean.
        if(k.equalsIgnoreCase("creationDate")){creationDate=(Date)v;}
        if(k.equalsIgnoreCase("lastUpdatedBy")){lastUpdatedBy=(long)v;}
        if(k.equalsIgnoreCase("lastUpdateDate")){lastUpdateDate=(Date)v;}
        if(k.equalsIgnoreCase("creationType")){creationType=(String)v;}
        if(k.equalsIgnoreCase("attribute2")){attribute2=(String)v;}
        if(k.equalsIgnoreCase("attribute3")){attribute3=(String)v;}
        if(k.equalsIgnoreCase("attribute4")){attribute4=(String)v;}
        if(k.equalsIgnoreCase("attribute5")){attribute5=(String)v;}
        if(k.equalsIgnoreCase("attribute6")){attribute6=(String)v;}
        if(k.equalsIgnoreCase("attribute7")){attribute7=(String)v;}
        if(k.equalsIgnoreCase("attribute8")){attribute8=(String)v;}
        if(k.equalsIgnoreCase("attribute9")){attribute9=(String)v;}
        if(k.equalsIgnoreCase("attribute10")){attribute10=(String)v;}
        // duration and meetingCount are long, so values that arrive as Integer, such as small int
        // literals, must be turned into Long before this call.
        if(k.equalsIgnoreCase("duration")){duration=(long)v;}
        if(k.equalsIgnoreCase("meetingCount")){meetingCount=(long)v;}
        if(k.equalsIgnoreCase("roomId")){roomId=(long)v;}
    }
}
