/*
 * Holds one row of the MP_LOOKUP_CODES table as public fields mapped by ORMLite, and getValue and
 * setValue give name-based access to every field. Besides the lookupCode and lookupName strings, a
 * row carries a seqNo, the numeric lookupTypeId and parentCodeId, the text lookupTypeCode and ten
 * attribute columns. Names are matched case-insensitively against the camel-case field names, and
 * lookupCodeId is the key.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_LOOKUP_CODES")
public class MpLookupCodes implements IWPTBean {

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
	 * seqNo and the two id fields below are primitive longs, so an object whose field was never
	 * set holds 0, and getValue returns these values boxed as Long.
	 */
	@DatabaseField(columnName = "SEQ_NO")
	public long seqNo;
	@DatabaseField(columnName = "PARENT_CODE_ID")
	public long parentCodeId;
	@DatabaseField(columnName = "LOOKUP_TYPE_ID")
	public long lookupTypeId;
	@DatabaseField(columnName = "LOOKUP_TYPE_CODE")
	public String lookupTypeCode;
	@DatabaseField(columnName = "LOOKUP_NAME")
	public String lookupName;
	@DatabaseField(columnName = "LOOKUP_CODE")
	public String lookupCode;
	/**
	 * Primary key: ORMLite finds, updates and deletes the row by this column, which is marked as
	 * not nullable.
	 */
	@DatabaseField(columnName = "LOOKUP_CODE_ID", canBeNull = false, id = true)
	public long lookupCodeId;
	@DatabaseField(columnName = "ATTRIBUTE10")
	public String attribute10;
	@DatabaseField(columnName = "ATTRIBUTE9")
	public String attribute9;
	@DatabaseField(columnName = "ATTRIBUTE8")
	public String attribute8;
	@DatabaseField(columnName = "ATTRIBUTE7")
	public String attribute7;

	public MpLookupCodes() {
	}

	/**
	 * Returns the first field whose name equals propertyName ignoring case, so "LOOKUPCODE" yields
	 * lookupCode. The column spelling "LOOKUP_CODE" matches nothing and yields null, as does any
	 * other unknown name.
	 */
	@Override
	public Object getValue(String propertyName) {
		if (propertyName.equalsIgnoreCase("attribute6"))
			return attribute6;
		if (propertyName.equalsIgnoreCase("attribute5"))
			return attribute5;
		if (propertyName.equalsIgnoreCase("attribute4"))
			return attribute4;
		if (propertyName.equalsIgnoreCase("attribute3"))
			return attribute3;
		if (propertyName.equalsIgnoreCase("attribute2"))
			return attribute2;
		if (propertyName.equalsIgnoreCase("attribute1"))
			return attribute1;
		if (propertyName.equalsIgnoreCase("seqNo"))
			return seqNo;
		if (propertyName.equalsIgnoreCase("parentCodeId"))
			return parentCodeId;
		if (propertyName.equalsIgnoreCase("lookupTypeId"))
			return lookupTypeId;
		if (propertyName.equalsIgnoreCase("lookupTypeCode"))
			return lookupTypeCode;
		if (propertyName.equalsIgnoreCase("lookupName"))
			return lookupName;
		if (propertyName.equalsIgnoreCase("lookupCode"))
			return lookupCode;
		if (propertyName.equalsIgnoreCase("lookupCodeId"))
			return lookupCodeId;
		if (propertyName.equalsIgnoreCase("attribute10"))
			return attribute10;
		if (propertyName.equalsIgnoreCase("attribute9"))
			return attribute9;
		if (propertyName.equalsIgnoreCase("attribute8"))
			return attribute8;
		if (propertyName.equalsIgnoreCase("attribute7"))
			return attribute7;
		return null;
	}

	/**
	 * Assigns at most one field, and an unmatched name is ignored without error. String fields
	 * take the value by cast, so a value that is not a String throws ClassCastException.
	 */
	@Override
	public void setValue(String propertyName, Object value) {
		if (propertyName.equalsIgnoreCase("attribute6"))
			attribute6 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute5"))
			attribute5 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute4"))
			attribute4 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute3"))
			attribute3 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute2"))
			attribute2 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute1"))
			attribute1 = (String) value;
		// Numeric fields accept any Number through longValue, so Short 3 stores 3, while a null
		// value throws NullPointerException here.
		if (propertyName.equalsIgnoreCase("seqNo"))
			seqNo = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("parentCodeId"))
			parentCodeId = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("lookupTypeId"))
			lookupTypeId = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("lookupTypeCode"))
			lookupTypeCode = (String) value;
		if (propertyName.equalsIgnoreCase("lookupName"))
			lookupName = (String) value;
		if (propertyName.equalsIgnoreCase("lookupCode"))
			lookupCode = (String) value;
		if (propertyName.equalsIgnoreCase("lookupCodeId"))
			lookupCodeId = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("attribute10"))
			attribute10 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute9"))
			attribute9 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute8"))
			attribute8 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute7"))
			attribute7 = (String) value;
	}

}
