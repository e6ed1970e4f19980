/*
 * Lets a chat file download report both to an optional per-download CallBack and to a shared
 * DownLoadCallBack keyed by tag. It wraps the two in a private TagCallBack and hands that to
 * DownloadResponseImpl. Every event is therefore posted through the delivery first and then fanned
 * out on the delivery's thread. Either listener may be null, and TagCallBack skips a null one.
 */
package com.dorlaria.mutildownload.interfaces.impl;

import com.dorlaria.mutildownload.CallBack;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.mutildownload.interfaces.DownloadStatusDelivery;

/**
 * 聊天文件下载：状态转给 CallBack（可为空）和按 tag 区分的 DownLoadCallBack
 */
public class ChatFileDownloadResponseImpl extends DownloadResponseImpl {

    public ChatFileDownloadResponseImpl(DownloadStatusDelivery delivery, CallBack callBack, String tag, DownLoadCallBack tagCallBack) {
        // The wrapper is built in the super call because the parent stores only a single CallBack.
        super(delivery, new TagCallBack(callBack, tag, tagCallBack));
    }

    /**
     * Adapts the tagless CallBack events to both targets, adding this task's tag for the tag
     * listener.
     */
    private static class TagCallBack implements CallBack {
        private final CallBack inner;
        private final String tag;
        private final DownLoadCallBack cb;

        TagCallBack(CallBack inner, String tag, DownLoadCallBack cb) {
            this.inner = inner;
            this.tag = tag;
            this.cb = cb;
        }

        @Override
        public void onStarted() {
            // Every method keeps this order: the inner listener first, then the tag listener. An
            // exception thrown by the first keeps the second from running.
            if (inner != null) inner.onStarted();
            if (cb != null) cb.onStarted(tag);
        }

        @Override
        public void onConnecting() {
            if (inner != null) inner.onConnecting();
            if (cb != null) cb.onConnecting(tag);
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            if (inner != null) inner.onConnected(total, isRangeSupport);
            if (cb != null) cb.onConnected(tag, total, isRangeSupport);
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            if (inner != null) inner.onProgress(finished, total, progress);
            if (cb != null) cb.onProgress(tag, finished, total, progress);
        }

        @Override
        public void onCompleted() {
            if (inner != null) inner.onCompleted();
            if (cb != null) cb.onCompleted(tag);
        }

        @Override
        public void onDownloadPaused() {
            if (inner != null) inner.onDownloadPaused();
            if (cb != null) cb.onDownloadPaused(tag);
        }

        @Override
        public void onDownloadCanceled() {
            if (inner != null) inner.onDownloadCanceled();
            if (cb != null) cb.onDownloadCanceled(tag);
        }

        @Override
        public void onFailed(DownloadException e) {
            if (inner != null) inner.onFailed(e);
            if (cb != null) cb.onFailed(tag, e);
        }
    }
}
