/*
 * Spaces the gift grid evenly by giving every item the same inset.
 */
package com.dorlaria.lmgift.gift;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 礼物网格的间距，每格四周各留4dp
 */
public class GiftDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // On a density-3 screen the space is 12 px, and neighbouring cells sit 24 px apart because
        // each adds its own inset.
        int space = (int) (4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
