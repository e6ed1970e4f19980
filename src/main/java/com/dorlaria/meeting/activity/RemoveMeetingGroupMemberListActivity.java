/*
 * Shows the members of one group in a list and hands a choice back to the activity that started
 * it, in a mode picked by the "type" extra: browse all members, delete selected ones, transfer the
 * group master, or pick a member to mention. The first list comes from the "contact" extra.
 * Further pages are requested through BaseApp.sendRequest, and their responses reach the handler
 * methods named in registerRequestHandler, which pass them to loadMemberListView to rebuild the
 * adapter. Typed text filters membersList into searchMembersList, which is shown with its own
 * click listener. Results go back through setResult with a code and extras that depend on the
 * mode, and the activity then finishes.
 */
package com.dorlaria.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.meeting.adapter.GroupMeetingMemberListAdapter;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ClearEditText;
import com.dorlaria.widget.PublicDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RemoveMeetingGroupMemberListActivity extends BaseActivity implements View.OnClickListener{

	protected RecyclerView recycleView;
	protected LinearLayoutManager linearLayoutManager;
	/**
	 * Null until the first response arrives. It holds the paging offset and isLast, which together
	 * decide whether a trailing load-more row is added and whether scrolling asks for more.
	 */
	protected Page page;
	protected GroupMeetingMemberListAdapter adapter;
	/**
	 * A value of 0 means the intent gave no group; onSaveInstanceState then writes nothing.
	 */
	protected long groupId;
	protected boolean isSelect = false;
	/**
	 * When false, the signed-in user's own USER row is removed from both the full list and the
	 * search results.
	 */
	protected boolean isShowCurrentUser = true;
	protected long userId = 0;
	/**
	 * Each request asks for up to this many members.
	 */
	protected int requestPageLength = 1000;
	/**
	 * Set to true before a request is sent and cleared by both the success and failure handlers,
	 * so a second request is not started while one is pending.
	 */
	protected boolean isLoadingMore = false;
	protected MpGroups mpGroups;
	/**
	 * Replaced in onCreate by the "contact" extra, which may be null; loadMemberListView creates a
	 * new list in that case. Its last entry may be a placeholder whose memberId is -1, meaning
	 * "load more".
	 */
	protected List<MpGroupMembers> membersList = new ArrayList<MpGroupMembers>();
	protected RelativeLayout layoutSearch;
	protected RelativeLayout layoutSearchEdit;
	protected TextView tvSearch;
	protected ClearEditText editSearch;
	protected List<MpGroupMembers> searchMembersList = new ArrayList<MpGroupMembers>();
	protected View footerView;
	/**
	 * Mode values compared against type; only one mode applies for the life of the activity.
	 */
	protected int TYPE_ALLMEMBER = 0;
	protected int TYPE_DELETE = 1;
	protected int TYPE_RIGHT = 2;
	protected int TYPE_AT = 3;
	protected int type = TYPE_ALLMEMBER;
	protected String title;
	/**
	 * Result codes passed to setResult: RIGHT after a master change succeeds, REMOVE_MEMBER after
	 * a delete is confirmed, AT after a member is picked.
	 */
	final int RESULT_CODE_RIGHT = 20004;
	final int RESULT_CODE_REMOVE_MEMBER = 20006;
	final int RESULT_CODE_AT = 20007;
	/**
	 * selectList and selectedList are passed to every adapter built here, so selections survive
	 * the adapter being rebuilt. selectedList collects the user ids each adapter reports, and as a
	 * HashSet it keeps repeated ids only once.
	 */
	private List<Long> selectList=new ArrayList<Long>();
	private HashSet<Long> selectedList = new HashSet<Long>();
	protected CharacterParser characterParser;
	/**
	 * Kept so the delete-count listener can retitle the menu item; it stays null until the menu is
	 * first created.
	 */
	protected Menu menu;
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// State is saved only once a group is known. membersList is not saved, so after recreation
		// it is read again from the intent's "contact" extra.
		if (groupId != 0)
		{
			outState.putLong("groupId", groupId);
			outState.putBoolean("isSelect", isSelect);
			outState.putBoolean("isShowCurrentUser", isShowCurrentUser);
			outState.putInt("type", type);
			outState.putString("title", title);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle state)
	{
		// Reads back the same keys that onSaveInstanceState writes.
		if (state != null)
		{
			groupId = state.getLong("groupId");
			isSelect = state.getBoolean("isSelect");
			isShowCurrentUser = state.getBoolean("isShowCurrentUser");
			type = state.getInt("type");
			title = state.getString("title");
			super.onRestoreInstanceState(state);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fields come from the bundle. On first launch they come from intent
		// extras, with defaults of groupId 0, isSelect false, isShowCurrentUser true and type
		// TYPE_ALLMEMBER.
		if (savedInstanceState != null)
		{
			groupId = savedInstanceState.getLong("groupId");
			isSelect = savedInstanceState.getBoolean("isSelect");
			isShowCurrentUser = savedInstanceState.getBoolean("isShowCurrentUser");
			type = savedInstanceState.getInt("type");
			title = savedInstanceState.getString("title");
			membersList = (List<MpGroupMembers>) getIntent().getSerializableExtra("contact");
		}
		else 
		{
			groupId = getIntent().getLongExtra("groupId", 0);
			isSelect = getIntent().getBooleanExtra("isSelect", false);
			isShowCurrentUser = getIntent().getBooleanExtra("isShowCurrentUser", true);
			type = getIntent().getIntExtra("type", TYPE_ALLMEMBER);
			title = getIntent().getStringExtra("title");
			membersList = (List<MpGroupMembers>) getIntent().getSerializableExtra("contact");
		}
		// Used to hide the current user and to ignore taps on one's own row in the master and
		// mention modes.
		userId = BaseApp.getUserId_2();
		setContentView(R.layout.activity_group_member_list);
		characterParser = new CharacterParser();
		// Must run after setContentView, because it looks up the views in that layout.
		initView();
	}
	
	private void initView() {
		
		layoutSearch = (RelativeLayout) findViewById(R.id.reallayout_group_memeber_search);
		layoutSearchEdit = (RelativeLayout) findViewById(R.id.realayout_search);
		tvSearch = (TextView) findViewById(R.id.text_group_memeber_btn);
		editSearch = (ClearEditText) findViewById(R.id.edit_group_memeber);
		recycleView = (RecyclerView) findViewById(R.id.recyviewchat_group_memeber_list);
		
		layoutSearchEdit.setOnClickListener(this);
		
		linearLayoutManager = new LinearLayoutManager(this);
		recycleView.setLayoutManager(linearLayoutManager);
		recycleView.setHasFixedSize(true);
		// The first adapter shows the list passed in the intent before any request is made.
		adapter = new GroupMeetingMemberListAdapter(this, membersList, memberListener,selectList,selectedList,isSelect);
		recycleView.setAdapter(adapter);
		adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
			
			@Override
			public void onAddMemberListener(long userId) {
				selectedList.add(userId);
			}
		});
		// Infinite scroll: when the last item is visible and the user scrolls down (dy > 0), the
		// next page is loaded. For example, with 1001 items and the last visible index at 1000,
		// the check 1000 >= 1000 passes. Because page must already be non-null, scrolling never
		// starts the first request; it only continues paging after a response has set page.
		recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
				int totalItemCount = linearLayoutManager.getItemCount();
				if(lastVisibleItem >= (totalItemCount-1) && dy > 0)
				{
					if (!isLoadingMore && page != null && !page.isLast())
					{
						loadMemberList();
					}
				}
			}
		});
		
		mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
		if (mpGroups != null)
		{
		}
		// Falls back to the default member-list title when the title extra is null or empty.
		createCenterTitle(TextUtils.isEmpty(title) ? getString(R.string.chat_group_member_list) : title);
		// Only delete mode reports the selection count, which drives the menu title.
		if (TYPE_DELETE == type)
		{
			adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
		}
		// Search runs again after every edit, using the trimmed text.
		editSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchMember(editSearch.getText().toString().trim());
			}
		});
	}
	
	@Override
	protected void registerRequestHandler() {
		// The strings are names of handler methods in this class, so renaming a handler means
		// changing its string here too.
		requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMemberSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMembesFail");
		
		requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterFail");
	}
	
	@SuppressWarnings("unchecked")
	public void queryGroupMemberSuccess(HashMap<String, Object> params) {
		isLoadingMore = false;
		hideMask();
		if (params != null && params.size() > 0)
		{
			page = (Page)params.get("page");
			List<MpGroupMembers> list = (List<MpGroupMembers>)params.get("members");
			loadMemberListView(list, true);
		}
		else
		{
			Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void queryGroupMemberFail(RequestErrorEvent errorEvent) {
		hideMask();
		isLoadingMore = false;
		if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError)
		{
			errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(errorEvent.errMsg))
		{
			errorEvent.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * On success the updated group is returned with RESULT_CODE_RIGHT and the screen closes. An
	 * empty response keeps the screen open and shows a toast.
	 */
	public void changeGroupMasterSuccess(HashMap<String, Object> params) {
		hideMask();
		if (params != null && params.size() > 0)
		{
			page = (Page)params.get("page");
			MpGroups group = (MpGroups)params.get("group");
			Intent intent=new Intent();
			intent.putExtra("group", group);
			setResult(RESULT_CODE_RIGHT,intent);
			finish();
		}
		else
		{
			Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void changeGroupMasterFail(RequestErrorEvent errorEvent) {
		hideMask();
		isLoadingMore = false;
		// A connection failure is replaced with the no-network text. Otherwise the server message
		// is used, or the generic text when that message is empty.
		if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError)
		{
			errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(errorEvent.errMsg))
		{
			errorEvent.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
	}
	
	public void queryGroupMembesFail(RequestErrorEvent errorEvent) {
		hideMask();
		isLoadingMore = false;
		// Builds the toast text the same way as changeGroupMasterFail: no-network text, else the
		// server message, else the generic error.
		if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError)
		{
			errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(errorEvent.errMsg))
		{
			errorEvent.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * When isAddToList is true, appends a page of results. When it is false, as when searchMember
	 * passes membersList itself after the query is cleared, it only redraws. Either way the
	 * filters below edit the given list in place.
	 */
	protected void loadMemberListView(List<MpGroupMembers> list, boolean isAddToList) {
		if (membersList == null)
		{
			membersList = new ArrayList<MpGroupMembers>();
		}
		// Removes the old load-more placeholder first, so new rows join the real ones and at most
		// one placeholder stays at the end.
		if (membersList.size() != 0 && membersList.get(membersList.size() - 1).memberId == -1)
		{
			membersList.remove(membersList.size() - 1);
		}
		if (list != null)
		{
			// In master and mention modes DEPT rows are removed, because the click handlers there
			// act only on USER rows.
			if (type == TYPE_RIGHT || type == TYPE_AT)
			{
				for (int i = 0; i < list.size(); i++)
				{
					MpGroupMembers bean = list.get(i);
					if (bean.sourceCode != null && bean.sourceCode.equals("DEPT"))
					{
						list.remove(i);
						// Steps back after a removal so the element that shifted into slot i is
						// still checked. For example, after removing index 2, the old index 3
						// moves to 2, and i++ returns the loop to 2.
						i = i - 1;
					}
				}
			}
			if (!isShowCurrentUser)
			{
				for (int i = 0; i < list.size(); i++)
				{
					MpGroupMembers bean = list.get(i);
					// Long.valueOf returns a boxed Long, which is unboxed when compared with the
					// primitive userId, so this compares numbers.
					if (bean.sourceCode != null && bean.sourceCode.equals("USER") && Long.valueOf(bean.sourceId) == userId)
					{
						list.remove(i);
						i = i - 1;
					}
				}
			}
			if (isAddToList)
			{
				membersList.addAll(list);
			}
			// Adds a placeholder with memberId -1 while more pages remain. For example, 1000 real
			// rows become 1001 entries, and tapping index 1000 calls loadMemberList.
			if (page != null && !page.isLast()
					&& membersList.get(membersList.size() - 1).memberId != -1)
			{
				MpGroupMembers m = new MpGroupMembers();
				m.memberId = -1;
				membersList.add(m);
			}
			// The adapter is rebuilt instead of notified. The shared selectList and selectedList
			// carry the current selection into the new adapter.
			adapter = new GroupMeetingMemberListAdapter(this, membersList, memberListener,selectList,selectedList,isSelect);
			recycleView.setAdapter(adapter);
			adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
				
				@Override
				public void onAddMemberListener(long userId) {
					selectedList.add(userId);
				}
			});
			if (type == TYPE_DELETE)
			{
				adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
			}

			// DEPT rows are skipped here. Every other row must carry a numeric sourceId, or
			// parseLong throws.
			List<MpUserBaseIinfo> listUser = new ArrayList<MpUserBaseIinfo>();
			for (int i = 0; i < list.size(); i++)
			{
				MpGroupMembers bean = list.get(i);
				if (bean.sourceCode != null && bean.sourceCode.equals("DEPT"))
				{
					continue;
				}
				else 
				{
					MpUserBaseIinfo info = new MpUserBaseIinfo();
					info.userId = Long.parseLong(bean.sourceId);
					info.avatar = bean.memberAvatar;
					info.userName = bean.memberName;
					listUser.add(info);
				}
			}
			// Copies the names and avatars of the non-DEPT rows into the app's user info manager.
			BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(listUser);
		}
	}

	/**
	 * Parameters are passed as alternating key and value entries.
	 */
	public void queryGroupMembers(long groupId, long userId, Page page) {
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, new Object[]{"groupId", groupId, "userId", userId,
				"page", page});
	}
	
	/**
	 * The first call creates a page of requestPageLength rows with counting turned off. Each call
	 * sets begin to the current size of membersList, or 0 when the list is null.
	 */
	private void loadMemberList() {
		if (!isLoadingMore && (page == null || !page.isLast()))
		{
			showMask(null, getString(R.string.dialog_chat_info_query_member));
			isLoadingMore = true;
			if (page == null)
			{
				page = new Page();
				page.setLength(requestPageLength);
				page.setCount(false);
			}
			page.setBegin(membersList != null ? membersList.size() : 0);
			queryGroupMembers(groupId, userId, page);
		}
	}
	
	/**
	 * Confirming shows a progress mask and sends the change request. changeGroupMasterSuccess then
	 * returns the group and closes the screen; cancel does nothing.
	 */
	protected void showChangeGroupMasterDialog(final MpGroupMembers member)
	{
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(getString(R.string.dialog_group_memeber_change_group_master_title));
		dialog.setContent(String.format(getString(R.string.dialog_group_memeber_change_group_master_contect), member.memberName));
		dialog.setLeftButton(getString(R.string.dialog_sure));
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showMask(null, getString(R.string.dialog_group_memeber_changing_group_master));
				// The current user is sent as masterId, and the tapped member's sourceId, parsed
				// as a number, is sent as newMasterId.
				changeGroupMaster(groupId, userId, Long.valueOf(member.sourceId));
			}
		});
		dialog.setRightButton(getString(R.string.dialog_cancel));
		dialog.setRightButtonClick(null);
		dialog.showDialog();
	}
	
	protected void changeGroupMaster(long groupId, long masterId, long newMasterId) {
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, new Object[]{"masterId", masterId
				, "newMasterId", newMasterId, "groupId", groupId});
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.menu = menu;
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.menu = menu;
		// Only delete mode has a menu item, and its title starts without a count.
		if( TYPE_DELETE == type)
		{
			getMenuInflater().inflate(R.menu.image_selected, menu);
			menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.group_memeber_title_delete));
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
        int id = item.getItemId();
        // Reads the selected users and departments from whichever adapter is current and asks the
        // user to confirm.
        if (id == R.id.action_image_selected)
        {
            if (this.adapter != null) {
    			List<MpGroupMembers> listUsers = adapter.getSelectedUsers();
    			List<MpGroupMembers> listDepts = adapter.getSelectedDepts();
    			showDeleteDialog(listUsers, listDepts);
    		}
            result = true;
        }
        else
        {
        	result = super.onOptionsItemSelected(item);
        }
        return result;
	}
	
	protected void showDeleteDialog(final List<MpGroupMembers> users, final List<MpGroupMembers> depts)
	{
		// When nothing is selected, no dialog is shown.
		if ((users == null || users.size() == 0) &&
				(depts == null || depts.size() == 0))
		{
			return;
		}
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(getString(R.string.dialog_memeber_delete_title));
		dialog.setContent(getString(R.string.dialog_memeber_delete_content));
		dialog.setLeftButton(getString(R.string.dialog_sure));
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Both arrays are always put into the intent, and they are empty rather than null
				// when nothing of that kind was chosen. For example, 2 users and no departments
				// give a userIds array of length 2 and a deptIds array of length 0.
				long[] userIds = new long[0];
				if (users != null && users.size() > 0)
				{
					userIds = new long[users.size()];
					for (int i = 0; i < users.size(); i++)
					{
						userIds[i] = Long.valueOf(users.get(i).sourceId);
					}
				}
				long[] deptIds = new long[0];
				if (depts != null && depts.size() > 0)
				{
					deptIds = new long[depts.size()];
					for (int i = 0; i < depts.size(); i++)
					{
						deptIds[i] = Long.valueOf(depts.get(i).sourceId);
					}
				}
				Intent intent=new Intent();
				intent.putExtra("userIds", userIds);
				intent.putExtra("deptIds", deptIds);
				setResult(RESULT_CODE_REMOVE_MEMBER,intent);
				finish();
			}
		});
		dialog.setRightButton(getString(R.string.dialog_cancel));
		dialog.setRightButtonClick(null);
		dialog.showDialog();
	}

	/**
	 * Looks up the row in membersList by position, so it only matches an adapter built over
	 * membersList; the search adapter uses searchListener instead.
	 */
	protected IRecycleItemClickListener memberListener = new IRecycleItemClickListener()
	{
		@Override
		public void onItemClick(View view, int position, Object object)
		{
			MpGroupMembers bean = membersList.get(position);
			// Tapping the placeholder row loads the next page.
			if (bean.memberId == -1)
			{
				loadMemberList();
			}
			else 
			{
				if (type == TYPE_ALLMEMBER)
				{
					if (bean != null && bean.memberId != 0)
					{
						if (bean.sourceCode != null && bean.sourceCode.equals("USER"))
						{
							// users open nothing here
						}
						else if (bean.sourceCode != null && bean.sourceCode.equals("DEPT"))
						{
							// A department opens in OrgActivity only when includeChild is
							// non-empty and not "N" (in any case), and sourceId is a positive
							// number. orgId is added only when the group was found in the local
							// database.
							if (!TextUtils.isEmpty(bean.includeChild) && !bean.includeChild.equalsIgnoreCase("N") && !TextUtils.isEmpty(bean.sourceId))
							{
								long id = Long.valueOf(bean.sourceId);
								if (id > 0)
								{
									MpDepartments dep = new MpDepartments();
									dep.deptId = id;
									dep.deptName = bean.memberName;
									Intent intent = new Intent(RemoveMeetingGroupMemberListActivity.this, OrgActivity.class);
									intent.putExtra("dep", dep);
									if (mpGroups != null)
									{
										intent.putExtra("orgId", mpGroups.orgId);
									}
									RemoveMeetingGroupMemberListActivity.this.startActivity(intent);
								}
							}
						}
					}
				}
				else if (type == TYPE_RIGHT)
				{
					if (bean.sourceCode != null && bean.sourceCode.equals("USER"))
					{
						// The user's own row is ignored, so a member can only pass the master role
						// to someone else.
						if (Long.valueOf(bean.sourceId) != userId)
						{
							showChangeGroupMasterDialog(bean);
							Intent intent = new Intent();
							intent.putExtra("member", bean);
							setResult(Activity.RESULT_OK, intent);
						}
					}
				}
				else if (type == TYPE_DELETE)
				{
					if ((bean.sourceCode != null && bean.sourceCode.equals("USER"))
							|| bean.sourceCode == null
							|| !bean.sourceCode.equals("DEPT"))
					{
					}
				}
				else if (type == TYPE_AT)
				{
					// Mention mode returns the tapped member, other than oneself, with
					// RESULT_CODE_AT and closes.
					if (bean.sourceCode != null && bean.sourceCode.equals("USER"))
					{
						if (Long.valueOf(bean.sourceId) != userId)
						{
							Intent intent = new Intent();
							intent.putExtra("member", bean);
							setResult(RESULT_CODE_AT, intent);
							RemoveMeetingGroupMemberListActivity.this.finish();
						}
					}
				}
			}
		}

		@Override
		public void onItemLongClick(View view, int position, Object object)
		{
			
		}
	};

	/**
	 * Works like memberListener but reads rows from searchMembersList. A department here opens
	 * through toActivity with request code 0 and no orgId.
	 */
	protected IRecycleItemClickListener searchListener = new IRecycleItemClickListener()
	{
		@Override
		public void onItemClick(View view, int position, Object object)
		{
			MpGroupMembers bean = searchMembersList.get(position);
			if (bean.memberId == -1)
			{
				loadMemberList();
			}
			else 
			{
				if (type == TYPE_ALLMEMBER)
				{
					if (bean != null && bean.memberId != 0)
					{
						if (bean.sourceCode != null && bean.sourceCode.equals("USER"))
						{
							if (bean.sourceId != null)
							{
								Long.valueOf(bean.sourceId);
							}
						}
						else if (bean.sourceCode != null && bean.sourceCode.equals("DEPT"))
						{
							if (!TextUtils.isEmpty(bean.includeChild) && !bean.includeChild.equalsIgnoreCase("N") && !TextUtils.isEmpty(bean.sourceId))
							{
								long id = Long.valueOf(bean.sourceId);
								if (id > 0)
								{
									MpDepartments dep = new MpDepartments();
									dep.deptId = id;
									dep.deptName = bean.memberName;
									toActivity(OrgActivity.class, 0, "dep", dep);
								}
							}
						}
					}
				}
				else if (type == TYPE_RIGHT)
				{
					if (bean.sourceCode != null && bean.sourceCode.equals("USER"))
					{
						if (Long.valueOf(bean.sourceId) != userId)
						{
							showChangeGroupMasterDialog(bean);
							Intent intent = new Intent();
							intent.putExtra("member", bean);
							setResult(Activity.RESULT_OK, intent);
						}
					}
				}
				else if (type == TYPE_DELETE)
				{
					if ((bean.sourceCode != null && bean.sourceCode.equals("USER"))
							|| bean.sourceCode == null
							|| !bean.sourceCode.equals("DEPT"))
					{
					}
				}
				else if (type == TYPE_AT)
				{
					if (bean.sourceCode != null && bean.sourceCode.equals("USER"))
					{
						if (Long.valueOf(bean.sourceId) != userId)
						{
							Intent intent = new Intent();
							intent.putExtra("member", bean);
							setResult(RESULT_CODE_AT, intent);
							RemoveMeetingGroupMemberListActivity.this.finish();
						}
					}
				}
			}
		}

		@Override
		public void onItemLongClick(View view, int position, Object object)
		{
			
		}
	};

	// updates the delete menu title with the number of selected members
	private GroupMeetingMemberListAdapter.DeleteMemberNumChangeListener deleteMemberNumChangeListener = new GroupMeetingMemberListAdapter.DeleteMemberNumChangeListener() {

		// A positive num shows the count in the title; zero restores the plain title. Nothing
		// happens until the menu exists.
		@Override
		public void onDeleteMemberNumChangeListener(int num) {
			if (menu != null)
			{
				if (num > 0)
				{
					menu.findItem(R.id.action_image_selected).setTitle(String.format(getString(R.string.group_memeber_title_delete_number), num));
				}
				else
				{
					menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.group_memeber_title_delete));
				}
			}
		}
	};
	
	// 添加回来到外层activity
	private void addMembersResult(List<MpGroupMembers> users, List<MpGroupMembers> depts) {
		List <SelectedModel> list = new ArrayList<SelectedModel>();
		String groupType = null;
		if (users != null && users.size() > 0) {
			for (MpGroupMembers membersUser : users) {
				SelectedModel model = new SelectedModel();
				model.setAvatar(membersUser.memberAvatar);
				model.setContactId(Long.parseLong(membersUser.sourceId));
				groupType = membersUser.sourceCode;
				model.setType(membersUser.sourceCode);
				model.setName(membersUser.memberName);
				model.setModelId(membersUser.memberId);
				list.add(model);
			}
		}

		if (depts != null && depts.size() > 0) {
			for (MpGroupMembers membersUser : depts) {
				SelectedModel model = new SelectedModel();
				model.setAvatar(membersUser.memberAvatar);
				model.setContactId(Long.parseLong(membersUser.sourceId));
				model.setType(membersUser.sourceCode);
				groupType = membersUser.sourceCode;
				model.setName(membersUser.memberName);
				model.setModelId(membersUser.memberId);
				list.add(model);
			}
		}

		Intent intent = new Intent();
		intent.putExtra("contact", (Serializable) list);
		intent.putExtra("groupType", groupType);
		int orgId = 0;
		intent.putExtra("orgId", orgId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == layoutSearchEdit.getId())
		{
			layoutSearchEdit.setVisibility(View.GONE);
			layoutSearch.setVisibility(View.VISIBLE);
			editSearch.requestFocus();
			ITBUtils.openSoftKeyboard(editSearch);
		}
		else if (v.getId() == tvSearch.getId())
		{
			searchMember(editSearch.getText().toString().trim());
		}
	}

	// filters members by name or its pinyin spelling
	protected void searchMember(String str)
	{
		if (searchMembersList == null)
		{
			searchMembersList = new ArrayList<MpGroupMembers>();
		}
		if (StringUtils.isNullOrEmpty(str))
		{
			loadMemberListView(membersList, false);
		}
		else
		{
			searchMembersList.clear();
			if (membersList != null && membersList.size() > 0)
			{
				for (int i = 0; i < membersList.size(); i++)
				{
					MpGroupMembers m = membersList.get(i);
					if (!TextUtils.isEmpty(m.memberName))
					{
						if (characterParser == null)
						{
							characterParser = new CharacterParser();
						}
						String spell = characterParser.getSelling(m.memberName);
						if (!TextUtils.isEmpty(spell))
						{
							if (m.memberName.toLowerCase().contains(str.toLowerCase())
									|| spell.toLowerCase().contains(str.toLowerCase()))
							{
								searchMembersList.add(m);
							}
						}
						else if (m.memberName.toLowerCase().contains(str.toLowerCase()))
						{
							searchMembersList.add(m);
						}
					}
				}
				loadSearchList(searchMembersList);
			}
		}
	}

	protected void loadSearchList(List<MpGroupMembers> list)
	{
		if (list != null)
		{
			if (type == TYPE_RIGHT || type == TYPE_AT)
			{
				for (int i = 0; i < list.size(); i++)
				{
					MpGroupMembers bean = list.get(i);
					if (bean.sourceCode != null && bean.sourceCode.equals("DEPT"))
					{
						list.remove(i);
						i = i - 1;
					}
				}
			}
			if (!isShowCurrentUser)
			{
				for (int i = 0; i < list.size(); i++)
				{
					MpGroupMembers bean = list.get(i);
					if (bean.sourceCode != null && bean.sourceCode.equals("USER") && Long.valueOf(bean.sourceId) == userId)
					{
						list.remove(i);
						i = i - 1;
					}
				}
			}
			adapter = new GroupMeetingMemberListAdapter(this, list, searchListener,selectList,selectedList,isSelect);
			adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
				
				@Override
				public void onAddMemberListener(long userId) {
					selectedList.add(userId);
				}
			});
			if (type == TYPE_DELETE)
			{
				adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
			}
			recycleView.setAdapter(adapter);
		}
	}
}
