package com.dorlaria.msg;

/**
 * 推送消息内容。推送只作为拉取未读消息的信号，内容不使用
 */
public class MessagePlayload {
}
