/*
 * Maps rows of MP_APP_IMAGES, each holding a filePath, an owning appId and a seqNo, keyed by
 * snapshotId as the ORMLite id column. All eight fields are also exposed by name through getValue
 * and setValue for generic bean code.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_APP_IMAGES")
public class MpAppImages implements IWPTBean {
    @DatabaseField(columnName = "SEQ_NO")
    public long seqNo;
    /**
     * Unlike the comment and type beans, the audit ids here are long, so setValue narrows them
     * with longValue; a Double 7.0 stores 7, and getValue returns a Long.
     */
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public long lastUpdatedBy;
    @DatabaseField(columnName = "CREATED_BY")
    public long createdBy;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;
    @DatabaseField(columnName = "FILE_PATH")
    public String filePath;
    @DatabaseField(columnName = "APP_ID")
    public long appId;
    @DatabaseField(id = true, canBeNull = false, columnName = "SNAPSHOT_ID")
    public long snapshotId;

    /**
     * Returns the matching field boxed, with long fields as Long, or null for an unknown name. The
     * match ignores letter case but not underscores, so "snapshotid" works and "SNAPSHOT_ID" does
     * not.
     */
    @Override
    public Object getValue(String propName) {
        if (propName.equalsIgnoreCase("seqNo"))
            return seqNo;
        if (propName.equalsIgnoreCase("lastUpdatedBy"))
            return lastUpdatedBy;
        if (propName.equalsIgnoreCase("createdBy"))
            return createdBy;
        if (propName.equalsIgnoreCase("lastUpdateDate"))
            return lastUpdateDate;
        if (propName.equalsIgnoreCase("creationDate"))
            return creationDate;
        if (propName.equalsIgnoreCase("filePath"))
            return filePath;
        if (propName.equalsIgnoreCase("appId"))
            return appId;
        if (propName.equalsIgnoreCase("snapshotId"))
            return snapshotId;
        return null;
    }

    /**
     * Every branch is tested and unknown names are ignored. A null value clears filePath or a Date
     * field but throws NullPointerException for any long field.
     */
    @Override
    public void setValue(String propName, Object value) {
        if (propName.equalsIgnoreCase("seqNo"))
            this.seqNo = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("lastUpdatedBy"))
            this.lastUpdatedBy = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("createdBy"))
            this.createdBy = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("lastUpdateDate"))
            this.lastUpdateDate = (Date) value;
        if (propName.equalsIgnoreCase("creationDate"))
            this.creationDate = (Date) value;
        if (propName.equalsIgnoreCase("filePath"))
            this.filePath = (String) value;
        if (propName.equalsIgnoreCase("appId"))
            this.appId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("snapshotId"))
            this.snapshotId = ((Number) value).longValue();
    }
}
