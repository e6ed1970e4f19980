package com.android.xiaoyu.bean;

/**
 * 滚轮选项
 */
public class TypeBean {
	private int id;
	private String name;

	public TypeBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	// 滚轮上显示的文字
	public String getPickerViewText() {
		return name;
	}
}
