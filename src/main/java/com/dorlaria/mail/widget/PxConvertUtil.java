/*
 * Converts a dp value to whole pixels using the screen density, rounding to nearest by adding 0.5
 * before truncating.
 */
package com.dorlaria.mail.widget;

import android.content.Context;

/**
 * dp与px的换算
 */
public class PxConvertUtil {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
