/*
 * A scroll listener that enables the SwipeRefreshLayout only while the list is at its very top.
 * That means the first item is position 0 and its top is not above the top padding; a list with no
 * children also counts as at the top.
 */
package com.dorlaria.contact.widget;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动到顶部时才允许下拉刷新
 */
public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {
    private SwipeRefreshLayout swipeRefreshLayout;

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        // For example, a first item scrolled to top -10 with padding 0 counts as not at the top,
        // so refresh is disabled.
        boolean atTop = firstVisibleItem == 0 && (first == null || first.getTop() >= view.getPaddingTop());
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(atTop);
        }
    }
}
