/*
 * Maps one row of MP_TRANSACTIONS through ORMLite annotations: long from and to accounts, a double
 * amount, status and type strings, and fifteen free-form String attribute columns. getValue and
 * setValue reach the same fields by Java field name, ignoring case. Both methods test each name in
 * turn with independent ifs. Because every field name is distinct, at most one branch fires and
 * the order of the checks has no effect on the result.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_TRANSACTIONS")
public class MpTransactions implements IWPTBean {

	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long	lastUpdatedBy;

	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date	lastUpdateDate;

	@DatabaseField(columnName = "CREATION_DATE")
	public Date	creationDate;

	@DatabaseField(columnName = "CREATED_BY")
	public long	createdBy;

	@DatabaseField(columnName = "SOURCE_ID")
	public String	sourceId;

	@DatabaseField(columnName = "SOURCE_TRANS")
	public String	sourceTrans;

	/**
	 * Account reference stored as a long, unlike sourceId, which is a String; setValue needs a
	 * boxed Long here, not an Integer.
	 */
	@DatabaseField(columnName = "TO_ACCOUNT")
	public long	toAccount;

	@DatabaseField(columnName = "FROM_ACCOUNT")
	public long	fromAccount;

	/**
	 * Stored as a double, so setValue needs a boxed Double: 100.0 works, while 100L or 100 throws
	 * ClassCastException.
	 */
	@DatabaseField(columnName = "TRANSACTION_AMOUNT")
	public double	transactionAmount;

	@DatabaseField(columnName = "TRANSACTION_DESC")
	public String	transactionDesc;

	@DatabaseField(columnName = "TRANSACTION_DATE")
	public Date	transactionDate;

	@DatabaseField(columnName = "TRANSACTIONS_STATUS")
	public String	transactionsStatus;

	@DatabaseField(columnName = "TRANSACTION_TYPE_CODE")
	public String	transactionTypeCode;

	@DatabaseField(columnName = "ALLOW_WITHDRAW")
	public String	allowWithdraw;

	/**
	 * attribute1 through attribute15 are String columns with no meaning assigned in this class.
	 * Each is reached in getValue and setValue by its own field name, so "ATTRIBUTE7" matches
	 * attribute7.
	 */
	@DatabaseField(columnName = "ATTRIBUTE1")
	public String	attribute1;

	@DatabaseField(columnName = "ATTRIBUTE2")
	public String	attribute2;

	@DatabaseField(columnName = "ATTRIBUTE3")
	public String	attribute3;

	@DatabaseField(columnName = "ATTRIBUTE4")
	public String	attribute4;

	@DatabaseField(columnName = "ATTRIBUTE5")
	public String	attribute5;

	@DatabaseField(columnName = "ATTRIBUTE6")
	public String	attribute6;

	@DatabaseField(columnName = "ATTRIBUTE7")
	public String	attribute7;

	@DatabaseField(columnName = "ATTRIBUTE8")
	public String	attribute8;

	@DatabaseField(columnName = "ATTRIBUTE9")
	public String	attribute9;

	@DatabaseField(columnName = "ATTRIBUTE10")
	public String	attribute10;

	@DatabaseField(columnName = "ATTRIBUTE11")
	public String	attribute11;

	@DatabaseField(columnName = "ATTRIBUTE12")
	public String	attribute12;

	@DatabaseField(columnName = "ATTRIBUTE13")
	public String	attribute13;

	@DatabaseField(columnName = "ATTRIBUTE14")
	public String	attribute14;

	@DatabaseField(columnName = "ATTRIBUTE15")
	public String	attribute15;

	/**
	 * ORMLite id column, declared non-null. The column is named TRANSACTIONS_ID, but getValue and
	 * setValue match only the field name transactionsId.
	 */
	@DatabaseField(columnName = "TRANSACTIONS_ID", id = true, canBeNull = false)
	public long	transactionsId;

	/**
	 * Returns the named field, boxing long and double fields to Long and Double. An unmatched name
	 * falls through every check and returns null, which callers cannot tell apart from an unset
	 * String or Date field. A null name throws NullPointerException on the first check.
	 */
	@Override
	public Object getValue(String name) {
		if(name.equalsIgnoreCase("attribute15"))
			return attribute15;
		if(name.equalsIgnoreCase("attribute14"))
			return attribute14;
		if(name.equalsIgnoreCase("attribute13"))
			return attribute13;
		if(name.equalsIgnoreCase("attribute12"))
			return attribute12;
		if(name.equalsIgnoreCase("attribute11"))
			return attribute11;
		if(name.equalsIgnoreCase("attribute10"))
			return attribute10;
		if(name.equalsIgnoreCase("attribute9"))
			return attribute9;
		if(name.equalsIgnoreCase("attribute8"))
			return attribute8;
		if(name.equalsIgnoreCase("attribute7"))
			return attribute7;
		if(name.equalsIgnoreCase("attribute6"))
			return attribute6;
		if(name.equalsIgnoreCase("attribute5"))
			return attribute5;
		if(name.equalsIgnoreCase("attribute4"))
			return attribute4;
		if(name.equalsIgnoreCase("attribute3"))
			return attribute3;
		if(name.equalsIgnoreCase("attribute2"))
			return attribute2;
		if(name.equalsIgnoreCase("attribute1"))
			return attribute1;
		if(name.equalsIgnoreCase("allowWithdraw"))
			return allowWithdraw;
		if(name.equalsIgnoreCase("transactionDesc"))
			return transactionDesc;
		if(name.equalsIgnoreCase("lastUpdatedBy"))
			return lastUpdatedBy;
		if(name.equalsIgnoreCase("createdBy"))
			return createdBy;
		if(name.equalsIgnoreCase("lastUpdateDate"))
			return lastUpdateDate;
		if(name.equalsIgnoreCase("creationDate"))
			return creationDate;
		if(name.equalsIgnoreCase("sourceId"))
			return sourceId;
		if(name.equalsIgnoreCase("sourceTrans"))
			return sourceTrans;
		if(name.equalsIgnoreCase("toAccount"))
			return toAccount;
		if(name.equalsIgnoreCase("fromAccount"))
			return fromAccount;
		if(name.equalsIgnoreCase("transactionAmount"))
			return transactionAmount;
		if(name.equalsIgnoreCase("transactionDate"))
			return transactionDate;
		if(name.equalsIgnoreCase("transactionsStatus"))
			return transactionsStatus;
		if(name.equalsIgnoreCase("transactionTypeCode"))
			return transactionTypeCode;
		if(name.equalsIgnoreCase("transactionsId"))
			return transactionsId;
		return null;
	}

	/**
	 * Writes value into the named field and does nothing for unknown names. None of the primitive
	 * fields has a null check: toAccount, fromAccount, lastUpdatedBy, createdBy and transactionsId
	 * require a non-null Long, and transactionAmount requires a non-null Double. So
	 * setValue("transactionAmount", 25.5) works, while 25 or null throws. String and Date fields
	 * accept null and clear the stored value.
	 */
	@Override
	public void setValue(String name, Object value) {
		if(name.equalsIgnoreCase("attribute15"))
			this.attribute15 = (String)value;
		if(name.equalsIgnoreCase("attribute14"))
			this.attribute14 = (String)value;
		if(name.equalsIgnoreCase("attribute13"))
			this.attribute13 = (String)value;
		if(name.equalsIgnoreCase("attribute12"))
			this.attribute12 = (String)value;
		if(name.equalsIgnoreCase("attribute11"))
			this.attribute11 = (String)value;
		if(name.equalsIgnoreCase("attribute10"))
			this.attribute10 = (String)value;
		if(name.equalsIgnoreCase("attribute9"))
			this.attribute9 = (String)value;
		if(name.equalsIgnoreCase("attribute8"))
			this.attribute8 = (String)value;
		if(name.equalsIgnoreCase("attribute7"))
			this.attribute7 = (String)value;
		if(name.equalsIgnoreCase("attribute6"))
			this.attribute6 = (String)value;
		if(name.equalsIgnoreCase("attribute5"))
			this.attribute5 = (String)value;
		if(name.equalsIgnoreCase("attribute4"))
			this.attribute4 = (String)value;
		if(name.equalsIgnoreCase("attribute3"))
			this.attribute3 = (String)value;
		if(name.equalsIgnoreCase("attribute2"))
			this.attribute2 = (String)value;
		if(name.equalsIgnoreCase("attribute1"))
			this.attribute1 = (String)value;
		if(name.equalsIgnoreCase("allowWithdraw"))
			this.allowWithdraw = (String)value;
		if(name.equalsIgnoreCase("transactionDesc"))
			this.transactionDesc = (String)value;
		if(name.equalsIgnoreCase("lastUpdatedBy"))
			this.lastUpdatedBy = (long)value;
		if(name.equalsIgnoreCase("createdBy"))
			this.createdBy = (long)value;
		if(name.equalsIgnoreCase("lastUpdateDate"))
			this.lastUpdateDate = (Date)value;
		if(name.equalsIgnoreCase("creationDate"))
			this.creationDate = (Date)value;
		if(name.equalsIgnoreCase("sourceId"))
			this.sourceId = (String)value;
		if(name.equalsIgnoreCase("sourceTrans"))
			this.sourceTrans = (String)value;
		if(name.equalsIgnoreCase("toAccount"))
			this.toAccount = (long)value;
		if(name.equalsIgnoreCase("fromAccount"))
			this.fromAccount = (long)value;
		// The cast unboxes through Double, so an Integer or Long value fails here even though it
		// could be converted numerically.
		if(name.equalsIgnoreCase("transactionAmount"))
			this.transactionAmount = (double)value;
		if(name.equalsIgnoreCase("transactionDate"))
			this.transactionDate = (Date)value;
		if(name.equalsIgnoreCase("transactionsStatus"))
			this.transactionsStatus = (String)value;
		if(name.equalsIgnoreCase("transactionTypeCode"))
			this.transactionTypeCode = (String)value;
		if(name.equalsIgnoreCase("transactionsId"))
			this.transactionsId = (long)value;
	}

}
