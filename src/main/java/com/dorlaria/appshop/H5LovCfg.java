package com.dorlaria.appshop;

import com.dorlaria.widget.AbstractLovWidget;

/**
 * H5页面弹出的值列表，选中回调时据 lovId 回传给JS
 */
public class H5LovCfg {
    public int lovId;
    public String[] texts;
    public AbstractLovWidget widget;
}
