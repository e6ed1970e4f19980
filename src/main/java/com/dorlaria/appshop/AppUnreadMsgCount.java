package com.dorlaria.appshop;

/**
 * 应用的未读消息数（请求102 syncAppMsg 的 counts）
 */
public class AppUnreadMsgCount {
    public long appId;
    public long msgCount;
}
