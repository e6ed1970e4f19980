/*
 * Runs a posted callback on a chosen thread; DownloadStatusDeliveryImpl does this with a Handler.
 */
package com.dorlaria.mutildownload.interfaces;

/**
 * 把下载状态回调投递到指定线程
 */
public interface DownloadStatusDelivery {
    void post(Runnable runnable);
}
