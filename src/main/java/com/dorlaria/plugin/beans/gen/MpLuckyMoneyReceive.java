/*
 * Maps one row of the MP_LUCKY_MONEY_RECEIVE table through ORMLite and also exposes the fields by
 * string key. getValue and setValue compare the key case-insensitively against each field name in
 * turn. getValue boxes primitives and returns null for an unknown key, while setValue ignores
 * unknown keys.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_LUCKY_MONEY_RECEIVE")
public class MpLuckyMoneyReceive implements IWPTBean {
	public long fromUserId;
	public String fromUserName;
	public String moneyType;
	public String moneyStatus;
	public String receiverName;
	public String receiverAvatar;
	// •是否领到了最佳手气
	@DatabaseField(columnName = "IS_GOOD_LUCKY")
	public String isGoodLucky;
	// •留言
	@DatabaseField(columnName = "HIS_DESC")
	public String hisDesc;
	// •领取的红包金额
	@DatabaseField(columnName = "RECEIVE_AMOUNT")
	public double receiveAmount;
	// •领取日期
	@DatabaseField(columnName = "RECEIVE_DATE")
	public Date receiveDate;
	// 领取用户
	@DatabaseField(columnName = "USER_ID")
	public long userId;
	// 关联红包
	@DatabaseField(columnName = "LUCKY_MONEY_ID", canBeNull = false)
	public long luckyMoneyId;
	/**
	 * Primary key of the table, which ORMLite uses for id-based lookups, updates and deletes.
	 */
	@DatabaseField(columnName = "HIS_ID", id = true, canBeNull = false)
	public long hisId;


	/**
	 * A null key throws NullPointerException on the first comparison. For example,
	 * getValue("HISID") returns hisId boxed as a Long, and receiveAmount comes back as a Double.
	 */
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("fromUserId"))
			return fromUserId;
		if (key.equalsIgnoreCase("fromUserName"))
			return fromUserName;
		if (key.equalsIgnoreCase("moneyType"))
			return moneyType;
		if (key.equalsIgnoreCase("moneyStatus"))
			return moneyStatus;
		if (key.equalsIgnoreCase("receiverName"))
			return receiverName;
		if (key.equalsIgnoreCase("receiverAvatar"))
			return receiverAvatar;
		if (key.equalsIgnoreCase("isGoodLucky"))
			return isGoodLucky;
		if (key.equalsIgnoreCase("hisDesc"))
			return hisDesc;
		if (key.equalsIgnoreCase("receiveAmount"))
			return receiveAmount;
		if (key.equalsIgnoreCase("receiveDate"))
			return receiveDate;
		if (key.equalsIgnoreCase("userId"))
			return userId;
		if (key.equalsIgnoreCase("luckyMoneyId"))
			return luckyMoneyId;
		if (key.equalsIgnoreCase("hisId"))
			return hisId;

		return null;
	}

	public void setValue(String key, Object value) {
		// Every check runs, since there is no early return. Primitive fields unbox their value, so
		// null throws NullPointerException and a boxed Integer such as 5 throws
		// ClassCastException; pass a Long or a Double.
		if (key.equalsIgnoreCase("fromUserId"))
			fromUserId = (long) value;
		if (key.equalsIgnoreCase("fromUserName"))
			fromUserName = (String) value;
		if (key.equalsIgnoreCase("moneyType"))
			moneyType = (String) value;
		if (key.equalsIgnoreCase("moneyStatus"))
			moneyStatus = (String) value;
		if (key.equalsIgnoreCase("receiverName"))
			receiverName = (String) value;
		if (key.equalsIgnoreCase("receiverAvatar"))
			receiverAvatar = (String) value;
		if (key.equalsIgnoreCase("isGoodLucky"))
			isGoodLucky = (String) value;
		if (key.equalsIgnoreCase("hisDesc"))
			hisDesc = (String) value;
		if (key.equalsIgnoreCase("receiveAmount"))
			receiveAmount = (double) value;
		if (key.equalsIgnoreCase("receiveDate"))
			receiveDate = (Date) value;
		if (key.equalsIgnoreCase("userId"))
			userId = (long) value;
		if (key.equalsIgnoreCase("luckyMoneyId"))
			luckyMoneyId = (long) value;
		if (key.equalsIgnoreCase("hisId"))
			hisId = (long) value;

	}
}
