/*
 * Notifications for a download task identified by tag. notifyStart already reports the bytes
 * downloaded and a percent, so a resumed task can show its earlier progress. notifyFinish reports
 * the saved path, name and size.
 */
package com.dorlaria.mutildownload.interfaces;

/**
 * DownloadTask 的回调；notifyProgressInBackThread 在下载线程，其余在主线程
 */
public interface TaskListener {
    void notifyStart(String tag, String savePath, String fileName, long fileSize, long downloadedSize, int progressValue);

    void notifyProgress(String tag, int progress, long downloadedLength, long fileLength);

    void notifyProgressInBackThread(String tag, int progressValue, long downloadedLength, long fileLength);

    void notifyFinish(String tag, String savePath, String fileName, long fileSize);

    void notifyError(String tag, Exception e);
}
