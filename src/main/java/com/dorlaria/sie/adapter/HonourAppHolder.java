/*
 * View holder for the honour-roll row; it refuses both drag and swipe, so that row stays fixed in
 * the gesture-enabled list.
 */
package com.dorlaria.sie.adapter;

import android.view.View;

import com.dorlaria.appshop.gesturerecycler.GestureViewHolder;

public class HonourAppHolder extends GestureViewHolder {
    public HonourAppHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public boolean canSwipe() {
        return false;
    }
}
