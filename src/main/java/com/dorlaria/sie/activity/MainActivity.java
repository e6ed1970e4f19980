/*
 * Builds the main screen as six tabs, each pairing icons, a label and a BaseMainFragment, shown
 * through one ViewPager and a bottom strip of inflated tab views. The tabs list and the strip
 * share order, so strip child i always belongs to tabs.get(i); onPageSelected relies on this to
 * restyle tabs, set the title and pick the active portlet menu. Tab fragments register title-bar
 * menus once attached, and onCreateOptionsMenu rebuilds them from the inherited menuItems map.
 * Search and scan menu actions start other activities, and a scan result is handed to a lazily
 * created QrCodeResultManger.
 */
package com.dorlaria.sie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinasie.vchatplus.project001.R;
import com.dorlaria.activity.PortalActivity;
import com.dorlaria.activity.ScanQrCodeActivity;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.contact.fragment.ContactFragment;
import com.dorlaria.contact.interfaces.PortalMenuItem;
import com.dorlaria.contact.utils.QrCodeResultManger;
import com.dorlaria.mine.MineFragment;
import com.dorlaria.search.SearchActivity;
import com.dorlaria.sie.adapter.MainFragmentPagerAdapter;
import com.dorlaria.sie.bean.MainTabBean;
import com.dorlaria.sie.fragment.ApplicationFragment;
import com.dorlaria.sie.fragment.ConversationFragment;
import com.dorlaria.sie.fragment.MyFragment;
import com.dorlaria.sie.fragment.RobamAppsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面：底部Tab切换各个 BaseMainFragment，标题栏菜单由当前Tab的portlet提供
 */
public class MainActivity extends PortalActivity implements ViewPager.OnPageChangeListener {

    /**
     * Two clicks on the same tab closer than 300 ms count as a double click.
     */
    private static final long DOUBLE_CLICK_TIME = 300;
    private static final int REQUEST_SCAN = 1;

    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private List<MainTabBean> tabs = new ArrayList<MainTabBean>();
    /**
     * Stays -1 until onPageSelected(0) runs at the end of onCreate.
     */
    private int currentIndex = -1;
    /**
     * Updated on every tab click, whichever tab was clicked.
     */
    private long lastTabClickTime;
    /**
     * Created on the first successful scan result and unregistered in onDestroy.
     */
    private QrCodeResultManger qrCodeResultManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        tabContainer = (LinearLayout) findViewById(R.id.ll_main_tabs);

        // Order here fixes both the page order and the tab strip order.
        tabs.add(new MainTabBean(R.drawable.tab_message_normal, R.drawable.tab_message_selected, R.string.tab_message,
                R.color.tab_text_normal, R.color.tab_text_selected, new ConversationFragment()));
        tabs.add(new MainTabBean(R.drawable.tab_apps_normal, R.drawable.tab_apps_selected, R.string.tab_apps,
                R.color.tab_text_normal, R.color.tab_text_selected, withArguments(new RobamAppsFragment())));
        tabs.add(new MainTabBean(R.drawable.tab_contact_normal, R.drawable.tab_contact_selected, R.string.tab_contact,
                R.color.tab_text_normal, R.color.tab_text_selected, new ContactFragment()));
        tabs.add(new MainTabBean(R.drawable.tab_application_normal, R.drawable.tab_application_selected, R.string.application,
                R.color.tab_text_normal, R.color.tab_text_selected, ApplicationFragment.getInstance()));
        tabs.add(new MainTabBean(R.drawable.tab_mine_normal, R.drawable.tab_mine_selected, R.string.tab_mine,
                R.color.tab_text_normal, R.color.tab_text_selected, withArguments(new MineFragment())));
        tabs.add(new MainTabBean(R.drawable.tab_my_normal, R.drawable.tab_my_selected, R.string.my,
                R.color.tab_text_normal, R.color.tab_text_selected, MyFragment.getInstance()));

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < tabs.size(); i++) {
            // Final copy so each click listener keeps its own tab position.
            final int index = i;
            // Lets each tab fragment call back into this activity for portal actions.
            tabs.get(i).getFragment().setPortalListener(this);
            // Inflated without attaching, then added, so the view becomes child i of the strip.
            View tab = inflater.inflate(R.layout.item_main_tab, tabContainer, false);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            tabContainer.addView(tab);
        }
        // A limit equal to the tab count keeps every page alive, so switching tabs does not
        // destroy fragments or their state.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), tabs));
        viewPager.addOnPageChangeListener(this);
        // ViewPager does not report its initial page, so the first tab is selected by hand; this
        // must run after the adapter and the tab views exist, because onPageSelected reads strip
        // children.
        onPageSelected(0);
    }

    /** 应用列表类的Tab从参数中读取配置，未给出的取默认值 */
    private static BaseMainFragment withArguments(BaseMainFragment fragment) {
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /** Tab挂载后注册它在标题栏上的菜单 */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Compares by identity, so only the six tab fragments register menus; any other attached
        // fragment is ignored.
        for (MainTabBean bean : tabs) {
            if (bean.getFragment() == fragment) {
                bean.getFragment().onRegisterPortletMenu();
            }
        }
    }

    private void onTabClick(int index) {
        long now = System.currentTimeMillis();
        BaseMainFragment fragment = tabs.get(index).getFragment();
        // Example: tab 2 is current and was clicked at t=1000; a click at t=1200 gives 200 < 300,
        // so doubleTabClick runs and the page stays. A click at t=1500 gives 300, not less, so it
        // is handled as a single click again.
        if (index == currentIndex && now - lastTabClickTime < DOUBLE_CLICK_TIME) {
            fragment.doubleTabClick();
        } else {
            // Switches without animation; if the page changes, onPageSelected updates
            // currentIndex.
            viewPager.setCurrentItem(index, false);
            fragment.singleTabClick();
        }
        lastTabClickTime = now;
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        for (int i = 0; i < tabs.size(); i++) {
            MainTabBean bean = tabs.get(i);
            // 0 picks the normal resource and 1 the selected one from the two-element arrays built
            // in the MainTabBean constructor.
            int state = i == position ? 1 : 0;
            View tab = tabContainer.getChildAt(i);
            ((ImageView) tab.findViewById(R.id.img_main_tab)).setImageResource(bean.getImgRes()[state]);
            TextView text = (TextView) tab.findViewById(R.id.text_main_tab);
            text.setText(bean.getTxtRes());
            text.setTextColor(ContextCompat.getColor(this, bean.getTxtResColor()[state]));
        }
        MainTabBean current = tabs.get(position);
        createCenterTitle(getString(current.getTxtRes()));
        // Makes the current tab's portlet menu items the visible ones.
        setCurrentPortletMenu(current.getFragment().getPortletId());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onPortletMenuItemClick(MenuItem item, String portletId, PortalMenuItem info) {
        for (MainTabBean bean : tabs) {
            // Every tab whose portlet id matches receives the click; a tab fragment with a null id
            // would make this comparison throw.
            if (bean.getFragment().getPortletId().equals(portletId)) {
                bean.getFragment().onPortletMenuItemClick(item, info);
            }
        }
    }

    @Override
    public int getPortalOptionMenuResId() {
        return R.menu.menu_main;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getPortalOptionMenuResId(), menu);
        // 标题栏重建菜单时会清掉各Tab注册的菜单，这里按保存的状态重新加上
        for (Map.Entry<String, List<PortalMenuItem>> entry : menuItems.entrySet()) {
            for (PortalMenuItem mi : entry.getValue()) {
                // An item shows only if its own visible flag is set and it is either always shown
                // or belongs to the current portlet, with ids compared ignoring case.
                addPortletMenuItem(menu, mi).setVisible(mi.visible && (mi.alwaysShow || entry.getKey().equalsIgnoreCase(currentPortletId)));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search and scan are handled first; anything else falls back to the default handling.
        return onMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_main_search) {
            // 全局搜索：好友、同事、会话
            startActivity(new Intent(SearchActivity.SEARCH_ACTION));
            return true;
        } else if (item.getItemId() == R.id.action_main_scan) {
            // 扫一扫：识别结果交给 QrCodeResultManger 处理
            startActivityForResult(new Intent(this, ScanQrCodeActivity.class), REQUEST_SCAN);
            return true;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results without data are ignored.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            if (qrCodeResultManger == null) {
                qrCodeResultManger = new QrCodeResultManger(this);
            }
            qrCodeResultManger.doReuslt(data.getStringExtra("result"), 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (qrCodeResultManger != null) {
            // Unregisters before super so the manager stops receiving events for a finishing
            // activity.
            qrCodeResultManger.unregisterEventBus();
        }
        super.onDestroy();
    }

    @Override
    public void isShowNetWorkAppMsg(boolean isShow) {
        // Only stores the flag in the inherited field; the bar itself is not changed here.
        showNetworkChangeBar = isShow;
    }

    @Override
    protected void registerRequestHandler() {
    }
}
