package com.dorlaria.file;

import com.dorlaria.beans.gen.MpDownloadTasks;

/**
 * 下载进度事件（EventBus）：progress 为 0~1 的进度，-1 失败，100 完成
 */
public class DownloadEvent {
    public MpDownloadTasks task;
    public float progress;
}
