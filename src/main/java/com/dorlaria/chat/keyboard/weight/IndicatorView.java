/*
 * Draws one dot per ViewPager page, centred in the view, with the current page in dark grey and
 * the others in light grey. setViewPager registers this view as a page listener and seeds the
 * current index. onPageSelected updates the index and redraws. onDraw reads the page count from
 * the pager's adapter on every draw.
 */
package com.dorlaria.chat.keyboard.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点页码指示器。
 */
public class IndicatorView extends View implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private int mCurrent = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 3 dp converted to pixels; at density 2 it is 6 px.
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the earlier pager first means only the latest pager moves this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mCurrent = viewPager == null ? 0 : viewPager.getCurrentItem();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        invalidate();
    }

    private int getCount() {
        return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Zero or one page draws nothing.
        if (count <= 1) {
            return;
        }
        float gap = mRadius * 4;
        // Dot centres are 4 radii apart and the row is centred. With width 100, 3 pages and radius
        // 6, the gap is 24 and the first centre is (100 - 48) / 2 = 26.
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * gap, cy, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
