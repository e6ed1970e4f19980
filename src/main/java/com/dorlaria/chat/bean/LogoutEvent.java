package com.dorlaria.chat.bean;

/**
 * 退出登录事件：收到后各界面关闭。
 */
public class LogoutEvent {
}
