/*
 * Maps rows of MP_APP_TYPES, each a type code and name with an order number and an org, and
 * mirrors them by property name through getValue and setValue for generic bean code. appTypeId is
 * declared not null but is not marked as the ORMLite id, so the class has no id column.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_APP_TYPES")
public class MpAppTypes implements IWPTBean {
    @DatabaseField(columnName = "ORG_ID")
    public long orgId;
    /**
     * The creator ids and seqNo are doubles while orgId and appTypeId are longs, so the same input
     * converts differently: setValue with Integer 3 stores 3.0 in seqNo but 3 in orgId.
     */
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public double lastUpdatedBy;
    @DatabaseField(columnName = "CREATED_BY")
    public double createdBy;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;
    @DatabaseField(columnName = "IS_DEFAULT")
    public String isDefault;
    /**
     * Because seqNo is a double, getValue returns a Double here, so code comparing it with the
     * long seqNo of MpAppImages or MpAppHisV must convert one side.
     */
    @DatabaseField(columnName = "SEQ_NO")
    public double seqNo;
    @DatabaseField(columnName = "TYPE_NAME")
    public String typeName;
    @DatabaseField(columnName = "TYPE_CODE")
    public String typeCode;
    @DatabaseField(canBeNull = false, columnName = "APP_TYPE_ID")
    public long appTypeId;

    @Override
    public Object getValue(String propName) {
        if (propName.equalsIgnoreCase("orgId"))
            return orgId;
        if (propName.equalsIgnoreCase("lastUpdatedBy"))
            return lastUpdatedBy;
        if (propName.equalsIgnoreCase("createdBy"))
            return createdBy;
        if (propName.equalsIgnoreCase("lastUpdateDate"))
            return lastUpdateDate;
        if (propName.equalsIgnoreCase("creationDate"))
            return creationDate;
        if (propName.equalsIgnoreCase("isDefault"))
            return isDefault;
        if (propName.equalsIgnoreCase("seqNo"))
            return seqNo;
        if (propName.equalsIgnoreCase("typeName"))
            return typeName;
        if (propName.equalsIgnoreCase("typeCode"))
            return typeCode;
        if (propName.equalsIgnoreCase("appTypeId"))
            return appTypeId;
        return null;
    }

    /**
     * Each branch is tested in turn with no early return, so an unknown name is ignored. A null
     * value is stored for String and Date fields but throws NullPointerException for numeric ones.
     */
    @Override
    public void setValue(String propName, Object value) {
        if (propName.equalsIgnoreCase("orgId"))
            this.orgId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("lastUpdatedBy"))
            this.lastUpdatedBy = ((Number) value).doubleValue();
        if (propName.equalsIgnoreCase("createdBy"))
            this.createdBy = ((Number) value).doubleValue();
        if (propName.equalsIgnoreCase("lastUpdateDate"))
            this.lastUpdateDate = (Date) value;
        if (propName.equalsIgnoreCase("creationDate"))
            this.creationDate = (Date) value;
        if (propName.equalsIgnoreCase("isDefault"))
            this.isDefault = (String) value;
        if (propName.equalsIgnoreCase("seqNo"))
            this.seqNo = ((Number) value).doubleValue();
        if (propName.equalsIgnoreCase("typeName"))
            this.typeName = (String) value;
        if (propName.equalsIgnoreCase("typeCode"))
            this.typeCode = (String) value;
        if (propName.equalsIgnoreCase("appTypeId"))
            this.appTypeId = ((Number) value).longValue();
    }
}
