/*
 * Row data for one local group: tag name, member count, client id and owner id.
 */
package com.dorlaria.contact.beans;

/**
 * 本地分组及其成员数
 */
public class MyContactTagItem {
    public String tagName;
    public int num;
    public String clientId;
    public long ownerUserId;
}
