/*
 * Runs one download on a shared executor. start marks the task running, reports onStarted and
 * queues connect. connect probes the server with an open-ended Range request to learn the length
 * and whether ranges work; prepare then either reuses saved segments or creates new ones. Each
 * segment runs as its own executor job, writing into the shared file at its offset and adding to
 * the shared finished count. The last job to end calls finish, which reports the outcome from
 * status and notifies the destroyed listener. pause and cancel only change status, and the running
 * loops stop when they see it.
 */
package com.dorlaria.mutildownload.interfaces.impl;

import android.os.Handler;
import android.os.Looper;

import com.dorlaria.mutildownload.DownloadConfiguration;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.mutildownload.db.ThreadInfo;
import com.dorlaria.mutildownload.db.ThreadInfoDao;
import com.dorlaria.mutildownload.interfaces.DownloadResponse;
import com.dorlaria.mutildownload.interfaces.Downloader;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 多线程分段下载：服务器支持 Range 时把文件分成 threadNum 段并发下载，各段进度存入 thread_info 以便续传；
 * 不支持时单线程整体下载。暂停/失败保留记录，完成/取消删除记录。
 */
public class DownloaderImpl implements Downloader {
    /**
     * Status drives everything: the download loops run while it is RUNNING, and finish picks its
     * report from the value they leave behind.
     */
    private static final int IDLE = 0, RUNNING = 1, PAUSED = 2, CANCELED = 3, COMPLETED = 4, FAILED = 5;
    /**
     * Milliseconds between progress writes to the database while a segment runs.
     */
    private static final long SAVE_INTERVAL = 500;

    private final DownloadRequest request;
    private final DownloadResponse response;
    private final ExecutorService executor;
    private final ThreadInfoDao dao;
    private final String tag;
    private final DownloadConfiguration config;
    private final OnDownloaderDestroyedListener listener;

    /**
     * Volatile because pause and cancel set it on the caller's thread while the download loops
     * read it on executor threads.
     */
    private volatile int status = IDLE;
    private File file;
    private long length;
    private boolean rangeSupport;
    /**
     * Total bytes across all segments, including bytes saved before a resume; changed only under
     * the object lock.
     */
    private long finished;
    /**
     * Starting at -1 makes sure the first computed percent, even 0, is reported.
     */
    private int lastPercent = -1;
    /**
     * Segments still running; the job that drops this to zero calls finish.
     */
    private int runningThreads;
    private DownloadException error;
    /**
     * Makes finish report and notify only once.
     */
    private boolean done;

    public DownloaderImpl(DownloadRequest request, DownloadResponse response, ExecutorService executor, ThreadInfoDao dao,
                          String tag, DownloadConfiguration config, OnDownloaderDestroyedListener listener) {
        this.request = request;
        this.response = response;
        this.executor = executor;
        this.dao = dao;
        this.tag = tag;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public boolean isRunning() {
        return status == RUNNING;
    }

    @Override
    public void start() {
        // Status is set before the job is queued, so connect sees a pause or cancel that arrives
        // while it probes.
        status = RUNNING;
        response.onStarted();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    @Override
    public void pause() {
        if (status == RUNNING) {
            status = PAUSED;
        }
    }

    @Override
    public void cancel() {
        // A running task stops when its loops see the new status. An idle task has no jobs, so
        // finish runs here directly.
        if (status == RUNNING || status == PAUSED) {
            status = CANCELED;
        } else if (status == IDLE) {
            status = CANCELED;
            finish();
        }
    }

    private HttpURLConnection open(String range) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    private void connect() {
        response.onConnecting();
        List<ThreadInfo> infos;
        try {
            // bytes=0- asks for the whole file as a range. A 206 reply means ranges work, and
            // Content-Range ends with the total, e.g. bytes 0-999/1000 gives 1000. A 200 reply
            // means no range support, and Content-Length gives the size.
            HttpURLConnection conn = open("bytes=0-");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                rangeSupport = true;
                String cr = conn.getHeaderField("Content-Range");
                length = cr != null && cr.contains("/") ? Long.parseLong(cr.substring(cr.lastIndexOf('/') + 1).trim()) : -1;
            } else if (code == HttpURLConnection.HTTP_OK) {
                rangeSupport = false;
                String cl = conn.getHeaderField("Content-Length");
                length = cl != null ? Long.parseLong(cl.trim()) : -1;
            } else {
                conn.disconnect();
                throw new DownloadException("UnSupported response code:" + code);
            }
            conn.disconnect();
            // An unknown or zero length turns off ranged download because the segments cannot be
            // sized; the single job then reads to the end of the stream.
            if (length <= 0) {
                rangeSupport = false;
            }
            // A pause or cancel during the probe ends the task before any file or record is
            // created.
            if (status != RUNNING) {
                finish();
                return;
            }
            response.onConnected(length, rangeSupport);
            infos = prepare();
        } catch (Exception e) {
            fail(e);
            finish();
            return;
        }
        // Counts are set before any job starts so no job can reach zero early. Resumed bytes seed
        // the total, so progress continues from where it stopped.
        synchronized (this) {
            runningThreads = infos.size();
            for (ThreadInfo info : infos) {
                finished += info.getFinished();
            }
        }
        for (final ThreadInfo info : infos) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download(info);
                }
            });
        }
    }

    /**
     * 准备保存文件和各线程区间：已有可用的记录时续传，否则重新分段
     */
    private List<ThreadInfo> prepare() throws Exception {
        File folder = request.getFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        file = new File(folder, request.getName());
        // Saved segments are used only for range-capable downloads; a non-ranged download always
        // starts over.
        List<ThreadInfo> infos = rangeSupport ? dao.getThreadInfos(tag) : new ArrayList<ThreadInfo>();
        long recorded = 0;
        for (ThreadInfo info : infos) {
            recorded += info.getEnd() - info.getStart();
        }
        // Reuse needs saved segments, the file still present, and segments that cover exactly the
        // current length; a changed remote size forces a fresh split.
        if (!infos.isEmpty() && file.exists() && recorded == length) {
            return infos;
        }
        dao.delete(tag);
        infos = new ArrayList<>();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Pre-sizes the file so each segment can seek to its offset. A non-ranged download
        // truncates the file to 0 and it grows as bytes are written.
        raf.setLength(rangeSupport ? length : 0);
        raf.close();
        if (rangeSupport) {
            int n = Math.max(1, config.getThreadNum());
            // The last segment takes the remainder: length 1000 with 3 threads gives 0–333,
            // 333–666 and 666–1000. With fewer bytes than threads, block is 0 and every segment
            // but the last is empty; download then makes no request for those.
            long block = length / n;
            for (int i = 0; i < n; i++) {
                long start = i * block;
                long end = i == n - 1 ? length : start + block;
                ThreadInfo info = new ThreadInfo(i, tag, request.getUri(), start, end, 0);
                dao.insert(info);
                infos.add(info);
            }
        } else {
            // A single segment from 0 to length. Length may be -1 here; the non-ranged job does
            // not use the end.
            infos.add(new ThreadInfo(0, tag, request.getUri(), 0, length, 0));
        }
        return infos;
    }

    private void download(ThreadInfo info) {
        RandomAccessFile raf = null;
        HttpURLConnection conn = null;
        try {
            // Resume point: a segment starting at 333 with 100 bytes done restarts at byte 433.
            long from = info.getStart() + info.getFinished();
            // A ranged segment that is already complete makes no request but still counts
            // runningThreads down below.
            if (!rangeSupport || from < info.getEnd()) {
                // HTTP range ends are inclusive, hence end - 1.
                conn = open(rangeSupport ? "bytes=" + from + "-" + (info.getEnd() - 1) : null);
                int code = conn.getResponseCode();
                // A ranged segment must get 206 and a plain one 200; any other reply fails the
                // whole task.
                if (code != (rangeSupport ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK)) {
                    throw new DownloadException("UnSupported response code:" + code);
                }
                raf = new RandomAccessFile(file, "rw");
                raf.seek(rangeSupport ? from : 0);
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8192];
                long lastSave = System.currentTimeMillis();
                int len;
                // Checking status before each read lets a pause, a cancel or another segment's
                // failure stop this loop after at most one more buffer.
                while (status == RUNNING && (len = in.read(buf)) != -1) {
                    raf.write(buf, 0, len);
                    info.setFinished(info.getFinished() + len);
                    progress(len);
                    // Progress is saved at most once per SAVE_INTERVAL, and once more in finally
                    // whatever ended the loop.
                    if (rangeSupport && System.currentTimeMillis() - lastSave > SAVE_INTERVAL) {
                        dao.update(tag, info.getId(), info.getFinished());
                        lastSave = System.currentTimeMillis();
                    }
                }
                in.close();
            }
        } catch (Exception e) {
            // fail records an error only while the task is running, so the first failing segment's
            // error is the one kept.
            fail(e);
        } finally {
            if (rangeSupport) {
                dao.update(tag, info.getId(), info.getFinished());
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        boolean last;
        synchronized (this) {
            // Decrementing under the lock means exactly one job sees zero and calls finish.
            last = --runningThreads == 0;
        }
        if (last) {
            finish();
        }
    }

    private synchronized void progress(int len) {
        finished += len;
        if (length > 0) {
            // Integer percent of total bytes: 250 of 1000 gives 25. onProgress fires only when
            // this changes, and never when the length is unknown.
            int percent = (int) (finished * 100 / length);
            if (percent != lastPercent) {
                lastPercent = percent;
                response.onProgress(finished, length, percent);
            }
        }
    }

    private synchronized void fail(Exception e) {
        if (status == RUNNING) {
            status = FAILED;
            // Other exceptions are wrapped, keeping their message and cause.
            error = e instanceof DownloadException ? (DownloadException) e : new DownloadException(e.getMessage(), e);
        }
    }

    private void finish() {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        // A status still RUNNING means every segment ended without a pause, cancel or failure, so
        // the download counts as complete.
        switch (status) {
            case RUNNING:
                status = COMPLETED;
                dao.delete(tag);
                response.onCompleted();
                break;
            case PAUSED:
                // Pause keeps the file and the saved segment rows, which prepare can reuse on a
                // later run.
                response.onPaused();
                break;
            case CANCELED:
                // Cancel removes both the segment rows and the partial file.
                dao.delete(tag);
                if (file != null) {
                    file.delete();
                }
                response.onCanceled();
                break;
            case FAILED:
                response.onFailed(error);
                break;
            default:
                break;
        }
        // The destroyed listener runs on the main thread. It is posted after the outcome callback
        // has been issued.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDestroyed(tag, DownloaderImpl.this);
                }
            }
        });
    }
}
