/*
 * Vertical LinearLayoutManager with auto-measure turned on, so the RecyclerView wraps its items'
 * total height, and with vertical scrolling turned off.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 高度随内容变化、不自行滚动的纵向 LinearLayoutManager（嵌在列表项中使用）
 */
public class AutoLinearLayoutManager extends LinearLayoutManager {

    public AutoLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false stops the RecyclerView from scrolling vertically by itself.
        return false;
    }
}
