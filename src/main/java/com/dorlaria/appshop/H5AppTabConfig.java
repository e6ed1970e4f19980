package com.dorlaria.appshop;

/**
 * H5页面的标签栏项
 */
public class H5AppTabConfig {
    public int id;
    public String title;
    public String icon;
    public String selectIcon;
    public boolean selected;
    //未读数，小于0时只显示红点
    public int remindCount;
    //点击时执行的JS，为空时调用 onTabSelected(id)
    public String callback;
}
