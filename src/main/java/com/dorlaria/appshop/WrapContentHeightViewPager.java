/*
 * Lets a ViewPager without a fixed height take the measured height of the view registered for the
 * current page. Pages register their content through setObjectForPosition, resetHeight switches
 * the tracked position and requests a layout, and onMeasure then measures that one view to turn
 * its height into an exact spec.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 高度随当前页内容变化的 ViewPager：各页把内容视图登记到所在位置，切页时按该页重新计算高度
 */
public class WrapContentHeightViewPager extends ViewPager {

    /**
     * Starts at 0 and only resetHeight changes it.
     */
    private int current;
    private HashMap<Integer, View> objects = new HashMap<>();

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = objects.get(current);
        //高度已确定（match_parent/权重）时按普通 ViewPager 处理
        if (child != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Integer.MAX_VALUE >> 2 still fits in the size bits of a MeasureSpec, so AT_MOST with
            // it lets the page report its natural height with practically no limit.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            int h = child.getMeasuredHeight();
            // A zero height keeps the incoming spec, so an empty page does not collapse the pager.
            if (h > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 切换到 position 页时调用，按该页内容重新布局高度
     */
    public void resetHeight(int position) {
        current = position;
        // Without a registered view no relayout is requested, although current has already moved.
        if (objects.get(position) != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // Going back to WRAP_CONTENT keeps the parent from passing an EXACTLY spec, which
                // onMeasure would otherwise leave untouched.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
            requestLayout();
        }
    }

    public void setObjectForPosition(View view, int position) {
        objects.put(position, view);
    }
}
