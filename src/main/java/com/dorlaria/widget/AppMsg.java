/*
 * Inflated message bar that show() attaches to a caller-supplied ViewGroup or to the Activity
 * content, and cancel() detaches. The Style duration decides auto-hide: a positive value posts
 * mHide on the view, while zero or a negative value keeps the bar until cancel().
 */
package com.dorlaria.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 显示在界面顶部（或指定容器内）的提示条。布局中的文字控件 id 为 android:id/message。
 * Style 的 duration 为 -1 时一直显示，直到 cancel()。
 */
public class AppMsg {
	public static final int LENGTH_SHORT = 3000;
	public static final int LENGTH_LONG = 5000;
	public static final int LENGTH_STICKY = -1;

	private final Activity mActivity;
	private View mView;
	private ViewGroup mParent;
	private int mDuration;

	/**
	 * Posted on mView itself, so removeCallbacks on the same view can withdraw it.
	 */
	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			cancel();
		}
	};

	private AppMsg(Activity activity) {
		mActivity = activity;
	}

	public static AppMsg makeText(Activity context, CharSequence text, Style style, int layoutId, float textSize, View.OnClickListener clickListener) {
		AppMsg msg = new AppMsg(context);
		// Inflated without a parent, so the root's layout params are dropped; show() supplies
		// MATCH_PARENT width and WRAP_CONTENT height.
		msg.mView = LayoutInflater.from(context).inflate(layoutId, null);
		if (style.background != 0) {
			msg.mView.setBackgroundResource(style.background);
		}
		msg.mDuration = style.duration;
		TextView tv = (TextView) msg.mView.findViewById(android.R.id.message);
		tv.setTextSize(textSize);
		tv.setText(text);
		msg.mView.setOnClickListener(clickListener);
		return msg;
	}

	public void setParent(ViewGroup parent) {
		mParent = parent;
	}

	public View getView() {
		return mView;
	}

	public void setText(CharSequence text) {
		((TextView) mView.findViewById(android.R.id.message)).setText(text);
	}

	public void show() {
		// Attaches only once; calling show() again while visible just restarts the timer, e.g. 2s
		// into a 3000ms message it then stays 3000ms more.
		if (mView.getParent() == null) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (mParent != null) {
				mParent.addView(mView, lp);
			} else {
				mActivity.addContentView(mView, lp);
			}
		}
		mView.setVisibility(View.VISIBLE);
		mView.removeCallbacks(mHide);
		if (mDuration > 0) {
			mView.postDelayed(mHide, mDuration);
		}
	}

	public void cancel() {
		// The pending hide is removed first so it cannot fire after cancel; a second cancel()
		// finds no parent and does nothing.
		mView.removeCallbacks(mHide);
		ViewParent parent = mView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mView);
		}
	}

	public static class Style {
		private final int duration;
		private final int background;

		/**
		 * @param duration 显示时长（毫秒），-1 表示一直显示
		 * @param resId 背景资源（颜色或图片），0 表示使用布局自身的背景
		 */
		public Style(int duration, int resId) {
			this.duration = duration;
			this.background = resId;
		}
	}
}
