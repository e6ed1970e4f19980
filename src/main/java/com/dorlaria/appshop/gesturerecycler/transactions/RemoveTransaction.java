/*
 * Removes one item from a GestureAdapter's data list at a fixed position and can put it back,
 * notifying the adapter of each change so the list updates. perform must run before revert,
 * because revert reinserts the item that perform stored.
 */
package com.dorlaria.appshop.gesturerecycler.transactions;

import com.dorlaria.appshop.gesturerecycler.GestureAdapter;
import com.dorlaria.appshop.gesturerecycler.GestureViewHolder;

/**
 * 删除事务
 */
public class RemoveTransaction<T> implements AdapterTransaction {

	/**
	 * Holds the removed item; it stays null until perform succeeds, so calling revert first
	 * returns false and changes nothing.
	 */
	private T mItem;
	private final int mPosition;
	private final GestureAdapter<T, ? extends GestureViewHolder> mAdapter;

	public RemoveTransaction(GestureAdapter<T, ? extends GestureViewHolder> adapter, int position) {
		mAdapter = adapter;
		mPosition = position;
	}

	@Override
	public boolean perform() {
		mItem = mAdapter.getData().remove(mPosition);
		boolean result = (mItem != null);
		if (result) {
			mAdapter.notifyItemRemoved(mPosition);
		}
		return result;
	}

	@Override
	public boolean revert() {
		boolean result = (mItem != null);
		if (result) {
			mAdapter.getData().add(mPosition, mItem);
			mAdapter.notifyItemInserted(mPosition);
		}
		return result;
	}
}
