/*
 * Grid decoration that uses the theme's listDivider drawable: getItemOffsets reserves the
 * divider's thickness below every item and to the right of items not in the last column, and
 * onDraw paints a divider into that space for each visible child. With no listDivider in the
 * theme, size() is 0 and nothing is reserved or drawn.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分隔线：每格的右边和下边各画一条系统 listDivider。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	private final Drawable mDivider;

	public DividerGridItemDecoration(Context context) {
		TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		mDivider = a.getDrawable(0);
		a.recycle();
	}

	private int size() {
		// At least 1px, so a divider with no intrinsic height still shows.
		return mDivider == null ? 0 : Math.max(1, mDivider.getIntrinsicHeight());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mDivider == null) {
			return;
		}
		int s = size();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			int left = child.getLeft() - lp.leftMargin;
			// Extended by the divider width so the horizontal line also fills the corner where it
			// meets the vertical line.
			int right = child.getRight() + lp.rightMargin + s;
			int top = child.getTop() - lp.topMargin;
			int bottom = child.getBottom() + lp.bottomMargin;
			mDivider.setBounds(left, bottom, right, bottom + s);
			mDivider.draw(c);
			mDivider.setBounds(child.getRight() + lp.rightMargin, top, child.getRight() + lp.rightMargin + s, bottom);
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int spanCount = 1;
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if (lm instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) lm).getSpanCount();
		}
		int pos = parent.getChildAdapterPosition(view);
		// The column comes from the adapter position; e.g. with 3 spans, positions 2, 5 and 8 are
		// last and get no right offset.
		boolean lastColumn = spanCount > 0 && (pos + 1) % spanCount == 0;
		outRect.set(0, 0, lastColumn ? 0 : size(), size());
	}
}
