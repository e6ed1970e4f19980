/*
 * A Cordova plugin that turns JavaScript action names, matched case-insensitively, into updates of
 * the host activity's toolbar, action menu, tab bar and layout. `execute` reads the first argument
 * object and converts it with Gson into `H5Action`, `H5AppTabConfig` or `H5AppConfig` objects.
 * Most handlers pass that data to a runnable posted with `runOnUiThread`, so the view changes
 * happen after `execute` has already returned. The activity is cast to `H5ActionContext` for
 * action and bar operations and to `H5Activity` for tab and layout operations, so it must be both.
 * Only a `JSONException` is turned into an error callback; every other path ends in an OK result.
 */
package com.dorlaria.appshop.plugin;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.appshop.H5Action;
import com.dorlaria.appshop.H5ActionContext;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.appshop.H5AppConfig;
import com.dorlaria.appshop.H5AppTabConfig;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5ActionPlugin extends CordovaPlugin {

	public static final String BROWSER_ACTION_SET_BROWSER_TITLE = "setTitle";//设置标题
	public static final String BROWSER_ACTION_SHOW_ACTION_BAR = "showToolbar";
	
	public static final String BROWSER_ACTION_REGISTER_ACTIONS = "registerActions";
	public static final String BROWSER_ACTION_INIT_LAYOUT = "initLayout";

	public static final String BROWSER_ACTION_REFRESH_ACTIONS = "refreshAction";
	public static final String BROWSER_ACTION_SHOW_MENU = "showMenu";
	
	public static final String BROWSER_ACTION_SET_MENU_LIST = "setMenuList";//设置一组菜单
	public static final String BROWSER_ACTION_RESET_NAVIGATORS = "registerTabar";
	public static final String BROWSER_ACTION_SHOW_TAB = "showTabar";

	/**
	 * Sets the badge number shown on a tab.
	 */
	public static final String BROWSER_ACTION_SET_REMIND_COUNT = "setBadgeValue";
	/**
	 * Clears a tab's badge by setting its count to 0.
	 */
	public static final String BROWSER_ACTION_CLAEA_REMAIN = "clearBadgeValue";

	public static final String BROWSER_ACTION_SET_ACTION_TITLE_BY_ID = "setActionTitleById";
	public static final String BROWSER_ACTION_SET_ACTION_VISIBLE_BY_ID = "setActionVisibleById";
	public static final String BROWSER_ACTION_SET_ACTION_ENABLE_BY_ID = "setActionEnableById";
	public static final String BROWSER_ACTION_SET_ACTION_CHECKED_BY_ID = "setActionCheckedById";
	public static final String BROWSER_ACTION_SET_ACTION_CALLBACK_BY_ID = "setActionCallbackById";
	public static final String BROWSER_ACTION_SET_ACTION_ICON_BY_ID = "setActionIconById";

	public static final String BROWSER_ACTION_SET_ACTION_TITLE_BATCH = "setActionTitleBatch";
	public static final String BROWSER_ACTION_SET_ACTION_VISIBLE_BATCH = "setActionVisibleBatch";
	public static final String BROWSER_ACTION_SET_ACTION_ENABLE_BATCH = "setActionEnableBatch";
	public static final String BROWSER_ACTION_SET_ACTION_CHECKED_BATCH = "setActionCheckedBatch";
	public static final String BROWSER_ACTION_SET_ACTION_CALLBACK_BATCH = "setActionCallbackBatch";
	public static final String BROWSER_ACTION_SET_ACTION_ICON_BATCH = "setActionIconBatch";

	/**
	 * Always returns true, even for unrecognised actions, which fall through every branch and
	 * still receive OK.
	 */
	@Override
	public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) {
		try {
			if(BROWSER_ACTION_REGISTER_ACTIONS.equalsIgnoreCase(action)  //设置多个操作菜单
					|| BROWSER_ACTION_SET_ACTION_TITLE_BATCH.equalsIgnoreCase(action)  //设置多个操作菜单标题
					|| BROWSER_ACTION_SET_ACTION_VISIBLE_BATCH.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_ACTION_ENABLE_BATCH.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_ACTION_CHECKED_BATCH.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_ACTION_CALLBACK_BATCH.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_ACTION_ICON_BATCH.equalsIgnoreCase(action)

					|| BROWSER_ACTION_REFRESH_ACTIONS.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_MENU_LIST.equalsIgnoreCase(action)) {
				// The batch actions share one runnable type and `operatorName` tells it which
				// field to apply. If args is empty or has no "menus" key, nothing is updated but
				// OK is still sent.
				if(args.length() > 0) {
					JSONObject json = args.getJSONObject(0);
					if(json.has("menus")) {
						JSONArray menus = json.getJSONArray("menus");
						this.handleActionBatch(action, menus, callbackContext);
					}
				}
			} else if(BROWSER_ACTION_SET_ACTION_TITLE_BY_ID.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_ACTION_VISIBLE_BY_ID.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_ACTION_ENABLE_BY_ID.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_ACTION_CHECKED_BY_ID.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_ACTION_CALLBACK_BY_ID.equalsIgnoreCase(action)
					|| BROWSER_ACTION_SET_ACTION_ICON_BY_ID.equalsIgnoreCase(action)) {
				// For single-id actions, the entire first argument object is one `H5Action`.
				this.handleActionSingle(action, args, callbackContext);
			} else if(BROWSER_ACTION_SHOW_ACTION_BAR.equalsIgnoreCase(action)) {//右上角显示/影藏
				// `args.getBoolean(0)` runs without a length check, so empty args produce an error
				// result.
				this.setActionBarVisible(action, args, callbackContext);
			} else if(BROWSER_ACTION_SET_BROWSER_TITLE.equalsIgnoreCase(action)) {//设置Toolbar的标题
				// The title defaults to the empty string when args or the "title" key is missing.
				String title = "";
				if(args.length() > 0) {
					JSONObject params = args.getJSONObject(0);
					if(params.has("title")) {
						title = params.getString("title");
						if(title == null) title = "";
					}
				}
				this.setActionBarTitle(action, title, callbackContext);
			} 
			else if(BROWSER_ACTION_RESET_NAVIGATORS.equalsIgnoreCase(action)) {//设置TabBar 左边的图标 右边的消息数
				if (args.length() > 0) {
					JSONObject json = args.getJSONObject(0);
					if(json.has("tabs")) {
						JSONArray navs = json.getJSONArray("tabs");
						this.resetNavigators(navs);
					}
				}
			} else if(BROWSER_ACTION_INIT_LAYOUT.equalsIgnoreCase(action)) {
				// Unlike the other branches, args is not length-checked here. With empty args,
				// getJSONObject throws and an error result is sent.
				JSONObject json = args.getJSONObject(0);
				this.initLayout(json);
			} else if(BROWSER_ACTION_SET_REMIND_COUNT.equalsIgnoreCase(action)) {//设置TabBar右边的消息数
				 if (args.length() > 0) {
					 JSONObject json = args.getJSONObject(0);
					 // Both values default to 0. Only a positive tab id is applied, so a missing
					 // "id" or an id of 0 changes nothing.
					 int tabId = 0;
					 int remindMsgCount = 0;
					 if(json.has("id")) {
						 tabId = json.getInt("id");
					 }
					 if(json.has("nums")) {
						 remindMsgCount = json.getInt("nums");
					 }
					 if(tabId > 0)
						 this.setRemindMsgCount(tabId, remindMsgCount);
				 }
			} else if(BROWSER_ACTION_CLAEA_REMAIN.equalsIgnoreCase(action)) {
				 if (args.length() > 0) {
					 JSONObject json = args.getJSONObject(0);
					 int tabId = 0;
					 if(json.has("id")) {
						 tabId = json.getInt("id");
					 }
					 // Clearing reuses `setRemindMsgCount` with a count of 0.
					 if(tabId > 0)
						 this.setRemindMsgCount(tabId, 0);
				 }
			} else if(BROWSER_ACTION_SHOW_TAB.equalsIgnoreCase(action)) {
				if (args.length() > 0) {
					 // The first argument is read as a boolean, so a non-boolean value raises a
					 // `JSONException` and an error result.
					 this.showTab(args.getBoolean(0));
				 }
			} else if(BROWSER_ACTION_SHOW_MENU.equalsIgnoreCase(action)) {
				if (args.length() > 0) {
					 this.showMenu(args.getBoolean(0));
				 }
			} 
			 // OK is sent as soon as the runnable is posted, before the UI has changed.
			 callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			 return true;
		} catch (JSONException e) {
			callbackContext.error(e.getMessage());
		}
		return true;
	}
	
	/**
	 * The fixed operator name tells the shared bar runnable that `visible` applies to the menu.
	 */
	private void showMenu(boolean isVisible) {
		H5ActionContext ctx = (H5ActionContext)this.cordova.getActivity();
		H5ActionBarUpdateRunnable r = new H5ActionBarUpdateRunnable();
		r.operatorName = BROWSER_ACTION_SHOW_MENU;
		r.ctx = ctx;
		r.visible = isVisible;
		this.cordova.getActivity().runOnUiThread(r);
	}
	
	/**
	 * The same as `showMenu`, except the operator name selects the tab bar.
	 */
	private void showTab(boolean isVisible) {
		H5ActionContext ctx = (H5ActionContext)this.cordova.getActivity();
		H5ActionBarUpdateRunnable r = new H5ActionBarUpdateRunnable();
		r.operatorName = BROWSER_ACTION_SHOW_TAB;
		r.ctx = ctx;
		r.visible = isVisible;
		this.cordova.getActivity().runOnUiThread(r);
	}
	
	/**
	 * Unlike the other handlers, this one does not post to the UI thread itself. It calls
	 * `bindTabs4Thread` directly on the thread that runs `execute`.
	 */
	private void resetNavigators(JSONArray json) {
		//show tab bar icon 
		Gson gson = new GsonBuilder().create();
		H5Activity ctx = (H5Activity)this.cordova.getActivity();
		List<H5AppTabConfig> tabs = gson.fromJson(json.toString(), new TypeToken<List<H5AppTabConfig>>(){}.getType());
		ctx.bindTabs4Thread(tabs);
	}
	
	/**
	 * The parameters are final so the anonymous `Runnable` can capture them. The activity is
	 * looked up again on the UI thread.
	 */
	private void setRemindMsgCount(final int tabId, final int msgCount) {
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				H5Activity act = (H5Activity)cordova.getActivity();
				act.setTabRemind(tabId, msgCount);
			}
		});
	}
	
	/**
	 * The action name is forwarded as the operator so the runnable applies `title`.
	 */
	private void setActionBarTitle(String action, String title, CallbackContext callbackContext) {
		H5ActionContext ctx = (H5ActionContext)this.cordova.getActivity();
		H5ActionBarUpdateRunnable r = new H5ActionBarUpdateRunnable();
		r.operatorName = action;
		r.ctx = ctx;
		r.title = title;
		this.cordova.getActivity().runOnUiThread(r);
	}
	
	/**
	 * The boolean in the first argument becomes the toolbar's visibility.
	 */
	private void setActionBarVisible(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		H5ActionContext ctx = (H5ActionContext)this.cordova.getActivity();
		H5ActionBarUpdateRunnable r = new H5ActionBarUpdateRunnable();
		r.operatorName = action;
		r.ctx = ctx;
		r.visible = args.getBoolean(0);
		this.cordova.getActivity().runOnUiThread(r);
	}
	
	/**
	 * Here `args` is the "menus" array, so the whole list goes into `r.actions` for one UI-thread
	 * update.
	 */
	private void handleActionBatch(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		Gson gson = new GsonBuilder().create();
		String token = args.toString();
		H5ActionContext ctx = (H5ActionContext)this.cordova.getActivity();
		if (token != null) {
			H5ActionUpdateRunnable r = new H5ActionUpdateRunnable();
			r.operatorName = action;
			r.ctx = ctx;
			List<H5Action> actions = gson.fromJson(token, new TypeToken<List<H5Action>>(){}.getType());
			r.actions = actions;
			this.cordova.getActivity().runOnUiThread(r);
		}
	}
	
	/**
	 * One action object is placed in `r.action` rather than in the `actions` list.
	 */
	private void handleActionSingle(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		Gson gson = new GsonBuilder().create();
		String token = args.getJSONObject(0).toString();
		H5ActionContext ctx = (H5ActionContext)this.cordova.getActivity();
		if (token != null) {
			H5ActionUpdateRunnable r = new H5ActionUpdateRunnable();
			r.operatorName = action;
			r.ctx = ctx;
			r.action = gson.fromJson(args.get(0).toString(), H5Action.class);
			this.cordova.getActivity().runOnUiThread(r);
		}
	}
	
	/** 将16进制的颜色，转为整数 */
	private int getColorValue(final String token) {
		// Worked example: "0x336699" becomes "0X336699", then "336699", then "FF336699", which
		// parses as opaque "#FF336699". An eight-digit value keeps its own alpha.
		String pickColor = token.toUpperCase().replace("0X", "").replace("#", "");
		if(pickColor.length() == 6)
			pickColor = "FF" + pickColor;
		return Color.parseColor("#" + pickColor);
	}
	
	/**
	 * The whole first argument object maps onto `H5AppConfig`, which `H5LayoutRunnable` applies to
	 * the activity on the UI thread.
	 */
	private void initLayout(JSONObject params) throws JSONException {
		Gson gson = new GsonBuilder().create();
		H5AppConfig cfg = gson.fromJson(params.toString(), H5AppConfig.class);
		H5LayoutRunnable r = new H5LayoutRunnable();
		r.config = cfg;
		r.activity = (H5Activity)this.cordova.getActivity();
		this.cordova.getActivity().runOnUiThread(r);
	}
	
	
}
