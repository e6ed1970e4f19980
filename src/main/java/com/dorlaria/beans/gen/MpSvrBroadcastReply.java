/*
 * Maps one row of the MP_SVR_BROADCAST_REPLY table to public fields through ORMLite annotations,
 * and also exposes the same column-backed fields by name through getValue and setValue. Both
 * methods match the requested name against the Java field name, ignoring case, not against the
 * column name. So "replyId" or "REPLYID" reaches the REPLY_ID field, while "REPLY_ID" matches
 * nothing. The replies list sits outside both paths: it has no column annotation and neither
 * accessor names it.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "MP_SVR_BROADCAST_REPLY")
public class MpSvrBroadcastReply implements IWPTBean {

	@DatabaseField(columnName = "PARENT_REPLY_ID")
	public long	parentReplyId;

	@DatabaseField(columnName = "LINK_REPLY_ID")
	public long	linkReplyId;

	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long	lastUpdatedBy;

	@DatabaseField(columnName = "CREATED_BY")
	public long	createdBy;

	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date	lastUpdateDate;

	@DatabaseField(columnName = "CREATION_DATE")
	public Date	creationDate;

	@DatabaseField(columnName = "REPLY_CONTENT")
	public String	replyContent;

	@DatabaseField(columnName = "REPLY_STATUS")
	public String	replyStatus;

	@DatabaseField(columnName = "REPLY_TYPE")
	public String	replyType;

	@DatabaseField(columnName = "REPLY_DATE")
	public Date	replyDate;

	@DatabaseField(columnName = "REPLY_BY")
	public long	replyBy;

	@DatabaseField(columnName = "REPLY_BY_TYPE")
	public String	replyByType;

	/**
	 * Primary key: ORMLite treats this as the id column and the column may not be null. As a
	 * primitive it reads 0 until something sets it.
	 */
	@DatabaseField(columnName = "REPLY_ID", id = true, canBeNull = false)
	public long	replyId;

	@DatabaseField(columnName = "ITEM_ID")
	public String	itemId;

	@DatabaseField(columnName = "MATERIAL_ID")
	public long	materialId;

	@DatabaseField(columnName = "GAG_COUNT")
	public long	gagCount;

	@DatabaseField(columnName = "PRAISE_COUNT")
	public long	praiseCount;

	/**
	 * Kept only in memory; a caller must fill it, since no method in this class reads or writes
	 * it.
	 */
	public List<MpSvrBroadcastReply> replies;
	/**
	 * Returns the named field's value, with long fields boxed to Long and Date and String fields
	 * returned as they are. An unmatched name yields null, which looks the same as an unset Date
	 * or String field. A null name throws NullPointerException at the first check.
	 */
	@Override
	public Object getValue(String name) {
		if(name.equalsIgnoreCase("parentReplyId"))
			return parentReplyId;
		if(name.equalsIgnoreCase("linkReplyId"))
			return linkReplyId;
		if(name.equalsIgnoreCase("lastUpdatedBy"))
			return lastUpdatedBy;
		if(name.equalsIgnoreCase("createdBy"))
			return createdBy;
		if(name.equalsIgnoreCase("lastUpdateDate"))
			return lastUpdateDate;
		if(name.equalsIgnoreCase("creationDate"))
			return creationDate;
		if(name.equalsIgnoreCase("replyContent"))
			return replyContent;
		if(name.equalsIgnoreCase("replyStatus"))
			return replyStatus;
		if(name.equalsIgnoreCase("replyType"))
			return replyType;
		if(name.equalsIgnoreCase("replyDate"))
			return replyDate;
		if(name.equalsIgnoreCase("replyBy"))
			return replyBy;
		if(name.equalsIgnoreCase("replyByType"))
			return replyByType;
		if(name.equalsIgnoreCase("replyId"))
			return replyId;
		if(name.equalsIgnoreCase("itemId"))
			return itemId;
		if(name.equalsIgnoreCase("materialId"))
			return materialId;
		if(name.equalsIgnoreCase("gagCount"))
			return gagCount;
		if(name.equalsIgnoreCase("praiseCount"))
			return praiseCount;
		return null;
	}

	/**
	 * Assigns value to the named field and silently ignores unmatched names. For long fields value
	 * must be a Long: null fails unboxing with NullPointerException, and an Integer such as 5
	 * fails the cast with ClassCastException, whereas 5L works. Date and String fields accept null
	 * and clear the stored value.
	 */
	@Override
	public void setValue(String name, Object value) {
		if(name.equalsIgnoreCase("parentReplyId"))
			this.parentReplyId = (long)value;
		if(name.equalsIgnoreCase("linkReplyId"))
			this.linkReplyId = (long)value;
		if(name.equalsIgnoreCase("lastUpdatedBy"))
			this.lastUpdatedBy = (long)value;
		if(name.equalsIgnoreCase("createdBy"))
			this.createdBy = (long)value;
		if(name.equalsIgnoreCase("lastUpdateDate"))
			this.lastUpdateDate = (Date)value;
		if(name.equalsIgnoreCase("creationDate"))
			this.creationDate = (Date)value;
		if(name.equalsIgnoreCase("replyContent"))
			this.replyContent = (String)value;
		if(name.equalsIgnoreCase("replyStatus"))
			this.replyStatus = (String)value;
		if(name.equalsIgnoreCase("replyType"))
			this.replyType = (String)value;
		if(name.equalsIgnoreCase("replyDate"))
			this.replyDate = (Date)value;
		if(name.equalsIgnoreCase("replyBy"))
			this.replyBy = (long)value;
		if(name.equalsIgnoreCase("replyByType"))
			this.replyByType = (String)value;
		if(name.equalsIgnoreCase("replyId"))
			this.replyId = (long)value;
		if(name.equalsIgnoreCase("itemId"))
			this.itemId = (String)value;
		if(name.equalsIgnoreCase("materialId"))
			this.materialId = (long)value;
		if(name.equalsIgnoreCase("gagCount"))
			this.gagCount = (long)value;
		if(name.equalsIgnoreCase("praiseCount"))
			this.praiseCount = (long)value;
	}

}
