/*
 * Represents one row of MP_LOOKUP_TYPES through ORMLite field mappings, and exposes each field to
 * generic code by name through getValue and setValue. Its lookupTypeId key and lookupTypeCode text
 * have same-named fields on each MpLookupCodes row, but nothing in this class enforces that
 * pairing. Matching is case-insensitive on the Java field name: reads of unknown names give null
 * and writes to them are dropped.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_LOOKUP_TYPES")
public class MpLookupTypes implements IWPTBean {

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
	@DatabaseField(columnName = "ATTRIBUTE2")
	public String attribute2;
	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;
	@DatabaseField(columnName = "LOOKUP_TYPE_STATUS")
	public String lookupTypeStatus;
	@DatabaseField(columnName = "LOOKUP_TYPE_REMARK")
	public String lookupTypeRemark;
	@DatabaseField(columnName = "ATTRIBUTE9")
	public String attribute9;
	/**
	 * A primitive long, so it reads as 0 until it is set and comes back from getValue as a Long.
	 */
	@DatabaseField(columnName = "ORG_ID")
	public long orgId;
	@DatabaseField(columnName = "LOOKUP_TYPE_NAME")
	public String lookupTypeName;
	@DatabaseField(columnName = "LOOKUP_TYPE_CODE")
	public String lookupTypeCode;
	/**
	 * Primary key, used by ORMLite to find, update and delete the row; the column is marked as not
	 * nullable.
	 */
	@DatabaseField(columnName = "LOOKUP_TYPE_ID", canBeNull = false, id = true)
	public long lookupTypeId;
	@DatabaseField(columnName = "ATTRIBUTE10")
	public String attribute10;

	public MpLookupTypes() {
	}

	/**
	 * The check order follows field declaration, not attribute number: attribute9 is tested after
	 * lookupTypeRemark and attribute10 comes last. Every name is distinct, so the result is the
	 * same in any order.
	 */
	@Override
	public Object getValue(String propertyName) {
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
		if (propertyName.equalsIgnoreCase("attribute2"))
			return attribute2;
		if (propertyName.equalsIgnoreCase("attribute1"))
			return attribute1;
		if (propertyName.equalsIgnoreCase("lookupTypeStatus"))
			return lookupTypeStatus;
		if (propertyName.equalsIgnoreCase("lookupTypeRemark"))
			return lookupTypeRemark;
		if (propertyName.equalsIgnoreCase("attribute9"))
			return attribute9;
		if (propertyName.equalsIgnoreCase("orgId"))
			return orgId;
		if (propertyName.equalsIgnoreCase("lookupTypeName"))
			return lookupTypeName;
		if (propertyName.equalsIgnoreCase("lookupTypeCode"))
			return lookupTypeCode;
		if (propertyName.equalsIgnoreCase("lookupTypeId"))
			return lookupTypeId;
		if (propertyName.equalsIgnoreCase("attribute10"))
			return attribute10;
		return null;
	}

	/**
	 * Uses the same names as getValue, so a value written under a name can be read back under that
	 * name in any case; writing "ORGID" with Integer 12 stores 12 in orgId.
	 */
	@Override
	public void setValue(String propertyName, Object value) {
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
		if (propertyName.equalsIgnoreCase("attribute2"))
			attribute2 = (String) value;
		if (propertyName.equalsIgnoreCase("attribute1"))
			attribute1 = (String) value;
		if (propertyName.equalsIgnoreCase("lookupTypeStatus"))
			lookupTypeStatus = (String) value;
		if (propertyName.equalsIgnoreCase("lookupTypeRemark"))
			lookupTypeRemark = (String) value;
		if (propertyName.equalsIgnoreCase("attribute9"))
			attribute9 = (String) value;
		// Takes any Number here; a null or non-numeric value throws before anything is assigned.
		if (propertyName.equalsIgnoreCase("orgId"))
			orgId = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("lookupTypeName"))
			lookupTypeName = (String) value;
		if (propertyName.equalsIgnoreCase("lookupTypeCode"))
			lookupTypeCode = (String) value;
		if (propertyName.equalsIgnoreCase("lookupTypeId"))
			lookupTypeId = ((Number) value).longValue();
		if (propertyName.equalsIgnoreCase("attribute10"))
			attribute10 = (String) value;
	}

}
