/*
 * Bridges DownloadResponse to CallBack across threads. Each status call is wrapped in a Runnable
 * and posted through the delivery, so the CallBack runs on the delivery's thread instead of the
 * downloader's. With a Handler-backed delivery, the posts run in the order they were made. Pause
 * and cancel map to onDownloadPaused and onDownloadCanceled.
 */
package com.dorlaria.mutildownload.interfaces.impl;

import com.dorlaria.mutildownload.CallBack;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.interfaces.DownloadResponse;
import com.dorlaria.mutildownload.interfaces.DownloadStatusDelivery;

/**
 * 把下载状态经 delivery 转给一个 CallBack
 */
public class DownloadResponseImpl implements DownloadResponse {
    private final DownloadStatusDelivery delivery;
    /**
     * Must be non-null, because each Runnable calls it without a check.
     */
    private final CallBack callBack;

    public DownloadResponseImpl(DownloadStatusDelivery delivery, CallBack callBack) {
        this.delivery = delivery;
        this.callBack = callBack;
    }

    @Override
    public void onStarted() {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStarted();
            }
        });
    }

    @Override
    public void onConnecting() {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onConnecting();
            }
        });
    }

    @Override
    public void onConnected(final long total, final boolean isRangeSupport) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onConnected(total, isRangeSupport);
            }
        });
    }

    @Override
    public void onProgress(final long finished, final long total, final int progress) {
        // Each progress call becomes its own posted Runnable. DownloaderImpl calls this only when
        // the whole percent changes, which keeps the number of posts small.
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onProgress(finished, total, progress);
            }
        });
    }

    @Override
    public void onCompleted() {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onCompleted();
            }
        });
    }

    @Override
    public void onPaused() {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onDownloadPaused();
            }
        });
    }

    @Override
    public void onCanceled() {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onDownloadCanceled();
            }
        });
    }

    @Override
    public void onFailed(final DownloadException e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed(e);
            }
        });
    }
}
