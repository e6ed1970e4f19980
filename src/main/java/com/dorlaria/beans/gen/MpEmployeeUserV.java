/*
 * Maps MP_EMPLOYEE_USER_V rows, which carry user, employee and department columns, onto
 * ORMLite-annotated public fields, and exposes part of them by name through getValue and setValue.
 * Both methods match Java field names ignoring case, and they cover the same 24 names, so a field
 * can be read by name exactly when it can be written by name. employeeNo, deptFullName,
 * positionName, otel and attribute1 to attribute15 have no branch: getValue returns null for them
 * and setValue ignores them.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_EMPLOYEE_USER_V")
public class MpEmployeeUserV implements IWPTBean{

    /**
     * userId is NOT NULL but is not the key; ORMLite's id-based calls use employeeId, declared
     * further down.
     */
    @DatabaseField(canBeNull = false, columnName = "USER_ID")
	public long userId;

    @DatabaseField(columnName = "USER_CODE")
	public String userCode;

	@DatabaseField(columnName = "USER_NAME")
	public String userName;

	@DatabaseField(columnName = "USER_STATUS")
	public String userStatus;

	@DatabaseField(columnName = "EMP_STATUS")
	public String empStatus;

	@DatabaseField(columnName = "EMP_PY_SHORT_NAME")
	public String empPyShortName;

	@DatabaseField(columnName = "EMP_PY_NAME")
	public String empPyName;

	@DatabaseField(columnName = "AVATAR")
	public String avatar;

	@DatabaseField(columnName = "TEL_NO")
	public String telNo;

	@DatabaseField(columnName = "USER_PY_NAME")
	public String userPyName;

	@DatabaseField(columnName = "USER_PY_SHORT_NAME")
	public String userPyShortName;

	@DatabaseField(canBeNull = false, columnName = "DEPT_ID")
	public long deptId;

	@DatabaseField(columnName = "DEPT_NAME")
	public String deptName;

    @DatabaseField(columnName = "ORG_ID")
	public long orgId;

    /**
     * Primary key for ORMLite even though it is declared after other columns; field order does not
     * decide which column is the id.
     */
    @DatabaseField(canBeNull = false, columnName = "EMPLOYEE_ID", id = true)
	public long employeeId;

	@DatabaseField(columnName = "EMPLOYEE_NO")
	public String employeeNo;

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

	@DatabaseField(columnName = "DEPT_STATUS")
	public String deptStatus;

	/**
	 * empSeqNo is the only double field. getValue returns it as a Double, and setValue converts
	 * any Number with doubleValue(), so an Integer 3 is stored as 3.0.
	 */
	@DatabaseField(columnName = "EMP_SEQ_NO")
	public double empSeqNo;

	@DatabaseField(columnName = "NICK_NAME")
	public String nickName;

	/**
	 * mobileFirstLogin and pcFirstLogin are nullable Date columns; setValue accepts only Date
	 * instances or null for them.
	 */
	@DatabaseField(columnName = "MOBILE_FIRST_LOGIN")
	public Date mobileFirstLogin;

	@DatabaseField(columnName = "PC_FIRST_LOGIN")
	public Date pcFirstLogin;

	@DatabaseField(columnName = "GENDER")
	public String gender;

	@DatabaseField(columnName = "SIGNATURE")
	public String signature;

	@DatabaseField(columnName = "EMAIL")
	public String email;

	@DatabaseField(columnName = "DEPT_FULL_NAME")
	public String deptFullName;

	@DatabaseField(columnName = "USER_AREA")
	public String userArea;

	@DatabaseField(columnName = "POSITION_NAME")
	public String positionName;

	@DatabaseField(columnName = "OTEL")
	public String otel;

	/**
	 * Returns the field whose Java name matches fieldName ignoring case, or null when nothing
	 * matches or the matched field is null. userId, orgId, deptId and employeeId come back as
	 * Long, and empSeqNo as Double. Every comparison runs on each call, though at most one can
	 * match. A null fieldName throws NullPointerException.
	 */
	@Override
	public Object getValue(String fieldName) {
		Object buff = null;
		if(fieldName.equalsIgnoreCase("userArea")){
			buff = userArea;
		}
		if(fieldName.equalsIgnoreCase("deptStatus")){
			buff = deptStatus;
		}
		if(fieldName.equalsIgnoreCase("email")){
			buff = email;
		}
		if(fieldName.equalsIgnoreCase("signature")){
			buff = signature;
		}
		if(fieldName.equalsIgnoreCase("nickName")){
			buff = nickName;
		}
		if(fieldName.equalsIgnoreCase("gender")){
			buff = gender;
		}
		if(fieldName.equalsIgnoreCase("mobileFirstLogin")){
			buff = mobileFirstLogin;
		}
		if(fieldName.equalsIgnoreCase("pcFirstLogin")){
			buff = pcFirstLogin;
		}
		if(fieldName.equalsIgnoreCase("empSeqNo")){
			buff = empSeqNo;
		}
		if(fieldName.equalsIgnoreCase("deptName")){
			buff = deptName;
		}
		if(fieldName.equalsIgnoreCase("deptId")){
			buff = deptId;
		}
		if(fieldName.equalsIgnoreCase("userPyShortName")){
			buff = userPyShortName;
		}
		if(fieldName.equalsIgnoreCase("userPyName")){
			buff = userPyName;
		}
		if(fieldName.equalsIgnoreCase("telNo")){
			buff = telNo;
		}
		if(fieldName.equalsIgnoreCase("avatar")){
			buff = avatar;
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
		if(fieldName.equalsIgnoreCase("userStatus")){
			buff = userStatus;
		}
		if(fieldName.equalsIgnoreCase("userName")){
			buff = userName;
		}
		if(fieldName.equalsIgnoreCase("userCode")){
			buff = userCode;
		}
		if(fieldName.equalsIgnoreCase("userId")){
			buff = userId;
		}
		if(fieldName.equalsIgnoreCase("orgId")){
			buff = orgId;
		}
		if(fieldName.equalsIgnoreCase("employeeId")){
			buff = employeeId;
		}
		return buff;
	}

	/**
	 * Writes value into the matching field and silently ignores unmatched names. Text and Date
	 * fields are cast directly, so a wrong type throws ClassCastException. The four long fields
	 * use longValue() and truncate a fraction, so a Double 40.8 for deptId stores 40. A null value
	 * for any numeric field throws NullPointerException, because longValue() or doubleValue() is
	 * called on it.
	 */
	@Override
	public void setValue(String fieldName, Object value) {
		if(fieldName.equalsIgnoreCase("userArea")){
			this.userArea = (String) value;
		}
		if(fieldName.equalsIgnoreCase("deptStatus")){
			this.deptStatus = (String) value;
		}
		if(fieldName.equalsIgnoreCase("email")){
			this.email = (String) value;
		}
		if(fieldName.equalsIgnoreCase("signature")){
			this.signature = (String) value;
		}
		if(fieldName.equalsIgnoreCase("nickName")){
			this.nickName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("gender")){
			this.gender = (String) value;
		}
		if(fieldName.equalsIgnoreCase("mobileFirstLogin")){
			this.mobileFirstLogin = (Date) value;
		}
		if(fieldName.equalsIgnoreCase("pcFirstLogin")){
			this.pcFirstLogin = (Date) value;
		}
		if(fieldName.equalsIgnoreCase("empSeqNo")){
			// doubleValue() keeps fractions, unlike the longValue() used for the long fields, so a
			// BigDecimal 1.5 stays 1.5 here.
			this.empSeqNo = ((Number) value).doubleValue();
		}
		if(fieldName.equalsIgnoreCase("deptName")){
			this.deptName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("deptId")){
			this.deptId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("userPyShortName")){
			this.userPyShortName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("userPyName")){
			this.userPyName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("telNo")){
			this.telNo = (String) value;
		}
		if(fieldName.equalsIgnoreCase("avatar")){
			this.avatar = (String) value;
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
		if(fieldName.equalsIgnoreCase("userStatus")){
			this.userStatus = (String) value;
		}
		if(fieldName.equalsIgnoreCase("userName")){
			this.userName = (String) value;
		}
		if(fieldName.equalsIgnoreCase("userCode")){
			this.userCode = (String) value;
		}
		if(fieldName.equalsIgnoreCase("userId")){
			this.userId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("orgId")){
			this.orgId = ((Number) value).longValue();
		}
		if(fieldName.equalsIgnoreCase("employeeId")){
			// Overwriting employeeId changes the key ORMLite uses when this object is later
			// updated or deleted.
			this.employeeId = ((Number) value).longValue();
		}
	}

}
