/*
 * Maps one MP_USER_ORG_V row, which links a user to an organisation's code, name, type and logo,
 * for ORMLite. It also exposes the six fields by name through getValue and setValue, matching Java
 * field names case-insensitively.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * <p>
 * 该类对应表 MP_USER_ORG_V 实体对象
 * </p>
 **/
@DatabaseTable(tableName = "MP_USER_ORG_V")
public class MpUserOrgV implements IWPTBean {

	@DatabaseField(columnName = "ORG_CODE")
	public String orgCode;

	/**
	 * orgId is the ORMLite primary key for this mapping.
	 */
	@DatabaseField(columnName = "ORG_ID", id = true, canBeNull = false)
	public long orgId;

	@DatabaseField(columnName = "ORG_LOGO")
	public String orgLogo;

	@DatabaseField(columnName = "ORG_NAME")
	public String orgName;

	@DatabaseField(columnName = "ORG_TYPE")
	public String orgType;

	@DatabaseField(columnName = "USER_ID", canBeNull = false)
	public long userId;


	/**
	 * ORMLite needs this public no-argument constructor to create row objects.
	 */
	public MpUserOrgV() {
	}

	@Override
	public Object getValue(String key) {
		// Returns null for an unknown key; the two long fields are boxed explicitly with
		// Long.valueOf.
		return key.equalsIgnoreCase("orgLogo") ? this.orgLogo 
				: (key.equalsIgnoreCase("orgType") ? this.orgType 
				: (key.equalsIgnoreCase("orgCode") ? this.orgCode 
				: (key.equalsIgnoreCase("orgName") ? this.orgName 
				: (key.equalsIgnoreCase("orgId") ? Long.valueOf(this.orgId) 
				: (key.equalsIgnoreCase("userId") ? Long.valueOf(this.userId) 
				: null)))));
	}

	@Override
	public void setValue(String key,Object value) {
		if (key.equalsIgnoreCase("orgLogo")) { this.orgLogo = (String) value; }
		if (key.equalsIgnoreCase("orgType")) { this.orgType = (String) value; }
		if (key.equalsIgnoreCase("orgCode")) { this.orgCode = (String) value; }
		if (key.equalsIgnoreCase("orgName")) { this.orgName = (String) value; }
		// A null value here is ignored, so orgId keeps its previous value rather than failing on
		// unboxing.
		if (key.equalsIgnoreCase("orgId") && value != null) { this.orgId = (Long) value; }
		if (key.equalsIgnoreCase("userId") && value != null) { this.userId = (Long) value; }
	}
}
