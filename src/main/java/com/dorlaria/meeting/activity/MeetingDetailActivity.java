/*
 * Shows the details of one meeting and lets the user join it. onCreate takes the meeting id and
 * owner name from the intent, sends an info request and a status request, and then builds the
 * views. Each response reaches the handler method whose name is registered for its request id. The
 * info response fills the member grid and the text fields. The status response shows or hides the
 * menu items. Choosing the join item sends an access request; on success this starts a call timer,
 * asks for permissions and places the call, and the mask is hidden two seconds after the call
 * completes.
 */
package com.dorlaria.meeting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.android.volley.NoConnectionError;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.android.xiaoyu.util.TimerTaskUtil;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.meeting.adapter.MeetingMemberAdapter;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.meeting.util.PermissionUtil;
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingDetailActivity extends BaseActivity{
    /**
     * Looked up in initView and filled by setText once the meeting info has arrived.
     */
    private TextView meeting_detail_title_first, meeting_detail_title,meeting_detail_time,meeting_detail_dur_time,meeting_detail_send_time,
            meeting_detail_create_person,meeting_detail_meeting_person_name,meeting_detail_meeting_info,meeting_detail_address;

    private RecyclerView recyclerView;
    private MeetingMemberAdapter gridAdapter;
    /**
     * The same list instance is handed to gridAdapter, so it is filled in place with addAll and
     * never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<MpMeetingMember> meetingMembers = new ArrayList<>();
    private String meetingId;
    private GridLayoutManager manager;
    /**
     * Stays null until the info response arrives. setText, accessMeetingSuccess and enterMeeting
     * each check it before use.
     */
    private MpMeetings mpMeetings;

    private LinearLayout meeting_remark_ll;
    /**
     * Comes from the intent and is shown only when non-empty; otherwise the creator field keeps
     * its layout text.
     */
    private String ownerName = "";
    private long userId;
    /**
     * Set by the status response and compared with "MEETING" in setMenuStatus.
     */
    private String meetingStatus;

    /**
     * Used only to post sRunnable with a delay once a call has completed.
     */
    private MeetingCallHandler mhandler = new MeetingCallHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_detail_layout);
        // Without a non-empty meetingId, getMeetingInfo sends nothing and the page keeps its empty
        // layout.
        meetingId = getIntent().getStringExtra("meetingId");
        ownerName = getIntent().getStringExtra("ownerName");

        getMeetingInfo();
        initView();
        initGridview();
        createCenterTitle("会议详情");
    }

    private void initView() {
        meeting_detail_title_first = (TextView) findViewById(R.id.meeting_detail_title_first);
        meeting_detail_title = (TextView) findViewById(R.id.meeting_detail_title);
        meeting_detail_time = (TextView) findViewById(R.id.meeting_detail_time);
        meeting_detail_dur_time = (TextView) findViewById(R.id.meeting_detail_dur_time);
        meeting_detail_send_time = (TextView) findViewById(R.id.meeting_detail_send_time);
        meeting_detail_create_person = (TextView) findViewById(R.id.meeting_detail_create_person);
        meeting_detail_meeting_person_name = (TextView) findViewById(R.id.meeting_detail_meeting_person_name);
        meeting_detail_meeting_info = (TextView) findViewById(R.id.meeting_detail_meeting_info);
        meeting_remark_ll = (LinearLayout) findViewById(R.id.meeting_remark_ll);
        meeting_detail_address = (TextView) findViewById(R.id.meeting_detail_address);
    }

    private void initGridview() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        gridAdapter = new MeetingMemberAdapter(meetingMembers, this);

        manager = new GridLayoutManager(this, getGridColumnCount());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(gridAdapter);
    }

    /**
     * Divides the screen width by an 80dp cell converted to pixels, then keeps only 3 or 4
     * columns. For example, a 600px screen with 200px cells fits 3, which gives 3 columns. A
     * 1440px screen with 240px cells fits 6, which is capped at 4.
     */
    private int getGridColumnCount() {
        int width = DimensionUtils.getScreenWidth(this);
        int perWidth = DimensionUtils.dip2Pixel(this, 80);
        int numGrid = width / perWidth;
        return numGrid < 4 ? 3 : 4;//设置列
    }

    /**
     * Each request id maps to the name of a public method in this class, called on completion or
     * on error. A renamed handler must have its string here changed to match.
     */
    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGINFO, "queryMeetingListCompleteSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGINFO, "queryMeetingListCompleteFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, "queryMeetingStatusFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING, "accessMeetingFail");
    }

    /**
     * Starts a 10000 ms call timer and asks for permissions. When the meeting info is loaded, it
     * dials using the meeting's source id and password. If mpMeetings is null, no call is placed.
     */
    public void accessMeetingSuccess(HashMap<String, Object> successParams){
        TimerTaskUtil.startTimer(this,10000);//开始呼叫定时器
        PermissionUtil.requestPermission(this,this);
        if(mpMeetings!=null){
            MessageHandlerUtil.makeCallMeeting(mpMeetings.sourceMeetingId, mpMeetings.sourceMeetingPwd, new MakeCallMeetingInterface() {
                @Override
                public void onDoneCall(Meeting meeting, Result result) {
                    // The mask shown by enterMeeting is hidden 2000 ms after the call reports
                    // done, through sRunnable.
                    mhandler.postDelayed(sRunnable, 2000);
                }
            });
        }

    }
    public void accessMeetingFail(RequestErrorEvent errorEvent) {
        hideMask();
        // A missing connection replaces the server message with the no-network text. Any other
        // empty message falls back to the generic request error below.
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if(TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg =  getString(R.string.request_error);
        }
        Toast.makeText(this,errorEvent.errMsg,Toast.LENGTH_SHORT).show();
    }

    /**
     * On failure the menu keeps its current visibility. Because meetingStatus is still null, it
     * stays hidden when no status has arrived yet.
     */
    public void queryMeetingStatusFail(RequestErrorEvent errorEvent) {
        hideMask();
    }

    public void queryMeetingStatusSuccess(HashMap<String, Object> successParams) {
        hideMask();
        if (successParams != null && successParams.size() > 0) {
            meetingStatus = (String) successParams.get("meetingStatus");
            if(!TextUtils.isEmpty(meetingStatus)){
                // An empty status leaves the menu as it is, rather than hiding it again.
                setMenuStatus();
            }
        }
    }

    /**
     * The two requests are sent together, and their responses may arrive in either order.
     * setMenuStatus is also run from onCreateOptionsMenu, so the order does not matter for the
     * menu.
     */
    private void getMeetingInfo(){
        if(!TextUtils.isEmpty(meetingId)){
            BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGINFO,
                    "meetingId", meetingId,
                    "userId", BaseApp.getUserId_2());

            BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS,
                    "meetingId",meetingId);
        }
    }

    public void queryMeetingListCompleteSuccess(HashMap<String, Object> successParams){
        hideMask();
        if (successParams != null && successParams.size() > 0) {
            mpMeetings = (MpMeetings) successParams.get("meeting");
            // Members are appended to the list shared with the adapter, not swapped in, so the
            // adapter must be notified afterwards.
            List<MpMeetingMember> members = (List<MpMeetingMember>) successParams.get("members");

            meetingMembers.addAll(members);
            gridAdapter.notifyDataSetChanged();
            setText();
        }
    }
    public void queryMeetingListCompleteFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if(TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg =  getString(R.string.request_error);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    private void setText(){
        if(mpMeetings!=null){
            meeting_detail_title_first.setText(mpMeetings.meetingSubject);
            // beginDate fills both the time field and the send-time field.
            meeting_detail_time.setText(TimeUtil.parseTimeNormal(mpMeetings.beginDate));
            meeting_detail_dur_time.setText(TimeUtil.turnToHour(mpMeetings.duration));
            meeting_detail_send_time.setText(TimeUtil.parseTimeNormal(mpMeetings.beginDate));
            if(!TextUtils.isEmpty(ownerName)){
                meeting_detail_create_person.setText(ownerName);
            }
            // The remark row is hidden when the remark is empty. It is also hidden in the else
            // branch when no meeting was returned.
            if(TextUtils.isEmpty(mpMeetings.meetingRemark)){
                meeting_remark_ll.setVisibility(View.GONE);
            }
            meeting_detail_meeting_info.setText(mpMeetings.meetingRemark);
        }else{
            meeting_remark_ll.setVisibility(View.GONE);
        }
        if(mpMeetings!=null && !TextUtils.isEmpty(mpMeetings.meetingAddress)){
            meeting_detail_address.setText(mpMeetings.meetingAddress);
        }else{
            // "无" is shown when the address is empty or the meeting is missing.
            meeting_detail_address.setText("无");
        }
    }

    /**
     * All menu items are shown only when the status equals "MEETING", ignoring case. Every other
     * status hides them. It runs again when the menu is created, so a status that came first still applies.
     */
    private void setMenuStatus() {
        // headerToolbar's menu is checked for null before the loop.
        Menu menu = headerToolbar.getMenu();
        if(menu!=null) {
            //类似foreach，所有的item都会被遍历
            for (int i = 0; i < menu.size(); i++) {
                if("MEETING".equalsIgnoreCase(meetingStatus)){
                    menu.getItem(i).setVisible(true);
                }else{
                    menu.getItem(i).setVisible(false);
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are hidden until a status arrives. With meetingStatus still null,
        // "MEETING".equalsIgnoreCase(null) is false, so every item is set invisible.
        getMenuInflater().inflate(R.menu.menu_into_meeting, menu);
        setMenuStatus();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the join item starts the access request. Every selection is still passed to super.
        if (item.getItemId() == R.id.meeting_into_menu) {
            enterMeeting();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until the info response has set mpMeetings. When checkNetAndTip returns false,
     * no mask is shown and no request is sent. The access request uses the loaded meeting's own
     * id, not the id from the intent.
     */
    private void enterMeeting(){
        if(mpMeetings == null){
            return;
        }
        if(NetworkUtils.checkNetAndTip(BaseApp.getInstance().getApplicationInstance(), "") ){
            showMask("视频会议", "正在进入视频会议...");
            BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_ACCESSMEETING,
                    "meetingId", mpMeetings.meetingId,
                    "userId", BaseApp.getUserId_2());
        }
    }

    /**
     * Static, and holding the activity only through a WeakReference, so messages waiting in the
     * queue do not keep the activity reachable through the handler itself.
     */
    private static class MeetingCallHandler extends Handler {
        private final WeakReference<MeetingDetailActivity> mActivity;

        public MeetingCallHandler(MeetingDetailActivity activity) {
            mActivity = new WeakReference<MeetingDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeetingDetailActivity activity = mActivity.get();
        }
    }

    //呼叫完成后隐藏遮罩
    private Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            hideMask();
        }
    };
}
