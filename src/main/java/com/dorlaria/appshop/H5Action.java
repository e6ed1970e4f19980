package com.dorlaria.appshop;

/**
 * H5页面注册的工具栏菜单项（由JS的menus经Gson映射）
 */
public class H5Action {
    public int id;
    public String title;
    public String icon;
    public String disableIcon;
    //点击时执行的JS，为空时调用 onMenuClick(id)
    public String callback;
    public int showAsAction;
    public boolean enabled = true;
    public boolean visible = true;
    public boolean checked;
    public boolean checkable;
}
