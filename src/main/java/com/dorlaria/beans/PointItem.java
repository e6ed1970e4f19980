package com.dorlaria.beans;

import java.util.Map;

/**
 * 积分界面的功能入口
 */
public class PointItem {

	public int icon;// 图标资源
	public int name;// 名称字符串资源
	public String activity;// 目标Activity类名
	public Map<String, Object> params;// 传给目标界面的参数，只传Integer
}
