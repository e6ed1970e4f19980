/*
 * A plain holder that pairs a message type string with the IChatItemDetail that displays it. Both
 * fields start null and change only through the setters.
 */
package com.dorlaria.chat.manager;

import com.dorlaria.chat.interfaces.IChatItemDetail;

/**
 * 消息类型与其显示实现的对应项。
 */
public class ViewConfigItem {
    protected String msgType;
    protected IChatItemDetail cacheItem;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public IChatItemDetail getCacheItem() {
        return cacheItem;
    }

    public void setCacheItem(IChatItemDetail cacheItem) {
        this.cacheItem = cacheItem;
    }
}
