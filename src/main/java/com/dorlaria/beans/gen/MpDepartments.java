/*
 * Maps one row of the MP_DEPARTMENTS table onto public fields through ORMLite column annotations,
 * and lets callers read or write each of those fields by its Java field name through the IWPTBean
 * getValue and setValue overrides. Both methods test the same 35 names case-insensitively, so a
 * name works for both or for neither. Numeric fields are primitives, so getValue hands them back
 * boxed and setValue accepts any Number and converts it. Unknown names give null on read and are
 * ignored on write.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 组织部门Bean
 */


@DatabaseTable(tableName = "MP_DEPARTMENTS")
public class MpDepartments implements IWPTBean
{

   
   
	/**
	 * Marked non-null but, unlike clientId in MpDownloadTasks, not declared as the ORMLite id
	 * column; as a primitive it holds 0 until a value is stored.
	 */
	@DatabaseField(canBeNull = false, columnName = "DEPT_ID")
    public long  deptId       ;  
   
	@DatabaseField(columnName = "ORG_ID")
    public long  orgId        ;  
   
	@DatabaseField(columnName = "DEPT_NAME")
    public String  deptName     ;      
   
	/**
	 * The key for getValue and setValue is this field name exactly as spelled, matched
	 * case-insensitively, while the column is DPET_CODE.
	 */
	@DatabaseField(columnName = "DPET_CODE")
    public String  dpetCode     ;    
   
	@DatabaseField(columnName = "DEPT_FULL_NAME")
    public String  deptFullName ;        
   
	/**
	 * Holds another department's deptId as a plain long, with no foreign-key annotation tying the
	 * two rows together here.
	 */
	@DatabaseField(columnName = "PARENT_DEPT_ID")
    public long  parentDeptId;  
   
	@DatabaseField(columnName = "DEPT_TYPE")
    public String  deptType    ; 
   
	@DatabaseField(columnName = "DETAIL_TYPE")
    public String  detailType   ;  
   
	@DatabaseField(columnName = "SOURCE_CODE")
    public String  sourceCode    ; 
	
	@DatabaseField(columnName = "SOURCE_ID")
    public String  sourceId    ; 
	
	@DatabaseField(columnName = "IS_LEAF")
    public String  isLeaf    ; 
	
	@DatabaseField(columnName = "DEPT_PY_NAME")
    public String  deptPyName    ; 
	
	@DatabaseField(columnName = "DEPT_PY_SHORT_NAME")
    public String  deptPyShortName    ; 
	
	@DatabaseField(columnName = "DEPT_STATUS")
    public String  deptStatus    ; 
	
	@DatabaseField(columnName = "MAIN_POSITION_ID")
    public long  mainPositionId    ; 
	
	@DatabaseField(columnName = "IS_PUBLIC")
    public String  isPublic    ; 
	
	/**
	 * attribute1 to attribute15 are plain String columns; getValue and setValue address each by
	 * its full name, and equalsIgnoreCase needs a whole-string match, so "attribute1" never
	 * catches attribute10 to attribute15.
	 */
	@DatabaseField(columnName = "ATTRIBUTE1")
    public String  attribute1    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE2")
    public String  attribute2    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE3")
    public String  attribute3    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE4")
    public String  attribute4    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE5")
    public String  attribute5    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE6")
    public String  attribute6    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE7")
    public String  attribute7    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE8")
    public String  attribute8    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE9")
    public String  attribute9    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE10")
    public String  attribute10    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE11")
    public String  attribute11    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE12")
    public String  attribute12    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE13")
    public String  attribute13    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE14")
    public String  attribute14    ; 
	
	@DatabaseField(columnName = "ATTRIBUTE15")
    public String  attribute15    ; 
	
	
	
	
	/**
	 * Stored as double, unlike the long id fields, so setValue converts any Number with
	 * doubleValue; a Long 12 becomes 12.0.
	 */
	@DatabaseField(columnName = "LAST_UPDATED_BY")
    public double  lastUpdatedBy;     
	
	@DatabaseField(columnName = "CREATED_BY")
    public double  createdBy    ;     
	
	/**
	 * The two Date fields take only java.util.Date instances in setValue; any other object fails
	 * the cast, while null clears the field.
	 */
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date  lastUpdateDate;    
	
	@DatabaseField(columnName = "CREATION_DATE")
    public Date  creationDate ;    

    /**
     * Walks a fixed list of name checks and returns on the first match; primitive fields come back
     * autoboxed, so getValue("orgid") with orgId 5 yields Long 5, and the double fields yield
     * Double.
     */
    @Override
    public Object getValue(String pName) {

        // The checks run in reverse declaration order; since no two names are equal ignoring case,
        // the order does not change the result. A null pName throws NullPointerException here.
        if (pName.equalsIgnoreCase("lastUpdatedBy")) return lastUpdatedBy;
        if (pName.equalsIgnoreCase("createdBy")) return createdBy;
        if (pName.equalsIgnoreCase("lastUpdateDate")) return lastUpdateDate;
        if (pName.equalsIgnoreCase("creationDate")) return creationDate;
        if (pName.equalsIgnoreCase("attribute15")) return attribute15;
        if (pName.equalsIgnoreCase("attribute14")) return attribute14;
        if (pName.equalsIgnoreCase("attribute13")) return attribute13;
        if (pName.equalsIgnoreCase("attribute12")) return attribute12;
        if (pName.equalsIgnoreCase("attribute11")) return attribute11;
        if (pName.equalsIgnoreCase("attribute10")) return attribute10;
        if (pName.equalsIgnoreCase("attribute9")) return attribute9;
        if (pName.equalsIgnoreCase("attribute8")) return attribute8;
        if (pName.equalsIgnoreCase("attribute7")) return attribute7;
        if (pName.equalsIgnoreCase("attribute6")) return attribute6;
        if (pName.equalsIgnoreCase("attribute5")) return attribute5;
        if (pName.equalsIgnoreCase("attribute4")) return attribute4;
        if (pName.equalsIgnoreCase("attribute3")) return attribute3;
        if (pName.equalsIgnoreCase("attribute2")) return attribute2;
        if (pName.equalsIgnoreCase("attribute1")) return attribute1;
        if (pName.equalsIgnoreCase("isPublic")) return isPublic;
        if (pName.equalsIgnoreCase("mainPositionId")) return mainPositionId;
        if (pName.equalsIgnoreCase("deptStatus")) return deptStatus;
        if (pName.equalsIgnoreCase("deptPyShortName")) return deptPyShortName;
        if (pName.equalsIgnoreCase("deptPyName")) return deptPyName;
        if (pName.equalsIgnoreCase("isLeaf")) return isLeaf;
        if (pName.equalsIgnoreCase("sourceId")) return sourceId;
        if (pName.equalsIgnoreCase("sourceCode")) return sourceCode;
        if (pName.equalsIgnoreCase("detailType")) return detailType;
        if (pName.equalsIgnoreCase("deptType")) return deptType;
        if (pName.equalsIgnoreCase("parentDeptId")) return parentDeptId;
        if (pName.equalsIgnoreCase("deptFullName")) return deptFullName;
        if (pName.equalsIgnoreCase("dpetCode")) return dpetCode;
        if (pName.equalsIgnoreCase("deptName")) return deptName;
        if (pName.equalsIgnoreCase("orgId")) return orgId;
        if (pName.equalsIgnoreCase("deptId")) return deptId;

        // Reached for any name not listed, so null means either an unknown name or a reference
        // field that currently holds null.
        return null;
    }

    /**
     * Assigns through the same name list as getValue, but every if is tested rather than returning
     * early; at most one can match, and an unknown name leaves the object unchanged with no error.
     */
    @Override
    public void setValue(String pName, Object pValue) {

        // Numeric fields accept any Number and convert it; a null pValue for one of them throws
        // NullPointerException on the conversion call, and a non-Number such as a String throws
        // ClassCastException.
        if (pName.equalsIgnoreCase("lastUpdatedBy")) lastUpdatedBy = ((Number) pValue).doubleValue();
        if (pName.equalsIgnoreCase("createdBy")) createdBy = ((Number) pValue).doubleValue();
        if (pName.equalsIgnoreCase("lastUpdateDate")) lastUpdateDate = (Date) pValue;
        if (pName.equalsIgnoreCase("creationDate")) creationDate = (Date) pValue;
        // String fields store null as given, clearing the value; any non-String, even a Number,
        // fails the cast rather than being converted.
        if (pName.equalsIgnoreCase("attribute15")) attribute15 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute14")) attribute14 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute13")) attribute13 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute12")) attribute12 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute11")) attribute11 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute10")) attribute10 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute9")) attribute9 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute8")) attribute8 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute7")) attribute7 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute6")) attribute6 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute5")) attribute5 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute4")) attribute4 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute3")) attribute3 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute2")) attribute2 = (String) pValue;
        if (pName.equalsIgnoreCase("attribute1")) attribute1 = (String) pValue;
        if (pName.equalsIgnoreCase("isPublic")) isPublic = (String) pValue;
        if (pName.equalsIgnoreCase("mainPositionId")) mainPositionId = ((Number) pValue).longValue();
        if (pName.equalsIgnoreCase("deptStatus")) deptStatus = (String) pValue;
        if (pName.equalsIgnoreCase("deptPyShortName")) deptPyShortName = (String) pValue;
        if (pName.equalsIgnoreCase("deptPyName")) deptPyName = (String) pValue;
        if (pName.equalsIgnoreCase("isLeaf")) isLeaf = (String) pValue;
        if (pName.equalsIgnoreCase("sourceId")) sourceId = (String) pValue;
        if (pName.equalsIgnoreCase("sourceCode")) sourceCode = (String) pValue;
        if (pName.equalsIgnoreCase("detailType")) detailType = (String) pValue;
        if (pName.equalsIgnoreCase("deptType")) deptType = (String) pValue;
        // Worked case: setValue("PARENTDEPTID", Integer 7) matches ignoring case and stores 7L; a
        // Double 7.9 would be truncated to 7 by longValue.
        if (pName.equalsIgnoreCase("parentDeptId")) parentDeptId = ((Number) pValue).longValue();
        if (pName.equalsIgnoreCase("deptFullName")) deptFullName = (String) pValue;
        if (pName.equalsIgnoreCase("dpetCode")) dpetCode = (String) pValue;
        if (pName.equalsIgnoreCase("deptName")) deptName = (String) pValue;
        if (pName.equalsIgnoreCase("orgId")) orgId = ((Number) pValue).longValue();
        if (pName.equalsIgnoreCase("deptId")) deptId = ((Number) pValue).longValue();
    }

}
