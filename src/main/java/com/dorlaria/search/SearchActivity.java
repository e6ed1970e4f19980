/*
 * Builds a tabbed search screen with one text field that feeds whichever page is showing.
 * initDatas reads the tab titles and creates one fragment per title: the first is
 * AllSearchFrament, the second SearchFragment, and every later one OrgSearchFragment.
 * MyPagerAdapter serves that list to the ViewPager, and the TabLayout mirrors the pager with
 * custom text views. The keyboard's search action and each page switch both read the shared
 * selectPosition and fragments fields to send the text to the current fragment. initView must call
 * initDatas before initViewPager, and initViewPager before initTabLayout, because each step reads
 * what the previous one set up.
 */
package com.dorlaria.search;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Threshold for the tab mode: six or fewer titles get fixed tabs, and seven or more get
     * scrollable tabs.
     */
    public static final int MOVABLE_COUNT = 6;
    /**
     * tab数量
     */
    private int tabCount = MOVABLE_COUNT;
    private String[] tabs;
    //fragment列表
    private List<Fragment> fragments;
    private EditText editContent;
    /**
     * Starts at 0 to match the pager's first page, because onPageSelected is not called for the
     * page shown at start.
     */
    private int selectPosition = 0;
    private ImageView backImg;
    private ImageView clearImg;
    /**外部搜索动作**/
    public static String SEARCH_ACTION = BaseApp.getInstance().getPackageName() + ".action.search";
    /**
     * 是否全应用查询
     */
    protected boolean isSearchAll = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_avtivity);
        initView();
    }

    private void initView()  {
        backImg = (ImageView) findViewById(R.id.img_back);
        clearImg = (ImageView) findViewById(R.id.img_search_clean);
        tabLayout = (TabLayout) findViewById(R.id.title_tab);
        // Must come first: it sets fragments, tabs and editContent, which the pager adapter, the
        // tab setup and the click listeners all use.
        initDatas();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPager();
        initTabLayout();
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is emptied; no search runs, so the fragments keep their current
                // results.
                editContent.setText("");
            }
        });
    }

    private void initDatas() {
        editContent = (EditText) findViewById(R.id.edit_content);
        // The hint joins a common prefix with the first tab's name, the same pair onPageSelected
        // uses for page 0.
        editContent.setHint(getString(R.string.tab_title_str_3)+getString(R.string.tab_title_str_0));
        tabs = getResources().getStringArray(R.array.title_tab);

        // Replaces the default of 6 with the real number of titles, so initTabLayout chooses the
        // mode from the array. For example, 4 titles give fixed mode.
        tabCount = tabs.length;
        fragments = new ArrayList<Fragment>();
        // The mapping depends on position. With four titles the list is AllSearchFrament,
        // SearchFragment, OrgSearchFragment, OrgSearchFragment, and only the last three receive
        // their title.
        for (int i = 0; i < tabs.length; i++) {
            if(i == 0){
                fragments.add(new AllSearchFrament());
            }else if(i == 1){
                fragments.add(new SearchFragment(tabs[i]));
            }else{
                fragments.add(new OrgSearchFragment(tabs[i]));
            }
        }

        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions, such as done or go, are ignored.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(selectPosition >= 0 && selectPosition < fragments.size()) {
                        String content = editContent.getText().toString();
                        // An empty field shows a toast and sends nothing. A field holding only
                        // spaces is not empty, so it is still searched.
                        if (!TextUtils.isEmpty(content)) {
                            // The call is chosen by the fragment's runtime type, and each type has
                            // its own search method. isSearchAll records whether the all-search
                            // page handled the search.
                            if (fragments.get(selectPosition) instanceof SearchFragment) {
                                isSearchAll = false;
                                ((SearchFragment) fragments.get(selectPosition)).showFilterData(content);
                            } else if (fragments.get(selectPosition) instanceof OrgSearchFragment) {
                                isSearchAll = false;
                                ((OrgSearchFragment) fragments.get(selectPosition)).search(content, true);
                            }else if (fragments.get(selectPosition) instanceof AllSearchFrament) {
                                isSearchAll = true;
                                ((AllSearchFrament) fragments.get(selectPosition)).showFilterDataKeyBoard(content);
                            }
                        } else {
                            toast("请输入搜索内容！");
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false;
            }
        });
    }

    private void initTabLayout() {
        // Fixed mode spreads the tabs over the width, and scrollable mode lets a long row slide.
        tabLayout.setTabMode(tabCount <=MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_blue_dark));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.title_tab_h_4));
        // Creates one tab per adapter page. The adapter gives no page titles, so the labels come
        // from the custom views set in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        for (int i =0; i < tabs.length; i++) {
            // getTabAt(i) is non-null because initDatas creates exactly one fragment per title, so
            // the tabs and pages have the same count.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Passing false uses the TabLayout only for layout params; setCustomView attaches the
            // view.
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_tv_layout, tabLayout,
                    false);
            tv.setText(tabs[i]);
            tab.setCustomView(tv);
        }
    }

    private void initViewPager() {
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPosition = position;
                // On a page switch, an empty field only changes the hint to name the new tab,
                // while text already typed is searched again on that tab. Positions above 2 do
                // neither.
                if(position == 0){
                    if(TextUtils.isEmpty(editContent.getText().toString())){
                        editContent.setHint(getString(R.string.tab_title_str_3)+getString(R.string.tab_title_str_0));
                    }else{
                        ((AllSearchFrament) fragments.get(0)).showFilterDataKeyBoard(editContent.getText().toString());
                    }
                }else if(position == 1){
                    if(TextUtils.isEmpty(editContent.getText().toString())){
                        editContent.setHint(getString(R.string.tab_title_str_3)+getString(R.string.tab_title_str_1));
                    }else{
                        ((SearchFragment) fragments.get(position)).showFilterData(editContent.getText().toString());
                    }
                }else if(position == 2){
                    if(TextUtils.isEmpty(editContent.getText().toString())){
                        editContent.setHint(getString(R.string.tab_title_str_3)+getString(R.string.tab_title_str_2));
                    }else{
                        ((OrgSearchFragment) fragments.get(position)).search(editContent.getText().toString(),true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((NoScrollViewPager) viewPager).setNoScroll(true);
        // Keeps pages up to three positions away alive. With four tabs every fragment stays
        // created, so searches sent to them on a switch reach fragments whose views exist.
        viewPager.setOffscreenPageLimit(3);

    }

    /**
     * 设置指示器
     *
     * @param tabs
     */
    public void setIndicator(TabLayout tabs) {
        // Reflection reads TabLayout's private mTabStrip field and each tab view's mTextView. If a
        // name is not found, the exception is printed and any tabs already changed stay as they
        // are.
        try {
            Field field = tabs.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) field.get(tabs);
            // dip2px(this, 0f) gives 0 * density + 0.5, which truncates to 0, so the side margins
            // are zero.
            int sideMargin = dip2px(this, 0f);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                //拿到tabView的mTextView字段
                Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                textViewField.setAccessible(true);
                TextView mTextView = (TextView) textViewField.get(tabView);
                // setTextSize(float) treats the value as scaled pixels, so the size is 15 sp.
                mTextView.setTextSize(15);
                // A width of 0 with weight 1 gives every tab an equal share of the strip's width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layoutParams.leftMargin = sideMargin;
                layoutParams.rightMargin = sideMargin;
                tabView.setLayoutParams(layoutParams);
                tabView.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }


    @Override
    protected void registerRequestHandler() {

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The adapter hands out the instances built in initDatas. instantiateItem keeps the list
            // in step with restored fragments, so the activity and the pager use the same objects.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass first looks in the FragmentManager for a fragment already attached at
            // this position, and calls getItem only when none is found.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Equal to the number of titles, because initDatas adds one fragment for each.
            return fragments.size();
        }
    }
}
