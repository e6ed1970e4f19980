// Stand-in for the Huajiao SDK's HJLiveSDK: the broadcaster's settings and channel callback.
package com.huajiao.sdk.live;

import com.huajiao.sdk.hjbase.partner.PartnerLiveMessageCallback;

public class HJLiveSDK {
    private static PartnerLiveMessageCallback messageCallback;

    public static void setPartnerMessageCallback(PartnerLiveMessageCallback callback) {
        messageCallback = callback;
    }

    public static PartnerLiveMessageCallback getPartnerMessageCallback() {
        return messageCallback;
    }

    /** The stand-in encodes no video; these switches have no effect. */
    public static void setHardwareCodingEnable(boolean enable) {
    }

    public static void setSupportMeiyanFeature(boolean support) {
    }

    public static void setSupportFaceuFeature(boolean support) {
    }
}
