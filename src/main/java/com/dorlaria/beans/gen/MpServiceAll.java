/*
 * Maps one row of the MP_SERVICE_ALL table to a plain object through ORMLite annotations, and adds
 * access to every mapped field by name. ORMLite reads and writes the public fields directly, using
 * the columnName in each annotation. getValue and setValue let other code reach the same fields
 * through a string. Both lookups compare that string case-insensitively against the camelCase Java
 * field names, so they do not accept the underscored database column names. Primitive fields (the
 * ids, user ids, orgId and seqNo) cannot hold null and read 0 on a fresh instance.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * The table name ties instances to MP_SERVICE_ALL, and serviceId is the only field marked id=true,
 * so it is the key ORMLite uses to find this object's row for update, refresh and delete calls.
 */
@DatabaseTable(tableName="MP_SERVICE_ALL")
public class MpServiceAll implements IWPTBean{
	/** mp_service_all.SERVICE_ID 服务ID*/
	@DatabaseField(columnName="SERVICE_ID" ,canBeNull=false,id=true) public long serviceId;
	/** mp_service_all.SERVICE_NAME 服务名称*/
	@DatabaseField(columnName="SERVICE_NAME") public String serviceName;
	/** mp_service_all.SERVICE_DESC 服务描述*/
	@DatabaseField(columnName="SERVICE_DESC") public String serviceDesc;
	/** mp_service_all.SERVICE_TYPE 服务类别*/
	@DatabaseField(columnName="SERVICE_TYPE") public String serviceType;
	/** mp_service_all.SERVICE_ICON 服务图标*/
	@DatabaseField(columnName="SERVICE_ICON") public String serviceIcon;
	/** mp_service_all.DISTRIBUTE_DATE 发布时间*/
	@DatabaseField(columnName="DISTRIBUTE_DATE") public Date distributeDate;
	/** mp_service_all.CREATION_DATE */
	@DatabaseField(columnName="CREATION_DATE") public Date creationDate;
	/** mp_service_all.CREATED_BY */
	@DatabaseField(columnName="CREATED_BY") public long createdBy;
	/** mp_service_all.LAST_UPDATE_DATE */
	@DatabaseField(columnName="LAST_UPDATE_DATE") public Date lastUpdateDate;
	/** mp_service_all.LAST_UPDATED_BY */
	@DatabaseField(columnName="LAST_UPDATED_BY") public long lastUpdatedBy;
	/** mp_service_all.SERVICE_URL 服务URL*/
	@DatabaseField(columnName="SERVICE_URL") public String serviceUrl;
	/** mp_service_all.SERVICE_STATUS 服务状态*/
	@DatabaseField(columnName="SERVICE_STATUS") public String serviceStatus;
	/** mp_service_all.INVALIDATE_DATE 停用时间*/
	@DatabaseField(columnName="INVALIDATE_DATE") public Date invalidateDate;
	/** mp_service_all.SYSCODE */
	@DatabaseField(columnName="SYSCODE") public String syscode;
	/** mp_service_all.ORG_ID */
	@DatabaseField(columnName="ORG_ID") public long orgId;
	/** mp_service_all.SOURCE_CODE 来源代码*/
	@DatabaseField(columnName="SOURCE_CODE" ) public String sourceCode;
	/** mp_service_all.SOURCE_ID 来源对象ID*/
	@DatabaseField(columnName="SOURCE_ID" ) public String sourceId;
	/** mp_service_all.TAGS 标签*/
	@DatabaseField(columnName="TAGS" ) public String tags;
	/** mp_service_all.ALLOW_COMMENT */
	@DatabaseField(columnName="ALLOW_COMMENT" ) public String allowComment;
	/** mp_service_all.ALLOW_PRASIE */
	@DatabaseField(columnName="ALLOW_PRASIE" ) public String allowPrasie;
	/** mp_service_all.IS_RECOMMEND */
	@DatabaseField(columnName="IS_RECOMMEND" ) public String isRecommend;
	/** mp_service_all.ACCESS_TYPE */
	@DatabaseField(columnName="ACCESS_TYPE" ) public String accessType;
	/** mp_service_all.IS_OUTER */
	@DatabaseField(columnName="IS_OUTER" ) public String isOuter;
	/** mp_service_all.IS_DEFAULT */
	@DatabaseField(columnName="IS_DEFAULT" ) public String isDefault;
	/** mp_service_all.ALLOW_DELETE */
	@DatabaseField(columnName="ALLOW_DELETE" ) public String allowDelete;
	/** mp_service_all.SEQ_NO */
	@DatabaseField(columnName="SEQ_NO" ) public double seqNo;
	/** mp_service_all.SERVICE_PY_NAME 服务拼音名称*/
	@DatabaseField(columnName="SERVICE_PY_NAME" ) public String servicePyName;
	/** mp_service_all.SERVICE_PY_SHORT_NAME 服务拼音首字母*/
	@DatabaseField(columnName="SERVICE_PY_SHORT_NAME" ) public String servicePyShortName;
	/** mp_service_all.ATTRIBUTE1  */
	@DatabaseField(columnName="ATTRIBUTE1" ) public String attribute1;
	/** mp_service_all.ATTRIBUTE2  */
	@DatabaseField(columnName="ATTRIBUTE2" ) public String attribute2;
	/** mp_service_all.ATTRIBUTE3  */
	@DatabaseField(columnName="ATTRIBUTE3" ) public String attribute3;
	/** mp_service_all.ATTRIBUTE4  */
	@DatabaseField(columnName="ATTRIBUTE4" ) public String attribute4;
	/** mp_service_all.ATTRIBUTE5  */
	@DatabaseField(columnName="ATTRIBUTE5" ) public String attribute5;
	/** mp_service_all.ATTRIBUTE6  */
	@DatabaseField(columnName="ATTRIBUTE6" ) public String attribute6;
	/** mp_service_all.ATTRIBUTE7  */
	@DatabaseField(columnName="ATTRIBUTE7" ) public String attribute7;
	/** mp_service_all.ATTRIBUTE8  */
	@DatabaseField(columnName="ATTRIBUTE8" ) public String attribute8;
	/** mp_service_all.ATTRIBUTE9  */
	@DatabaseField(columnName="ATTRIBUTE9" ) public String attribute9;
	/** mp_service_all.ATTRIBUTE10  */
	@DatabaseField(columnName="ATTRIBUTE10" ) public String attribute10;
	/** mp_service_all.ATTRIBUTE11  */
	@DatabaseField(columnName="ATTRIBUTE11" ) public String attribute11;
	/** mp_service_all.ATTRIBUTE12  */
	@DatabaseField(columnName="ATTRIBUTE12" ) public String attribute12;
	/** mp_service_all.ATTRIBUTE13  */
	@DatabaseField(columnName="ATTRIBUTE13" ) public String attribute13;
	/** mp_service_all.ATTRIBUTE14  */
	@DatabaseField(columnName="ATTRIBUTE14" ) public String attribute14;
	/** mp_service_all.ATTRIBUTE15  */
	@DatabaseField(columnName="ATTRIBUTE15" ) public String attribute15;

	/**
	 * Returns the value of the field whose Java name equals columnName, ignoring case, or null
	 * when nothing matches. Long and double fields come back autoboxed as Long or Double, so they
	 * never produce null; null means either an unknown name or a reference field that is itself
	 * null. A null columnName throws NullPointerException at the first comparison.
	 */
	@Override
	public Object getValue(String columnName) {
		// Checks run from attribute15 back up to serviceId, the reverse of declaration order. Each
		// name appears once, so the order only changes how many comparisons run; for example,
		// "serviceId" is the 43rd test.
		if(columnName.equalsIgnoreCase("attribute15")){ return attribute15;}
		if(columnName.equalsIgnoreCase("attribute14")){ return attribute14;}
		if(columnName.equalsIgnoreCase("attribute13")){ return attribute13;}
		if(columnName.equalsIgnoreCase("attribute12")){ return attribute12;}
		if(columnName.equalsIgnoreCase("attribute11")){ return attribute11;}
		if(columnName.equalsIgnoreCase("attribute10")){ return attribute10;}
		if(columnName.equalsIgnoreCase("attribute9")){ return attribute9;}
		if(columnName.equalsIgnoreCase("attribute8")){ return attribute8;}
		if(columnName.equalsIgnoreCase("attribute7")){ return attribute7;}
		if(columnName.equalsIgnoreCase("attribute6")){ return attribute6;}
		if(columnName.equalsIgnoreCase("attribute5")){ return attribute5;}
		if(columnName.equalsIgnoreCase("attribute4")){ return attribute4;}
		if(columnName.equalsIgnoreCase("attribute3")){ return attribute3;}
		if(columnName.equalsIgnoreCase("attribute2")){ return attribute2;}
		if(columnName.equalsIgnoreCase("attribute1")){ return attribute1;}
		if(columnName.equalsIgnoreCase("servicePyShortName")){ return servicePyShortName;}
		if(columnName.equalsIgnoreCase("servicePyName")){ return servicePyName;}
		// seqNo is the only double in this class, so it is returned as a Double, e.g. 3.0 rather
		// than 3; the seqNo fields of the menu and cover beans are long.
		if(columnName.equalsIgnoreCase("seqNo")){ return seqNo;}
		if(columnName.equalsIgnoreCase("allowDelete")){ return allowDelete;}
		if(columnName.equalsIgnoreCase("isDefault")){ return isDefault;}
		if(columnName.equalsIgnoreCase("isOuter")){ return isOuter;}
		if(columnName.equalsIgnoreCase("accessType")){ return accessType;}
		if(columnName.equalsIgnoreCase("isRecommend")){ return isRecommend;}
		if(columnName.equalsIgnoreCase("allowPrasie")){ return allowPrasie;}
		if(columnName.equalsIgnoreCase("allowComment")){ return allowComment;}
		if(columnName.equalsIgnoreCase("tags")){ return tags;}
		if(columnName.equalsIgnoreCase("sourceId")){ return sourceId;}
		if(columnName.equalsIgnoreCase("sourceCode")){ return sourceCode;}
		// orgId, createdBy and lastUpdatedBy come back as Long, with 0L rather than null on an
		// instance where they were never assigned.
		if(columnName.equalsIgnoreCase("orgId")){ return orgId;}
		if(columnName.equalsIgnoreCase("syscode")){ return syscode;}
		if(columnName.equalsIgnoreCase("invalidateDate")){ return invalidateDate;}
		if(columnName.equalsIgnoreCase("serviceStatus")){ return serviceStatus;}
		if(columnName.equalsIgnoreCase("serviceUrl")){ return serviceUrl;}
		if(columnName.equalsIgnoreCase("lastUpdatedBy")){ return lastUpdatedBy;}
		if(columnName.equalsIgnoreCase("createdBy")){ return createdBy;}
		if(columnName.equalsIgnoreCase("lastUpdateDate")){ return lastUpdateDate;}
		if(columnName.equalsIgnoreCase("creationDate")){ return creationDate;}
		if(columnName.equalsIgnoreCase("distributeDate")){ return distributeDate;}
		if(columnName.equalsIgnoreCase("serviceIcon")){ return serviceIcon;}
		if(columnName.equalsIgnoreCase("serviceType")){ return serviceType;}
		if(columnName.equalsIgnoreCase("serviceDesc")){ return serviceDesc;}
		if(columnName.equalsIgnoreCase("serviceName")){ return serviceName;}
		if(columnName.equalsIgnoreCase("serviceId")){ return serviceId;}
		// Reached for any string that is not a field name. "SERVICE_ID" falls through because the
		// underscore makes it differ from "serviceId", while "SERVICEID" or "serviceid" match the
		// serviceId check.
		return null;
	}
	/**
	 * Assigns value to the field whose Java name equals columnName, ignoring case, using the same
	 * names as getValue, so setValue(n, getValue(n)) writes back the same value for every field.
	 * The checks have no else and no final fallback. An unknown name changes nothing and raises no
	 * error, and at most one branch fires because no two names are equal ignoring case.
	 */
	@Override
	public void setValue(String columnName, Object value) {
		// String fields take a plain cast: null stores null, and any non-String value, such as an
		// Integer, throws ClassCastException before anything is assigned.
		if(columnName.equalsIgnoreCase("attribute15")){  this.attribute15 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute14")){  this.attribute14 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute13")){  this.attribute13 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute12")){  this.attribute12 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute11")){  this.attribute11 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute10")){  this.attribute10 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute9")){  this.attribute9 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute8")){  this.attribute8 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute7")){  this.attribute7 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute6")){  this.attribute6 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute5")){  this.attribute5 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute4")){  this.attribute4 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute3")){  this.attribute3 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute2")){  this.attribute2 = (String) value;}
		if(columnName.equalsIgnoreCase("attribute1")){  this.attribute1 = (String) value;}
		if(columnName.equalsIgnoreCase("servicePyShortName")){  this.servicePyShortName = (String) value;}
		if(columnName.equalsIgnoreCase("servicePyName")){  this.servicePyName = (String) value;}
		// Numeric fields accept any Number and convert it, so a Long 7 becomes 7.0 here and an
		// Integer 12 becomes 12L for orgId. A null value throws NullPointerException because
		// doubleValue or longValue is called on it, so these fields cannot be cleared through
		// setValue.
		if(columnName.equalsIgnoreCase("seqNo")){  this.seqNo = ((Number) value).doubleValue();}
		if(columnName.equalsIgnoreCase("allowDelete")){  this.allowDelete = (String) value;}
		if(columnName.equalsIgnoreCase("isDefault")){  this.isDefault = (String) value;}
		if(columnName.equalsIgnoreCase("isOuter")){  this.isOuter = (String) value;}
		if(columnName.equalsIgnoreCase("accessType")){  this.accessType = (String) value;}
		if(columnName.equalsIgnoreCase("isRecommend")){  this.isRecommend = (String) value;}
		if(columnName.equalsIgnoreCase("allowPrasie")){  this.allowPrasie = (String) value;}
		if(columnName.equalsIgnoreCase("allowComment")){  this.allowComment = (String) value;}
		if(columnName.equalsIgnoreCase("tags")){  this.tags = (String) value;}
		if(columnName.equalsIgnoreCase("sourceId")){  this.sourceId = (String) value;}
		if(columnName.equalsIgnoreCase("sourceCode")){  this.sourceCode = (String) value;}
		// longValue truncates fractional input, so a Double 12.9 stores 12 and a BigDecimal 5.5
		// stores 5.
		if(columnName.equalsIgnoreCase("orgId")){  this.orgId = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("syscode")){  this.syscode = (String) value;}
		// Date fields accept any java.util.Date subclass, such as java.sql.Timestamp. A date given
		// as a String or as a Long millisecond count throws ClassCastException.
		if(columnName.equalsIgnoreCase("invalidateDate")){  this.invalidateDate = (Date) value;}
		if(columnName.equalsIgnoreCase("serviceStatus")){  this.serviceStatus = (String) value;}
		if(columnName.equalsIgnoreCase("serviceUrl")){  this.serviceUrl = (String) value;}
		if(columnName.equalsIgnoreCase("lastUpdatedBy")){  this.lastUpdatedBy = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("createdBy")){  this.createdBy = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("lastUpdateDate")){  this.lastUpdateDate = (Date) value;}
		if(columnName.equalsIgnoreCase("creationDate")){  this.creationDate = (Date) value;}
		if(columnName.equalsIgnoreCase("distributeDate")){  this.distributeDate = (Date) value;}
		if(columnName.equalsIgnoreCase("serviceIcon")){  this.serviceIcon = (String) value;}
		if(columnName.equalsIgnoreCase("serviceType")){  this.serviceType = (String) value;}
		if(columnName.equalsIgnoreCase("serviceDesc")){  this.serviceDesc = (String) value;}
		if(columnName.equalsIgnoreCase("serviceName")){  this.serviceName = (String) value;}
		// serviceId is the table key, so setting it changes which row later ORMLite update or
		// delete calls on this object address.
		if(columnName.equalsIgnoreCase("serviceId")){  this.serviceId = ((Number) value).longValue();}
	}
}
