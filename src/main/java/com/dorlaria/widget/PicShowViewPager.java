/*
 * ViewPager whose swipes can be blocked per direction. The x position at finger-down is
 * remembered. A move with a positive horizontal distance is swallowed when hasSlideLeft is false,
 * and a move with a negative distance is swallowed when hasSlideRight is false.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager，加入两个boolean值，分别控制是否允许左滑动、右滑动
 */

public class PicShowViewPager extends ViewPager {

	private boolean hasSlideLeft = true;
	private boolean hasSlideRight = true;
	/**
	 * Shared by both touch methods and reset on every ACTION_DOWN.
	 */
	private float pos_x = 0;

	public PicShowViewPager(Context context) {
		super(context);
	}

	public PicShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// 直接返回:true导致触发不了其他事件,false不去判断左右动作，则不影响其他的滑动事件
		boolean temp = false;
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pos_x = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// 向左滑
				if ((event.getX() - pos_x > 0) && !hasSlideLeft) {
					// Returning true here takes the gesture away from the children, and
					// onTouchEvent then swallows the same moves.
					return true;
				}
				// 向右滑
				if ((event.getX() - pos_x < 0) && !hasSlideRight) {
					return true;
				}
			}
			// Any exception from the default interception is caught and leaves the result false,
			// so the children keep the event.
			temp = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			// 拦截异常时不拦截事件
		}
		return temp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean temp = true;
		// 直接返回:true导致触发不了其他事件,false不去判断左右动作，则不影响其他的滑动事件
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pos_x = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 向左滑
			if ((event.getX() - pos_x > 0) && !hasSlideLeft) {
				// Returning true without calling super consumes the move while the pager stays on
				// its current page.
				return temp;
			}
			// 向右滑
			if ((event.getX() - pos_x < 0) && !hasSlideRight) {
				return temp;
			}
		}
		temp = super.onTouchEvent(event);
		return temp;
	}

	public boolean isHasSlideLeft() {
		return hasSlideLeft;
	}

	public void setHasSlideLeft(boolean hasSlideLeft) {
		this.hasSlideLeft = hasSlideLeft;
	}

	public boolean isHasSlideRight() {
		return hasSlideRight;
	}

	public void setHasSlideRight(boolean hasSlideRight) {
		this.hasSlideRight = hasSlideRight;
	}
}
