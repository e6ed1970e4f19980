// Stand-in for the Nemo meeting SDK's Settings: the app id and switches given to init.
package com.ainemo.sdk.model;

public class Settings {
    private final String appId;
    private final boolean privateCloud;
    private final boolean debug;

    public Settings(String appId, boolean privateCloud, boolean debug) {
        this.appId = appId;
        this.privateCloud = privateCloud;
        this.debug = debug;
    }
}
