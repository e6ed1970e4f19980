/*
 * Maps one row of MP_DOWNLOAD_TASKS onto public fields through ORMLite, with clientId as the id
 * column, and exposes each of its 19 fields by name through the IWPTBean getValue and setValue
 * overrides. Both methods match names case-insensitively against the same list and treat numbers
 * as MpDepartments does: boxed on read, converted from any Number on write.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 下载任务Bean
 */
@DatabaseTable(tableName = "MP_DOWNLOAD_TASKS")
public class MpDownloadTasks implements IWPTBean
{

	/**
	 * The only field marked id = true, so ORMLite uses it as the row's identifier; it is a String,
	 * and setValue stores it as given.
	 */
	@DatabaseField(canBeNull = false, columnName = "CLIENT_ID", id = true)
    public String  clientId  ;  
   
	@DatabaseField(columnName = "SOURCE_ID")
    public long  sourceId;      
   
	@DatabaseField(columnName = "SOURCE_CODE")
    public String  sourceCode;      
   
	@DatabaseField(columnName = "START_DATE")
    public Date  startDate;     
   
	@DatabaseField(columnName = "END_DATE")
    public Date  endDate;       
   
	@DatabaseField(columnName = "SERVER_URL")
    public String  serverUrl ;      
   
	@DatabaseField(columnName = "ATTRIBUTE5")
    public String  attribute5 ;     
   
	@DatabaseField(columnName = "TASK_STATUS")
    public String  taskStatus;      
   
	/**
	 * errorCount, fileSize and sourceId are longs, so they hold 0 until set and setValue drops any
	 * fraction, e.g. a Double 2.6 becomes 2.
	 */
	@DatabaseField(columnName = "ERROR_COUNT")
    public long   errorCount;      

	@DatabaseField(columnName = "ATTRIBUTE4")
    public String  attribute4 ;     
	
	@DatabaseField(columnName = "ATTRIBUTE3")
    public String  attribute3;       
   
	@DatabaseField(columnName = "LOCAL_PATH")
    public String  localPath ;      
   
	@DatabaseField(columnName = "LOCAL_FILE")
    public String  localFile ;      
   
	@DatabaseField(columnName = "SHOW_NOTIFICATION")
    public String  showNotification;       
   
	/**
	 * A float, the only one in these beans; getValue returns it boxed as Float.
	 */
	@DatabaseField(columnName = "DOWNLOAD_PROGRESS")
    public float   downloadProgress;      

	@DatabaseField(columnName = "ATTRIBUTE2")
    public String  attribute2 ;     
	
	@DatabaseField(columnName = "ATTRIBUTE1")
    public String  attribute1;       
   
	@DatabaseField(columnName = "FILE_SIZE")
    public long   fileSize;       
   
	@DatabaseField(columnName = "FILE_TITLE")
    public String  fileTitle;            
    
    
    
	

    /**
     * Returns on the first case-insensitive match and falls through to null for unknown names;
     * numeric fields come back as Long or Float, so callers must cast to that wrapper type, not to
     * Integer.
     */
    @Override
    public Object getValue(String pName) {

        if (pName.equalsIgnoreCase("fileTitle")) return fileTitle;
        if (pName.equalsIgnoreCase("fileSize")) return fileSize;
        if (pName.equalsIgnoreCase("downloadProgress")) return downloadProgress;
        if (pName.equalsIgnoreCase("showNotification")) return showNotification;
        if (pName.equalsIgnoreCase("localFile")) return localFile;
        if (pName.equalsIgnoreCase("localPath")) return localPath;
        if (pName.equalsIgnoreCase("serverUrl")) return serverUrl;
        if (pName.equalsIgnoreCase("endDate")) return endDate;
        if (pName.equalsIgnoreCase("startDate")) return startDate;
        if (pName.equalsIgnoreCase("errorCount")) return errorCount;
        if (pName.equalsIgnoreCase("taskStatus")) return taskStatus;
        if (pName.equalsIgnoreCase("attribute5")) return attribute5;
        if (pName.equalsIgnoreCase("attribute4")) return attribute4;
        if (pName.equalsIgnoreCase("attribute3")) return attribute3;
        if (pName.equalsIgnoreCase("attribute2")) return attribute2;
        if (pName.equalsIgnoreCase("attribute1")) return attribute1;
        if (pName.equalsIgnoreCase("sourceId")) return sourceId;
        if (pName.equalsIgnoreCase("sourceCode")) return sourceCode;
        if (pName.equalsIgnoreCase("clientId")) return clientId;

        return null;
    }

    /**
     * Tests every name without early return; a null pValue for errorCount, fileSize,
     * downloadProgress or sourceId throws NullPointerException, a wrong type throws
     * ClassCastException, and an unknown name changes nothing.
     */
    @Override
    public void setValue(String pName, Object pValue) {

        if (pName.equalsIgnoreCase("fileTitle")) fileTitle = (String) pValue;
        if (pName.equalsIgnoreCase("fileSize")) fileSize = ((Number) pValue).longValue();
        // Worked case: setValue("downloadProgress", Double 0.75) stores 0.75f; an Integer 1 stores
        // 1.0f.
        if (pName.equalsIgnoreCase("downloadProgress")) downloadProgress = ((Number) pValue).floatValue();
        if (pName.equalsIgnoreCase("showNotification")) showNotification = (String) pValue;
        if (pName.equalsIgnoreCase("localFile")) localFile = (String) pValue;
        if (pName.equalsIgnoreCase("localPath")) localPath = (String) pValue;
        if (pName.equalsIgnoreCase("serverUrl")) serverUrl = (String) pValue;
        // The two Date fields accept only Date instances; a null clears them.
        if (pName.equalsIgnoreCase("endDate")) endDate = (Date) pValue;
        if (pName.equalsIgnoreCase("startDate")) startDate = (Date) pValue;
        if (pName.equalsIgnoreCase("errorCount")) errorCount = ((Number) pValue).longValue();
        if (pName.equalsIgnoreCase("taskStatus")) taskStatus = (String) pValue;
        if (pName.equalsIgnoreCase("attribute5")) attribute5 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute4")) attribute4 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute3")) attribute3 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute2")) attribute2 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute1")) attribute1 = (String) pValue;
        if (pName.equalsIgnoreCase("sourceId")) sourceId = ((Number) pValue).longValue();
        if (pName.equalsIgnoreCase("sourceCode")) sourceCode = (String) pValue;
        // Overwriting clientId changes the value ORMLite treats as this row's id.
        if (pName.equalsIgnoreCase("clientId")) clientId = (String) pValue;
    }

}
