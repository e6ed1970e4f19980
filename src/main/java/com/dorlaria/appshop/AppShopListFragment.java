/*
 * Shows a paged, refreshable list of shop apps filtered by module type, tag and search text, and
 * tracks whether each app is subscribed. onCreateView reads the filters, builds the adapter and
 * SetupAppMgr, then calls refreshApp, which resets the page window and sends a query. Responses
 * reach the handlers by the string names registered in registerRequestHandler. afterQueryApp keeps
 * only responses carrying this fragment's stamp, then replaces or extends the list and may sort
 * it. The subscribe and unsubscribe handlers update the app whose id the adapter last reported
 * through AppChangeListener.
 */
package com.dorlaria.appshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.VAppConfigManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppShopListFragment extends BaseFragment {
    private ListView lv_listview;
    private AppListAdapter adapter;
    private String moduleType;
    private String tagName;
    private String searchToken;
    /**
     * Paging window for queries: begin offset, length 50 and an eof flag, reset by resetPage and
     * advanced by nextPageApp.
     */
    private Page page;
    /**
     * Set once per view creation and sent with every query, so responses to an earlier stamp are
     * ignored.
     */
    private String stamp;
    private List<MpAppHisV> apps;
    private SetupAppMgr setupMgr;
    private SwipeRefreshLayout refresh_layout;
    private HashMap<Long, Integer> downloadTasks;
    /**
     * Set only by the two-argument constructor; when present, onCreateView registers the list view
     * with the pager at index.
     */
    WrapContentHeightViewPager viewPager;
    int index;

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getSearchToken() {
        return searchToken;
    }

    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    @Override
    public boolean handlePushMsg(String mouduleType,List msg){
        return false;
    }


    public void setTitle(String tagName) {

    }

    /**
     * Hides both the fragment mask and the activity mask, then sets isSubscribed to "N" on the
     * first app matching appId. With appId 0 (never set) no app changes, but the adapter is still
     * refreshed.
     */
    public void afterUnSubsribeApp(HashMap<String, Object> response) {
        hideMask();
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.hideMask();
        }
        if (appId > 0 && apps != null && apps.size() > 0) {
            for (MpAppHisV app : apps) {
                if (app != null && app.appId == appId) {
                    app.isSubscribed = "N";
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the failure toast only while attached to an activity; the list is left unchanged.
     */
    public void onUnSubsribeAppError(RequestErrorEvent event) {
        hideMask();
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.hideMask();
            Toast.makeText(act, act.getString(R.string.toast_service_info_unfollow_fail), Toast.LENGTH_LONG).show();
        }
    }

    public AppShopListFragment() {
    }

    public AppShopListFragment(WrapContentHeightViewPager viewPager, int index) {
        this.viewPager = viewPager;
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read first, then saved state overrides them; each getString falls back to
        // the argument value, so a key missing from saved state keeps what the arguments gave.
        Bundle bd = getArguments();
        if (bd != null) {
            moduleType = bd.getString("moduleType");
            tagName = bd.getString("tagName");
            searchToken = bd.getString("searchToken");
        }
        if (savedInstanceState != null) {
            moduleType = savedInstanceState.getString("moduleType", moduleType);
            tagName = savedInstanceState.getString("tagName", tagName);
            searchToken = savedInstanceState.getString("searchToken", searchToken);
        }
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        lv_listview = (ListView) view.findViewById(R.id.lv_listview);

        adapter = new AppListAdapter();
        // Records the app the user acted on, so the later subscribe or unsubscribe response knows
        // which row to update.
        adapter.setAppChangeListener(new AppChangeListener() {
            @Override
            public void onChange(long appId) {
                setAppId(appId);
            }
        });
        adapter.setContext((BaseActivity) getActivity());
        setupMgr = new SetupAppMgr(adapter);
        setupMgr.setUseAppMessage(false);
        setupMgr.setModuleType(moduleType);
        setupMgr.loadApps();
        // On first creation apps is still null here; the list is filled once afterQueryApp accepts
        // a response.
        if (adapter != null) {
            adapter.setApps(apps);
        }

        lv_listview.setAdapter(adapter);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View v = view.findViewById(R.id.img_app_icon);
                // The position indexes apps directly, so the adapter rows must stay in the same
                // order as apps. The icon view becomes the shared element for the detail
                // transition.
                showAppDetail(apps.get(position), view.getX(), view.getY(), v);
            }
        });
        // unique tag so afterQueryApp only accepts responses to this fragment's own queries
        stamp = "AppShopListFragment" + (int)(Math.random() * 100) + System.currentTimeMillis();
        refreshApp();
        if(viewPager!=null) {
            viewPager.setObjectForPosition(lv_listview, index);
        }
        return view;
    }

    /**
     * Reuses one Page object, rewinding it to begin 0 with length 50 and clearing eof, so a
     * refresh always replaces the list.
     */
    private void resetPage() {
        if (page == null) {
            page = new Page();
        }
        page.setEof(false);
        page.setBegin(0);
        page.setLength(50);
        page.setCount(false);
    }

    @Override
    protected void registerRequestHandler() {
        // The request codes below map to handler names given as strings. These strings must
        // keep matching the method names below, or responses reach no handler.
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, "afterQueryApp");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, "onQueryAppError");
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, "afterSubscribeApp");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, "onSubscribeError");
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, "afterUnSubsribeApp");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, "onUnSubsribeAppError");
    }

    /**
     * The request arguments are alternating key and value pairs; osName is fixed to ANDROID and
     * includeSetup to "Y".
     */
    private void queryApp() {
        showMask();
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, new Object[]{"userId", BaseApp.getUserId_2(), "tagName",
                tagName, "osName", "ANDROID", "page", page, "moduleType", moduleType,
                "appName", searchToken, "includeSetup", "Y", "stamp", stamp});
    }

    /**
     * Advances the window by one page length, for example begin 0 to 50 to 100.
     */
    private void nextPageApp() {
        page.setBegin(page.getBegin() + page.getLength());
        queryApp();
    }

    private void refreshApp() {
        resetPage();
        queryApp();
    }

    /**
     * The stamp check is case-insensitive, and a missing stamp in the response never matches, so
     * such responses are dropped after the mask and spinner are cleared.
     */
    public void afterQueryApp(HashMap<String, Object> response) {
        hideMask();
        if (refresh_layout != null) {
            refresh_layout.setRefreshing(false);
        }
        if (response != null && response.containsKey("apps")) {
            String s = (String) response.get("stamp");
            if (stamp.equalsIgnoreCase(s)) {

                List<MpAppHisV> his = (List<MpAppHisV>) response.get("apps");
                // A nonzero begin means a later page, so results are appended; begin 0 or a null
                // list replaces it. For example, begin 50 adds the second page after the first 50
                // apps.
                if (apps != null && page.getBegin() != 0) {
                    apps.addAll(his);
                } else {
                    apps = his;
                }
                // When the config requests service order, the whole merged list is re-sorted by
                // seqNo, so appended pages can move ahead of earlier rows.
                if(VAppConfigManager.getInstance().isAppUseServiceOrder()){
                    Comparator comp = new SortComparator();
                    Collections.sort(apps, comp);
                }

                if (adapter != null) {
                    adapter.setApps(apps);
                }
                // Notifies the adapter after a 500 ms delay; the adapter field is read when the
                // runnable runs, not when it is posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                },500);

                // A short page ends paging: 30 results with length 50 sets eof, as does a null
                // result.
                if (his == null || his.size() < page.getLength()) {
                    page.setEof(true);
                }
            }
        }
    }

    public void onQueryAppError(RequestErrorEvent event) {
        hideMask();
        if (refresh_layout != null) {
            refresh_layout.setRefreshing(false);
        }
    }

    /**
     * Success requires a "contact" key in the response and an attached activity; otherwise the
     * generic request error is toasted if an activity exists.
     */
    public void afterSubscribeApp(HashMap<String, Object> response) {
        hideMask();
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.hideMask();
        }
        if (response != null && response.containsKey("contact") && act != null) {
            if (appId > 0 && apps != null && apps.size() > 0) {
                for (MpAppHisV app : apps) {
                    if (app != null && app.appId == appId) {
                        app.isSubscribed = "Y";
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else if (act != null) {
            act.toast(act.getString(R.string.request_error));
        }
    }

    public void onSubscribeError(RequestErrorEvent event) {
        hideMask();
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.hideMask();
            act.toast(act.getString(R.string.request_error));
        }
    }

    /**
     * Passes the ids, tap position and module type to the detail screen, started for result with
     * request code 1000 and a shared-element transition named "app_icon_translate".
     */
    private void showAppDetail(MpAppHisV app, float x, float y, View view) {
        Intent it = new Intent();
        it = it.putExtra("appHisId", app.appHisId);
        it = it.putExtra("appId", app.appId);
        it.putExtra("px", x);
        it.putExtra("py", y);
        it.putExtra("moduleType", moduleType);
        it.setClass(getActivity(), BaseAppDetailActivity.class);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "app_icon_translate");
        ActivityCompat.startActivityForResult(getActivity(), it, 1000, compat.toBundle());
    }



    /**
     * Id of the app the adapter last reported; 0 means none, which makes the subscribe handlers
     * skip the row update.
     */
    private long appId;

    public void setAppId(long appId) {
        this.appId = appId;
    }


    /**
     * Implemented in onCreateView to feed setAppId from the adapter.
     */
    public interface AppChangeListener {

        void onChange(long appId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SetupAppMgr created in onCreateView; it is null if no view was ever
        // created.
        if (setupMgr != null) {
            setupMgr.destroy();
        }
    }

    /**
     * Orders apps by ascending seqNo using their difference cast to int; seqNo 3 against 7 gives
     * -4, so the app with 3 comes first.
     */
    class SortComparator implements Comparator{

        @Override
        public int compare(Object lhs, Object rhs) {
             MpAppHisV aMpAppHisV = (MpAppHisV) lhs ;
             MpAppHisV  bMpAppHisV= (MpAppHisV) rhs ;
             return (int)(aMpAppHisV.seqNo - bMpAppHisV.seqNo);
        }
    }
}
