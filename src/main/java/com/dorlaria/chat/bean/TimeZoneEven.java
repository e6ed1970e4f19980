package com.dorlaria.chat.bean;

/**
 * 时区改变事件：收到后按新时区刷新时间显示。
 */
public class TimeZoneEven {
}
