/*
 * Converts dp to pixels and reports the screen size in pixels.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtils {

    public static int dip2Pixel(Context context, float dip) {
        // Adding 0.5 rounds to nearest for positive values: 10.3 dp at density 2.0 gives 20.6 +
        // 0.5 = 21.1, so 21.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
