/*
 * One download segment as stored in thread_info: the owning task tag, the URL, a byte range and
 * the bytes already written. Only finished is mutable. DownloaderImpl resumes the segment at start
 * + finished and stops at end.
 */
package com.dorlaria.mutildownload.db;

/**
 * 一个下载线程负责的区间 [start, end)，finished 为已下载字节数
 */
public class ThreadInfo {
    /**
     * The segment's index within its task, not the table's row key.
     */
    private int id;
    private String tag;
    private String uri;
    private long start;
    private long end;
    private long finished;

    public ThreadInfo() {
    }

    public ThreadInfo(int id, String tag, String uri, long start, long end, long finished) {
        this.id = id;
        this.tag = tag;
        this.uri = uri;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getUri() {
        return uri;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getFinished() {
        return finished;
    }

    /**
     * Set as bytes arrive and then written back through ThreadInfoDao.update.
     */
    public void setFinished(long finished) {
        this.finished = finished;
    }
}
