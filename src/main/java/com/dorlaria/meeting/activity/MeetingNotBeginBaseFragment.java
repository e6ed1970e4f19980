/*
 * Shows a paged, pull-to-refresh list of meetings filtered by the status string passed in the
 * fragment arguments, and lets the user join one of them. onCreateView sends the first-page query;
 * replies arrive later through the public methods named in registerRequestHandler. The isDownPlush
 * and isUpPlush flags tell the list handler whether a reply replaces the list or is appended to
 * it. Scrolling to the end moves page.begin forward by the page length and asks for the next page,
 * and a failed reply moves it back. A join tap stores the meeting id and password and sends an
 * access request; the call is placed only while the fragment is resumed.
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
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.meeting.adapter.MeetingNotEndAdapter;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingNotBeginBaseFragment extends BaseFragment {
    private RecyclerView recycler_view;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private Animation slide_in_left;
    private Animation slide_out_right;
    private ViewSwitcher switcher;
    private RelativeLayout lyt_no_data;

    /**
     * Number of meetings asked for per request; it sets the length of every new first-page Page.
     */
    protected int requestPageLength = 10;
    /**
     * Paging state for the next request. It is replaced by the Page in each matching reply, so the
     * server's current and total page counts drive the end-of-data check in the scroll listener.
     */
    protected Page page;
    private MeetingNotEndAdapter mMeetingNotEndAdapter;
    private List<MpMeetings> meetingsList = new ArrayList<>();
    /**
     * Read from the "states" argument. A list reply whose "status" differs from it leaves this
     * list untouched.
     */
    private String status;
    /**
     * True only between onResume and onPause; it gates placing a call and switching between the
     * list and the empty view.
     */
    private boolean isVisibleToUser;
    protected Handler refreshHandler = null;
    /**
     * Delay in milliseconds after a pull-to-refresh before the spinner is forced off, even if no
     * reply has arrived.
     */
    protected long autoRefreshFinish = 5000L;
    /**
     * Set for a first-page query, whose reply replaces the whole list.
     */
    private boolean isDownPlush = false;
    /**
     * Set for a next-page query, whose reply is appended; a reply or a failure clears it.
     */
    private boolean isUpPlush = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_meeting_list, container, false);
        // The fragment must be created with arguments; otherwise getArguments() returns null and
        // this line throws.
        status = getArguments().getString("states");
        initView(view);
        // Only sends the request; the reply is handled later on, after initListAdapter has created
        // the adapter that the handlers use.
        queryMeetingList();
        initListAdapter();
        return view;
    }

    private void initView(View view) {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(llm);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        lyt_no_data = (RelativeLayout) view.findViewById(R.id.lyt_no_data);
        switcher = (ViewSwitcher) view.findViewById(R.id.switcher);

        setAdminAnimation();
        setSwipeRefreshLayout();
        loadMore();
    }

    private void setAdminAnimation() {
        slide_in_left = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        switcher.setInAnimation(slide_in_left);
        switcher.setOutAnimation(slide_out_right);
        // Starts on child 1, which the list handler also picks for an empty result; child 0 holds
        // the list.
        switcher.setDisplayedChild(1);
    }

    private void setSwipeRefreshLayout() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Each pull requests page one again and schedules refreshRunnable, so the
                    // spinner stops after autoRefreshFinish even if the reply is lost.
                    queryMeetingList();
                    // onStop sets refreshHandler to null, so a refresh after the fragment returns
                    // has to create a new one.
                    if (refreshHandler == null) {
                        refreshHandler = new Handler();
                    }
                    refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
                }
            });
        }
        refreshHandler = new Handler();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void loadMore() {
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // True when the last adapter position is on screen as scrolling stops. For
                    // example, with 10 items, last visible position 9 gives 9 + 1 == 10.
                    if (lastVisibleItem + 1 == mMeetingNotEndAdapter.getItemCount()) {
                        if (null != page) {
                            // The "no more data" toast shows once the last page has been loaded;
                            // otherwise scrolling to the end requests the next page.
                            if (page.getCurrentPage() >= page.getTotalPage()) {
                                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_LONG).show();
                            } else {
                                mMeetingNotEndAdapter.changeMoreStatus(MeetingNotEndAdapter.LOADING_MORE);
                                isDownPlush = false;
                                isUpPlush = true;
                                // Moves the window forward by one page. For example, begin 1 and
                                // length 10 become begin 11; queryMeetingListFail subtracts the
                                // length again.
                                page.setBegin(page.getBegin() + page.getLength());
                                queryMeetingList(page);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Kept up to date on every scroll so the idle check above can compare it with the
                // item count.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        // Drops the pending spinner timeout so it cannot run after the fragment stops.
        if (null != refreshHandler) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
        if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Turns off the refresh spinner if it is showing. It runs after the delay set in onRefresh,
     * and directly when a matching list reply arrives.
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    private void initListAdapter() {

        // The adapter starts with this fragment's list instance; later replies hand it new
        // contents through setItem.
        mMeetingNotEndAdapter = new MeetingNotEndAdapter(getActivity(), meetingsList, status);
        recycler_view.setAdapter(mMeetingNotEndAdapter);

        mMeetingNotEndAdapter.setEnterMeetingInterface(new MeetingNotEndAdapter.OnClickEnterMeetingInterface() {
            @Override
            public void enterMeeting(long id, String sourceMeetingId, String pwd) {
                // Taps with an empty sourceMeetingId are ignored. The numeric id goes into the
                // access request, while the string id and password are kept for the call placed
                // when access succeeds.
                if (!TextUtils.isEmpty(sourceMeetingId)) {
                    enterMeetingId = sourceMeetingId;
                    enterPwd = pwd;
                    BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, new Object[]{"meetingId", id, "userId", BaseApp.getUserId_2()});
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaves isVisibleToUser alone; only onResume and onPause change it.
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
    }

    @Override
    protected void registerRequestHandler() {
        // Each value is the name of a public handler method of this class taking the reply map or
        // the error event, so renaming a handler means changing its string here too.
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusFail");
    }

    public void accessMeetingSuccess(HashMap<String, Object> data) {
        hideMask();
        // The access reply can arrive after the user has left; no call is started while the
        // fragment is paused.
        if (isVisibleToUser) {
            MessageHandlerUtil.makeCallMeeting(enterMeetingId, enterPwd, new MakeCallMeetingInterface() {
                @Override
                public void onDoneCall(Meeting meeting, Result result) {
                }
            });
        }
    }

    public void accessMeetingFail(RequestErrorEvent error) {
        hideMask();
        // A missing network connection gets the no-network message; any other error with an empty
        // message falls back to the generic request error text.
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
    }

    public void queryMeetingStatusSuccess(HashMap<String, Object> data) {
        hideMask();
        if (data != null && data.size() > 0) {
            String meetingStatus = (String) data.get("meetingStatus");
            if (!TextUtils.isEmpty(meetingStatus)) {
                // A call is placed only when the reported status is "MEETING"; the adapter is
                // refreshed whenever the reply is non-empty.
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
            if (mMeetingNotEndAdapter != null) {
                mMeetingNotEndAdapter.notifyDataSetChanged();
            }
        }
    }

    public void queryMeetingListSuccess(HashMap<String, Object> data) {
        if (data != null && data.size() > 0) {
            String state = (String) data.get("status");
            if (!TextUtils.isEmpty(state)) {
                // Only a reply whose "status" matches this fragment's filter is used; any other
                // reply is ignored entirely.
                if (status.equals(state)) {
                    page = (Page) data.get("page");
                    refreshRunnable.run();
                    if (isDownPlush) {
                        // A first-page reply replaces the list reference itself, so later appends
                        // add to the list that came in this reply.
                        meetingsList = (List<MpMeetings>) data.get("meetings");
                        mMeetingNotEndAdapter.setItem(meetingsList);
                    } else if (isUpPlush) {
                        List<MpMeetings> temp = (List<MpMeetings>) data.get("meetings");
                        // Appends the next page after the items already shown and hides the
                        // loading footer.
                        meetingsList.addAll(temp);
                        mMeetingNotEndAdapter.changeMoreStatus(MeetingNotEndAdapter.NO_LOAD_MORE);
                        mMeetingNotEndAdapter.setItem(meetingsList);
                        isUpPlush = false;
                    }
                    // If neither flag is set, the list is unchanged and the adapter is only
                    // redrawn.
                    mMeetingNotEndAdapter.notifyDataSetChanged();
                    if (isVisibleToUser) {
                        // Either branch shows child 1 when the list is null or empty and child 0
                        // otherwise; nothing switches while the fragment is paused.
                        if (switcher.getDisplayedChild() == 0) {
                            if (meetingsList == null || meetingsList.size() <= 0) {
                                switcher.setDisplayedChild(1);
                            } else {
                                switcher.setDisplayedChild(0);
                            }
                        } else {
                            if (meetingsList == null || meetingsList.size() == 0) {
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

    public void queryMeetingListFail(RequestErrorEvent error) {
        // Takes back the begin step from the scroll listener, so the next scroll to the end asks
        // for the same page again.
        if (isUpPlush && null != page) {
            page.setBegin(page.getBegin() - page.getLength());
            mMeetingNotEndAdapter.changeMoreStatus(MeetingNotEndAdapter.NO_LOAD_MORE);
            isUpPlush = false;
        }
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
    }

    public void queryMeetingStatusFail(RequestErrorEvent error) {
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
    }

    private void queryMeetingList() {
        // Every call starts a new Page: length requestPageLength, count requested, begin 1.
        page = null;
        if (null == page) {
            page = new Page();
            page.setLength(requestPageLength);
            page.setCount(true);
            page.setBegin(1);
        }
        // Marks the coming reply as a full replacement and cancels any pending append.
        isDownPlush = true;
        isUpPlush = false;
        queryMeetingList(page);
    }

    /**
     * Set when a join is tapped and read by the access and status handlers to place the call.
     */
    private String enterMeetingId;
    private String enterPwd;

    private void queryMeetingList(Page page) {
        // The request parameters go as alternating key and value entries: status filter, user id
        // and page window.
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, new Object[]{"status", status, "userId", BaseApp.getUserId_2(), "page", page});
    }
}
