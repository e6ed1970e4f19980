package com.dorlaria;

import com.dorlaria.sie.app.VPApp;

/**
 * VPApp as tests and the start run it: Bugly's crash-report server can't be reached from here, so it stays off, and the
 * phone's key store, which Robolectric lacks, is stood in for by {@link AndroidKeyStoreStandIn}.
 */
public class TestApp extends VPApp {
    @Override
    public void onCreate() {
        isOpenBugly = false;
        AndroidKeyStoreStandIn.install();
        super.onCreate();
    }
}
