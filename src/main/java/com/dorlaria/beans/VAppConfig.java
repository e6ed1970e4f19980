/*
 * Holds app-level feature switches as plain boolean properties with getters and setters; a new
 * instance starts with message sending on and every other switch off, and nothing here loads or
 * saves the values.
 */
package com.dorlaria.beans;

/**
 * App相关配置
 */

public class VAppConfig {
    /**
     * Only this switch defaults to true; the others below default to false, so a fresh instance
     * reports only sending as enabled.
     */
    private boolean sendMessageEnable = true;//发送消息功能，默认开放
    private boolean appUseServiceOrder = false;//序号模式设置，默认关闭
    private boolean appUserRedPoint = false;//显示小红点，默认关闭
    private boolean walletEnable = false;//钱包功能是否开放，默认关闭
    private boolean meetingEnable = false;//视频会议功能是否开放，默认关闭
    private boolean huajiaoLiveEnable = false;//花椒直播功能是否开放， 默认关闭
    private boolean isSaveInRoot = false;//是否存在根部 ，默认存在自己工作目录

    public boolean isSendMessageEnable() {
        return sendMessageEnable;
    }

    public void setSendMessageEnable(boolean sendMessageEnable) {
        this.sendMessageEnable = sendMessageEnable;
    }

    public boolean isAppUseServiceOrder() {
        return appUseServiceOrder;
    }

    public void setAppUseServiceOrder(boolean appUseServiceOrder) {
        this.appUseServiceOrder = appUseServiceOrder;
    }

    public boolean isAppUserRedPoint() {
        return appUserRedPoint;
    }

    public void setAppUserRedPoint(boolean appUserRedPoint) {
        this.appUserRedPoint = appUserRedPoint;
    }

    public boolean isWalletEnable() {
        return walletEnable;
    }

    public void setWalletEnable(boolean walletEnable) {
        this.walletEnable = walletEnable;
    }

    public boolean isMeetingEnable() {
        return meetingEnable;
    }

    public void setMeetingEnable(boolean meetingEnable) {
        this.meetingEnable = meetingEnable;
    }

    public boolean isHuajiaoLiveEnable() {
        return huajiaoLiveEnable;
    }

    public void setHuajiaoLiveEnable(boolean huajiaoLiveEnable) {
        this.huajiaoLiveEnable = huajiaoLiveEnable;
    }

    public boolean isSaveInRoot() {
        return isSaveInRoot;
    }

    public void setSaveInRoot(boolean saveInRoot) {
        // No this qualifier is needed because the parameter name saveInRoot differs from the field
        // name isSaveInRoot; JavaBeans introspection of the isSaveInRoot/setSaveInRoot pair sees
        // the property as saveInRoot.
        isSaveInRoot = saveInRoot;
    }
}
