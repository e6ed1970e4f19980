/*
 * Static helpers that build an AlertDialog, show it at once and return it so the caller can
 * dismiss it later.
 */
package com.dorlaria.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtils {

    /**
     * 只有一个确定按钮的提示框
     */
    public static AlertDialog alertDialogWithConfirm(Context context, String message, DialogInterface.OnClickListener onConfirm) {
        // show() both creates and displays the dialog, so the context must be able to host a
        // window, such as an Activity.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .show();
    }

    /**
     * 两个按钮的提示框：noText 只关闭，yesText 执行 onYes
     */
    public static AlertDialog alertDialogWithYesAndNo(Context context, String message, String noText, String yesText, DialogInterface.OnClickListener onYes) {
        // The negative button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(noText, null)
                .setPositiveButton(yesText, onYes)
                .show();
    }

    /**
     * 列表选择框
     */
    public static AlertDialog alertItemsDialog(Context context, String[] items, DialogInterface.OnClickListener onItem) {
        // Tapping an item passes its index as the which argument to onItem and closes the dialog.
        return new AlertDialog.Builder(context)
                .setItems(items, onItem)
                .show();
    }
}
