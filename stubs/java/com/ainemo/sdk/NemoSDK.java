// Stand-in for the Nemo (Ainemo/Xiaoyu) meeting SDK's NemoSDK: a video service with no video. A meeting
// created gets a new number (and a password when one is asked for); a call made connects, ends and is
// reported done through its callback, while the listener hears the call's states. Answers come from the
// main loop.
package com.ainemo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ainemo.sdk.callback.CreateMeetingCallback;
import com.ainemo.sdk.callback.MakeCallMeetingCallback;
import com.ainemo.sdk.model.CreateMeetingParam;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.Settings;
import com.ainemo.sdk.model.User;
import com.ainemo.shared.call.CallState;

import java.util.Random;

public class NemoSDK {
    private static final NemoSDK instance = new NemoSDK();
    private final Random random = new Random();
    private NemoSDKListener listener;

    public static NemoSDK getInstance() {
        return instance;
    }

    /** The stand-in has nothing to set up. */
    public void init(Context context, Settings settings) {
    }

    public void setListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void createMeeting(final CreateMeetingParam param, final CreateMeetingCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                String number = String.valueOf(900000000 + random.nextInt(100000000));
                String password = param.isRequirePassword() ? String.valueOf(1000 + random.nextInt(9000)) : "";
                callback.onDone(new Meeting(number, password), new Result());
            }
        });
    }

    public void makeCallMeeting(final Meeting meeting, User user, final MakeCallMeetingCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                NemoSDKListener l = listener;
                if (l != null) {
                    l.onCallStateChange(CallState.CALL_STATE_CONNECTED);
                    l.onParticipantChange(1);
                }
                callback.onDone(meeting, new Result());
                if (l != null) {
                    l.onCallStateChange(CallState.CALL_STATE_DISCONNECTED);
                }
            }
        });
    }
}
