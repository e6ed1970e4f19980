// Stand-in for the Huajiao SDK's HJLivePlaySDK: the viewer's channel callback.
package com.huajiao.sdk.liveplay;

import com.huajiao.sdk.hjbase.partner.PartnerLivePlayMessageCallback;

public class HJLivePlaySDK {
    private static PartnerLivePlayMessageCallback messageCallback;

    public static void setPartnerMessageCallback(PartnerLivePlayMessageCallback callback) {
        messageCallback = callback;
    }

    public static PartnerLivePlayMessageCallback getPartnerMessageCallback() {
        return messageCallback;
    }
}
