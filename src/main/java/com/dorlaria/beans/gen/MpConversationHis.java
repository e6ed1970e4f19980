/*
 * Maps one MP_CONVERSATION_HIS row for ORMLite, holding contact fields, a message id and type, a
 * send date and state, a message count, a draft and notice fields. Its String cId is the primary
 * key, and seven columns are declared non-null. getValue and setValue give name-based access
 * through IWPTBean, matching names ignoring case, to every column except LAST_UPDATE_DATE, which
 * only its field reaches and which starts from TimeUtils.newDate() at construction.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.utils.TimeUtils;

import java.util.Date;

@DatabaseTable(tableName = "MP_CONVERSATION_HIS")
public class MpConversationHis implements IWPTBean {
    @DatabaseField(columnName = "DRAFT")
    public String draft;
    @DatabaseField(columnName = "SPECIAL_FLAG")
    public long specialFlag;
    @DatabaseField(columnName = "MODULE_TYPE")
    public String moduleType;
    /**
     * When ORMLite creates the table this column gets NOT NULL, so an insert with msgType null
     * would be refused; sendDate, contactType and clientId are declared the same way.
     */
    @DatabaseField(columnName = "MSG_TYPE", canBeNull = false)
    public String msgType;
    @DatabaseField(columnName = "SEND_STATE")
    public String sendState;
    @DatabaseField(columnName = "NEWMSG_COUNT")
    public long newmsgCount;
    @DatabaseField(columnName = "ATTRIBUTE")
    public String attribute;
    @DatabaseField(columnName = "IS_TOP")
    public String isTop;
    @DatabaseField(columnName = "SEQ_NO")
    public long seqNo;
    @DatabaseField(columnName = "SEND_DATE", canBeNull = false)
    public Date sendDate;
    @DatabaseField(columnName = "DISPLAY_TEXT")
    public String displayText;
    /**
     * The String cId is the ORMLite id and is not generated, so it must be assigned before the row
     * is created; clientId is a separate non-null column.
     */
    @DatabaseField(id = true, columnName = "C_ID", canBeNull = false)
    public String cId;
    @DatabaseField(columnName = "CONTACT_TYPE", canBeNull = false)
    public String contactType;
    /**
     * Marked non-null, but a primitive long can never be null, so an unset value is stored as 0;
     * msgId behaves the same.
     */
    @DatabaseField(columnName = "CONTACT_ID", canBeNull = false)
    public long contactId;
    @DatabaseField(columnName = "MSG_ID", canBeNull = false)
    public long msgId;
    @DatabaseField(columnName = "CLIENT_ID", canBeNull = false)
    public String clientId;
    @DatabaseField(columnName = "CONTACT_NAME")
    public String contactName;
    @DatabaseField(columnName = "CONTACT_AVATAR")
    public String contactAvatar;
    @DatabaseField(columnName = "BAN_NOTICE")
    public String banNotice;
    @DatabaseField(columnName = "NOTICE_MSG_ID")
    public long noticeMsgId;
    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;
    /**
     * sourceId is a String in this class, so setValue casts it to String, not to a number.
     */
    @DatabaseField(columnName = "SOURCE_ID")
    public String sourceId;
    @DatabaseField(columnName = "ATTRIBUTE2")
    public String attribute2;
    @DatabaseField(columnName = "ATTRIBUTE3")
    public String attribute3;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate = TimeUtils.newDate();

    @Override
    public Object getValue(String attrName) {
        if (attrName.equalsIgnoreCase("draft")) {
            return draft;
        } else if (attrName.equalsIgnoreCase("specialFlag")) {
            return specialFlag;
        } else if (attrName.equalsIgnoreCase("moduleType")) {
            return moduleType;
        } else if (attrName.equalsIgnoreCase("msgType")) {
            return msgType;
        } else if (attrName.equalsIgnoreCase("sendState")) {
            return sendState;
        } else if (attrName.equalsIgnoreCase("newmsgCount")) {
            return newmsgCount;
        } else if (attrName.equalsIgnoreCase("attribute")) {
            return attribute;
        } else if (attrName.equalsIgnoreCase("isTop")) {
            return isTop;
        } else if (attrName.equalsIgnoreCase("seqNo")) {
            return seqNo;
        } else if (attrName.equalsIgnoreCase("sendDate")) {
            return sendDate;
        } else if (attrName.equalsIgnoreCase("displayText")) {
            return displayText;
        } else if (attrName.equalsIgnoreCase("cId")) {
            return cId;
        } else if (attrName.equalsIgnoreCase("contactType")) {
            return contactType;
        } else if (attrName.equalsIgnoreCase("contactId")) {
            return contactId;
        } else if (attrName.equalsIgnoreCase("msgId")) {
            return msgId;
        } else if (attrName.equalsIgnoreCase("clientId")) {
            return clientId;
        } else if (attrName.equalsIgnoreCase("contactName")) {
            return contactName;
        } else if (attrName.equalsIgnoreCase("contactAvatar")) {
            return contactAvatar;
        } else if (attrName.equalsIgnoreCase("banNotice")) {
            return banNotice;
        } else if (attrName.equalsIgnoreCase("noticeMsgId")) {
            return noticeMsgId;
        } else if (attrName.equalsIgnoreCase("sourceCode")) {
            return sourceCode;
        } else if (attrName.equalsIgnoreCase("sourceId")) {
            return sourceId;
        } else if (attrName.equalsIgnoreCase("attribute2")) {
            return attribute2;
        } else if (attrName.equalsIgnoreCase("attribute3")) {
            return attribute3;
        }
        return null;
    }

    @Override
    public void setValue(String attrName, Object value) {
        if (attrName.equalsIgnoreCase("draft")) {
            draft = (String) value;
        }
        if (attrName.equalsIgnoreCase("specialFlag")) {
            // Unlike the Long casts in MpCollectionBean and MpContactsV, every long here goes
            // through Number, so an Integer 3 stores 3L; null still throws NullPointerException.
            specialFlag = ((Number) value).longValue();
        }
        if (attrName.equalsIgnoreCase("moduleType")) {
            moduleType = (String) value;
        }
        if (attrName.equalsIgnoreCase("msgType")) {
            msgType = (String) value;
        }
        if (attrName.equalsIgnoreCase("sendState")) {
            sendState = (String) value;
        }
        if (attrName.equalsIgnoreCase("newmsgCount")) {
            newmsgCount = ((Number) value).longValue();
        }
        if (attrName.equalsIgnoreCase("attribute")) {
            attribute = (String) value;
        }
        if (attrName.equalsIgnoreCase("isTop")) {
            isTop = (String) value;
        }
        if (attrName.equalsIgnoreCase("seqNo")) {
            seqNo = ((Number) value).longValue();
        }
        if (attrName.equalsIgnoreCase("sendDate")) {
            // The value is stored as given; nothing here enforces the non-null column rule, which
            // applies only at the database.
            sendDate = (Date) value;
        }
        if (attrName.equalsIgnoreCase("displayText")) {
            displayText = (String) value;
        }
        if (attrName.equalsIgnoreCase("cId")) {
            // Changing cId changes the key ORMLite uses to find this row on a later update or
            // delete.
            cId = (String) value;
        }
        if (attrName.equalsIgnoreCase("contactType")) {
            contactType = (String) value;
        }
        if (attrName.equalsIgnoreCase("contactId")) {
            contactId = ((Number) value).longValue();
        }
        if (attrName.equalsIgnoreCase("msgId")) {
            msgId = ((Number) value).longValue();
        }
        if (attrName.equalsIgnoreCase("clientId")) {
            clientId = (String) value;
        }
        if (attrName.equalsIgnoreCase("contactName")) {
            contactName = (String) value;
        }
        if (attrName.equalsIgnoreCase("contactAvatar")) {
            contactAvatar = (String) value;
        }
        if (attrName.equalsIgnoreCase("banNotice")) {
            banNotice = (String) value;
        }
        if (attrName.equalsIgnoreCase("noticeMsgId")) {
            noticeMsgId = ((Number) value).longValue();
        }
        if (attrName.equalsIgnoreCase("sourceCode")) {
            sourceCode = (String) value;
        }
        if (attrName.equalsIgnoreCase("sourceId")) {
            sourceId = (String) value;
        }
        if (attrName.equalsIgnoreCase("attribute2")) {
            attribute2 = (String) value;
        }
        if (attrName.equalsIgnoreCase("attribute3")) {
            attribute3 = (String) value;
        }
    }
}
