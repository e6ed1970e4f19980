/*
 * Lets RecyclerView items be dragged in all four directions while swiping is off, and passes each
 * accepted drag to an onMoveAndSwipedListener that reorders the data. A move between view holders
 * of different view types is refused. Without a listener no move is accepted, and long-press
 * dragging can be switched off through the setter.
 */
package com.dorlaria.appshop;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    //控制是否启用长按拖拽
    private boolean isLongPressDragEnabled = true;

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        isLongPressDragEnabled = longPressDragEnabled;
    }

    //接口回调
    private onMoveAndSwipedListener moveAndSwipeListener;

    public onMoveAndSwipedListener getMoveAndSwipeListener() {
        return moveAndSwipeListener;
    }

    public void setMoveAndSwipeListener(onMoveAndSwipedListener moveAndSwipeListener) {
        this.moveAndSwipeListener = moveAndSwipeListener;
    }

    /**
     * 判断移动的方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlag = ItemTouchHelper.DOWN | ItemTouchHelper.UP |
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT; //拖拽方向
        final int swipeFlag = 0; //滑动方向
        return makeMovementFlags(dragFlag,swipeFlag);
    }

    /**
     *   item拖拽移动事件
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        //两种不同的ViewType不容许交换。
        if (viewHolder.getItemViewType() != target.getItemViewType()){
            // Refusing here keeps an item from being dropped into a slot of another view type.
            return false;
        }if (moveAndSwipeListener != null){
            //通过接口调用方法，并且把拖动得起始和结束位置传递过去
            moveAndSwipeListener.onItemMove(viewHolder.getAdapterPosition(),target.getAdapterPosition());
            // The listener's own boolean result is not used; the move is reported as done once the
            // listener has been called.
            return true;
        }
        // With no listener set, every move is refused.
        return false;
    }

    /**
     * item滑动事件回调
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (moveAndSwipeListener != null){
            // With the swipe flags at zero in getMovementFlags the helper starts no swipes, so
            // this only matters if those flags change.
            moveAndSwipeListener.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    /**
     * 这个方法用于判断是否支持长按拖拽,返回true表示支持长按拖拽。
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    /**
     * 自定义接口，拖动交换和滑动移除
     */
    public interface onMoveAndSwipedListener{
        boolean onItemMove(int fromPosition,int toPosition);

        void onItemDismiss(int position);
    }
}
