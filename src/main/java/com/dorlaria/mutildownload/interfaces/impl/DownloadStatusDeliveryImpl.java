/*
 * Delivery backed by an Android Handler. Posted runnables run on that Handler's looper thread, for
 * example the main thread when the Handler is built with the main looper.
 */
package com.dorlaria.mutildownload.interfaces.impl;

import android.os.Handler;

import com.dorlaria.mutildownload.interfaces.DownloadStatusDelivery;

public class DownloadStatusDeliveryImpl implements DownloadStatusDelivery {
    private final Handler handler;

    public DownloadStatusDeliveryImpl(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
