// Stand-in for the Nemo meeting SDK's NemoSDKListener: how the current call goes.
package com.ainemo.sdk;

import com.ainemo.shared.call.CallState;

public interface NemoSDKListener {
    void onParticipantChange(int count);

    void onCallStateChange(CallState state);
}
