/*
 * Serializable value holder for one picked item, with plain getters and setters for ids, type,
 * display name and avatar. Being Serializable lets it be put into an Intent or Bundle.
 */
package com.dorlaria.contact.beans;

import java.io.Serializable;

/**
 * 选择联系人的结果项。type 为 USER / EMP / DEPT 等，contactId 为用户ID，modelId 为联系人、员工或部门的ID
 */
public class SelectedModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private long contactId;
    private long modelId;
    private String type;
    /**
     * Display name, set by the caller. Nothing here derives it from the ids or the type.
     */
    private String name;
    private String avatar;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
