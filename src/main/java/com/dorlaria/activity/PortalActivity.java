/*
 * Base for a portal screen that hosts several portlets and shares one toolbar menu among them.
 * Each portlet registers its PortalMenuItem list under its id, and every item gets a toolbar id
 * counted up from 1000. Portlets keep addressing their items by their own menuId, which the
 * lookups translate. The setters update both the live MenuItem and the stored item, so state
 * survives hiding and re-showing, and setCurrentPortletMenu swaps which portlet's items are
 * visible. onCreate also registers for screen on and off, clears or checks the gesture lock for
 * the current user, and may start a delayed upgrade check.
 */
package com.dorlaria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.interfaces.IPortal;
import com.dorlaria.contact.interfaces.PortalMenuItem;
import com.dorlaria.utils.AppUpgradeUtils;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PortalActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, IPortal {
    /**
     * Maps each portlet id to its registered items; each item's _menuId links it to its toolbar
     * entry. Cleared and set to null in onDestroy.
     */
    protected HashMap<String,List<PortalMenuItem>> menuItems = new HashMap<String, List<PortalMenuItem>>();
    /**
     * Next toolbar id to hand out; it only grows, so ids of removed items are never reused.
     * Example: a first portlet with three items gets 1000 to 1002, and the next portlet's first
     * item gets 1003.
     */
    protected int baseMenuId = 1000;
    /**
     * Null until the first setCurrentPortletMenu call.
     */
    protected String currentPortletId;
    protected boolean isLoginEnter = false;
    protected boolean isUnlockGesture = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 增加监听屏幕唤醒的广播
        IntentFilter mFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mActionScreenReceive, mFilter);

        // These flags come from the launching intent; saved values are put back only later in
        // onRestoreInstanceState, after onCreate has used them.
        isUnlockGesture = getIntent().getBooleanExtra("isUnlockGesture", false);
        isLoginEnter = getIntent().getBooleanExtra("isLoginEnter", false);

        MpUsers user = BaseApp.getInstance().getCurrentUser();
        // 解锁锁屏密码
        if (user != null && isUnlockGesture) {
            GestureLockUtil.getInstance().clearLockPwd(user.userCode);
        }
        // 第一次创建手势登录密码
        checkFirstSetGestureLock();
        // The upgrade check runs unless the intent passes isCheckUpdate as false.
        boolean isCheckUpdate = getIntent().getBooleanExtra("isCheckUpdate", true);
        if(isCheckUpdate){
            checkNewVersion();
        }
    }

    /**
     * Does nothing without a current user. The first-setup check always runs; the unlock check is
     * skipped when the screen was entered from login.
     */
    protected void checkFirstSetGestureLock() {
        if (BaseApp.getInstance().getCurrentUser() != null) {
            GestureLockUtil.getInstance().checkFirstSetGestureLock(this, BaseApp.getInstance().getCurrentUser().userCode);
            if (!isLoginEnter) {
                // 检测是否需要解锁
                GestureLockUtil.getInstance().checkLock2Activity(this, BaseApp.getInstance().getCurrentUser().userCode);
            }
        }
    }

    @Override
    public void registerPortletMenus(String portletId, List<PortalMenuItem> items, boolean reset){
        Menu menu = headerToolbar.getMenu();
        if(menuItems == null){
            menuItems = new HashMap<>();
            menu = headerToolbar.getMenu();
        }
        headerToolbar.setOnMenuItemClickListener(this);
        // Three cases: a new portlet adds its items; an existing one with reset drops its old menu
        // entries and adds the new list; an existing one without reset keeps its old items and
        // ignores the passed list.
        List<PortalMenuItem> old = menuItems.get(portletId);
        boolean reload = false;
        if(old != null && reset){
            reload = true;
            for (PortalMenuItem mi : old){
                menu.removeItem(mi._menuId);
            }
            menuItems.put(portletId, items);
        }else if(old == null){
            menuItems.put(portletId, items);
            reload = true;
        }
        if(reload){
            for (PortalMenuItem mi : items){
                // Each registration assigns fresh ids, so a reset portlet's items get new _menuId
                // values rather than their old ones.
                mi._menuId = baseMenuId++;
                addPortletMenuItem(menu, mi);
            }
        }
    }

    /** Adds the portlet's item to the menu under its _menuId, with its saved state. */
    protected MenuItem addPortletMenuItem(Menu menu, PortalMenuItem mi){
        MenuItem item = menu.add(1, mi._menuId, 1, mi.title);
        item.setIcon(mi.iconRes);
        item.setVisible(mi.visible);
        item.setEnabled(mi.enabled);
        item.setChecked(mi.checked);
        item.setCheckable(mi.checkable);
        item.setShowAsAction(mi.showAsAction);
        return item;
    }

    @Override
    public MenuItem getPortletMenuItem(String portletId, int menuId){
        MenuItem item = null;
        Menu menu = headerToolbar.getMenu();
        if(menu != null){
            List<PortalMenuItem> mi = menuItems.get(portletId);
            if(mi != null && mi.size() > 0){
                for (PortalMenuItem it : mi){
                    if(it.menuId == menuId){
                        item = menu.findItem(it._menuId);
                        break;
                    }
                }
            }
        }
        return item;
    }

    @Override
    public void setMenuItemVisible(String portletId, int menuId, boolean visible){
        Log.e("devtag", "---ddd---"+visible);
        MenuItem it = getPortletMenuItem(portletId, menuId);
        if(it != null){
            it.setVisible(visible);
        }
        PortalMenuItem m = getPortalMenuItemCfg(portletId, menuId);
        if(m != null)
            m.visible = visible;
    }

    /**
     * Returns the stored item with the portlet's own menuId, or null. The setters write to it so
     * that setCurrentPortletMenu, and any later addPortletMenuItem, use the new value.
     */
    private PortalMenuItem getPortalMenuItemCfg(String portletId, int menuId){
        List<PortalMenuItem> items = menuItems.get(portletId);
        if(items != null && items.size() > 0){
            for(PortalMenuItem item : items){
                if(item.menuId == menuId){
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void setMenuItemEnable(String portletId, int menuId, boolean enable){
        MenuItem it = getPortletMenuItem(portletId, menuId);
        if(it != null){
            it.setEnabled(enable);
        }
        PortalMenuItem m = getPortalMenuItemCfg(portletId, menuId);
        if(m != null)
            m.enabled = enable;
    }

    @Override
    public void setMenuItemTitle(String portletId, int menuId, String title){
        MenuItem it = getPortletMenuItem(portletId, menuId);
        if(it != null){
            it.setTitle(title);
        }
        PortalMenuItem m = getPortalMenuItemCfg(portletId, menuId);
        if(m != null)
            m.title = title;
    }

    @Override
    public void setMenuItemChecked(String portletId, int menuId, boolean checked){
        MenuItem it = getPortletMenuItem(portletId, menuId);
        if(it != null){
            // Checking also makes the item checkable, while unchecking leaves checkable as it was,
            // both on the toolbar and in the stored item.
            if(checked){
                it.setCheckable(true);
            }
            it.setChecked(checked);
        }
        PortalMenuItem m = getPortalMenuItemCfg(portletId, menuId);
        if(m != null) {
            if (checked) {
                m.checkable = true;
            }
            m.checked = checked;
        }
    }

    @Override
    public void setMenuItemCheckable(String portletId, int menuId, boolean checkable){
        MenuItem it = getPortletMenuItem(portletId, menuId);
        if(it != null){
            it.setCheckable(checkable);
        }
        PortalMenuItem m = getPortalMenuItemCfg(portletId, menuId);
        if(m != null) {
            m.checkable = checkable;
        }
    }

    @Override
    public void setMenuItemIconRes(String portletId, int menuId, int iconRes){
        MenuItem it = getPortletMenuItem(portletId, menuId);
        if(it != null){
            it.setIcon(iconRes);
        }
        PortalMenuItem m = getPortalMenuItemCfg(portletId, menuId);
        if(m != null)
            m.iconRes = iconRes;
    }

    @Override
    public void setCurrentPortletMenu(String portletId){
        // The same id, compared ignoring case, makes this call do nothing.
        if(!portletId.equalsIgnoreCase(currentPortletId)) {
            if(currentPortletId != null){
                List<PortalMenuItem> items = menuItems.get(currentPortletId);
                if(items != null && items.size() > 0){
                    for(PortalMenuItem item : items){
                        MenuItem mi = getPortletMenuItem(currentPortletId, item.menuId);
                        // Items of the old portlet are hidden unless alwaysShow is set; autoHide
                        // also clears their stored visible flag, so they stay hidden when that
                        // portlet comes back.
                        if(mi != null && !item.alwaysShow) {
                            mi.setVisible(false);
                            if(item.autoHide){
                                item.visible = false;
                            }
                        }
                    }
                }
            }
            currentPortletId = portletId;
            if(currentPortletId != null && menuItems != null) {
                List<PortalMenuItem> items = menuItems.get(currentPortletId);
                if(items != null && items.size() > 0){
                    for(PortalMenuItem item : items){
                        MenuItem mi = getPortletMenuItem(currentPortletId, item.menuId);
                        if(mi != null) {
                            // The new portlet's items are shown or hidden according to their
                            // stored visible flag.
                            mi.setVisible(item.visible);
                        }
                    }
                }
            }
        }
    }

    protected abstract void onPortletMenuItemClick(MenuItem item, String portletId, PortalMenuItem info);

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Looks up the clicked toolbar id among every portlet's _menuId values and passes the
        // owner's id and item to onPortletMenuItemClick; returning false tells the toolbar the
        // click was not consumed.
        Iterator<Map.Entry<String, List<PortalMenuItem>>> iter = menuItems.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = iter.next();
            String key = entry.getKey().toString();
            List<PortalMenuItem> items = (List<PortalMenuItem>) entry.getValue();
            for(PortalMenuItem info : items){
                if(info._menuId == item.getItemId()){
                    onPortletMenuItemClick(item, key, info);
                    break;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if(menuItems != null){
            menuItems.clear();
            menuItems = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets super.onDestroy still run.
        try {
            unregisterReceiver(mActionScreenReceive);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void checkNewVersion(){
        // The Handler binds to the calling thread's looper, and the check starts one second later
        // with toasts turned off.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUpgradeUtils au = new AppUpgradeUtils(PortalActivity.this);
                au.setShowToast(false).checkUpgradeApp();
            }
        },1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This local flag only drives the lock clearing below, and the isUnlockGesture field keeps
        // its value. The account comes from the LAST_USER_ACCOUNT preference, or is empty if that
        // is unset.
        boolean isUnlockGesture = intent.getBooleanExtra("isUnlockGesture", false);
        if (isUnlockGesture) {
            GestureLockUtil.getInstance().clearLockPwd(SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", ""));
        }
    }

    public abstract int getPortalOptionMenuResId();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the two entry flags so that onRestoreInstanceState can put them back after the
        // activity is recreated.
        outState.putBoolean("isLoginEnter", isLoginEnter);
        outState.putBoolean("isUnlockGesture", isUnlockGesture);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isUnlockGesture = savedInstanceState.getBoolean("isUnlockGesture", false);
            isLoginEnter = savedInstanceState.getBoolean("isLoginEnter", false);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void notifyNetworkChanged(boolean isNetworkOk){
        // Base handling runs first, then unread messages are synced on every network change,
        // whether the network came up or went down.
        super.notifyNetworkChanged(isNetworkOk);
        // 同步未读消息
        VPIMClient.getInstance().syncUnreadMessage();
    }
}
