/*
 * Wraps the adapter's header view in a ViewHolder that has no binding logic of its own.
 */
package com.dorlaria.circle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderHolder extends RecyclerView.ViewHolder {
    public HeaderHolder(View itemView) {
        super(itemView);
    }
}
