/*
 * An AdapterView that places every adapter item in one horizontal row, shifted left by
 * scrollOffset. rebuild creates one child per adapter position, onMeasure measures them at their
 * natural width, and clampAndLayout positions them. All touches are intercepted and passed to a
 * GestureDetector: scroll events move scrollOffset and re-lay out the row, and taps are matched to
 * a child by x and reported as item clicks. Adapter data changes cause a full rebuild through the
 * observer.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项从左到右排列，可左右拖动，点击子项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * The number of pixels the row is shifted left. clampAndLayout keeps it between 0 and total
     * width minus visible width.
     */
    private int scrollOffset;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to receive the scroll and tap
                // events that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content moves left.
                scrollOffset += (int) distanceX;
                clampAndLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The child index equals the adapter position, because rebuild adds every item in
                // order. Only x is tested.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void rebuild() {
        // Every rebuild drops all children and creates each item again with no convertView.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout adds a child without requesting a layout for each one; a single
                // requestLayout follows the loop.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured at its own width (UNSPECIFIED) and at most the padded height of
        // this view.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The layout bounds are ignored; all positioning comes from clampAndLayout.
        clampAndLayout();
    }

    /** 按 scrollOffset 摆放子项，偏移量限制在内容宽度之内 */
    private void clampAndLayout() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, total 900 and visible 400 limit the offset to 0..500. When the content is
        // narrower than the view, the upper limit is 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, total - visible)));
        int x = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // Centres each child vertically inside the padded area.
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight()) / 2;
            child.layout(x, top, x + w, top + child.getMeasuredHeight());
            x += w;
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because every touch is intercepted, children never receive touch events; clicks arrive
        // only through onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
