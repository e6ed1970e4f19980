/*
 * When run, stores the page's layout config on the activity and then applies it, in that order; a
 * missing activity or config does nothing.
 */
package com.dorlaria.appshop.plugin;

import com.dorlaria.appshop.H5Activity;
import com.dorlaria.appshop.H5AppConfig;

/**
 * 在UI线程中应用页面传入的布局配置（initLayout）
 */
public class H5LayoutRunnable implements Runnable {

	public H5AppConfig config;
	public H5Activity activity;

	@Override
	public void run() {
		if (activity == null || config == null) {
			return;
		}
		activity.setCfg(config);
		activity.applyConfig();
	}
}
