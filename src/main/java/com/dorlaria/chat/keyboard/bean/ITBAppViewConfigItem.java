/*
 * Pairs an app panel entry's configuration with the app instance created for it, so the instance
 * can be reused.
 */
package com.dorlaria.chat.keyboard.bean;

import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;

/**
 * 应用面板中的一项：应用配置与其实现对象。
 */
public class ITBAppViewConfigItem {
    private ITBAppBean appBean;
    private String type;
    /**
     * The app object created for this entry. It is null until setCacheItem is called.
     */
    private IITBAppDetail cacheItem;

    public ITBAppBean getAppBean() {
        return appBean;
    }

    public void setAppBean(ITBAppBean appBean) {
        this.appBean = appBean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public IITBAppDetail getCacheItem() {
        return cacheItem;
    }

    public void setCacheItem(IITBAppDetail cacheItem) {
        this.cacheItem = cacheItem;
    }
}
