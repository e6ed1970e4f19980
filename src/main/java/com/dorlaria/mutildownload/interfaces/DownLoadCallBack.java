/*
 * Carries the same events as CallBack, each tagged with the task's tag, so one listener can serve
 * many downloads. ChatFileDownloadResponseImpl fans events out to it.
 */
package com.dorlaria.mutildownload.interfaces;

import com.dorlaria.mutildownload.DownloadException;

/**
 * 按 tag 区分任务的下载回调（主线程），text 为任务的 tag
 */
public interface DownLoadCallBack {
    void onStarted(String text);

    void onConnecting(String text);

    void onConnected(String text, long total, boolean isRangeSupport);

    void onProgress(String text, long finished, long total, int progress);

    void onCompleted(String text);

    void onDownloadPaused(String text);

    void onDownloadCanceled(String text);

    void onFailed(String text, DownloadException e);
}
