/*
 * Shows a paged, pull-to-refresh list of meetings for one status string taken from the fragment
 * arguments, and lets the user enter a meeting from it. List pages, meeting access and meeting
 * status are requested through BaseApp.sendRequest, and registerRequestHandler maps each request
 * id to the success and failure methods below by name. Two flags record what the pending list
 * request is for: isDownPlush replaces the list with the first page, while isUpPlush appends the
 * next page after an idle scroll to the bottom. The shared page object is reset on refresh,
 * advanced before a load-more and rolled back if that load fails. Entering a meeting saves its id
 * and password, sends an access request, and dials from accessMeetingSuccess only while the
 * fragment is resumed.
 */
package com.dorlaria.meeting.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.android.volley.NoConnectionError;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.android.xiaoyu.util.TimerTaskUtil;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.meeting.adapter.MeetingNotEndAdapter;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.meeting.util.PermissionUtil;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingNotEndBaseFragment extends BaseFragment {
    private Animation slide_out_right;
    private Animation slide_in_left;
    private ViewSwitcher switcher;
    private RelativeLayout lyt_no_data;
    /**
     * Sent as "status" with every list query and compared with the response's "status"; responses
     * for any other status are ignored, so it must be non-null before the first response arrives.
     */
    private String status;

    private RecyclerView recycler_view;
    private MeetingNotEndAdapter mMeetingNotEndAdapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * enterMeetingId and enterPwd are saved when an item is tapped and read later by the success
     * handlers that dial the meeting.
     */
    private String enterMeetingId;
    private String enterPwd;
    /**
     * Paging state: replaced by the response's page on each matching success, advanced by length
     * before a load-more, and rolled back on load-more failure.
     */
    protected Page page;
    /**
     * Page size; with begin starting at 1, the second page is requested with begin 11.
     */
    protected int requestPageLength = 10;
    private List<MpMeetings> meetingsList = new ArrayList<>();
    protected Handler refreshHandler = null;
    /**
     * Delay in milliseconds before refreshRunnable stops the refresh spinner if no list response
     * has done so already.
     */
    protected long autoRefreshFinish = 5000;
    /**
     * When true, the next matching list response replaces the list; isUpPlush makes it append
     * instead. When both are false, only page is updated.
     */
    private boolean isDownPlush = false;
    private boolean isUpPlush = false;

    /**
     * True between onResume and onPause; gates dialing and switching between the list and the
     * empty view.
     */
    private boolean isVisibleToUser;

    /**
     * Stops the refresh spinner; posted as a timeout by onRefresh and also run directly once a
     * refreshed first page arrives.
     */
    protected Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (null != swipeRefreshLayout) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.mine_meeting_list, container, false);
        // The "states" argument is required; a missing argument or key leaves status null, and
        // queryMeetingListSuccess calls status.equals.
        status = getArguments().getString("states");
        initView(layout);
        queryMeetingList();
        initListAdapter();
        return layout;
    }

    private void initView(View view) {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        lyt_no_data = (RelativeLayout) view.findViewById(R.id.lyt_no_data);
        switcher = (ViewSwitcher) view.findViewById(R.id.switcher);


        // These setup calls use switcher and recycler_view, so they must follow the findViewById
        // lookups above.
        setAdminAnimation();
        setSwipeRefreshLayout();
        loadMore();

    }

    private void setAdminAnimation() {
        slide_in_left = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.slide_out_right);
        switcher.setInAnimation(slide_in_left);
        switcher.setOutAnimation(slide_out_right);
        // Child 1 is the view queryMeetingListSuccess picks for an empty list, so the fragment
        // starts in the empty state until data arrives.
        switcher.setDisplayedChild(1);
    }

    private void setSwipeRefreshLayout() {
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull restarts from the first page, then posts the timeout that hides the
                    // spinner after autoRefreshFinish.
                    queryMeetingList();
                    if (null == refreshHandler) {
                        refreshHandler = new Handler();
                    }
                    refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
                }
            });
        }
        // Created here unconditionally; onStop nulls it, so onRefresh recreates it when the user
        // pulls again after a stop.
        refreshHandler = new Handler();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void loadMore() {
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Zero-based position of the last visible row, updated on every scroll; with 10 items,
            // position 9 gives 9 + 1 == 10 and triggers paging.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mMeetingNotEndAdapter.getItemCount()) {
                    // Paging is skipped once the current page is the last page; past page 1 the
                    // "no more data" toast shows instead.
                    if (page != null && page.getCurrentPage() < page.getTotalPage()) {
                        // queryMeetingListSuccess ends the loading state once the page arrives.
                        mMeetingNotEndAdapter.changeMoreStatus(MeetingNotEndAdapter.LOADING_MORE);
                        isDownPlush = false;
                        isUpPlush = true;
                        // Moves the window forward by one page, e.g. begin 1 with length 10
                        // becomes 11; queryMeetingListFail undoes this if the request fails.
                        page.setBegin(page.getBegin() + page.getLength());
                        queryMeetingList(page);
                    } else if (page != null && page.getCurrentPage() > 1) {
                        Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager installed in initView.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }

        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != refreshHandler) {
            // Drops a pending spinner timeout so it cannot run after the fragment stops.
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
        if (null != swipeRefreshLayout) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    private void initListAdapter() {
        mMeetingNotEndAdapter = new MeetingNotEndAdapter(getActivity(), meetingsList, status);
        recycler_view.setAdapter(mMeetingNotEndAdapter);
        mMeetingNotEndAdapter.setEnterMeetingInterface(new MeetingNotEndAdapter.OnClickEnterMeetingInterface() {
            @Override
            public void enterMeeting(long meetingId, String sourceMeetingId, String pwd) {
                // An item with an empty source meeting id is ignored: no mask and no request.
                if (!TextUtils.isEmpty(sourceMeetingId)) {
                    enterMeetingId = sourceMeetingId;
                    enterPwd = pwd;
                    showMask("视频会议", "正在进入视频会议...");
                    // The access request carries the numeric meetingId, while dialing later uses
                    // the saved sourceMeetingId string.
                    BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, new Object[]{"meetingId", meetingId, "userId", BaseApp.getUserId_2()});
                }
            }
        });
    }

    /**
     * Only delegates; isVisibleToUser is driven by onResume and onPause instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleToUser = false;
        // Hides any "entering meeting" mask so it does not remain after the fragment is paused.
        hideMask();
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusFail");
    }

    public void accessMeetingSuccess(HashMap<String, Object> params) {
        TimerTaskUtil.startTimer(getActivity(), 10000); //设置定时器
        PermissionUtil.requestPermission((BaseActivity) getActivity(), getActivity());
        // The timer and permission request run even when paused, but the call is placed only if
        // the fragment is resumed, so a late response does not dial from a hidden screen.
        if (isVisibleToUser) { //在可见的时候才能拨打电话
            MessageHandlerUtil.makeCallMeeting(enterMeetingId, enterPwd, new MakeCallMeetingInterface() {
                @Override
                public void onDoneCall(Meeting meeting, Result result) {
                }
            });
        }
    }

    public void accessMeetingFail(RequestErrorEvent errorEvent) {
        hideMask();
        // A no-connection error replaces any server message; otherwise an empty message falls back
        // to the generic request error text.
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), errorEvent.errMsg, Toast.LENGTH_SHORT).show();

    }

    public void queryMeetingStatusSuccess(HashMap<String, Object> params) {
        hideMask();
        if (params != null && params.size() > 0) {
            String meetingStatus = (String) params.get("meetingStatus");
            if (!TextUtils.isEmpty(meetingStatus)) {
                // Only the "MEETING" status dials, and only while resumed; any other status just
                // hides the mask and refreshes the rows.
                if (meetingStatus.equals("MEETING")) {
                    if (isVisibleToUser) {
                        MessageHandlerUtil.makeCallMeeting(enterMeetingId, enterPwd, new MakeCallMeetingInterface() {
                            @Override
                            public void onDoneCall(Meeting meeting, Result result) {
                            }
                        });
                    }

                }
            }
            if (null != mMeetingNotEndAdapter) {
                mMeetingNotEndAdapter.notifyDataSetChanged();
            }
        }
    }

    public void queryMeetingListSuccess(HashMap<String, Object> params) {
        if (params != null && params.size() > 0) {
            String state = (String) params.get("status");
            if (!TextUtils.isEmpty(state)) {
                // A response for a different status is dropped entirely, including its page.
                if (status.equals(state)) {
                    page = (Page) params.get("page");
                    if (isDownPlush) {
                        // Replaces the list reference and runs refreshRunnable to stop the spinner
                        // at once rather than waiting for the timeout. isDownPlush stays true
                        // until loadMore clears it.
                        meetingsList = (List<MpMeetings>) params.get("meetings");
                        mMeetingNotEndAdapter.setItem(meetingsList);
                        refreshRunnable.run();
                    } else if (isUpPlush) {
                        List<MpMeetings> mpMeetingsList = (List<MpMeetings>) params.get("meetings");
                        // An empty next page shows the toast but still resets the footer and
                        // clears isUpPlush, so scrolling can try again.
                        if (mpMeetingsList.size() == 0) {
                            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_LONG).show();
                        }
                        meetingsList.addAll(mpMeetingsList);
                        mMeetingNotEndAdapter.changeMoreStatus(MeetingNotEndAdapter.NO_LOAD_MORE);
                        mMeetingNotEndAdapter.setItem(meetingsList);
                        isUpPlush = false;
                    }
                    mMeetingNotEndAdapter.notifyDataSetChanged();

                    // Both branches show child 0 for a non-empty list and child 1 for an empty
                    // one; a response that arrives while paused leaves the switcher unchanged.
                    if (isVisibleToUser == true) {
                        if (switcher.getDisplayedChild() == 0) {
                            if (meetingsList != null && meetingsList.size() > 0) {
                                switcher.setDisplayedChild(0);
                            } else {
                                switcher.setDisplayedChild(1);
                            }
                        } else {
                            if (meetingsList != null && meetingsList.size() == 0) {
                                switcher.setDisplayedChild(1);
                            } else {
                                switcher.setDisplayedChild(0);
                            }
                        }
                    }
                }
            }
        }
    }

    public void queryMeetingListFail(RequestErrorEvent errorEvent) {
        if (isUpPlush && null != page) {
            // Reverts the advance made in loadMore, e.g. begin 11 back to 1, so the next idle
            // scroll requests the same page again.
            page.setBegin(page.getBegin() - page.getLength());
            mMeetingNotEndAdapter.changeMoreStatus(MeetingNotEndAdapter.NO_LOAD_MORE);
            isUpPlush = false;
        }
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    public void queryMeetingStatusFail(RequestErrorEvent errorEvent) {
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }

        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), errorEvent.errMsg, Toast.LENGTH_SHORT).show();

    }

    private void queryMeetingList() {
        // Every call builds a fresh first-page Page with begin 1, so a refresh discards the paging
        // position reached by loading more.
        page = null;
        if (page == null) {
            page = new Page();
            page.setLength(requestPageLength);
            page.setCount(true);
            page.setBegin(1);
        }
        isDownPlush = true;
        isUpPlush = false;
        queryMeetingList(page);
    }

    private void queryMeetingList(Page page) {
        // Parameters are passed as alternating key and value entries; the page object sent is the
        // same one loadMore later advances.
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, new Object[]{"status", status, "userId", BaseApp.getUserId_2(), "page", page});
    }

}
