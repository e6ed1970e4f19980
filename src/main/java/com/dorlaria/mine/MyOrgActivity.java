/*
 * Shows the user's organizations as swipeable pages, one QrCodeCardFragment per organization,
 * under a tab strip of their names. onCreate only sets the layout and sends the query. init builds
 * the pager, and it runs only after queryUserOrgsSuccess has kept the returned orgs whose orgType
 * is "ORG" (ignoring case). When none match, a toast appears and the pager is never set up.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.adapter.TitleFragmentPagerAdapter;
import com.dorlaria.contact.widget.PagerSlidingTabStrip;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrgActivity extends BaseActivity {

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewpager;
    private TitleFragmentPagerAdapter adapter;
    /**
     * Appended to by queryUserOrgsSuccess and never cleared. getTitles and getFragments both walk
     * it in order, so tab i and page i come from the same org.
     */
    private List<MpOrgs> mpOrgs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_org);
        queryUserOrgs();
    }

    private void init() {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.psts_textsize));
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragment = getFragments();
        adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragment, getTitles());
        // With a single organization there is nothing to switch between, so the tab strip is
        // hidden.
        if(fragment.size()==1) {
            pagerSlidingTabStrip.setVisibility(View.GONE);
        } else {
            pagerSlidingTabStrip.setVisibility(View.VISIBLE);
        }
        viewpager.setAdapter(adapter);
        // Keeps every page alive: with 4 orgs the limit is 3, so all four cards stay created while
        // swiping. Titles are non-null here because init only runs once mpOrgs has entries.
        if (getTitles() != null && getTitles().length > 0) {
            viewpager.setOffscreenPageLimit(getTitles().length - 1);
        }
        pagerSlidingTabStrip.setViewPager(viewpager);
    }

    /**
     * Returns null rather than an empty array when there are no orgs.
     */
    private String[] getTitles() {
        String[] titles = null;
        if (mpOrgs != null && mpOrgs.size() > 0) {
            titles = new String[mpOrgs.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = mpOrgs.get(i).orgName;
            }
        }
        return titles;
    }

    private List<Fragment> getFragments() {
        List<Fragment> fragment = new ArrayList<>();
        if (mpOrgs != null && mpOrgs.size() > 0) {
            for (MpOrgs org : mpOrgs) {
                fragment.add(QrCodeCardFragment.getInstance(org));
            }
        }
        return fragment;
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.my_org));
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsFail");
    }

    protected void queryUserOrgs() {
        showMask(null, getString(R.string.loading));
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, new Object[]{
                "userId", BaseApp.getUserId_2()
        });
    }

    /**
     * If the result lacks an "orgs" key, the mask is hidden and nothing else happens: no toast and
     * no pager.
     */
    public void queryUserOrgsSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.containsKey("orgs")) {
            List<MpOrgs> list = (List<MpOrgs>) result.get("orgs");
            if (list != null && list.size() > 0) {
                for(MpOrgs o : list) {
                    if("ORG".equalsIgnoreCase(o.orgType)) {
                        mpOrgs.add(o);
                    }
                }
            }
            if(mpOrgs.size() <= 0){
                Toast.makeText(this, R.string.get_org_no_data, Toast.LENGTH_SHORT).show();
            } else {
                init();
            }
        }
    }

    public void queryUserOrgsFail(RequestErrorEvent error) {
        hideMask();
        // The server's message is preferred; the generic failure text is used only when none is
        // given.
        if (error != null && !TextUtils.isEmpty(error.errMsg)) {
            Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.get_org_fail, Toast.LENGTH_SHORT).show();
        }
    }


}
