package com.dorlaria.chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpGroupInvitation;
import com.dorlaria.chat.adapter.GroupInvitationAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群组邀请
 */
public class GroupInvitationActivity extends BaseActivity{
    /**
     * Number of invitations asked for in each server query page.
     */
    protected int requestPageLength = 50;
    /**
     * True from sending a query until queryGroupApplySuccess or queryGroupApplyFail clears it;
     * while true, refresh gestures send no further query.
     */
    protected boolean isLoadingMore = false;
    protected List<MpGroupInvitation> listInvitation = null;   //列表数据
    protected GroupInvitationAdapter adapter = null;

    protected View footView;
    protected long userId;
    /**
     * Delay in milliseconds after which refreshRunnable stops the spinner, even if no response has
     * arrived.
     */
    protected long autoRefreshFinish = 5000;       //5s自动结束刷新
    protected Handler refreshHandler = null;
    protected RefreshLayout refreshLayout;
    protected ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invitation);
        bindView();
        initData();
        // The user id must be set before the first request below, because every request sends it.
        userId = BaseApp.getUserId_2();
        // Stored invitations are shown at once; the server query then brings in newer ones.
        loadLocalGroupInvitationList(true);
        loadGroupInvitationList();
    }

    protected void bindView(){
        lv = (ListView) findViewById(R.id.lv_group_invitation);
        refreshLayout = (RefreshLayout) findViewById(R.id.freshlayout_group_invitation);
        footView = LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer, null);
        refreshLayout.addFootView(footView);
        initListView();
        refreshLayout.setPushUpEnabled(false);//不显示loadingview
    }

    protected void initData() {
        createCenterTitle(this.getString(R.string.group_invitation_title));
        // A pull-to-refresh starts a server sync and schedules the spinner timeout. The handler is
        // created again if onStop has cleared it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroupInvitationList();
                if (refreshHandler == null) {
                    refreshHandler = new Handler();
                }
                refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                //上拉加载，加载本地数据
                loadLocalGroupInvitationList(true);
            }
        });
        // onStop removes the pending timeout and nulls this handler; the refresh listeners create
        // a new one when needed.
        refreshHandler = new Handler();
    }


    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CONFIRMAPPLY, "confirmApplySuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CONFIRMAPPLY, "confirmApplyFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPAPPLY, "queryGroupApplySuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPAPPLY, "queryGroupApplyFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_REJECTAPPLY, "rejectApplySuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_REJECTAPPLY, "rejectApplyFail");
    }

    private void loadGroupInvitationList() {
        if (!isLoadingMore) {
            showMask(null, getString(R.string.dialog_chat_info_query_member));
            isLoadingMore = true;
            Page page = new Page();
            // Each query page asks for up to requestPageLength (50) entries; further pages are
            // requested from queryGroupApplySuccess.
            page.setLength(requestPageLength);
            page.setCount(false);
            long lastSyncTime = DbOperationUtils.getMaxInvitationDate();
            //发送请求查询
            queryGroupInvitation(userId, lastSyncTime, page);
        }
    }

    protected void  initListView() {
        listInvitation = new ArrayList<MpGroupInvitation>();
        if (adapter == null) {
            // btnClickListener is a field initializer, so it is already set when onCreate reaches
            // this point. The adapter keeps this same listInvitation object, and
            // loadLocalGroupInvitationList refills it in place.
            adapter = new GroupInvitationAdapter(this, listInvitation, btnClickListener);
        }
        refreshLayout.setChildView(lv);
        refreshLayout.addFootView(LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer, null));
        lv.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroupInvitationList();
                if (refreshHandler == null) {
                    refreshHandler = new Handler();
                }
                refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
            }
        });
    }

    IRecycleItemClickListener itemClicklistener = new IRecycleItemClickListener() {
        @Override
        public void onItemLongClick(View view, int position, Object tag) {

        }

        @Override
        public void onItemClick(View view, int position, Object tag) {

        }
    };


    GroupInvitationAdapter.IGroupInvitationBtnClickListener btnClickListener = new GroupInvitationAdapter.IGroupInvitationBtnClickListener() {
        @Override
        public void onRejectBtnClick(View view, MpGroupInvitation invitation, int position) {
            // position indexes listInvitation directly, so the list must stay in the same order as
            // the rows the adapter shows.
            if (listInvitation != null && listInvitation.size() > 0) {
                showMask(null, getString(R.string.dialog_group_invitation_submiting));
                rejectApply(userId, listInvitation.get(position).invitationId);
            }
        }

        @Override
        public void onAcceptBtnClick(View view, MpGroupInvitation invitation, int position) {
            if (listInvitation != null && listInvitation.size() > 0) {
                showMask(null, getString(R.string.dialog_group_invitation_submiting));
                confirmApply(userId, listInvitation.get(position).invitationId);
            }
        }
    };


    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The spinner is stopped only if it is still running, because a response handler may
            // already have stopped it.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };


    protected void queryGroupInvitation(long userId, long lastSyncTime, Page page) {
        // Request parameters are passed as alternating name and value entries.
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPAPPLY, new Object[]{"userId", userId, "lastSyncTime", lastSyncTime, "page", page});
    }

    protected void rejectApply(long userId, long invitationId) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_REJECTAPPLY,
                new Object[]{"invitationId", invitationId, "userId",userId});
    }

    protected void confirmApply(long userId, long invitationId) {
        // Confirm sends the id under "applyId" while reject uses "invitationId"; the success
        // handlers read the id back under those same keys.
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CONFIRMAPPLY,
                new Object[]{"userId", userId, "applyId", invitationId});
    }

    /**
     * 通过申请，返回结果
     * @param params
     */
    public void confirmApplySuccess(HashMap<String, Object> params) {
        hideMask();
        if (params != null && params.size() > 0) {
            // String.valueOf turns a missing errCode into "null". That matches neither "S" nor
            // "E", so no message is shown.
            String code = String.valueOf(params.get("errCode"));
            if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
                long applyId = Long.valueOf(params.get("applyId").toString());
                checkState(applyId, true);
            } else if (!TextUtils.isEmpty(code) && "E".equalsIgnoreCase(code)) {
                String errMsg = (String) params.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.toast_group_info_save_confirm_fail);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 通过邀请失败
     */
    public void confirmApplyFail(RequestErrorEvent errorEvent) {
        hideMask();
        // A connection error replaces any server message with the no-network text.
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if(TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.toast_group_invitation_accept_fail);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 查询群邀请列表,请求结果返回
     *
     * @param params
     */
    public void queryGroupApplySuccess(HashMap<String, Object> params) {
        hideMask();
        // The flag is cleared before the page check, so the follow-up call to
        // loadGroupInvitationList passes its guard.
        isLoadingMore = false;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (params != null && params.size() > 0) {
            String code = String.valueOf(params.get("errCode"));
            if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
                List list = (List) params.get("invitations");
                Page p = (Page) params.get("page");
                // When the page is not the last, the next query is sent at once. The chain
                // continues through this handler until a page reports it is the last.
                if (p != null && !p.isLast()) {
                    //请求不是最后一页，继续请求
                    loadGroupInvitationList();
                }
                //刷新页面
                loadLocalGroupInvitationList(false);
            } else if (!TextUtils.isEmpty(code) && "E".equalsIgnoreCase(code)) {
                String errMsg = (String) params.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.toast_group_info_save_confirm_fail);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void queryGroupApplyFail(RequestErrorEvent errorEvent) {
        hideMask();
        isLoadingMore = false;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.toast_group_invitation_invitaton_update_fail);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 拒绝邀请，返回结果
     *
     * @param params
     */
    public void rejectApplySuccess(HashMap<String, Object> params) {
        hideMask();
        if (params != null && params.size() > 0) {
            String code = String.valueOf(params.get("errCode"));
            if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
                long invitationId = Long.valueOf(params.get("invitationId").toString());
                checkState(invitationId, false);
            } else if (!TextUtils.isEmpty(code) && "E".equalsIgnoreCase(code)) {
                String errMsg = (String) params.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.toast_group_info_save_confirm_fail);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void rejectApplyFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.toast_group_invitation_reject_fail);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Removes any pending spinner timeout so it cannot fire after the activity stops.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // Resets the footer's load state so it is not left showing as loading.
            refreshLayout.onLoadComplete();
        }
    }



    /**
     * 根据invitationId，更新本地邀请列表展示
     *
     * @param invitationId
     * @param isAccept     状态true,表示接受，false，表示拒绝
     */
    protected void checkState(long invitationId, boolean isAccept) {
        // Does nothing unless the id is positive and the list holds an invitation with that id;
        // only the first match is changed.
        if (listInvitation != null && listInvitation.size() > 0 && adapter != null && invitationId > 0) {
            for (int i = 0; i < listInvitation.size(); i++) {
                MpGroupInvitation mpGroupInvitation = listInvitation.get(i);
                if (mpGroupInvitation != null && invitationId == mpGroupInvitation.invitationId) {
                    if (isAccept) {
                        mpGroupInvitation.invitationStatus = "ACCEPT";
                    } else {
                        mpGroupInvitation.invitationStatus = "REJECT";
                    }

                    // The row's view index is its list position minus the first visible position:
                    // item 7 with position 5 visible at the top maps to child 2.
                    adapter.notifyDataSetChanged(lv.getChildAt(i - lv.getFirstVisiblePosition()), mpGroupInvitation);
                    // Stores the new status, so the next local reload, which sorts by status,
                    // shows it.
                    DAOUtils.saveEntity(mpGroupInvitation, 2);
                    break;
                }
            }
        }
    }

    /**
     * 查询本地群邀请信息
     */
    protected void loadLocalGroupInvitationList(boolean isLoadMore) {
        List<MpGroupInvitation> invitations = null;
        try {
            // Invitations that are pending or have no status come first, because the SQL test
            // gives 1 for them and the order is descending. Within each group the newest
            // invitation date comes first.
            invitations = BaseApp.getDao(MpGroupInvitation.class)
                    .queryBuilder()
                    .orderByRaw("ifnull(INVITATION_STATUS,'') in ('PENDING','') desc ")
                    .orderBy("INVITATION_DATE", false).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or failed query keeps the current list on screen unchanged.
        if (invitations != null && !invitations.isEmpty()) {
            if (listInvitation == null) {
                listInvitation = new ArrayList<MpGroupInvitation>();
            }
            listInvitation.clear();
            if (invitations != null || !invitations.isEmpty()) {
                listInvitation.addAll(invitations);
            }

            // The adapter shares this list object, so clearing and refilling it in place is what
            // makes the new rows appear.
            adapter.notifyDataSetChanged();
        }
        // Pull-up loading stays disabled, and the footer's load state is ended after every local
        // load.
        refreshLayout.setPushUpEnabled(false);
        refreshLayout.onLoadComplete();
    }

}
