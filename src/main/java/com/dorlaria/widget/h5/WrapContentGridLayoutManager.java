/*
 * A GridLayoutManager that always reports auto-measure as enabled, so a RecyclerView sized
 * wrap_content takes its height from the rows it lays out.
 */
package com.dorlaria.widget.h5;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 高度随内容变化的网格 LayoutManager（RecyclerView 为 wrap_content，例如放在滚动视图中）。
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

	public WrapContentGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return true;
	}
}
