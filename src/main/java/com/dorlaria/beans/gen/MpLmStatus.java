/*
 * ORMLite entity for the MP_LM_STATUS table, one row per stored red-packet result, with key-based
 * field access that compares keys ignoring case.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * 本地记录的抢红包结果，再次打开同一红包时直接显示
 */
@DatabaseTable(tableName = "MP_LM_STATUS")
public class MpLmStatus implements IWPTBean {

	public MpLmStatus() {
		super();
	}

	/**
	 * Generated by the database on insert, which is why setValue does not accept it.
	 */
	@DatabaseField(columnName = "ROW_ID", generatedId = true)
	public long rowId;

	@DatabaseField(columnName = "LM_ID")
	public long lmId;

	@DatabaseField(columnName = "UID")
	public long uid;

	@DatabaseField(columnName = "MODULE_TYPE")
	public String moduleType;

	// 抢红包结果 takeResult
	@DatabaseField(columnName = "LM_STATUS")
	public int lmStatus;

	/**
	 * Keys are Java field names; numeric fields come back boxed and an unknown key gives null.
	 */
	@Override
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("rowId")) {
			return this.rowId;
		}
		if (key.equalsIgnoreCase("lmId")) {
			return this.lmId;
		}
		if (key.equalsIgnoreCase("uid")) {
			return this.uid;
		}
		if (key.equalsIgnoreCase("moduleType")) {
			return this.moduleType;
		}
		if (key.equalsIgnoreCase("lmStatus")) {
			return this.lmStatus;
		}
		return null;
	}

	/**
	 * Values are cast directly, so lmId and uid need a Long and lmStatus an Integer; any other
	 * type throws ClassCastException, a null for those fields throws on unboxing, and unknown keys
	 * are ignored.
	 */
	@Override
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("lmId")) {
			this.lmId = (Long) value;
		}
		if (key.equalsIgnoreCase("uid")) {
			this.uid = (Long) value;
		}
		if (key.equalsIgnoreCase("moduleType")) {
			this.moduleType = (String) value;
		}
		if (key.equalsIgnoreCase("lmStatus")) {
			this.lmStatus = (Integer) value;
		}
	}
}
