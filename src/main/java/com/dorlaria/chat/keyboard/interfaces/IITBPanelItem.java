/*
 * The layout that hosts the input panels. It switches between panels by key and passes activity
 * results on to them.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.content.Intent;
import android.view.View;

import com.dorlaria.chat.keyboard.bean.ITBViewConfigItem;

import java.util.List;

/**
 * 承载输入面板的布局。
 */
public interface IITBPanelItem {
    /**
     * isSoftKeyboardPop tells the layout whether the soft keyboard is currently showing when the
     * panel for key is toggled. edit is the text input view.
     */
    void toggleFuncView(int key, boolean isSoftKeyboardPop, View edit);

    void initView(List<ITBViewConfigItem> list, View editView);

    void addItem(ITBViewConfigItem item, View editView);

    void setViewClickable(boolean isClick);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
