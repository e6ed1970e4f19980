/*
 * Static helpers for the input toolbar. They show and hide the soft keyboard, simulate a
 * backspace, and read screen sizes. They also keep the measured keyboard and virtual-key heights
 * in the "itb_config" SharedPreferences so the sizes survive restarts. A process-wide flag records
 * whether the toolbar panel or keyboard is up.
 */
package com.dorlaria.chat.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入工具栏的工具方法：软键盘、键盘高度缓存与屏幕尺寸。
 */
public class ITBUtils {
    /**
     * The shared preferences file that holds the saved heights.
     */
    private static final String SP_NAME = "itb_config";
    private static final String KEY_KEYBOARD_HEIGH = "keyboard_heigh";
    private static final String KEY_VIRTUALKEY_HEIGH = "virtualkey_heigh";
    /** 输入面板或软键盘是否显示 */
    private static boolean isITBViewShowing = false;

    public static void openSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The input method only attaches to a focused view, so focus is taken before the keyboard
        // is requested.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request, and the system may decline to show the keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding needs the window token. A detached view has a null token and nothing is
            // hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A Context that is not an Activity is ignored.
     */
    public static void closeSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                // With nothing focused, the decor view still supplies the window's token.
                focus = ((Activity) context).getWindow().getDecorView();
            }
            closeSoftKeyboard(focus);
        }
    }

    /** 模拟退格键，删除光标前的一个字符（或表情） */
    public static void delClick(EditText editText) {
        if (editText == null) {
            return;
        }
        // A down event followed by an up event for KEYCODE_DEL makes the EditText delete as if the
        // backspace key had been pressed.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    public static boolean isFullScreen(Activity activity) {
        // Masks out the fullscreen bit. Any other window flags do not affect the result.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getKeyBoardHeighFromSharedPre(Activity activity) {
        // Returns 0 when no height has been saved yet, so callers must treat 0 as unknown.
        return getSp(activity).getInt(KEY_KEYBOARD_HEIGH, 0);
    }

    public static void saveKeyBoardHeigh(Activity activity, int heigh) {
        // apply() writes to disk asynchronously, and the value can be read back at once.
        getSp(activity).edit().putInt(KEY_KEYBOARD_HEIGH, heigh).apply();
    }

    public static int getVirtualKeyHeighFromSharedPre(Activity activity) {
        // Returns 0 until a virtual-key height is saved.
        return getSp(activity).getInt(KEY_VIRTUALKEY_HEIGH, 0);
    }

    public static void saveVirtualKeyHeigh(Activity activity, int heigh) {
        getSp(activity).edit().putInt(KEY_VIRTUALKEY_HEIGH, heigh).apply();
    }

    /** 屏幕的实际高度（含虚拟键） */
    public static int getRealScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the whole display, including the navigation bar. Subtracting
        // getScreenWidthAndSizeInPx's height gives the virtual key height: for example, 2160 minus
        // 2016 is 144.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /** 可用屏幕的宽和高（不含虚拟键） */
    public static int[] getScreenWidthAndSizeInPx(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics covers the area apps can use, which excludes the navigation bar.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Index 0 holds the width and index 1 the height, in pixels.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Callers must set this themselves whenever the panel or keyboard shows or hides.
     */
    public static void setITBViewShowing(boolean showing) {
        isITBViewShowing = showing;
    }

    public static boolean isITBViewShowing() {
        return isITBViewShowing;
    }
}
