/*
 * One input toolbar panel: an integer key, the button view that opens the panel, and the panel
 * implementation. It also serves as the IITBConfigItem marker type.
 */
package com.dorlaria.chat.keyboard.bean;

import android.view.View;

import com.dorlaria.chat.keyboard.interfaces.IITBConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;

/**
 * 输入工具栏的一个面板：key、打开它的按钮与面板实现。
 */
public class ITBViewConfigItem implements IITBConfigItem {
    /**
     * Identifies the panel in calls such as IITBPanelItem.toggleFuncView.
     */
    private int key;
    /**
     * The toolbar button associated with this panel.
     */
    private View layout;
    /**
     * The panel implementation. It is null until setCacheItem is called.
     */
    private IITBViewItemDetail cacheItem;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public View getLayout() {
        return layout;
    }

    public void setLayout(View layout) {
        this.layout = layout;
    }

    public IITBViewItemDetail getCacheItem() {
        return cacheItem;
    }

    public void setCacheItem(IITBViewItemDetail cacheItem) {
        this.cacheItem = cacheItem;
    }
}
