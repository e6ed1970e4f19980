/*
 * Maps one row of MP_SHOP_COVER to an object through ORMLite annotations. getValue and setValue
 * give access to the same fields by their Java field names, matched case-insensitively.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * coverId is the only id=true field, so it is the key ORMLite uses to locate this object's row.
 * Every other column is left nullable in the mapping, though the primitive long fields read 0
 * until set.
 */
@DatabaseTable(tableName="MP_SHOP_COVER")
public class MpShopCover implements IWPTBean{
	/** mp_shop_cover.COVER_ID 封面Id*/
	@DatabaseField(columnName="COVER_ID" ,canBeNull=false,id=true) public long coverId;
	/** mp_shop_cover.COVER_TYPE 封面类型*/
	@DatabaseField(columnName="COVER_TYPE" ) public String coverType;
	/** mp_shop_cover.COVER_IMAGE 封面地址*/
	@DatabaseField(columnName="COVER_IMAGE" ) public String coverImage;
	/** mp_shop_cover.LINK_TYPE 关联类型*/
	@DatabaseField(columnName="LINK_TYPE" ) public String linkType;
	/** mp_shop_cover.LINK_ADDRESS 关联地址*/
	@DatabaseField(columnName="LINK_ADDRESS" ) public String linkAddress;
	/** mp_shop_cover.LINK_APP_ID 关联服务编号*/
	@DatabaseField(columnName="LINK_APP_ID" ) public long linkAppId;
	/** mp_shop_cover.SEQ_NO 排序号*/
	@DatabaseField(columnName="SEQ_NO" ) public long seqNo;
	/** mp_shop_cover.COVER_TITLE 封面标题*/
	@DatabaseField(columnName="COVER_TITLE" ) public String coverTitle;
	/** mp_shop_cover.LAST_UPDATED_BY */
	@DatabaseField(columnName="LAST_UPDATED_BY" ) public long lastUpdatedBy;
	/** mp_shop_cover.CREATED_BY */
	@DatabaseField(columnName="CREATED_BY" ) public long createdBy;
	/** mp_shop_cover.LAST_UPDATE_DATE */
	@DatabaseField(columnName="LAST_UPDATE_DATE" ) public Date lastUpdateDate;
	/** mp_shop_cover.CREATION_DATE */
	@DatabaseField(columnName="CREATION_DATE" ) public Date creationDate;
	/** mp_shop_cover.ORG_ID */
	@DatabaseField(columnName="ORG_ID" ) public long orgId;

	/**
	 * Returns the matching field, boxing long fields such as linkAppId into Long. Unknown names,
	 * including column spellings like "LINK_APP_ID", give null, and a null columnName throws
	 * NullPointerException.
	 */
	@Override
	public Object getValue(String columnName) {
		if(columnName.equalsIgnoreCase("coverType")){ return coverType;}
		if(columnName.equalsIgnoreCase("seqNo")){ return seqNo;}
		if(columnName.equalsIgnoreCase("coverTitle")){ return coverTitle;}
		if(columnName.equalsIgnoreCase("lastUpdatedBy")){ return lastUpdatedBy;}
		if(columnName.equalsIgnoreCase("createdBy")){ return createdBy;}
		if(columnName.equalsIgnoreCase("lastUpdateDate")){ return lastUpdateDate;}
		if(columnName.equalsIgnoreCase("creationDate")){ return creationDate;}
		if(columnName.equalsIgnoreCase("linkAddress")){ return linkAddress;}
		if(columnName.equalsIgnoreCase("linkAppId")){ return linkAppId;}
		if(columnName.equalsIgnoreCase("linkType")){ return linkType;}
		if(columnName.equalsIgnoreCase("coverImage")){ return coverImage;}
		if(columnName.equalsIgnoreCase("orgId")){ return orgId;}
		if(columnName.equalsIgnoreCase("coverId")){ return coverId;}
		return null;
	}
	/**
	 * Uses the same names as getValue, and a name matching no field changes nothing. String and
	 * Date branches cast directly and throw ClassCastException on a value of the wrong type.
	 */
	@Override
	public void setValue(String columnName, Object value) {
		if(columnName.equalsIgnoreCase("coverType")){  this.coverType = (String) value;}
		if(columnName.equalsIgnoreCase("seqNo")){  this.seqNo = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("coverTitle")){  this.coverTitle = (String) value;}
		if(columnName.equalsIgnoreCase("lastUpdatedBy")){  this.lastUpdatedBy = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("createdBy")){  this.createdBy = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("lastUpdateDate")){  this.lastUpdateDate = (Date) value;}
		if(columnName.equalsIgnoreCase("creationDate")){  this.creationDate = (Date) value;}
		if(columnName.equalsIgnoreCase("linkAddress")){  this.linkAddress = (String) value;}
		// linkAppId accepts any Number, e.g. an Integer 42 becomes 42L. A null value throws
		// NullPointerException instead of clearing the field.
		if(columnName.equalsIgnoreCase("linkAppId")){  this.linkAppId = ((Number) value).longValue();}
		if(columnName.equalsIgnoreCase("linkType")){  this.linkType = (String) value;}
		if(columnName.equalsIgnoreCase("coverImage")){  this.coverImage = (String) value;}
		if(columnName.equalsIgnoreCase("orgId")){  this.orgId = ((Number) value).longValue();}
		// Setting coverId changes which row later ORMLite update or delete calls on this object
		// will address.
		if(columnName.equalsIgnoreCase("coverId")){  this.coverId = ((Number) value).longValue();}
	}
}
