/*
 * Carries a failed request to listeners: its code, exception or message, parameters and flag.
 */
package com.dorlaria.request;

import java.util.HashMap;

/**
 * 请求失败事件，通过EventBus发送到界面
 */
public class RequestErrorEvent {

	// 请求码
	public int what;
	public Exception exception;
	public String errMsg;
	// 请求参数
	public HashMap<String, Object> parameters;
	// 请求标示
	public Object requestFlag;
}
