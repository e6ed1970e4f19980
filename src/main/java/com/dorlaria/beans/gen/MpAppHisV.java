package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_APP_HIS_V")
public class MpAppHisV implements IWPTBean {
    /**
     * Flag and status columns such as this one, allowComment or isDefault are kept as raw Strings;
     * no conversion to boolean or enum happens here, so callers compare the stored text
     * themselves.
     */
    @DatabaseField(columnName = "INSTALL_STATUS")
    public String installStatus;
    @DatabaseField(columnName = "ATTRIBUTE5")
    public String attribute5;
    @DatabaseField(columnName = "ATTRIBUTE4")
    public String attribute4;
    @DatabaseField(columnName = "ATTRIBUTE3")
    public String attribute3;
    @DatabaseField(columnName = "ATTRIBUTE2")
    public String attribute2;
    @DatabaseField(columnName = "ATTRIBUTE1")
    public String attribute1;
    @DatabaseField(columnName = "SOURCE_ID")
    public String sourceId;
    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;
    @DatabaseField(columnName = "ALLOW_COMMENT")
    public String allowComment;
    @DatabaseField(columnName = "ACCESS_TYPE")
    public String accessType;
    @DatabaseField(columnName = "IS_DEFAULT")
    public String isDefault;
    @DatabaseField(columnName = "ALLOW_DELETE")
    public String allowDelete;
    @DatabaseField(columnName = "ALLOW_SUBSCRIBE")
    public String allowSubscribe;
    @DatabaseField(columnName = "ITEM_TAGS")
    public String itemTags;
    @DatabaseField(columnName = "PACKAGE_NAME")
    public String packageName;
    /**
     * Numeric columns like orgId are primitive longs: a new object holds 0 in each, none can hold
     * null, and getValue returns them boxed as Long, never null.
     */
    @DatabaseField(columnName = "ORG_ID")
    public long orgId;
    @DatabaseField(columnName = "DOWNLOAD_COUNT")
    public long downloadCount;
    @DatabaseField(columnName = "SMALL_LOGO")
    public String smallLogo;
    @DatabaseField(columnName = "APP_LOGO")
    public String appLogo;
    @DatabaseField(columnName = "SEQ_NO")
    public long seqNo;
    @DatabaseField(columnName = "APP_TYPE")
    public String appType;
    @DatabaseField(columnName = "APP_DESC")
    public String appDesc;
    @DatabaseField(columnName = "APP_CODE")
    public String appCode;
    @DatabaseField(columnName = "APP_NAME")
    public String appName;
    @DatabaseField(columnName = "APP_ID")
    public long appId;
    @DatabaseField(columnName = "ALLOW_OFFLINE")
    public String allowOffline;
    @DatabaseField(columnName = "VERSION_STATUS")
    public String versionStatus;
    /**
     * The Java field is newVersion but the column is LAST_VERSION. getValue and setValue go by the
     * field name, so "newVersion" reaches this field, while "lastVersion" returns null or is
     * ignored.
     */
    @DatabaseField(columnName = "LAST_VERSION")
    public long newVersion;
    @DatabaseField(columnName = "PLATFORMS")
    public String platforms;
    @DatabaseField(columnName = "DISTRIBUTE_DESC")
    public String distributeDesc;
    /**
     * Stored as a long, so setValue narrows any Number with longValue; a Double 1024.7 becomes
     * 1024.
     */
    @DatabaseField(columnName = "FILE_SIZE")
    public long fileSize;
    @DatabaseField(columnName = "FORCE_UPDATE")
    public String forceUpdate;
    @DatabaseField(columnName = "APP_URL")
    public String appUrl;
    @DatabaseField(columnName = "IS_LOCAL")
    public String isLocal;
    @DatabaseField(columnName = "VERSION_NAME")
    public String versionName;
    @DatabaseField(columnName = "VERSION_CODE")
    public String versionCode;
    /**
     * distributeDate is the only Date column in this class, and setValue casts its value straight
     * to java.util.Date, so a String or a java.time value throws ClassCastException.
     */
    @DatabaseField(columnName = "DISTRIBUTE_DATE")
    public Date distributeDate;
    @DatabaseField(columnName = "MODULE_TYPE")
    public String moduleType;
    @DatabaseField(columnName = "SERVICE_ID")
    public long serviceId;
    @DatabaseField(columnName = "LAST_HIS_ID")
    public long lastHisId;
    /**
     * Being the id field, this is the value that ORMLite id-based calls such as queryForId, update
     * and delete use to address the row.
     */
    @DatabaseField(canBeNull = false, id = true, columnName = "APP_HIS_ID")
    public long appHisId;
    @DatabaseField(columnName = "APP_SLOGAN")
    public String appSlogan;
    /**
     * A long, so a fractional score passed to setValue is truncated toward zero; 4.5 becomes 4.
     */
    @DatabaseField(columnName = "APP_SCORE")
    public long appScore;
    @DatabaseField(columnName = "ALLOW_EXECUTE")
    public String allowExecute;
    @DatabaseField(columnName = "IS_SUBSCRIBED")
    public String isSubscribed;

    /**
     * Not annotated, so ORMLite neither reads nor writes these two fields, and getValue and
     * setValue have no branch for them; code must set and read them directly.
     */
    public long todoNum;
    public String appStatus;

    @Override
    public Object getValue(String propName) {
        if (propName.equalsIgnoreCase("newVersion"))
            return newVersion;
        if (propName.equalsIgnoreCase("installStatus"))
            return installStatus;
        if (propName.equalsIgnoreCase("attribute5"))
            return attribute5;
        if (propName.equalsIgnoreCase("attribute4"))
            return attribute4;
        if (propName.equalsIgnoreCase("attribute3"))
            return attribute3;
        if (propName.equalsIgnoreCase("attribute2"))
            return attribute2;
        if (propName.equalsIgnoreCase("attribute1"))
            return attribute1;
        if (propName.equalsIgnoreCase("sourceId"))
            return sourceId;
        if (propName.equalsIgnoreCase("sourceCode"))
            return sourceCode;
        if (propName.equalsIgnoreCase("allowComment"))
            return allowComment;
        if (propName.equalsIgnoreCase("accessType"))
            return accessType;
        if (propName.equalsIgnoreCase("isDefault"))
            return isDefault;
        if (propName.equalsIgnoreCase("allowDelete"))
            return allowDelete;
        if (propName.equalsIgnoreCase("allowSubscribe"))
            return allowSubscribe;
        if (propName.equalsIgnoreCase("itemTags"))
            return itemTags;
        if (propName.equalsIgnoreCase("packageName"))
            return packageName;
        if (propName.equalsIgnoreCase("orgId"))
            return orgId;
        if (propName.equalsIgnoreCase("downloadCount"))
            return downloadCount;
        if (propName.equalsIgnoreCase("smallLogo"))
            return smallLogo;
        if (propName.equalsIgnoreCase("appLogo"))
            return appLogo;
        if (propName.equalsIgnoreCase("seqNo"))
            return seqNo;
        if (propName.equalsIgnoreCase("appType"))
            return appType;
        if (propName.equalsIgnoreCase("appDesc"))
            return appDesc;
        if (propName.equalsIgnoreCase("appCode"))
            return appCode;
        if (propName.equalsIgnoreCase("appName"))
            return appName;
        if (propName.equalsIgnoreCase("appId"))
            return appId;
        if (propName.equalsIgnoreCase("allowOffline"))
            return allowOffline;
        if (propName.equalsIgnoreCase("versionStatus"))
            return versionStatus;
        if (propName.equalsIgnoreCase("platforms"))
            return platforms;
        if (propName.equalsIgnoreCase("distributeDesc"))
            return distributeDesc;
        if (propName.equalsIgnoreCase("fileSize"))
            return fileSize;
        if (propName.equalsIgnoreCase("forceUpdate"))
            return forceUpdate;
        if (propName.equalsIgnoreCase("appUrl"))
            return appUrl;
        if (propName.equalsIgnoreCase("isLocal"))
            return isLocal;
        if (propName.equalsIgnoreCase("versionName"))
            return versionName;
        if (propName.equalsIgnoreCase("versionCode"))
            return versionCode;
        if (propName.equalsIgnoreCase("distributeDate"))
            return distributeDate;
        if (propName.equalsIgnoreCase("appHisId"))
            return appHisId;
        if (propName.equalsIgnoreCase("moduleType"))
            return moduleType;
        if (propName.equalsIgnoreCase("serviceId"))
            return serviceId;
        if (propName.equalsIgnoreCase("lastHisId"))
            return lastHisId;
        if (propName.equalsIgnoreCase("appSlogan"))
            return appSlogan;
        if (propName.equalsIgnoreCase("appScore"))
            return appScore;
        if (propName.equalsIgnoreCase("allowExecute"))
            return allowExecute;
        if (propName.equalsIgnoreCase("isSubscribed"))
            return isSubscribed;
        return null;
    }

    /**
     * Tests every name with no early exit, so an unknown name changes nothing. String and Date
     * values are cast, storing null as null and throwing ClassCastException for other types. Long
     * fields take any Number through longValue, so Integer 12 becomes 12L and Double 2.9 becomes
     * 2, while a null value throws NullPointerException.
     */
    @Override
    public void setValue(String propName, Object value) {
        if (propName.equalsIgnoreCase("newVersion"))
            this.newVersion = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("installStatus"))
            this.installStatus = (String) value;
        if (propName.equalsIgnoreCase("attribute5"))
            this.attribute5 = (String) value;
        if (propName.equalsIgnoreCase("attribute4"))
            this.attribute4 = (String) value;
        if (propName.equalsIgnoreCase("attribute3"))
            this.attribute3 = (String) value;
        if (propName.equalsIgnoreCase("attribute2"))
            this.attribute2 = (String) value;
        if (propName.equalsIgnoreCase("attribute1"))
            this.attribute1 = (String) value;
        if (propName.equalsIgnoreCase("sourceId"))
            this.sourceId = (String) value;
        if (propName.equalsIgnoreCase("sourceCode"))
            this.sourceCode = (String) value;
        if (propName.equalsIgnoreCase("allowComment"))
            this.allowComment = (String) value;
        if (propName.equalsIgnoreCase("accessType"))
            this.accessType = (String) value;
        if (propName.equalsIgnoreCase("isDefault"))
            this.isDefault = (String) value;
        if (propName.equalsIgnoreCase("allowDelete"))
            this.allowDelete = (String) value;
        if (propName.equalsIgnoreCase("allowSubscribe"))
            this.allowSubscribe = (String) value;
        if (propName.equalsIgnoreCase("itemTags"))
            this.itemTags = (String) value;
        if (propName.equalsIgnoreCase("packageName"))
            this.packageName = (String) value;
        if (propName.equalsIgnoreCase("orgId"))
            this.orgId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("downloadCount"))
            this.downloadCount = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("smallLogo"))
            this.smallLogo = (String) value;
        if (propName.equalsIgnoreCase("appLogo"))
            this.appLogo = (String) value;
        if (propName.equalsIgnoreCase("seqNo"))
            this.seqNo = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("appType"))
            this.appType = (String) value;
        if (propName.equalsIgnoreCase("appDesc"))
            this.appDesc = (String) value;
        if (propName.equalsIgnoreCase("appCode"))
            this.appCode = (String) value;
        if (propName.equalsIgnoreCase("appName"))
            this.appName = (String) value;
        // Changing appId here changes equals and hashCode, so an object already held in a HashSet
        // or used as a HashMap key must be removed first and added back afterwards, or later
        // lookups miss it.
        if (propName.equalsIgnoreCase("appId"))
            this.appId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("allowOffline"))
            this.allowOffline = (String) value;
        if (propName.equalsIgnoreCase("versionStatus"))
            this.versionStatus = (String) value;
        if (propName.equalsIgnoreCase("platforms"))
            this.platforms = (String) value;
        if (propName.equalsIgnoreCase("distributeDesc"))
            this.distributeDesc = (String) value;
        if (propName.equalsIgnoreCase("fileSize"))
            this.fileSize = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("forceUpdate"))
            this.forceUpdate = (String) value;
        if (propName.equalsIgnoreCase("appUrl"))
            this.appUrl = (String) value;
        if (propName.equalsIgnoreCase("isLocal"))
            this.isLocal = (String) value;
        if (propName.equalsIgnoreCase("versionName"))
            this.versionName = (String) value;
        if (propName.equalsIgnoreCase("versionCode"))
            this.versionCode = (String) value;
        if (propName.equalsIgnoreCase("distributeDate"))
            this.distributeDate = (Date) value;
        // Setting appHisId changes the row that ORMLite id-based calls address, but it does not
        // change equals or hashCode, which read appId.
        if (propName.equalsIgnoreCase("appHisId"))
            this.appHisId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("moduleType"))
            this.moduleType = (String) value;
        if (propName.equalsIgnoreCase("serviceId"))
            this.serviceId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("lastHisId"))
            this.lastHisId = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("appSlogan"))
            this.appSlogan = (String) value;
        if (propName.equalsIgnoreCase("appScore"))
            this.appScore = ((Number) value).longValue();
        if (propName.equalsIgnoreCase("allowExecute"))
            this.allowExecute = (String) value;
        if (propName.equalsIgnoreCase("isSubscribed"))
            this.isSubscribed = (String) value;
    }

    /**
     * Two objects are equal when both are MpAppHisV and their appId values match; every other
     * field, appHisId included, is ignored. For example, history rows with appHisId 10 and 11 for
     * appId 3 are equal, so adding both to a HashSet keeps only the first.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check; subclasses also pass this test.
        if (!(o instanceof MpAppHisV))
            return false;
        MpAppHisV other = (MpAppHisV) o;
        return appId == other.appId;
    }

    /** Taken from appId alone, as equals is, so equal rows land in the same hash bucket. */
    @Override
    public int hashCode() {
        // Folds the high 32 bits of appId into the low 32 by XOR before truncating to int; appId 5
        // gives 5, and appId 4294967297 (high word 1, low word 1) gives 0.
        return (int) (appId ^ (appId >>> 32));
    }
}
