/*
 * Plain bean for one address-book row, holding id, display name, optional remark name, avatar and
 * sortLetters, with getters and setters only.
 */
package com.dorlaria.contact.beans;

/**
 * 通讯录列表的一行：联系人及其拼音首字母
 */
public class SortModel {
    private long id;
    private String name;
    private String remarkName;
    private String avatar;
    /**
     * Not derived here from name or remarkName; it stays null until a caller sets it.
     */
    private String sortLetters;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
