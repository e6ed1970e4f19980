/*
 * DownloaderImpl reports through this sink, mostly from executor threads; DownloadResponseImpl
 * forwards each call to a CallBack through a delivery.
 */
package com.dorlaria.mutildownload.interfaces;

import com.dorlaria.mutildownload.DownloadException;

/**
 * 下载器报告状态的接口，由实现类转给回调
 */
public interface DownloadResponse {
    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onPaused();

    void onCanceled();

    void onFailed(DownloadException e);
}
