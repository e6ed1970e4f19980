package com.dorlaria.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.circle.adapter.WorkCircleNewMsgAdapter;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.contact.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists work-circle message history either as one batch of unread messages or page by page,
 * depending on the "checkUnReadNewMsg" extra.
 */
public class WorkCircleNewMsgListActivity extends BaseActivity {

    public final static int PAGE_SIZE = 20;

    protected RefreshLayout refreshLayout;
    protected RecyclerView msgRecyclerView;
    protected WorkCircleNewMsgAdapter msgAdaper;
    protected LinearLayoutManager linearLayoutManager;
    protected int lastVisibleItem = 0;
    protected List<MpCircleMsgHis> data = new ArrayList<>();
    protected int pageIndex = 0;

    protected boolean checkUnReadNewMsg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_circle_new_msg_list);
        // The extra is read and the views are built before loading, because both branches use
        // checkUnReadNewMsg, refreshLayout and msgAdaper.
        initIntent();
        initView();
        if (checkUnReadNewMsg) {
            initUnReadNewMsgData();
        } else {
            initData(pageIndex);
        }
    }

    /**
     * Unread mode loads everything at once, so pull-to-refresh and push-up loading are both
     * switched off.
     */
    protected void initUnReadNewMsgData() {
        refreshLayout.setEnabled(false);
        refreshLayout.setPushUpEnabled(false);
        List<MpCircleMsgHis> list = CircleHisUtils.getNewUnReadMsgList();
        if (list != null && list.size() > 0) {
            data.addAll(list);
            msgAdaper.notifyDataSetChanged();
            // These are the same objects just added to data, so the read flag also reaches the
            // adapter's list before the change is saved.
            for (MpCircleMsgHis his: list) {
                his.isRead = "Y";
            }
            DbOperationUtils.saveListData2DataBase(list);
        }
    }

    protected void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            checkUnReadNewMsg = intent.getBooleanExtra("checkUnReadNewMsg", false);
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * A page shorter than PAGE_SIZE counts as the last one and stops push-up loading. A null or
     * empty page changes nothing.
     */
    protected void initData(int pageIndex) {
        List<MpCircleMsgHis> list = CircleHisUtils.getNewMsgList(pageIndex, PAGE_SIZE);
        if (list != null && list.size() > 0) {
            if (list.size() < PAGE_SIZE) {
                refreshLayout.setPushUpEnabled(false);
            }
            data.addAll(list);
            msgAdaper.notifyDataSetChanged();
        }
    }

    protected void initView() {
        createCenterTitle(getString(R.string.work_circle_msg));
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.addFootView(LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer, null));
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setOnLoadListener(onLoadListener);
        msgRecyclerView = (RecyclerView) findViewById(R.id.msg_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        msgRecyclerView.setLayoutManager(linearLayoutManager);
        msgAdaper = new WorkCircleNewMsgAdapter(this, data);
        msgAdaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof MpCircleMsgHis) {
                    MpCircleMsgHis msg = (MpCircleMsgHis) tag;
                    // Only a message with a positive linkChatId whose linked message has a
                    // clientId opens the album detail. Other taps are ignored.
                    if (msg.linkChatId > 0) {
                        MpCircleMsgHis linkMsg = CircleHisUtils.getMpCircleMsgHisByMsgId(msg.linkChatId);
                        if (linkMsg != null && !TextUtils.isEmpty(linkMsg.clientId)) {
                            toActivity(PhotoAlbumDetailActivity.class, 0, "clientId", linkMsg.clientId);
                        }
                    }
                }
            }
        });
        msgRecyclerView.setAdapter(msgAdaper);
        msgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops with the last item visible and no refresh
                // running, e.g. 20 items and lastVisibleItem 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == msgAdaper.getItemCount() && !refreshLayout.isRefreshing() && onLoadListener != null) {
                    onLoadListener.onLoad();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    // Tracked here because onScrollStateChanged gets no position of its own.
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh only stops the spinner; nothing is reloaded.
            refreshLayout.setRefreshing(false);
        }
    };

    RefreshLayout.OnLoadListener onLoadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            // Incremented before loading because onCreate already loaded page 0.
            pageIndex++;
            initData(pageIndex);
        }
    };
}
