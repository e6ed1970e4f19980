package com.dorlaria.search;

/**
 * 全局搜索列表的一行。tag：0 好友标题，1 好友，2 组织标题，3 人员，4 部门。
 */
public class AllSearchData {
    public int tag;
    public long userId;
    public long orgId;
    public long contactSourceId;
    public String contactName;
    public String contactAvatar;
}
