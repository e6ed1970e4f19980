/*
 * Data only: the id of the app version that failed and a text describing the error.
 */
package com.dorlaria.beans;

/**
 * H5模块加载失败事件，通过EventBus发送
 */
public class H5ErrorBean {

	public long appHisId;
	public String description;
}
