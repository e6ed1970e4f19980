/*
 * Maps MP_EMPLOYEE_PUBLIC_INFO rows onto six ORMLite-annotated fields and offers the same six by
 * name through getValue and setValue. The names are matched against Java field names, ignoring
 * case, and every field in the class has a branch in both methods.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_EMPLOYEE_PUBLIC_INFO")
public class MpEmployeePublicInfo implements IWPTBean {

	/**
	 * Numeric primary key. As a primitive long it is 0 until assigned, so an unfilled object
	 * carries key 0.
	 */
	@DatabaseField(id = true, canBeNull = false, columnName = "FIELD_ID")
	public long fieldId;

    @DatabaseField(canBeNull = false, columnName = "EMPLOYEE_ID")
	public long employeeId;

	@DatabaseField(columnName = "FILED_CODE")
	public String filedCode;

	@DatabaseField(columnName = "FILED_NAME")
	public String filedName;

	@DatabaseField(columnName = "SEQ_NO")
	public long seqNo;

	@DatabaseField(columnName = "IS_DISPLAY")
	public String isDisplay;

	/**
	 * Returns the matching field or null when no name matches. seqNo, employeeId and fieldId come
	 * back as Long.
	 */
	@Override
	public Object getValue(String fieldName) {
		Object buff = null;
		if(fieldName.equalsIgnoreCase("isDisplay")){
			buff = isDisplay;
		}
		if(fieldName.equalsIgnoreCase("seqNo")){
			buff = seqNo;
		}
		if(fieldName.equalsIgnoreCase("filedName")){
			buff = filedName;
		}
		if(fieldName.equalsIgnoreCase("filedCode")){
			buff = filedCode;
		}
		if(fieldName.equalsIgnoreCase("employeeId")){
			buff = employeeId;
		}
		if(fieldName.equalsIgnoreCase("fieldId")){
			buff = fieldId;
		}
		return buff;
	}

	/**
	 * Unmatched names are ignored. String fields take null as null, while the long fields throw
	 * NullPointerException on null.
	 */
	@Override
	public void setValue(String fieldName, Object value) {
		if(fieldName.equalsIgnoreCase("isDisplay")){
			this.isDisplay = (String) value;
		}
		if(fieldName.equalsIgnoreCase("seqNo")){
			// seqNo takes any Number through longValue(), so a Double 2.5 is stored as 2.
			this.seqNo = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("filedName")){
			this.filedName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("filedCode")){
			this.filedCode = (String) value;
		}
		if(fieldName.equalsIgnoreCase("employeeId")){
			this.employeeId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("fieldId")){
			this.fieldId = ((Number) value).longValue();
		}
	}

}
