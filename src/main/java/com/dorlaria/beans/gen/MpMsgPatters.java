/*
 * Maps a row of MP_MSG_PATTERS to an ORMLite entity holding a token string, its source id and
 * code, a sequence number and audit columns. getValue and setValue reach the same nine fields by
 * property name, matched without regard to case, so generic code can copy or inspect a row without
 * knowing the class.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_MSG_PATTERS")
public class MpMsgPatters implements 
	IWPTBean {

		
	public MpMsgPatters() {
		super();
	}

	/**
	 * Primary key, assigned by the caller rather than generated; two objects with the same
	 * patterId refer to one row.
	 */
	@DatabaseField(columnName = "PATTER_ID", canBeNull = false, id = true)
	public long patterId;
	
	@DatabaseField(columnName = "SOURCE_ID")
	public long sourceId;
	
	@DatabaseField(columnName = "SEQ_NO")
	public long seqNo;
	
	@DatabaseField(columnName = "PATTER_TOKEN")
	public String patterToken;
	
	/**
	 * Nothing in this class fills the audit columns, so callers must set them. A long left unset
	 * is stored as 0 and a Date left unset as null.
	 */
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;
	
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	
	@DatabaseField(columnName = "LAST_UPDATED_DATE")
	public Date lastUpdatedDate;
	
	@DatabaseField(columnName = "SOURCE_CODE")
	public String sourceCode;
	

	@Override
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("lastUpdatedBy")) {
			return this.lastUpdatedBy;
		}
		if (key.equalsIgnoreCase("lastUpdatedDate")) {
			return this.lastUpdatedDate;
		}
		if (key.equalsIgnoreCase("createdBy")) {
			return this.createdBy;
		}
		if (key.equalsIgnoreCase("creationDate")) {
			return this.creationDate;
		}
		if (key.equalsIgnoreCase("seqNo")) {
			return this.seqNo;
		}
		if (key.equalsIgnoreCase("patterToken")) {
			return this.patterToken;
		}
		if (key.equalsIgnoreCase("sourceId")) {
			return this.sourceId;
		}
		if (key.equalsIgnoreCase("sourceCode")) {
			return this.sourceCode;
		}
		if (key.equalsIgnoreCase("patterId")) {
			return this.patterId;
		}
		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if (key.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("lastUpdatedDate")) {
			this.lastUpdatedDate = (Date) value;
		}
		if (key.equalsIgnoreCase("createdBy")) {
			this.createdBy = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;
		}
		if (key.equalsIgnoreCase("seqNo")) {
			this.seqNo = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("patterToken")) {
			this.patterToken = (String) value;
		}
		if (key.equalsIgnoreCase("sourceId")) {
			this.sourceId = ((Number) value).longValue();
		}
		if (key.equalsIgnoreCase("sourceCode")) {
			this.sourceCode = (String) value;
		}
		if (key.equalsIgnoreCase("patterId")) {
			this.patterId = ((Number) value).longValue();
		}
	}
}
