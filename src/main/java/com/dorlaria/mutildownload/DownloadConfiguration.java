/*
 * Holds the per-task thread count (default 3) and a pool-size cap (default 10). DownloaderImpl
 * splits a range-capable download into getThreadNum segments and treats values below 1 as 1.
 */
package com.dorlaria.mutildownload;

/**
 * 下载配置：每个任务的线程数、线程池的最大线程数
 */
public class DownloadConfiguration {
    private int threadNum = 3;
    private int maxThreadNum = 10;

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public int getMaxThreadNum() {
        return maxThreadNum;
    }

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }
}
