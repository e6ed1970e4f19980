// Stand-in for the Nemo meeting SDK's MakeCallMeetingCallback.
package com.ainemo.sdk.callback;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;

public interface MakeCallMeetingCallback {
    void onDone(Meeting meeting, Result result);
}
