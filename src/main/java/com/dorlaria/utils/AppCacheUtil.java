/*
 * Keeps the local light-app cache folder in step with the stored app history records by deleting
 * cached files and folders that no longer have a matching record. Work is queued through a static
 * Handler that runs on a dedicated "clear-thread" HandlerThread, so deletions happen off the
 * calling thread. startThread must have created the thread and handler before run can queue
 * anything, and stopQuit ends the thread and clears both so a later call starts over. Message code
 * 0 triggers a scan of the whole cache root, and code 1 checks a single app history id carried in
 * the message.
 */
package com.dorlaria.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.FilePathConstants;

import java.io.File;

/**
 * 缓存管理工具类
 */
public class AppCacheUtil {
    /**
     * Shared instance handed out by getInstance; created lazily on the first call.
     */
    private static AppCacheUtil instance;

    /**
     * Static handler bound to the worker thread's looper; it stays null until startThread runs and
     * is reset to null by stopQuit.
     */
    public static Handler handler = null;
    private static String appRootFolder = FilePathConstants.HYBRIDROOTPATH;
    /**
     * Message codes matching the handler's switch cases: 0 clears the whole cache and 1 clears one
     * entry by app history id.
     */
    public static int CLEAR_ALL = 0, CLRAR_BY_APPHIS_ID = 1;
    private HandlerThread myHandlerThread = null;

    /**
     * 清除应用缓存-轻应用
     */
    public void clearAppCache() {
        File rootFile = new File(appRootFolder);
        if (rootFile.exists()) {
            File[] files = rootFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Each top-level entry name is taken as an app history id; an entry is deleted
                    // only when no record with that APP_HIS_ID exists.
                    String fileName = file.getName();
                    // 查询该轻应用本地版本
                    MpAppHisV app = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "APP_HIS_ID", fileName);
                    if (app == null && file.exists()) {
                        if (file.isFile()) {
                            // 删除文件
                            deleteFile(file.getAbsolutePath());
                        } else {
                            // 删除文件夹
                            deleteDirectory(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除应用缓存-轻应用
     */
    public void clearAppCacheByAppHisId(long appHisId) {
        // An id of 0 is skipped without any query or deletion.
        if (appHisId != 0) {
            // 查询该轻应用本地版本
            MpAppHisV app = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "APP_HIS_ID", appHisId);
            if (app == null) {
                // The id is appended straight onto appRootFolder with no separator added, so for
                // id 42 the path is the root string followed by "42".
                String fileRoot = appRootFolder + appHisId;
                File file = new File(fileRoot);
                if (file.exists()) {
                    if (file.isFile()) {
                        // 删除文件
                        deleteFile(fileRoot);
                    } else {
                        // 删除文件夹
                        deleteDirectory(fileRoot);
                    }
                }
            }
        }
    }

    /**
     * 删除单个文件
     * 
     * @param fileName 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public boolean deleteFile(String fileName) {
        boolean result = false;
        File file = new File(fileName);
        // Returns false without deleting when the path is missing or names a directory;
        // deleteDirectory handles directories.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("delete" + fileName + "success！");
                result = true;
            } else {
                System.out.println("delete" + fileName + "fail！");
            }
        } else {
            System.out.println("fail：" + fileName + "not exitst！");
        }
        return result;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     * 
     * @param dir 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public boolean deleteDirectory(String dir) {
        boolean result = false;
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("delete fail：" + dir + "not exists！");
            return result;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are deleted depth-first, and the loop stops at the first child that fails to
        // delete.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        // After any child fails, the directory itself is kept and false is returned, so true means
        // the whole tree was removed.
        if (!flag) {
            System.out.println("delete fail！");
            return result;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            System.out.println("delete" + dir + "success！");
            result = true;
        }
        return result;
    }

    /**
     * Needs a running thread: when none exists, this call only starts one and queues nothing. Code
     * 0 is sent without a payload, while any other code is sent only with a non-null app.
     */
    public void run(int what, MpAppHisV app) {
        if (myHandlerThread == null) {
            startThread();
        } else {
            if (what == 0) {
                handler.sendEmptyMessage(what);
            } else {
                if (app != null) {
                    Message message = handler.obtainMessage();
                    message.obj = app;
                    message.what = what;
                    handler.sendMessage(message);
                }
            }
        }
    }

    public static AppCacheUtil getInstance() {
        if (instance == null) {
            instance = new AppCacheUtil();
        }
        return instance;
    }

    /**
     * 开启新线程
     */
    public HandlerThread startThread() {
        if (myHandlerThread == null) {
            myHandlerThread = new HandlerThread("clear-thread");
            myHandlerThread.start();
        }
        if (handler == null) {
            // Builds the handler on the worker looper, so handleMessage and the deletions it
            // starts run on that thread.
            handler = new Handler(myHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    // 清除所有缓存
                    case 0:
                        clearAppCache();
                        break;
                    // 根据appHisId清除
                    case 1:
                        MpAppHisV app = (MpAppHisV) msg.obj;
                        if (app != null) {
                            clearAppCacheByAppHisId(app.appHisId);
                        }
                        break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return myHandlerThread;
    }

    /**
     * 停止线程
     */
    public void stopQuit() {
        // Quitting and then nulling both fields lets the next run or startThread create a fresh
        // thread and handler.
        if (myHandlerThread != null) {
            myHandlerThread.quit();
        }
        myHandlerThread = null;
        handler = null;
    }
}
