/*
 * A list-row view holder used by CommonAdapter. It inflates a layout once, tags the root view with
 * itself, and caches child views by id so repeated binds skip findViewById. get() decides whether
 * a recycled convertView can be reused, based on a marker tag keyed by the layout id.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用的列表项 ViewHolder，缓存 convertView 中按 id 查到的控件。
 */
public class ViewHolder {
    /**
     * Caches child views per view id. A miss is filled on first access.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    protected int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the plain tag is what lets get() find it again on a recycled view.
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 中的 ViewHolder，没有或布局不同时新建。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // Reuse needs both the holder tag and the layoutId-keyed marker. A view inflated from
        // another layout lacks the marker and gets a fresh holder.
        if (convertView != null && convertView.getTag() instanceof ViewHolder
                && convertView.getTag(layoutId) != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A reused holder gets the position it is now bound to.
            holder.mPosition = position;
            return holder;
        }
        ViewHolder holder = new ViewHolder(context, parent, layoutId, position);
        // The layout resource id is also the tag key. Resource ids meet the framework's rule that
        // keyed tags use resource ids.
        holder.mConvertView.setTag(layoutId, Boolean.TRUE);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // The result is cached even if it is null, so an id missing from the layout stays
            // null.
            mViews.put(viewId, view);
        }
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException at
        // the caller.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }
}
