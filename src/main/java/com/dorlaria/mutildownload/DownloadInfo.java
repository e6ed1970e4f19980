/*
 * Plain mutable holder for a download's byte count, total length and integer percent. The setters
 * do no validation, so keeping progress consistent with finished and length is up to the caller.
 */
package com.dorlaria.mutildownload;

/**
 * 下载进度：已完成字节、总长度、百分比
 */
public class DownloadInfo {
    private long finished;
    private long length;
    private int progress;

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
