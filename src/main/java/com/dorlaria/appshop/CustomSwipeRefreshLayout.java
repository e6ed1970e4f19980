/*
 * Pull-to-refresh layout whose child scroll-up check can be overridden by a pluggable provider,
 * and whose touch handling absorbs exceptions from the parent class.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可自定义检查子节点是否允许向上滚动的下拉刷新布局。
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	public IScrollupStateProvider getScrollupStateProvider() {
		return scrollupStateProvider;
	}

	public void setScrollupStateProvider(IScrollupStateProvider scrollupStateProvider) {
		this.scrollupStateProvider = scrollupStateProvider;
	}

	private IScrollupStateProvider scrollupStateProvider;

	public CustomSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canChildScrollUp() {
		if (scrollupStateProvider != null) {
			// The provider can only force true; a false answer falls back to the default check, so
			// refresh starts only when neither reports the child can scroll up.
			boolean res = scrollupStateProvider.allowScrollUp();
			if (res) {
				return res;
			}
		}
		return super.canChildScrollUp();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the parent throws, the event is reported as consumed.
		boolean res = true;
		try {
			res = super.onTouchEvent(ev);
		} catch (Exception e) {
			// 忽略触摸处理中的异常
		}
		return res;
	}

	public interface IScrollupStateProvider {
		boolean allowScrollUp();
	}

}
