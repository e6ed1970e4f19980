/*
 * Maps one MP_CONTACT_TAGS row for ORMLite, linking a tag id and name to an owning user, and
 * offers the IWPTBean name-based get and set over its four columns, matching names ignoring case.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_CONTACT_TAGS")
public class MpContactTags implements IWPTBean {
    @DatabaseField(columnName = "TAG_NAME")
    public String tagName;
    @DatabaseField(columnName = "OWNER_USER_ID")
    public long ownerUserId;
    /**
     * The String clientId is the ORMLite id, so lookups and updates by id go through it rather
     * than through tagId.
     */
    @DatabaseField(columnName = "CLIENT_ID", id = true, canBeNull = false)
    public String clientId;
    @DatabaseField(columnName = "TAG_ID")
    public long tagId;

    @Override
    public Object getValue(String attrName) {
        if (attrName.equalsIgnoreCase("tagName")) {
            return tagName;
        } else if (attrName.equalsIgnoreCase("ownerUserId")) {
            return ownerUserId;
        } else if (attrName.equalsIgnoreCase("clientId")) {
            return clientId;
        } else if (attrName.equalsIgnoreCase("tagId")) {
            return tagId;
        }
        return null;
    }

    @Override
    public void setValue(String attrName, Object value) {
        if (attrName.equalsIgnoreCase("tagName")) {
            tagName = (String) value;
        }
        if (attrName.equalsIgnoreCase("ownerUserId")) {
            // The value is taken as a Number and widened, so Integer and Long both work; null
            // throws NullPointerException.
            ownerUserId = ((Number) value).longValue();
        }
        if (attrName.equalsIgnoreCase("clientId")) {
            clientId = (String) value;
        }
        if (attrName.equalsIgnoreCase("tagId")) {
            tagId = ((Number) value).longValue();
        }
    }
}
