/*
 * Wraps the carousel row at the top of the installed-app grid; it binds no views of its own and
 * stays fixed, neither draggable nor swipeable.
 */
package com.dorlaria.appshop;

import android.view.View;

import com.dorlaria.appshop.gesturerecycler.GestureViewHolder;

/**
 * 已安装应用网格顶部的轮播图（由 ShopCoverMgr 绑定）
 */
public class ShopCoverHolder extends GestureViewHolder {

    public ShopCoverHolder(View itemView) {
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
