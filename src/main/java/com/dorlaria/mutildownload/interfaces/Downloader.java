/*
 * Controls one download task; the destroyed listener receives the task key once the task ends.
 */
package com.dorlaria.mutildownload.interfaces;

/**
 * 一个下载任务的执行者
 */
public interface Downloader {

    interface OnDownloaderDestroyedListener {
        void onDestroyed(String key, Downloader downloader);
    }

    boolean isRunning();

    void start();

    void pause();

    void cancel();
}
