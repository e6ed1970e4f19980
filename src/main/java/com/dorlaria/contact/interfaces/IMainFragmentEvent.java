/*
 * Calls the main screen makes on a tab fragment. setPortalListener gives the tab the IPortal it
 * uses for its title-bar menus.
 */
package com.dorlaria.contact.interfaces;

/**
 * 主界面标签页接收的事件。
 */
public interface IMainFragmentEvent {
    void setPortalListener(IPortal portal);

    /** 单击所在的标签 */
    void singleTabClick();

    /** 双击所在的标签 */
    void doubleTabClick();

    /** 双击标题栏 */
    void doubleTitleClick();

    /** 点击标题栏右侧按钮 */
    void titleRightBtnClick();
}
