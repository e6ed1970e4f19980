/*
 * A mutable list item that pairs a Baidu map PoiInfo with a checked flag; checked is false and
 * poiInfo is null until they are set.
 */
package com.dorlaria.widget.locationselection.bean;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 位置列表中的一项：地点信息及是否选中。
 */
public class MyPoiInfo {
	private PoiInfo poiInfo;
	private boolean checked;

	public PoiInfo getPoiInfo() {
		return poiInfo;
	}

	public void setPoiInfo(PoiInfo poiInfo) {
		this.poiInfo = poiInfo;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
