/*
 * Runs the outgoing video-call screen while a call waits for answers, from either a single callee
 * or a group. onCreate reads the meeting, module type and title from the intent, then starts a
 * two-minute countdown and a ring tone. It lays out either a single-callee view or a grid of group
 * members. Replies arrive as MsgCallBackEvent events. For a single callee, busy or reject closes
 * the screen and agree enters the meeting. For a group, each reply marks one member, and counters
 * decide whether to leave or to enter. The static MeetingMessageType.MEETING_MSG_CALL_STATE is set
 * to connected in onResume and reset to "CALL_STATE_OFFERING" when the screen stops or the call
 * ends.
 */
package com.dorlaria.meeting.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.android.xiaoyu.bean.MeetingMessageType;
import com.android.xiaoyu.bean.MessageContent;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.android.xiaoyu.util.MeetingCountDownTimer;
import com.android.xiaoyu.util.TimerTaskUtil;
import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.meeting.adapter.MeetingGridAdapter;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.meeting.util.PermissionUtil;
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.widget.XCRoundRectImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/** 视频通话页面
* 1、点对点会议 对方未同意或拒绝，呼叫失败
* 2 群视频 有一人同意就可进入会议，如果全部拒绝就挂断
**/
public class MeetingCallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 圆角图像
     */
    private XCRoundRectImageView imageView;
    /**
     * 操作按钮
     */
    private Button cancerBtn, sureBtn;
    /**
     * 拒绝， 挂断， 同意
     */
    private TextView rejustTv, handUpTv, agreeTv;
    /**
     * gridview
     */
    private RecyclerView recyclerView;

    /**
     * Created only in group mode, where accetMember refreshes it after each matching reply.
     */
    private MeetingGridAdapter gridAdapter;

    private GridLayoutManager manager;
    /**
     * 多人的情况
     */
    private RelativeLayout gridview_rl_view;
    /**
     * 设置群组信息
     */
    private List<MpGroupMembers> requestMemberList = null;
    /**
     * 联系人信息
     */
    private List<MpContactsV> contacts;
    /**
     * 入参信息
     */
    private MpMeetings mpMeetings;
    /**
     * 单人会议
     */
    private RelativeLayout single_rl_view;
    private TextView user_name_tv, user_state_tv, user_title_tv;
    private ImageView meeting_img_avatar;
    private LinearLayout meeting_ll_agree;
    private long userId;
    private long groupId;
    private TextView gview_user_state_tv;
    private String moduleType;
    //得到单人会议人员
    private MpMeetingMember mMpMeetingMember;

    private MediaPlayer mediaPlayer;

    /**
     * Latest reply message received; the group "enter" click and accetMember enter the meeting
     * only when it is non-null.
     */
    private MpSvrMsgHis mpMsgHis = null;

    private String title = "";

    private MeetingCountDownTimer meetingCountDownTimer = null;

    /**
     * Number of group members whose reply was not an agree; compared with contacts.size() in
     * accetMember.
     */
    private  int rejeustCount = 0;

    /**
     * Number of agree replies from group members; compared with contacts.size() in accetMember.
     */
    private  int accessCount = 0;

    protected Dao<MpContactsV, Integer> contactDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.call_activity_layout);
        //初始化
        mpMeetings = (MpMeetings)getIntent().getExtras().getSerializable("meeting");
        moduleType = getIntent().getStringExtra("moduleType");
        title = getIntent().getStringExtra("title");
        // 120 * 1000 ms with 1000 ms ticks: the call gives up after two minutes, because onFinish,
        // set in playMediaPlayerFromLocalMp3, closes the screen.
        meetingCountDownTimer = new MeetingCountDownTimer(120 * 1000, 1000);
        initView();
        initGridview();
        playMediaPlayerFromLocalMp3();
        PermissionUtil.requestPermission(this, MeetingCallActivity.this);
        TimerTaskUtil.startTimer(this,10 * 1000);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume marks the call state as connected and restarts the ring if onPause paused it;
        // onStop puts the state back to offering.
        MeetingMessageType.MEETING_MSG_CALL_STATE = MeetingMessageType.MEETING_MSG_CALL_STATE_CONNECTED;
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
    }



    /**
     * desc:View<br/>
     */
    private void initView() {
        imageView = (XCRoundRectImageView) findViewById(R.id.img_avatar);
        cancerBtn = (Button) findViewById(R.id.cancer_meeting_btn);
        sureBtn = (Button) findViewById(R.id.sure_meeting_btn);
        // The buttons and the reject and agree labels start hidden; isSingleMeeting or
        // isMainPersonMeeting then reveals the set that the chosen mode needs.
        cancerBtn.setVisibility(View.INVISIBLE);
        sureBtn.setVisibility(View.INVISIBLE);
        rejustTv = (TextView) findViewById(R.id.meeting_rejust_tv);
        handUpTv = (TextView) findViewById(R.id.meeting_hand_up_tv);
        agreeTv = (TextView) findViewById(R.id.meeting_agree_tv);
        user_title_tv = (TextView) findViewById(R.id.user_title_tv);
        user_title_tv.setText("会议主题:" + title);
        rejustTv.setVisibility(View.INVISIBLE);
        agreeTv.setVisibility(View.INVISIBLE);
        user_name_tv = (TextView) findViewById(R.id.user_name_tv);
        meeting_img_avatar = (ImageView) findViewById(R.id.meeting_img_avatar);
        user_state_tv = (TextView) findViewById(R.id.user_state_tv);
        meeting_ll_agree = (LinearLayout) findViewById(R.id.meeting_ll_agree);
        // Half alpha shows the agree control as not yet usable; onEventMainThread raises it to 1.0
        // on the first group agree.
        meeting_ll_agree.setAlpha(0.5f);
        gview_user_state_tv = (TextView)findViewById(R.id.gview_user_state_tv);
        gview_user_state_tv.setText("等待接受...");

        // agreeTv gets no listener here; in group mode it is wired only after an agree reply
        // arrives.
        rejustTv.setOnClickListener(this);
        handUpTv.setOnClickListener(this);
        cancerBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

    }

    private void initGridview() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        gridview_rl_view = (RelativeLayout) findViewById(R.id.gridview_rl_view);
        single_rl_view = (RelativeLayout) findViewById(R.id.single_rl_view);
        if ("GROUP".equals(moduleType)) {
            //有人同意之前不能进入会议
            agreeTv.setOnClickListener(null);
            //群会议
            requestMemberList = (List<MpGroupMembers>) getIntent().getSerializableExtra("memberIds");
            isMainPersonMeeting();
        } else {
            //单人的会议处理
            mMpMeetingMember = (MpMeetingMember)getIntent().getSerializableExtra("member");
            // groupId defaults to 0 when absent; in single mode it is the key used to look up the
            // callee's local MpUsers record.
            groupId = getIntent().getLongExtra("groupId", 0);
            isSingleMeeting();
        }
    }

    /**
     * Uses a 120 dp cell for two members and 80 dp otherwise, divides the screen width by it, and
     * returns 3 when fewer than 4 cells fit, else 4. For example, if dip2Pixel converts at density
     * 3 on a 1080 px screen, 80 dp is 240 px, 1080/240 = 4, giving 4 columns; two members give 360
     * px cells, 1080/360 = 3, giving 3 columns. contacts must already be filled.
     */
    private int getGridColumnCount() {
        int cellWidth = 0;
        int column = 0;
        int width = DimensionUtils.getScreenWidth(MeetingCallActivity.this);
        if (contacts.size() == 2) {
            cellWidth = DimensionUtils.dip2Pixel(this, 120);
        } else {
            cellWidth = DimensionUtils.dip2Pixel(this, 80);
        }
        column = width / cellWidth;
        return column < 4 ? 3 : 4;
    }

    /**
     * 单人会议逻辑
     */
    private void isSingleMeeting() {
        user_title_tv.setVisibility(View.VISIBLE);
        single_rl_view.setVisibility(View.VISIBLE);
        gridview_rl_view.setVisibility(View.GONE);
        rejustTv.setVisibility(View.INVISIBLE);
        agreeTv.setVisibility(View.INVISIBLE);
        handUpTv.setVisibility(View.VISIBLE);
        // In single mode the hand-up label, renamed to cancel, is the only visible action.
        handUpTv.setText("取消");
        getSingleMeetingPersonInfo();
    }

    /**
     * 单人会议
     *
     */
    private void getSingleMeetingPersonInfo() {
       // Without a "member" extra nothing is filled in, not even the waiting status.
       if(mMpMeetingMember!=null){
           // A local user record found by groupId supplies the name and avatar; otherwise the
           // memberName and memberAvatar extras do, and empty values leave the layout defaults.
           MpUsers singlePerson = DAOUtils.getEntity(MpUsers.class,groupId);
           if(singlePerson!=null){
               //本地有用户
               user_name_tv.setText(singlePerson.userName);
               if(!TextUtils.isEmpty(singlePerson.avatar)){
                   ImageLoaderUtils.loadAvatar(MeetingCallActivity.this,meeting_img_avatar,singlePerson.avatar,R.drawable.default_avatar);
               }
           }else{
               String memName = getIntent().getStringExtra("memberName");
               String memAvatar = getIntent().getStringExtra("memberAvatar");
               if(!TextUtils.isEmpty(memName)){
                   user_name_tv.setText(memName);
               }
               if(!TextUtils.isEmpty(memAvatar)){
                   ImageLoaderUtils.loadAvatar(MeetingCallActivity.this,meeting_img_avatar,memAvatar,R.drawable.default_avatar);
               }
           }
        user_state_tv.setText("等待接受...");
       }
    }

    /**
     * 群会议
     */
    private void isMainPersonMeeting() {
        user_title_tv.setVisibility(View.GONE);
        single_rl_view.setVisibility(View.GONE);
        gridview_rl_view.setVisibility(View.VISIBLE);
        agreeTv.setText("进入会议");
        handUpTv.setVisibility(View.INVISIBLE);
        rejustTv.setText("取消");
        agreeTv.setVisibility(View.VISIBLE);
        rejustTv.setVisibility(View.VISIBLE);
        // contacts must be built before the padding and column count below read its size.
        setpeopleDatas();
        // setPadding takes pixels: three members get a 120 px left inset and two get 150 px; other
        // counts keep the layout's padding.
        if(contacts.size()==3){
          recyclerView.setPadding(120,0, 0, 0);
        }else if(contacts.size()==2){
            recyclerView.setPadding(150,0, 0, 0);
        }
        gridAdapter = new MeetingGridAdapter(contacts,this);
        manager = new GridLayoutManager(this,getGridColumnCount());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(gridAdapter);

    }

    /**
     * Turns each group member into an MpContactsV, using sourceId for both contactSourceId and
     * contactId and memberName for both name fields. Long.parseLong throws NumberFormatException
     * on a null or non-numeric sourceId. A null member list leaves contacts empty, and an avatar
     * is copied only when it is non-empty.
     */
    private void setpeopleDatas() {
        contacts = new ArrayList<>();
        if (requestMemberList != null) {
            for (int i = 0; i < requestMemberList.size(); i++) {
                MpGroupMembers mpGroupMembers = requestMemberList.get(i);
                MpContactsV contactsV = new MpContactsV();
                contactsV.contactSourceId = Long.parseLong(mpGroupMembers.sourceId);
                contactsV.contactId = Long.parseLong(mpGroupMembers.sourceId);
                contactsV.contactName =  mpGroupMembers.memberName;
                contactsV.remarkName =  mpGroupMembers.memberName;
                if(!TextUtils.isEmpty(mpGroupMembers.memberAvatar)){
                    contactsV.contactAvatar =  mpGroupMembers.memberAvatar;
                }

                contacts.add(contactsV);
            }
        }
    }


    @Subscribe
    public void onEventMainThread(MsgCallBackEvent callBackEvent) {
        // Only events whose callback result is "MS" and that carry a message with non-empty
        // content are handled; all others are dropped.
        if (null != callBackEvent && !TextUtils.isEmpty(callBackEvent.getCallBackResult()) && callBackEvent.getCallBackResult().equals("MS")) {
            if (callBackEvent.getMsgHis() != null) {
                mpMsgHis = (MpSvrMsgHis) callBackEvent.getMsgHis();
                String json = mpMsgHis.messageContent;
                if (!TextUtils.isEmpty(json)) {
                    MessageContent messageContent = MessageHandlerUtil.turnToMessageContent(mpMsgHis.messageContent);
                    if(!"GROUP".equals(moduleType)){
                        //单人会议逻辑
                        //对方响应BUSY
                        if (messageContent.response.equals(MeetingMessageType.MEETING_MSG_STATE_BUSY)){
                            Toast.makeText(this,"对方正忙，暂时无法接听，请稍后再拨！",Toast.LENGTH_LONG).show();
                            MessageHandlerUtil.setConversationIsRead(mpMsgHis);
                            finish();
                        } else if (messageContent.response.equalsIgnoreCase(MeetingMessageType.MEETING_MSG_STATE_AGREE)) {//同意 进入会议
                            enterMeetingRoom(mpMsgHis);

                        } else if (messageContent.response.equalsIgnoreCase(MeetingMessageType.MEETING_MSG_STATE_REJECT)) {//拒绝
                            Toast.makeText(this, "对方已拒绝，请稍后再拨！", Toast.LENGTH_LONG).show();
                            MessageHandlerUtil.setConversationIsRead(mpMsgHis);
                            finish();
                        }
                    }else{
                        //群视频逻辑
                        if (messageContent.response.equalsIgnoreCase(MeetingMessageType.MEETING_MSG_STATE_AGREE)) {//同意 同意按钮亮起，能够进入会议
                            // Every group reply goes through accetMember; only an agree lights the
                            // enter control and attaches its click listener.
                            accetMember(messageContent);
                            meeting_ll_agree.setAlpha(1.0f);
                            agreeTv.setOnClickListener(this);
                        }else{
                            accetMember(messageContent);
                        }

                    }
                    // Each handled message is marked read here, even after the busy and reject
                    // branches have already marked it.
                    MessageHandlerUtil.setConversationIsRead(mpMsgHis);
                }
            }
        }
    }

    /**
     * Shows a mask, hands the reply to MessageHandlerUtil.HandlerCallRespond, and once the call is
     * done resets the call state and closes the screen two seconds later through sRunnable.
     */
    private  void enterMeetingRoom( MpSvrMsgHis mpMsgHis){
        showMask("视频会议","正在进入视频会议...");
        MessageHandlerUtil.setConversationIsRead(mpMsgHis);
        MessageHandlerUtil.HandlerCallRespond(MeetingCallActivity.this, mpMsgHis,new MakeCallMeetingInterface(){

            @Override
            public void onDoneCall(Meeting mMeeting, Result mResult) {
                MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
                //延迟关闭
                mhandler.postDelayed(sRunnable,2 * 1000);
            }
        });
    }

    //群会议更新用户状态
    private void accetMember(MessageContent messageContent) {
        // Matches the responding user id against each contactId. An agree sets attribute1 to "Y",
        // counts it and swaps that member to the front; any other reply sets "N". All members
        // rejecting closes the screen. All agreeing, or everyone answering with at least one
        // agree, stops the ring and enters the meeting. For example, with three members replying
        // reject, agree, reject, the third reply gives 1 + 2 = 3 and enters. A repeated reply from
        // the same member is counted again.
        if(messageContent!=null){
            String userId = messageContent.responeUserId+"";
            if(!TextUtils.isEmpty(userId)){
                for (int i=0; i<contacts.size();i++) {
                    MpContactsV contactsV =  contacts.get(i);
                    if(userId.equals(contactsV.contactId+"")){
                        if(messageContent.response.equalsIgnoreCase(MeetingMessageType.MEETING_MSG_STATE_AGREE)){
                            contactsV.attribute1 = "Y";
                            accessCount++;
                            Collections.swap(contacts,i,0);
                        }else{
                            contactsV.attribute1 = "N";
                            rejeustCount++;
                        }

                        if(rejeustCount==contacts.size()){
                            finish();
                            Toast.makeText(this,"用户在忙！",Toast.LENGTH_LONG).show();
                        }
                        if(accessCount==contacts.size()){
                            relaseMyMedia();
                            if(mpMsgHis!=null){
                                enterMeetingRoom(mpMsgHis);
                            }

                        } else if(accessCount>0 && rejeustCount+accessCount== contacts.size()){
                            relaseMyMedia();
                            if(mpMsgHis!=null){
                                enterMeetingRoom(mpMsgHis);
                            }
                        }
                        // Refreshes the grid after each matching reply so the new "Y"/"N" marks
                        // and the reordering show.
                        gridAdapter.notifyDataSetChanged();
                    }
                }

            }

        }
    }

    /**
     * Posted from enterMeetingRoom's callback to hide the mask and close the screen after the
     * delay.
     */
    private  Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            hideMask();
            finish();
        }
    };

    /**
     * This screen registers no server requests; replies arrive through the event subscriber
     * instead.
     */
    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Hand-up (single cancel) and reject (group cancel) both stop the ring and countdown
        // before closing. Agree acts only in group mode, and only once a reply message has been
        // stored.
        if (id == R.id.meeting_hand_up_tv) {
            relaseMyMedia();
            finish();
        } else if (id == R.id.meeting_agree_tv) {
            if ("GROUP".equals(moduleType)) {
                relaseMyMedia();
                //同意
                if(mpMsgHis!=null){
                    enterMeetingRoom(mpMsgHis);
                }

            }
        } else if (id == R.id.meeting_rejust_tv) {
            relaseMyMedia();
            finish();
        }

    }

    private static class MeetingCallHandler extends Handler {
        // 弱引用 ,防止内存泄露
        private final WeakReference<MeetingCallActivity> mActivity;

        public MeetingCallHandler(MeetingCallActivity activity) {
            mActivity = new WeakReference<MeetingCallActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeetingCallActivity activity = mActivity.get();

        }
    }

    /**
     * Created while the activity's fields are initialised, so it binds to the thread that
     * constructs the activity; enterMeetingRoom posts sRunnable through it.
     */
    private MeetingCallHandler mhandler = new MeetingCallHandler(this);
    /**
     * 播放呼叫音频
     */
    private void playMediaPlayerFromLocalMp3() {
        // The countdown starts together with the ring, and its onFinish closes the screen after
        // two minutes; onTick does nothing.
        if (meetingCountDownTimer != null) {
            meetingCountDownTimer.start();
        }
        if (mediaPlayer == null) {
            mediaPlayer = createLocalMp3();
        }
        try {
            // createLocalMp3 returns a stopped player, so prepare must run before start; an
            // IOException is only logged and the call continues silently.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        meetingCountDownTimer.setmCountDownTImerInterface(new MeetingCountDownTimer.CountDownTImerInterface() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                    finish();
            }
        });
    }


    /**
     * 创建meida
     *
     * @return
     */
    public MediaPlayer createLocalMp3() {
        // MediaPlayer.create returns a prepared player; stop moves it to the stopped state, which
        // is why the caller prepares it again.
        MediaPlayer mp = MediaPlayer.create(MeetingCallActivity.this, R.raw.meeting_wait_and_rp);
        mp.stop();
        return mp;
    }

    /**
     * 释放音频播放类
     */
    private void relaseMyMedia() {
        // Cancels the countdown, releases the player and nulls the field so onPause and onResume
        // skip it, then resets the call state. A second call, as from onDestroy after a button,
        // finds the player null and only cancels the timer and resets the state again.
        if (meetingCountDownTimer != null) {
            meetingCountDownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses. Playback is restarted in onResume.
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        relaseMyMedia();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back and menu swallowed, the screen is left only through its buttons, a reply or
        // the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            //置空代表不执行系统中的onkeyDown，这样就把触发后的操作禁止了
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
