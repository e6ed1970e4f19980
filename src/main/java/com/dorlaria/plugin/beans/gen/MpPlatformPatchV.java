/*
 * Maps one row of MP_PLATFORM_PATCH_V to private fields, one per column, with getters and setters
 * that store and return values unchanged. PATCH_ID is the primary key. PUBLISH_TIME is held as a
 * Date, while CREATION_DATE and LAST_UPDATE_DATE are held as String and read and written as text,
 * with no date parsing in this class. The long fields read 0 until set or loaded.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * MP_PLATFORM_PATCH_V.
 */

@DatabaseTable(tableName = "MP_PLATFORM_PATCH_V")
public class MpPlatformPatchV implements IWPTBean{
    /**
     * patchId
     */
    @DatabaseField(columnName = "PATCH_ID", canBeNull = false, id = true)
    private long patchId;

    /**
     * patchNo
     */
    @DatabaseField(columnName = "PATCH_NO")
    private String patchNo;

    /**
     * patchName
     */
    @DatabaseField(columnName = "PATCH_NAME")
    private String patchName;

    /**
     * versionName
     */
    @DatabaseField(columnName = "VERSION_NAME")
    private String versionName;

    /**
     * versionDesc
     */
    @DatabaseField(columnName = "VERSION_DESC")
    private String versionDesc;

    /**
     * versionType
     */
    @DatabaseField(columnName = "VERSION_TYPE")
    private String versionType;

    /**
     * patchDesc
     */
    @DatabaseField(columnName = "PATCH_DESC")
    private String patchDesc;

    /**
     * platformId
     */
    @DatabaseField(columnName = "PLATFORM_ID")
    private long platformId;

    /**
     * fileId
     */
    @DatabaseField(columnName = "FILE_ID")
    private long fileId;

    /**
     * fileName
     */
    @DatabaseField(columnName = "FILE_NAME")
    private String fileName;

    /**
     * filePath
     */
    @DatabaseField(columnName = "FILE_PATH")
    private String filePath;

    /**
     * fileSize
     */
    @DatabaseField(columnName = "FILE_SIZE")
    private long fileSize;

    /**
     * publishTime
     */
    @DatabaseField(columnName = "PUBLISH_TIME")
    private Date publishTime;

    /**
     * publishType
     */
    @DatabaseField(columnName = "PUBLISH_TYPE")
    private String publishType;

    /**
     * targetIds
     */
    @DatabaseField(columnName = "TARGET_IDS")
    private String targetIds;

    /**
     * targetNames
     */
    @DatabaseField(columnName = "TARGET_NAMES")
    private String targetNames;

    /**
     * status
     */
    @DatabaseField(columnName = "STATUS")
    private String status;

    /**
     * patchSize
     */
    @DatabaseField(columnName = "PATCH_SIZE")
    private long patchSize;

    /**
     * CREATION_DATE
     */
    @DatabaseField(columnName = "CREATION_DATE")
    private String creationDate;

    /**
     * CREATED_BY
     */
    @DatabaseField(columnName = "CREATED_BY")
    private long createdBy;

    /**
     * LAST_UPDATE_DATE
     */
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    private String lastUpdateDate;

    /**
     * LAST_UPDATED_BY
     */
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    private long lastUpdatedBy;

    /**
     * patchId is the key that ORMLite's id-based DAO calls use to find the row, so it must be set
     * before update or delete on a bean built by hand.
     */
    public void setPatchId(long patchId) {
        this.patchId = patchId;
    }

    public long getPatchId() {
        return patchId;
    }

    /**
     * patchNo and patchName are separate String columns; neither is derived from the other here.
     */
    public void setPatchNo(String patchNo) {
        this.patchNo = patchNo;
    }

    public String getPatchNo() {
        return patchNo;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public String getPatchName() {
        return patchName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    /**
     * versionType is stored as given; this class does not check it against versionName.
     */
    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setPatchDesc(String patchDesc) {
        this.patchDesc = patchDesc;
    }

    public String getPatchDesc() {
        return patchDesc;
    }

    /**
     * platformId is a plain number; no platform record is loaded from it here.
     */
    public void setPlatformId(long platformId) {
        this.platformId = platformId;
    }

    public long getPlatformId() {
        return platformId;
    }

    /**
     * fileId, fileName and filePath are independent columns; setting one does not update or check
     * the others.
     */
    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * fileSize and patchSize are separate long columns; this class neither relates them nor
     * records a unit.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Keeps the caller's Date object itself rather than a copy.
     */
    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getPublishType() {
        return publishType;
    }

    /**
     * targetIds and targetNames are each a single String. Any list inside them is left unsplit
     * here, and nothing keeps the two in step.
     */
    public void setTargetIds(String targetIds) {
        this.targetIds = targetIds;
    }

    public String getTargetIds() {
        return targetIds;
    }

    public void setTargetNames(String targetNames) {
        this.targetNames = targetNames;
    }

    public String getTargetNames() {
        return targetNames;
    }

    /**
     * status is free text; no set of allowed values is checked.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    public long getPatchSize() {
        return patchSize;
    }

    /**
     * Takes a String, unlike setPublishTime: a caller holding a Date must format it first, and the
     * text is stored exactly as given.
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    /**
     * Uses the same String form as creationDate. Comparing two values therefore compares text,
     * which follows date order only if both use the same fixed-width format.
     */
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * lastUpdatedBy is a primitive long, so an unset value reads as 0.
     */
    public void setLastUpdatedBy(long lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public long getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    @Override
    public Object getValue(String key) {
        return null;
    }

    @Override
    public void setValue(String k, Object v) {

    }
}
