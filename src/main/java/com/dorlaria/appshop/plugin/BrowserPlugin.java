/*
 * Opens a URL sent from JavaScript in whichever app handles ACTION_VIEW, such as the system
 * browser. execute saves the callback and passes the arguments to openWeb, which expects the first
 * argument to be an object with a "url" key.
 */
package com.dorlaria.appshop.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 浏览器插件
 */
public class BrowserPlugin extends CordovaPlugin {
	/** 打开WEB */
	public static final String PLUGIN_ACTION_WEB = "openWeb";

	/**
	 * Replaced by every execute call; openWeb reports its errors to it.
	 */
	public CallbackContext callbackContext = null;

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		boolean flag = true;
		try {
			if (action.equalsIgnoreCase(PLUGIN_ACTION_WEB)) {
				openWeb(args);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	private void openWeb(JSONArray args) throws JSONException {

		try {
			// With no arguments nothing opens and no callback is sent.
			if (args == null || args.length() <= 0) {
				return;
			}

			String url = args.getJSONObject(0).getString("url");
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// NEW_TASK starts the viewer in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				this.cordova.getActivity().startActivity(intent);
			}else{
				PluginResult plgResult = new PluginResult(PluginResult.Status.ERROR, "url empty");
				this.callbackContext.sendPluginResult(plgResult);
				this.callbackContext.error("url empty");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			PluginResult plgResult = new PluginResult(PluginResult.Status.ERROR, e.toString());
			this.callbackContext.sendPluginResult(plgResult);
			this.callbackContext.error(e.toString());
		}

	}
}
