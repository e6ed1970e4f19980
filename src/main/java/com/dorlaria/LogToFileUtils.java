package com.dorlaria;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加写入应用目录下的 log.txt（超过 1MB 时重新开始）
 */
public class LogToFileUtils {
    private static final String TAG = "LogToFileUtils";
    private static final long MAX_SIZE = 1024 * 1024;
    private static File logFile;

    public static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        logFile = new File(dir, "log.txt");
    }

    public static synchronized void write(String msg) {
        Log.i(TAG, String.valueOf(msg));
        if (logFile == null) {
            return;
        }
        boolean append = logFile.length() < MAX_SIZE;
        FileWriter writer = null;
        try {
            writer = new FileWriter(logFile, append);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()) + " " + msg + "\n");
        } catch (Exception e) {
            Log.e(TAG, "write log failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
