/*
 * Carries one menu-action update as public fields and applies it to the context when run. Batch
 * operations pass the whole actions list, while by-id operations take the id and one property from
 * the single action field. Names are compared ignoring case in a fixed order, the first match
 * wins, and a null context or an unmatched name does nothing.
 */
package com.dorlaria.appshop.plugin;

import com.dorlaria.appshop.H5Action;
import com.dorlaria.appshop.H5ActionContext;

import java.util.List;

/**
 * 在UI线程中按操作名批量或按id更新工具栏菜单
 */
public class H5ActionUpdateRunnable implements Runnable {

	public String operatorName;
	public H5ActionContext ctx;
	public List<H5Action> actions;
	public H5Action action;

	@Override
	public void run() {
		if (ctx == null) {
			return;
		}
		String op = operatorName;
		// Registering actions and setting the menu list both replace the whole set through
		// resetActions.
		if (H5ActionPlugin.BROWSER_ACTION_REGISTER_ACTIONS.equalsIgnoreCase(op)
				|| H5ActionPlugin.BROWSER_ACTION_SET_MENU_LIST.equalsIgnoreCase(op)) {
			ctx.resetActions(actions);
		} else if (H5ActionPlugin.BROWSER_ACTION_REFRESH_ACTIONS.equalsIgnoreCase(op)) {
			// Refreshing passes the list to updateAction instead of replacing the set.
			ctx.updateAction(actions);
		} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_TITLE_BATCH.equalsIgnoreCase(op)) {
			ctx.updateTitle(actions);
		} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_VISIBLE_BATCH.equalsIgnoreCase(op)) {
			ctx.setActionVisible(actions);
		} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_ENABLE_BATCH.equalsIgnoreCase(op)) {
			ctx.setActionEnable(actions);
		} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_CHECKED_BATCH.equalsIgnoreCase(op)) {
			ctx.setActionChecked(actions);
		} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_CALLBACK_BATCH.equalsIgnoreCase(op)) {
			ctx.updateCallback(actions);
		} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_ICON_BATCH.equalsIgnoreCase(op)) {
			ctx.setActionIcon(actions);
		} else if (action != null) {
			// Each branch reads only the property it changes, so other fields of action may be
			// left unset.
			if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_TITLE_BY_ID.equalsIgnoreCase(op)) {
				ctx.updateTitle(action.id, action.title);
			} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_VISIBLE_BY_ID.equalsIgnoreCase(op)) {
				ctx.setActionVisible(action.id, action.visible);
			} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_ENABLE_BY_ID.equalsIgnoreCase(op)) {
				ctx.setActionEnable(action.id, action.enabled);
			} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_CHECKED_BY_ID.equalsIgnoreCase(op)) {
				ctx.setActionChecked(action.id, action.checked);
			} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_CALLBACK_BY_ID.equalsIgnoreCase(op)) {
				ctx.updateCallback(action.id, action.callback);
			} else if (H5ActionPlugin.BROWSER_ACTION_SET_ACTION_ICON_BY_ID.equalsIgnoreCase(op)) {
				ctx.setActionIcon(action.id, action.icon);
			}
		}
	}
}
