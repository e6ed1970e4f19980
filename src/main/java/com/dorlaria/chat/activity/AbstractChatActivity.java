package com.dorlaria.chat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGifts;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.adapter.ChatRecycerListAdapter;
import com.dorlaria.chat.interfaces.IChatLoadHisMsgListaner;
import com.dorlaria.chat.interfaces.IChatMsgReadedListener;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.keyboard.weight.ITBLayout;
import com.dorlaria.chat.keyboard.weight.ITBPanelContainerlView;
import com.dorlaria.chat.keyboard.weight.KeyBoardHeightListenerLayout;
import com.dorlaria.chat.manager.ChatHisManager;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.lmgift.gift.GiftShowActivity;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.MsgNoticeUtil;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VAppConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractChatActivity extends BaseActivity implements
        KeyBoardHeightListenerLayout.OnResizeListener, UploadFileMsgManager.IUploadStatusListener, IChatLoadHisMsgListaner {
    protected long chatActivityId;
    protected String title;
    protected long noticeMsgId;//通知到这里查看聊天记录的消息id
    protected long userId;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected ChatRecycerListAdapter adapter;
    protected List msgHisList;
    protected ChatHisManager dataManager;
    protected Handler refreshHandler = null;
    protected IMsgTypeCallBack msgTypeCallBack;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected long autoRefreshFinish = 5000;
    protected TextView tvNotice;
    protected boolean isHasMoreHis = true;
    protected String appointedClientId = null;
    protected boolean isVisiable = true;
    protected boolean isFirstLoad = true;
    protected AbstractMsgHis forwardMsg = null;//转发的消息实体
    protected final int REQUESTCODE_FORWORD_MSG = 12000;
    protected ITBLayout mITBLayout;
    protected TextView tvNewMsgNotice;//新消息未读消息显示标签
    protected LinkedHashSet<String> unReadMsgSet;//未读消息集合
    protected boolean isHandleMsgReaded = true;//是否处理消息已读操作

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(chatActivityId!=0&&!TextUtils.isEmpty(title)) {
            outState.putLong("id", chatActivityId);
            outState.putString("name", title);
            outState.putLong("noticeMsgId", noticeMsgId);
            outState.putString("appointedClientId", appointedClientId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            chatActivityId = savedInstanceState.getLong("id");
            title = savedInstanceState.getString("name");
            noticeMsgId = savedInstanceState.getLong("noticeMsgId");
            appointedClientId = savedInstanceState.getString("appointedClientId");
            userId = BaseApp.getUserId_2();
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
        if (savedInstanceState != null) {
            chatActivityId = savedInstanceState.getLong("id");
            title = savedInstanceState.getString("name");
            noticeMsgId = savedInstanceState.getLong("noticeMsgId");
            appointedClientId = savedInstanceState.getString("appointedClientId");
        } else {
            chatActivityId = getIntent().getLongExtra("id", 0);
            title = getIntent().getStringExtra("name");
            noticeMsgId = getIntent().getLongExtra("noticeMsgId", 0);
            appointedClientId = getIntent().getStringExtra("appointedClientId");
        }
        setCustomerContentView();
        initActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        chatActivityId = intent.getLongExtra("id", 0);
        title = intent.getStringExtra("name");
        initActivity();
    }

    public void setCustomerContentView() {
        setContentView(R.layout.activity_inputtoolbar_standard);
    }

    public void initActivity() {
        // 清除通知栏对应的通知信息
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel((int) chatActivityId);

        userId = BaseApp.getUserId_2();
        msgHisList = new ArrayList<>();
        unReadMsgSet = new LinkedHashSet<>();
        initView();
        initRecycleView();
        initMsgHisData();//初始历史消息

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (tvNotice != null && tvNotice.getVisibility() == View.VISIBLE) {
                    tvNotice.setVisibility(View.GONE);
                }
                if (refreshHandler == null) {
                    refreshHandler = new Handler();
                }
                refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (dataManager != null) {
                    dataManager.loadMoreHis();
                }
            }
        });
        BaseApp.getInstance().getUploadFileReceiveManager().registerUploadReceiver(this);
    }

    /**
     * ITBLayout初始化
     */
    protected void initView() {
        createCenterTitle(title == null ? "" : title);
        tvNotice = (TextView) findViewById(R.id.text_chat_notice);
        tvNewMsgNotice = (TextView) findViewById(R.id.text_chat_new_msg_notice);
        mITBLayout = (ITBLayout) findViewById(R.id.keyboardlayout);
        mITBLayout.setRecordListener(recordListener);
        mITBLayout.setIITBActionClickListener(mIITBActionClickListener);
        mITBLayout.setKeyBoardShowListener(this);
        mITBLayout.setPanalShowListener(mPanalShowListener);
        recyclerView = (RecyclerView)findViewById(R.id.list_chat);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_chat);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                playGiftAnimation(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(-1) && !isHasMoreHis) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // 设置最近新消息notice
        tvNewMsgNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNewMsgNotice.setText("");
                tvNewMsgNotice.setVisibility(View.GONE);
                unReadMsgSet.clear();
                // 直接滑动到最新的消息（msgHisList.size()）
                recyclerView.smoothScrollToPosition(msgHisList.size());
            }
        });
        refreshHandler = new Handler();
    }

    public void playGiftAnimation(RecyclerView recyclerView, int newState) {
        if (VAppConfigManager.getInstance().isWalletEnable() && newState == RecyclerView.SCROLL_STATE_IDLE && isVisiable){
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                int first = llm.findFirstVisibleItemPosition();
                int last = llm.findLastVisibleItemPosition();
                ArrayList<String> urlList = new ArrayList<>();
                ArrayList<String> clientIds = new ArrayList<>();
                for (int i = first; i < last + 1; i ++) {
                    if (!CheckUtils.checkIfPositionValidForList(i, msgHisList)) {
                        return;
                    }
                    Object object = msgHisList.get(i);
                    if (object instanceof AbstractMsgHis) {
                        AbstractMsgHis his = (AbstractMsgHis) object;
                        if (BaseApp.getInstance().getCurrentUser().userId != his.fromId) {
                            if ("GIFT".equals(his.msgType)) {
                                if (DbOperationUtils.isUnreadMediaMsg(his.clientId)) {
                                    try {
                                        MpGifts g = BaseApp.getInstance().getGiftCacheManager().queryGiftById(Long.parseLong(his.attribute1));
                                        urlList.add(g.gifUrl);
                                        clientIds.add(his.clientId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }
                }
                if (CheckUtils.checkIfListValid(urlList)) {
                    //自跳转进入界面
                    Intent intent=new Intent(this,GiftShowActivity.class);
                    intent.putExtra("extra_url",urlList);
                    intent.putExtra("client_ids",clientIds);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mITBLayout.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChatFileDetailActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStop() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler=null;
        }
        isHandleMsgReaded = false;
        adapter.onStop();
        super.onStop();
    }

    protected void addNewMsg(AbstractMsgHis msg) {
        if (msg != null) {
            if (msgHisList == null) {
                msgHisList = new ArrayList<>();
            }
            if(adapter==null) {
                //构建adapter
                adapter = new ChatRecycerListAdapter(this, msgHisList, msgTypeCallBack, chatMsgReadedListener, null);
                recyclerView.setAdapter(adapter);
            }
            int pos = msgHisList.size();
            boolean isHasPreHis;
            if (msgHisList.size() > 0) {
                isHasPreHis = true;
            } else {
                isHasPreHis = false;
            }
            msgHisList.add(msg);
            if (isHasPreHis) {
                dataManager.showNewHisDate(msgHisList);
            } else {
                dataManager.showMoreHisDate(msgHisList);
            }
            dataManager.addNewMsg(msg);
            adapter.notifyItemInserted(pos);
            recyclerView.smoothScrollToPosition(msgHisList.size());
        }
    }

    protected void addNewMsg(List<? extends AbstractMsgHis> list) {
        if (list != null && list.size() != 0) {
            if (msgHisList == null) {
                msgHisList = new ArrayList<>();
            }
            if(adapter==null) {
                //构建adapter
                adapter = new ChatRecycerListAdapter(this, msgHisList, msgTypeCallBack, chatMsgReadedListener, null);
                recyclerView.setAdapter(adapter);
            }
            boolean isHasPreHis;
            if (msgHisList.size() > 0) {
                isHasPreHis = true;
            } else {
                isHasPreHis = false;
            }
            int pos = msgHisList.size();
            msgHisList.addAll(list);
            addNewMsgUnreadHis(list);
            if (isHasPreHis) {
                dataManager.showNewHisDate(msgHisList);
            } else {
                dataManager.showMoreHisDate(msgHisList);
            }
            adapter.notifyItemRangeInserted(pos, list.size());
            if(!recyclerView.canScrollVertically(1)) {
                recyclerView.smoothScrollToPosition(msgHisList.size());
            }
        }
    }

    protected void addMoreHisMsg(List<? extends AbstractMsgHis> list){
        if (list != null && !list.isEmpty()) {
            if (msgHisList == null) {
                msgHisList = new ArrayList<>();
            }
            if(adapter==null) {
                //构建adapter
                adapter = new ChatRecycerListAdapter(this, msgHisList, msgTypeCallBack,chatMsgReadedListener,null);
                recyclerView.setAdapter(adapter);
            }
            boolean isfirstHis;
            if (msgHisList.size() == 0) {
                isfirstHis = true;
            } else {
                isfirstHis = false;
            }
            msgHisList.addAll(0, list);
            dataManager.showMoreHisDate(msgHisList);
            //第一次加载，reload
            if (isfirstHis) {
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(list.size()-1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playGiftAnimation(recyclerView,RecyclerView.SCROLL_STATE_IDLE);
                    }
                },500);

            } else {
                adapter.notifyItemRangeInserted(0, list.size());
                recyclerView.smoothScrollToPosition(list.size() - 1);
            }
        }
    }

    protected void addMoreHisMsg(List<? extends AbstractMsgHis> list,int scrollPosition){
        if (list != null) {
            if (msgHisList == null) {
                msgHisList = new ArrayList<>();
            }
            if(adapter==null) {
                //构建adapter
                adapter = new ChatRecycerListAdapter(this, msgHisList, msgTypeCallBack,chatMsgReadedListener,null);
                recyclerView.setAdapter(adapter);
            }
            msgHisList.addAll(0, list);
            dataManager.showMoreHisDate(msgHisList);
            adapter.notifyItemRangeInserted(0, list.size());
            recyclerView.smoothScrollToPosition(scrollPosition);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v != null) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            float y = ev.getRawY() + v.getTop() - location[1];
            if (ev.getAction() == MotionEvent.ACTION_DOWN && y < v.getTop()) {
                ITBUtils.closeSoftKeyboard(this);
                mITBLayout.getPanelContainerlView().hideAllFuncView();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void setHasMoreHis(boolean b) {
        this.isHasMoreHis = b;
    }

    @Override
    public void OnSoftPop(int height) {
        if (recyclerView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(msgHisList.size());
                }
            }, 200);//加延时滚动到最底部
        }
    }

    @Override
    public void OnSoftClose() {

    }

    protected ITBPanelContainerlView.PenalShowListener mPanalShowListener = new ITBPanelContainerlView.PenalShowListener() {
        @Override
        public void onPanelshow() {
            //滚动到最后一条
            if (recyclerView != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(msgHisList.size());
                    }
                }, 200);//加延时滚动到最底部
            }
        }

        @Override
        public void onPanelHide() {

        }
    };

    /**
     * 音频录音回调
     */
    protected ITBLayout.OnRecordListener recordListener = new ITBLayout.OnRecordListener() {
        @Override
        public Map<String, Object> onRecordFinishWithoutEncode(String tempFilePath, int second) {
            return null;
        }

        @Override
        public void onRecordEncodeFinish(String audioFilePath, int second, Map<String, Object> map) {

        }
    };

    /**
     * ITBLayout动作回调
     */
    protected IITBActionClickListener mIITBActionClickListener = new IITBActionClickListener() {
        @Override
        public void changeItbLayout(View view, boolean enable) {
            mITBLayout.changeLayout(view, enable);
        }

        @Override
        public void resetLayout() {
            mITBLayout.resetLayout();
        }
    };

    //给adapter对象绑定对该msg对象进行显示的回调
    protected IChatMsgReadedListener chatMsgReadedListener = new IChatMsgReadedListener() {
        @Override
        public void onMsgReadedChangeList(int listPos, AbstractMsgHis msgEntity) {
            //消息已读操作,判断是否是未读消息;如果在未读消息列表则从未读消息集合中点删除该uid
            if(unReadMsgSet!=null&&!unReadMsgSet.isEmpty()&&msgEntity!=null&&!StringUtils.isNullOrEmpty(msgEntity.clientId)) {
                if (unReadMsgSet.contains(msgEntity.clientId)) {
                    unReadMsgSet.remove(msgEntity.clientId);
                    if (unReadMsgSet.size() > 0) {
                        if (tvNewMsgNotice.getVisibility() == View.GONE) {
                            tvNewMsgNotice.setVisibility(View.VISIBLE);
                        }
                        tvNewMsgNotice.setText(unReadMsgSet.size() + "");
                    } else {
                        if (tvNewMsgNotice.getVisibility() == View.VISIBLE) {
                            tvNewMsgNotice.setVisibility(View.GONE);
                        }
                        tvNewMsgNotice.setText("");
                    }
                }
            }
        }
    };

    protected TextView getSendBtn() {
        return mITBLayout.getSendBtn();
    }

    public EditText getEditText() {
        return mITBLayout.getEditText();
    }

    /**
     * 对未读操作进行服务器及本地缓存消息的更新操作
     */
    public abstract void updateMessageAsRead();

    @Override
    protected void onDestroy() {
        adapter.onDestroy();
        BaseApp.getInstance().getUploadFileReceiveManager().unregisterUploadReceiver(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mITBLayout != null) {
            mITBLayout.stopRecord();
            mITBLayout.stopAudio();
        }
        isVisiable = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isVisiable = true;
        isHandleMsgReaded = true;
        if (adapter != null) {
            adapter.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        MsgNoticeUtil.getInstance().cancelNoticication(chatActivityId);;
        super.onRestart();
    }

    abstract public void initMsgHisData();

    MsgRequestManager mMsgRequestManager;

    protected void initRecycleView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方式为竖直布局
        layoutManager.setReverseLayout(false);//沿布局末端排序
    }

    /**
     * 检查已发送消息是否发送成功
     */
    protected void checkSendMsgState(AbstractMsgHis rspEntity) {
        if (rspEntity == null || rspEntity.clientId == null) {
            return;
        }
        for (int i = msgHisList.size() - 1; i >= 0; i--) {
            Object item = msgHisList.get(i);
            if (rspEntity.clientId != null && item instanceof AbstractMsgHis
                    && rspEntity.clientId.equals(((AbstractMsgHis) item).clientId)) {
                msgHisList.set(i, rspEntity);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 调用该方法发送消息
     */
    protected void sendMessage(AbstractMsgHis msg) {
        VPIMClient.getInstance().addPendingMsg(msg.clientId);

        addNewMsg(msg);
        dataManager.addNewMsg(msg);

        if (mMsgRequestManager == null) {
            mMsgRequestManager = VPIMClient.getInstance().getMsgRequestManager();
        }

        mMsgRequestManager.sendMessage(msg, userId, msg.clientId);
        VPIMClient.getInstance().refreshMessageList();
    }

    protected void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findLastVisibleItemPosition();

        //然后区分情况
        if (n <= firstItem){
            //当要置顶的项在当前显示的第一个项的前面时
            recyclerView.scrollToPosition(n);
        }else if ( n <= lastItem ){
            //当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        }else{
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.scrollToPosition(n);
        }
    }

    protected String getHisWebPath(AbstractMsgHis msgChatBean) {
        try {
            JSONObject joSummary = new JSONObject(msgChatBean.messageContent);
            String webPath = null;
            String uid = null;
            if(joSummary.has("clientId")) {
                uid = joSummary.getString("clientId");
            }
            MpPhysicalFiles mpPhysicalFiles = null;
            if(!StringUtils.isNullOrEmpty(uid)) {
                mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(uid);

            }
            if (mpPhysicalFiles != null
                    && msgChatBean.fromType != null
                    && msgChatBean.fromType.equalsIgnoreCase("USER")
                    && msgChatBean.fromId == BaseApp.getUserId_2()
                    && !TextUtils.isEmpty(mpPhysicalFiles.localPath)) {
                File file = new File(mpPhysicalFiles.localPath);
                if (file != null && file.exists()) {
                    webPath = mpPhysicalFiles.localPath;
                }
            }
            if(StringUtils.isNullOrEmpty(webPath)){
                webPath = joSummary.getString("webPath");
            }
            return webPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static final int REQUEST_CODE_PERMISSIONS_VOICE = 1;

    protected void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasRecordAudioPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);

            List<String> permissions = new ArrayList<>();

            if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSIONS_VOICE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_VOICE: {
                for(int i=0;i<permissions.length;i++){
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, getString(R.string.msg_chat_permission_voice_fail), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 对历史消息进行未读统计
     */
    public void addNewMsgUnreadHis(List<? extends AbstractMsgHis> list){
        if (list != null && !list.isEmpty()) {
            if(recyclerView.canScrollVertically(1)&&tvNewMsgNotice!=null) {
                if (unReadMsgSet == null) {
                    unReadMsgSet = new LinkedHashSet<>();
                }
                for(int i=0;i<list.size();i++){
                    if(!StringUtils.isNullOrEmpty(list.get(i).clientId)) {
                        unReadMsgSet.add(list.get(i).clientId);
                    }
                }
                if(!unReadMsgSet.isEmpty()){
                    if(tvNewMsgNotice.getVisibility()==View.GONE){
                        tvNewMsgNotice.setVisibility(View.VISIBLE);
                    }
                    tvNewMsgNotice.setText(unReadMsgSet.size() + "");
                }
            }
        }
    }

    /**
     * 本地新增消息的未读集合删除操作
     */
    public void removeNewMsgUnreadHis(String uid){
        if(!StringUtils.isNullOrEmpty(uid)) {
            if (recyclerView.canScrollVertically(1)&&tvNewMsgNotice!=null) {
                if (unReadMsgSet == null) {
                    unReadMsgSet = new LinkedHashSet<>();
                }
                if (unReadMsgSet.contains(uid)){
                    unReadMsgSet.remove(uid);
                }
                if(unReadMsgSet.size()>0&&tvNewMsgNotice.getVisibility()==View.GONE){
                    tvNewMsgNotice.setVisibility(View.VISIBLE);
                }
                if(unReadMsgSet.size()>0) {
                    tvNewMsgNotice.setText(unReadMsgSet.size() + "");
                }else{
                    tvNewMsgNotice.setVisibility(View.GONE);
                }
            }
        }
    }
}
