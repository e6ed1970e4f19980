/*
 * Lists the user's meetings on three tabs: not started, in progress and finished. initPager builds
 * the tab titles and one fragment per state; each fragment gets its "states" argument, PENDING,
 * MEETING or COMPLETE. The pager is then given an adapter over those fragments and bound to the
 * TabLayout, which takes its labels from getPageTitle. The layout's pager is a
 * WrapContentHeightViewPager, whose height is reset to page 0 at start and to each page that is
 * selected. initPager has to run before the adapter is created, because it fills both lists the
 * adapter reads.
 */
package com.dorlaria.meeting.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.appshop.WrapContentHeightViewPager;
import com.dorlaria.contact.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MineMeetingActivity extends BaseActivity {

    private ViewPager app_pager;
    private View lyt_ad_area;
    private TabLayout tabs;
    private List<String> tags;
    private AppTagsAdapter tagAdapter;
    private List<BaseFragment> meetingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_app_list);
        initView();
        createCenterTitle("我的会议");
    }

    @Override
    protected void registerRequestHandler() {

    }

    private void initView() {
        lyt_ad_area = findViewById(R.id.lyt_shop_cover);
        // The layout is shared with another screen, and its cover area is not used here.
        lyt_ad_area.setVisibility(View.GONE);

        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        app_pager = (ViewPager) findViewById(R.id.app_pager);

        initPager();
        app_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((WrapContentHeightViewPager) app_pager).resetHeight(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((WrapContentHeightViewPager) app_pager).resetHeight(0);
        // With three pages, a limit of 2 keeps every page attached from any position, so the pager
        // normally never destroys one.
        app_pager.setOffscreenPageLimit(2);

        tagAdapter = new AppTagsAdapter(getSupportFragmentManager(), meetingList);
        app_pager.setAdapter(tagAdapter);
        // Tab labels come from the adapter's getPageTitle, so this must follow setAdapter.
        tabs.setupWithViewPager(app_pager);
    }

    private void initPager() {
        initTab();
        initFragment();
    }

    private void initTab() {
        tags = new ArrayList<>();
        tags.add("未开始");
        tags.add("进行中");
        tags.add("已结束");
    }

    private void initFragment() {
        meetingList = new ArrayList<>();
        // states[i], pages[i] and tags[i] share index i, which fixes the tab order.
        String[] states = {"PENDING", "MEETING", "COMPLETE"};
        BaseFragment[] pages = {new MeetingNotBeginBaseFragment(), new MeetingNotEndBaseFragment(), new MeetingEndBaseFragment()};
        for (int i = 0; i < pages.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("states", states[i]);
            pages[i].setArguments(bundle);
            meetingList.add(pages[i]);
        }
    }

    private class AppTagsAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;
        private List<BaseFragment> meetingListFrag;

        public AppTagsAdapter(FragmentManager fm, List<BaseFragment> meetingListFrag) {
            super(fm);
            fragmentManager = fm;
            this.meetingListFrag = meetingListFrag;
        }

        @Override
        public Fragment getItem(int position) {
            return meetingListFrag.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from tags, so tags and meetingList must keep the same length.
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides the fragment rather than letting the base class remove it, so the same
            // instance is shown again later.
            Fragment fragment = meetingListFrag.get(position);
            fragmentManager.beginTransaction().hide(fragment).commit();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment that was attached; show() reverses any earlier
            // hide from destroyItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commit();
            return fragment;
        }
    }
}
