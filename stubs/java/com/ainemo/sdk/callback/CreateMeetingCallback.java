// Stand-in for the Nemo meeting SDK's CreateMeetingCallback.
package com.ainemo.sdk.callback;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;

public interface CreateMeetingCallback {
    void onDone(Meeting meeting, Result result);
}
