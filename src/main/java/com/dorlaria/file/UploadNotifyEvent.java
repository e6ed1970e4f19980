/*
 * Carries one upload state change, identifying the file and its owning record, with byte progress
 * and a message.
 */
package com.dorlaria.file;

/**
 * 上传状态变化事件（EventBus），eventType 如 com.sie.mp.file.upload.complete
 */
public class UploadNotifyEvent {
    public String fileId;
    public String clientId;
    public String sourceCode;
    public String sourceId;
    public String tagId;
    public long uploadSize;
    public long totalSize;
    public String eventType;
    public String msg;
}
