/*
 * Base RecyclerView adapter that owns a typed data list and reports its size as the item count,
 * leaving holder creation and binding to subclasses.
 */
package com.dorlaria.appshop.gesturerecycler;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有数据列表的适配器，供删除等事务修改数据并刷新
 */
public abstract class GestureAdapter<T, VH extends GestureViewHolder> extends RecyclerView.Adapter<VH> {

	private List<T> mData = new ArrayList<>();

	public List<T> getData() {
		return mData;
	}

	public void setData(List<T> data) {
		// Null becomes a fresh empty list so getItemCount always has a list; a non-null list is
		// kept as the same object, so later edits to it show up here.
		mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
}
