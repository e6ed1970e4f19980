/*
 * Pager adapter that serves one fragment per MainTabBean, taken from the list passed in and kept
 * by reference. A null list yields zero pages and null fragments.
 */
package com.dorlaria.sie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorlaria.sie.bean.MainTabBean;

import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<MainTabBean> list;

    public MainFragmentPagerAdapter(FragmentManager fm, List<MainTabBean> listRes) {
        super(fm);
        list = listRes;
    }

    @Override
    public Fragment getItem(int pos) {
        return list != null ? list.get(pos).getFragment() : null;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }
}
