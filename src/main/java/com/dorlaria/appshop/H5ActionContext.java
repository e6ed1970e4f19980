package com.dorlaria.appshop;

import java.util.List;

/**
 * H5容器提供给插件的工具栏/菜单/标签操作接口
 */
public interface H5ActionContext {

    void setActionBarVisible(boolean visible);

    void setActionBarTitle(String title);

    void setTabVisible(boolean visible);

    void setMenuVisible(boolean visible);

    List<H5Action> getActions();

    H5Action getActionById(int actionId);

    void resetActions(List<H5Action> actions);

    void setActionChecked(List<H5Action> actions);

    void setActionChecked(int actionId, boolean checked);

    void setActionIcon(List<H5Action> actions);

    void setActionIcon(int actionId, String icon);

    void setActionVisible(List<H5Action> actions);

    void setActionVisible(int actionId, boolean visible);

    void removeActions(List<H5Action> actions);

    void removeActions(int actionId);

    void appendAction(List<H5Action> actions);

    void appendAction(H5Action action);

    void setActionEnable(List<H5Action> actions);

    void setActionEnable(int actionId, boolean enable);

    void anchorActions(List<H5Action> actions);

    void anchorActions(int actionId, boolean alwaysShow);

    void updateTitle(List<H5Action> actions);

    void updateTitle(int actionId, String title);

    void updateCallback(List<H5Action> actions);

    void updateCallback(int actionId, String callback);

    void updateAction(List<H5Action> actions);

    void updateAction(H5Action action);
}
