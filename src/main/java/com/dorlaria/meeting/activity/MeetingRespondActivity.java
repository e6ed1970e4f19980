/*
 * Shows an incoming meeting invitation and sends the user's accept or reject answer to the server.
 * onCreate reads the invitation record from the intent, fills the caller's name, avatar and
 * subject, plays a ringtone and starts a 110 s countdown whose onFinish closes the screen.
 * Accepting stops the ringtone and countdown and sends an access request; its success callback
 * hands the call to MessageHandlerUtil and closes the screen 2 s after the call is set up.
 * Rejecting sends a reject request and closes at once. The static
 * MeetingMessageType.MEETING_MSG_CALL_STATE is set to connected while the screen is resumed and
 * back to offering on stop or on either answer.
 */
package com.dorlaria.meeting.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.android.volley.NoConnectionError;
import com.android.xiaoyu.bean.MeetingMessageType;
import com.android.xiaoyu.bean.MessageContent;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.android.xiaoyu.util.MeetingCountDownTimer;
import com.android.xiaoyu.util.MeetingManager;
import com.android.xiaoyu.util.TimerTaskUtil;
import com.android.xiaoyu.util.UserUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.meeting.util.PermissionUtil;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.widget.XCRoundRectImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MeetingRespondActivity extends BaseActivity implements View.OnClickListener {

    private Button cancerBtn;
    private Button sureBtn;
    private TextView rejustTv;
    private TextView handUpTv;
    private TextView agreeTv;
    /**
     * Invitation record from the intent; setValuesText parses its messageContent, and both answers
     * cast it to MpSvrMsgHis.
     */
    private AbstractMsgHis his;
    /**
     * Parsed invitation; it stays null when messageContent is empty, and then neither answer sends
     * a request.
     */
    private MessageContent content;
    private TextView user_name_tv;
    private ImageView meeting_img_avatar;
    private TextView user_state_tv;
    private TextView user_title_tv;


    /**
     * Built in onCreate before playMediaPlayerFromLocalMp3, which starts it and installs the
     * listener that finishes the activity.
     */
    private MeetingCountDownTimer meetingCountDownTimer = null;

    /**
     * Only used to post sRunnable with a delay once the accepted call is set up.
     */
    private MeetingRespondHandler mhandler = new MeetingRespondHandler(this);
    /**
     * Runs 2000 ms after the call setup reports done; it removes the "entering meeting" mask that
     * relaseMyMediaAgree showed and closes the screen.
     */
    private Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            hideMask();
            finish();
        }
    };
    private XCRoundRectImageView imageView;


    /**
     * Static nested class, so the handler reaches the activity only through the weak reference and
     * does not keep a finished activity alive while sRunnable is pending.
     */
    private static class MeetingRespondHandler extends Handler {
        // WeakReference to the outer class's instance.
        private final WeakReference<MeetingRespondActivity> mActivity;

        public MeetingRespondHandler(MeetingRespondActivity activity) {
            mActivity = new WeakReference<MeetingRespondActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeetingRespondActivity activity = mActivity.get();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.call_activity_layout);
        Bundle bundle = this.getIntent().getExtras();
        // The record must be in the extras under MessageHandlerUtil.MESSAGEINTENT; setValuesText
        // runs right after initView and reads it.
        his = (AbstractMsgHis) bundle.getSerializable(MessageHandlerUtil.MESSAGEINTENT);
        // 60 000 + 50 000 = 110 000 ms total, with a tick every 1000 ms.
        meetingCountDownTimer = new MeetingCountDownTimer(1 * 60 * 1000 + 50 * 1000, 1000);//110s 后未处理则关闭页面

        initView();
        setValuesText();

        // Starts both the ringtone and the countdown, so the countdown must already exist at this
        // point.
        playMediaPlayerFromLocalMp3();
        TimerTaskUtil.startTimer(this, 10 * 1000L);
        PermissionUtil.requestPermission(this, this);

        // Keeps the display on while the invitation rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the call as connected while this screen is in the foreground; onStop and both
        // answer paths set it back to offering.
        MeetingMessageType.MEETING_MSG_CALL_STATE = MeetingMessageType.MEETING_MSG_CALL_STATE_CONNECTED;
        // Resumes the ringtone that onPause paused; after an answer, mediaPlayer is null, so
        // playback does not come back.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
    }

    private void setValuesText() {
        String displayText = his.messageContent;
        if (!TextUtils.isEmpty(displayText)) {
            content = MessageHandlerUtil.turnToMessageContent(displayText);
            getUserName(content.meetingOwner);
            // The avatar is loaded only for a non-empty URL; otherwise the layout's own image is
            // kept.
            if (!TextUtils.isEmpty(content.ownerAvatar)) {
                ImageLoaderUtils.loadAvatar(this, meeting_img_avatar, content.ownerAvatar, R.drawable.default_avatar);
            }
            user_name_tv.setText(content.ownerName);
            user_state_tv.setText("收到会议邀请...");
            user_title_tv.setText("会议主题:" + content.meetingSubject);
        }

    }

    @SuppressWarnings("unchecked")
    private MpUsers getUserName(Long usrId) {
        try {
            Dao<MpUsers, Long> userDao = BaseApp.getDao(MpUsers.class);
            QueryBuilder<MpUsers, Long> userBuilder = userDao.queryBuilder();
            userBuilder.where().eq("USER_ID", usrId);
            List<MpUsers> mpUsers = userDao.query(userBuilder.prepare());
            return mpUsers.size() > 0 ? mpUsers.get(0) : null;
        } catch (Exception e) {
        }
        return null;
    }

    private void initView() {
        imageView = (XCRoundRectImageView) findViewById(R.id.img_avatar);
        cancerBtn = (Button) findViewById(R.id.cancer_meeting_btn);
        sureBtn = (Button) findViewById(R.id.sure_meeting_btn);
        rejustTv = (TextView) findViewById(R.id.meeting_rejust_tv);
        handUpTv = (TextView) findViewById(R.id.meeting_hand_up_tv);
        agreeTv = (TextView) findViewById(R.id.meeting_agree_tv);
        //隐藏 稍后挂断功能
        handUpTv.setVisibility(View.INVISIBLE);
        user_name_tv = (TextView) findViewById(R.id.user_name_tv);
        meeting_img_avatar = (ImageView) findViewById(R.id.meeting_img_avatar);
        user_state_tv = (TextView) findViewById(R.id.user_state_tv);
        user_title_tv = (TextView) findViewById(R.id.user_title_tv);
        rejustTv.setOnClickListener(this);
        handUpTv.setOnClickListener(this);
        agreeTv.setOnClickListener(this);

        cancerBtn.setText("拒绝");
        sureBtn.setText("接受");
        cancerBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    protected void registerRequestHandler() {
        // These strings are the names of the public callback methods below, so a rename has to be
        // made in both places.
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_REJECTACCESSMEETING, "rejectAccessMeetingSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_REJECTACCESSMEETING, "rejectAccessMeetingFail");
    }

    public void rejectAccessMeetingSuccess(HashMap<String, Object> result) {
        hideMask();

    }

    /**
     * A NoConnectionError gives the no-network text; any other error with an empty message falls
     * back to the generic error text. finish() has already been called by the time this runs.
     */
    public void rejectAccessMeetingFail(RequestErrorEvent error) {
        hideMask();
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does not remove the mask itself. The mask stays up until sRunnable runs 2 s after
     * onDoneCall.
     */
    public void accessMeetingSuccess(HashMap<String, Object> result) {
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
        MessageHandlerUtil.HandlerCallRespond(this, (MpSvrMsgHis) his, new MakeCallMeetingInterface() {
            @Override
            public void onDoneCall(Meeting meeting, Result results) {
                MessageHandlerUtil.setConversationIsRead((MpSvrMsgHis) his);
                mhandler.postDelayed(sRunnable, 2000);
            }
        });
    }

    public void accessMeetingFail(RequestErrorEvent error) {
        hideMask();
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The reject path always closes the screen, even when relaseMyMediaReject returns early
        // because there is no content or no network.
        if (id == R.id.meeting_rejust_tv || id == R.id.cancer_meeting_btn) {//拒绝
            relaseMyMediaReject();
            finish();
        } else if (id == R.id.meeting_agree_tv || id == R.id.sure_meeting_btn) {//接受
            // Accepting does not close the screen here; it closes only through the success
            // callback chain.
            relaseMyMediaAgree();
        }

    }


    @SuppressWarnings("deprecation")
    private void callXiaoyuToMeeting() {
        Meeting meeting = new Meeting(his.messageContent, his.displayText);
        MeetingManager.makeCallMeeting(meeting, UserUtil.CreateUser(null, null, BaseApp.getInstance().getCurrentUser().userName, null, "" + BaseApp.getUserId_2()), new MakeCallMeetingInterface() {
            @Override
            public void onDoneCall(Meeting meeting, Result result) {

            }
        });
    }

    private MediaPlayer mediaPlayer;

    private void playMediaPlayerFromLocalMp3() {
        if (meetingCountDownTimer != null) {
            meetingCountDownTimer.start();
        }
        // createLocalMp3 returns a stopped player, which has to be prepared before start, so
        // prepare() below is required.
        if (mediaPlayer == null) {
            mediaPlayer = createLocalMp3();
        }
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Installed after start(); onFinish closes the screen when 110 s pass without an answer.
        meetingCountDownTimer.setmCountDownTImerInterface(new MeetingCountDownTimer.CountDownTImerInterface() {
            @Override
            public void onTick(long l) {

                Log.e("kecai", "------" + l);
            }

            @Override
            public void onFinish() {
                finish();
            }
        });
    }


    public MediaPlayer createLocalMp3() {
        // MediaPlayer.create returns an already prepared player, and stop() puts it into the
        // stopped state that the caller's prepare() expects.
        MediaPlayer player = MediaPlayer.create(this, R.raw.meeting_wait_and_rp);
        player.stop();
        return player;
    }

    /**
     * Setting the field to null makes repeated calls harmless and stops onResume from restarting
     * playback.
     */
    private void relaseMyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void relaseMyMediaAgree() {
        // Cancelling the countdown keeps the screen from closing on its own while the join request
        // is in flight.
        if (null != meetingCountDownTimer)
            meetingCountDownTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (content != null) {
            // When the network check fails, no request is sent and the screen stays open, with the
            // ringtone and countdown already stopped.
            if (!NetworkUtils.checkNetAndTip(BaseApp.getInstance().getApplicationInstance(), "")) {
                return;
            }
            PermissionUtil.requestPermission(this, this);
            showMask("视频会议", "正在进入会议...");
            // Parameters are passed as alternating key/value pairs: meetingId, then the current
            // user id as a Long.
            BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, new Object[]{"meetingId",
                    content.meetingId, "userId", Long.valueOf(BaseApp.getUserId_2())});
        }
    }

    private void relaseMyMediaReject() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null == content)
            return;
        if (!NetworkUtils.checkNetAndTip(BaseApp.getInstance().getApplicationInstance(), "")) {
            return;
        }

        // The conversation is marked read before the request is sent, so it stays read even if the
        // reject fails.
        MessageHandlerUtil.setConversationIsRead((MpSvrMsgHis) his);
        showMask("视频会议", "正在拒绝会议邀请...");
        // Same key/value layout as the access request, plus isBusy set to "N".
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_REJECTACCESSMEETING, new Object[]{"meetingId",
                content.meetingId, "userId", Long.valueOf(BaseApp.getUserId_2()), "isBusy", "N"});
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
        // Closes without waiting for the server reply; the reply callbacks then only remove the
        // mask or show a toast.
        finish();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses; onResume restarts playback.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers every way out, including the countdown's finish(): the player is released and the
        // timer is cancelled.
        relaseMyMedia();
        if (null != meetingCountDownTimer) {
            meetingCountDownTimer.cancel();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is swallowed too, so the screen closes only through an answer or the
        // countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {//禁用返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
