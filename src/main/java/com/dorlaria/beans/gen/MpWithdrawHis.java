/*
 * Maps one row of the MP_WITHDRAW_HIS table, keyed by WITHDRAW_ID and carrying a USER_ID column,
 * to an object ORMLite creates with the no-argument constructor and fills through its public
 * fields. getValue and setValue read and write those same fields by Java field name, compared
 * case-insensitively, returning null or changing nothing for an unknown name. Unlike MpUsers, the
 * numeric branches of setValue cast straight to Long or Double before unboxing, so the boxed type
 * passed in must match the field exactly.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * Columns are named explicitly, so the getValue and setValue keys follow the Java field names, not
 * these column names.
 */
@DatabaseTable(tableName = "MP_WITHDRAW_HIS")
public class MpWithdrawHis implements IWPTBean {

	/**
	 * WITHDRAW_ID is the primary key for ORMLite id lookups, updates and deletes; as a primitive
	 * long it reads 0 until set.
	 */
	@DatabaseField(canBeNull = false, id = true, columnName = "WITHDRAW_ID")
	public long withdrawId;
	@DatabaseField(columnName = "USER_ID")
	public long userId;
	/**
	 * Primitive double, 0.0 on a new instance; setValue accepts only a Double for it.
	 */
	@DatabaseField(columnName = "WITHDRAW_AMOUNT")
	public double withdrawAmount;
	@DatabaseField(columnName = "WITHDRAW_DATE")
	public Date withdrawDate;
	@DatabaseField(columnName = "WITHDRAW_TYPE")
	public String withdrawType;
	@DatabaseField(columnName = "CONFIRM_DATE")
	public Date confirmDate;
	@DatabaseField(columnName = "CONFIRM_AMOUNT")
	public double confirmAmount;
	@DatabaseField(columnName = "WITHDRAW_STATUS")
	public String withdrawStatus;
	@DatabaseField(columnName = "ERROR_DESC")
	public String errorDesc;
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	/**
	 * createdBy and lastUpdatedBy are long here, while MpUsers holds the same-named fields as
	 * double, so getValue returns a Long for this class and a Double there.
	 */
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	/**
	 * Fifteen generic String columns, ATTRIBUTE1 to ATTRIBUTE15, each reached by its own name.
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
	
	
	/**
	 * Needed by ORMLite to instantiate rows; every field starts at null, 0 or 0.0.
	 */
	public MpWithdrawHis(){
	}
	
	/**
	 * Returns on the first case-insensitive match, boxing primitives: withdrawId, userId,
	 * createdBy and lastUpdatedBy as Long, withdrawAmount and confirmAmount as Double. A null name
	 * throws NullPointerException.
	 */
	public Object getValue(String field)
	{
		if (field.equalsIgnoreCase("attribute15") ){
			return this.attribute15;
		}
		if (field.equalsIgnoreCase("attribute14") ){
			return this.attribute14;
		}
		if (field.equalsIgnoreCase("attribute13") ){
			return this.attribute13;
		}
		if (field.equalsIgnoreCase("attribute12") ){
			return this.attribute12;
		}
		if (field.equalsIgnoreCase("attribute11") ){
			return this.attribute11;
		}
		if (field.equalsIgnoreCase("attribute10") ){
			return this.attribute10;
		}
		if (field.equalsIgnoreCase("attribute9") ){
			return this.attribute9;
		}
		if (field.equalsIgnoreCase("attribute8") ){
			return this.attribute8;
		}
		if (field.equalsIgnoreCase("attribute7") ){
			return this.attribute7;
		}
		if (field.equalsIgnoreCase("attribute6") ){
			return this.attribute6;
		}
		if (field.equalsIgnoreCase("attribute5") ){
			return this.attribute5;
		}
		if (field.equalsIgnoreCase("attribute4") ){
			return this.attribute4;
		}
		if (field.equalsIgnoreCase("attribute3") ){
			return this.attribute3;
		}
		if (field.equalsIgnoreCase("attribute2") ){
			return this.attribute2;
		}
		if (field.equalsIgnoreCase("attribute1") ){
			return this.attribute1;
		}
		if (field.equalsIgnoreCase("lastUpdatedBy") ){
			return this.lastUpdatedBy;
		}
		if (field.equalsIgnoreCase("createdBy") ){
			return this.createdBy;
		}
		if (field.equalsIgnoreCase("lastUpdateDate") ){
			return this.lastUpdateDate;
		}
		if (field.equalsIgnoreCase("creationDate") ){
			return this.creationDate;
		}
		if (field.equalsIgnoreCase("errorDesc") ){
			return this.errorDesc;
		}
		if (field.equalsIgnoreCase("withdrawStatus") ){
			return this.withdrawStatus;
		}
		if (field.equalsIgnoreCase("confirmAmount") ){
			// confirmAmount is boxed to a Double and is 0.0, not null, when never set.
			return this.confirmAmount;
		}
		if (field.equalsIgnoreCase("confirmDate") ){
			return this.confirmDate;
		}
		if (field.equalsIgnoreCase("withdrawType") ){
			return this.withdrawType;
		}
		if (field.equalsIgnoreCase("withdrawDate") ){
			return this.withdrawDate;
		}
		if (field.equalsIgnoreCase("withdrawAmount") ){
			return this.withdrawAmount;
		}
		if (field.equalsIgnoreCase("userId") ){
			return this.userId;
		}
		if (field.equalsIgnoreCase("withdrawId") ){
			return this.withdrawId;
		}
		// Reached only when no field name matched; column-style names such as "WITHDRAW_ID" end
		// here.
		return null;
	}

	/**
	 * Assigns to the one field whose name matches case-insensitively and silently ignores unknown
	 * names; every branch is tested because none returns early.
	 */
	public void setValue(String field,Object value)
	{
		if (field.equalsIgnoreCase("attribute15") ){
			this.attribute15 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute14") ){
			this.attribute14 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute13") ){
			this.attribute13 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute12") ){
			this.attribute12 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute11") ){
			this.attribute11 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute10") ){
			this.attribute10 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute9") ){
			this.attribute9 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute8") ){
			this.attribute8 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute7") ){
			this.attribute7 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute6") ){
			this.attribute6 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute5") ){
			this.attribute5 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute4") ){
			this.attribute4 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute3") ){
			this.attribute3 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute2") ){
			this.attribute2 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("attribute1") ){
			this.attribute1 = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("lastUpdatedBy") ){
			// Cast to Long before unboxing, so only a Long is accepted: an Integer 5 throws
			// ClassCastException, and null throws NullPointerException on unboxing.
			this.lastUpdatedBy = (java.lang.Long)value;
		}
		if (field.equalsIgnoreCase("createdBy") ){
			this.createdBy = (java.lang.Long)value;
		}
		if (field.equalsIgnoreCase("lastUpdateDate") ){
			this.lastUpdateDate = (java.util.Date)value;
		}
		if (field.equalsIgnoreCase("creationDate") ){
			this.creationDate = (java.util.Date)value;
		}
		if (field.equalsIgnoreCase("errorDesc") ){
			this.errorDesc = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("withdrawStatus") ){
			this.withdrawStatus = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("confirmAmount") ){
			// Only a Double is accepted; a Float or a BigDecimal throws ClassCastException, and
			// null throws NullPointerException.
			this.confirmAmount = (java.lang.Double)value;
		}
		if (field.equalsIgnoreCase("confirmDate") ){
			this.confirmDate = (java.util.Date)value;
		}
		if (field.equalsIgnoreCase("withdrawType") ){
			this.withdrawType = (java.lang.String)value;
		}
		if (field.equalsIgnoreCase("withdrawDate") ){
			this.withdrawDate = (java.util.Date)value;
		}
		if (field.equalsIgnoreCase("withdrawAmount") ){
			// Same rule as confirmAmount: an Integer 100 fails the cast, so callers must pass
			// 100.0 or a Double.
			this.withdrawAmount = (java.lang.Double)value;
		}
		if (field.equalsIgnoreCase("userId") ){
			this.userId = (java.lang.Long)value;
		}
		if (field.equalsIgnoreCase("withdrawId") ){
			// Changes the primary key ORMLite will use on the next update or delete; it must be a
			// non-null Long.
			this.withdrawId = (java.lang.Long)value;
		}
	}
	
}
