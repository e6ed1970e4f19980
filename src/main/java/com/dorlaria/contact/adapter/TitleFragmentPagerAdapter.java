/*
 * Pager adapter over a fixed fragment list, with a parallel title array where page i uses
 * fragments.get(i) and titles[i].
 */
package com.dorlaria.contact.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的 Fragment 翻页适配器
 */
public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or short title array yields "" instead of failing. For example, 3 fragments and 2
        // titles give page 2 an empty title.
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
