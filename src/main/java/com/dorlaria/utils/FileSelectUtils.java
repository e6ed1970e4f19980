/*
 * Opens the app's file picker for a result under requestCode, which the calling activity's
 * onActivityResult receives; a null activity does nothing.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Intent;

import com.dorlaria.filepicker.FilePickerActivity;

public class FileSelectUtils {

    public static void selectFile(Activity act, int requestCode) {
        if (act != null) {
            Intent intent = new Intent(act, FilePickerActivity.class);
            act.startActivityForResult(intent, requestCode);
        }
    }

}
