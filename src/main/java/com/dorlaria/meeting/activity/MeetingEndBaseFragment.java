/*
 * Lists the meetings of one status, taken from the "states" argument, in a paged RecyclerView with
 * pull-to-refresh and load-more. A refresh, and the first load, rebuilds the page at begin 1 with
 * length 10 and marks the request as a replace. An idle scroll that ends on the last item advances
 * begin and marks the request as an append. A failed append rolls begin back. Responses carrying a
 * different status are ignored. While the fragment is resumed, a ViewSwitcher shows either the
 * list (child 0) or the empty view (child 1). refreshHandler stops the spinner after five seconds
 * even if no response arrives.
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
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.meeting.adapter.MeetingEndRecyclerAdapter;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingEndBaseFragment extends BaseFragment{
    private MeetingEndRecyclerAdapter mMeetingEndAdapter;
    /**
     * Replaced by the page object in each accepted response, so the page numbers checked in
     * loadMore are the ones returned with the last response.
     */
    protected Page page;
    private RecyclerView recycler_view;
    /**
     * Sent with every list request and compared with the status in each response.
     */
    private String status;
    /**
     * True between onResume and onPause. The switcher is updated only while it is true.
     */
    private boolean isVisibleToUser;
    private ViewSwitcher switcher;
    private Animation slide_in_left, slide_out_right;
    /**
     * Reassigned on refresh and appended to on load-more. The adapter is given the current list
     * with setItem each time.
     */
    private List<MpMeetings> meetingsList = new ArrayList<>();

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected int requestPageLength = 10;
    protected Handler refreshHandler = null;
    /**
     * Delay in milliseconds, 5000, after which refreshRunnable forces the spinner off.
     */
    protected long autoRefreshFinish = 5*1000;

    /**
     * These two flags say whether the request in flight replaces the list (refresh) or appends to
     * it (load-more). The success handler reads them.
     */
    private boolean isDownPlush = false;
    private boolean isUpPlush = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.mine_meeting_list, container, false);
        // The fragment must be created with an arguments bundle; without one, this line throws.
        status = getArguments().getString("states");
        initView(layout);

        queryMeetingList();
        initListAdapter();

        return layout;
    }

    private void initView(View view) {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        switcher = (ViewSwitcher)view.findViewById(R.id.switcher);
        setAdminAnimation();

        setSwipeRefreshLayout();
        loadMore();
    }

    private void setAdminAnimation() {
        slide_in_left = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        slide_out_right = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        switcher.setInAnimation(slide_in_left);
        switcher.setOutAnimation(slide_out_right);
        // Starts on child 1, the empty view, until a response with meetings switches to the list.
        switcher.setDisplayedChild(1);
    }

    private void setSwipeRefreshLayout() {
        if(swipeRefreshLayout != null) {
            // A pull reloads the first page and schedules refreshRunnable 5 s later. The handler
            // is recreated here if onStop has cleared it.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    queryMeetingList();
                    if (refreshHandler == null) {
                        refreshHandler = new Handler();
                    }
                    refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
                }
            });
        }
        // This runs even when no refresh layout exists, so refreshHandler is always set after
        // initView.
        refreshHandler = new Handler();
    }

    /**
     * Only forwards the hint. Visibility for the switcher comes from onResume and onPause.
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
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void loadMore() {
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops on the last adapter position. For example, with an
                // item count of 11 and a last visible position of 10, 10 + 1 == 11, so it fires.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 ==( mMeetingEndAdapter.getItemCount())) {
                    if(page != null){
                        // A toast appears when the current page is the last one. Otherwise begin
                        // advances by one page: begin 1 with length 10 becomes 11.
                        if(page.getCurrentPage() >= page.getTotalPage()) {
                            //当前页是最后一页
                            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_LONG).show();
                        } else {
                            // Shows the loading footer and switches to append mode before the next
                            // page is requested.
                            mMeetingEndAdapter.changeMoreStatus(MeetingEndRecyclerAdapter.LOADING_MORE);
                            isDownPlush = false;
                            isUpPlush = true;

                            //往上滑 加载下一页
                            page.setBegin(page.getBegin() + page.getLength());
                            queryMeetingList(page);
                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }
    /**
     * Removes any pending spinner stop and drops the handler. It also clears a spinner that is
     * still running, so none is left on when the fragment returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
        if(swipeRefreshLayout!=null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    //刷新操作,结束刷新按钮
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Only acts while the spinner is still running. A successful refresh also calls run
            // directly to stop it at once.
            if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    private void initListAdapter() {
        mMeetingEndAdapter = new MeetingEndRecyclerAdapter(getActivity(), meetingsList);
        recycler_view.setAdapter(mMeetingEndAdapter);

    }


    /**
     * Always builds a fresh Page with begin 1 and length requestPageLength, and marks the request
     * as a replace.
     */
    private void queryMeetingList() {
        page = null;
        if(page == null) {
            page = new Page();
            page.setLength(requestPageLength);
            page.setCount(true);
            page.setBegin(1);
        }
        isDownPlush = true;
        isUpPlush = false;
        queryMeetingList(page);
    }

    /**
     * The Page object is sent as given, so the begin value advanced in loadMore is the one the
     * server receives.
     */
    private void queryMeetingList(Page page){
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST,
                "status",status,
                "userId", BaseApp.getUserId_2(),
                "page",page);
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListCompleteSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGLIST, "queryMeetingListCompleteFail");
    }

    public void queryMeetingListCompleteSuccess(HashMap<String, Object> successParams) {
        hideMask();
        if (successParams != null && successParams.size() > 0) {
            String state_tmp = (String)successParams.get("status");
            // A response whose status is empty or different from this fragment's is dropped
            // entirely, including its page.
            if(!TextUtils.isEmpty(state_tmp) && status.equals(state_tmp)){
                page = (Page)successParams.get("page");
                if(isDownPlush){
                    // A refresh replaces the list reference and the adapter items, then stops the
                    // spinner at once.
                    meetingsList = (List<MpMeetings>)successParams.get("meetings");
                    mMeetingEndAdapter.setItem(meetingsList);
                    refreshRunnable.run();

                }else if(isUpPlush){
                    List<MpMeetings> list = (List<MpMeetings>)successParams.get("meetings");
                    meetingsList.addAll(list);
                    // Ends the loading state set before the request.
                    mMeetingEndAdapter.changeMoreStatus(MeetingEndRecyclerAdapter.NO_LOAD_MORE);
                    mMeetingEndAdapter.setItem(meetingsList);
                    isUpPlush = false;
                }
                mMeetingEndAdapter.notifyDataSetChanged();

                // For a non-null list, both branches give the same result: child 0 when the list
                // has items, and child 1 when it is empty.
                if(isVisibleToUser){
                    if(switcher.getDisplayedChild()==0){
                        if (meetingsList != null && meetingsList.size() > 0) {
                            switcher.setDisplayedChild(0);
                        }else{
                            switcher.setDisplayedChild(1);
                        }

                    }else{
                        if (meetingsList != null && meetingsList.size() == 0) {
                            switcher.setDisplayedChild(1);
                        }else{
                            switcher.setDisplayedChild(0);
                        }
                    }
                }
            }
        }
    }

    public void queryMeetingListCompleteFail(RequestErrorEvent errorEvent ) {
        hideMask();
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if(TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg =  getString(R.string.request_error);
        }
        // Only a failed load-more is undone. begin goes back by one page, for example from 11 to
        // 1, and the footer is reset, so the next idle scroll asks for the same page again.
        if(isUpPlush && page != null && mMeetingEndAdapter != null) {
            page.setBegin(page.getBegin() - page.getLength());
            mMeetingEndAdapter.changeMoreStatus(MeetingEndRecyclerAdapter.NO_LOAD_MORE);
            isUpPlush = false;
        }
        Toast.makeText(getActivity(), errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

}
