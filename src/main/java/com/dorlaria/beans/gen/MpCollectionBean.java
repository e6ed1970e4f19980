/*
 * Maps one MP_COLLECTION_BEAN row for ORMLite, holding message content, sender fields prefixed
 * with from, an item type and a local path. getValue and setValue give name-based access to all
 * twelve columns through IWPTBean, matching the attribute name ignoring case, so generic code can
 * move values without knowing the class. The primary key is produced when the row is inserted, and
 * creationDate is filled when the object is built.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.utils.TimeUtils;

import java.util.Date;

@DatabaseTable(tableName = "MP_COLLECTION_BEAN")
public class MpCollectionBean implements IWPTBean {
    @DatabaseField(columnName = "SOURCE_ID")
    public long sourceId;
    @DatabaseField(columnName = "FROM_AVATAR")
    public String fromAvatar;
    @DatabaseField(columnName = "FROM_NAME")
    public String fromName;
    @DatabaseField(columnName = "MESSAGE_CONTENT")
    public String messageContent;
    @DatabaseField(columnName = "FROM_STATUS")
    public String fromStatus;
    @DatabaseField(columnName = "ITEM_TYPE")
    public String itemType;
    @DatabaseField(columnName = "LOCAL_PATH")
    public String localPath;
    /**
     * generatedId lets ORMLite fill this from the database when the row is created, so on a new
     * object it stays 0 until then.
     */
    @DatabaseField(generatedId = true, columnName = "COLLECTION_ID", canBeNull = false)
    public long collectionId;
    @DatabaseField(columnName = "FROM_ID")
    public long fromId;
    @DatabaseField(columnName = "CREATED_BY")
    public long createdBy;
    @DatabaseField(columnName = "FROM_CREATION_DATE")
    public Date fromCreationDate;
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate = TimeUtils.newDate();

    @Override
    public Object getValue(String attrName) {
        if (attrName.equalsIgnoreCase("collectionId")) {
            return collectionId;
        } else if (attrName.equalsIgnoreCase("sourceId")) {
            return sourceId;
        } else if (attrName.equalsIgnoreCase("fromAvatar")) {
            return fromAvatar;
        } else if (attrName.equalsIgnoreCase("fromName")) {
            return fromName;
        } else if (attrName.equalsIgnoreCase("fromId")) {
            return fromId;
        } else if (attrName.equalsIgnoreCase("fromCreationDate")) {
            return fromCreationDate;
        } else if (attrName.equalsIgnoreCase("creationDate")) {
            return creationDate;
        } else if (attrName.equalsIgnoreCase("messageContent")) {
            return messageContent;
        } else if (attrName.equalsIgnoreCase("fromStatus")) {
            return fromStatus;
        } else if (attrName.equalsIgnoreCase("itemType")) {
            return itemType;
        } else if (attrName.equalsIgnoreCase("createdBy")) {
            return createdBy;
        } else if (attrName.equalsIgnoreCase("localPath")) {
            return localPath;
        }
        return null;
    }

    @Override
    public void setValue(String attrName, Object value) {
        if (attrName.equalsIgnoreCase("collectionId")) {
            collectionId = (Long) value;
        }
        if (attrName.equalsIgnoreCase("sourceId")) {
            sourceId = (Long) value;
        }
        if (attrName.equalsIgnoreCase("fromAvatar")) {
            fromAvatar = (String) value;
        }
        if (attrName.equalsIgnoreCase("fromName")) {
            fromName = (String) value;
        }
        if (attrName.equalsIgnoreCase("fromId")) {
            fromId = (Long) value;
        }
        if (attrName.equalsIgnoreCase("fromCreationDate")) {
            fromCreationDate = (Date) value;
        }
        if (attrName.equalsIgnoreCase("creationDate")) {
            creationDate = (Date) value;
        }
        if (attrName.equalsIgnoreCase("messageContent")) {
            messageContent = (String) value;
        }
        if (attrName.equalsIgnoreCase("fromStatus")) {
            fromStatus = (String) value;
        }
        if (attrName.equalsIgnoreCase("itemType")) {
            itemType = (String) value;
        }
        if (attrName.equalsIgnoreCase("createdBy")) {
            createdBy = (Long) value;
        }
        if (attrName.equalsIgnoreCase("localPath")) {
            localPath = (String) value;
        }
    }
}
