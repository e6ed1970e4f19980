/*
 * An immutable member entry for the chat info grid: id, type, display name and avatar.
 */
package com.dorlaria.chat.bean;

/**
 * 聊天信息页的成员项。
 */
public class MemberBean {
    /**
     * SingleMemberListAdapter treats id -1 as the add button instead of a real member.
     */
    private long id;
    private String type;
    private String name;
    private String avatar;

    public MemberBean(long id, String type, String name, String avatar) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
