/*
 * Shows the signed-in user's work-circle feed as a RecyclerView with a header for cover, avatar,
 * nickname and a tip panel, paged in from CircleHisManager by pull-to-refresh and
 * scroll-to-bottom. New posts reach addNewLocalMsg through the request-handler names, go to the
 * top of the list and are sent through MsgRequestManager; image posts are first compressed and
 * queued for upload, and UploadNotifyEvent sends the post once no attachment is left unuploaded.
 * Push messages and successful send callbacks both pass through dealWorkCircleMsg, which updates,
 * inserts or removes rows. After each send a delayed Handler message checks for posts still unsent
 * and turns the shared header panel into a resend tip; the panel's tag tells that use apart from
 * the new-message tip. Changing the cover uploads one scaled image and, when its upload completes,
 * reports the new web path to the server and stores it in the local user row.
 */
package com.dorlaria.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.camera.opencamera.CameraActivity;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.circle.adapter.CircleRecycerListAdapter;
import com.dorlaria.circle.event.WorkCircleEvent;
import com.dorlaria.circle.manager.CircleHisManager;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.circle.util.CircleRequestUtil;
import com.dorlaria.circle.widget.QCLayout;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.BlockReader;
import com.dorlaria.file.UploadNotifyEvent;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.msg.IPushReceiver;
import com.dorlaria.msg.PushMessageDispatcher;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.XCRoundRectImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class WorkCircleActivity extends BaseActivity implements ActionSheet.ActionSheetListener, IPushReceiver {

    /**
     * 180000 ms is three minutes. It is both the minimum gap between two runs of uploadMsg and the
     * delay of the unsent-post check scheduled after each send.
     */
    public final int CHECK_MSG_STATE_DISTANCE = 180000;//ms
    protected MpUsers user;//用户信息
    protected long userId;
    private Handler refreshHandler;
    protected RefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected CircleRecycerListAdapter adapter;
    protected CircleHisManager dataManager;
    protected QCLayout mITBLayout;
    protected boolean isHasMoreHis = true;
    /**
     * Feed items without the header. Adapter position = list index + 1, because position 0 is the
     * header view; addMoreHisMsg and deleteMsgRefreshUI both rely on this offset.
     */
    protected List msgHisList = new ArrayList();
    protected ImageView img_circle_header_cover = null;
    protected RelativeLayout panel_circle_header_news = null;
    protected ImageView img_circle_header_avatar = null;
    protected ImageView text_circle_header_newsavatar;
    protected TextView text_circle_header_newsnum, text_circle_header_nickname;

    /**
     * Request codes are matched in onActivityResult; the photo picker, camera and video results
     * open the publish screens, and code 294 starts the cover change.
     */
    public final int REQUEST_CODE_SELECT_PHOTOS = 291;
    public final int REQUEST_CODE_TAKE_PHOTO = 292;
    public final int REQUEST_CODE_VIDEO = 293;
    public final int REQUEST_CODE_TAKE_PHOTO_AND_SELECT_PHOTOS = 294;//照相或者选取照片上传并且设置工作圈封面
    public final String ACTION_SHEET_TAG_PUBLISH_WORK_CIRCLE_MSG = "publish_work_circle_msg";
    protected MsgRequestManager msgRequestManager;
    public final String ACTION_SHEET_TAG_CHANGE_COVER = "change_cover";
    protected CompressImgsAsyncTask compressImgsAsyncTask;
    /**
     * Delay in ms between a pull-to-refresh and the run of refreshRunnable, which stops the
     * spinner and reloads the first page.
     */
    protected long autoRefreshFinish = 10000;
    /**
     * The Handler's what code for the delayed unsent-post check.
     */
    public final int MSG_WHTA_CHECK_STATE = 111;
    /**
     * SharedPreferences key holding the System.currentTimeMillis() value of the last check done by
     * uploadMsg.
     */
    public final String SP_CHECK_MSG_STATE_DISTANCE = "sp_check_msg_state_distance";
    protected UserBaseInfoManager userBaseInfoManager;
    /**
     * Written in onScrolled and read in onScrollStateChanged to detect that the list has reached
     * its last item.
     */
    int lastVisibleItem = 0;
    /**
     * Tag values for panel_circle_header_news; showAgainCommitMsgUI reads the tag so that the
     * resend tip does not replace a new-message tip.
     */
    public final String TAG_OPERATE_AGAIN_UPLOAD_DATA = "again_upload_data";
    public final String TAG_OPERATE_NEW_MSG = "new_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workcircle_list);
        // The current user's MpUsers row must exist, since its fields are read at once here and
        // again in initHeader.
        user = DAOUtils.getEntity(MpUsers.class, BaseApp.getUserId_2());
        userId = user.userId;
        userBaseInfoManager = new UserBaseInfoManager(this);
        // initView must run before showNewMsgHeadTip, because the header views that the tip uses
        // are inflated in initHeader, which initView calls.
        initView();
        // Same call the pull-to-refresh listener makes before scheduling a reload.
        PushMessageDispatcher.getInstance().onReceiveMessage(null);
        // Registration lets handlePushMsg receive pushes; onDestroy unregisters it.
        PushMessageDispatcher.getInstance().registerPushReceiver(WorkCircleActivity.this);
        showNewMsgHeadTip();

        // noUploadMsgCount returns -1 when the query yields null, so only a real count of one or
        // more starts a resend.
        if (noUploadMsgCount() > 0) {
            uploadMsg();
        }
    }

    /**
     * Shows the resend tip unless the panel currently carries the new-message tag. hideTipNewsUI
     * leaves the tag as it is, so the check reads whatever tag was last set.
     */
    protected void showAgainCommitMsgUI(int count) {
        Object obj = panel_circle_header_news.getTag();
        if (obj == null || !TAG_OPERATE_NEW_MSG.equalsIgnoreCase(obj.toString())) {
            panel_circle_header_news.setVisibility(View.VISIBLE);
            panel_circle_header_news.setTag(TAG_OPERATE_AGAIN_UPLOAD_DATA);
            panel_circle_header_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.checkNetAndTip(WorkCircleActivity.this, "")) {
                        hideTipNewsUI();
                        // uploadMsg is throttled: if its last run was under three minutes ago,
                        // this click only hides the tip.
                        uploadMsg();
                    }
                }
            });
            text_circle_header_newsavatar.setVisibility(View.VISIBLE);
            text_circle_header_newsavatar.setImageResource(R.drawable.work_circle_warn);
            text_circle_header_newsnum.setText(getString(R.string.again_send_work_circle_msg, count));
        }
    }

    /**
     * 显示新消息
     */
    protected void showNewMsgHeadTip() {
        // The tip shows the sender avatar of the first unread entry and the total count of unread
        // entries; with none the panel is hidden.
        List<MpCircleMsgHis> list = CircleHisUtils.getNewUnReadMsgList();
        if (list != null && list.size() > 0) {
            panel_circle_header_news.setVisibility(View.VISIBLE);
            panel_circle_header_news.setTag(TAG_OPERATE_NEW_MSG);
            panel_circle_header_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideTipNewsUI();
                    toActivity(WorkCircleNewMsgListActivity.class, 0, "checkUnReadNewMsg", true);
                }
            });
            text_circle_header_newsavatar.setVisibility(View.VISIBLE);
            MpCircleMsgHis msg = list.get(0);
            if (msg != null && msg.fromId > 0) {
                // Recreated here when null, since this method is also reached from push and event
                // handlers.
                if (userBaseInfoManager == null) {
                    userBaseInfoManager = new UserBaseInfoManager(this);
                }
                String avatarUrl = userBaseInfoManager.getAvatar(msg.fromId);
                if (!TextUtils.isEmpty(avatarUrl)) {
                    ImageLoaderUtils.loadImage(WorkCircleActivity.this, text_circle_header_newsavatar, avatarUrl, R.drawable.default_avatar);
                } else {
                    text_circle_header_newsavatar.setImageResource(R.drawable.default_avatar);
                }
            } else {
                text_circle_header_newsavatar.setImageResource(R.drawable.default_avatar);
            }
            // The count comes from the size of the unread list, formatted into the string
            // resource.
            text_circle_header_newsnum.setText(getString(R.string.new_msg_count, list.size()));
        } else {
            panel_circle_header_news.setVisibility(View.GONE);
        }
    }

    protected void hideTipNewsUI() {
        // Clearing the listener keeps a hidden panel from reacting to a later click on the same
        // area.
        panel_circle_header_news.setVisibility(View.GONE);
        panel_circle_header_news.setOnClickListener(null);
    }

    /****************
     * 1：检查是否有没有发出的消息还没有上传成功
     * 2：比较距离上次检查是否已经超过3分钟
     * 3：如果有需要上传的消息则上传 没有需要上传的直接跳过
     * 4：发送消息
     */
    protected void uploadMsg() {
        // Defaults to 0, so the first call ever always passes the gap check: current - 0 is far
        // above 180000.
        long distance = SharedPreferencesUtils.getLong(SP_CHECK_MSG_STATE_DISTANCE, 0l);
        long current = System.currentTimeMillis();
        long betWeen = current - distance;
        // Example: last check stored at t, call at t + 120000 gives 120000, not above 180000, so
        // nothing is resent; at t + 200000 it runs.
        if (betWeen > CHECK_MSG_STATE_DISTANCE) {
            // The timestamp is written before the query, so the throttle starts even when there is
            // nothing to resend.
            SharedPreferencesUtils.setLong(SP_CHECK_MSG_STATE_DISTANCE, current);
            List<MpCircleMsgHis> list = CircleHisUtils.getNoUploadCircleMsg();
            if (list != null && list.size() > 0) {
                Iterator<MpCircleMsgHis> iterator = list.iterator();
                while (iterator.hasNext()) {
                    MpCircleMsgHis msg = iterator.next();
                    if (msg != null) {
                        // TEXT posts are sent again as they are. IMAGE posts are sent only when
                        // all their files are uploaded; otherwise the pending files are compressed
                        // and queued again. Posts of any other type are skipped here.
                        if ("TEXT".equalsIgnoreCase(msg.msgType)) {
                            sendMessage(msg);
                        } else if ("IMAGE".equalsIgnoreCase(msg.msgType)) {
                            if (checkFileUploadState(msg.clientId)) {
                                sendMessage(msg);
                            } else {
                                uploadImages(msg.clientId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when the query returns null, 0 for an empty list, otherwise the number of posts
     * not yet uploaded.
     */
    public int noUploadMsgCount() {
        int count = -1;
        List<MpCircleMsgHis> list = CircleHisUtils.getNoUploadCircleMsg();
        if (list != null) {
            count = list.size();
        }
        return count;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reloads the user only when there is saved state, and super is called only then too.
        if (savedInstanceState != null) {
            user = DAOUtils.getEntity(MpUsers.class, BaseApp.getUserId_2());
            userId = user.userId;
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    private void initHeader() {
        // Inflated without a parent and handed to the adapter as its header, which is what makes
        // adapter position 0 the header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_workcircle_header, null);
        adapter.setHeaderView(headerView);
        img_circle_header_cover = (ImageView) headerView.findViewById(R.id.img_circle_header_cover);
        img_circle_header_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showChangeCoverActionSheet();
            }
        });
        panel_circle_header_news = (RelativeLayout) headerView.findViewById(R.id.panel_circle_header_news);
        panel_circle_header_news.setVisibility(View.GONE);
        img_circle_header_avatar = (XCRoundRectImageView) headerView.findViewById(R.id.img_circle_header_avatar);
        text_circle_header_newsnum = (TextView) headerView.findViewById(R.id.text_circle_header_newsnum);
        text_circle_header_nickname = (TextView) headerView.findViewById(R.id.text_circle_header_nickname);
        text_circle_header_newsavatar = (ImageView) headerView.findViewById(R.id.text_circle_header_newsavatar);
        // A missing user name shows as empty text rather than null.
        text_circle_header_nickname.setText(TextUtils.isEmpty(user.userName) ? "" : user.userName);
        if (!TextUtils.isEmpty(user.avatar)) {
            ImageLoaderUtils.loadImage(WorkCircleActivity.this, img_circle_header_avatar, user.avatar, R.drawable.default_avatar);
        } else {
            img_circle_header_avatar.setImageResource(R.drawable.default_avatar);
        }
        img_circle_header_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Falls back to the bundled header drawable when the user has no stored cover URL.
        if (!TextUtils.isEmpty(user.cover)) {
            ImageLoaderUtils.loadImage(this, img_circle_header_cover, user.cover, R.drawable.workcircle_header);
        } else {
            img_circle_header_cover.setImageResource(R.drawable.workcircle_header);
        }
        // Redraws the list so the new header content is shown.
        adapter.notifyDataSetChanged();
    }

    private void showChangeCoverActionSheet() {
        // One option besides cancel; onOtherButtonClick tells this sheet apart by
        // ACTION_SHEET_TAG_CHANGE_COVER and handles index 0 only.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.work_circle_change_cover))
                .setTag(ACTION_SHEET_TAG_CHANGE_COVER)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    private void initView() {
        mITBLayout = (QCLayout) findViewById(R.id.keyboardlayout);
        // show marks the keyboard open and reveals the input bar. hidden hides the input bar only
        // if a show came first, then calls saveCommentToCache with the bar's msgId.
        mITBLayout.setKeyBoardListener(new QCLayout.KeyBoardListener() {
            @Override
            public void show() {
                keyboardShow = true;
                mITBLayout.setInputLayoutVisible(View.VISIBLE);
            }

            @Override
            public void hidden() {
                if (keyboardShow) {
                    hideInputLayout();
                }
                keyboardShow = false;
                mITBLayout.saveCommentToCache(mITBLayout.msgId);
            }
        });

        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefresh_circle);
        recyclerView = (RecyclerView) findViewById(R.id.list_circle);
        // Footer view used by RefreshLayout for its load-more state.
        View footView = LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer, null);
        swipeRefreshLayout.addFootView(footView);
        // Both listeners are field initializers, so they already exist when the activity is
        // created and are non-null here.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setOnLoadListener(loadListener);
        refreshHandler = new Handler();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Vertical, not reversed: list index 0 is drawn at the top, which is where new posts are
        // inserted.
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setReverseLayout(false);
        // Built with the current msgHisList; initMsgHisData then replaces that field and hands the
        // first page to the adapter through refreshData.
        adapter = new CircleRecycerListAdapter(this, msgHisList);
        adapter.setQCBLayout(mITBLayout);
        recyclerView.setAdapter(adapter);
        // Needs the adapter set (setHeaderView) and the user loaded; it also creates the header
        // views used by the tips.
        initHeader();
        // Loads the first page from a fresh or reset CircleHisManager.
        initMsgHisData();

        // Any touch on the list closes the comment input; returning false lets the RecyclerView
        // still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputLayout();
                return false;
            }
        });
        LinearLayoutManager linearLayoutManagerCustom = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断是否停止滑动、是否滑动到底部以及是否正在刷新
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount() && !swipeRefreshLayout.isRefreshing()) {
                    if (loadListener != null) {
                        loadListener.onLoad();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so onScrollStateChanged can compare it when the list
                // comes to rest.
                if (linearLayoutManagerCustom != null)
                    lastVisibleItem = linearLayoutManagerCustom.findLastVisibleItemPosition();
            }
        });
    }

    private void hideInputLayout() {
        // Hides the soft keyboard, then resets the input bar and hides it.
        CommUtil.hideSoftInputFromWindow(this);
        if (mITBLayout != null) {
            mITBLayout.reset();
            mITBLayout.setInputLayoutVisible(View.GONE);
        }
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the spinner first, then resets the page offset to 0 and loads the first page
            // again.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (dataManager != null) {
                dataManager.setOffsetPageIndex(0L);
                List<MpCircleMsgHis> list = dataManager.loadMoreHis();
                // Existing items are replaced only when the reload returns items; a null or empty
                // page keeps the old list on screen.
                if (list != null && list.size() > 0 && msgHisList != null) {
                    msgHisList.clear();
                    msgHisList.addAll(list);
                    adapter.refreshData(msgHisList);
                }
            }

        }
    };

    /******************监听刷新*********************/
    RefreshLayout.OnLoadListener loadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            // Ignored while a pull-to-refresh is running. Otherwise loadMoreHis continues from
            // dataManager's current offset, and addMoreHisMsg ignores a null page.
            if (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing()) {
                if (dataManager != null) {
                    List<MpCircleMsgHis> list = dataManager.loadMoreHis();
                    if (msgHisList == null) {
                        msgHisList = new ArrayList<MpCircleMsgHis>();
                    }
                    addMoreHisMsg(list);
                }
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            PushMessageDispatcher.getInstance().onReceiveMessage(null);
            if (refreshHandler == null) {
                refreshHandler = new Handler();
            }
            // Each pull posts another runnable; postDelayed does not merge them, so two pulls
            // within ten seconds reload twice. onDestroy removes any still pending.
            refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
        }
    };

    protected void addMoreHisMsg(List list) {
        if (list != null) {
            if (msgHisList == null) {
                msgHisList = new ArrayList<MpCircleMsgHis>();
            }
            if (adapter == null) {
                // Rebuilt here if missing, with the list as it is now.
                adapter = new CircleRecycerListAdapter(this, msgHisList);
                recyclerView.setAdapter(adapter);
            }
            // pos is the list size before the append. For example, 20 items plus 10 loaded gives
            // an inserted range starting at 21 (after the header) with length 10.
            int pos = msgHisList.size();
            msgHisList.addAll(list);
            // refreshData hands over the whole list; the range notice then covers only the
            // appended rows.
            adapter.refreshData(msgHisList);
            adapter.notifyItemRangeInserted(pos + 1, list.size());

        }
    }


    /**
     * Set by the keyboard listener in initView; hidden uses it to know whether a show came first.
     */
    protected boolean keyboardShow = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_work_circle, menu);
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Picker results open the image publish screen with all selected paths; an empty
            // selection shows a toast instead.
            if (requestCode == REQUEST_CODE_SELECT_PHOTOS && data.hasExtra("images")) {
                ArrayList<String> images = data.getStringArrayListExtra("images");
                if (images != null && images.size() > 0) {
                    Intent it = new Intent(this, WorkCirclePublishImageActivity.class);
                    it.putStringArrayListExtra("images", images);
                    startActivity(it);
                } else {
                    Toast.makeText(this, R.string.please_select_photo, Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO && data.hasExtra("filePath")) {
                String filePath = data.getStringExtra("filePath");
                if (!StringUtils.isNullOrEmpty(filePath)) {
                    // A single camera photo is wrapped in a list so it opens the same image
                    // publish screen as a picker selection.
                    ArrayList list = new ArrayList();
                    list.add(filePath);
                    Intent it = new Intent(this, WorkCirclePublishImageActivity.class);
                    it.putStringArrayListExtra("images", list);
                    startActivity(it);
                }
            } else if (requestCode == REQUEST_CODE_VIDEO && data.hasExtra("videoPath")) {
                String videoPath = data.getStringExtra("videoPath");
                if (!StringUtils.isNullOrEmpty(videoPath)) {
                    Intent it = new Intent(this, WorkCirclePublishVideoActivity.class);
                    it.putExtra("videoPath", videoPath);
                    startActivity(it);
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO_AND_SELECT_PHOTOS && data.hasExtra("images")) {
                List<String> images = data.getStringArrayListExtra("images");
                if (images != null && images.size() > 0) {
                    if (!TextUtils.isEmpty(images.get(0))) {
                        if (NetworkUtils.checkNetAndTip(this, "")) {
                            showMask(getString(R.string.app_name), getString(R.string.work_circle_change_cover));
                            // Returns an empty path when scaling fails, which ends the cover
                            // change with the failure toast.
                            String imgPath = ImageUtils.getScacledImage(this, images.get(0));
                            if (!TextUtils.isEmpty(imgPath)) {
                                uploadFile(imgPath);
                            } else {
                                hideMask();
                                toast(getString(R.string.change_cover_fail));
                            }
                        }
                    }
                }
            }
        }

    }

    protected void uploadFile(String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            int blockNo = BlockReader.getBlockCount(file);
            long fileSize = file.length();
            // The id is kept in newFileClientId so the upload events can recognize this file; a
            // new cover upload replaces it, and only the latest is then recognized.
            newFileClientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
            MpPhysicalFiles newPhysicalFile = new MpPhysicalFiles();
            newPhysicalFile.setClientId(newFileClientId);
            newPhysicalFile.setWorkspaceId(2L);
            newPhysicalFile.setAutoUpload("Y");
            newPhysicalFile.setBreakPoint("Y");
            newPhysicalFile.setFileName(file.getName());
            newPhysicalFile.setSourceCode("AVATAR");
            newPhysicalFile.setBlockNo(blockNo);
            newPhysicalFile.setLocalPath(file.getAbsolutePath());
            newPhysicalFile.setFileSize(fileSize);
            // The file row is saved before it is queued, so the later CLIENT_ID query in the
            // upload handler can find it and read its webPath.
            DAOUtils.saveEntity(newPhysicalFile, 1);
            UploadQueueMgr.getIntance().addPendingFile(newPhysicalFile);
        }
    }

    /****************推送******************/
    @Override
    public boolean handlePushMsg(String moduleType, List list) {
        // Only WORKCIRCLE pushes are handled here, and only their MpCircleMsgHis items; the base
        // class result is returned in every case.
        if ("WORKCIRCLE".equalsIgnoreCase(moduleType) && list != null && list.size() > 0) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj != null && obj instanceof MpCircleMsgHis) {
                    MpCircleMsgHis msgHis = (MpCircleMsgHis) obj;
                    dealWorkCircleMsg(msgHis);
                }
            }
        }
        return super.handlePushMsg(moduleType, list);
    }

    /**
     * This subscriber uses EventBus's default thread mode, so unlike the two others below it runs
     * on the thread that posts the event.
     */
    @Subscribe
    public void onEventMainThread(MsgCallBackEvent event) {
        // Only callbacks with the result "S" are handled; any other result leaves the list as it
        // is.
        if (event != null && !TextUtils.isEmpty(event.getCallBackResult())
                && event.getCallBackResult().equals("S")) {
            AbstractMsgHis msg = event.getMsgHis();
            if (msg != null && msg instanceof MpCircleMsgHis) {
                MpCircleMsgHis msgHis = (MpCircleMsgHis) msg;
                if ("WORKCIRCLE".equalsIgnoreCase(msgHis.moduleType)) {
                    dealWorkCircleMsg(msgHis);
                }
            }
        }
    }

    /**
     * The new-message tip is refreshed only for messages from other users. PRAISE and REVIEW
     * refresh the parent post's row, found by linkChatId. Any other message replaces the local
     * copy with the same clientId (case-insensitive; a WITHDRAWAL removes it), or is put at the
     * top if there is none.
     */
    protected void dealWorkCircleMsg(MpCircleMsgHis msgHis) {
        // Own messages do not refresh the tip; messages from others do, and the tip reads the
        // stored unread list again.
        if (msgHis.fromId != BaseApp.getUserId_2()) {
            showNewMsgHeadTip();
        }
        if ("PRAISE".equalsIgnoreCase(msgHis.msgType) || "REVIEW".equalsIgnoreCase(msgHis.msgType)) {
            //评论或者点赞的对应工作圈msg更新
            if (msgHis.linkChatId > 0) {
                // getItemPostion finds the parent post by linkChatId; any position above 0 is a
                // feed row, since 0 is the header.
                int pos = adapter.getItemPostion(msgHis.linkChatId);
                if (pos > 0) {
                    adapter.notifyItemChanged(pos);
                }
            }
        } else {
            // With a null or empty list nothing is added or reloaded, and the message appears only
            // after the next load.
            if (msgHisList != null && msgHisList.size() > 0) {
                boolean isAdd = false;
                for (int i = 0; i < msgHisList.size(); i++) {
                    MpCircleMsgHis mpCircleMsgHis = (MpCircleMsgHis) msgHisList.get(i);
                    // Matches on clientId, ignoring case; the local item's clientId must be set
                    // because it is dereferenced.
                    if (mpCircleMsgHis != null && mpCircleMsgHis.clientId.equalsIgnoreCase(msgHis.clientId)) {
                        mpCircleMsgHis.sendState = "NORMAL";
                        isAdd = true;
                        if ("WITHDRAWAL".equalsIgnoreCase(msgHis.msgType)) {
                            // A post its author deleted leaves the list, as it does on a reload.
                            deleteMsgRefreshUI(msgHis);
                            break;
                        }
                        // List index i and the adapter's updateItem index are the same; the header
                        // offset is left to the adapter.
                        msgHisList.set(i, msgHis);
                        adapter.updateItem(i, msgHis);
                        break;
                    }
                }
                // A withdrawal of a post that is not in the list reloads the first page instead,
                // after resetting the offset.
                if (!isAdd) {
                    if (!"WITHDRAWAL".equalsIgnoreCase(msgHis.msgType)) {
                        msgHisList.add(0, msgHis);
                        adapter.refreshData(msgHisList);
                    } else {
                        dataManager.setOffsetPageIndex(0l);
                        initMsgHisData();
                    }
                }
            }
        }
    }

    public void initMsgHisData() {
        // Created once per activity; later calls, as after a withdrawal, reuse it with whatever
        // offset it holds.
        if (dataManager == null) {
            dataManager = new CircleHisManager("WORKCIRCLE", 0L, 0L);
        }
        // msgHisList is reassigned here, so it is no longer the instance passed to the adapter
        // constructor. The adapter receives the items through refreshData. A null page becomes an
        // empty list.
        msgHisList = dataManager.loadMoreHis();
        if (msgHisList == null) {
            msgHisList = new ArrayList<MpCircleMsgHis>();
        }
        adapter.refreshData(msgHisList);
    }

    protected void setHasMoreHis(boolean result) {
        isHasMoreHis = result;
    }

    @Override
    protected void registerRequestHandler() {
        // Each key is paired with the name of a public method below that takes a HashMap<String,
        // Object> response. The keys -10004, -10005 and -10006 are the same flags that the
        // WorkCircleEvent subscriber handles.
        requestCompleteListener.put(-1001, "openImageSelector");
        requestCompleteListener.put(-10001, "addNewLocalMsg");
        requestCompleteListener.put(-10004, "deleteLocalPraise");
        requestCompleteListener.put(-10005, "deleteLocalReview");
        requestCompleteListener.put(-10006, "deleteLocalMsg");

        requestCompleteListener.put(-10002, "addPraise");
    }

    public void addPraise(HashMap<String, Object> response) {
        // Builds a PRAISE message linked to the liked post's msgId and sends it; sendMessage
        // checks the network first for this type.
        if (response != null && response.containsKey("msg")) {
            MpCircleMsgHis msgHis = (MpCircleMsgHis) response.get("msg");
            if (msgHis != null) {
                //点赞 发送给服务器
                MpCircleMsgHis praiseMsg = CircleHisUtils.getDefaultMsgBean("", BaseApp.getUserId_2(), "PRAISE", 0L, 3L, "", "", msgHis.msgId);
                sendMessage(praiseMsg);
            }
        }
    }


    public void deleteLocalPraise(HashMap<String, Object> response) {
        if (response != null && response.containsKey("msg")) {
            MpCircleMsgHis msgHis = (MpCircleMsgHis) response.get("msg");
            // Only a message that already has a server msgId (above 0) can be deleted; nothing
            // happens without network.
            if (msgHis != null && msgHis.msgId > 0) {
                if (NetworkUtils.checkNetAndTip(this, "")) {
                    showMask();
                    CircleRequestUtil.deleteWorkcircle(this, BaseApp.getUserId_2(), msgHis.msgId, new CircleRequestUtil.CircleRequestListener() {
                        @Override
                        public void onSuccess(HashMap<String, Object> response) {
                            hideMask();
                            // The local row is deleted only after the server confirms; the parent
                            // post's row is then redrawn by linkChatId.
                            CircleHisUtils.deleteCircleMsgByMsgId(msgHis.msgId);
                            if (msgHis.linkChatId > 0) {
                                int pos = adapter.getItemPostion(msgHis.linkChatId);
                                if (pos > 0) {
                                    adapter.notifyItemChanged(pos);
                                }
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {
                            hideMask();
                            toast(getString(R.string.cancle_praise_fail));
                        }
                    });
                }
            }
        }
    }

    /**
     * Same steps as deleteLocalPraise; only the failure text differs.
     */
    public void deleteLocalReview(HashMap<String, Object> response) {
        if (response != null && response.containsKey("msg")) {
            MpCircleMsgHis msgHis = (MpCircleMsgHis) response.get("msg");
            if (msgHis != null && msgHis.msgId > 0) {
                if (NetworkUtils.checkNetAndTip(this, "")) {
                    showMask();
                    CircleRequestUtil.deleteWorkcircle(this, BaseApp.getUserId_2(), msgHis.msgId, new CircleRequestUtil.CircleRequestListener() {
                        @Override
                        public void onSuccess(HashMap<String, Object> response) {
                            hideMask();
                            CircleHisUtils.deleteCircleMsgByMsgId(msgHis.msgId);
                            if (msgHis.linkChatId > 0) {
                                int pos = adapter.getItemPostion(msgHis.linkChatId);
                                if (pos > 0) {
                                    adapter.notifyItemChanged(pos);
                                }
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {
                            hideMask();
                            toast(getString(R.string.delete_review_fail));
                        }
                    });
                }
            }
        }
    }

    public void deleteLocalMsg(HashMap<String, Object> response) {
        if (response != null && response.containsKey("msg")) {
            MpCircleMsgHis msgHis = (MpCircleMsgHis) response.get("msg");
            // Deletes the post on the server first; on success the post and its sub items are
            // removed locally, the row is dropped and the tip recomputed.
            if (msgHis != null && msgHis.msgId > 0) {
                if (NetworkUtils.checkNetAndTip(this, "")) {
                    showMask();
                    CircleRequestUtil.deleteWorkcircle(this, BaseApp.getUserId_2(), msgHis.msgId, new CircleRequestUtil.CircleRequestListener() {
                        @Override
                        public void onSuccess(HashMap<String, Object> response) {
                            hideMask();
                            CircleHisUtils.deleteWorkCircleAndSubItems(msgHis);
                            deleteMsgRefreshUI(msgHis);
                            showNewMsgHeadTip();
                        }

                        @Override
                        public void onFail(String errMsg) {
                            hideMask();
                            toast(getString(R.string.delete_cricle_msg_fail));
                        }
                    });
                }
            }
        }
    }

    protected void deleteMsgRefreshUI(MpCircleMsgHis msgHis) {
        if (msgHis != null && !TextUtils.isEmpty(msgHis.clientId)) {
            // pos is the adapter position, so the list index is pos - 1. Example: pos 3 removes
            // msgHisList index 2. Any position of 0 or below is left alone.
            int pos = adapter.getItemPostion(msgHis.clientId);
            if (pos > 0) {
                msgHisList.remove(pos - 1);
                // dataManager and adapter are both called here, with the adapter position and the
                // clientId, so the list, dataManager and adapter all drop the post.
                dataManager.delete(pos);
                adapter.remove(msgHis.clientId);
                adapter.notifyItemRemoved(pos);
            }
        }
    }

    /**
     * The new post is shown at the top at once. Text posts are sent immediately. Image and video
     * posts are saved first; image attachments are compressed and queued (the video was queued by
     * its publish screen), and the post is sent when the upload events report every attachment done.
     */
    public void addNewLocalMsg(HashMap<String, Object> response) {
        if (response != null) {
            MpCircleMsgHis msg = (MpCircleMsgHis) response.get("msg");
            if (msg != null) {
                if (msgHisList == null) {
                    msgHisList = new ArrayList<MpCircleMsgHis>();
                }
                if (adapter == null) {
                    adapter = new CircleRecycerListAdapter(this, msgHisList);
                    recyclerView.setAdapter(adapter);
                }
                // Posts of another module are ignored and not inserted.
                if ("WORKCIRCLE".equalsIgnoreCase(msg.moduleType)) {
                    //更新列表
                    msgHisList.add(0, msg);
                    adapter.refreshData(msgHisList);
                    if (!"IMAGE".equalsIgnoreCase(msg.msgType) && !"VIDEO".equalsIgnoreCase(msg.msgType)) {
                        sendMessage(msg);
                    } else {
                        //先保存至本地 把要上传的图片保存到上传队列里面去 监听上传进度，上传完成后继续将消息发往服务器
                        handler.removeMessages(MSG_WHTA_CHECK_STATE);
                        handler.sendEmptyMessageDelayed(MSG_WHTA_CHECK_STATE, CHECK_MSG_STATE_DISTANCE);
                        // Saved before the upload starts so that the upload handler can load it by
                        // clientId and uploadMsg can find it later.
                        DAOUtils.saveEntity(msg, 8);
                        if ("IMAGE".equalsIgnoreCase(msg.msgType)) {
                            // Video posts are not compressed here; their upload events lead to the
                            // send the same way as image posts.
                            uploadImages(msg.clientId);
                        }
                    }
                }
            }
        }
    }

    /****************
     * 发送消息至server端
     *
     * @param circleMsgHis
     */
    protected void sendMessage(MpCircleMsgHis circleMsgHis) {
        // A post without a clientId is never sent, since the clientId is what the request and the
        // upload events key on.
        if (circleMsgHis != null && !TextUtils.isEmpty(circleMsgHis.clientId)) {
            if (msgRequestManager == null) {
                msgRequestManager = new MsgRequestManager();
            }
            // WORKCIRCLE TEXT, IMAGE and VIDEO posts skip the network check because the ||
            // short-circuits. Other types such as PRAISE need checkNetAndTip to return true;
            // offline they are not sent.
            if (needCheckMsgState(circleMsgHis)||NetworkUtils.checkNetAndTip(this, "")) {
                // Every send pushes the unsent-post check back to three minutes from now.
                handler.removeMessages(MSG_WHTA_CHECK_STATE);
                handler.sendEmptyMessageDelayed(MSG_WHTA_CHECK_STATE, CHECK_MSG_STATE_DISTANCE);
                msgRequestManager.sendMessage(circleMsgHis, BaseApp.getUserId_2(), circleMsgHis.clientId);
            }
        }
    }

    protected boolean needCheckMsgState(MpCircleMsgHis msgHis) {
        // True only for work-circle posts of type TEXT, IMAGE or VIDEO, compared without case.
        return msgHis != null && "WORKCIRCLE".equalsIgnoreCase(msgHis.moduleType) &&
                ("TEXT".equalsIgnoreCase(msgHis.msgType) ||
                        "IMAGE".equalsIgnoreCase(msgHis.msgType) ||
                        "VIDEO".equalsIgnoreCase(msgHis.msgType));
    }

    public void openImageSelector(HashMap<String, Object> response) {
        // Options in order: take photo, select photos, take video; onOtherButtonClick maps them to
        // indices 0, 1 and 2.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.sheet_circle_takepic), getString(R.string.sheet_circle_selectpic), getString(R.string.sheet_circle_takevideo))
                .setTag(ACTION_SHEET_TAG_PUBLISH_WORK_CIRCLE_MSG)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Both action sheets share this callback; the tag set by each builder decides which one
        // was clicked.
        if (ACTION_SHEET_TAG_PUBLISH_WORK_CIRCLE_MSG.equalsIgnoreCase(actionSheet.getTag())) {
            if (index == 0) {
                Intent intent = new Intent(WorkCircleActivity.this, CameraActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            } else if (index == 1) {
                ImageSelectorActivity.start(WorkCircleActivity.this, REQUEST_CODE_SELECT_PHOTOS, 9, true, false, true);
            } else if (index == 2) {
                startActivityForResult(new Intent(this, CameraActivity.class).putExtra("takeVideo", true), REQUEST_CODE_VIDEO);
            }
        } else if (ACTION_SHEET_TAG_CHANGE_COVER.equalsIgnoreCase(actionSheet.getTag())) {
            if (index == 0) {
                // Opens the picker for the cover; its result arrives under
                // REQUEST_CODE_TAKE_PHOTO_AND_SELECT_PHOTOS.
                ImageSelectorActivity.start(this, REQUEST_CODE_TAKE_PHOTO_AND_SELECT_PHOTOS, 1, false, true, false);
            }
        }
    }

    //监听上传状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadNotifyEvent event) {
        // sourceId is the post's clientId. Every WORKCIRCLE event checks again whether any
        // attachment is pending, and the post is rebuilt and sent only once none is.
        if (event != null && "WORKCIRCLE".equalsIgnoreCase(event.sourceCode)) {
            try {
                //附件上传完成后 url会变化 需要重新存储url到发送的json里面
                if (checkFileUploadState(event.sourceId)) {
                    MpCircleMsgHis msg = DAOUtils.getEntity(MpCircleMsgHis.class, event.sourceId);
                    // The content is rebuilt from scratch: only "comments" is kept from the stored
                    // JSON, plus the video or files added below.
                    JSONObject msgObj = new JSONObject();
                    if (msg != null) {
                        String comments = "";
                        if (!TextUtils.isEmpty(msg.messageContent)) {
                            JSONObject obj = new JSONObject(msg.messageContent);
                            if (obj.has("comments") && !obj.isNull("comments")) {
                                comments = obj.getString("comments");
                            }
                        }
                        msgObj.put("comments", comments);
                        List<MpPhysicalFiles> files = CircleHisUtils.getUploadMpPhysicalFilesByMsgClientId(event.sourceId);
                        if ("VIDEO".equalsIgnoreCase(msg.msgType)) {
                            // 视频：上传后的url作为video的webPath
                            JSONObject video = new JSONObject(new JSONObject(msg.messageContent).getString("video"));
                            video.put("webPath", files.get(0).webPath);
                            msgObj.put("video", video.toString());
                        } else if (files != null && files.size() > 0) {
                            JSONArray array = new JSONArray();
                            Iterator iterator = files.iterator();
                            while (iterator.hasNext()) {
                                MpPhysicalFiles file = (MpPhysicalFiles) iterator.next();
                                if (file != null) {
                                    // Each uploaded file carries its own clientId, its webPath and
                                    // the post's clientId; width and height are added only when
                                    // options come back for the local file.
                                    JSONObject fileObj = new JSONObject();
                                    fileObj.put("clientId", file.clientId);
                                    fileObj.put("webPath", file.webPath);
                                    fileObj.put("linkClientId",msg.clientId);
                                    BitmapFactory.Options options = CircleHisUtils.getBitmapOptions(file.localPath);
                                    if (options != null) {
                                        fileObj.put("width", options.outWidth);
                                        fileObj.put("height", options.outHeight);
                                    }
                                    array.put(fileObj);
                                }
                            }
                            msgObj.put("files", array);
                        }
                    }
                    msg.messageContent = msgObj.toString();
                    // The rebuilt post goes through sendMessage, which also moves the unsent-post
                    // check back by three minutes.
                    sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every upload event, whatever its sourceCode; the cover branches below match on
        // the file's clientId instead.
        String action = event.eventType;//观察文件上传的状态
        if ("com.sie.mp.file.upload.updateProgress".equalsIgnoreCase(action)) {

        } else if ("com.sie.mp.file.upload.complete".equalsIgnoreCase(action)) {
            // Only the cover file started by uploadFile is handled here; uploads of other files
            // pass through untouched.
            if (!TextUtils.isEmpty(newFileClientId) && newFileClientId.equalsIgnoreCase(event.clientId)) {
                //文件上传完成 查询出结果来 设置为工作圈封面
                try {
                    Dao<MpPhysicalFiles, Integer> fileDao = BaseApp.getDao(MpPhysicalFiles.class);
                    if (fileDao != null) {
                        // Takes the first row with this CLIENT_ID. A non-empty webPath starts
                        // changeCover, and the return skips the failure toast below.
                        List<MpPhysicalFiles> files = fileDao.queryForEq("CLIENT_ID", newFileClientId);
                        if (files != null && files.size() > 0) {
                            MpPhysicalFiles file = files.get(0);
                            if (file != null && !TextUtils.isEmpty(file.webPath)) {
                                coverWebPath = file.webPath;
                                changeCover(coverWebPath);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideMask();
                    toast(getString(R.string.change_cover_fail));
                    return;
                }
                // Reached when there is no DAO, no row or an empty webPath; the mask is hidden and
                // the failure toast shown.
                hideMask();
                toast(getString(R.string.change_cover_fail));
            }
        } else if ("com.sie.mp.file.upload.exception".equalsIgnoreCase(action)) {
            // A failed cover upload ends the mask and shows the same failure toast as a missing
            // URL.
            if (!TextUtils.isEmpty(newFileClientId) && newFileClientId.equalsIgnoreCase(event.clientId)) {
                hideMask();
                toast(getString(R.string.change_cover_fail));
            }
        }
    }

    /**
     * Empty means no cover upload is pending; uploadFile sets it and the upload handler compares
     * event.clientId against it.
     */
    protected String newFileClientId = "";
    protected String coverWebPath = "";

    private void changeCover(final String coverWebPath) {
        if (!TextUtils.isEmpty(coverWebPath)) {
            // The parameter has the same name as the field, so this method uses the value passed
            // in.
            CircleRequestUtil.changeCover(BaseApp.getUserId_2(), coverWebPath, new CircleRequestUtil.CircleRequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> response) {
                    hideMask();
                    if (!TextUtils.isEmpty(coverWebPath)) {
                        //上传成功后更新到本地user 表
                        MpUsers user = DAOUtils.getEntity(MpUsers.class, BaseApp.getUserId_2());
                        if (user != null) {
                            user.cover = coverWebPath;
                            DAOUtils.saveEntity(user, 8);
                        }
                        ImageLoaderUtils.loadImage(getBaseContext(), img_circle_header_cover, coverWebPath);
                        toast(getString(R.string.change_cover_success));
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    hideMask();
                }
            });
        } else {
            hideMask();
        }
    }

    /*******
     * 检查消息的附件是否已全部上传
     */
    protected boolean checkFileUploadState(String sourceId) {
        // An empty sourceId, a null result or an empty result all count as fully uploaded; false
        // only when pending files are found.
        if (!TextUtils.isEmpty(sourceId)) {
            List<MpPhysicalFiles> files = CircleHisUtils.getNoUploadMpPhysicalFilesByMsgClientId(sourceId);
            if (files != null && files.size() > 0) {
                return false;
            }
        }
        return true;
    }

    private void uploadImages(String sourceId) {
        if (!TextUtils.isEmpty(sourceId)) {
            // Only files still pending are compressed and queued; the task overwrites any earlier
            // task in the field.
            List<MpPhysicalFiles> files = CircleHisUtils.getNoUploadMpPhysicalFilesByMsgClientId(sourceId);
            if (files != null && files.size() > 0) {
                this.compressImgsAsyncTask = new CompressImgsAsyncTask();
                compressImgsAsyncTask.execute(files);
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHTA_CHECK_STATE: {
                    // The tip counts every stored unsent post, not just the one whose send
                    // scheduled this check.
                    int noUploadCount = noUploadMsgCount();
                    if (noUploadCount > 0) {
                        showAgainCommitMsgUI(noUploadCount);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WorkCircleEvent event) {
        // -10006 removes the post's row. -10004 and -10005 only redraw the parent post found by
        // linkChatId, and only when that position is above 0.
        if (event.getFlag() == -10006) {
            if (event.getObj() != null && event.getObj() instanceof MpCircleMsgHis) {
                MpCircleMsgHis msg = (MpCircleMsgHis) event.getObj();
                deleteMsgRefreshUI(msg);
            }
        } else if (event.getFlag() == -10004 ||
                event.getFlag() == -10005) {
            //刷新评论或者点赞消息的UI
            if (event.getObj() != null && event.getObj() instanceof MpCircleMsgHis) {
                MpCircleMsgHis msgHis = (MpCircleMsgHis) event.getObj();
                if (msgHis.linkChatId > 0) {
                    int position = adapter.getItemPostion(msgHis.linkChatId);
                    if (position>0){
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }

    /**
     * Runs on a background thread: each pending image is replaced by a thumbnail path and queued
     * for upload; a file whose thumbnail path is empty is not queued.
     */
    class CompressImgsAsyncTask extends AsyncTask<List<MpPhysicalFiles>, Object, Object> {
        @Override
        protected Object doInBackground(List<MpPhysicalFiles>... params) {
            if (params != null && params.length > 0) {
                List<MpPhysicalFiles> list = params[0];
                if (list != null && list.size() > 0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        MpPhysicalFiles file = (MpPhysicalFiles) iterator.next();
                        String newPath = ImageUtils.getThumbnailImage(getBaseContext(), file.getLocalPath());
                        if (!TextUtils.isEmpty(newPath)) {
                            // The new path is set on the same MpPhysicalFiles object that is
                            // handed to the upload queue.
                            file.setLocalPath(newPath);
                            UploadQueueMgr.getIntance().addPendingFile(file);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Nothing happens on completion; the UploadNotifyEvent subscriber takes over from the
            // queue.
            super.onPostExecute(o);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the push receiver, the pending unsent-post check and any queued refresh
        // runnables before the activity goes away.
        PushMessageDispatcher.getInstance().unregisterPushReceiver(this);
        handler.removeMessages(MSG_WHTA_CHECK_STATE);
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        super.onDestroy();
    }
}
