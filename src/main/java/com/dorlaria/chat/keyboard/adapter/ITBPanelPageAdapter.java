/*
 * A ViewPager adapter that shows a fixed list of prebuilt views, one per page. The same view
 * objects are added again whenever a page is instantiated.
 */
package com.dorlaria.chat.keyboard.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 输入面板的分页适配器，每页一个View。
 */
public class ITBPanelPageAdapter extends PagerAdapter {
    private Context mContext;
    private List<View> mViews;

    public ITBPanelPageAdapter(Context con, List<View> views) {
        mContext = con;
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        // A View can have only one parent. A view still attached elsewhere is detached first,
        // otherwise addView throws IllegalStateException.
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only removes the view. The view stays in mViews for reuse.
        container.removeView((View) object);
    }
}
