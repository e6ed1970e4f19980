/*
 * Starts file downloads. addDownloadTask fills an MpDownloadTasks record and pairs it with a
 * DownloadRequest that carries a fresh notification id. It registers the request in running under
 * the task's clientId and hands its download call to a three-thread pool. The running map keeps
 * each request until closeTask removes it by the same clientId, so a finished download must be
 * closed to leave the map. The singleton is created lazily under the class lock.
 */
package com.dorlaria.file;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpDownloadTasks;
import com.dorlaria.db.ClientIdGen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务管理：每个任务建一条 MpDownloadTasks 记录，由 DownloadRequest 在后台线程下载
 */
public class DownloadMgr {
    private static DownloadMgr instance;
    /**
     * At most three downloads run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Map<String, DownloadRequest> running = new ConcurrentHashMap<>();
    /**
     * Incremented before each use, so the first task gets one above the starting value and
     * concurrent callers never share an id.
     */
    private final AtomicInteger notificationId = new AtomicInteger(0x5000);

    public static synchronized DownloadMgr getInstance() {
        if (instance == null) {
            instance = new DownloadMgr();
        }
        return instance;
    }

    /**
     * @param clientId 任务主键，为空时自动生成
     * @param localPath 保存目录
     * @param localFile 保存文件名
     * @param title 通知栏标题
     */
    public MpDownloadTasks addDownloadTask(String sourceCode, long sourceId, String clientId, String url,
                                           String localPath, String localFile, String title, boolean showNotification) {
        MpDownloadTasks task = new MpDownloadTasks();
        // A null clientId is replaced by one generated from the current user id.
        task.clientId = clientId != null ? clientId : ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
        task.sourceCode = sourceCode;
        task.sourceId = sourceId;
        task.serverUrl = url;
        task.localPath = localPath;
        task.localFile = localFile;
        task.fileTitle = title;
        task.showNotification = showNotification ? "Y" : "N";
        final DownloadRequest request = new DownloadRequest();
        request.setTask(task);
        request.setNotificationId(notificationId.incrementAndGet());
        // Reusing a clientId replaces the earlier request in running.
        running.put(task.clientId, request);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                request.download();
            }
        });
        return task;
    }

    /**
     * 任务结束（完成或失败）后移出
     */
    public void closeTask(MpDownloadTasks task) {
        if (task != null && task.clientId != null) {
            running.remove(task.clientId);
        }
    }
}
