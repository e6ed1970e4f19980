package com.dorlaria.contact.interfaces;

/**
 * 主界面标签页在标题栏注册的一个菜单项。menuId 由标签页自定，_menuId 是 PortalActivity 分配的工具栏 id。
 */
public class PortalMenuItem {
    public int _menuId;
    public int menuId;
    public String title;
    public int iconRes;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean checked;
    public boolean checkable;
    public int showAsAction;
    /** 切换标签页时仍然显示 */
    public boolean alwaysShow;
    /** 切换离开标签页时同时把 visible 置为 false */
    public boolean autoHide;
}
