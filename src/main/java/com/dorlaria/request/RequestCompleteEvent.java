package com.dorlaria.request;

/**
 * 请求成功事件，通过EventBus发送到界面
 */
public class RequestCompleteEvent {

	// 请求码
	public int what;
	// 返回结果，一般为HashMap<String, Object>
	public Object response;
	// 请求标示
	public Object requestFlag;
}
