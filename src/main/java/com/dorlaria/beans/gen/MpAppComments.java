/*
 * Maps one row of the MP_APP_COMMENTS table through ORMLite and, like the message-history bean,
 * reads and writes its fields by Java field name, ignoring case. No field is declared as the
 * ORMLite id, so DAO operations that need an id field, such as update or deleteById, cannot be
 * used with this class.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_APP_COMMENTS")
public class MpAppComments implements IWPTBean {
    /**
     * canBeNull = false applies to the column schema; the Java fields are primitives, so they hold
     * 0 rather than null when unset.
     */
    @DatabaseField(canBeNull = false, columnName = "COMMENT_ID")
    public long commentId;
    @DatabaseField(canBeNull = false, columnName = "APP_ID")
    public long appId;
    @DatabaseField( canBeNull = false,columnName = "APP_HIS_ID")
    public long appHisId;
    @DatabaseField(columnName = "USER_ID")
    public long userId;
    @DatabaseField(columnName = "COMMENT_CONTENT")
    public String commentContent;
    @DatabaseField(columnName = "COMMENT_SCORE")
    public double commentScore;
    @DatabaseField(columnName = "COMMENT_DATE")
    public Date commentDate;
    /**
     * createdBy and lastUpdatedBy are doubles here, so setValue needs Double values for them; a
     * Long, which the message-history bean uses for the same names, fails the cast.
     */
    @DatabaseField(columnName = "CREATED_BY")
    public double createdBy;
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public double lastUpdatedBy;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;

    /**
     * Numeric fields are returned autoboxed: the longs as Long, and the score and the two audit
     * ids as Double. Unknown names give null.
     */
    @Override
    public Object getValue(String vname) {
        if(vname.equalsIgnoreCase("lastUpdatedBy")){
            return lastUpdatedBy;
        }
        if(vname.equalsIgnoreCase("createdBy")){
            return createdBy;
        }
        if(vname.equalsIgnoreCase("lastUpdateDate")){
            return lastUpdateDate;
        }
        if(vname.equalsIgnoreCase("creationDate")){
            return creationDate;
        }
        if(vname.equalsIgnoreCase("commentDate")){
            return commentDate;
        }
        if(vname.equalsIgnoreCase("userId")){
            return userId;
        }
        if(vname.equalsIgnoreCase("commentContent")){
            return commentContent;
        }
        if(vname.equalsIgnoreCase("commentScore")){
            return commentScore;
        }
        if(vname.equalsIgnoreCase("commentId")){
            return commentId;
        }
        if(vname.equalsIgnoreCase("appId")){
            return appId;
        }
        if(vname.equalsIgnoreCase("appHisId")){
            return appHisId;
        }
        return null;
    }

    /**
     * A null value is ignored and leaves the field unchanged. Every branch is tested even after a
     * match, but only the one equal name assigns; for example, setValue("commentScore", 4.5)
     * stores 4.5, while setValue("commentScore", 4) passes an Integer and throws
     * ClassCastException.
     */
    @Override
    public void setValue(String vname, Object value) {
        if (value == null)
            return;

        if(vname.equalsIgnoreCase("lastUpdatedBy")){
            lastUpdatedBy = (Double) value;
        }
        if(vname.equalsIgnoreCase("createdBy")){
            createdBy = (Double) value;
        }
        if(vname.equalsIgnoreCase("lastUpdateDate")){
            lastUpdateDate = (Date) value;
        }
        if(vname.equalsIgnoreCase("creationDate")){
            creationDate = (Date) value;
        }
        if(vname.equalsIgnoreCase("commentDate")){
            commentDate = (Date) value;
        }
        if(vname.equalsIgnoreCase("userId")){
            userId = (Long) value;
        }
        if(vname.equalsIgnoreCase("commentContent")){
            commentContent = (String) value;
        }
        if(vname.equalsIgnoreCase("commentScore")){
            commentScore = (Double) value;
        }
        if(vname.equalsIgnoreCase("commentId")){
            // commentId, appId and appHisId require Long values, matching their long columns.
            commentId = (Long) value;
        }
        if(vname.equalsIgnoreCase("appId")){
            appId = (Long) value;
        }
        if(vname.equalsIgnoreCase("appHisId")){
            appHisId = (Long) value;
        }
    }


}
