/*
 * Item decoration that adds space below every item and, in a GridLayoutManager, to the right of
 * items that do not reach the last span.
 */
package com.dorlaria.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表/网格的分隔：每项下方留space，网格中最后一列以外的项右侧也留space，露出RecyclerView的背景作分隔线。
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {
	private final int space;

	public CommonDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int right = 0;
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if (lm instanceof GridLayoutManager) {
			GridLayoutManager glm = (GridLayoutManager) lm;
			int pos = parent.getChildAdapterPosition(view);
			if (pos >= 0) {
				GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
				int span = glm.getSpanCount();
				// Example with 3 spans of size 1: span index 0 or 1 gets right space, while index
				// 2 gives 2+1 = 3, not less than 3, so the last column gets none.
				if (lookup.getSpanIndex(pos, span) + lookup.getSpanSize(pos) < span) {
					right = space;
				}
			}
		}
		outRect.set(0, 0, right, space);
	}
}
