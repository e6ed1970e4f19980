/*
 * Wraps CountDownTimer so that each tick and the final finish are forwarded to a listener set
 * after construction. When no listener is set, both events are silently dropped.
 */
package com.android.xiaoyu.util;

import android.os.CountDownTimer;

/**
 * 
 * 实时会议响应拨打会议定时
 */
public class MeetingCountDownTimer extends CountDownTimer {

	/**
	 * This can be replaced or cleared at any time, and the next event goes to whatever is set
	 * then.
	 */
	private CountDownTImerInterface mCountDownTImerInterface;

	public MeetingCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (null != mCountDownTImerInterface) {
			mCountDownTImerInterface.onTick(millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		if (null != mCountDownTImerInterface) {
			mCountDownTImerInterface.onFinish();
		}
	}

	public CountDownTImerInterface getmCountDownTImerInterface() {
		return mCountDownTImerInterface;
	}

	public void setmCountDownTImerInterface(CountDownTImerInterface mCountDownTImerInterface) {
		this.mCountDownTImerInterface = mCountDownTImerInterface;
	}

	/**
	 * Receives the remaining milliseconds on each tick, then one onFinish.
	 */
	public interface CountDownTImerInterface {
		public void onTick(long millisUntilFinished);

		public void onFinish();
	}

}
