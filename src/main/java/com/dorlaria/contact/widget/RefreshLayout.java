/*
 * A SwipeRefreshLayout that adds load-more to a ListView. setChildView installs a scroll listener.
 * When the last item is visible and no load or refresh is running, it sets loading, attaches the
 * footer and calls onLoad. onLoadComplete clears the flag and removes the footer; until it is
 * called, no further load starts.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新，并在列表被拖到底部时加载更多（显示底部的加载视图）
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private ListView childView;
    private View footView;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean pushUpEnabled = true;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public interface OnLoadListener {
        void onLoad();
    }

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(ListView listView) {
        this.childView = listView;
        // This replaces any scroll listener already set on the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // State changes also run the check, so reaching the bottom and then stopping still
                // starts a load.
                scrollState = state;
                checkLoad();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll calls that arrive while the list is idle are ignored; only calls during
                // touch scrolling or a fling run the check.
                if (scrollState != SCROLL_STATE_IDLE) {
                    checkLoad();
                }
            }
        });
    }

    /** 加载更多时显示在列表底部的视图 */
    public void addFootView(View view) {
        this.footView = view;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /** false 时不再加载更多（如已无更多数据） */
    public void setPushUpEnabled(boolean enabled) {
        this.pushUpEnabled = enabled;
    }

    private void checkLoad() {
        if (loading || !pushUpEnabled || onLoadListener == null || childView == null || isRefreshing()
                || childView.getAdapter() == null || childView.getCount() == 0) {
            return;
        }
        // getCount includes headers and footers, so this is true when the very last row is
        // visible.
        if (childView.getLastVisiblePosition() == childView.getCount() - 1) {
            loading = true;
            // The parent check keeps the footer from being added a second time.
            if (footView != null && footView.getParent() == null) {
                // The footer is added with no data object and cannot be selected.
                childView.addFooterView(footView, null, false);
            }
            onLoadListener.onLoad();
        }
    }

    /**
     * The loader must call this after each load, or load-more stays blocked by the loading flag.
     */
    public void onLoadComplete() {
        loading = false;
        if (childView != null && footView != null && footView.getParent() != null) {
            childView.removeFooterView(footView);
        }
    }
}
