/*
 * Carries one action-bar request as public fields set by the caller and applies it to the context
 * when run: the title operation uses title, while the action-bar, tab and menu operations use
 * visible. Names are matched ignoring case, and an unknown name or a null context does nothing.
 */
package com.dorlaria.appshop.plugin;

import com.dorlaria.appshop.H5ActionContext;

/**
 * 在UI线程中更新标题栏：标题、显示/隐藏工具栏、标签栏、菜单
 */
public class H5ActionBarUpdateRunnable implements Runnable {

	public String operatorName;
	public H5ActionContext ctx;
	public boolean visible;
	public String title;

	@Override
	public void run() {
		if (ctx == null) {
			return;
		}
		if (H5ActionPlugin.BROWSER_ACTION_SET_BROWSER_TITLE.equalsIgnoreCase(operatorName)) {
			ctx.setActionBarTitle(title);
		} else if (H5ActionPlugin.BROWSER_ACTION_SHOW_ACTION_BAR.equalsIgnoreCase(operatorName)) {
			ctx.setActionBarVisible(visible);
		} else if (H5ActionPlugin.BROWSER_ACTION_SHOW_TAB.equalsIgnoreCase(operatorName)) {
			ctx.setTabVisible(visible);
		} else if (H5ActionPlugin.BROWSER_ACTION_SHOW_MENU.equalsIgnoreCase(operatorName)) {
			ctx.setMenuVisible(visible);
		}
	}
}
