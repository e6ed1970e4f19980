/*
 * Maps one MP_USER_BEHAVIOR row to public fields through ORMLite annotations, and also lets
 * callers read or write any field by name through getValue and setValue from IWPTBean. The name
 * lookups match the Java field names case-insensitively, not the column names, so "USERID" finds
 * userId but "USER_ID" finds nothing. The two accessors cover the same 39 keys, so any key
 * readable through getValue can also be written through setValue. No other state or call order is
 * involved.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * <p>
 * 该类对应表 MP_USER_BEHAVIOR 实体对象
 * </p>
 **/
@DatabaseTable(tableName = "MP_USER_BEHAVIOR")
public class MpUserBehavior implements IWPTBean {

	/**
	 * Primitive long fields such as this one read as 0 until they are assigned, and getValue
	 * returns them boxed as Long.
	 */
	@DatabaseField(columnName = "APP_HIS_ID")
	public long appHisId;

	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;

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

	@DatabaseField(columnName = "BEHAVIOR_ID")
	public long behaviorId;

	@DatabaseField(columnName = "BEHAVIOR_TYPE")
	public String behaviorType;

	@DatabaseField(columnName = "BEHAVIOR_URL")
	public String behaviorUrl;

	/**
	 * ORMLite treats this column as the primary key, so lookups by id, updates and deletes on this
	 * bean are keyed by clientId, and it may not be null.
	 */
	@DatabaseField(columnName = "CLIENT_ID", id = true, canBeNull = false)
	public String clientId;

	@DatabaseField(columnName = "DEVICE_ID")
	public long deviceId;

	/**
	 * getValue returns this same Date object, so changing the returned value changes the bean.
	 */
	@DatabaseField(columnName = "END_DATE")
	public Date endDate;

	@DatabaseField(columnName = "HEIGHT_RESOLUTION")
	public long heightResolution;

	@DatabaseField(columnName = "NETWORK_MODE")
	public String networkMode;

	@DatabaseField(columnName = "ORG_ID")
	public long orgId;

	@DatabaseField(columnName = "OS_VERSION")
	public String osVersion;

	@DatabaseField(columnName = "PAGE_NAME")
	public String pageName;

	@DatabaseField(columnName = "PHONE_MODEL")
	public String phoneModel;

	@DatabaseField(columnName = "PHONE_VENDOR")
	public String phoneVendor;

	@DatabaseField(columnName = "RECORD_DATE")
	public Date recordDate;

	@DatabaseField(columnName = "RECORD_DATE_SHORT")
	public Date recordDateShort;

	@DatabaseField(columnName = "REQUEST_ID")
	public long requestId;

	@DatabaseField(columnName = "SERVICE_ID")
	public long serviceId;

	@DatabaseField(columnName = "SOURCE_CODE")
	public String sourceCode;

	@DatabaseField(columnName = "SOURCE_ID")
	public String sourceId;

	@DatabaseField(columnName = "SYS_VERSION")
	public String sysVersion;

	@DatabaseField(columnName = "TAG_ID")
	public String tagId;

	@DatabaseField(columnName = "USER_ID")
	public long userId;

	@DatabaseField(columnName = "WIDTH_RESOLUTION")
	public long widthResolution;


	/**
	 * ORMLite builds each row object through this public no-argument constructor before it fills
	 * in the annotated fields.
	 */
	public MpUserBehavior() {
	}

	/**
	 * Walks a chain of case-insensitive comparisons from attribute12 onward and returns the first
	 * matching field, or null when no key matches. A null key throws NullPointerException on the
	 * first comparison.
	 */
	@Override
	public Object getValue(String key) {
		// Because the innermost branch is null, the whole conditional has a reference type, so
		// long fields come back autoboxed; for example getValue("BehaviorId") skips the earlier 29
		// keys, matches "behaviorId" and returns behaviorId as a Long, while
		// getValue("behavior_id") matches nothing and returns null.
		return key.equalsIgnoreCase("attribute12") ? this.attribute12 
				: (key.equalsIgnoreCase("attribute11") ? this.attribute11 
				: (key.equalsIgnoreCase("attribute10") ? this.attribute10 
				: (key.equalsIgnoreCase("attribute9") ? this.attribute9 
				: (key.equalsIgnoreCase("attribute8") ? this.attribute8 
				: (key.equalsIgnoreCase("attribute7") ? this.attribute7 
				: (key.equalsIgnoreCase("attribute6") ? this.attribute6 
				: (key.equalsIgnoreCase("attribute5") ? this.attribute5 
				: (key.equalsIgnoreCase("attribute4") ? this.attribute4 
				: (key.equalsIgnoreCase("attribute3") ? this.attribute3 
				: (key.equalsIgnoreCase("attribute2") ? this.attribute2 
				: (key.equalsIgnoreCase("attribute1") ? this.attribute1 
				: (key.equalsIgnoreCase("tagId") ? this.tagId 
				: (key.equalsIgnoreCase("sourceId") ? this.sourceId 
				: (key.equalsIgnoreCase("sourceCode") ? this.sourceCode 
				: (key.equalsIgnoreCase("networkMode") ? this.networkMode 
				: (key.equalsIgnoreCase("deviceId") ? this.deviceId 
				: (key.equalsIgnoreCase("sysVersion") ? this.sysVersion 
				: (key.equalsIgnoreCase("endDate") ? this.endDate 
				: (key.equalsIgnoreCase("recordDate") ? this.recordDate 
				: (key.equalsIgnoreCase("recordDateShort") ? this.recordDateShort 
				: (key.equalsIgnoreCase("orgId") ? this.orgId 
				: (key.equalsIgnoreCase("userId") ? this.userId 
				: (key.equalsIgnoreCase("pageName") ? this.pageName 
				: (key.equalsIgnoreCase("appHisId") ? this.appHisId 
				: (key.equalsIgnoreCase("behaviorUrl") ? this.behaviorUrl 
				: (key.equalsIgnoreCase("behaviorType") ? this.behaviorType 
				: (key.equalsIgnoreCase("clientId") ? this.clientId 
				: (key.equalsIgnoreCase("requestId") ? this.requestId 
				: (key.equalsIgnoreCase("behaviorId") ? this.behaviorId 
				: (key.equalsIgnoreCase("attribute15") ? this.attribute15 
				: (key.equalsIgnoreCase("attribute14") ? this.attribute14 
				: (key.equalsIgnoreCase("attribute13") ? this.attribute13 
				: (key.equalsIgnoreCase("serviceId") ? this.serviceId
				: (key.equalsIgnoreCase("osVersion") ? this.osVersion 
				: (key.equalsIgnoreCase("heightResolution") ? this.heightResolution 
				: (key.equalsIgnoreCase("widthResolution") ? this.widthResolution 
				: (key.equalsIgnoreCase("phoneModel") ? this.phoneModel 
				: (key.equalsIgnoreCase("phoneVendor") ? this.phoneVendor 
				: null))))))))))))))))))))))))))))))))))))));
	}

	/**
	 * Assigns the value to the field whose name matches key, ignoring case; an unknown key leaves
	 * the bean unchanged. The value must already have the field's type: String, Date or Long. The
	 * checks have no else, so every comparison runs, but the keys are distinct, so at most one
	 * field changes per call.
	 */
	@Override
	public void setValue(String key,Object value) {
		// For String fields a null value is accepted and simply clears the field.
		if (key.equalsIgnoreCase("attribute12")) { this.attribute12 = (String) value; }
		if (key.equalsIgnoreCase("attribute11")) { this.attribute11 = (String) value; }
		if (key.equalsIgnoreCase("attribute10")) { this.attribute10 = (String) value; }
		if (key.equalsIgnoreCase("attribute9")) { this.attribute9 = (String) value; }
		if (key.equalsIgnoreCase("attribute8")) { this.attribute8 = (String) value; }
		if (key.equalsIgnoreCase("attribute7")) { this.attribute7 = (String) value; }
		if (key.equalsIgnoreCase("attribute6")) { this.attribute6 = (String) value; }
		if (key.equalsIgnoreCase("attribute5")) { this.attribute5 = (String) value; }
		if (key.equalsIgnoreCase("attribute4")) { this.attribute4 = (String) value; }
		if (key.equalsIgnoreCase("attribute3")) { this.attribute3 = (String) value; }
		if (key.equalsIgnoreCase("attribute2")) { this.attribute2 = (String) value; }
		if (key.equalsIgnoreCase("attribute1")) { this.attribute1 = (String) value; }
		if (key.equalsIgnoreCase("tagId")) { this.tagId = (String) value; }
		if (key.equalsIgnoreCase("sourceId")) { this.sourceId = (String) value; }
		if (key.equalsIgnoreCase("sourceCode")) { this.sourceCode = (String) value; }
		if (key.equalsIgnoreCase("networkMode")) { this.networkMode = (String) value; }
		// For a long field the value must be a non-null Long. An Integer fails the cast with
		// ClassCastException, and null throws NullPointerException when it is unboxed.
		if (key.equalsIgnoreCase("deviceId")) { this.deviceId = (Long) value; }
		if (key.equalsIgnoreCase("sysVersion")) { this.sysVersion = (String) value; }
		// The Date reference is stored as given, so later changes to the caller's object show
		// through this bean.
		if (key.equalsIgnoreCase("endDate")) { this.endDate = (Date) value; }
		if (key.equalsIgnoreCase("recordDate")) { this.recordDate = (Date) value; }
		if (key.equalsIgnoreCase("recordDateShort")) { this.recordDateShort = (Date) value; }
		if (key.equalsIgnoreCase("orgId")) { this.orgId = (Long) value; }
		if (key.equalsIgnoreCase("userId")) { this.userId = (Long) value; }
		if (key.equalsIgnoreCase("pageName")) { this.pageName = (String) value; }
		if (key.equalsIgnoreCase("appHisId")) { this.appHisId = (Long) value; }
		if (key.equalsIgnoreCase("behaviorUrl")) { this.behaviorUrl = (String) value; }
		if (key.equalsIgnoreCase("behaviorType")) { this.behaviorType = (String) value; }
		// Changing clientId changes the primary key that ORMLite uses to locate this row.
		if (key.equalsIgnoreCase("clientId")) { this.clientId = (String) value; }
		if (key.equalsIgnoreCase("requestId")) { this.requestId = (Long) value; }
		if (key.equalsIgnoreCase("behaviorId")) { this.behaviorId = (Long) value; }
		if (key.equalsIgnoreCase("attribute15")) { this.attribute15 = (String) value; }
		if (key.equalsIgnoreCase("attribute14")) { this.attribute14 = (String) value; }
		if (key.equalsIgnoreCase("attribute13")) { this.attribute13 = (String) value; }
		if (key.equalsIgnoreCase("serviceId")) { this.serviceId = (Long) value; }
		if (key.equalsIgnoreCase("osVersion")) { this.osVersion = (String) value; }
		if (key.equalsIgnoreCase("heightResolution")) { this.heightResolution = (Long) value; }
		if (key.equalsIgnoreCase("widthResolution")) { this.widthResolution = (Long) value; }
		if (key.equalsIgnoreCase("phoneModel")) { this.phoneModel = (String) value; }
		if (key.equalsIgnoreCase("phoneVendor")) { this.phoneVendor = (String) value; }
	}
}
