/*
 * Builds a per-package folder path under external storage, stores it in a static field and creates
 * the folder if it is absent.
 */
package com.dorlaria.huajiao.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FilePathConstants {

    /**
     * Null until initRootPath runs; once set, the value always ends with a slash.
     */
    public static String APP_HUAJIAO_ROOT_PATH;

    public static void initRootPath(Context ctx) {
        String packageName = ctx.getPackageName();
        String root_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        APP_HUAJIAO_ROOT_PATH = root_path + "/" + packageName + "/" + "huajiao/";
        checkDir(APP_HUAJIAO_ROOT_PATH);
    }

    private static void checkDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

}
