/*
 * Singleton that keeps at most one DownloadTask per tag and runs started tasks on a fixed pool of
 * two threads. At most two downloads therefore transfer at once, while the others wait in the pool
 * queue. A task leaves the map when its run finishes, through remove.
 */
package com.dorlaria.mutildownload.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DownloadTask 的管理：同一 tag 只保留一个任务
 */
public class DownloadTaskManager {
    private static DownloadTaskManager instance;
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * 已有同 tag 的任务时返回该任务
     */
    public synchronized DownloadTask addTask(String url, String savePath, String fileName, String tag) {
        // A hit returns the existing task unchanged and ignores the new url, savePath and
        // fileName.
        DownloadTask task = tasks.get(tag);
        if (task == null) {
            task = new DownloadTask(url, savePath, fileName, tag);
            tasks.put(tag, task);
        }
        return task;
    }

    public synchronized void start(DownloadTask task) {
        if (task != null && !task.started) {
            task.started = true;
            pool.execute(task);
        }
    }

    void remove(DownloadTask task) {
        tasks.remove(task.getTag());
    }
}
