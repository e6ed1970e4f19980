package com.dorlaria.chat.bean;

/**
 * 游客需要登录的事件。
 */
public class GusetEvent {
}
