/*
 * Schedules a one-shot broadcast carrying T_ACTION at an absolute wall-clock time through
 * AlarmManager, using RTC_WAKEUP so it can wake the device.
 */
package com.android.xiaoyu.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TimerTaskUtil {

	/**
	 * Ten seconds in milliseconds, 10 * 1000 = 10000, and it is not read inside this class.
	 */
	public static final long T_TIMEATMILLIS = 10 * 1000;

	public static final String T_ACTION = "com.dorlaria.meeting.reciver.timer";

	/**
	 * 启动定时提醒
	 * 
	 * @param context
	 * @param triggerTime
	 *            设置定时绝对时间,单位为毫秒
	 */
	public static void startTimer(final Context context, final long triggerTime) {

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(T_ACTION);
		// With request code 0 and FLAG_CANCEL_CURRENT, each call cancels the previous
		// PendingIntent, so only the latest trigger time stays scheduled.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// 设置定时启动的任务
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
	}
}
