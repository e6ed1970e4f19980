// Stand-in for the Huajiao SDK's PartnerLiveMessageCallback: the broadcaster's live channel opening and closing.
package com.huajiao.sdk.hjbase.partner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface PartnerLiveMessageCallback {
    void onGetSDKMessage(PartnerMessage message);

    void onCreateLiveChannel(PartnerInitInfo initInfo, PartnerMsgChannel channel);

    View onGetPartnerCustomizedView(Activity activity, ViewGroup parent);

    void onDestroyChannel();
}
