/*
 * Maps one row of MP_SERVICE_MENUS to an object through ORMLite annotations and exposes its fields
 * by Java field name through getValue and setValue. Matching is case-insensitive, and unknown
 * names are handled the same way as in the service and cover beans.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * menuId is the id=true key. serviceId is declared canBeNull=false, and as a primitive long it
 * holds 0 until assigned rather than null.
 */
@DatabaseTable(tableName="MP_SERVICE_MENUS")
public class MpServiceMenus implements IWPTBean{
	/** mp_service_menus.MENU_ID 服务菜单ID*/
	@DatabaseField(columnName="MENU_ID" ,canBeNull=false,id=true) public long menuId;
	/** mp_service_menus.SERVICE_ID 所属服务ID*/
	@DatabaseField(columnName="SERVICE_ID" ,canBeNull=false) public long serviceId;
	/** mp_service_menus.MENU_NAME 菜单名称*/
	@DatabaseField(columnName="MENU_NAME" ) public String menuName;
	/** mp_service_menus.PARENT_ID 
	上级菜单*/
	@DatabaseField(columnName="PARENT_ID" ) public long parentId;
	/** mp_service_menus.SEQ_NO 排序号*/
	@DatabaseField(columnName="SEQ_NO" ) public long seqNo;
	/** mp_service_menus.ACTION_TYPE 动作类型*/
	@DatabaseField(columnName="ACTION_TYPE" ) public String actionType;
	/** mp_service_menus.ACTION_URL 动作地址*/
	@DatabaseField(columnName="ACTION_URL" ) public String actionUrl;
	/** mp_service_menus.RESPONSE_TYPE 响应类型*/
	@DatabaseField(columnName="RESPONSE_TYPE" ) public String responseType;
	/** mp_service_menus.RESPONSE_CONTENT 响应内容*/
	@DatabaseField(columnName="RESPONSE_CONTENT" ) public String responseContent;
	/** mp_service_menus.LAST_UPDATED_BY */
	@DatabaseField(columnName="LAST_UPDATED_BY" ) public long lastUpdatedBy;
	/** mp_service_menus.LAST_UPDATE_DATE */
	@DatabaseField(columnName="LAST_UPDATE_DATE" ) public Date lastUpdateDate;
	/** mp_service_menus.CREATION_DATE */
	@DatabaseField(columnName="CREATION_DATE" ) public Date creationDate;
	/** mp_service_menus.CREATED_BY */
	@DatabaseField(columnName="CREATED_BY" ) public long createdBy;

	/**
	 * The checks follow no declaration order, so a new field needs its own branch both here and in
	 * setValue. A name that matches nothing, such as "MENU_ID", returns null.
	 */
	@Override
	public Object getValue(String columnName) {
		if(columnName.equalsIgnoreCase("creationDate")){ return creationDate;}
		if(columnName.equalsIgnoreCase("responseContent")){ return responseContent;}
		if(columnName.equalsIgnoreCase("responseType")){ return responseType;}
		if(columnName.equalsIgnoreCase("actionUrl")){ return actionUrl;}
		if(columnName.equalsIgnoreCase("actionType")){ return actionType;}
		// parentId is a primitive, so a menu whose parent was never set reads back as 0L, never
		// null.
		if(columnName.equalsIgnoreCase("parentId")){ return parentId;}
		if(columnName.equalsIgnoreCase("menuName")){ return menuName;}
		if(columnName.equalsIgnoreCase("seqNo")){ return seqNo;}
		if(columnName.equalsIgnoreCase("menuId")){ return menuId;}
		if(columnName.equalsIgnoreCase("serviceId")){ return serviceId;}
		if(columnName.equalsIgnoreCase("lastUpdatedBy")){ return lastUpdatedBy;}
		if(columnName.equalsIgnoreCase("createdBy")){ return createdBy;}
		if(columnName.equalsIgnoreCase("lastUpdateDate")){ return lastUpdateDate;}
		return null;
	}
	@Override
	public void setValue(String columnName, Object value) {
		// As in getValue, unmatched names are ignored silently. A Date branch throws
		// ClassCastException for a non-Date value, and a String branch does the same for a
		// non-String value.
		if(columnName.equalsIgnoreCase("creationDate")){  this.creationDate = (Date) value;}
		if(columnName.equalsIgnoreCase("responseContent")){  this.responseContent = (String) value;}
		if(columnName.equalsIgnoreCase("responseType")){  this.responseType = (String) value;}
		if(columnName.equalsIgnoreCase("actionUrl")){  this.actionUrl = (String) value;}
		if(columnName.equalsIgnoreCase("actionType")){  this.actionType = (String) value;}
		if(columnName.equalsIgnoreCase("parentId")){  this.parentId = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("menuName")){  this.menuName = (String) value;}
		// seqNo here is long, so a Double 2.5 is truncated to 2. A null value throws
		// NullPointerException for every numeric field.
		if(columnName.equalsIgnoreCase("seqNo")){  this.seqNo = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("menuId")){  this.menuId = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("serviceId")){  this.serviceId = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("lastUpdatedBy")){  this.lastUpdatedBy = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("createdBy")){  this.createdBy = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("lastUpdateDate")){  this.lastUpdateDate = (Date) value;}
	}
}
