package com.dorlaria.appshop;

/**
 * 已安装应用的观察者，由 SetupAppMgr 通知（index 为应用在管理器列表中的位置）
 */
public interface ISetupAppObserver {

    void injectAppMgr(SetupAppMgr appMgr);

    void onAppAdd(long appId, long appHisId, int index);

    void onAppRemove(long appId, long appHisId, int index);

    void onAppChanged(long appId, long appHisId, int index);

    void onAppLoaded();
}
