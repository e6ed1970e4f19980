/*
 * A plain holder that pairs a work-circle message type string with the ICircleItemDetail that
 * displays it. Both fields start null and change only through the setters.
 */
package com.dorlaria.circle.manager;

import com.dorlaria.circle.interfaces.ICircleItemDetail;

/**
 * 工作圈消息类型与其显示实现的对应项。
 */
public class ViewConfigItem {
    protected String msgType;
    protected ICircleItemDetail cacheItem;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public ICircleItemDetail getCacheItem() {
        return cacheItem;
    }

    public void setCacheItem(ICircleItemDetail cacheItem) {
        this.cacheItem = cacheItem;
    }
}
