/*
 * Receives one download's status. DownloadResponseImpl invokes it through a delivery; progress
 * carries bytes done, the total and a percent.
 */
package com.dorlaria.mutildownload;

/**
 * 单个下载任务的回调（主线程）
 */
public interface CallBack {
    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
