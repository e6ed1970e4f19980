/*
 * A plain holder for one work-circle entry's display data: its ids, publish time, praise flag,
 * comment, counts, current attachment position and a loaded flag. It also keeps an image-zoom view
 * with its state and listener, so zoom objects stay with the entry they belong to. All state is
 * read and written through paired getters and setters that store and return values as given.
 */
package com.dorlaria.circle.util;

import com.dorlaria.widget.ImageZoomState;
import com.dorlaria.widget.ImageZoomView;
import com.dorlaria.widget.SimpleZoomListener;

public class ChatHisItem {
    /**
     * Starts false and changes only through setIsLoaded; nothing in this class sets it from other
     * fields.
     */
    boolean isLoaded = false;
    String fileClientId; // 文件ClientId
    String clientId; // 工作圈ClientId
    String publishTime; // 发布时间
    /**
     * Kept as a string rather than a boolean, matching the "Y" or "N" value that
     * CircleHisUtils.getIsMePraise returns.
     */
    String isMePraise; // 是否点赞
    String filePath; // 文件路径
    String comment; // 评论
    int pariseCount; // 点赞条数
    int replyCount; // 评论条数
    int fileCount; // 文件数
    /**
     * The setters store counts and index unchecked, so nothing here keeps currentIndex below
     * fileCount or rejects negative numbers.
     */
    int currentIndex; // 当前附件位置

    /**
     * The view, its state and its listener are stored separately and never connected here; a
     * caller that needs them together must set all three.
     */
    ImageZoomView zoomView;
    ImageZoomState zoomState;
    SimpleZoomListener zoomListener;

    public ChatHisItem() {
    }

    /**
     * Sets only the work-circle id, comment and the two counts; every other field keeps its
     * default of null, zero or false until a setter runs.
     */
    ChatHisItem(String mclientId, String mcomment, int mpariseCount, int mreplyCount) {
        super();
        clientId = mclientId;
        comment = mcomment;
        pariseCount = mpariseCount;
        replyCount = mreplyCount;
    }

    public String getIsMePraise() {
        return isMePraise;
    }

    public void setIsMePraise(String isMePraise) {
        this.isMePraise = isMePraise;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getFileClientId() {
        return fileClientId;
    }

    public void setFileClientId(String fileClientId) {
        this.fileClientId = fileClientId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public ImageZoomView getZoomView() {
        return zoomView;
    }

    public void setZoomView(ImageZoomView zoomView) {
        this.zoomView = zoomView;
    }

    public ImageZoomState getZoomState() {
        return zoomState;
    }

    public void setZoomState(ImageZoomState zoomState) {
        this.zoomState = zoomState;
    }

    public SimpleZoomListener getZoomListener() {
        return zoomListener;
    }

    public void setZoomListener(SimpleZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public boolean getIsLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
