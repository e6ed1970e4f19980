/*
 * Maps one MP_CLIENT_KEY row for ORMLite and exposes its three columns through the IWPTBean
 * getValue and setValue pair, so generic code can read or write a field by its attribute name,
 * matched ignoring case.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_CLIENT_KEY")
public class MpClientKey implements IWPTBean {
    @DatabaseField(columnName = "KEY_NAME")
    public String keyName;
    @DatabaseField(columnName = "KEYT_VALUE")
    public String keytValue;
    /**
     * An ordinary non-null column; no field in this class carries the ORMLite id flag.
     */
    @DatabaseField(columnName = "ID", canBeNull = false)
    public long id;

    @Override
    public Object getValue(String attrName) {
        if (attrName.equalsIgnoreCase("id")) {
            return id;
        } else if (attrName.equalsIgnoreCase("keytValue")) {
            return keytValue;
        } else if (attrName.equalsIgnoreCase("keyName")) {
            return keyName;
        }
        return null;
    }

    @Override
    public void setValue(String attrName, Object value) {
        if (attrName.equalsIgnoreCase("id")) {
            // Any Number is widened, so an Integer 7 stores 7L; a null value throws
            // NullPointerException.
            id = ((Number) value).longValue();
        }
        if (attrName.equalsIgnoreCase("keytValue")) {
            keytValue = (String) value;
        }
        if (attrName.equalsIgnoreCase("keyName")) {
            keyName = (String) value;
        }
    }
}
