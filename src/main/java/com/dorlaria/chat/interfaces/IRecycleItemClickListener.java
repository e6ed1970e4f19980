/*
 * Click and long-click callbacks for list items.
 */
package com.dorlaria.chat.interfaces;

import android.view.View;

/**
 * 列表项点击回调，data 为该项的数据。
 */
public interface IRecycleItemClickListener {
    void onItemClick(View view, int position, Object data);

    void onItemLongClick(View view, int position, Object data);
}
