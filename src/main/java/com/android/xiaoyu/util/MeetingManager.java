/*
 * Offers static helpers around the single NemoSDK instance. initNemoSDK passes Settings to the
 * SDK's init. CreateMeeting and makeCallMeeting forward requests to the SDK and adapt its
 * callbacks to the app's own listener interfaces. A null listener does not stop the request; it
 * only discards the outcome.
 */
package com.android.xiaoyu.util;

import android.content.Context;

import com.ainemo.sdk.NemoSDK;
import com.ainemo.sdk.callback.CreateMeetingCallback;
import com.ainemo.sdk.callback.MakeCallMeetingCallback;
import com.ainemo.sdk.model.CreateMeetingParam;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.Settings;
import com.ainemo.sdk.model.User;
import com.android.xiaoyu.nemointerface.CreateMeetingInterface;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;

public class MeetingManager {

	// 单例
	private static NemoSDK nemoSDK = NemoSDK.getInstance();

	public static NemoSDK getNemoSDKUtil() {
		return nemoSDK;
	}

	/**
	 * 初始化NemoSDK
	 * 
	 * @param context
	 */
	public static void initNemoSDK(Context context) {
		Settings settings = new Settings(
				"YOUR_NEMO_APP_ID", false, false);

		nemoSDK.init(context, settings);
	}

	/**
	 * Forwards its arguments in the same order, and the units of startTime and duration are
	 * whatever CreateMeetingParam expects.
	 */
	public static CreateMeetingParam CreateMeettingParams(long startTime, long duration, String meetingName,
			int maxParticipantCount, boolean requirePassword) {
		return new CreateMeetingParam(startTime, duration, meetingName, maxParticipantCount, requirePassword);
	}

	/**
	 * 创建单次会议
	 * 
	 * @param createParam
	 * @param createMeetingCallback
	 */
	public static void CreateMeeting(final CreateMeetingParam createParam,
			final CreateMeetingInterface createMeetingCallback) {
		// Passes the meeting and result straight to Done, and skips delivery when the listener is
		// null.
		nemoSDK.createMeeting(createParam, new CreateMeetingCallback() {
			@Override
			public void onDone(Meeting meeting, Result result) {
				if (createMeetingCallback != null) {
					createMeetingCallback.Done(meeting, result);
				}
			}
		});
	}

	/**
	 * 会议拨打
	 * 
	 * @param meeting
	 * @param user
	 */
	public static void makeCallMeeting(Meeting meeting, User user, final MakeCallMeetingInterface makeCallMeetingCallback) {
		nemoSDK.makeCallMeeting(meeting, user, new MakeCallMeetingCallback() {
			@Override
			public void onDone(Meeting meeting, Result result) {
				// The meeting here is the callback's parameter, which shadows the method argument,
				// so the listener gets the SDK's Meeting object.
				if (makeCallMeetingCallback != null) {
					makeCallMeetingCallback.onDoneCall(meeting, result);
				}
			}
		});
	}
}
