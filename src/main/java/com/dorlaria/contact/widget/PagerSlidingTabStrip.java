/*
 * A tab strip for a ViewPager. It holds one equal-width TextView per page, titled from the
 * adapter, and a click on a tab sets the pager's current item. Page scroll callbacks store the
 * page position and fraction and trigger a redraw. onDraw then draws the indicator bar under the
 * current tab, moved toward the next tab by that fraction. Selecting a page recolours the tabs and
 * smooth-scrolls the strip to centre the selected tab. notifyDataSetChanged reads pager, so
 * setViewPager has to run before it.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;

/**
 * ViewPager 的标签栏：每页一个标题，点击切换页面，当前页下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    private int textSize;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the weighted tabs across the full width when they would not fill
        // it on their own.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Keeps onDraw running so the indicator gets painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The indicator bar is 2dp tall, converted to pixels.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(getResources().getColor(R.color.psts_indicator));
        textSize = getResources().getDimensionPixelSize(R.dimen.psts_textsize);
    }

    /** 标题文字大小，单位像素 */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the pair on screen, and positionOffset is the
                // fraction (0 to 1) scrolled toward the next page.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centres the selected tab. For example, a tab at left 600 with width 200 in a
                    // 480-wide strip scrolls to 460.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, one per adapter page; with no adapter the strip stays
        // empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Syncs the indicator with the pager's current page before any scroll callback arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The highlight follows the pager's current item, not currentPosition.
            boolean selected = pager != null && pager.getCurrentItem() == i;
            tab.setTextColor(getResources().getColor(selected ? R.color.psts_indicator : R.color.psts_text));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // For example, offset 0.25 with the tab at 0–100 and the next tab at 100–250 gives left 25
        // and right 137.5.
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
