/*
 * Maps MP_LUCKY_MONEY rows with ORMLite and exposes every column as a field that can be read and
 * written by name through getValue and setValue. LUCKY_MONEY_ID is the only field marked id=true,
 * so ORMLite uses it as the key for id-based lookups, updates and deletes. The audit keys here are
 * creationDate, createdBy and lastUpdatedBy, unlike the createDate, createBy and lastUpdateBy keys
 * of the live-room beans. A generic caller passing those other names therefore gets null back, and
 * its writes are dropped.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_LUCKY_MONEY")
public class MpLuckyMoney implements IWPTBean {
	/**
	 * Declared id=true without generatedId, so ORMLite stores whatever this field holds when the
	 * row is created rather than generating a value.
	 */
	@DatabaseField(canBeNull = false, columnName = "LUCKY_MONEY_ID", id = true)
	public long luckyMoneyId; //红包ID
	/**
	 * Amounts are held as double, so totals and single amounts are binary floating-point values,
	 * e.g. 0.1 + 0.2 sums to 0.30000000000000004.
	 */
	@DatabaseField(columnName = "TOTAL_AMOUNT")
	public double totalAmount; //金额
	@DatabaseField(columnName = "TOTAL_COUNT")
	public long totalCount; //数量
	@DatabaseField(columnName = "MONEY_TYPE")
	public String moneyType; //红包类型
	@DatabaseField(columnName = "MONEY_DESC")
	public String moneyDesc; //备注
	@DatabaseField(columnName = "SEND_TYPE")
	public String sendType; //发送类型
	@DatabaseField(columnName = "MONEY_STATUS")
	public String moneyStatus; //红包状态
	@DatabaseField(columnName = "RECEIVE_TYPE")
	public String receiveType; //领取方式
	@DatabaseField(columnName = "RECEIVE_USER_ID")
	public long receiveUserId; //领取人
	@DatabaseField(columnName = "OWNER_ID")
	public long ownerId; //红包持有者ID
	@DatabaseField(columnName = "SINGLE_AMOUNT")
	public double singleAmount; //单个金额
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate; //创建时间
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy; //创建者
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate; //最后更新时间
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy; //最后更新者
	@DatabaseField(columnName = "COMPLETE_DATE")
	public Date completeDate; //领完时间
	@DatabaseField(columnName = "DISTRIBUTE_DATE")
	public Date distributeDate; //发放时间
	@DatabaseField(columnName = "TIMEOUT_FLAG")
	public String timeoutFlag; //超时标志

	@Override
	public Object getValue(String key) {
		if(key.equalsIgnoreCase("distributeDate"))return distributeDate;
		if(key.equalsIgnoreCase("ownerId"))return ownerId;
		if(key.equalsIgnoreCase("luckyMoneyId"))return luckyMoneyId;
		if(key.equalsIgnoreCase("moneyStatus"))return moneyStatus;
		if(key.equalsIgnoreCase("receiveUserId"))return receiveUserId;
		if(key.equalsIgnoreCase("receiveType"))return receiveType;
		if(key.equalsIgnoreCase("completeDate"))return completeDate;
		if(key.equalsIgnoreCase("timeoutFlag"))return timeoutFlag;
		if(key.equalsIgnoreCase("moneyDesc"))return moneyDesc;
		if(key.equalsIgnoreCase("lastUpdatedBy"))return lastUpdatedBy;
		if(key.equalsIgnoreCase("lastUpdateDate"))return lastUpdateDate;
		if(key.equalsIgnoreCase("createdBy"))return createdBy;
		if(key.equalsIgnoreCase("creationDate"))return creationDate;
		if(key.equalsIgnoreCase("sendType"))return sendType;
		if(key.equalsIgnoreCase("singleAmount"))return singleAmount;
		if(key.equalsIgnoreCase("totalAmount"))return totalAmount;
		if(key.equalsIgnoreCase("totalCount"))return totalCount;
		if(key.equalsIgnoreCase("moneyType"))return moneyType;

		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if(key.equalsIgnoreCase("distributeDate"))distributeDate = (java.util.Date)value;
		if(key.equalsIgnoreCase("ownerId"))ownerId = (long)value;
		if(key.equalsIgnoreCase("luckyMoneyId"))luckyMoneyId = (long)value;
		if(key.equalsIgnoreCase("moneyStatus"))moneyStatus = (java.lang.String)value;
		if(key.equalsIgnoreCase("receiveUserId"))receiveUserId = (long)value;
		if(key.equalsIgnoreCase("receiveType"))receiveType = (java.lang.String)value;
		if(key.equalsIgnoreCase("completeDate"))completeDate = (java.util.Date)value;
		if(key.equalsIgnoreCase("timeoutFlag"))timeoutFlag = (java.lang.String)value;
		if(key.equalsIgnoreCase("moneyDesc"))moneyDesc = (java.lang.String)value;
		if(key.equalsIgnoreCase("lastUpdatedBy"))lastUpdatedBy = (long)value;
		if(key.equalsIgnoreCase("lastUpdateDate"))lastUpdateDate = (java.util.Date)value;
		if(key.equalsIgnoreCase("createdBy"))createdBy = (long)value;
		if(key.equalsIgnoreCase("creationDate"))creationDate = (java.util.Date)value;
		if(key.equalsIgnoreCase("sendType"))sendType = (java.lang.String)value;
		if(key.equalsIgnoreCase("singleAmount"))singleAmount = (double)value;
		if(key.equalsIgnoreCase("totalAmount"))totalAmount = (double)value;
		if(key.equalsIgnoreCase("totalCount"))totalCount = (long)value;
		if(key.equalsIgnoreCase("moneyType"))moneyType = (java.lang.String)value;

	}

}
