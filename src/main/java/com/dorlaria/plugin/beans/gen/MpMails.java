/*
 * Maps one stored mail of MP_MAILS through ORMLite, keyed by the string entryId and linked to an
 * owner through ownerId. getValue and setValue walk the eleven field names in order, matching
 * case-insensitively. getValue boxes ownerId as a Long and returns null for unknown names, while
 * setValue silently ignores them.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * Flag columns such as attachmentFlag and isRead are Strings rather than booleans, so their stored
 * text is whatever callers write.
 */
@DatabaseTable(tableName = "MP_MAILS")
public class MpMails implements IWPTBean {
	// 接收时间
	@DatabaseField(columnName = "RECEIVE_TIME")
	public Date receiveTime;
	// 寄件人名称
	@DatabaseField(columnName = "FROM_NAME")
	public String fromName;
	// 寄件人邮箱地址
	@DatabaseField(columnName = "FROM_ADDRESS")
	public String fromAddress;
	// 是否包含附件
	@DatabaseField(columnName = "ATTACHMENT_FLAG")
	public String attachmentFlag;
	// 邮件HTML内容
	@DatabaseField(columnName = "MAIL_BODY_HTML")
	public String mailBodyHtml;
	// 邮件文本内容
	@DatabaseField(columnName = "MAIL_BODY")
	public String mailBody;
	// 是否已阅读
	@DatabaseField(columnName = "IS_READ")
	public String isRead;
	// 邮件主旨
	@DatabaseField(columnName = "MAIL_SUBJECT")
	public String mailSubject;
	// 邮件ID
	@DatabaseField(columnName = "ENTRY_ID", id = true, canBeNull = false)
	public String entryId;
	// 邮件拥有者
	@DatabaseField(columnName = "OWNER_ID")
	public long ownerId;
	// 同步时间
	@DatabaseField(columnName = "SYNC_TIME")
	public Date syncTime;


	/**
	 * Returns at the first name that matches. For example, getValue("isread") yields isRead, while
	 * a null key throws NullPointerException.
	 */
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("receiveTime"))
			return receiveTime;
		if (key.equalsIgnoreCase("fromName"))
			return fromName;
		if (key.equalsIgnoreCase("fromAddress"))
			return fromAddress;
		if (key.equalsIgnoreCase("attachmentFlag"))
			return attachmentFlag;
		if (key.equalsIgnoreCase("mailBodyHtml"))
			return mailBodyHtml;
		if (key.equalsIgnoreCase("mailBody"))
			return mailBody;
		if (key.equalsIgnoreCase("isRead"))
			return isRead;
		if (key.equalsIgnoreCase("mailSubject"))
			return mailSubject;
		if (key.equalsIgnoreCase("entryId"))
			return entryId;
		if (key.equalsIgnoreCase("ownerId"))
			return ownerId;
		if (key.equalsIgnoreCase("syncTime"))
			return syncTime;

		return null;
	}

	/**
	 * All eleven checks run even after a match. Reference fields accept null and are cleared by
	 * it, while a wrong type, such as an Integer for receiveTime, throws ClassCastException.
	 */
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("receiveTime"))
			receiveTime = (Date) value;
		if (key.equalsIgnoreCase("fromName"))
			fromName = (String) value;
		if (key.equalsIgnoreCase("fromAddress"))
			fromAddress = (String) value;
		if (key.equalsIgnoreCase("attachmentFlag"))
			attachmentFlag = (String) value;
		if (key.equalsIgnoreCase("mailBodyHtml"))
			mailBodyHtml = (String) value;
		if (key.equalsIgnoreCase("mailBody"))
			mailBody = (String) value;
		if (key.equalsIgnoreCase("isRead"))
			isRead = (String) value;
		if (key.equalsIgnoreCase("mailSubject"))
			mailSubject = (String) value;
		if (key.equalsIgnoreCase("entryId"))
			entryId = (String) value;
		// Null leaves ownerId as it was rather than failing to unbox into the long.
		if (key.equalsIgnoreCase("ownerId") && value != null)
			ownerId = (long) value;
		if (key.equalsIgnoreCase("syncTime"))
			syncTime = (Date) value;

	}
}
