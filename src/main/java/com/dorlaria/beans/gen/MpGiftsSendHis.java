/*
 * Maps one row of MP_GIFTS_SEND_HIS through ORMLite and exposes its fields by name through the
 * IWPTBean getValue and setValue pair, matching names case-insensitively. Each row holds a from
 * side (fromId, fromType), a to side (toId, toType), a gift id, a price, a group and a module
 * type, and audit timestamps, and sendHisId is its key. Unlike the MP_GIFTS mapping,
 * lastUpdateDate here is a Date.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_GIFTS_SEND_HIS")
public class MpGiftsSendHis implements IWPTBean {


    /**
     * ORMLite needs this no-argument constructor to build an instance for each row it loads.
     */
    public MpGiftsSendHis() {
    }

    /**
     * Returns the field whose name matches the argument ignoring case, testing the names in the
     * order listed. The long and double fields come back boxed as Long or Double.
     */
    @Override
    public Object getValue(String name) {
        return name.equalsIgnoreCase("lastUpdatedBy") ? lastUpdatedBy :
               name.equalsIgnoreCase("lastUpdateDate") ? lastUpdateDate :
               name.equalsIgnoreCase("createdBy") ? createdBy :
               name.equalsIgnoreCase("creationDate") ? creationDate :
               name.equalsIgnoreCase("sendDate") ? sendDate :
               name.equalsIgnoreCase("toType") ? toType :
               name.equalsIgnoreCase("toId") ? toId :
               name.equalsIgnoreCase("groupId") ? groupId :
               name.equalsIgnoreCase("moduleType") ? moduleType :
               name.equalsIgnoreCase("price") ? price :
               name.equalsIgnoreCase("fromType") ? fromType :
               name.equalsIgnoreCase("fromId") ? fromId :
               name.equalsIgnoreCase("giftId") ? Long.valueOf(giftId) :
               name.equalsIgnoreCase("sendHisId") ? sendHisId :
               null;
    }

    /**
     * Assigns at most one field, chosen by a case-insensitive name match, and ignores names that
     * match nothing. Values must be of the exact wrapper type: lastUpdateDate needs a Date, and
     * giftId, fromId, toId, groupId and the audit ids each need a Long, because an Integer fails
     * the cast.
     */
    @Override
    public void setValue(String name,Object value) {
        if (name.equalsIgnoreCase("lastUpdatedBy")) {
            this.lastUpdatedBy = (Long) value;
        }
        if (name.equalsIgnoreCase("lastUpdateDate")) {
            this.lastUpdateDate = (Date) value;
        }
        if (name.equalsIgnoreCase("createdBy")) {
            this.createdBy = (Long) value;
        }
        if (name.equalsIgnoreCase("creationDate")) {
            this.creationDate = (Date) value;
        }
        if (name.equalsIgnoreCase("sendDate")) {
            this.sendDate = (Date) value;
        }
        if (name.equalsIgnoreCase("toType")) {
            this.toType = (String) value;
        }
        if (name.equalsIgnoreCase("toId")) {
            this.toId = (Long) value;
        }
        if (name.equalsIgnoreCase("groupId")) {
            this.groupId = (Long) value;
        }
        if (name.equalsIgnoreCase("moduleType")) {
            this.moduleType = (String) value;
        }
        if (name.equalsIgnoreCase("price")) {
            this.price = (Double) value;
        }
        if (name.equalsIgnoreCase("fromType")) {
            this.fromType = (String) value;
        }
        if (name.equalsIgnoreCase("fromId")) {
            this.fromId = (Long) value;
        }
        if (name.equalsIgnoreCase("giftId")) {
            this.giftId = (Long) value;
        }
        if (name.equalsIgnoreCase("sendHisId")) {
            this.sendHisId = (Long) value;
        }
    }

    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public long lastUpdatedBy;

    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;

    @DatabaseField(columnName = "CREATED_BY")
    public long createdBy;

    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;

    @DatabaseField(columnName = "SEND_DATE")
    public Date sendDate;

    @DatabaseField(columnName = "TO_TYPE")
    public String toType;

    @DatabaseField(columnName = "TO_ID")
    public long toId;

    @DatabaseField(columnName = "GROUP_ID")
    public long groupId;

    @DatabaseField(columnName = "MODULE_TYPE")
    public String moduleType;

    /**
     * price is a double and setValue casts to Double, so an Integer price throws
     * ClassCastException.
     */
    @DatabaseField(columnName = "PRICE")
    public double price;

    @DatabaseField(columnName = "FROM_TYPE")
    public String fromType;

    @DatabaseField(columnName = "FROM_ID")
    public long fromId;

    /**
     * giftId is a plain long column with no foreign annotation, so ORMLite loads only the number
     * and not the gift row it refers to.
     */
    @DatabaseField(columnName = "GIFT_ID")
    public long giftId;

    /**
     * SEND_HIS_ID is the primary key that ORMLite uses for id lookups, updates and deletes, and
     * canBeNull = false marks it NOT NULL in tables that ORMLite creates.
     */
    @DatabaseField(canBeNull = false, columnName = "SEND_HIS_ID", id = true)
    public long sendHisId;
}
