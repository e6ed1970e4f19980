package com.dorlaria.lmgift.middlewares;

/**
 * 红包详情头部显示的数据
 */
public class LmDetailHeaderDataWrapper {
    public String titleString;// 领取情况
    public String avatarUrl;// 发红包人头像
    public String userName;// 发红包人名称
    public String leaveMsg;// 留言
}
