/*
 * Downloads one URL over HttpURLConnection on whatever thread runs it, streaming the body into
 * fileName inside savePath and reporting to the registered listeners. Start, progress, finish and
 * error events are posted to the main looper, while a second progress callback runs synchronously
 * on the download thread. Progress is reported only when the whole-number percentage changes. When
 * run ends, successful or not, the task removes itself from the DownloadTaskManager singleton so
 * that the same tag can be queued again as a new task.
 */
package com.dorlaria.mutildownload.manager;

import android.os.Handler;
import android.os.Looper;

import com.dorlaria.mutildownload.interfaces.TaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 单线程下载一个文件到 savePath/fileName
 */
public class DownloadTask implements Runnable {
    private final String url;
    private final String savePath;
    private final String fileName;
    private final String tag;
    private final List<TaskListener> listeners = new ArrayList<>();
    /**
     * Handler on the main looper; every notify call except notifyProgressInBackThread is posted
     * through it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Package-private flag that DownloadTaskManager.start sets before submitting, so start hands a
     * given instance to the pool only once.
     */
    boolean started;

    public DownloadTask(String url, String savePath, String fileName, String tag) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public synchronized void registerTaskListener(TaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns a copy taken under the lock, so callbacks iterate a snapshot while other threads may
     * register listeners without a ConcurrentModificationException.
     */
    private synchronized List<TaskListener> listeners() {
        return new ArrayList<>(listeners);
    }

    private void onMain(Runnable r) {
        main.post(r);
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("UnSupported response code:" + conn.getResponseCode());
            }
            // getContentLength yields -1 when the server sends no length; the percent then stays
            // 0, so only one progress event fires, on the first chunk.
            final long total = conn.getContentLength();
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener l : listeners()) {
                        l.notifyStart(tag, savePath, fileName, total, 0, 0);
                    }
                }
            });
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            byte[] buf = new byte[8192];
            long sum = 0;
            // Starting at -1 makes the first chunk always emit progress, even at 0 percent.
            int last = -1;
            int len;
            try {
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    sum += len;
                    // Example: total 200000 and a first 8192-byte read give 8192*100/200000 = 4 by
                    // integer division, so with reads of this size the reported percent jumps by
                    // about 4 at a time.
                    final int percent = total > 0 ? (int) (sum * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        // Copied to final locals so the posted Runnable sees the values at this
                        // moment, not the later sum.
                        final long done = sum;
                        for (TaskListener l : listeners()) {
                            // Runs on the download thread before the main-thread post, so a slow
                            // listener here slows the read loop.
                            l.notifyProgressInBackThread(tag, percent, done, total);
                        }
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                for (TaskListener l : listeners()) {
                                    l.notifyProgress(tag, percent, done, total);
                                }
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            final long size = sum;
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener l : listeners()) {
                        l.notifyFinish(tag, savePath, fileName, size);
                    }
                }
            });
        } catch (final Exception e) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener l : listeners()) {
                        l.notifyError(tag, e);
                    }
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Runs in every outcome and frees the tag in the manager; a later addTask with this
            // tag then builds a fresh task instead of returning this finished one.
            DownloadTaskManager.getInstance().remove(this);
        }
    }
}
