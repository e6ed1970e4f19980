/*
 * Lets a tab register its PortalMenuItem list under a portletId and later change a single item.
 * Each setter finds that item by the pair of portletId and the menuId the tab itself chose.
 */
package com.dorlaria.contact.interfaces;

import android.view.MenuItem;

import java.util.List;

/**
 * 主界面（承载各标签页的 Activity）提供给标签页的接口。
 */
public interface IPortal {
    void registerPortletMenus(String portletId, List<PortalMenuItem> items, boolean reset);

    /**
     * Gives the tab the platform MenuItem for its own menuId, so it can change what the setters
     * below do not cover.
     */
    MenuItem getPortletMenuItem(String portletId, int menuId);

    void setMenuItemVisible(String portletId, int menuId, boolean visible);

    void setMenuItemEnable(String portletId, int menuId, boolean enable);

    void setMenuItemTitle(String portletId, int menuId, String title);

    void setMenuItemChecked(String portletId, int menuId, boolean checked);

    void setMenuItemCheckable(String portletId, int menuId, boolean checkable);

    void setMenuItemIconRes(String portletId, int menuId, int iconRes);

    void setCurrentPortletMenu(String portletId);

    /** 显示或隐藏网络状态提示条 */
    void isShowNetWorkAppMsg(boolean isShow);
}
