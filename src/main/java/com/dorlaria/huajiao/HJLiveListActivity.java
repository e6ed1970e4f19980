/*
 * Shows the live rooms returned by a server query and keeps them current by polling every five
 * seconds while in the foreground and on pull to refresh. Setup in onCreate runs only when
 * READ_PHONE_STATE is held; otherwise a dialog that closes the screen is shown. Query results
 * reach the public handler methods listed in registerRequestHandler, which refill the shared list
 * in place and switch between the list and the empty text. Tapping a row looks up the room's feed
 * through HJRequestUtil: type 1 opens the player, and anything else, including a failed lookup,
 * saves the room record instead.
 */
package com.dorlaria.huajiao;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.huajiao.sdk.hjbase.env.PartnerResultCallback;
import com.huajiao.sdk.hjbase.partner.PartnerInitInfo;
import com.huajiao.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.huajiao.sdk.hjbase.partner.PartnerMessage;
import com.huajiao.sdk.hjbase.partner.PartnerMsgChannel;
import com.huajiao.sdk.hjdata.bean.FocusInfo;
import com.huajiao.sdk.liveplay.HJLivePlaySDK;
import com.huajiao.sdk.shell.HJSDK;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.huajiao.Util.HJRequestUtil;
import com.dorlaria.huajiao.interfaces.LoginCallBack;
import com.dorlaria.plugin.beans.gen.MpLiveRoom;
import com.dorlaria.plugin.beans.gen.MpLiveRoomV;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HJLiveListActivity extends BaseActivity {
    protected HJLiveListAdapter recycleAdapter;
    protected RecyclerView recyclerView;
    /**
     * Shared with the adapter, so handlers clear and refill it rather than replace it.
     */
    protected List<MpLiveRoomV> list = new ArrayList<>();
    /**
     * Milliseconds before refreshRunnable force-stops the pull-to-refresh spinner: 5 * 1000 = 5000
     * ms.
     */
    protected long autoRefreshFinish = 5 * 1000;
    protected Handler refreshHandler = null;
    protected Handler refreshLiveRoomsHandler = null;
    /**
     * Milliseconds between automatic list queries, 5000 ms.
     */
    protected long refreshLiveRoomsTime = 5 * 1000;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TextView tvNodata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hjlive_list);
        createCenterTitle(getString(R.string.hj_live_list_title));
        // Without the permission every setup step is skipped; checkPermission has already shown
        // its closing dialog.
        if (checkPermission()) {
            checkLogin();
            initLiveRoomUI();
            bindView();
            initRecycleView();
            initLiveRoomListener();
            queryLiveRoom();
            // Starts the polling chain; the first query runs as soon as the posted runnable is
            // handled.
            refreshLiveRoomsHandler = new Handler();
            refreshLiveRoomsHandler.post(refreshLiveRoomsRunnable);
        }
    }

    /**
     * 设置直播间UI
     */
    protected void initLiveRoomUI() {
        HJSDK.UI.showShareButton(false);
        HJSDK.UI.showPocketView(false);
        HJSDK.UI.showActivityLabelView(false);
        HJSDK.UI.showRedpackCommentInLiveplay(false);
        //设置直播间顶部“关注”按钮的可见
        HJSDK.UI.setViewShow(HJSDK.UI.UI_FOLLOW_VIEW, false);
    }

    @Override
    protected void registerRequestHandler() {
        // Each string matches the name of a public handler method below, so renaming a handler
        // also means changing its string here.
        requestCompleteListener.put(RequestEntryPoint.REQ_LIVEREQUEST_QUERYLIVEROOM, "queryLiveRoomSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LIVEREQUEST_QUERYLIVEROOM, "queryLiveRoomFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_LIVEREQUEST_SAVELIVEROOM, "saveLiveRoomSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LIVEREQUEST_SAVELIVEROOM, "saveLiveRoomFail");
    }

    protected void bindView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_hjlive_live);
        tvNodata = (TextView) findViewById(R.id.text_hjlive_live_nodata);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_hjlive_list);

        // Pull to refresh sends a query and schedules refreshRunnable, so the spinner stops after
        // 5 s even when no result arrives; the success and failure handlers also stop it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryLiveRoom();
                if (refreshHandler == null) {
                    refreshHandler = new Handler();
                }
                refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
            }
        });
        // Created here so that gotoLiveRoom's failure path can schedule the spinner stop without a
        // refresh having happened.
        refreshHandler = new Handler();
    }

    protected void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        recycleAdapter = new HJLiveListAdapter(this, list, listener);
        recyclerView.setAdapter(recycleAdapter);
    }

    IRecycleItemClickListener listener = new IRecycleItemClickListener() {
        @Override
        public void onItemClick(View v, int pos, Object obj) {
            // The adapter must pass the row's MpLiveRoomV as obj, or this cast throws.
            MpLiveRoomV liveRoomV = (MpLiveRoomV)obj;
            gotoLiveRoom(pos, liveRoomV);
        }

        @Override
        public void onItemLongClick(View v, int pos, Object obj) {
        }
    };

    protected void gotoLiveRoom(final int pos, final MpLiveRoomV liveRoomV) {
        if (liveRoomV != null) {
            // Asynchronous lookup by roomId; the callbacks use the pos captured at tap time.
            HJRequestUtil.getFeedInfo(liveRoomV.roomId, new PartnerResultCallback<FocusInfo>() {
                @Override
                public void onSuccess(final FocusInfo focusInfo) {
                    // Only a non-null result with type 1 opens the player; a null result or any
                    // other type saves the room record instead.
                    if (focusInfo != null && focusInfo.type == 1) {
                        HJRequestUtil.watchLive(HJLiveListActivity.this, focusInfo);
                    } else {
                        saveLiveRoom(BaseApp.getUserId_2(), liveRoomV);
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    saveLiveRoom(BaseApp.getUserId_2(), liveRoomV);
                    Toast.makeText(HJLiveListActivity.this, getString(com.dorlaria.huajiao.R.string.hj_getfeedinfo_fail), Toast.LENGTH_SHORT).show();
                    // The size check stops an out-of-range removal when the list shrank between
                    // the tap and this callback, for example after a poll.
                    if (list != null && list.size() > pos) {
                        if (recycleAdapter != null) {
                            list.remove(pos);
                            recycleAdapter.notifyItemRemoved(pos);
                        }
                    }
                    if (refreshHandler != null) {
                        refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
                    }
                }
            });
        }
    }

    protected void queryLiveRoom() {
        BaseApp.sendRequest(RequestEntryPoint.REQ_LIVEREQUEST_QUERYLIVEROOM);
    }

    /**
     * Copies the room's fields into a new MpLiveRoom, stamps the current time and the given user
     * as last updater, and sets status "0".
     */
    protected void saveLiveRoom(long userId, MpLiveRoomV liveRoomV) {
        MpLiveRoom mpLiveRoom = new MpLiveRoom();
        mpLiveRoom.createBy = liveRoomV.createBy;
        mpLiveRoom.createDate = liveRoomV.createDate;
        mpLiveRoom.hjId = liveRoomV.hjId;
        mpLiveRoom.lastUpdateDate = TimeUtils.newDate();
        mpLiveRoom.lastUpdateBy = userId;
        mpLiveRoom.liveId = liveRoomV.liveId;
        mpLiveRoom.roomName = liveRoomV.roomName;
        mpLiveRoom.status = "0";
        mpLiveRoom.roomUserId = liveRoomV.roomUserId;
        mpLiveRoom.roomImage = liveRoomV.roomImage;
        mpLiveRoom.roomId = liveRoomV.roomId;
        // Arguments go as alternating name/value pairs: "userId" then the id, "live" then the
        // record.
        BaseApp.sendRequest(RequestEntryPoint.REQ_LIVEREQUEST_SAVELIVEROOM, new Object[]{"userId", userId, "live", mpLiveRoom});
    }

    /**
     * Stops the spinner, then refills the list in place from the "lives" entry. Null or empty
     * params leave the list untouched and only show an error toast. Non-empty params with no rooms
     * empty the list and show the no-data text.
     */
    public void queryLiveRoomSuccess(HashMap<String, Object> params) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (params != null && params.size() > 0) {
            if (list == null) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }
            List<MpLiveRoomV> liveRoomVs = (List<MpLiveRoomV>)params.get("lives");
            if (liveRoomVs != null) {
                list.addAll(liveRoomVs);
            }
            if (recycleAdapter != null) {
                recycleAdapter.notifyDataSetChanged();
            }

            // Guards against the views being absent, which happens when onCreate skipped bindView
            // for lack of permission.
            if (tvNodata == null || recyclerView == null) {
                return;
            }
            if (list.size() > 0) {
                tvNodata.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                tvNodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, getString(R.string.hj_live_list_get_list_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The message is chosen in order: the no-network text for a NoConnectionError, the generic
     * error when the event is null, and the list error when the message is still blank.
     */
    public void queryLiveRoomFail(RequestErrorEvent errorEvent) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (errorEvent != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = getString(R.string.request_nonetwork);
        }
        if (errorEvent == null) {
            errorEvent = new RequestErrorEvent();
            errorEvent.errMsg = getString(R.string.request_error);
        }
        if (errorEvent.errMsg == null || errorEvent.errMsg.trim().length() == 0) {
            errorEvent.errMsg = getString(R.string.hj_live_list_get_list_error);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    public void saveLiveRoomSuccess(HashMap<String, Object> params) {
    }

    public void saveLiveRoomFail(RequestErrorEvent event) {
    }

    /**
     * Stops the spinner only if it is still spinning, so it has no effect when a result already
     * stopped it.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Re-posts itself every refreshLiveRoomsTime; only removeCallbacks in onPause breaks the
     * chain.
     */
    Runnable refreshLiveRoomsRunnable = new Runnable() {
        @Override
        public void run() {
            queryLiveRoom();
            if (refreshLiveRoomsHandler == null) {
                refreshLiveRoomsHandler = new Handler();
            }
            refreshLiveRoomsHandler.postDelayed(refreshLiveRoomsRunnable, refreshLiveRoomsTime);
        }
    };

    protected void initLiveRoomListener() {
        HJLivePlaySDK.setPartnerMessageCallback(new PartnerLivePlayMessageCallback() {
            @Override
            public void onCreateLivePlayChannel(PartnerInitInfo initInfo, PartnerMsgChannel partnerMsgSender) {
            }

            @Override
            public void onCreateReplayChannel(PartnerInitInfo initInfo, PartnerMsgChannel partnerMsgSender) {
            }

            @Override
            public void onGetSDKMessage(PartnerMessage partnerMessage) {
            }

            @Override
            public void onDestroyChannel() {

            }

            @Override
            public View onGetPartnerCustomizedView(Activity activity, ViewGroup viewGroup) {
                return null;
            }
        });
    }

    protected void checkLogin() {
        // Logs in only when the SDK reports no session, using the app's user id as a string;
        // neither callback does anything.
        if (!HJRequestUtil.isLogin()) {
            HJRequestUtil.login(this, String.valueOf(BaseApp.getUserId_2()), "90", new LoginCallBack() {
                @Override
                public void onSuccess(String userId) {
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    //登陆失败
                }
            });
        }
    }

    /**
     * Returns true only when READ_PHONE_STATE is granted; it never requests the permission. When
     * it is missing, it shows a dialog that cannot be cancelled and whose one button finishes the
     * activity.
     */
    protected boolean checkPermission() {
        boolean isPermission = true;
        boolean isPhontState = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            isPhontState = false;
        }
        isPermission = isPhontState;
        if (!isPermission) {
            String head = "";
            if (!isPhontState) {
                head += getString(R.string.hj_live_list_permission_phone);
            }
            PublicDialog dialog = new PublicDialog(this);
            dialog.setTitle(R.string.dialog_alert_title);
            dialog.setContent(head);
            dialog.setCancelable(false);
            dialog.setLeftButton(R.string.sure);
            dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setRightButtonVisible(false);
            dialog.showDialog();
        }
        return isPermission;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not in the foreground.
        if (refreshLiveRoomsHandler != null) {
            refreshLiveRoomsHandler.removeCallbacks(refreshLiveRoomsRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshLiveRoomsHandler == null) {
            refreshLiveRoomsHandler = new Handler();
        }
        // Restarts polling with an immediate query whenever the screen comes back to the
        // foreground.
        refreshLiveRoomsHandler.post(refreshLiveRoomsRunnable);
    }
}
