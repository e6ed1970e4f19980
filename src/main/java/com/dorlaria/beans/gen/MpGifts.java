/*
 * Maps one row of the MP_GIFTS table onto a plain object through ORMLite annotations, and also
 * lets callers reach each mapped field by its Java field name through the IWPTBean getValue and
 * setValue pair. Both accessors compare the given name, ignoring case, against the same set of
 * field names, so generic code can read or write a column without knowing the concrete class.
 * Primitive fields come back boxed from getValue and must be handed to setValue as the matching
 * wrapper type. The only shared state is the public fields, which ORMLite and both accessors read
 * and write directly.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_GIFTS")
public class MpGifts implements IWPTBean {


    /**
     * ORMLite needs this no-argument constructor to create an instance for each row it reads
     * before it fills in the fields.
     */
    public MpGifts() {
    }

    /**
     * Works through the chained conditionals in order and returns the first field whose name
     * equals the argument ignoring case, so "GIFTNAME" and "giftName" give the same value. Any
     * other name falls through to null. The long and double fields are boxed on the way out; for
     * example, seqNo 3 comes back as Long 3. A null name throws NullPointerException at the first
     * equalsIgnoreCase call.
     */
    @Override
    public Object getValue(String name) {
        return name.equalsIgnoreCase("attribute9") ? attribute9 :
               name.equalsIgnoreCase("attribute8") ? attribute8 :
               name.equalsIgnoreCase("attribute7") ? attribute7 :
               name.equalsIgnoreCase("attribute6") ? attribute6 :
               name.equalsIgnoreCase("attribute5") ? attribute5 :
               name.equalsIgnoreCase("attribute4") ? attribute4 :
               name.equalsIgnoreCase("attribute3") ? attribute3 :
               name.equalsIgnoreCase("attribute2") ? attribute2 :
               name.equalsIgnoreCase("attribute1") ? attribute1 :
               name.equalsIgnoreCase("orgId") ? orgId :
               name.equalsIgnoreCase("lastUpdatedBy") ? lastUpdatedBy :
               name.equalsIgnoreCase("lastUpdateDate") ? lastUpdateDate :
               name.equalsIgnoreCase("createdBy") ? createdBy :
               name.equalsIgnoreCase("creationDate") ? creationDate :
               name.equalsIgnoreCase("giftStatus") ? giftStatus :
               name.equalsIgnoreCase("endDate") ? endDate :
               name.equalsIgnoreCase("startDate") ? startDate :
               name.equalsIgnoreCase("giftPrice") ? giftPrice :
               name.equalsIgnoreCase("giftThumbnail") ? giftThumbnail :
               name.equalsIgnoreCase("giftDesc") ? giftDesc :
               name.equalsIgnoreCase("seqNo") ? seqNo :
               name.equalsIgnoreCase("giftName") ? giftName :
               name.equalsIgnoreCase("giftId") ? giftId :
               name.equalsIgnoreCase("gifUrl") ? gifUrl :
               name.equalsIgnoreCase("hasAnimation") ? hasAnimation :
               null;
    }

    /**
     * Tests every name in turn with no else branches, but because the names all differ, at most
     * one assignment runs, and an unknown name leaves the object unchanged. Each value is cast to
     * the field's wrapper type and, for primitive fields, unboxed. An Integer for orgId therefore
     * throws ClassCastException, and null for a long or double field throws NullPointerException.
     */
    @Override
    public void setValue(String name,Object value) {
        if (name.equalsIgnoreCase("attribute9")) {
            this.attribute9 = (String) value;
        }
        if (name.equalsIgnoreCase("attribute8")) {
            this.attribute8 = (String) value;
        }
        if (name.equalsIgnoreCase("attribute7")) {
            this.attribute7 = (String) value;
        }
        if (name.equalsIgnoreCase("attribute6")) {
            this.attribute6 = (String) value;
        }
        if (name.equalsIgnoreCase("attribute5")) {
            this.attribute5 = (String) value;
        }
        if (name.equalsIgnoreCase("attribute4")) {
            this.attribute4 = (String) value;
        }
        if (name.equalsIgnoreCase("attribute3")) {
            this.attribute3 = (String) value;
        }
        if (name.equalsIgnoreCase("attribute2")) {
            this.attribute2 = (String) value;
        }
        if (name.equalsIgnoreCase("attribute1")) {
            this.attribute1 = (String) value;
        }
        if (name.equalsIgnoreCase("orgId")) {
            this.orgId = (Long) value;
        }
        if (name.equalsIgnoreCase("lastUpdatedBy")) {
            this.lastUpdatedBy = (Long) value;
        }
        if (name.equalsIgnoreCase("lastUpdateDate")) {
            // lastUpdateDate is a String in this class, unlike creationDate, startDate and
            // endDate, so it must be set with a String and not a Date.
            this.lastUpdateDate = (String) value;
        }
        if (name.equalsIgnoreCase("createdBy")) {
            this.createdBy = (Long) value;
        }
        if (name.equalsIgnoreCase("creationDate")) {
            this.creationDate = (Date) value;
        }
        if (name.equalsIgnoreCase("giftStatus")) {
            this.giftStatus = (String) value;
        }
        if (name.equalsIgnoreCase("endDate")) {
            this.endDate = (Date) value;
        }
        if (name.equalsIgnoreCase("startDate")) {
            this.startDate = (Date) value;
        }
        if (name.equalsIgnoreCase("giftPrice")) {
            // giftPrice must be given as a Double; a Long or Integer price fails the cast even
            // though the field itself is a double.
            this.giftPrice = (Double) value;
        }
        if (name.equalsIgnoreCase("giftThumbnail")) {
            this.giftThumbnail = (String) value;
        }
        if (name.equalsIgnoreCase("giftDesc")) {
            this.giftDesc = (String) value;
        }
        if (name.equalsIgnoreCase("seqNo")) {
            this.seqNo = (Long) value;
        }
        if (name.equalsIgnoreCase("giftName")) {
            this.giftName = (String) value;
        }
        if (name.equalsIgnoreCase("giftId")) {
            this.giftId = (Long) value;
        }
        if (name.equalsIgnoreCase("gifUrl")) {
            this.gifUrl = (String) value;
        }
        if (name.equalsIgnoreCase("hasAnimation")) {
            this.hasAnimation = (String) value;
        }
    }

    /**
     * ATTRIBUTE1 to ATTRIBUTE9 are generic text columns with no meaning fixed here, and each can
     * be read and written by name through the accessors above.
     */
    @DatabaseField(columnName = "ATTRIBUTE9")
    public String attribute9;

    @DatabaseField(columnName = "ATTRIBUTE8")
    public String attribute8;

    @DatabaseField(columnName = "ATTRIBUTE7")
    public String attribute7;

    @DatabaseField(columnName = "ATTRIBUTE6")
    public String attribute6;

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

    /**
     * orgId is a primitive long, so on a freshly constructed object that has not been set it reads
     * as 0 rather than null.
     */
    @DatabaseField(columnName = "ORG_ID")
    public long orgId;

    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public long lastUpdatedBy;

    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public String lastUpdateDate;

    @DatabaseField(columnName = "CREATED_BY")
    public long createdBy;

    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;

    @DatabaseField(columnName = "GIFT_STATUS")
    public String giftStatus;

    @DatabaseField(columnName = "END_DATE")
    public Date endDate;

    @DatabaseField(columnName = "START_DATE")
    public Date startDate;

    @DatabaseField(columnName = "GIFT_PRICE")
    public double giftPrice;

    @DatabaseField(columnName = "GIFT_THUMBNAIL")
    public String giftThumbnail;

    @DatabaseField(columnName = "GIFT_DESC")
    public String giftDesc;

    @DatabaseField(columnName = "SEQ_NO")
    public long seqNo;

    @DatabaseField(columnName = "GIFT_NAME")
    public String giftName;

    /**
     * GIFT_ID is the primary key. id = true lets ORMLite DAO calls such as queryForId, update and
     * delete find the row by this value, and canBeNull = false marks the column NOT NULL in tables
     * that ORMLite creates.
     */
    @DatabaseField(canBeNull = false, columnName = "GIFT_ID", id = true)
    public long giftId;

    @DatabaseField(columnName = "GIF_URL")
    public String gifUrl;

    /**
     * hasAnimation is stored and set as a String, so setValue rejects a Boolean for this name.
     */
    @DatabaseField(columnName = "HAS_ANIMATION")
    public String hasAnimation;
}
