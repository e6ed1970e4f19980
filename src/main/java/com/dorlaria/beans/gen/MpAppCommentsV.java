/*
 * Maps each row of MP_APP_COMMENTS_V onto public fields through ORMLite annotations. The same
 * fields can also be read and written by property name through getValue and setValue, so generic
 * bean code can handle a row without knowing the class. Property names match the Java field names
 * case-insensitively, not the column names, so "commentId" works but "COMMENT_ID" does not. No
 * field is marked as the id column; commentId, appId and appHisId are only declared not null.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_APP_COMMENTS_V")
public class MpAppCommentsV implements IWPTBean {
    @DatabaseField(columnName = "AVATAR")
    public String avatar;
    @DatabaseField(columnName = "USER_NAME")
    public String userName;
    /**
     * The creator ids are held as double while userId is a long, so setValue converts any Number
     * with doubleValue; a Long 42 is stored as 42.0 and read back as a Double.
     */
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public double lastUpdatedBy;
    @DatabaseField(columnName = "CREATED_BY")
    public double createdBy;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;
    @DatabaseField(columnName = "COMMENT_DATE")
    public Date commentDate;
    @DatabaseField(columnName = "USER_ID")
    public long userId;
    @DatabaseField(columnName = "COMMENT_CONTENT")
    public String commentContent;
    @DatabaseField(columnName = "COMMENT_SCORE")
    public double commentScore;
    @DatabaseField(canBeNull = false, columnName = "COMMENT_ID")
    public long commentId;
    @DatabaseField(canBeNull = false, columnName = "APP_ID")
    public long appId;
    @DatabaseField(canBeNull = false, columnName = "APP_HIS_ID")
    public long appHisId;

    /**
     * Tests names in field order and returns on the first match, with primitive fields boxed, a
     * long as Long and a double as Double. An unknown name returns null, just as an unset String
     * or Date field does. A null name throws NullPointerException from equalsIgnoreCase.
     */
    @Override
    public Object getValue(String propName) {
        if (propName.equalsIgnoreCase("avatar"))
            return avatar;
        if (propName.equalsIgnoreCase("userName"))
            return userName;
        if (propName.equalsIgnoreCase("lastUpdatedBy"))
            return lastUpdatedBy;
        if (propName.equalsIgnoreCase("createdBy"))
            return createdBy;
        if (propName.equalsIgnoreCase("lastUpdateDate"))
            return lastUpdateDate;
        if (propName.equalsIgnoreCase("creationDate"))
            return creationDate;
        if (propName.equalsIgnoreCase("commentDate"))
            return commentDate;
        if (propName.equalsIgnoreCase("userId"))
            return userId;
        if (propName.equalsIgnoreCase("commentContent"))
            return commentContent;
        if (propName.equalsIgnoreCase("commentScore"))
            return commentScore;
        if (propName.equalsIgnoreCase("commentId"))
            return commentId;
        if (propName.equalsIgnoreCase("appId"))
            return appId;
        if (propName.equalsIgnoreCase("appHisId"))
            return appHisId;
        return null;
    }

    /**
     * Checks every name without returning early and ignores unknown names. String and Date fields
     * take the value by cast, so a wrong type throws ClassCastException while null is stored as
     * null. Numeric fields accept any Number, so an Integer 7 becomes 7L, but a null value throws
     * NullPointerException.
     */
    @Override
    public void setValue(String propName, Object value) {
        if (propName.equalsIgnoreCase("avatar"))
            this.avatar = (String) value;
        if (propName.equalsIgnoreCase("userName"))
            this.userName = (String) value;
        if (propName.equalsIgnoreCase("lastUpdatedBy"))
            this.lastUpdatedBy = ((Number) value).doubleValue();
        if (propName.equalsIgnoreCase("createdBy"))
            this.createdBy = ((Number) value).doubleValue();
        if (propName.equalsIgnoreCase("lastUpdateDate"))
            this.lastUpdateDate = (Date) value;
        if (propName.equalsIgnoreCase("creationDate"))
            this.creationDate = (Date) value;
        if (propName.equalsIgnoreCase("commentDate"))
            this.commentDate = (Date) value;
        if (propName.equalsIgnoreCase("userId"))
            this.userId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("commentContent"))
            this.commentContent = (String) value;
        if (propName.equalsIgnoreCase("commentScore"))
            this.commentScore = ((Number) value).doubleValue();
        if (propName.equalsIgnoreCase("commentId"))
            this.commentId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("appId"))
            this.appId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("appHisId"))
            this.appHisId = ((Number) value).longValue();
    }
}
