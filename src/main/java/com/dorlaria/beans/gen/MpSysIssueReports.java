/*
 * Maps one row of MP_SYS_ISSUE_REPORTS through ORMLite field annotations. Callers can read or
 * write the same fields by Java field name, ignoring case, through getValue and setValue. In
 * setValue every long field is written only when value is non-null, so a null leaves the previous
 * value in place (0 on a fresh object) rather than failing.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_SYS_ISSUE_REPORTS")
public class MpSysIssueReports implements IWPTBean {

	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long	lastUpdatedBy;

	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date	lastUpdateDate;

	@DatabaseField(columnName = "CREATION_DATE")
	public Date	creationDate;

	@DatabaseField(columnName = "CREATED_BY")
	public long	createdBy;

	@DatabaseField(columnName = "APP_ID")
	public long	appId;

	@DatabaseField(columnName = "MODULE_TYPE")
	public String	moduleType;

	@DatabaseField(columnName = "REPORT_TYPES")
	public String	reportTypes;

	@DatabaseField(columnName = "REPORT_DESC")
	public String	reportDesc;

	@DatabaseField(columnName = "REPORT_STATUS")
	public String	reportStatus;

	@DatabaseField(columnName = "REPORT_DATE")
	public Date	reportDate;

	@DatabaseField(columnName = "REPORT_BY")
	public long	reportBy;

	/**
	 * Primary key column for ORMLite, declared non-null. Because setValue skips null here, setting
	 * null leaves the id at 0 or at its prior value.
	 */
	@DatabaseField(columnName = "REPORT_ID", id = true, canBeNull = false)
	public long	reportId;

	/**
	 * Looks up a field by its Java name, ignoring case. Any other name, including a column name
	 * such as REPORT_ID, returns null, and long fields come back boxed as Long.
	 */
	@Override
	public Object getValue(String name) {
		if(name.equalsIgnoreCase("creationDate"))
			return creationDate;
		if(name.equalsIgnoreCase("createdBy"))
			return createdBy;
		if(name.equalsIgnoreCase("lastUpdatedBy"))
			return lastUpdatedBy;
		if(name.equalsIgnoreCase("lastUpdateDate"))
			return lastUpdateDate;
		if(name.equalsIgnoreCase("moduleType"))
			return moduleType;
		if(name.equalsIgnoreCase("appId"))
			return appId;
		if(name.equalsIgnoreCase("reportStatus"))
			return reportStatus;
		if(name.equalsIgnoreCase("reportDesc"))
			return reportDesc;
		if(name.equalsIgnoreCase("reportTypes"))
			return reportTypes;
		if(name.equalsIgnoreCase("reportDate"))
			return reportDate;
		if(name.equalsIgnoreCase("reportBy"))
			return reportBy;
		if(name.equalsIgnoreCase("reportId"))
			return reportId;
		return null;
	}

	/**
	 * Date and String fields take null directly and clear the field. Long fields still need a
	 * Long, so an Integer throws ClassCastException even though null is skipped. Example:
	 * setValue("reportBy", null) changes nothing, while setValue("reportBy", 7L) sets 7.
	 */
	@Override
	public void setValue(String name, Object value) {
		if(name.equalsIgnoreCase("creationDate"))
			this.creationDate = (Date)value;
		// The null check keeps unboxing from throwing here; without it a null value would raise
		// NullPointerException.
		if(name.equalsIgnoreCase("createdBy") && value != null)
			this.createdBy = (long)value;
		if(name.equalsIgnoreCase("lastUpdatedBy") && value != null)
			this.lastUpdatedBy = (long)value;
		if(name.equalsIgnoreCase("lastUpdateDate"))
			this.lastUpdateDate = (Date)value;
		if(name.equalsIgnoreCase("moduleType"))
			this.moduleType = (String)value;
		if(name.equalsIgnoreCase("appId") && value != null)
			this.appId = (long)value;
		if(name.equalsIgnoreCase("reportStatus"))
			this.reportStatus = (String)value;
		if(name.equalsIgnoreCase("reportDesc"))
			this.reportDesc = (String)value;
		if(name.equalsIgnoreCase("reportTypes"))
			this.reportTypes = (String)value;
		if(name.equalsIgnoreCase("reportDate"))
			this.reportDate = (Date)value;
		if(name.equalsIgnoreCase("reportBy") && value != null)
			this.reportBy = (long)value;
		if(name.equalsIgnoreCase("reportId") && value != null)
			this.reportId = (long)value;
	}

}
