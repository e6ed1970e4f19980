/*
 * Declares the contract the load-more adapter fulfils, its shared constants, and the two listener
 * interfaces callers supply. The STATE_ values are the footer states the adapter and the footer
 * holder read, and the TYPE_ values are view types kept for the built-in rows.
 */
package com.dorlaria.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface ILoadMoreEven<T> {
    /**
     * A loadState of 0 means no footer state; these three are the only values the footer styles.
     */
    int STATE_LOADING = 1;
    int STATE_LASTED = 2;
    int STATE_ERROR = 3;
    /**
     * The reserved types sit at the bottom of the int range: TYPE_BOTTOM is Integer.MIN_VALUE,
     * TYPE_EMPT is one above it, TYPE_ERROR 16 above and TYPE_HEADER 17 above, and types from
     * getItemViewTypes must equal none of them.
     */
    int TYPE_BOTTOM = Integer.MIN_VALUE;
    int TYPE_ERROR = - Integer.MAX_VALUE+15;
    int TYPE_EMPT = - Integer.MAX_VALUE;
    int TYPE_HEADER = - Integer.MAX_VALUE+16;
    void performClick(View v, int pos, T myt);
    /**
     *返回实际的数据大小，不包含header ，bottom ,empty 等view
     * @return
     */
    int getItemCounts();
    int getItemRealCount();
    void setLoadMoreView(@NonNull View view);
    void setEmptyView(View emptyView);
    void setErrorView(View view);
    void loadMoreError();
    void showEmpty();
    void showError();
    void onViewHolderBind(RecyclerView.ViewHolder holder, int position);

    RecyclerView.ViewHolder onViewHolderCreate(ViewGroup parent, int viewType);
    RecyclerView.ViewHolder onBottomViewHolderCreate(View loadMore);
    void onBottomViewHolderBind(RecyclerView.ViewHolder holder, int loadState);
    void setEnableLoadMore(boolean b);
    void enableShowOtherState(boolean b);

    /**
     * 设置跟recycleView 关联 应在完成adapter设置 以及 recycleView MAP 设置之后再进行
     *
     * @param recyclerView
     */
    void attachRecyclerView(@NonNull RecyclerView recyclerView);
    int getSpanSize(int position);
    /**
     * 设置头部
     * @param view
     */
    void setHeaderView(View view);
    public T removeItem(int position);
    public T getItem(int position);
    public void insertItem(int index, T myItem);
    OnLoadMoreListener getLoadMoreListener();
    /**
     * Takes a data index, not an adapter position, and gives that data row's view type.
     */
    int getItemViewTypes(int position);

    int getLoadState();
    boolean isLoadingMore();
    void closeLoadmoreView();
    boolean isHasMore();
    void setHasMore(boolean isHasMore);

    interface OnLoadMoreListener {
        /**
         * 加载更多回调
         */
        void onLoadMore();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View v, int position, T data);

        /**
         * Returning true marks the long press as handled.
         */
        boolean onItemLongClick(View v, int pos, T itemData);
    }
}
