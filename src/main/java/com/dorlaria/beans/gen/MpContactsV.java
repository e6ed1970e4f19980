/*
 * Maps one MP_CONTACTS_V row for ORMLite: a contact's names, avatar, type, owner, tags, audit
 * columns and five generic attribute slots. getValue and setValue give name-based access to all
 * twenty columns through IWPTBean, matching the attribute name ignoring case; the accepted names
 * are the Java field names, not the column names. No field has a default, so a fresh object holds
 * nulls and zeros until it is set or loaded.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_CONTACTS_V")
public class MpContactsV implements IWPTBean {
    @DatabaseField(columnName = "CONTACT_SHORT_NAME")
    public String contactShortName;
    @DatabaseField(columnName = "CONTACT_PY_NAME")
    public String contactPyName;
    @DatabaseField(columnName = "CONTACT_AVATAR")
    public String contactAvatar;
    @DatabaseField(columnName = "CONTACT_NAME")
    public String contactName;
    /**
     * Field and column are spelled contatStatus and CONTAT_STATUS, and callers of getValue or
     * setValue must pass that same spelling.
     */
    @DatabaseField(columnName = "CONTAT_STATUS")
    public String contatStatus;
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public long lastUpdatedBy;
    @DatabaseField(columnName = "CREATED_BY")
    public long createdBy;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;
    @DatabaseField(columnName = "TAGS_NAME")
    public String tagsName;
    @DatabaseField(columnName = "CONTACT_SOURCE_ID")
    public long contactSourceId;
    @DatabaseField(columnName = "CONTACT_TYPE")
    public String contactType;
    @DatabaseField(columnName = "OWNER_ID")
    public long ownerId;
    /**
     * contactId is the ORMLite id but is not generated, so the value on the object is stored as
     * the key and has to be assigned before the row is created.
     */
    @DatabaseField(columnName = "CONTACT_ID", id = true)
    public long contactId;
    /**
     * The five attribute columns are free String slots with no meaning assigned in this class;
     * getValue and setValue reach them as attribute1 to attribute5.
     */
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
    @DatabaseField(columnName = "REMARK_NAME")
    public String remarkName;

    @Override
    public Object getValue(String attrName) {
        if (attrName.equalsIgnoreCase("contactShortName")) {
            return contactShortName;
        } else if (attrName.equalsIgnoreCase("contactPyName")) {
            return contactPyName;
        } else if (attrName.equalsIgnoreCase("contactAvatar")) {
            return contactAvatar;
        } else if (attrName.equalsIgnoreCase("contactName")) {
            return contactName;
        } else if (attrName.equalsIgnoreCase("contatStatus")) {
            return contatStatus;
        } else if (attrName.equalsIgnoreCase("lastUpdatedBy")) {
            return lastUpdatedBy;
        } else if (attrName.equalsIgnoreCase("createdBy")) {
            return createdBy;
        } else if (attrName.equalsIgnoreCase("lastUpdateDate")) {
            return lastUpdateDate;
        } else if (attrName.equalsIgnoreCase("creationDate")) {
            return creationDate;
        } else if (attrName.equalsIgnoreCase("tagsName")) {
            return tagsName;
        } else if (attrName.equalsIgnoreCase("contactSourceId")) {
            return contactSourceId;
        } else if (attrName.equalsIgnoreCase("contactType")) {
            return contactType;
        } else if (attrName.equalsIgnoreCase("ownerId")) {
            return ownerId;
        } else if (attrName.equalsIgnoreCase("contactId")) {
            return contactId;
        } else if (attrName.equalsIgnoreCase("attribute5")) {
            return attribute5;
        } else if (attrName.equalsIgnoreCase("attribute4")) {
            return attribute4;
        } else if (attrName.equalsIgnoreCase("attribute3")) {
            return attribute3;
        } else if (attrName.equalsIgnoreCase("attribute2")) {
            return attribute2;
        } else if (attrName.equalsIgnoreCase("attribute1")) {
            return attribute1;
        } else if (attrName.equalsIgnoreCase("remarkName")) {
            return remarkName;
        }
        return null;
    }

    @Override
    public void setValue(String attrName, Object value) {
        if (attrName.equalsIgnoreCase("contactShortName")) {
            contactShortName = (String) value;
        }
        if (attrName.equalsIgnoreCase("contactPyName")) {
            contactPyName = (String) value;
        }
        if (attrName.equalsIgnoreCase("contactAvatar")) {
            contactAvatar = (String) value;
        }
        if (attrName.equalsIgnoreCase("contactName")) {
            contactName = (String) value;
        }
        if (attrName.equalsIgnoreCase("contatStatus")) {
            contatStatus = (String) value;
        }
        if (attrName.equalsIgnoreCase("lastUpdatedBy")) {
            // The long fields cast straight to Long: an Integer value throws ClassCastException
            // and null throws NullPointerException on unboxing, so callers must pass a Long.
            lastUpdatedBy = (Long) value;
        }
        if (attrName.equalsIgnoreCase("createdBy")) {
            createdBy = (Long) value;
        }
        if (attrName.equalsIgnoreCase("lastUpdateDate")) {
            // Dates are stored as given, including null.
            lastUpdateDate = (Date) value;
        }
        if (attrName.equalsIgnoreCase("creationDate")) {
            creationDate = (Date) value;
        }
        if (attrName.equalsIgnoreCase("tagsName")) {
            tagsName = (String) value;
        }
        if (attrName.equalsIgnoreCase("contactSourceId")) {
            contactSourceId = (Long) value;
        }
        if (attrName.equalsIgnoreCase("contactType")) {
            contactType = (String) value;
        }
        if (attrName.equalsIgnoreCase("ownerId")) {
            ownerId = (Long) value;
        }
        if (attrName.equalsIgnoreCase("contactId")) {
            // Setting the key this way changes which row ORMLite will address on a later update or
            // delete.
            contactId = (Long) value;
        }
        if (attrName.equalsIgnoreCase("attribute5")) {
            attribute5 = (String) value;
        }
        if (attrName.equalsIgnoreCase("attribute4")) {
            attribute4 = (String) value;
        }
        if (attrName.equalsIgnoreCase("attribute3")) {
            attribute3 = (String) value;
        }
        if (attrName.equalsIgnoreCase("attribute2")) {
            attribute2 = (String) value;
        }
        if (attrName.equalsIgnoreCase("attribute1")) {
            attribute1 = (String) value;
        }
        if (attrName.equalsIgnoreCase("remarkName")) {
            remarkName = (String) value;
        }
    }
}
