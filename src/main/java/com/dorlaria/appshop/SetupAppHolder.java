/*
 * Holds the icon and name views of one installed-app grid cell, looked up once when the holder is
 * built so binding reuses them, and tells the gesture layer that the cell may be dragged but never
 * swiped.
 */
package com.dorlaria.appshop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.appshop.gesturerecycler.GestureViewHolder;

/**
 * 已安装应用网格的应用项
 */
public class SetupAppHolder extends GestureViewHolder {
    public ImageView img_app_icon;
    public TextView txt_app_name;

    public SetupAppHolder(View itemView) {
        super(itemView);
        img_app_icon = (ImageView) itemView.findViewById(R.id.img_app_icon);
        txt_app_name = (TextView) itemView.findViewById(R.id.txt_app_name);
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return false;
    }
}
