/*
 * Holds one row of the MP_WIFI table for ORMLite, with each public field mapped by its annotation
 * to a column: wifiId and seqNo are numbers and the rest are strings. getValue and setValue give
 * name-based access to the same fields. Both match a field's Java name without regard to case, so
 * callers can read or write any column through a string key.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName= "MP_WIFI")
public class MpWifi  implements IWPTBean{

	/**
	 * canBeNull = false makes ORMLite declare the column NOT NULL when it builds the table; as a
	 * primitive long the field still reads 0 when never set.
	 */
	@DatabaseField(canBeNull = false, columnName = "WIFI_ID")
	public long wifiId;
	@DatabaseField(columnName = "WIFI_NAME")
	public String wifiName;
	@DatabaseField(columnName = "PASSWORD")
	public String password;
	@DatabaseField(columnName = "WifiCipherType")
	public String wifiCipherType;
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
	@DatabaseField(columnName = "SEQ_NO")
	public long seqNo;

	@Override
	public Object getValue(String fieldName) {
		if(fieldName.equalsIgnoreCase("seqNo")){
			return seqNo;
		}
		else if(fieldName.equalsIgnoreCase("attribute8")){
			return attribute8;
		}
		else if(fieldName.equalsIgnoreCase("attribute7")){
			return attribute7;
		}
		else if(fieldName.equalsIgnoreCase("attribute6")){
			return attribute6;
		}
		else if(fieldName.equalsIgnoreCase("attribute5")){
			return attribute5;
		}
		else if(fieldName.equalsIgnoreCase("attribute4")){
			return attribute4;
		}
		else if(fieldName.equalsIgnoreCase("attribute3")){
			return attribute3;
		}
		else if(fieldName.equalsIgnoreCase("attribute2")){
			return attribute2;
		}
		else if(fieldName.equalsIgnoreCase("attribute1")){
			return attribute1;
		}
		else if(fieldName.equalsIgnoreCase("wifiCipherType")){
			return wifiCipherType;
		}
		else if(fieldName.equalsIgnoreCase("password")){
			return password;
		}
		else if(fieldName.equalsIgnoreCase("wifiName")){
			return wifiName;
		}
		else if(fieldName.equalsIgnoreCase("wifiId")){
			return wifiId;
		}
		else{
			return null;
		}
	}

	@Override
	public void setValue(String fieldName, Object value) {
		if(fieldName.equalsIgnoreCase("seqNo")){
			// value must be a Long here and for wifiId: an Integer throws ClassCastException, and
			// null throws NullPointerException when unboxed into the primitive.
			seqNo = (Long)value;
		}
		if(fieldName.equalsIgnoreCase("attribute8")){
			// For the string fields a non-String value throws ClassCastException, while null
			// simply clears the field.
			attribute8 = (String)value;
		}
		if(fieldName.equalsIgnoreCase("attribute7")){
			attribute7 = (String)value;
		}
		if(fieldName.equalsIgnoreCase("attribute6")){
			attribute6 = (String)value;
		}
		if(fieldName.equalsIgnoreCase("attribute5")){
			attribute5 = (String)value;
		}
		if(fieldName.equalsIgnoreCase("attribute4")){
			attribute4 = (String)value;
		}
		if(fieldName.equalsIgnoreCase("attribute3")){
			attribute3 = (String)value;
		}
		if(fieldName.equalsIgnoreCase("attribute2")){
			attribute2 = (String)value;
		}
		if(fieldName.equalsIgnoreCase("attribute1")){
			attribute1 = (String)value;
		}
		if(fieldName.equalsIgnoreCase("wifiCipherType")){
			wifiCipherType = (String)value;
		}
		if(fieldName.equalsIgnoreCase("password")){
			password = (String)value;
		}
		if(fieldName.equalsIgnoreCase("wifiName")){
			wifiName = (String)value;
		}
		if(fieldName.equalsIgnoreCase("wifiId")){
			wifiId = (Long)value;
		}
	}
}
