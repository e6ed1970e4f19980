/*
 * Maps one row of the MP_READER_MEDIA_MSG table through ORMLite, with CLIENT_ID as its String
 * primary key. Every field is a String, so getValue returns the field by case-insensitive name
 * (null for unknown names) and setValue casts every value to String.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 *
 *         表名：MP_READER_MEDIA_MSG
 */
@DatabaseTable(tableName = "MP_READER_MEDIA_MSG")
public class MpReadMediaMsg implements IWPTBean{

    @DatabaseField(columnName ="ATTRIBUTE5")
    public String attribute5;
    @DatabaseField(columnName ="ATTRIBUTE4")
    public String attribute4;
    @DatabaseField(columnName ="ATTRIBUTE3")
    public String attribute3;
    @DatabaseField(columnName ="ATTRIBUTE2")
    public String attribute2;
    @DatabaseField(columnName ="ATTRIBUTE1")
    public String attribute1;
    /**
     * This String id is the key ORMLite's id-based DAO calls use to find the row.
     */
    @DatabaseField(columnName ="CLIENT_ID",id = true)
    public String clientId;

    public Object getValue(String propName){
        if(propName.equalsIgnoreCase("attribute5")){
            return attribute5;
        }
        if(propName.equalsIgnoreCase("attribute4")){
            return attribute4;
        }
        if(propName.equalsIgnoreCase("attribute3")){
            return attribute3;
        }
        if(propName.equalsIgnoreCase("attribute2")){
            return attribute2;
        }
        if(propName.equalsIgnoreCase("attribute1")){
            return attribute1;
        }
        if(propName.equalsIgnoreCase("clientId")){
            return clientId;
        }
        return null;
    }

    /**
     * An unknown name is ignored. null is stored as-is, and any non-String value throws
     * ClassCastException. A null propName throws NullPointerException.
     */
    public void setValue(String propName,Object propValue){
        if(propName.equalsIgnoreCase("attribute5")){
            attribute5 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute4")){
            attribute4 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute3")){
            attribute3 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute2")){
            attribute2 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("attribute1")){
            attribute1 = (String) propValue;
        }
        if(propName.equalsIgnoreCase("clientId")){
            clientId = (String) propValue;
        }
    }
}
