/*
 * Maps one row of MP_PATCH_USER_HIS to private fields that ORMLite fills by reflection. Plain
 * getters and setters expose the fields without validating or converting anything. Only HIS_ID is
 * marked canBeNull = false and serves as the primary key. The long fields read as 0 and the String
 * and Date fields as null until they are set or loaded.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * ORMLite takes the table name from this annotation and each column name from columnName, so a
 * Java field name can differ from its column, as createdBy does with CREATE_BY.
 */
@DatabaseTable(tableName = "MP_PATCH_USER_HIS")
public class MpPatchUserHis implements IWPTBean{
    /**
     * id
     */
    @DatabaseField(canBeNull = false, columnName = "HIS_ID", id = true)
    private long hisId;

    /**
     * 更新的用户ID
     */
    @DatabaseField(columnName = "USER_ID")
    private long userId;

    /**
     * 使用的补丁ID
     */
    @DatabaseField(columnName = "PATCH_ID")
    private long patchId;

    /**
     * 操作状态
     */
    @DatabaseField(columnName = "STATUS")
    private String status;

    /**
     * 操作系统
     */
    @DatabaseField(columnName = "SYS_NAME")
    private String sysName;

    /**
     * 操作系统版本
     */
    @DatabaseField(columnName = "SYS_VERSION_DESC")
    private String sysVersionDesc;

    /**
     * 手机标识
     */
    @DatabaseField(columnName = "DEVICE_ID")
    private String deviceId;

    /**
     * 操作时间
     */
    @DatabaseField(columnName = "UPGRADE_TIME")
    private Date upgradeTime;

    /**
     * CREATION_DATE
     */
    @DatabaseField(columnName = "CREATION_DATE")
    private Date creationDate;

    /**
     * CREATE_BY
     */
    @DatabaseField(columnName = "CREATE_BY")
    private long createdBy;

    /**
     * LAST_UPDATE_DATE
     */
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    private Date lastUpdateDate;

    /**
     * LAST_UPDATED_BY
     */
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    private long lastUpdatedBy;

    /**
     * 备注
     */
    @DatabaseField(columnName = "REMARK")
    private String remark;

    /**
     * 手机型号
     */
    @DatabaseField(columnName = "SYSTEM_MODEL")
    private String systemModel;
    /**
     * 目标版本
     */
    @DatabaseField(columnName = "VERSION_NAME")
    private String versionName;

    /**
     * 系统版本
     */
    @DatabaseField(columnName = "PHONE_MODEL")
    private String phoneModel;

    /**
     * hisId is the row's key: ORMLite's update, delete and queryForId locate the row by it, so
     * changing it on a loaded bean makes those calls address a different row.
     */
    public void setHisId(long hisId) {
        this.hisId = hisId;
    }

    public long getHisId() {
        return hisId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * patchId holds the PATCH_ID value as a bare number; no patch record is loaded or checked
     * here.
     */
    public void setPatchId(long patchId) {
        this.patchId = patchId;
    }

    public long getPatchId() {
        return patchId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysVersionDesc(String sysVersionDesc) {
        this.sysVersionDesc = sysVersionDesc;
    }

    public String getSysVersionDesc() {
        return sysVersionDesc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * upgradeTime keeps the Date reference passed in, so later changes to that object change this
     * bean too.
     */
    public void setUpgradeTime(Date upgradeTime) {
        this.upgradeTime = upgradeTime;
    }

    public Date getUpgradeTime() {
        return upgradeTime;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Maps to the CREATE_BY column, not CREATED_BY; the setter name follows the field, not the
     * column.
     */
    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * lastUpdatedBy and createdBy are primitive longs, so 0 cannot be told apart from an id that
     * was never set.
     */
    public void setLastUpdatedBy(long lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public long getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSystemModel(String systemModel) {
        this.systemModel = systemModel;
    }

    public String getSystemModel() {
        return systemModel;
    }

    /**
     * versionName is free text stored as given; nothing here compares or parses it.
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    @Override
    public Object getValue(String key) {
        return null;
    }

    @Override
    public void setValue(String k, Object v) {

    }
}
