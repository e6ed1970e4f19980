// Stand-in for the Huajiao SDK's PartnerLivePlayMessageCallback: a viewer's channel opening and closing.
package com.huajiao.sdk.hjbase.partner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface PartnerLivePlayMessageCallback {
    void onCreateLivePlayChannel(PartnerInitInfo initInfo, PartnerMsgChannel channel);

    void onCreateReplayChannel(PartnerInitInfo initInfo, PartnerMsgChannel channel);

    void onGetSDKMessage(PartnerMessage message);

    void onDestroyChannel();

    View onGetPartnerCustomizedView(Activity activity, ViewGroup parent);
}
