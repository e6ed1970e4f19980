/*
 * Describes one message-history record for ORMLite persistence, with each stored field tied to an
 * upper-case column, and exposes the same fields through the name-based getValue and setValue of
 * IWPTBean. Name lookups ignore case and compare against the Java field names, not the column
 * names, so "msgStamp" matches but "MSG_STAMP" does not. Several flag columns default to "N", and
 * three date columns take TimeUtils.newDate() when an instance is constructed. rowid and
 * isShowDate have no column mapping and live only in memory.
 */
package com.dorlaria.beans.gen;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.utils.TimeUtils;

import java.util.Date;

public class AbstractMsgHis implements IWPTBean {
    /**
     * clientId is the column ORMLite treats as the id, so id-based lookups, updates and deletes
     * key on this string rather than on msgId.
     */
    @DatabaseField(columnName = "CLIENT_ID", id = true)
    public String clientId;
    /**
     * msgId is an ordinary long column, not the key; getValue and setValue still reach it by name
     * under the primary-key marker.
     */
    @DatabaseField(columnName = "MSG_ID")
    public long msgId;
    @DatabaseField(columnName = "MODULE_TYPE")
    public String  moduleType;
    @DatabaseField(columnName = "SUBJECT_INFO")
    public String  subjectInfo;
    @DatabaseField(columnName = "SOURCE_ID")
    public String  sourceId;
    @DatabaseField(columnName = "MESSAGE_CONTENT")
    public String  messageContent;
    @DatabaseField(columnName = "SOURCE_CODE")
    public String  sourceCode;
    /**
     * overdueDate has no initializer, unlike the three other Date columns, so it stays null until
     * set.
     */
    @DatabaseField(columnName = "OVERDUE_DATE")
    public Date  overdueDate;
    @DatabaseField(columnName = "OPEN_MDTHOD")
    public String  openMdthod;
    @DatabaseField(columnName = "LINK_ADDRESS")
    public String  linkAddress;
    /**
     * specialFlag and msgStamp are primitive longs, so an unset value reads as 0 rather than null.
     */
    @DatabaseField(columnName = "SPECIAL_FLAG")
    public long  specialFlag;

    @DatabaseField(columnName = "MSG_STAMP")
    public long  msgStamp;
    @DatabaseField(columnName = "TAG_ID")
    public String  tagId;
    @DatabaseField(columnName = "INTENT_NAME")
    public String intentName;
    @DatabaseField(columnName = "CATEGORY_NAME")
    public String  categoryName;
    /**
     * The twenty numbered attribute columns are free-form strings; getValue and setValue handle
     * each one by its exact numbered name, for example "attribute7".
     */
    @DatabaseField(columnName = "ATTRIBUTE1")
    public String  attribute1;
    @DatabaseField(columnName = "ATTRIBUTE2")
    public String  attribute2;
    @DatabaseField(columnName = "ATTRIBUTE3")
    public String  attribute3;
    @DatabaseField(columnName = "ATTRIBUTE4")
    public String  attribute4;
    @DatabaseField(columnName = "ATTRIBUTE5")
    public String  attribute5;
    @DatabaseField(columnName = "ATTRIBUTE6")
    public String  attribute6;
    @DatabaseField(columnName = "ATTRIBUTE7")
    public String  attribute7;
    @DatabaseField(columnName = "ATTRIBUTE8")
    public String  attribute8;
    @DatabaseField(columnName = "ATTRIBUTE9")
    public String  attribute9;
    @DatabaseField(columnName = "ATTRIBUTE10")
    public String  attribute10;
    @DatabaseField(columnName = "ATTRIBUTE11")
    public String  attribute11;
    @DatabaseField(columnName = "ATTRIBUTE12")
    public String  attribute12;
    @DatabaseField(columnName = "ATTRIBUTE13")
    public String  attribute13;
    @DatabaseField(columnName = "ATTRIBUTE14")
    public String  attribute14;
    @DatabaseField(columnName = "ATTRIBUTE15")
    public String  attribute15;
    @DatabaseField(columnName = "ATTRIBUTE16")
    public String  attribute16;
    @DatabaseField(columnName = "ATTRIBUTE17")
    public String  attribute17;
    @DatabaseField(columnName = "ATTRIBUTE18")
    public String  attribute18;
    @DatabaseField(columnName = "ATTRIBUTE19")
    public String  attribute19;
    @DatabaseField(columnName = "ATTRIBUTE20")
    public String  attribute20;
    /**
     * Flag columns such as this one are strings, not booleans, and start as "N" on every new
     * instance.
     */
    @DatabaseField(columnName = "IS_READ")
    public String  isRead = "N";
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public long  lastUpdatedBy;
    @DatabaseField(columnName = "CREATED_BY")
    public long  createdBy;
    /**
     * Evaluated once per instance at construction, so a record stored later keeps the value
     * TimeUtils.newDate() gave when the object was built unless lastUpdateDate is reassigned.
     */
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date  lastUpdateDate = TimeUtils.newDate();
    @DatabaseField(columnName = "CREATION_DATE")
    public Date  creationDate = TimeUtils.newDate();
    /**
     * An explicit 0, the same value a long field gets without an initializer.
     */
    @DatabaseField(columnName = "LINK_CHAT_ID")
    public long  linkChatId=0;
    @DatabaseField(columnName = "IS_SILENCE")
    public String  isSilence = "N";
    @DatabaseField(columnName = "DISPLAY_TEXT")
    public String  displayText;
    @DatabaseField(columnName = "GROUP_AVATAR")
    public String  groupAvatar;
    @DatabaseField(columnName = "GROUP_NAME")
    public String  groupName;
    /**
     * groupId, toId and fromId are longs, while the matching names, avatars and types are strings;
     * setValue therefore expects Long for the ids and String for the rest.
     */
    @DatabaseField(columnName = "GROUP_ID")
    public long  groupId;
    @DatabaseField(columnName = "TO_AVATAR")
    public String  toAvatar;
    @DatabaseField(columnName = "TO_NAME")
    public String  toName;
    @DatabaseField(columnName = "TO_ID")
    public long  toId;
    @DatabaseField(columnName = "TO_TYPE")
    public String  toType;
    @DatabaseField(columnName = "FROM_AVATAR")
    public String  fromAvatar;
    @DatabaseField(columnName = "FROM_NAME")
    public String  fromName;
    @DatabaseField(columnName = "FROM_TYPE")
    public String  fromType;
    @DatabaseField(columnName = "FROM_ID")
    public long  fromId;
    /**
     * sendDate, like the creation and update dates, is filled at construction;
     * setValue("sendDate", ...) replaces it and also writes it to the log.
     */
    @DatabaseField(columnName = "SEND_DATE")
    public Date  sendDate = TimeUtils.newDate();
    @DatabaseField(columnName = "MSG_TYPE")
    public String  msgType;
    @DatabaseField(columnName = "NEED_RECEIPT")
    public String  needReceipt = "N" ;
    @DatabaseField(columnName = "IS_IMPORTANT")
    public String  isImportant = "N";
    @DatabaseField(columnName = "IS_TRANSIENT")
    public String  isTransient ="N";
    @DatabaseField(columnName = "IS_PERSISTENT")
    public String  isPersistent ="N";
    @DatabaseField(columnName = "SEND_STATE")
    public String  sendState;
    @DatabaseField(columnName = "SEND_TYPE")
    public long  sendType;
    public long rowid;
    public String isShowDate;

    /**
     * Returns the field whose Java name matches vname ignoring case, testing names in the fixed
     * order below and stopping at the first hit. Long fields come back boxed as Long, and Date
     * fields as the same Date object the bean holds, so changing that Date changes the bean.
     * Unknown names yield null, which a caller cannot tell apart from a String or Date field that
     * is still null.
     */
    @Override
    public Object getValue(String vname) {
        // For example, "ATTRIBUTE20", "Attribute20" and "attribute20" all match here; "attribute2"
        // does not, because equalsIgnoreCase compares whole strings.
        if (vname.equalsIgnoreCase("attribute20"))
            return attribute20;
        if (vname.equalsIgnoreCase("attribute19"))
            return attribute19;
        if (vname.equalsIgnoreCase("attribute18"))
            return attribute18;
        if (vname.equalsIgnoreCase("attribute17"))
            return attribute17;
        if (vname.equalsIgnoreCase("attribute16"))
            return attribute16;
        if (vname.equalsIgnoreCase("attribute15"))
            return attribute15;
        if (vname.equalsIgnoreCase("attribute14"))
            return attribute14;
        if (vname.equalsIgnoreCase("attribute13"))
            return attribute13;
        if (vname.equalsIgnoreCase("attribute12"))
            return attribute12;
        if (vname.equalsIgnoreCase("attribute11"))
            return attribute11;
        if (vname.equalsIgnoreCase("attribute10"))
            return attribute10;
        if (vname.equalsIgnoreCase("attribute9"))
            return attribute9;
        if (vname.equalsIgnoreCase("attribute8"))
            return attribute8;
        if (vname.equalsIgnoreCase("attribute7"))
            return attribute7;
        if (vname.equalsIgnoreCase("attribute6"))
            return attribute6;
        if (vname.equalsIgnoreCase("attribute5"))
            return attribute5;
        if (vname.equalsIgnoreCase("attribute4"))
            return attribute4;
        if (vname.equalsIgnoreCase("attribute3"))
            return attribute3;
        if (vname.equalsIgnoreCase("attribute2"))
            return attribute2;
        if (vname.equalsIgnoreCase("attribute1"))
            return attribute1;
        // msgStamp is returned autoboxed, so a stored 1500 comes back as a Long of 1500, not as a
        // String.
        if (vname.equalsIgnoreCase("msgStamp"))
            return msgStamp;
        if (vname.equalsIgnoreCase("specialFlag"))
            return specialFlag;
        if (vname.equalsIgnoreCase("isRead"))
            return isRead;
        if (vname.equalsIgnoreCase("lastUpdatedBy"))
            return lastUpdatedBy;
        if (vname.equalsIgnoreCase("createdBy"))
            return createdBy;
        if (vname.equalsIgnoreCase("lastUpdateDate"))
            return lastUpdateDate;
        if (vname.equalsIgnoreCase("creationDate"))
            return creationDate;
        if (vname.equalsIgnoreCase("linkChatId"))
            return linkChatId;
        if (vname.equalsIgnoreCase("categoryName"))
            return categoryName;
        if (vname.equalsIgnoreCase("intentName"))
            return intentName;
        if (vname.equalsIgnoreCase("linkAddress"))
            return linkAddress;
        if (vname.equalsIgnoreCase("messageContent"))
            return messageContent;
        if (vname.equalsIgnoreCase("subjectInfo"))
            return subjectInfo;
        if (vname.equalsIgnoreCase("isSilence"))
            return isSilence;
        if (vname.equalsIgnoreCase("displayText"))
            return displayText;
        if (vname.equalsIgnoreCase("groupAvatar"))
            return groupAvatar;
        if (vname.equalsIgnoreCase("groupName"))
            return groupName;
        if (vname.equalsIgnoreCase("groupId"))
            return groupId;
        if (vname.equalsIgnoreCase("toAvatar"))
            return toAvatar;
        if (vname.equalsIgnoreCase("toName"))
            return toName;
        if (vname.equalsIgnoreCase("toType"))
            return toType;
        if (vname.equalsIgnoreCase("toId"))
            return toId;
        if (vname.equalsIgnoreCase("fromAvatar"))
            return fromAvatar;
        if (vname.equalsIgnoreCase("fromName"))
            return fromName;
        if (vname.equalsIgnoreCase("fromType"))
            return fromType;
        if (vname.equalsIgnoreCase("fromId"))
            return fromId;
        if (vname.equalsIgnoreCase("sendDate"))
            return sendDate;
        if (vname.equalsIgnoreCase("msgType"))
            return msgType;
        if (vname.equalsIgnoreCase("needReceipt"))
            return needReceipt;
        if (vname.equalsIgnoreCase("isImportant"))
            return isImportant;
        if (vname.equalsIgnoreCase("isTransient"))
            return isTransient;
        if (vname.equalsIgnoreCase("sendState"))
            return sendState;
        if (vname.equalsIgnoreCase("sendType"))
            return sendType;
        if (vname.equalsIgnoreCase("tagId"))
            return tagId;
        if (vname.equalsIgnoreCase("sourceId"))
            return sourceId;
        if (vname.equalsIgnoreCase("openMdthod"))
            return openMdthod;
        if (vname.equalsIgnoreCase("sourceCode"))
            return sourceCode;
        if (vname.equalsIgnoreCase("moduleType"))
            return moduleType;
        if (vname.equalsIgnoreCase("overdueDate"))
            return overdueDate;
        // The flags are returned as the stored strings, such as "N", without any conversion to
        // booleans.
        if (vname.equalsIgnoreCase("isPersistent"))
            return isPersistent;

        // 主键
        if (vname.equalsIgnoreCase("clientId"))
            return clientId;
        if (vname.equalsIgnoreCase("msgId"))
            return msgId;
        // rowid is returned although it has no column, so its value reflects only what setValue or
        // a direct assignment put there, 0 by default.
        if (vname.equalsIgnoreCase("rowid"))
            return rowid;

        // Reached for any name not listed above, including isShowDate.
        return null;
    }

    /**
     * Assigns value to the field named by vname, matched ignoring case as in getValue. The value
     * must already be the field's boxed type: Long for long fields, Date for dates and String for
     * text, so passing an Integer 5 for msgStamp throws ClassCastException at the cast. Every test
     * below runs even after a match, but the names are distinct, so at most one field changes, and
     * an unknown name changes nothing.
     */
    @Override
    public void setValue(String vname, Object value) {
        // A null value is dropped before any match, so this method can never clear a field:
        // setValue("displayText", null) leaves the old text in place.
        if (value == null)
            return;

        // A null name likewise assigns nothing, which keeps the equalsIgnoreCase calls below from
        // running on null.
        if (vname == null)
            return;

        if (vname.equalsIgnoreCase("attribute20"))
            attribute20 = (String) value;
        if (vname.equalsIgnoreCase("attribute19"))
            attribute19 = (String) value;
        if (vname.equalsIgnoreCase("attribute18"))
            attribute18 = (String) value;
        if (vname.equalsIgnoreCase("attribute17"))
            attribute17 = (String) value;
        if (vname.equalsIgnoreCase("attribute16"))
            attribute16 = (String) value;
        if (vname.equalsIgnoreCase("attribute15"))
            attribute15 = (String) value;
        if (vname.equalsIgnoreCase("attribute14"))
            attribute14 = (String) value;
        if (vname.equalsIgnoreCase("attribute13"))
            attribute13 = (String) value;
        if (vname.equalsIgnoreCase("attribute12"))
            attribute12 = (String) value;
        if (vname.equalsIgnoreCase("attribute11"))
            attribute11 = (String) value;
        if (vname.equalsIgnoreCase("attribute10"))
            attribute10 = (String) value;
        if (vname.equalsIgnoreCase("attribute9"))
            attribute9 = (String) value;
        if (vname.equalsIgnoreCase("attribute8"))
            attribute8 = (String) value;
        if (vname.equalsIgnoreCase("attribute7"))
            attribute7 = (String) value;
        if (vname.equalsIgnoreCase("attribute6"))
            attribute6 = (String) value;
        if (vname.equalsIgnoreCase("attribute5"))
            attribute5 = (String) value;
        if (vname.equalsIgnoreCase("attribute4"))
            attribute4 = (String) value;
        if (vname.equalsIgnoreCase("attribute3"))
            attribute3 = (String) value;
        if (vname.equalsIgnoreCase("attribute2"))
            attribute2 = (String) value;
        if (vname.equalsIgnoreCase("attribute1"))
            attribute1 = (String) value;
        // The cast unboxes a Long into the primitive field; a null value cannot reach this point
        // because of the check at the top.
        if (vname.equalsIgnoreCase("msgStamp"))
            msgStamp = (Long) value;
        if (vname.equalsIgnoreCase("specialFlag"))
            specialFlag = (Long) value;
        if (vname.equalsIgnoreCase("isRead"))
            isRead = (String) value;
        if (vname.equalsIgnoreCase("lastUpdatedBy"))
            lastUpdatedBy = (Long) value;
        if (vname.equalsIgnoreCase("createdBy"))
            createdBy = (Long) value;
        // Stores the given Date reference itself, so later changes to that object show up in this
        // bean.
        if (vname.equalsIgnoreCase("lastUpdateDate"))
            lastUpdateDate = (Date) value;
        if (vname.equalsIgnoreCase("creationDate"))
            creationDate = (Date) value;
        if (vname.equalsIgnoreCase("linkChatId"))
            linkChatId = (Long) value;
        if (vname.equalsIgnoreCase("categoryName"))
            categoryName = (String) value;
        if (vname.equalsIgnoreCase("intentName"))
            intentName = (String) value;
        if (vname.equalsIgnoreCase("linkAddress"))
            linkAddress = (String) value;
        if (vname.equalsIgnoreCase("messageContent"))
            messageContent = (String) value;
        if (vname.equalsIgnoreCase("subjectInfo"))
            subjectInfo = (String) value;
        if (vname.equalsIgnoreCase("isSilence"))
            isSilence = (String) value;
        if (vname.equalsIgnoreCase("displayText"))
            displayText = (String) value;
        if (vname.equalsIgnoreCase("groupAvatar"))
            groupAvatar = (String) value;
        if (vname.equalsIgnoreCase("groupName"))
            groupName = (String) value;
        if (vname.equalsIgnoreCase("groupId"))
            groupId = (Long) value;
        if (vname.equalsIgnoreCase("toAvatar"))
            toAvatar = (String) value;
        if (vname.equalsIgnoreCase("toName"))
            toName = (String) value;
        if (vname.equalsIgnoreCase("toType"))
            toType = (String) value;
        if (vname.equalsIgnoreCase("toId"))
            toId = (Long) value;
        if (vname.equalsIgnoreCase("fromAvatar"))
            fromAvatar = (String) value;
        if (vname.equalsIgnoreCase("fromName"))
            fromName = (String) value;
        if (vname.equalsIgnoreCase("fromType"))
            fromType = (String) value;
        if (vname.equalsIgnoreCase("fromId"))
            fromId = (Long) value;
        // Besides storing the date, this branch writes it at error level under the tag "taa",
        // formatted by TimeUtils.printDate.
        if (vname.equalsIgnoreCase("sendDate")) {
            sendDate = (Date) value;
            Log.e("taa","setValue:"+TimeUtils.printDate(sendDate));
        }
        if (vname.equalsIgnoreCase("msgType"))
            msgType = (String) value;
        if (vname.equalsIgnoreCase("needReceipt"))
            needReceipt = (String) value;
        if (vname.equalsIgnoreCase("isImportant"))
            isImportant = (String) value;
        if (vname.equalsIgnoreCase("isTransient"))
            isTransient = (String) value;
        if (vname.equalsIgnoreCase("sendState"))
            sendState = (String) value;
        if (vname.equalsIgnoreCase("sendType"))
            sendType = (Long) value;
        if (vname.equalsIgnoreCase("tagId"))
            tagId = (String) value;
        if (vname.equalsIgnoreCase("sourceId"))
            sourceId = (String) value;
        if (vname.equalsIgnoreCase("openMdthod"))
            openMdthod = (String) value;
        if (vname.equalsIgnoreCase("sourceCode"))
            sourceCode = (String) value;
        if (vname.equalsIgnoreCase("moduleType"))
            moduleType = (String) value;
        if (vname.equalsIgnoreCase("overdueDate"))
            overdueDate = (Date) value;
        if (vname.equalsIgnoreCase("isPersistent"))
            isPersistent = (String) value;

        // 主键
        if (vname.equalsIgnoreCase("clientId"))
            clientId = (String) value;
        // msgId and rowid take Long values like the other long fields, while clientId above takes
        // a String, matching the type of its id column.
        if (vname.equalsIgnoreCase("msgId"))
            msgId = (Long) value;
        if (vname.equalsIgnoreCase("rowid"))
            rowid = (Long) value;
    }


}
