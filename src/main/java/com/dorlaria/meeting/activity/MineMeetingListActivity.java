/*
 * Lists the user's meetings on three pages that are switched by swiping or by tapping one of three
 * header TextViews. An underline image slides under the active header: initImageView measures the
 * line bitmap and the screen width to get offset and lineWidth, and every page change animates the
 * cursor from one tab's position to another's. current_index is the shared state between the page
 * listener and onClick, and both also recolor the headers. The options menu opens
 * MeetingGroupActivity with fixed extras. initImageView must run before initPager, because the
 * page listener reads offset and lineWidth when it is created.
 */
package com.dorlaria.meeting.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.contact.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MineMeetingListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 动画图片
     */
    private ImageView cursor = null;
    /**
     * 动画图片偏移量
     */
    private static int offset = 0;
    /**
     * 页卡总数
     */
    private static final int TAB_COUNT = 3;
    /**
     * ViewPager
     */
    private ViewPager vPager = null;
    /**
     * 当前页卡编号
     */
    private int current_index = 0;
    /**
     * 动画图片宽度
     *
     */
    private static int lineWidth = 0;
    private TextView not_begin_tv;
    private TextView meeting_ing_tv;
    private TextView end_meeting_tv;
    /**
     * Indexed by page index; its length TAB_COUNT must match the number of fragments.
     */
    private TextView[] titles = new TextView[TAB_COUNT];
    private List<BaseFragment> meetingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_meeting_main);

        initView();
        createCenterTitle("我的会议");
    }

    private void initView() {
        vPager = (ViewPager) findViewById(R.id.vPager);

        initImageView();

        not_begin_tv = (TextView) findViewById(R.id.not_begin_tv);
        meeting_ing_tv = (TextView) findViewById(R.id.meeting_ing_tv);
        end_meeting_tv = (TextView) findViewById(R.id.end_meeting_tv);
        titles[0] = not_begin_tv;
        titles[1] = meeting_ing_tv;
        titles[2] = end_meeting_tv;
        initFragment();
        initPager(titles);
        not_begin_tv.setOnClickListener(this);
        meeting_ing_tv.setOnClickListener(this);
        end_meeting_tv.setOnClickListener(this);
    }

    private void initPager(final TextView[] titles) {
        vPager.setAdapter(new AppTagsAdapter(getSupportFragmentManager(), meetingList));
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // For a 1080 px screen and a 120 px line, offset = (360 - 120) / 2 = 120, so one = 240
            // + 120 = 360, which is one tab width. The value is captured once, when the listener
            // is created.
            int one = offset * 2 + lineWidth;// 页卡1 -> 页卡2 偏移量

            @Override
            public void onPageSelected(int index) {
                // Returns early when onClick has already moved the cursor and set current_index.
                if (index == current_index) {
                    return;
                }
                // Slides from one * old to one * new; going from tab 0 to tab 2 with one = 360
                // runs from 0 to 720 px. Because of setFillAfter, the cursor stays at its end
                // point.
                Animation animation = new TranslateAnimation(one * current_index, one * index, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursor.startAnimation(animation); // 开始动画
                // The old header goes back to dark gray and the new one takes the highlight color.
                titles[current_index].setTextColor(Color.parseColor("#333333"));
                titles[index].setTextColor(getResources().getColor(R.color.meeting_into_btn_color));
                current_index = index;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * List order fixes the page index: PENDING, then MEETING, then COMPLETE.
     */
    private void initFragment() {
        meetingList = new ArrayList<>();
        BaseFragment meetingFragment = new MeetingNotBeginBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("states", "PENDING");
        meetingFragment.setArguments(bundle);
        meetingList.add(meetingFragment);

        meetingFragment = new MeetingNotEndBaseFragment();
        Bundle bundleMeeting = new Bundle();
        bundleMeeting.putString("states", "MEETING");
        meetingFragment.setArguments(bundleMeeting);
        meetingList.add(meetingFragment);

        meetingFragment = new MeetingEndBaseFragment();
        Bundle bundleEnd = new Bundle();
        bundleEnd.putString("states", "COMPLETE");
        meetingFragment.setArguments(bundleEnd);
        meetingList.add(meetingFragment);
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
            // Three fragments, matching TAB_COUNT and the titles array.
            return meetingListFrag.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = meetingListFrag.get(position);
            fragmentManager.beginTransaction().hide(fragment).commit();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commit();

            return fragment;
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public void onClick(View view) {
        // Any view other than the first two headers selects page 2; only end_meeting_tv is
        // registered besides them.
        int index = 0;
        if (view.getId() == R.id.not_begin_tv) {
            index = 0;
        } else if (view.getId() == R.id.meeting_ing_tv) {
            index = 1;

        } else {
            index = 2;

        }

        // Same tab-width value as in the page listener.
        int one = offset * 2 + lineWidth;// 页卡1 -> 页卡2 偏移量
        Animation animation = new TranslateAnimation(one * current_index, one * index, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation); // 开始动画
        titles[current_index].setTextColor(Color.parseColor("#333333"));
        titles[index].setTextColor(getResources().getColor(R.color.meeting_into_btn_color));
        // current_index is updated before setCurrentItem. The onPageSelected it triggers therefore
        // sees no change and leaves the running slide alone.
        current_index = index;
        vPager.setCurrentItem(index);
    }

    /**
     * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
     */
    private void initImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // The line bitmap's pixel width, which both the centering and the tab step depend on.
        lineWidth = BitmapFactory.decodeResource(getResources(), R.drawable.line_mine_meeting).getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        Matrix matrix = new Matrix();

        // Centers the line within the first third of the screen, and the matrix moves the cursor
        // to that start point.
        offset = (int) (((screenW / 3.0f) - lineWidth) / 2);
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画偏移
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send_meeting, menu);
        // Returning true shows the menu with the send-meeting item.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_send_meeting) {
            sendMeeting();
        }
        // Also passes handled items to the base class.
        return super.onOptionsItemSelected(item);
    }

    private void sendMeeting() {
        Intent intent = new Intent(MineMeetingListActivity.this, MeetingGroupActivity.class);

        Bundle bundle = new Bundle();
        // Fixed extras for MeetingGroupActivity: id 100 and moduleType "SINGLE".
        bundle.putLong("id", 100);
        bundle.putString("moduleType", "SINGLE");
        intent.putExtras(bundle);

        startActivity(intent);
    }
}
