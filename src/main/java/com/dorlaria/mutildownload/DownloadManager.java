/*
 * Manages multi-threaded file downloads keyed by a string tag, as one process-wide instance. init
 * must run first: it builds the thread info DAO, a fixed thread pool and a main-thread status
 * delivery that every Downloader created by sieDownload receives. Running downloaders are kept in
 * a tag-keyed map until they are paused, cancelled or report onDestroyed. Listeners registered
 * with registerCallBack get chat file events through the shared vCallBack, which fans each event
 * out to them. Progress and pause state are read from the thread records stored by the DAO.
 */
package com.dorlaria.mutildownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorlaria.app.BaseApp;
import com.dorlaria.mutildownload.db.ThreadInfo;
import com.dorlaria.mutildownload.db.ThreadInfoDao;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.mutildownload.interfaces.DownloadResponse;
import com.dorlaria.mutildownload.interfaces.DownloadStatusDelivery;
import com.dorlaria.mutildownload.interfaces.Downloader;
import com.dorlaria.mutildownload.interfaces.impl.ChatFileDownloadResponseImpl;
import com.dorlaria.mutildownload.interfaces.impl.DownloadResponseImpl;
import com.dorlaria.mutildownload.interfaces.impl.DownloadStatusDeliveryImpl;
import com.dorlaria.mutildownload.interfaces.impl.DownloaderImpl;
import com.dorlaria.mutildownload.util.L;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements Downloader.OnDownloaderDestroyedListener {
    public static final String TAG = DownloadManager.class.getSimpleName();

    private ThreadInfoDao threadInfoDao;

    private ExecutorService mExecutorService;

    private DownloadConfiguration mConfig;

    private DownloadStatusDelivery mDelivery;

    /**
     * Insertion-ordered map from tag to its active downloader; a tag may appear once, which check
     * enforces before each start.
     */
    private Map<String, Downloader> mDownloaderMap = new LinkedHashMap<>();
    private static volatile DownloadManager sDownloadManager = null;
    private List<DownLoadCallBack> downLoadCallBack = new ArrayList<>();

    /**
     * Double-checked locking on a volatile field, so threads see a fully built instance and only
     * one is ever created.
     */
    public static DownloadManager getInstance() {
        if (null == sDownloadManager) {
            synchronized (DownloadManager.class) {
                if (null == sDownloadManager) {
                    sDownloadManager = new DownloadManager();
                }
            }
        }
        return sDownloadManager;
    }

    private DownloadManager() {
    }

    public void init(Context context) {
        this.init(context, new DownloadConfiguration());
    }

    /**
     * Throws if the configured thread count exceeds the maximum. The pool is sized to the maximum,
     * so that many download threads can run at once across all tasks.
     */
    public void init(Context context, DownloadConfiguration config) {
        if (config.getThreadNum() > config.getMaxThreadNum()) {
            throw new IllegalArgumentException("thread num must < max thread num");
        }
        mConfig = config;
        threadInfoDao = new ThreadInfoDao(context);
        mExecutorService = Executors.newFixedThreadPool(mConfig.getMaxThreadNum());
        // Status updates are posted through a main-looper Handler, so callbacks run on the UI
        // thread.
        mDelivery = new DownloadStatusDeliveryImpl(new Handler(Looper.getMainLooper()));
    }

    /**
     * Downloader destroy callback
     *
     * @param key
     * @param downloader
     */
    @Override
    public void onDestroyed(String key, Downloader downloader) {
        // Called by a downloader when it is torn down, which frees its tag for a new sieDownload.
        if (mDownloaderMap.containsKey(key)) {
            mDownloaderMap.remove(key);
        }
    }

    /**
     * 传入一个回调方法的下载
     *
     * @param vRequest
     * @param callBack
     */
    public void sieDownload(DownloadRequest vRequest, String tag, CallBack callBack) {
        // check returns false for a tag that is already running, so a second call is ignored, and
        // it throws for a tag still mapped to a stopped downloader.
        if (check(tag)) {
            DownloadResponse downloadResponse = new DownloadResponseImpl(mDelivery, callBack);
            Downloader bitLoader = new DownloaderImpl(vRequest, downloadResponse, mExecutorService, threadInfoDao, tag, mConfig, this);
            mDownloaderMap.put(tag, bitLoader);
            bitLoader.start();
        }
    }

    /**
     * 注册回调实体
     *
     * @param vRequest
     * @param tag
     * @param callBack
     */
    public void sieDownload(DownloadRequest vRequest, String tag, DownLoadCallBack callBack) {
        // The listener is registered before the tag check, so it is added even when the download
        // itself is skipped because the tag is already running.
        this.registerCallBack(callBack);
        if (check(tag)) {
            // Every chat file download reports to the shared vCallBack rather than to the given
            // listener, so each registered listener hears about every tag and must filter by the
            // text it receives.
            DownloadResponse downloadResponse = new ChatFileDownloadResponseImpl(mDelivery, null, tag, vCallBack);
            Downloader bitLoader = new DownloaderImpl(vRequest, downloadResponse, mExecutorService, threadInfoDao, tag, mConfig, this);
            mDownloaderMap.put(tag, bitLoader);
            bitLoader.start();
        }
    }

    //注册的回调实体
    DownLoadCallBack vCallBack = new DownLoadCallBack() {
        @Override
        public void onStarted(String text) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(text)) {
                for (DownLoadCallBack callBack : new ArrayList<>(downLoadCallBack)) {
                    callBack.onStarted(text);
                }
            }
        }

        @Override
        public void onProgress(String text, long finished, long total, int progress) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(text)) {
                for (DownLoadCallBack callBack : new ArrayList<>(downLoadCallBack)) {
                    callBack.onProgress(text, finished, total, progress);
                }
            }
        }

        @Override
        public void onFailed(String text, DownloadException e) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(text)) {
                for (DownLoadCallBack callBack : new ArrayList<>(downLoadCallBack)) {
                    callBack.onFailed(text, e);
                }
            }
        }

        @Override
        public void onDownloadPaused(String text) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(text)) {
                for (DownLoadCallBack callBack : new ArrayList<>(downLoadCallBack)) {
                    callBack.onDownloadPaused(text);
                }
            }
        }

        @Override
        public void onDownloadCanceled(String text) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(text)) {
                for (DownLoadCallBack callBack : new ArrayList<>(downLoadCallBack)) {
                    callBack.onDownloadCanceled(text);
                }
            }
        }

        @Override
        public void onConnecting(String text) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(text)) {
                for (DownLoadCallBack callBack : new ArrayList<>(downLoadCallBack)) {
                    callBack.onConnecting(text);
                }
            }
        }

        @Override
        public void onConnected(String text, long total, boolean isRangeSupport) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(text)) {
                for (DownLoadCallBack callBack : new ArrayList<>(downLoadCallBack)) {
                    callBack.onConnected(text, total, isRangeSupport);
                }
            }
        }

        @Override
        public void onCompleted(String text) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(text)) {
                for (DownLoadCallBack callBack : new ArrayList<>(downLoadCallBack)) {
                    callBack.onCompleted(text);
                }
            }
        }
    };

    /**
     * 暂停下载
     *
     * @param tag
     */
    public void siePause(String tag) {
        // The entry is removed even if the downloader was not running, so a later sieDownload with
        // this tag passes check.
        if (mDownloaderMap.containsKey(tag)) {
            Downloader downloader = mDownloaderMap.get(tag);
            if (downloader != null) {
                if (downloader.isRunning()) {
                    downloader.pause();
                }
            }
            mDownloaderMap.remove(tag);
        }
    }

    /**
     * 取消下载
     *
     * @param tag
     */
    public void sieCancel(String tag) {
        if (mDownloaderMap.containsKey(tag)) {
            Downloader downloader = mDownloaderMap.get(tag);
            if (downloader != null) {
                downloader.cancel();
            }
            mDownloaderMap.remove(tag);
        }
    }

    /**
     * 暂停全部下载
     */
    public void siePauseAll() {
        // Unlike siePause, entries stay in the map. A paused tag remains mapped until onDestroyed
        // removes it, and until then sieDownload for it throws IllegalStateException.
        for (Downloader downloader : mDownloaderMap.values()) {
            if (downloader != null && downloader.isRunning()) {
                downloader.pause();
            }
        }
    }

    /**
     * 取消全部下载
     */
    public void sieCancelAll() {
        // Only running downloaders are cancelled, and entries are left in the map as in
        // siePauseAll.
        for (Downloader downloader : mDownloaderMap.values()) {
            if (downloader != null && downloader.isRunning()) {
                downloader.cancel();
            }
        }
    }

    /**
     * 获取下载进度
     *
     * @param tag
     * @return 下载信息（已完成、总长度、进度），无记录时为 null
     */
    public DownloadInfo getDownloadProgress(String tag) {
        // Sums all saved thread records for the tag. Example: two threads covering 0 to 100 and
        // 100 to 200, with 30 and 20 bytes finished, give finished 50, length 200 and progress 25.
        // The multiply is done in long so that finished times 100 does not wrap before the
        // division.
        List<ThreadInfo> threadInfos = threadInfoDao.getThreadInfos(tag);
        DownloadInfo downloadInfo = null;
        if (!threadInfos.isEmpty()) {
            int finished = 0;
            int length = 0;
            for (ThreadInfo info : threadInfos) {
                finished += (int) info.getFinished();
                length += (int) (info.getEnd() - info.getStart());
            }
            int progress = (int) (finished * 100L / length);
            downloadInfo = new DownloadInfo();
            downloadInfo.setFinished(finished);
            downloadInfo.setLength(length);
            downloadInfo.setProgress(progress);
        }

        return downloadInfo;
    }

    /**
     * 查看是否已经存在，是否已经停止
     */
    private boolean check(String tag) {
        // A null value mapped to the tag is treated like an absent tag, so the download may start.
        if (mDownloaderMap.containsKey(tag)) {
            Downloader downloader = mDownloaderMap.get(tag);
            if (downloader != null) {
                if (downloader.isRunning()) {
                    L.w("Task has been started!");
                    return false;
                } else {
                    // A stopped downloader still in the map means its tag was never released by
                    // pause, cancel or onDestroyed, and starting a second one with that tag is
                    // refused.
                    throw new IllegalStateException("Downloader instance with same tag has not been destroyed!");
                }
            }
        }
        return true;
    }

    /**
     * 判断是否正在下载
     *
     * @param tag
     * @return
     */
    public boolean isDownLoading(String tag) {
        if (mDownloaderMap.containsKey(tag)) {
            Downloader downloader = mDownloaderMap.get(tag);
            if (downloader != null) {
                return downloader.isRunning();
            }
        }
        return false;
    }

    /**
     * @param tag
     * @return 判断任务是否已经暂停
     */
    public boolean isPause(String tag) {
        // Any stored thread record for the tag counts as paused. The result is false before init,
        // and it is also false once no records remain for the tag.
        if (threadInfoDao != null) {
            List<ThreadInfo> listInfos = threadInfoDao.getThreadInfos(tag);
            if (listInfos != null && listInfos.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 查询是否存在传进来的对象
     *
     * @param object 传入的对象
     * @return true - 已存在， false - 不存在
     */
    private boolean receiverCallBack(Object object) {
        for (DownLoadCallBack p : downLoadCallBack) {
            if (p == object) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null is ignored, and the same object, compared by identity, is added only once.
     */
    public void registerCallBack(DownLoadCallBack object) {
        if (object != null) {
            if (!receiverCallBack(object)) {
                downLoadCallBack.add(object);
            }
        }
    }

    /**
     * Removes the first matching entry only, which is enough since registerCallBack keeps entries
     * unique.
     */
    public void unregisterCallBack(DownLoadCallBack object) {
        if (object != null) {
            if (downLoadCallBack != null && downLoadCallBack.size() != 0) {
                for (int i = 0; i < downLoadCallBack.size(); i++) {
                    DownLoadCallBack r = downLoadCallBack.get(i);
                    if (r == object) {
                        downLoadCallBack.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 数据库中是否存在下载信息
     *
     * @param fileId
     * @return
     */
    public boolean isExistDownloadInfo(String fileId) {
        boolean isExist = false;//是否存在
        // Builds its own DAO from the application context, so this check also works before init
        // has been called.
        ThreadInfoDao threadInfoDao = new ThreadInfoDao(BaseApp.getInstance());
        List<ThreadInfo> listInfos = threadInfoDao.getThreadInfos(fileId);
        if (listInfos != null && !listInfos.isEmpty()) {
            isExist = true;
        }
        return isExist;
    }
}
