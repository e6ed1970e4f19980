/*
 * Repeats the three ViewPager page-change callbacks with the same parameters, so a tab can react
 * to paging.
 */
package com.dorlaria.contact.interfaces;

/**
 * 主界面 ViewPager 的翻页回调，由主界面转发给标签页。
 */
public interface IMainFragmentPage {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
