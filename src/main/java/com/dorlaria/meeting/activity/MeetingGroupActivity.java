/*
 * Sets up and starts a real-time video meeting, either for a group (moduleType "GROUP") or for a
 * single contact (any other moduleType, including none). Two lists drive it: requestMemberList
 * holds every chosen participant and is what gets sent, while memberList is the display copy for
 * the four-column grid, capped at showMemberCount and ending in "+" (memberId -1) and "-"
 * (memberId -2) marker cells. Pickers started for a result report back through onActivityResult,
 * which edits both lists and refreshes the participant count label. Tapping the start button
 * builds the meeting and member beans and sends the initiate-meeting request; on success it opens
 * MeetingCallActivity and finishes this screen.
 */
package com.dorlaria.meeting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.xiaoyu.bean.TypeBean;
import com.android.xiaoyu.util.Util;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.adapter.GroupInfoMemberAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.datetimepicker.datetimepicker.DateTimePicker;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 群视频
 */

public class MeetingGroupActivity  extends BaseActivity implements View.OnClickListener, DateTimePicker.OnDateTimeSetListener{
	/**
	 * Request code shared by the group member picker and the contact picker; both results are
	 * handled the same way in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD = 10005;	//添加成员
	/**
	 * Request code for the removal screen; its result is accepted only with
	 * RESULT_CODE_REMOVE_MEMBER, not RESULT_OK.
	 */
	private final int  REQUEST_CODE_REMOVE_MEMBER = 10001;	//删除成员
	private static final int REQUEST_CODE_CHOICE_ADDRESS = 10505;//地址
	private int TYPE_ALLMEMBER = 0;	//获取成员
	private int TYPE_DELETE = 1;	//删除成员
	private int TYPE_RIGHT = 2;		//管理员
	private final int RESULT_CODE_REMOVE_MEMBER = 20006;//删除返回
	/**
	 * Page length for the group member query, so up to 1000 members come back in one request.
	 */
	private int requestPageLength = 1000; // 批量获取的请求
	/**
	 * requestMemberList is the full participant set that getMembers turns into the request;
	 * memberList is only what the grid shows.
	 */
	private List<MpGroupMembers> requestMemberList = null, memberList = null;
	private EditText meeting_group_title;
	private TextView meeting_gropu_date,meeting_gropu_dur_time,meeting_group_choice_person,meeting_group_address;
	private RecyclerView mRecyclerView;
	private GroupInfoMemberAdapter adapter;
	private GridLayoutManager gridLayoutManager;
	/**
	 * In single mode groupId holds the other user's id, since getMemberSingleInfo looks up MpUsers
	 * with it. roomId is set together with roomName from the address picker.
	 */
	private long groupId,roomId; // 群ID
	private String roomName,moduleType;
	private long userId; // 当前登录用户的ID
	/**
	 * Grid capacity; loadMemberListView keeps at most this many cells, markers included.
	 */
	private int showMemberCount = 16; // 显示的成员数量
	private MpGroups mpGroups = null; //群
	/**
	 * Refilled by getMembers on each send with the sourceId of every member that is sent.
	 */
	private ArrayList<String> memberIds = new ArrayList<String>();
	/**
	 * Used only to post sRunnable with a delay; the handler holds the activity through a
	 * WeakReference, and its handleMessage takes no action.
	 */
	private GroupHandler mHandler = new GroupHandler(this);
	/**
	 * Opens the member picker automatically when the screen starts with no participants.
	 */
	private Runnable sRunnable = new Runnable() {
		@Override
		public void run() {
			// Group mode requires an active group (status "A") before the group member picker
			// opens; otherwise only a toast is shown. Single mode opens the contact picker with
			// the "PERSONAL" type.
			if("GROUP".equals(moduleType)){
				if (checkIsInGroup()) {
					toActivity(AddMeetingGroupMemberListActivity.class, REQUEST_CODE_ADD,requestMemberList,  // 添加群成员
							new Object[]{
							"groupId", groupId,
							"isSelect", true,
							"isShowCurrentUser", false,
							"type", TYPE_DELETE}
							);
				} else {
					Toast.makeText(MeetingGroupActivity.this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
				}
			}else{
				//单聊添加
					BaseApp.getInstance().getSelectContactManager().addMembers(MeetingGroupActivity.this,"PERSONAL",REQUEST_CODE_ADD,requestMemberList,100L);
			 
			}
		}
	};
	private static class GroupHandler extends Handler{
		private final WeakReference<MeetingGroupActivity> mActivity;

		public GroupHandler(MeetingGroupActivity activity) {
			mActivity = new WeakReference<MeetingGroupActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MeetingGroupActivity activity = mActivity.get();
		}
	}
	
	/**
	 * Reads the mode and id from the extras; without extras moduleType stays null, so initData
	 * takes the single-contact path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_group_layout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			moduleType = bundle.getString("moduleType");
			groupId = bundle.getLong("id");
		} else {
			groupId = getIntent().getLongExtra("id", 0);
		}

		userId = BaseApp.getUserId_2();
		createCenterTitle("视频会议");
		initView();
		initData();
	}
	private void initView() {
		meeting_group_title = (EditText)findViewById(R.id.meeting_group_title);
		meeting_gropu_date = (TextView)findViewById(R.id.meeting_gropu_date);
		meeting_gropu_dur_time = (TextView)findViewById(R.id.meeting_gropu_dur_time);
		meeting_group_choice_person = (TextView)findViewById(R.id.meeting_group_choice_person);
		call_group_meeting_tv		= (TextView)findViewById(R.id.call_group_meeting_tv);
		meeting_group_address		= (TextView)findViewById(R.id.meeting_group_address);
		h5_footers      			= (LinearLayout) findViewById(R.id.h5_footers);
		
		call_group_meeting_tv.setOnClickListener(this);
		meeting_gropu_dur_time.setOnClickListener(this);
		meeting_group_address.setOnClickListener(this);
		
		mRecyclerView = (RecyclerView) findViewById(R.id.recyviewchat_info_group_memeber);
		// Four columns; vertical scrolling is turned off in the layout manager itself.
		gridLayoutManager = new GridLayoutManager(this, 4) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
	
		// Fills the title before the grid gets its layout manager; the adapter is attached later
		// by loadMemberListView.
		setDefaultText();
		mRecyclerView.setLayoutManager(gridLayoutManager);
		
		//头部展示
		headerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			// The toolbar back arrow asks for confirmation in the same way as the hardware back
			// key.
			public void onClick(View view) {
				backOutInfo();
			}
		});
	}
	 /**
	  * Shows a yes/no dialog; the listener passed in finishes the activity, so the screen closes
	  * only through that button.
	  */
	 private void backOutInfo(){
		 AlertUtils.alertDialogWithYesAndNo(this, "系统不会保留未发布的会议，是否退出", 
		    		"取消", "确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
		    	});
	 }
	 /**
	  * Only the first back press (repeat count 0) opens the dialog; every key returns false, and
	  * super.onKeyDown is never called.
	  */
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if (keyCode == KeyEvent.KEYCODE_BACK 
	    			&& event.getRepeatCount() == 0) {
	    		backOutInfo();
	    	}
	    	return false;
	    }
	/**
	 * Builds the default title "临时会议" plus a twelve-digit stamp in year, month, day, hour, minute
	 * order, with each part after the year padded to two digits; for example month 3 becomes "03"
	 * and minute 5 becomes "05". Month is incremented because Calendar.MONTH counts from 0.
	 */
	private void setDefaultText(){
		Calendar cal = Calendar.getInstance();
		String year = cal.get(Calendar.YEAR)+"";
		String month= cal.get(Calendar.MONTH)+1+"";
		String day= cal.get(Calendar.DAY_OF_MONTH)+"";
		String hour= cal.get(Calendar.HOUR_OF_DAY)+"";
		String minute= cal.get(Calendar.MINUTE)+"";
		
		if(Integer.parseInt(month)<10){
			month = "0"+month;
		}
		if(Integer.parseInt(day)<10){
			day = "0"+day;
		}
		if(Integer.parseInt(minute)<10){
			minute = "0"+minute;
		}
		if(Integer.parseInt(hour)<10){
			hour = "0"+hour;
		}
		String defalue = year + month + day + hour + minute;
		meeting_group_title.setText("临时会议"+defalue);
	}
	/**
	 * Group mode loads the group record first so loadMemberListView can apply its member policy,
	 * then shows an empty grid with markers and opens the picker after one second. Single mode
	 * seeds the list from one user and updates the count label.
	 */
	private void initData(){
		if("GROUP".equals(moduleType)){
			// 查询群信息
			mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
			requestMemberList = new ArrayList<MpGroupMembers>();
			loadMemberListView(requestMemberList);
			mHandler.postDelayed(sRunnable, 1000);
		}else{
			getMemberSingleInfo();
			setMembereCount();
		}
	}
	/**
	 * Builds the single participant from the MpUsers row keyed by groupId. If no row exists, the
	 * list is left empty and the picker opens after one second instead; the returned object is
	 * then empty.
	 */
	private MpGroupMembers getMemberSingleInfo(){
		MpGroupMembers members = new MpGroupMembers();
		MpUsers users = 	DAOUtils.getEntity(MpUsers.class, groupId);
		if (users != null) {
			members.memberId = users.userId;
			members.memberName = users.userName;
			members.sourceId = users.userId + "";
			members.memberAvatar = users.avatar;
			members.sourceCode = "USER";
			requestMemberList = new ArrayList<MpGroupMembers>();
			requestMemberList.add(members);
		} else {
			requestMemberList = new ArrayList<MpGroupMembers>();
		}
		loadMemberListView(requestMemberList);
		if (requestMemberList.size() == 0) {
			mHandler.postDelayed(sRunnable, 1000);
		}
		return members;
	}
	/**
	 * The label reads "选择会议人员" for an empty list and otherwise appends the count in full-width
	 * parentheses; a null list shows a count of 0.
	 */
	private void setMembereCount(){
		if(null != requestMemberList && requestMemberList.size() == 0) {
			meeting_group_choice_person.setText("选择会议人员");
		} else {
			meeting_group_choice_person.setText(
					"选择会议人员（"+ 
						(requestMemberList == null ? 0 : requestMemberList.size()) 
						+"）");	
		}
	}
	/**
	 * Queries the group's member tree in one page without a total count; the response arrives in
	 * queryGroupMembersSuccess or queryGroupMembersFail.
	 */
	private void loadMemberList(boolean isShowLoading) {
		if (isShowLoading) {
			showMask(null, getString(R.string.dialog_chat_info_query_member)); // 查询中...
		}
		Page page = new Page();
		page.setLength(requestPageLength);
		page.setCount(false);
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE,
				new Object[] { "groupId", groupId, "userId", userId, "page", page });
	}

	/**
	 * Each entry maps a request to the public method of this class, by name, that receives its
	 * result or error; the strings have to keep matching those method names.
	 */
	@Override
	protected void registerRequestHandler() {
		requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "queryGroupMembersSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "queryGroupMembersFail");
		//发送会议
		requestCompleteListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_MEETINGREQUEST_INITIATEMEETING, "sendMeetingSuccess");
		requestErrorListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_MEETINGREQUEST_INITIATEMEETING, "sendMeetingFail");
	}
	/**
	 * More than one participant starts a group call keyed by groupId. Exactly one participant
	 * starts a single call, passing that participant's name and avatar and the first returned
	 * meeting member, whose memberSourceId is sent as the "groupId" extra. The full participant
	 * list travels as "memberIds", and the screen then finishes.
	 */
	public void sendMeetingSuccess(HashMap<String, Object> params) {
		hideMask();
		if (params != null && params.size() > 0) {
			String title = meeting_group_title.getText().toString();
			List<MpMeetingMember> meetingMemberList = (List<MpMeetingMember>) params.get("members");
			MpMeetings mpMeetings = (MpMeetings) params.get("meeting");
			Bundle bundle = new Bundle();
			bundle.putSerializable("meeting", mpMeetings);
			Intent intent = new Intent(this, MeetingCallActivity.class);
			if (requestMemberList.size()>1) {
				intent.putExtra("moduleType", "GROUP");
				intent.putExtra("groupId", groupId);
				
			}else{
				intent.putExtra("moduleType", "SINGLE");
				intent.putExtra("memberName", requestMemberList.get(0).memberName);
				intent.putExtra("memberAvatar", requestMemberList.get(0).memberAvatar);
				bundle.putSerializable("member", meetingMemberList.get(0));
				intent.putExtra("groupId", meetingMemberList.get(0).memberSourceId);
			}
			intent.putExtra("memberIds", (Serializable)requestMemberList);
			intent.putExtra("title", title);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
		} else {
			Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * A NoConnectionError becomes the no-network message, and any remaining blank message falls
	 * back to the generic request error before the toast.
	 */
	public void sendMeetingFail(RequestErrorEvent errorEvent) {
		hideMask();
		if (errorEvent != null && errorEvent.exception != null
				&& (errorEvent.exception instanceof NoConnectionError)) {
			if(null != errorEvent.exception){
				errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
			}
		}
		if (TextUtils.isEmpty(errorEvent.errMsg)) {
			errorEvent.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * getMeetingBean and getMembers show their own toasts, so a null meeting or an empty member
	 * list simply sends nothing. The request is sent only when the network check passes.
	 */
	private void sendMeeting() {
		MpMeetings meeting = getMeetingBean();
		List<MpMeetingMember> members = getMembers();
		if(meeting == null || members.size()<=0) {
		}else {
			if (NetworkUtils.checkNetAndTip(BaseApp.getInstance().getApplicationInstance(),""))
			{
				showMask("视频会议", "正在发起视频会议...");
				BaseApp.sendRequest(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_MEETINGREQUEST_INITIATEMEETING, new Object[]{
						"meeting",meeting,
						"members",members,
						"userId",BaseApp.getUserId_2()}
				);
			}
			}
	}
	/**
	 * Returns null and prompts when the title is blank after trimming. The meeting is marked
	 * "REALTIME" with beginDate -1. endDate is now plus minute minutes (30 gives 1,800,000 ms),
	 * while duration scales with the chosen wheel entry: with minute 30 and dateIndex 2 it is 30*3
	 * = 90. The room is attached only after an address was picked.
	 */
	private MpMeetings getMeetingBean(){
		MpMeetings mpMeetings = null;
		final String title = meeting_group_title.getText().toString();
		if(TextUtils.isEmpty(title.trim())){
			Toast.makeText(this, "请输入会议主题", Toast.LENGTH_LONG).show();
		}else{
			mpMeetings = new MpMeetings();
			mpMeetings.meetingSubject = meeting_group_title.getText().toString();
			Date dt = TimeUtils.newDate();
			mpMeetings.beginDate = -1;
			if(!TextUtils.isEmpty(roomName)){
				
				mpMeetings.meetingAddress = roomName;
				mpMeetings.roomId = roomId;
			}
			mpMeetings.endDate = dt.getTime() +minute*60*1000;
			mpMeetings.duration = minute*(dateIndex+1);
			mpMeetings.meetingRemark = "REALTIME";
			mpMeetings.meetingOwner = BaseApp.getUserId_2();
			mpMeetings.ownerName = BaseApp.getInstance().getCurrentUser().userName;
		}
		return mpMeetings;
	}
	/**
	 * Returns an empty list, with a toast, when there are no participants or more than 30. Entries
	 * with memberId 0 are skipped. sourceId must be decimal text, because Long.parseLong throws
	 * NumberFormatException otherwise.
	 */
	private List<MpMeetingMember> getMembers(){
		memberIds.clear();
		List<MpMeetingMember> list = new ArrayList<MpMeetingMember>();
		if(null == requestMemberList || requestMemberList.size() == 0) {
			Toast.makeText(this, "请添加参加会议人员", Toast.LENGTH_LONG).show();
		}else if (requestMemberList.size() > 30){
			Toast.makeText(this, R.string.meeting_num_max_str, Toast.LENGTH_LONG).show();
		}else {
			for (MpGroupMembers mp : requestMemberList) {
			MpMeetingMember member = new MpMeetingMember();
			if (mp.memberId!=0) {
				member.memberSourceId = Long.parseLong(mp.sourceId);
				member.memberType = mp.sourceCode;
				list.add(member);
				memberIds.add(mp.sourceId);
			}
			
		}
		}
		return list;
	}
	/**
	 * Replaces the whole participant list with the server's "members" entry and rebuilds the grid.
	 */
	public void queryGroupMembersSuccess(HashMap<String, Object> params) {
		hideMask();

		if (params != null && params.size() > 0) {
			requestMemberList = (List<MpGroupMembers>)params.get("members");
			loadMemberListView(requestMemberList);
		} else {
			Toast.makeText(this,
					getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Uses the same message fallback as sendMeetingFail.
	 */
	public void queryGroupMembersFail(RequestErrorEvent errorEvent) {
		hideMask();

		if (errorEvent != null && errorEvent.exception != null
				&& (errorEvent.exception instanceof NoConnectionError)) {
			if(null != errorEvent.exception){
				errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
			}
		}
		if (TextUtils.isEmpty(errorEvent.errMsg)) {
			errorEvent.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Rebuilds the grid from list. With 20 members, the copy is cut to 16; the last is dropped to
	 * make room, leaving 15; "+" is appended for 16; the cell just before "+" is dropped, leaving
	 * 15; "-" is appended for 16, so 14 members show. With 3 members the grid has 3 members plus
	 * both markers. A loaded group gets markers only when its type is set and not "DEPT" and its
	 * policy is "ALL", or "MASTER" with the current user as master.
	 */
	protected void loadMemberListView( List<MpGroupMembers> list) {
		if (memberList == null) {
			memberList = new ArrayList<MpGroupMembers>();
		}
		memberList.clear();
		memberList.addAll(list);

		if (memberList.size() > showMemberCount) {
			// subList returns a view over the copied list; later removals and adds go through that
			// view.
			memberList = memberList.subList(0, showMemberCount);
		}
		
		if (mpGroups != null) {
			if (!TextUtils.isEmpty(mpGroups.groupType) 
					&& !mpGroups.groupType.equals("DEPT")
					&& !TextUtils.isEmpty(mpGroups.memberPolicy) 
					&& (mpGroups.memberPolicy.equals("ALL") || (mpGroups.memberPolicy.equals("MASTER") && mpGroups.groupMaster == userId))) {
				if (memberList != null && memberList.size() >= showMemberCount) {
					memberList.remove(memberList.size() - 1);
				}
				MpGroupMembers m = new MpGroupMembers();
				m.memberId = -1;
				memberList.add(m); // "+"号标记
	
				if (memberList != null && memberList.size() >= showMemberCount) {
					memberList.remove(memberList.size() - 2);
				}
				m = new MpGroupMembers();
				m.memberId = -2;
				memberList.add(m); // "-"号标记
			}
		} else {
			if (memberList != null && memberList.size() >= showMemberCount) {
				memberList.remove(memberList.size() - 1);
			}
			MpGroupMembers m = new MpGroupMembers();
			m.memberId = -1;
			memberList.add(m); // "+"号标记
			
				if (memberList != null && memberList.size() >= showMemberCount) {
					memberList.remove(memberList.size() - 2);
				}
				m = new MpGroupMembers();
				m.memberId = -2;
				memberList.add(m); // "-"号标记
		}
		// A new adapter is created on each call rather than notifying the old one; groupMaster 0
		// is passed when no group is loaded.
		adapter = new GroupInfoMemberAdapter(this, memberList, listener, mpGroups == null ? 0 : mpGroups.groupMaster);
		mRecyclerView.setAdapter(adapter);
	}
	
	private TextView call_group_meeting_tv;//群发起会议
	/**
	 * Taps go to the group handler when a group record is loaded and to the single-contact handler
	 * otherwise.
	 */
	IRecycleItemClickListener	listener = new IRecycleItemClickListener() {
		@Override
		public void onItemClick(View v, int pos, Object obj) {
			if(null != mpGroups) {
				setOnItemClick(v, pos, obj);
			}else {
				setOnSingleItemClick(v, pos, obj);
			}
			
		}
		@Override
		public void onItemLongClick(View v, int pos, Object obj) {
		}
	};
	
	/**
	 * Offers a choice between adding from group members (position 0) and from contacts (position
	 * 1). mpGroups is read without a null check, so this runs only from setOnItemClick, where a
	 * group is loaded. The contact picker gets the group's type, or "PERSONAL" when that is blank,
	 * and its orgId.
	 */
	private void sendMeetingChoice() {
		final ArrayList<TypeBean> choiceMemberTypeList = new ArrayList<TypeBean>();
		TypeBean bean = new TypeBean(0, "从群成员添加");
		TypeBean bean2 = new TypeBean(1, "从联系人添加");
		choiceMemberTypeList.add(bean);
		choiceMemberTypeList.add(bean2);
		Util.alertBottomWheelOption(this ,choiceMemberTypeList, 0, new Util.OnWheelViewClick() {
			public void onClick(View view, int postion) {
				
				if(postion==0)
				{
					toActivity(AddMeetingGroupMemberListActivity.class, REQUEST_CODE_ADD,requestMemberList,  // 添加群成员
							new Object[]{
							"groupId", groupId,
							"isSelect", true,
							"isShowCurrentUser", false,
							"type", TYPE_DELETE}
							);
					
				}else
				{
					if(null == requestMemberList) {
						requestMemberList = new ArrayList<MpGroupMembers>();
					}
					String groupType = "";
					if(TextUtils.isEmpty(mpGroups.groupType)) {
						groupType = "PERSONAL";
					}else {
						groupType = mpGroups.groupType;
					}
					BaseApp.getInstance().getSelectContactManager().addMembers(MeetingGroupActivity.this,groupType,REQUEST_CODE_ADD,requestMemberList,mpGroups.orgId);
				}
			}
		});
	}
	/**
	 * In single mode "+" always opens the personal contact picker, and "-" opens the removal
	 * screen only when at least one participant exists.
	 */
	private void setOnSingleItemClick(View v, int pos, Object obj) {
		if(null != memberList) {
			MpGroupMembers bean = memberList.get(pos);
			if (bean.memberId == -1) { 	// "+"
						BaseApp.getInstance().getSelectContactManager().addMembers(this,"PERSONAL",REQUEST_CODE_ADD,requestMemberList,100L);
			}else if (bean.memberId == -2) { 	// "-"
				if(null != requestMemberList && requestMemberList.size() >= 1) {
					toActivity(RemoveMeetingGroupMemberListActivity.class,REQUEST_CODE_REMOVE_MEMBER,requestMemberList, 
							new Object[]{
							"groupId", groupId,
							"isSelect", true,
							"isShowCurrentUser", false,
							"type", TYPE_DELETE}
							);
			
				}else {
					Toast.makeText(this,"暂时没有会议人员，不能进行删除", Toast.LENGTH_SHORT).show();
				}
				
			}else if (bean != null && bean.memberId != 0 && bean.sourceId !=null) {
					long sourceEmpId = Long.valueOf(bean.sourceId);
			}
		}
	}
	
	/**
	 * Marker handling applies only to active groups (status "A"). For inactive groups the marker
	 * cells fall through and do nothing, since they have no sourceCode. A department cell opens
	 * the organisation view for that department in the group's org when its includeChild is set
	 * and not "N" and its sourceId parses to a positive id.
	 */
	private void setOnItemClick(View v, int pos, Object obj) {
		if(null == memberList) {
			return;
		}
		MpGroupMembers bean = memberList.get(pos);
		if (null !=mpGroups && !StringUtils.isNullOrEmpty(mpGroups.groupStatus) 
				&& mpGroups.groupStatus.equalsIgnoreCase("A")) {
			
			if (bean.memberId == -1) { 	// "+"
				sendMeetingChoice();
				return;
			} else if (bean.memberId == -2) { 	// "-"
				if(null != requestMemberList && requestMemberList.size() >= 1) {
					toActivity(RemoveMeetingGroupMemberListActivity.class,REQUEST_CODE_REMOVE_MEMBER,requestMemberList, 
							new Object[]{
							"groupId", groupId,
							"isSelect", true,
							"isShowCurrentUser", false,
							"type", TYPE_DELETE}
							);
		
				}else {
					Toast.makeText(this,"暂时没有会议人员，不能进行删除", Toast.LENGTH_SHORT).show();
				}
				
				return;
			}
		}
		
		// 部门成员：打开组织架构
		if (bean != null && bean.memberId != 0 ) {
			if(bean.sourceCode!=null && !bean.sourceCode.equals("USER")){
				if(bean.sourceCode!=null && bean.sourceCode.equals("DEPT")){
					if(!TextUtils.isEmpty(bean.includeChild) && !bean.includeChild.equalsIgnoreCase("N")) {
						if(!TextUtils.isEmpty(bean.sourceId)) {
							long deptId = Long.valueOf(bean.sourceId);
							if(deptId>0) {
								MpDepartments dep = new MpDepartments();
								dep.deptId = deptId;
				    			dep.deptName = bean.memberName;
								Intent intent = new Intent(this, OrgActivity.class);
								intent.putExtra("dep", dep);
								intent.putExtra("orgId", mpGroups.orgId); 
								startActivity(intent);
							}
						}
					}
				}
				}
			}
	}
	/**
	 * Loads the group record on first use and caches it in mpGroups. Membership means the record
	 * exists with status "A", compared ignoring case.
	 */
	protected boolean checkIsInGroup() {
		if (mpGroups == null) {
			mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
		}

		return mpGroups != null && !StringUtils.isNullOrEmpty(mpGroups.groupStatus) 
				&& mpGroups.groupStatus.equalsIgnoreCase("A");
	}
	/**
	 * groupId falls back to the value set in onCreate when the saved state has no "id"; userId is
	 * read again from the app.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);

		// Restore state members from saved instance
		groupId = savedInstanceState.getLong("id", groupId);

		// 当前登录用户的ID
		userId = BaseApp.getUserId_2();
	}
	/**
	 * Minutes per duration step, used by getMeetingBean for both endDate and duration.
	 */
	private int minute = 30;
	private SimpleDateFormat timeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");;
	private DateTimePicker mDateTimePicker;
	private LinearLayout h5_footers;
	private ArrayList<TypeBean> durDateList = new ArrayList<TypeBean>();
	/**
	 * Index of the chosen duration entry; it starts at the first entry.
	 */
	private int dateIndex = 0;
	/**
	 * Dispatches clicks by view id; initView registers this listener on the start button, the
	 * duration field and the address field.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.call_group_meeting_tv) {//群发起
			sendMeeting();
		}else if(v.getId() == R.id.meeting_gropu_date) {      //会议时间
			pickupDateTime(null, this);
		}else if(v.getId() == R.id.meeting_gropu_dur_time) {	  //会议时长
			choiceMeetingDur();
		}else if (v.getId() == R.id.meeting_group_address) {//选择会议地址
			Intent intent = new Intent(this, AddressActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CHOICE_ADDRESS);
		}
	}
	/**
	 * Creates the picker once, attached to h5_footers, and reuses it. dateToken must follow
	 * timeFmt, and null means now. The month handed to the picker is incremented from Calendar's
	 * zero-based value.
	 */
	private void 	pickupDateTime(String dateToken, DateTimePicker.OnDateTimeSetListener listener) {
		if (mDateTimePicker == null) {
			mDateTimePicker = DateTimePicker.newInstance(this, listener, h5_footers);
		}
		
		mDateTimePicker.setOnDateTiemSetListener(listener);
		Date d = null;
		if (dateToken != null) {
			try {
				d = timeFmt.parse(dateToken);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			d = new Date();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		mDateTimePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE));
		mDateTimePicker.setTime(d.getHours(), d.getMinutes());
		mDateTimePicker.show();
	}
	/**
	 * Each selection is first appended to requestMemberList and then filtered by groupType.
	 * "PERSONAL" keeps only USER or EMP types; "ORG" keeps USER, EMP, DEPT or a null type; any
	 * other type keeps everything. Filtered-out selections stay in the request list. Kept ones go
	 * to the front of the grid list without a sourceCode, and the current adapter is notified.
	 * groupType must not be null.
	 */
	protected void addDeptAndUserMembers(List<SelectedModel> list, String groupType) {
		if (memberList == null) {
			memberList = new ArrayList<MpGroupMembers>();
		}
		if (null != list &&  list.size() >0) {
			List<MpUsers> listUsers = new ArrayList<MpUsers>();
			List<MpDepartments> listDept = new ArrayList<MpDepartments>();
			for (int i = 0; i < list.size(); i++) {
				SelectedModel model = list.get(i);
				
				// 添加到请求列表中
				addToRequestList(model);
				
				if (groupType.equals("PERSONAL")) {
					if (model.getType() == null
							|| (!model.getType().equalsIgnoreCase("USER") 
									&& !model.getType().equalsIgnoreCase("EMP")
							)) {
						continue;
					}
					
					MpUsers mpUsers = new MpUsers();
					mpUsers.userId = model.getContactId();
					listUsers.add(mpUsers);
				}
				// 机构的 DEPT 与 USER 同时存在
				if (groupType.equals("ORG")) {
					if (model.getType() != null
							&& ((!model.getType().equalsIgnoreCase("USER") 
									&& !model.getType().equalsIgnoreCase("EMP")  
									&& !model.getType().equalsIgnoreCase("DEPT")))) {
						continue;
					}
					
					if (model.getType() != null
							&& ((model.getType().equalsIgnoreCase("USER")  
									|| model.getType().equalsIgnoreCase("EMP")))) {
						MpUsers mpUsers = new MpUsers();
						mpUsers.userId = model.getContactId();
						listUsers.add(mpUsers);
					} else if (model.getType() != null
							&& model.getType().equalsIgnoreCase("DEPT")) {
						MpDepartments mpDepartments = new MpDepartments();
						mpDepartments.deptId = model.getModelId();
						listDept.add(mpDepartments);
					}
				 
				}

				MpGroupMembers m = new MpGroupMembers();
				m.memberId = model.getModelId();
				m.memberName = model.getName();
				m.sourceId = model.getContactId() + "";
				m.memberAvatar = model.getAvatar();
				memberList.add(0, m);
				
				
			}
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Unlike the grid entry, this copy keeps the selection's type as sourceCode, which getMembers
	 * sends as memberType and removeMemberList matches on. Nothing is added while
	 * requestMemberList is null.
	 */
	private void addToRequestList(SelectedModel model) {
		MpGroupMembers m = new MpGroupMembers();
		m.memberId = model.getModelId();
		m.memberName = model.getName();
		m.sourceId = model.getContactId() + "";
		m.memberAvatar = model.getAvatar();
		m.sourceCode = model.getType();
		if(null != requestMemberList) {
			requestMemberList.add(m);
		}
	}
	/**
	 * Adding passes the group type, or "" when none is known. A warning appears above 30
	 * selections, but they are still added, and getMembers refuses the send later.
	 */
	@SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (REQUEST_CODE_ADD == requestCode && resultCode == RESULT_OK) {
    		List<SelectedModel> list = (List<SelectedModel>)data.getSerializableExtra("contact");
    		//添加用户
    		if(null != mpGroups && !TextUtils.isEmpty(mpGroups.groupType)) {
    			addDeptAndUserMembers(list, mpGroups.groupType);
    		}else {
    			addDeptAndUserMembers(list, "");
    		}
    		if(null != list && list.size() > 30) {
    			Toast.makeText(this, R.string.meeting_num_max_str, Toast.LENGTH_LONG).show();
    		}
    	} else if (REQUEST_CODE_REMOVE_MEMBER == requestCode  && RESULT_CODE_REMOVE_MEMBER == resultCode) {
    		//移除用户
    		long userIds[] = data.getLongArrayExtra("userIds");
    		long deptIds[] = data.getLongArrayExtra("deptIds");
    		// Returns early, skipping the label refresh, when the removal screen sent back no ids.
    		if((userIds == null || userIds.length == 0)
    				&& (deptIds == null || deptIds.length == 0)){
    			return;
    		}
    		
    		List<Long> listUsers = new ArrayList<Long>();
    		List<Long> listDept = new ArrayList<Long>();
    		for(int i = 0; userIds != null && i < userIds.length; i++){
    			listUsers.add(userIds[i]);
    		}
    		for(int i = 0; deptIds != null && i < deptIds.length; i++){
    			listDept.add(deptIds[i]);
    		}
    		
    		removeMemberList(listUsers, listDept);
		}else if(REQUEST_CODE_CHOICE_ADDRESS == requestCode && resultCode == RESULT_OK){
			// roomId defaults to 0. The label changes only for a non-empty room name, though
			// roomId and roomName are stored either way.
			roomId = data.getLongExtra("roomId", 0);
			roomName = data.getStringExtra("roomName");
			if(!TextUtils.isEmpty(roomName)){
				meeting_group_address.setText(roomName);
			}
		}
    	// Refreshes the count label after every result, including cancelled ones.
    	setMembereCount();
    }
    
    private void removeMemberList(List<Long> deletedUserList, List<Long> deletedDeptList){
    	// Nothing is removed when no user or department ids came back or either list is empty.
    	if((deletedUserList.size() == 0 && deletedDeptList.size() == 0) || memberList == null || memberList.size() == 0 
    			|| requestMemberList == null || requestMemberList.size() == 0) {
    		return;
    	}
    	// Members are matched by sourceId as decimal text, departments only to DEPT members and
    	// users only to the others, and only the first match in each list is removed per id. The
    	// grid adapter is then rebuilt from scratch.
    	for(int i = 0; i < deletedUserList.size() + deletedDeptList.size(); i ++ ){ 
    		// Ids are walked users first, then departments: with 2 user ids and 1 department id, i
    		// = 0 and 1 read users and i = 2 reads department index 0.
    		boolean isDept = i >= deletedUserList.size();
    		Long userId = isDept ? deletedDeptList.get(i - deletedUserList.size()) : deletedUserList.get(i);
    		for (int j = 0; j < memberList.size(); j++) {
    			MpGroupMembers m = memberList.get(j);
    			// Grid entries added by addDeptAndUserMembers carry no sourceCode, so they match
    			// only as users.
    			if((userId + "").equals(m.sourceId) && isDept == "DEPT".equals(m.sourceCode)) {
    				memberList.remove(j);
    				break;
    			}
			}
    		for (int j = 0; j < requestMemberList.size(); j++) {
    			MpGroupMembers m = requestMemberList.get(j);
    			if((userId + "").equals(m.sourceId) && isDept == "DEPT".equals(m.sourceCode)) {
    				requestMemberList.remove(j);
    				break;
    			}
			}
    	}
    	adapter = null;
    	adapter = new GroupInfoMemberAdapter(this, memberList, listener, mpGroups == null ? 0 : mpGroups.groupMaster);
		mRecyclerView.setAdapter(adapter);
    }

	/**
	 * Treats the incoming month as zero-based and pads every part; for example, hour 9 and minute
	 * 5 end the text with "09:05:00".
	 */
	@Override
	public void onDateTimeSet(int year, int month, int day, int week,
			String str_week, int hour, int minute) {
		String dateTime = String.format("%d-%02d-%02d %02d:%02d:00", year, month+1, day, hour, minute);
		meeting_gropu_date.setText(dateTime);
	}
	/**
	 * Rebuilds the options from the string array each time, using the index as id. The wheel opens
	 * on the last choice, and the chosen index feeds the duration in getMeetingBean.
	 */
	private void choiceMeetingDur() {
		String[] items = getResources().getStringArray(R.array.meeting_dete_dur_arr);
		durDateList.clear();
		for (int i=0;i<items.length;i++) {
			TypeBean bean = new TypeBean(i,items[i]);
			durDateList.add(bean);
		}
		
		Util.alertBottomWheelOption(this ,durDateList, dateIndex, new Util.OnWheelViewClick() {
			public void onClick(View view, int postion) {
				dateIndex = postion;
				meeting_gropu_dur_time.setText(durDateList.get(postion).getPickerViewText());
			}
		});
	}
}
