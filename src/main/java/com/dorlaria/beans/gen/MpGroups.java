/*
 * Maps one row of the MP_GROUPS table to public fields through ORMLite annotations, and lets
 * generic code read or write any of those fields by name through getValue and setValue. Both
 * accessors compare the given name with the Java field names using equalsIgnoreCase. Case does not
 * matter, but the name must be the camel-case field name rather than the column name: "groupid"
 * finds groupId, while "GROUP_ID" finds nothing. On write, String and Date fields take the value
 * by cast, and long fields accept any Number.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * ORMLite reads the table name from this annotation and each column name from the field's own
 * annotation. The property-name strings in getValue and setValue are separate literals, so
 * renaming a field changes neither its column nor the name the accessors accept; those strings
 * must be kept in step by hand.
 */
@DatabaseTable(tableName = "MP_GROUPS")
public class MpGroups implements IWPTBean {

	@DatabaseField(columnName = "ATTRIBUTE2")
	public String attribute2;
	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;
	@DatabaseField(columnName = "NEED_CONFIRM")
	public String needConfirm;
	@DatabaseField(columnName = "MEMBER_POLICY")
	public String memberPolicy;
	/**
	 * Numeric columns are primitive longs, so a field that was never set holds 0 rather than null,
	 * and getValue hands it back boxed as Long.
	 */
	@DatabaseField(columnName = "ORG_ID")
	public long orgId;
	@DatabaseField(columnName = "MAX_MEMBER")
	public long maxMember;
	@DatabaseField(columnName = "GROUP_STATUS")
	public String groupStatus;
	@DatabaseField(columnName = "GROUP_AVATAR")
	public String groupAvatar;
	@DatabaseField(columnName = "SOURCE_ID")
	public String sourceId;
	@DatabaseField(columnName = "SOURCE_CODE")
	public String sourceCode;
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	/**
	 * Date columns use java.util.Date, and setValue casts to that type, so a subclass such as
	 * java.sql.Timestamp is accepted as it is.
	 */
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public java.util.Date lastUpdateDate;
	@DatabaseField(columnName = "CREATION_DATE")
	public java.util.Date creationDate;
	@DatabaseField(columnName = "GROUP_MASTER")
	public long groupMaster;
	@DatabaseField(columnName = "GROUP_DESC")
	public String groupDesc;
	@DatabaseField(columnName = "GROUP_NAME")
	public String groupName;
	@DatabaseField(columnName = "GROUP_TYPE")
	public String groupType;
	/**
	 * Primary key of the row: id = true makes ORMLite use this column to find, update and delete
	 * the record, and canBeNull = false marks the column as not nullable.
	 */
	@DatabaseField(columnName = "GROUP_ID", canBeNull = false, id = true)
	public long groupId;
	@DatabaseField(columnName = "ATTRIBUTE15")
	public String attribute15;
	@DatabaseField(columnName = "ATTRIBUTE14")
	public String attribute14;
	@DatabaseField(columnName = "ATTRIBUTE13")
	public String attribute13;
	@DatabaseField(columnName = "ATTRIBUTE12")
	public String attribute12;
	@DatabaseField(columnName = "ATTRIBUTE11")
	public String attribute11;
	@DatabaseField(columnName = "ATTRIBUTE10")
	public String attribute10;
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
	@DatabaseField(columnName = "ALLOW_APPLY_JOIN")
	public String allowApplyJoin;
	@DatabaseField(columnName = "MEMBER_COUNT")
	public long memberCount;

	/**
	 * ORMLite creates each row object through a no-argument constructor before it fills the
	 * fields, so this constructor has to stay.
	 */
	public MpGroups() {
	}

	/**
	 * Checks the names in field-declaration order and returns the first field whose name matches,
	 * ignoring case; no two names are equal, so the order only affects speed. An unknown name
	 * returns null, the same as a String or Date field that holds null, so callers cannot tell the
	 * two apart. A null propertyName throws NullPointerException at the first equalsIgnoreCase
	 * call.
	 */
	@Override
	public Object getValue(String propertyName) {
		if (propertyName.equalsIgnoreCase("attribute2"))
			return attribute2;
		if (propertyName.equalsIgnoreCase("attribute1"))
			return attribute1;
		if (propertyName.equalsIgnoreCase("needConfirm"))
			return needConfirm;
		if (propertyName.equalsIgnoreCase("memberPolicy"))
			return memberPolicy;
		// Primitive values are autoboxed here, so orgId 42 comes back as Long 42 and never as
		// null.
		if (propertyName.equalsIgnoreCase("orgId"))
			return orgId;
		if (propertyName.equalsIgnoreCase("maxMember"))
			return maxMember;
		if (propertyName.equalsIgnoreCase("groupStatus"))
			return groupStatus;
		if (propertyName.equalsIgnoreCase("groupAvatar"))
			return groupAvatar;
		if (propertyName.equalsIgnoreCase("sourceId"))
			return sourceId;
		if (propertyName.equalsIgnoreCase("sourceCode"))
			return sourceCode;
		if (propertyName.equalsIgnoreCase("lastUpdatedBy"))
			return lastUpdatedBy;
		if (propertyName.equalsIgnoreCase("createdBy"))
			return createdBy;
		if (propertyName.equalsIgnoreCase("lastUpdateDate"))
			return lastUpdateDate;
		if (propertyName.equalsIgnoreCase("creationDate"))
			return creationDate;
		if (propertyName.equalsIgnoreCase("groupMaster"))
			return groupMaster;
		if (propertyName.equalsIgnoreCase("groupDesc"))
			return groupDesc;
		if (propertyName.equalsIgnoreCase("groupName"))
			return groupName;
		if (propertyName.equalsIgnoreCase("groupType"))
			return groupType;
		if (propertyName.equalsIgnoreCase("groupId"))
			return groupId;
		if (propertyName.equalsIgnoreCase("attribute15"))
			return attribute15;
		if (propertyName.equalsIgnoreCase("attribute14"))
			return attribute14;
		if (propertyName.equalsIgnoreCase("attribute13"))
			return attribute13;
		if (propertyName.equalsIgnoreCase("attribute12"))
			return attribute12;
		if (propertyName.equalsIgnoreCase("attribute11"))
			return attribute11;
		if (propertyName.equalsIgnoreCase("attribute10"))
			return attribute10;
		if (propertyName.equalsIgnoreCase("attribute9"))
			return attribute9;
		if (propertyName.equalsIgnoreCase("attribute8"))
			return attribute8;
		if (propertyName.equalsIgnoreCase("attribute7"))
			return attribute7;
		if (propertyName.equalsIgnoreCase("attribute6"))
			return attribute6;
		if (propertyName.equalsIgnoreCase("attribute5"))
			return attribute5;
		if (propertyName.equalsIgnoreCase("attribute4"))
			return attribute4;
		if (propertyName.equalsIgnoreCase("attribute3"))
			return attribute3;
		if (propertyName.equalsIgnoreCase("allowApplyJoin"))
			return allowApplyJoin;
		if (propertyName.equalsIgnoreCase("memberCount"))
			return memberCount;
		// Reached only when none of the names matched.
		return null;
	}

	/**
	 * Tests every name with no else branches, so each call runs all the comparisons, yet at most
	 * one assignment happens because the names are distinct. An unknown name changes nothing and
	 * reports nothing. A null value is accepted for String and Date fields and clears them.
	 */
	@Override
	public void setValue(String propertyName, Object value) {
		if (propertyName.equalsIgnoreCase("attribute2"))
			attribute2 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute1"))
			attribute1 = (String) value;
		if (propertyName.equalsIgnoreCase("needConfirm"))
			needConfirm = (String) value;
		if (propertyName.equalsIgnoreCase("memberPolicy"))
			memberPolicy = (String) value;
		// Any Number is narrowed through longValue: Integer 7 stores 7 and Double 7.9 stores 7 by
		// truncation. A null value throws NullPointerException and a String such as "7" throws
		// ClassCastException, and in either case no field is changed.
		if (propertyName.equalsIgnoreCase("orgId"))
			orgId = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("maxMember"))
			maxMember = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("groupStatus"))
			groupStatus = (String) value;
		if (propertyName.equalsIgnoreCase("groupAvatar"))
			groupAvatar = (String) value;
		if (propertyName.equalsIgnoreCase("sourceId"))
			sourceId = (String) value;
		if (propertyName.equalsIgnoreCase("sourceCode"))
			sourceCode = (String) value;
		if (propertyName.equalsIgnoreCase("lastUpdatedBy"))
			lastUpdatedBy = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("createdBy"))
			createdBy = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("lastUpdateDate"))
			lastUpdateDate = (java.util.Date) value;
		if (propertyName.equalsIgnoreCase("creationDate"))
			creationDate = (java.util.Date) value;
		if (propertyName.equalsIgnoreCase("groupMaster"))
			groupMaster = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("groupDesc"))
			groupDesc = (String) value;
		if (propertyName.equalsIgnoreCase("groupName"))
			groupName = (String) value;
		if (propertyName.equalsIgnoreCase("groupType"))
			groupType = (String) value;
		// Writing groupId changes the key that ORMLite uses for any later update or delete of this
		// object.
		if (propertyName.equalsIgnoreCase("groupId"))
			groupId = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("attribute15"))
			attribute15 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute14"))
			attribute14 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute13"))
			attribute13 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute12"))
			attribute12 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute11"))
			attribute11 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute10"))
			attribute10 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute9"))
			attribute9 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute8"))
			attribute8 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute7"))
			attribute7 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute6"))
			attribute6 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute5"))
			attribute5 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute4"))
			attribute4 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute3"))
			attribute3 = (String) value;
		if (propertyName.equalsIgnoreCase("allowApplyJoin"))
			allowApplyJoin = (String) value;
		if (propertyName.equalsIgnoreCase("memberCount"))
			memberCount = ((Number) value).longValue();
	}

}
