/*
 * Maps each row of the MP_EMPLOYEE_POSITION_V table onto public fields through ORMLite
 * annotations, and also exposes those fields by name through getValue and setValue. ORMLite reads
 * and fills the fields by column name. The two name-based methods instead match the Java field
 * name, ignoring case, so "positionId" works but "POSITION_ID" does not. Both methods check the
 * same fixed list of names, so a new field is reachable by name only after a branch for it is
 * added to each method. The fifteen attribute fields have no branch in either method.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * ORMLite binds this class to the named table; each field's columnName must match the real column,
 * since the Java field names differ from the column names.
 */
@DatabaseTable(tableName = "MP_EMPLOYEE_POSITION_V")
public class MpEmployeePositionV implements IWPTBean{

	/**
	 * Primary key for ORMLite: queryForId, update and delete find the row by this string, so it
	 * must be unique per row.
	 */
	@DatabaseField(id = true, columnName = "EMP_POSITION_ID")
	public String empPositionId;
    /**
     * canBeNull = false makes ORMLite declare the column NOT NULL when it creates the table. As a
     * primitive long, the field holds 0 in an object built in code until it is set.
     */
    @DatabaseField(canBeNull = false, columnName = "EMPLOYEE_ID")
	public long employeeId;
    @DatabaseField(canBeNull = false, columnName = "ORG_ID")
	public long orgId;
	@DatabaseField(columnName = "EMPLOYEE_NAME")
	public String employeeName;

	@DatabaseField(columnName = "EMPLOYEE_NO")
	public String employeeNo;

	@DatabaseField(columnName = "EMP_STATUS")
	public String empStatus;
    @DatabaseField(columnName = "DETAIL_TYPE")
    public String detailType;
	@DatabaseField(columnName = "EMP_PY_NAME")
	public String empPyName;

	@DatabaseField(columnName = "EMP_PY_SHORT_NAME")
	public String empPyShortName;

	@DatabaseField(columnName = "GENDER")
	public String gender;

	@DatabaseField(columnName = "USER_STATUS")
	public String userStatus;

	/**
	 * Like every long field here, this holds 0 rather than null when never set, so in the object 0
	 * and an absent value look the same.
	 */
	@DatabaseField(columnName = "USER_ORG_ID")
	public long userOrgId;

	@DatabaseField(columnName = "USER_ID")
	public long userId;

	@DatabaseField(columnName = "SOURCE_CODE")
	public String sourceCode;

	@DatabaseField(columnName = "SOURCE_ID")
	public String sourceId;

	/**
	 * Date fields must be given java.util.Date instances (or a subclass such as
	 * java.sql.Timestamp) through setValue; a formatted date string throws ClassCastException
	 * there.
	 */
	@DatabaseField(columnName = "IN_DATE")
	public Date inDate;

	@DatabaseField(columnName = "OUT_DATE")
	public Date outDate;

	@DatabaseField(columnName = "BIRTHDAY")
	public Date birthday;

	@DatabaseField(columnName = "CARD_TYPE")
	public String cardType;

	@DatabaseField(columnName = "CARD_NO")
	public String cardNo;

	@DatabaseField(columnName = "OTEL")
	public String otel;

	@DatabaseField(columnName = "OADDRESS")
	public String oaddress;

	@DatabaseField(columnName = "OEMAIL")
	public String oemail;

	@DatabaseField(columnName = "FAX_NO")
	public String faxNo;

	@DatabaseField(columnName = "EMP_REMARK")
	public String empRemark;

	/**
	 * deptId is declared NOT NULL for the table, and setValue throws on a null value for it rather
	 * than storing 0.
	 */
	@DatabaseField(canBeNull = false, columnName = "DEPT_ID")
	public long deptId;

	@DatabaseField(columnName = "PARENT_DEPT_ID")
	public long parentDeptId;

	@DatabaseField(columnName = "DEPT_NAME")
	public String deptName;

	@DatabaseField(columnName = "DEPT_TYPE")
	public String deptType;

	@DatabaseField(columnName = "DEPT_PY_NAME")
	public String deptPyName;

	@DatabaseField(columnName = "DEPT_PY_SHORT_NAME")
	public String deptPyShortName;

	@DatabaseField(columnName = "DEPT_STATUS")
	public String deptStatus;

	@DatabaseField(columnName = "POSITION_ID")
	public long positionId;

	@DatabaseField(columnName = "POSITION_CODE")
	public String positionCode;

	@DatabaseField(columnName = "POSITION_NAME")
	public String positionName;

	@DatabaseField(columnName = "PARENT_POSITION_ID")
	public long parentPositionId;

	@DatabaseField(columnName = "POSITION_STATUS")
	public String positionStatus;

	/**
	 * attribute1 to attribute15 are mapped to columns for ORMLite only: getValue returns null for
	 * these names and setValue ignores them.
	 */
	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;

	@DatabaseField(columnName = "ATTRIBUTE2")
	public String attribute2;

	@DatabaseField(columnName = "ATTRIBUTE3")
	public String attribute3;

	@DatabaseField(columnName = "ATTRIBUTE4")
	public String attribute4;

	@DatabaseField(columnName = "ATTRIBUTE5")
	public String attribute5;

	@DatabaseField(columnName = "ATTRIBUTE6")
	public String attribute6;

	@DatabaseField(columnName = "ATTRIBUTE7")
	public String attribute7;

	@DatabaseField(columnName = "ATTRIBUTE8")
	public String attribute8;

	@DatabaseField(columnName = "ATTRIBUTE9")
	public String attribute9;

	@DatabaseField(columnName = "ATTRIBUTE10")
	public String attribute10;

	@DatabaseField(columnName = "ATTRIBUTE11")
	public String attribute11;

	@DatabaseField(columnName = "ATTRIBUTE12")
	public String attribute12;

	@DatabaseField(columnName = "ATTRIBUTE13")
	public String attribute13;

	@DatabaseField(columnName = "ATTRIBUTE14")
	public String attribute14;

	@DatabaseField(columnName = "ATTRIBUTE15")
	public String attribute15;

	@DatabaseField(columnName = "PLATFORM_ID")
	public long platformId;

	@DatabaseField(columnName = "ORG_NAME")
	public String orgName;

	/**
	 * Returns the field whose Java name equals fieldName ignoring case, or null when no name
	 * matches. A null result can also mean the matched field itself is null. Each if is tested in
	 * turn rather than chained with else, but no two names match the same input, so at most one
	 * assignment runs. Long fields come back autoboxed as Long: getValue("POSITIONID") returns
	 * positionId as a Long, while getValue("POSITION_ID") yields null. A null fieldName throws
	 * NullPointerException at the first comparison.
	 */
	@Override
	public Object getValue(String fieldName) {
		// Stays null unless one of the branches below matches.
		Object buff = null;
		if(fieldName.equalsIgnoreCase("positionStatus")){
			buff = positionStatus;
		}
		if(fieldName.equalsIgnoreCase("parentPositionId")){
			buff = parentPositionId;
		}
		if(fieldName.equalsIgnoreCase("positionName")){
			buff = positionName;
		}
		if(fieldName.equalsIgnoreCase("positionCode")){
			buff = positionCode;
		}
		if(fieldName.equalsIgnoreCase("positionId")){
			buff = positionId;
		}
		if(fieldName.equalsIgnoreCase("deptStatus")){
			buff = deptStatus;
		}
		if(fieldName.equalsIgnoreCase("deptPyShortName")){
			buff = deptPyShortName;
		}
		if(fieldName.equalsIgnoreCase("deptPyName")){
			buff = deptPyName;
		}
        // Branch order has no effect on the result, since the names are distinct
        // case-insensitively; this one can sit among the dept branches without shadowing them.
        if(fieldName.equalsIgnoreCase("detailType")){
            buff = detailType;
        }
		if(fieldName.equalsIgnoreCase("deptType")){
			buff = deptType;
		}
		if(fieldName.equalsIgnoreCase("deptName")){
			buff = deptName;
		}
		if(fieldName.equalsIgnoreCase("parentDeptId")){
			buff = parentDeptId;
		}
		if(fieldName.equalsIgnoreCase("deptId")){
			buff = deptId;
		}
		if(fieldName.equalsIgnoreCase("empRemark")){
			buff = empRemark;
		}
		if(fieldName.equalsIgnoreCase("faxNo")){
			buff = faxNo;
		}
		if(fieldName.equalsIgnoreCase("oemail")){
			buff = oemail;
		}
		if(fieldName.equalsIgnoreCase("oaddress")){
			buff = oaddress;
		}
		if(fieldName.equalsIgnoreCase("otel")){
			buff = otel;
		}
		if(fieldName.equalsIgnoreCase("cardNo")){
			buff = cardNo;
		}
		if(fieldName.equalsIgnoreCase("cardType")){
			buff = cardType;
		}
		if(fieldName.equalsIgnoreCase("birthday")){
			buff = birthday;
		}
		if(fieldName.equalsIgnoreCase("outDate")){
			buff = outDate;
		}
		if(fieldName.equalsIgnoreCase("inDate")){
			buff = inDate;
		}
		if(fieldName.equalsIgnoreCase("sourceId")){
			buff = sourceId;
		}
		if(fieldName.equalsIgnoreCase("sourceCode")){
			buff = sourceCode;
		}
		if(fieldName.equalsIgnoreCase("userOrgId")){
			buff = userOrgId;
		}
		if(fieldName.equalsIgnoreCase("userStatus")){
			buff = userStatus;
		}
		if(fieldName.equalsIgnoreCase("userId")){
			buff = userId;
		}
		if(fieldName.equalsIgnoreCase("gender")){
			buff = gender;
		}
		if(fieldName.equalsIgnoreCase("empPyShortName")){
			buff = empPyShortName;
		}
		if(fieldName.equalsIgnoreCase("empPyName")){
			buff = empPyName;
		}
		if(fieldName.equalsIgnoreCase("empStatus")){
			buff = empStatus;
		}
		if(fieldName.equalsIgnoreCase("employeeNo")){
			buff = employeeNo;
		}
		if(fieldName.equalsIgnoreCase("employeeName")){
			buff = employeeName;
		}
		if(fieldName.equalsIgnoreCase("employeeId")){
			buff = employeeId;
		}
		if(fieldName.equalsIgnoreCase("orgId")){
			buff = orgId;
		}
		if(fieldName.equalsIgnoreCase("platformId")){
			buff = platformId;
		}
		if(fieldName.equalsIgnoreCase("orgName")){
			buff = orgName;
		}
		if(fieldName.equalsIgnoreCase("empPositionId")){
			buff = empPositionId;
		}
		// Reached only after every comparison has run, whether or not one matched.
		return buff;
	}

	/**
	 * Assigns value to the field whose Java name equals fieldName ignoring case. An unmatched name
	 * changes nothing and raises no error. String and Date fields take the value by cast, so null
	 * is stored as null and a value of another type throws ClassCastException. Long fields accept
	 * any Number through longValue(), which drops a fraction: a Double 12.9 for deptId stores 12,
	 * and an Integer 7 stores 7L. A null value for a long field throws NullPointerException.
	 */
	@Override
	public void setValue(String fieldName, Object value) {
		if(fieldName.equalsIgnoreCase("positionStatus")){
			this.positionStatus = (String) value;
		}
		if(fieldName.equalsIgnoreCase("parentPositionId")){
			// Casting to Number rather than Long lets Integer, Long, BigDecimal or Double values
			// all be stored in the long field.
			this.parentPositionId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("positionName")){
			this.positionName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("positionCode")){
			this.positionCode = (String) value;
		}
		if(fieldName.equalsIgnoreCase("positionId")){
			this.positionId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("deptStatus")){
			this.deptStatus = (String) value;
		}
		if(fieldName.equalsIgnoreCase("deptPyShortName")){
			this.deptPyShortName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("deptPyName")){
			this.deptPyName = (String) value;
		}
        if(fieldName.equalsIgnoreCase("detailType")){
            this.detailType = (String) value;
        }

		if(fieldName.equalsIgnoreCase("deptType")){
			this.deptType = (String) value;
		}
		if(fieldName.equalsIgnoreCase("deptName")){
			this.deptName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("parentDeptId")){
			this.parentDeptId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("deptId")){
			this.deptId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("empRemark")){
			this.empRemark = (String) value;
		}
		if(fieldName.equalsIgnoreCase("faxNo")){
			this.faxNo = (String) value;
		}
		if(fieldName.equalsIgnoreCase("oemail")){
			this.oemail = (String) value;
		}
		if(fieldName.equalsIgnoreCase("oaddress")){
			this.oaddress = (String) value;
		}
		if(fieldName.equalsIgnoreCase("otel")){
			this.otel = (String) value;
		}
		if(fieldName.equalsIgnoreCase("cardNo")){
			this.cardNo = (String) value;
		}
		if(fieldName.equalsIgnoreCase("cardType")){
			this.cardType = (String) value;
		}
		if(fieldName.equalsIgnoreCase("birthday")){
			// Timestamp and other Date subclasses pass this cast; a String or a long millisecond
			// count does not.
			this.birthday = (Date) value;
		}
		if(fieldName.equalsIgnoreCase("outDate")){
			this.outDate = (Date) value;
		}
		if(fieldName.equalsIgnoreCase("inDate")){
			this.inDate = (Date) value;
		}
		if(fieldName.equalsIgnoreCase("sourceId")){
			this.sourceId = (String) value;
		}
		if(fieldName.equalsIgnoreCase("sourceCode")){
			this.sourceCode = (String) value;
		}
		if(fieldName.equalsIgnoreCase("userOrgId")){
			this.userOrgId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("userStatus")){
			this.userStatus = (String) value;
		}
		if(fieldName.equalsIgnoreCase("userId")){
			this.userId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("gender")){
			this.gender = (String) value;
		}
		if(fieldName.equalsIgnoreCase("empPyShortName")){
			this.empPyShortName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("empPyName")){
			this.empPyName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("empStatus")){
			this.empStatus = (String) value;
		}
		if(fieldName.equalsIgnoreCase("employeeNo")){
			this.employeeNo = (String) value;
		}
		if(fieldName.equalsIgnoreCase("employeeName")){
			this.employeeName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("employeeId")){
			this.employeeId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("orgId")){
			this.orgId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("platformId")){
			this.platformId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("orgName")){
			this.orgName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("empPositionId")){
			// Assigning the primary key by name changes which row ORMLite's update or delete will
			// target for this object.
			this.empPositionId = (String) value;
		}
	}
}
