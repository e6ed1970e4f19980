/*
 * Maps a row of MP_TAG_ASSIGN to public fields through ORMLite and exposes them by Java field
 * name, ignoring case, through getValue and setValue. Both methods read and write these fields
 * directly and keep no other state.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_TAG_ASSIGN")
public class MpTagAssign implements IWPTBean {

	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long	lastUpdatedBy;

	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date	lastUpdateDate;

	@DatabaseField(columnName = "CREATED_BY")
	public long	createdBy;

	@DatabaseField(columnName = "CREATION_DATE")
	public Date	creationDate;

	@DatabaseField(columnName = "INCLUDE_CHILD")
	public String	includeChild;

	@DatabaseField(columnName = "TARGET_SOURCE_ID")
	public long	targetSourceId;

	@DatabaseField(columnName = "TARGET_SOURCE_CODE")
	public String	targetSourceCode;

	@DatabaseField(columnName = "TAG_TYPE")
	public String	tagType;

	@DatabaseField(columnName = "TAG_NAME")
	public String	tagName;

	@DatabaseField(columnName = "TAG_ID")
	public long	tagId;

	/**
	 * ORMLite id column, declared non-null; because the field is a primitive, an object whose id
	 * has not been set reports 0.
	 */
	@DatabaseField(columnName = "ASSIGN_ID", id = true, canBeNull = false)
	public long	assignId;

	/**
	 * Returns the matching field, with long values boxed to Long. Names outside the field list,
	 * including column names such as TAG_ID, give null.
	 */
	@Override
	public Object getValue(String name) {
		if(name.equalsIgnoreCase("lastUpdatedBy"))
			return lastUpdatedBy;
		if(name.equalsIgnoreCase("lastUpdateDate"))
			return lastUpdateDate;
		if(name.equalsIgnoreCase("createdBy"))
			return createdBy;
		if(name.equalsIgnoreCase("creationDate"))
			return creationDate;
		if(name.equalsIgnoreCase("includeChild"))
			return includeChild;
		if(name.equalsIgnoreCase("targetSourceId"))
			return targetSourceId;
		if(name.equalsIgnoreCase("targetSourceCode"))
			return targetSourceCode;
		if(name.equalsIgnoreCase("tagType"))
			return tagType;
		if(name.equalsIgnoreCase("tagName"))
			return tagName;
		if(name.equalsIgnoreCase("tagId"))
			return tagId;
		if(name.equalsIgnoreCase("assignId"))
			return assignId;
		return null;
	}

	/**
	 * Every long assignment here unboxes without a null check. Callers must pass a non-null Long
	 * for lastUpdatedBy, createdBy, targetSourceId, tagId and assignId: null raises
	 * NullPointerException and an Integer raises ClassCastException. Unknown names are ignored
	 * without error, and String and Date fields accept null.
	 */
	@Override
	public void setValue(String name, Object value) {
		if(name.equalsIgnoreCase("lastUpdatedBy"))
			this.lastUpdatedBy = (long)value;
		if(name.equalsIgnoreCase("lastUpdateDate"))
			this.lastUpdateDate = (Date)value;
		if(name.equalsIgnoreCase("createdBy"))
			this.createdBy = (long)value;
		if(name.equalsIgnoreCase("creationDate"))
			this.creationDate = (Date)value;
		if(name.equalsIgnoreCase("includeChild"))
			this.includeChild = (String)value;
		if(name.equalsIgnoreCase("targetSourceId"))
			this.targetSourceId = (long)value;
		if(name.equalsIgnoreCase("targetSourceCode"))
			this.targetSourceCode = (String)value;
		if(name.equalsIgnoreCase("tagType"))
			this.tagType = (String)value;
		if(name.equalsIgnoreCase("tagName"))
			this.tagName = (String)value;
		if(name.equalsIgnoreCase("tagId"))
			this.tagId = (long)value;
		if(name.equalsIgnoreCase("assignId"))
			this.assignId = (long)value;
	}

}
