/*
 * Drives a RecyclerView list made of an optional header row, the data rows a subclass counts and
 * binds, and then either a load-more footer or, when there is no data, one empty or error row.
 * getItemCount and getItemViewType work out the row layout from getItemCounts, the header view and
 * two shared fields, currentType and enableLoadMore. onCreateViewHolder and onBindViewHolder then
 * send each type to the built-in views or to the subclass hooks. attachRecyclerView must run after
 * the layout manager is set: it installs the adapter, a full-width span lookup for grids, and a
 * scroll listener that opens the footer and calls the load-more listener when the end of the list
 * is reached.
 */
package com.dorlaria.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaria.R;

public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter implements ILoadMoreEven<T> {
    /**
     * Tap and long-press handlers are put on data rows only while this is non-null at bind time.
     */
    private OnItemClickListener<T> clickListener;
    /**
     * Row type shown when there is no data: 0 shows nothing, and showEmpty or showError set
     * TYPE_EMPT or TYPE_ERROR; getItemViewType also overwrites it with header and data types.
     */
    private int currentType;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView.ViewHolder bottomViewHolder;
    /**
     * Whether getItemCount includes the footer row; the scroll listener sets it when the end is
     * reached, and it is cleared when the content fits without scrolling or when closeLoadmoreView
     * runs.
     */
    private boolean enableLoadMore = false;
    /**
     * The caller's switch from setEnableLoadMore; the scroll listener starts no load unless it is
     * true.
     */
    private boolean enableLoadMoreSetting = false;
    /**
     * When false, the footer always binds as STATE_LOADING and showError does nothing.
     */
    private boolean enableShowOtherState = false; //不支持显示当前分页其他状态
    /**
     * Starts true; while false the scroll listener never starts a load and, with
     * enableShowOtherState on, the footer binds as STATE_LASTED.
     */
    private boolean isHasMore = true;

    private View emptyView;
    private View errorView;
    private View headerView;
    private View loadMoreView;
    private RecyclerView recyclerView;
    /**
     * Footer state: 0 until first set and again after closeLoadmoreView, otherwise one of the
     * STATE_ constants; footer binding rewrites it before the default footer reads it.
     */
    public int loadState;

    /**
     * Returns null unless a subclass that keeps data overrides it.
     */
    @Override
    public T removeItem(int position) {
        return null;
    }

    /**
     * Returns null unless overridden, so the click callbacks then receive null data.
     */
    @Override
    public T getItem(int position) {
        return null;
    }

    @Override
    public void insertItem(int index, T myItem) {
    }






    /**
     * The four built-in types make holders from views set earlier, and each view is wrapped as it
     * is. A custom load-more view needs onBottomViewHolderCreate overridden, or creating the
     * footer throws; with no custom view, the default footer layout is inflated. Every other type
     * goes to onViewHolderCreate.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_BOTTOM:
                if (loadMoreView != null) {
                    holder = onBottomViewHolderCreate(loadMoreView);
                    if (holder == null) {
                        throw new RuntimeException("You must impl onBottomViewHolderCreate() and return your own holder ");
                    }
                } else holder = new DefaultBottomViewHolder<T>(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_new, parent, false));
                break;
            case TYPE_EMPT:
                if (emptyView != null) {
                    holder = new RecycleHolder<T>(emptyView);
                } else {
                    throw new NullPointerException("Did you forget init EmptyView?");
                }
                break;
            case TYPE_ERROR:
                if (errorView != null) {
                    holder = new RecycleHolder<T>(errorView);
                } else {
                    throw new NullPointerException("Did you forget init errorView?");
                }
                break;
            case TYPE_HEADER:
                if (headerView != null) {
                    holder = new RecycleHolder<T>(headerView);
                } else {
                    throw new NullPointerException("Did you forget init HeaderView?");
                }
                break;
            default:
                holder = onViewHolderCreate(parent, viewType);
                break;
        }
        return holder;
    }
    /**
     * Returning null makes onCreateViewHolder throw when a load-more view is set; override this to
     * wrap that view.
     */
    public RecyclerView.ViewHolder onBottomViewHolderCreate(View loadMore) {
        return null;

    }

    /**
     * Called with the resolved footer state only when a custom load-more view is set; exceptions
     * it throws are printed and swallowed.
     */
    public void onBottomViewHolderBind(RecyclerView.ViewHolder holder, int loadState) {

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_BOTTOM:
                // Staggered grids are told to give the footer every column.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
                // Without enableShowOtherState the state is always STATE_LOADING; with it, an
                // error stays an error and otherwise isHasMore picks loading or lasted. Example:
                // enableShowOtherState on, loadState 1, isHasMore false gives STATE_LASTED.
                int state = STATE_LOADING;
                if (enableShowOtherState) {
                    if (loadState == STATE_ERROR) {
                        state = STATE_ERROR;
                    } else {
                        state = isHasMore() ? STATE_LOADING : STATE_LASTED;
                    }
                }
                // Written back before binding because the default footer reads it through
                // getLoadState.
                loadState = state;
                if (loadMoreView != null) {
                    try {
                        onBottomViewHolderBind(holder, state);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // The default footer must be a DefaultBottomViewHolder; a failed cast or bind
                    // is silently ignored.
                    try {
                        bottomViewHolder = ((DefaultBottomViewHolder) holder).bindDateView(this);
                    }catch (Exception e){

                    }
                }
                break;
            case TYPE_EMPT:
                onEmptyHolderBind(holder);
                break;
            case TYPE_ERROR:
                onErrorHolderBind(holder);
                break;
            case TYPE_HEADER:
                onHeaderHolderBind(holder);
                break;
            default:
                // Listeners are set again on every bind and read the holder's current adapter
                // position at tap time, minus one when there is a header, so they report the data
                // index the row has at that moment; positions outside the data are ignored.
                if (clickListener != null) {
                    //adapter item 点击事件监听
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition() - (hasHeaderView() ? 1 : 0);
                            if (pos >= 0 && pos < getItemCounts()) {
                                performClick(v, pos, getItem(pos));
                            }
                        }
                    });
                }
                // Long presses use the same position rule, and a false result means the press was
                // not consumed.
                if (clickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int pos = holder.getAdapterPosition() - (hasHeaderView() ? 1 : 0);
                            if (pos >= 0 && pos < getItemCounts()) {
                                return clickListener.onItemLongClick(v, pos, getItem(pos));
                            }
                            return false;
                        }

                    });
                }
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Turns an adapter position into a data index. Example: with a header and three
                // items, positions 1 to 3 bind indices 0 to 2; without a header, positions 0 to 2
                // bind as they are.
                int pos = hasHeaderView() ? position - 1 : position;
                if (hasHeaderView()) {
                    if (position <= getItemCounts()) {
                        onViewHolderBind(holder, pos);
                    }
                } else {
                    if (position < getItemCounts()) {
                        onViewHolderBind(holder, position);
                    }
                }

                break;
        }
    }


    /**
     * Hooks for the error, empty and header rows do nothing unless overridden.
     */
    protected void onErrorHolderBind(RecyclerView.ViewHolder holder) {
    }

    protected void onEmptyHolderBind(RecyclerView.ViewHolder holder) {

    }

    protected void onHeaderHolderBind(RecyclerView.ViewHolder holder) {

    }

    /**
     * Receives a data index that has already been shifted past the header.
     */
    public abstract void onViewHolderBind(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onViewHolderCreate(ViewGroup parent, int viewType);

    /**
     * Forwards a tap to the item listener, if one is set.
     */
    public void performClick(View v, int position, T myt) {
        if (clickListener != null) {
            clickListener.onItemClick(v, position, myt);
        }
    }

    /**
     * Counts the header, then either one state row when there is no data and currentType is
     * non-zero, or the data plus one footer while enableLoadMore is set. Example: header, 10 items
     * and an open footer give 12; no header, no data and currentType 0 give 0.
     */
    @Override
    public int getItemCount() {

        int count = 0;
        if (hasHeaderView()) {
            count = count + 1;
        }
        if (getItemCounts() == 0) {
            if (currentType != 0) {
                count = count + 1;
            }
        } else {
            if (enableLoadMore) {
                count = count + getItemCounts() + 1;
            } else {
                count = count + getItemCounts();
            }
        }
        return count;
    }




    @Override
    public int getItemRealCount() {
        return getItemCounts();
    }

    /**
     * 加载更多view
     *
     * @param view
     */
    @Override
    public final void setLoadMoreView(@NonNull View view) {
        // Read when the footer holder is created, so only holders made after this call use it.
        this.loadMoreView = view;
    }

    @Override
    public final void setEmptyView(View emptyView) {
        // Must be set before an empty row is created, or onCreateViewHolder throws.
        this.emptyView = emptyView;
    }

    @Override
    public final void setErrorView(View errorView) {
        // Must be set before an error row is created, or onCreateViewHolder throws.
        this.errorView = errorView;
    }

    @Override
    public void showEmpty() {

        // The empty row appears only while getItemCounts is 0, because getItemCount ignores
        // currentType when there is data.
        currentType = TYPE_EMPT;
        notifyDataSetChanged();
    }

    @Override
    public void showError() {
        // Ignored unless enableShowOtherState is on and there is no data, so a failure after rows
        // exist leaves them shown; loadMoreError marks the footer instead.
        if (!enableShowOtherState) {
            return;
        }
        if (getItemCounts() == 0) {

            currentType = TYPE_ERROR;
            notifyDataSetChanged();
        }
    }

    /**
     * This also overwrites currentType, so getItemCount's empty-state row depends on the last type
     * returned here. With no data, a header takes position 0 and the state row follows it.
     */
    @Override
    public final int getItemViewType(int position) {

        if (getItemCounts() == 0) {     //  如果没有有效数据，判断有没有HeaderView
            if (position == 0 && hasHeaderView()) {
                return TYPE_HEADER;
            }
            return currentType;
        }
        if (position == 0 && hasHeaderView()) {  //  如果有数据，判断当前是否是Header
            currentType = TYPE_HEADER;
            return TYPE_HEADER;
        }
        if (getItemCounts() > 0) {// 判断当前是否是Bottom
            // Example: with a header and 3 items, position 0 is the header, positions 1 to 3 take
            // the types of indices 0 to 2, and position 4 is TYPE_BOTTOM.
            int pos = position;
            if (hasHeaderView()) {

                if (pos <= getItemCounts()) {
                    currentType = getItemViewTypes(pos - 1);
                    return currentType;
                } else {
                    return TYPE_BOTTOM;
                }
            } else {
                if (pos < getItemCounts()) {
                    currentType = getItemViewTypes(pos);
                    return currentType;
                } else {
                    return TYPE_BOTTOM;
                }
            }
        }
        return TYPE_BOTTOM;
    }

    /**
     * All data rows default to type 0; overrides must avoid the TYPE_ constants, which are sent to
     * the built-in rows.
     */
    @Override
    public int getItemViewTypes(int pos) {
        return 0;
    }


    @Override
    public final void loadMoreError() {
        // The error shows only with enableShowOtherState on, since binding otherwise forces
        // STATE_LOADING; the refreshed row is at getItemRealCount(), which is the footer's
        // position when there is no header.
        loadState = STATE_ERROR;
        notifyItemRangeChanged(getItemRealCount(), 1);

    }

    @Override
    public void setEnableLoadMore(boolean enableLoadMore) {
        // Only records the switch; the footer row itself appears when the scroll listener sets
        // enableLoadMore. An unchanged value returns early to skip a full refresh.
        if (enableLoadMore == enableLoadMoreSetting) {
            return;
        }
        this.enableLoadMoreSetting = enableLoadMore;
        notifyDataSetChanged();

    }

    @Override
    public void enableShowOtherState(boolean enableShowOtherState) {
        // Read on each footer bind and in showError; no refresh is triggered here.
        this.enableShowOtherState = enableShowOtherState;

    }

    @Override
    public void attachRecyclerView(@NonNull RecyclerView recyclerView) {  //数据不分页的时候 传null
        // A null view skips everything, including setAdapter.
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            throw new NullPointerException("Did you forget call setLayoutManager() at first?");
        }
        // Built-in rows span every column of a grid, and data rows use getSpanSize.
        if (manager instanceof GridLayoutManager) {
            // TODO: 要考虑到 已经设置过span的情况
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return initSpanSize(position, (GridLayoutManager) manager);
                }
            });
        }
        // Each call adds one more scroll listener.
        setScrollListener(recyclerView);
    }

    /**
     * Example: with 3 columns the footer gets 3 and a data row gets getSpanSize, 1 by default. It
     * goes through getItemViewType, so it also updates currentType.
     */
    private int initSpanSize(int position, GridLayoutManager manager) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ERROR:
            case TYPE_EMPT:
            case TYPE_BOTTOM:
            case TYPE_HEADER:
                return manager.getSpanCount();
        }
        return getSpanSize(position);
    }

    @Override
    public int getSpanSize(int position) {
        return 1;
    }

    public void setOnItemClickListener(OnItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * A header exists only when a header view is set, and it shifts every data position by one.
     */
    public boolean hasHeaderView() {
        return headerView != null;
    }

    public void setScrollListener(RecyclerView recycleView) {
        if (recycleView == null) {
            Log.e("tag","recycleView is null");
        } else {
            recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A load starts only when scrolling stops, load-more is switched on,
                    // checkFullScreen passes, more data is expected and the last visible position
                    // is the final row. Example: 20 rows and no footer with last visible 19: 19 +
                    // 1 == 20, so the footer is added and onLoadMore runs.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && checkFullScreen(recyclerView)
                            && enableLoadMoreSetting
                            ) {
                        Log.e("tag", "last.pos:" + findLastVisibleItemPosition(recyclerView.getLayoutManager()));
                        Log.e("tag", "getItemCount():" + getItemCount());
                        Log.e("tag", "enableLoadMore:" + enableLoadMore);
                        if (isHasMore() && findLastVisibleItemPosition(recyclerView.getLayoutManager()) + 1 == getItemCount()) {
                            Log.e("tag", "loadmore.notifyItemInserted");
                            Log.e("tag", "getItemCount.count.before："+getItemCount());
                            // Setting this adds the footer to getItemCount, so the full refresh
                            // must come after it.
                            enableLoadMore = true;
                            notifyDataSetChanged();
                            loadState = STATE_LOADING;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                            Log.e("tag","getItemCount.count.after："+getItemCount());
                        }
                        Log.e("tag", "------------------------------------------------------------------------------");
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (enableLoadMoreSetting) {
                        boolean scrollBottom = recyclerView.canScrollVertically(1);
                        boolean scrollTop = recyclerView.canScrollVertically(-1);
                        Log.e("tag","scrollBottom:"+scrollBottom+" scrollTop:"+scrollTop);
                        // Content that can scroll neither down nor up fits on screen, so the
                        // footer is dropped from the count; no refresh is issued here.
                        if (!scrollBottom && !scrollTop) {
                            enableLoadMore = false;
                        }
                    }
                }
            });
        }

    }

    @Override
    public OnLoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mListener) {
        this.loadMoreListener = mListener;
    }

    /**
     * Wraps the header, empty and error views; onBind does nothing here.
     */
    public class RecycleHolder<T> extends RecyclerView.ViewHolder {

        public RecycleHolder(View itemView) {
            super(itemView);
        }

        public void onBind(T t) {

        }

        public Context getContext() {
            return itemView.getContext();
        }
    }

    public int getLoadState() {
        return loadState;
    }

    @Override
    public boolean isLoadingMore() {
        // False only when loadState is 0, as it is at the start and after closeLoadmoreView, or
        // holds another value.
        return loadState == STATE_LOADING || loadState == STATE_LASTED || loadState == STATE_ERROR;
    }

    @Override
    public void closeLoadmoreView() {
        if (recyclerView != null) {
            // Acts only if the holder at the last visible position is the default footer, so a
            // custom footer or one off screen is left in place.
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(findLastVisibleItemPosition(recyclerView.getLayoutManager()));
            if (vh instanceof DefaultBottomViewHolder) {
                // Clearing this first drops the footer from getItemCount, which then equals the
                // footer's old position. Example: 10 items and no header give 11 rows; the count
                // becomes 10 and row 10 is reported removed.
                enableLoadMore = false;
                notifyItemRemoved(getItemCount());
                Log.e("tag", "closeLoadmoreView");
                loadState = 0;
            }
        }
    }

    /**
     * GridLayoutManager is a LinearLayoutManager, so the first branch covers it; a staggered grid
     * gives the largest last position across its spans, and any other manager gives -1.
     */
    private int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        int lastVisibleItem = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisiblePos = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItem = findMax(lastVisiblePos);
        }
        return lastVisibleItem;
    }

    private int findMax(int[] lastVisiblePositions) {
        // Needs at least one entry; a staggered grid gives one per span.
        int max = lastVisiblePositions[0];
        for (int value : lastVisiblePositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * True when there are no children; otherwise true only when the first child's top is above the
     * top padding and the last child's bottom is within the bottom padding edge. Example: height
     * 1000, padding 0, first top -40, last bottom 960 give true; a first top of 0 gives false.
     */
    private boolean checkFullScreen(RecyclerView rv) {
        View lastView = rv.getChildAt(rv.getChildCount() - 1);
        View firstView = rv.getChildAt(0);
        boolean isFullScreen = true;
        if (null != firstView && null != lastView) {
            int top = firstView.getTop();
            int bottom = lastView.getBottom();
            int recyclerViewListHeight = rv.getHeight() - rv.getPaddingBottom();
            int recyclerViewListTop = rv.getPaddingTop();

            if (bottom > recyclerViewListHeight || top >= recyclerViewListTop) {
                isFullScreen = false;
            } else {
                isFullScreen = true;
            }
        }
        return isFullScreen;
    }


    @Override
    public boolean isHasMore() {
        return isHasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Affects only later scroll checks and footer binds; no refresh is triggered.
        isHasMore = hasMore;
    }



}
