/*
 * Colours the activity's status bar from a colour resource on Lollipop and later, and does nothing
 * on older systems.
 */
package com.dorlaria.widget;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏颜色。
 */
public class SystemBarTintManager {
	private final Activity mActivity;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintResource(int res) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = mActivity.getWindow();
			// The translucent-status flag must be cleared and the system-bar-backgrounds flag set,
			// or setStatusBarColor has no visible effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(mActivity, res));
		}
	}
}
