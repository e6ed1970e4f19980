/*
 * Generic RecyclerView holder that looks up views within its own row and offers an empty
 * bindData(T) for subclasses to fill the row from one item.
 */
package com.dorlaria.wallet.activitys.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void bindData(T t) {

    }
}
