/*
 * Base view holder whose subclasses answer, per row type, whether the row may be dragged and
 * whether it may be swiped.
 */
package com.dorlaria.appshop.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 支持拖动/滑动的列表项，由子类决定是否允许
 */
public abstract class GestureViewHolder extends RecyclerView.ViewHolder {

	public GestureViewHolder(View itemView) {
		super(itemView);
	}

	public abstract boolean canDrag();

	public abstract boolean canSwipe();
}
