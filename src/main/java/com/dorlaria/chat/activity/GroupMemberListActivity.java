/*
 * Shows a chat group's members in a RecyclerView. Depending on the type passed in the Intent, the
 * user can view a member, pick a new group owner, pick a member to mention, or select members and
 * departments for removal, and the choice goes back to the caller through setResult. Member pages
 * are requested through BaseApp.sendRequest, and the handlers named in registerRequestHandler
 * append the rows to membersList and cache the top level in allQueryData. Tapping a department
 * pushes its name and id onto deptLableList and deptIdList and redraws a row of breadcrumb labels.
 * It then shows the cached rows, or requests the department's subtree, which an AsyncTask converts
 * into rows. Search filters every cached list and swaps in an adapter bound to searchMembersList
 * with its own click listener.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.chat.adapter.GroupMemberListAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.ScreenUtil;
import com.dorlaria.contact.widget.ColumnHorizontalScrollView;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ClearEditText;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupMemberListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Passed to every GroupMemberListAdapter built here, and kept across recreation through the
	 * saved state bundle.
	 */
	protected boolean isSelect = false;
	/**
	 * When false, USER rows whose sourceId equals userId are removed from fetched lists and from
	 * search results.
	 */
	protected boolean isShowCurrentUser = true;
	/**
	 * 0 when the Intent has no "groupId" extra; onSaveInstanceState writes its values only when
	 * this is nonzero.
	 */
	protected long groupId;
	/**
	 * Set in onCreate before any request; it is sent as the requester and old owner, and compared
	 * with sourceId so the current user cannot be chosen as new owner or mention target.
	 */
	protected long userId = 0;
	/**
	 * Page size for the member query. Later pages start after the rows fetched so far.
	 */
	protected int requestPageLength = 1000;
	/**
	 * Counted from the raw response before loadMemberListView filters rows out, so the offset
	 * follows the rows the server returned, not the rows shown.
	 */
	private int fetchedMemberCount = 0;
	/**
	 * Blocks loadMemberList while a member query is outstanding; the success and failure handlers
	 * clear it.
	 */
	protected boolean isLoadingMore = false;
	protected RecyclerView recycleView;
	protected GroupMemberListAdapter adapter;
	
	protected LinearLayoutManager linearLayoutManager;
	/**
	 * Backs the main adapter. Department and search code clear and refill it in place, and
	 * memberListener indexes it by adapter position.
	 */
	protected List<MpGroupMembers> membersList = new ArrayList<MpGroupMembers>();
	/**
	 * Holds the matches of the last non-empty search; searchListener indexes it by position.
	 */
	protected List<MpGroupMembers> searchMembersList = new ArrayList<MpGroupMembers>();
	/**
	 * Created on the first load and replaced by the Page returned with each response; isLast on it
	 * stops further loads. The same object is also sent with department tree requests.
	 */
	protected Page page;
	protected ClearEditText editSearch;
	protected ImageView imgClear;
	protected TextView tvSearch;
	protected RelativeLayout layoutSearch, layoutSearchEdit;
	protected CharacterParser characterParser;

	/**
	 * Compared with type, which comes from the Intent extra "type" and defaults to TYPE_ALLMEMBER.
	 */
	protected int TYPE_ALLMEMBER = 0;
	protected int TYPE_DELETE = 1;
	protected int TYPE_RIGHT = 2;
	protected int TYPE_AT = 3;
	protected int type = TYPE_ALLMEMBER;

	protected String title;

	/**
	 * Sent with the updated group after an owner change succeeds.
	 */
	final int RESULT_CODE_RIGHT = 20004;
	/**
	 * Sent with the "userIds" and "deptIds" arrays after removal is confirmed.
	 */
	final int RESULT_CODE_REMOVE_MEMBER = 20006;

	/**
	 * Sent with the chosen "member" in mention mode.
	 */
	final int RESULT_CODE_AT = 20007;
	/**
	 * Kept so deleteMemberNumChangeListener can retitle the delete item; it stays null until the
	 * menu is built, and the listener checks for that.
	 */
	protected Menu optionsMenu;
	/**
	 * Loaded from the local database by groupId and may be null; its groupType and orgId change
	 * the filtering and the department request.
	 */
	protected MpGroups mpGroups;

	protected LinearLayout llDept,llLable;
	protected ColumnHorizontalScrollView horizontalListView;
	protected View footerView;
	/**
	 * Key of the top-level member list in allQueryData, and the value deptName takes when the
	 * breadcrumb is reset.
	 */
	protected final String TOP_LEVEL = "top_level";

	/**
	 * Name of the department last opened, or TOP_LEVEL after the breadcrumb is cleared.
	 */
	protected String deptName = "";// 存储部门名称
	/**
	 * Cache of every list shown so far. The top-level member list is under TOP_LEVEL and each
	 * opened department is under its id, as two departments may share a display name.
	 */
	protected Map<String, List<MpGroupMembers>> allQueryData = new HashMap<>();// 存储所有部门和人员
	/**
	 * Label texts shown by initDeptColumn, in opening order; the last entry is the department
	 * shown.
	 */
	protected List<String> deptLableList = new ArrayList<String>();// 存储部门层级
	/**
	 * The ids of the departments in deptLableList, index for index. The last one is the
	 * department shown.
	 */
	protected List<String> deptIdList = new ArrayList<String>();
	/**
	 * Used by scrollToBottom to defer the scroll onto the main thread's queue.
	 */
	protected Handler handler = new Handler();

	/**
	 * Writes the values read in onCreate so a recreated activity reopens the same group in the
	 * same mode.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if (groupId != 0) {
			savedInstanceState.putLong("groupId", groupId);
			savedInstanceState.putBoolean("isSelect", isSelect);
			savedInstanceState.putBoolean("isShowCurrentUser",
					isShowCurrentUser);
			savedInstanceState.putInt("type", type);
			savedInstanceState.putString("title", title);
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Reapplies the same values from the bundle that onCreate already read.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			groupId = savedInstanceState.getLong("groupId");
			isSelect = savedInstanceState.getBoolean("isSelect");
			isShowCurrentUser = savedInstanceState
					.getBoolean("isShowCurrentUser");
			type = savedInstanceState.getInt("type");
			title = savedInstanceState.getString("title");
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * Saved state wins over the Intent, so a recreated activity keeps its mode. The fields must be
	 * set before initView, which looks up mpGroups by groupId, and before loadMemberList sends the
	 * first query.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			groupId = savedInstanceState.getLong("groupId");
			isSelect = savedInstanceState.getBoolean("isSelect");
			isShowCurrentUser = savedInstanceState
					.getBoolean("isShowCurrentUser");
			type = savedInstanceState.getInt("type");
			title = savedInstanceState.getString("title");
		} else {
			groupId = getIntent().getLongExtra("groupId", 0);
			isSelect = getIntent().getBooleanExtra("isSelect", false);
			isShowCurrentUser = getIntent().getBooleanExtra("isShowCurrentUser",
					true);
			type = getIntent().getIntExtra("type", TYPE_ALLMEMBER);
			title = getIntent().getStringExtra("title");
		}
		// Read before initView and the first query, because both filtering and the request use it.
		userId = BaseApp.getUserId_2();
		setContentView(R.layout.activity_group_member_list);
		// Fresh list; the paging offset in loadMemberList counts fetched rows and starts at 0.
		membersList = new ArrayList<MpGroupMembers>();
		characterParser = new CharacterParser();
		initView();
		loadMemberList();
	}

	/**
	 * Binds the views and builds the first adapter on the still-empty membersList. It loads
	 * mpGroups here so loadMemberListView and department requests can read it.
	 */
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
		adapter = new GroupMemberListAdapter(this, membersList, memberListener,
				isSelect);
		recycleView.setAdapter(adapter);

		mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
		if (mpGroups != null) {
		}

		// An empty or missing title falls back to the default string resource.
		createCenterTitle(TextUtils.isEmpty(title) ? getString(R.string.chat_group_member_list)
				: title);
		// Only delete mode reports selection counts, which drive the menu title.
		if (type == TYPE_DELETE) {
			adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
		}
		// Each edit reruns searchMember with the trimmed text, so emptying the box restores the
		// cached top-level list.
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchMember(editSearch.getText().toString().trim());
			}
		});
		
		llLable = (LinearLayout) findViewById(R.id.ll_lable);
		imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(this);
		
		llDept = (LinearLayout) findViewById(R.id.ll_dept);
		horizontalListView = (ColumnHorizontalScrollView) findViewById(R.id.horizontal_listView);
	}

	/**
	 * Maps each request entry point to the name of the method in this class that handles its
	 * success or error. The strings match the method names here exactly, including
	 * queryGroupMembesFail.
	 */
	@Override
	protected void registerRequestHandler() {
		requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS,
				"queryGroupMemberSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS,
				"queryGroupMembesFail");
		requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER,
				"changeGroupMasterSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER,
				"changeGroupMasterFail");

		requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER,
				"queryDeptAndEmployeeTreeSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER,
				"queryDeptAndEmployeeTreeFail");

	}

	/**
	 * Clears the loading flag first, so the next page can be requested even when the response is
	 * empty. An empty or null response only shows an error toast and leaves the list as it was.
	 */
	public void queryGroupMemberSuccess(HashMap<String, Object> params) {
		isLoadingMore = false;
		hideMask();
		if (params != null && params.size() > 0) {
			page = (Page) params.get("page");
			List<MpGroupMembers> list = (List<MpGroupMembers>) params
					.get("members");
			if (list != null) {
				// Adds the raw page size before filtering, so the next begin follows the server's
				// rows.
				fetchedMemberCount += list.size();
			}
			loadMemberListView(list, true);
			// The top level is cached as every page loaded so far.
			allQueryData.put(TOP_LEVEL, new ArrayList<MpGroupMembers>(membersList));
		} else {
			Toast.makeText(this, getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills errMsg with the no-network or generic text; the toast shows the generic request error
	 * string.
	 */
	public void queryGroupMemberFail(RequestErrorEvent errorEvent) {
		hideMask();
		isLoadingMore = false;
		if (errorEvent != null && errorEvent.exception != null
				&& errorEvent.exception instanceof NoConnectionError) {
			errorEvent.errMsg = getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(errorEvent.errMsg)) {
			errorEvent.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(this, getString(R.string.request_error),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hands the updated group back to the caller with RESULT_CODE_RIGHT and closes. This replaces
	 * the RESULT_OK set when the member was tapped.
	 */
	public void changeGroupMasterSuccess(HashMap<String, Object> params) {
		hideMask();
		if (params != null && params.size() > 0) {
			page = (Page) params.get("page");
			MpGroups group = (MpGroups) params.get("group");
			Intent intent = new Intent();
			intent.putExtra("group", group);
			setResult(RESULT_CODE_RIGHT, intent);
			finish();
		} else {
			Toast.makeText(this, getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The toast shows errMsg: the no-network text for a NoConnectionError, or the generic text
	 * when the event carries no message.
	 */
	public void changeGroupMasterFail(RequestErrorEvent errorEvent) {
		hideMask();
		isLoadingMore = false;
		if (errorEvent != null && errorEvent.exception != null
				&& errorEvent.exception instanceof NoConnectionError) {
			errorEvent.errMsg = getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(errorEvent.errMsg)) {
			errorEvent.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handles member-query errors as registered. Clearing isLoadingMore lets a later tap on the
	 * load-more row try again.
	 */
	public void queryGroupMembesFail(RequestErrorEvent errorEvent) {
		hideMask();
		isLoadingMore = false;
		if (errorEvent != null && errorEvent.exception != null
				&& errorEvent.exception instanceof NoConnectionError) {
			errorEvent.errMsg = getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(errorEvent.errMsg)) {
			errorEvent.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Positions index membersList, so this listener only fits adapters built on membersList.
	 */
	protected IRecycleItemClickListener memberListener = new IRecycleItemClickListener() {
		@Override
		public void onItemLongClick(View view, int position, Object info) {
		}

		@Override
		public void onItemClick(View view, int position, Object info) {
			MpGroupMembers bean = membersList.get(position);
			// A row with memberId -1 requests the next page; loadMemberListView strips such a row
			// from the end before new rows are appended.
			if (bean.memberId == -1) {
				loadMemberList();
			} else if (type == TYPE_ALLMEMBER) {//查看成员
				if (bean != null) {
					if (bean.sourceCode != null
							&& bean.sourceCode.equals("USER")) {
						if (bean.sourceId != null) {
							// sourceId is parsed as a long; a non-numeric value throws
							// NumberFormatException.
							long id = Long.valueOf(bean.sourceId);
							BaseApp.getInstance().toUserDetailActivity(
									GroupMemberListActivity.this, "targetUserId", id, "name",
									bean.memberName, "avatar", bean.memberAvatar);
						}
					} else if (bean.sourceCode != null
							&& bean.sourceCode.equals("DEPT")) {
						dealDeptClick(bean);
					}
				}
			} else if (type == TYPE_RIGHT) {//群主转让
				if (bean.sourceCode != null
						&& bean.sourceCode.equals("USER")
						&& Long.valueOf(bean.sourceId) != userId) {
					// The dialog sends the request only when confirmed. RESULT_OK with the member
					// is set meanwhile, and a successful change replaces it with
					// RESULT_CODE_RIGHT.
					showChangeGroupMasterDialog(bean);
					Intent intent = new Intent();
					intent.putExtra("member", bean);
					setResult(RESULT_OK, intent);
				} else if ("DEPT".equalsIgnoreCase(bean.sourceCode)) { 
					dealDeptClick(bean);
				}
			} else if (type == TYPE_DELETE) {//删除成员逻辑 点击人员 弹出人员属性框
				if (bean.sourceCode != null
						&& bean.sourceCode.equals("USER")) {
					BaseApp.getInstance().toUserDetailActivity(
							GroupMemberListActivity.this, "targetUserId",
							Long.valueOf(bean.sourceId), "name", bean.memberName, "avatar", 
							bean.memberAvatar);
				} else if (bean.sourceCode != null
						&& bean.sourceCode.equals("DEPT")) {
				}
			}else if (type == TYPE_AT) {
				if (bean.sourceCode != null
						&& bean.sourceCode.equals("USER")
						&& Long.valueOf(bean.sourceId) != userId) {
					Intent intent = new Intent();
					intent.putExtra("member", bean);
					setResult(RESULT_CODE_AT, intent);
					finish();
				} else if ("DEPT".equalsIgnoreCase(bean.sourceCode)) {
					dealDeptClick(bean);
				}
			}
		}
	};
	
	/**
	 * 部门统一处理
	 * @param bean 
	 */
	protected void dealDeptClick(MpGroupMembers bean){
		// Only a positive numeric id opens a department. Its name and id are pushed together so
		// deptLableList and deptIdList stay index-aligned for the label click handler. Cached rows
		// are shown at once. Otherwise the previous rows stay visible until
		// DeptAndEmp2GroupMemberAsyncTask replaces them. An empty sourceId does nothing, and a
		// non-numeric one throws NumberFormatException.
		deptName = bean.memberName;
		if (!TextUtils.isEmpty(bean.sourceId)) {
			long id = Long.valueOf(bean.sourceId);
			if (id > 0){
				// 显示部门标签，已查询过的部门直接使用缓存数据
				if(llLable.getVisibility() != View.VISIBLE){
					llLable.setVisibility(View.VISIBLE);
				}
				deptLableList.add(deptName);
				deptIdList.add(bean.sourceId);
				initDeptColumn();
				adapter = new GroupMemberListAdapter(this, membersList,
						memberListener, isSelect);
				recycleView.setAdapter(adapter);
				if (allQueryData.containsKey(bean.sourceId)) {
					membersList.clear();
					membersList.addAll(allQueryData.get(bean.sourceId));
					adapter.refresh(membersList);
				} else {
					queryDeptAndEmployeeTree(id);
				}
			}
		}
	}

	/**
	 * Strips a trailing load-more row, filters the incoming list in place, and then appends it
	 * when isAddToList is true. searchMember passes membersList itself with false, so that call
	 * only filters and redraws. A null list only strips the load-more row.
	 */
	protected void loadMemberListView(List<MpGroupMembers> list,
			boolean isAddToList) {
		if (membersList == null) {
			membersList = new ArrayList<MpGroupMembers>();
		}
		if (membersList.size() != 0
				&& membersList.get(membersList.size() - 1).memberId == -1) {
			membersList.remove(membersList.size() - 1);
		}
		if (list != null) {
			// In an ORG group choosing a new owner, department rows are dropped. After each
			// removal i is decremented so the element shifted into slot i is checked: [DEPT a,
			// DEPT b, USER c] removes a at i=0, checks b at i=0 again and removes it, then keeps
			// c.
			if (mpGroups != null && "ORG".equals(mpGroups.groupType) && type == TYPE_RIGHT) {//非普通群组并且为转让 去除部门
				for (int i = 0; i < list.size(); i++) {
					MpGroupMembers bean = list.get(i);
					if (bean.sourceCode != null
							&& bean.sourceCode.equals("DEPT")) {
						list.remove(i);
						i--;
					}
				}
			}
			if (!isShowCurrentUser) {
				for (int i = 0; i < list.size(); i++) {
					MpGroupMembers bean = list.get(i);
					if (bean.sourceCode != null
							&& bean.sourceCode.equals("USER")
							&& Long.valueOf(bean.sourceId) == userId) {
						list.remove(i);
						i--;
					}
				}
			}
			// fetchedMemberCount was already raised by the unfiltered size, so removed rows still
			// count toward the next offset.
			if (isAddToList) {
				membersList.addAll(list);
			}
			// A new adapter replaces the old one; in delete mode keepSelection carries the earlier
			// choices over to it.
			GroupMemberListAdapter old = adapter;
			adapter = new GroupMemberListAdapter(this, membersList,
					memberListener, isSelect);
			if (type == TYPE_DELETE) {
				adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
				adapter.keepSelection(old);
			}
			recycleView.setAdapter(adapter);
			// Every USER row's name and avatar is passed to the user info manager. Long.parseLong
			// throws on a non-numeric sourceId.
			List<MpUserBaseIinfo> listUser = new ArrayList<MpUserBaseIinfo>();
			for (int i = 0; i < list.size(); i++) {
				MpGroupMembers bean = list.get(i);
				if (bean.sourceCode != null
						&& bean.sourceCode.equals("USER")) {
					MpUserBaseIinfo info = new MpUserBaseIinfo();
					info.userId = Long.parseLong(bean.sourceId);
					info.avatar = bean.memberAvatar;
					info.userName = bean.memberName;
					listUser.add(info);
				}
			}
			BaseApp.getInstance().getUserInfoManager()
					.updateUserBaseInfo(listUser);
		}
	}

	/**
	 * Parameters go as alternating name and value entries in one Object array.
	 */
	public void queryGroupMembers(long groupId, long userId, Page page) {
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, new Object[] {
				"groupId", groupId, "userId", userId, "page", page });
	}

	/**
	 * Does nothing while a query is in flight or once the last Page has been reported. The first
	 * call creates the Page with length requestPageLength; later calls only move its begin.
	 * showMask is paired with hideMask in the success and failure handlers.
	 */
	private void loadMemberList() {
		if (!isLoadingMore && (page == null || !page.isLast())) {
			showMask(null, getString(R.string.dialog_chat_info_query_member));
			isLoadingMore = true;
			if (page == null) {
				page = new Page();
				page.setLength(requestPageLength);
				page.setCount(false);
			}
			// The offset equals the rows already fetched, e.g. 1000 fetched rows means the next page
			// begins at 1000.
			page.setBegin(fetchedMemberCount);
			queryGroupMembers(groupId, userId, page);
		}
	}

	/**
	 * The request is sent from the left (confirm) button, with a mask that
	 * changeGroupMasterSuccess or changeGroupMasterFail hides. The member's name is formatted into
	 * the dialog text.
	 */
	protected void showChangeGroupMasterDialog(final MpGroupMembers member) {
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(getString(R.string.dialog_group_memeber_change_group_master_title));
		dialog.setContent(String.format(
				getString(R.string.dialog_group_memeber_change_group_master_contect),
				member.memberName));
		dialog.setLeftButton(getString(R.string.dialog_sure));
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMask(
						null,
						getString(R.string.dialog_group_memeber_changing_group_master));
				// The current user is sent as the old owner and the tapped member's parsed
				// sourceId as the new one.
				changeGroupMaster(groupId, userId, Long.valueOf(member.sourceId));
			}
		});
		dialog.setRightButton(getString(R.string.dialog_cancel));
		dialog.setRightButtonClick(null);
		dialog.showDialog();
	}

	/**
	 * Sends the owner change with masterId, newMasterId and groupId as name and value pairs.
	 */
	protected void changeGroupMaster(long groupId, long masterId,
			long newMasterId) {
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, new Object[] {
				"masterId", masterId, "newMasterId", newMasterId, "groupId",
				groupId });
	}

	/**
	 * Keeps optionsMenu pointing at the menu the system passes in.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		optionsMenu = menu;
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only delete mode inflates the selection item; returning true still shows the menu in other
	 * modes.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		if (TYPE_DELETE == type) {
			getMenuInflater().inflate(R.menu.image_selected, menu);
			menu.findItem(R.id.action_image_selected).setTitle(
					getString(R.string.group_memeber_title_delete));
		}
		return true;
	}

	/**
	 * The item exists only in delete mode. Selections come from whichever adapter is current, and
	 * keepSelection copies them between adapters.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_image_selected) {
			if (adapter != null) {
				List<MpGroupMembers> listUsers = adapter.getSelectedUsers();
				List<MpGroupMembers> listDepts = adapter.getSelectedDepts();
				showDeleteDialog(listUsers,listDepts);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Retitles the delete item with the selection count, e.g. 3 selected rows give the numbered
	 * title formatted with 3, and 0 restores the plain title.
	 */
	private GroupMemberListAdapter.DeleteMemberNumChangeListener deleteMemberNumChangeListener = new GroupMemberListAdapter.DeleteMemberNumChangeListener() {
		@Override
		public void onDeleteMemberNumChangeListener(int num) {
			if (optionsMenu != null) {
				if (num > 0) {
					optionsMenu.findItem(R.id.action_image_selected).setTitle(
							String.format(
									getString(R.string.group_memeber_title_delete_number),
									num));
				} else {
					optionsMenu.findItem(R.id.action_image_selected).setTitle(
							getString(R.string.group_memeber_title_delete));
				}
			}
		}
	};

	/**
	 * Nothing happens when both lists are empty or null. On confirm, each sourceId is parsed into
	 * a long array, and a side with no selections sends an empty array, so the result carries both
	 * extras.
	 */
	protected void showDeleteDialog(final List<MpGroupMembers> users,final List<MpGroupMembers> depts) {
		if((users == null ||users.size() == 0) && (depts == null || depts.size() == 0)){
			return;
		}
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(getString(R.string.dialog_memeber_delete_title));
		dialog.setContent(getString(R.string.dialog_memeber_delete_content));
		dialog.setLeftButton(getString(R.string.dialog_sure));
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				long[] userIds = new long[0];
				if (users != null && users.size() > 0) {
					userIds = new long[users.size()];
					for (int i = 0; i < users.size(); i++) {
						userIds[i] = Long.valueOf(users.get(i).sourceId);
					}
				}

				long[] deptIds = new long[0];
				if (depts != null && depts.size() > 0) {
					deptIds = new long[depts.size()];
					for (int i = 0; i < depts.size(); i++) {
						deptIds[i] = Long.valueOf(depts.get(i).sourceId);
					}
				}

				Intent intent = new Intent();
				intent.putExtra("userIds", userIds);
				intent.putExtra("deptIds", deptIds);
				setResult(RESULT_CODE_REMOVE_MEMBER, intent);
				finish();
			}
		});
		dialog.setRightButton(getString(R.string.dialog_cancel));
		dialog.setRightButtonClick(null);
		dialog.showDialog();
	}
	
	/**
	 * The search layout swaps the placeholder for the edit box and opens the keyboard. The clear
	 * button resets the breadcrumb; setting the text to empty runs the watcher, whose
	 * searchMember("") puts the cached top-level list back.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == layoutSearchEdit.getId()) {
			layoutSearchEdit.setVisibility(View.GONE);
			layoutSearch.setVisibility(View.VISIBLE);
			editSearch.requestFocus();
			ITBUtils.openSoftKeyboard(editSearch);
		} else if (v.getId() == tvSearch.getId()) {
			searchMember(editSearch.getText().toString().trim());
		}else if (v.getId() == R.id.img_clear) {
			deptName = TOP_LEVEL;
			deptLableList.clear();
			deptIdList.clear();
			llLable.setVisibility(View.GONE);
			editSearch.setText("");
		}
	}

	/**
	 * An empty query restores the top-level cache into membersList and redraws it. Otherwise it
	 * joins every cached list, the top level and each opened department, and keeps the rows whose
	 * lowercased name or getSelling string contains the lowercased query. A member found in
	 * several cached lists is matched once per list. With no cached rows at all, nothing is
	 * redrawn.
	 */
	protected void searchMember(String str) {
		if (searchMembersList == null) {
			searchMembersList = new ArrayList<MpGroupMembers>();
		}
		searchMembersList.clear();
		if (StringUtils.isNullOrEmpty(str)) {
			List<MpGroupMembers> list = allQueryData.get(TOP_LEVEL);
			membersList.clear();
			if(list!= null && list.size() >0){
				membersList.addAll(list);
			}
			loadMemberListView(membersList, false);
		} else {
			List<MpGroupMembers> list = new ArrayList<>();
			Set<Map.Entry<String, List<MpGroupMembers>>> set = allQueryData.entrySet();
			for (Map.Entry<String, List<MpGroupMembers>> e : set) {
				if(e.getValue() == null || e.getValue().size()==0){
					continue;
				}
				list.addAll(e.getValue());
			}
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					MpGroupMembers m = list.get(i);
					if (TextUtils.isEmpty(m.memberName)) {
						continue;
					}
					if (characterParser == null) {
						characterParser = new CharacterParser();
					}
					// A row with an empty getSelling result is matched on its name alone; a row
					// with an empty name is skipped.
					String spell = characterParser.getSelling(m.memberName);
					if (!TextUtils.isEmpty(spell)) {
						if (m.memberName.toLowerCase().contains(
								str.toLowerCase())
								|| spell.toLowerCase().contains(
										str.toLowerCase())) {
							searchMembersList.add(m);
						}
					} else {
						if (m.memberName.toLowerCase().contains(
								str.toLowerCase())) {
							searchMembersList.add(m);
						}
					}
				}

				// An empty match list still replaces the adapter, so the screen shows no rows.
				loadSearchList(searchMembersList);
			}
		}
	}

	/**
	 * Removes the current user in place when hidden, so searchListener's positions still match
	 * searchMembersList. A new adapter bound to the list uses searchListener, and delete mode
	 * keeps the previous selections.
	 */
	protected void loadSearchList(final List<MpGroupMembers> list) {
		if (list != null) {
			if (!isShowCurrentUser) {
				for (int i = 0; i < list.size(); i++) {
					MpGroupMembers bean = list.get(i);
					if (bean.sourceCode != null
							&& bean.sourceCode.equals("USER")
							&& Long.valueOf(bean.sourceId) == userId) {
						list.remove(i);
						i--;
					}
				}
			}
			GroupMemberListAdapter old = adapter;
			adapter = new GroupMemberListAdapter(this, list, searchListener,
					isSelect);
			if (type == TYPE_DELETE) {
				adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
				adapter.keepSelection(old);
			}
			recycleView.setAdapter(adapter);
		}
	}

	/**
	 * Indexes searchMembersList; a position beyond it is ignored. Here a department tapped while
	 * just viewing members opens OrgActivity instead of drilling in place.
	 */
	protected IRecycleItemClickListener searchListener = new IRecycleItemClickListener() {
		@Override
		public void onItemLongClick(View view, int position, Object info) {
		}

		@Override
		public void onItemClick(View view, int position, Object info) {
			if (searchMembersList == null || searchMembersList.size() <= position) {
				return;
			}

			MpGroupMembers bean = searchMembersList.get(position);
			if (bean.memberId == -1) {
				loadMemberList();
			} else if (type == TYPE_ALLMEMBER) {
				if (bean != null) {
					if (bean.sourceCode != null
							&& bean.sourceCode.equals("USER")) {
						if (bean.sourceId != null) {
							long id = Long.valueOf(bean.sourceId);
							BaseApp.getInstance().toUserDetailActivity(
									GroupMemberListActivity.this, "targetUserId", id, "name",
									bean.memberName, "avatar", bean.memberAvatar);
						}
					} else if (bean.sourceCode != null
							&& bean.sourceCode.equals("DEPT") && !TextUtils.isEmpty(bean.sourceId)) {
						long id = Long.valueOf(bean.sourceId);
						if(id > 0){
							// OrgActivity gets the department id and name, plus the group's orgId
							// when the group was found locally.
							MpDepartments dep = new MpDepartments();
							dep.deptId = id;
							dep.deptName = bean.memberName;
							Intent intent = new Intent(GroupMemberListActivity.this, OrgActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("dep", dep);
							if (mpGroups != null) {
								mBundle.putLong("orgId", mpGroups.orgId);
							}
						    intent.putExtras(mBundle);
						    startActivity(intent);
						}
					}
				}
			} else if (type == TYPE_RIGHT) {
				if (bean.sourceCode != null
						&& bean.sourceCode.equals("USER")
						&& Long.valueOf(bean.sourceId) != userId) {
					showChangeGroupMasterDialog(bean);
					Intent intent = new Intent();
					intent.putExtra("member", bean);
					setResult(RESULT_OK, intent);
				} else if ("DEPT".equalsIgnoreCase(bean.sourceCode)) {
					dealDeptClick(bean);
				}
			} else if (type == TYPE_DELETE) {
				if (bean.sourceCode != null
						&& bean.sourceCode.equals("USER")) {
					BaseApp.getInstance().toUserDetailActivity(
							GroupMemberListActivity.this, "targetUserId",
							Long.valueOf(bean.sourceId), "name", bean.memberName, "avatar", 
							bean.memberAvatar);
				} else if (bean.sourceCode != null
						&& bean.sourceCode.equals("DEPT")) {
				}
			}else if (type == TYPE_AT) {
				if (bean.sourceCode != null
						&& bean.sourceCode.equals("USER")
						&& Long.valueOf(bean.sourceId) != userId) {
					Intent intent = new Intent();
					intent.putExtra("member", bean);
					setResult(RESULT_CODE_AT, intent);
					finish();
				} else if ("DEPT".equalsIgnoreCase(bean.sourceCode)) {
					dealDeptClick(bean);
				}
			}
		}
	};
	
	/**
	 * Builds department rows from params[0] first, then user rows from params[1], on a background
	 * thread. Every row gets status "A", and user rows also get includeChild "N".
	 */
	class DeptAndEmp2GroupMemberAsyncTask extends AsyncTask<Object, Void, List<MpGroupMembers>>{
		@Override
		protected List<MpGroupMembers> doInBackground(Object... params) {
			List<MpGroupMembers> list = new ArrayList<>();
			if (params != null && params.length > 0) {
				List<MpDepartments> departments = (List<MpDepartments>) params[0];
				if (departments != null && departments.size() > 0) {
					for (MpDepartments d : departments) {
						MpGroupMembers member = new MpGroupMembers();
						member.sourceCode = "DEPT";
						member.sourceId = String.valueOf(d.deptId);
						member.memberName = d.deptName;
						member.memberStatus = "A";
						list.add(member);
					}
				}
				List<MpEmployeeUserV> employeeUsers = (List<MpEmployeeUserV>) params[1];
				if (employeeUsers != null && employeeUsers.size() > 0) {
					for (MpEmployeeUserV u : employeeUsers) {
						MpGroupMembers member = new MpGroupMembers();
						member.sourceCode = "USER";
						member.sourceId = String.valueOf(u.userId);
						member.memberName = u.userName;
						member.memberAvatar = u.avatar;
						member.memberStatus = "A";
						member.includeChild = "N";
						list.add(member);
					}
				}
			}
			return list;
		}

		/**
		 * The conversion runs off the main thread; the list and adapter are changed here on the
		 * main thread.
		 */
		@Override
		protected void onPostExecute(List<MpGroupMembers> result) {
			// The result is stored under the last id in deptIdList as it is when the task finishes.
			// That must still be the department that was requested.
			membersList.clear();
			// An empty result clears the list but stores nothing, so a later tap on that
			// department requests it again.
			if (result != null && result.size() > 0) {
				membersList.addAll(result);
				allQueryData.put(deptIdList.isEmpty() ? TOP_LEVEL : deptIdList.get(deptIdList.size() - 1), result);
			}
			adapter.refresh(membersList);
		}
	}

	/**
	 * Returns when checkNetAndTip reports no network, and ignores ids that are not positive. The
	 * orgId is added only when the group was found with a positive orgId.
	 */
	protected void queryDeptAndEmployeeTree(long deptId) {
		if (NetworkUtils.checkNetAndTip(this, "") == false) {
			return;
		}
		if (deptId > 0) {
			showMask();
			MpDepartments department = new MpDepartments();
			department.deptId = deptId;
			if (mpGroups != null && mpGroups.orgId > 0) {
				BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER,
						new Object[] { "userId", BaseApp.getUserId_2(), "orgId",
								mpGroups.orgId, "parentDept", department, "page",
								page });
			}else{
				BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER,
						new Object[] { "userId", BaseApp.getUserId_2(), "parentDept", department, "page",
								page });
			}
			
		}
	}

	/**
	 * Hands the departments and employees to the AsyncTask for conversion; a null response leaves
	 * the list unchanged.
	 */
	public void queryDeptAndEmployeeTreeSuccess(
			HashMap<String, Object> response) {
		hideMask();
		if (response != null) {
			List<MpDepartments> depts = (List<MpDepartments>) response
					.get("depts");
			List<MpEmployeeUserV> employees = (List<MpEmployeeUserV>) response
					.get("employees");
			new DeptAndEmp2GroupMemberAsyncTask().execute(depts, employees);
		}

	}

	/**
	 * Pops the label and id that dealDeptClick pushed, then redraws the remaining labels. When
	 * none remain it clears the labels and hides the row before showing the error.
	 */
	public void queryDeptAndEmployeeTreeFail(RequestErrorEvent event) {
		hideMask();
		if (deptLableList.size() > 0) {
			deptLableList.remove(deptLableList.size() - 1);
			deptIdList.remove(deptIdList.size() - 1);
		}
		if (deptLableList.size() > 0) {
			deptName = deptLableList.get(deptLableList.size() - 1);
			initDeptColumn();
		} else {
			deptName = TOP_LEVEL;
			llDept.removeAllViews();
			llLable.setVisibility(View.GONE);
		}
		String msg = (event != null && !TextUtils.isEmpty(event.errMsg)) ? event.errMsg
				: getString(R.string.request_error);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化部门label
	 */
	public void initDeptColumn() {
		// Rebuilds every label from deptLableList, each a third of the screen wide, e.g. 360 px on
		// a 1080 px screen. The last label is marked selected and gets the indicator drawable
		// below it.
		llDept.removeAllViews();
		int count = deptLableList.size();
		int columnSelectIndex = count - 1;
		int mItemWidth = ScreenUtil.getWindowsWidth(this) / 3;
		for (int i = 0; i < count; i++) {
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView
					.setTextAppearance(this,
							R.style.top_category_scroll_view_item_text);
			columnTextView
					.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 20, 5, 20);
			// The view id is the label's index, and the click handler reads the position back from
			// it.
			columnTextView.setId(i);
			columnTextView.setTextSize(14);
			columnTextView.setMaxLines(2);
			columnTextView.setEllipsize(TextUtils.TruncateAt.END);
			columnTextView.setText(TextUtils.isEmpty(deptLableList.get(i))? ""
					: deptLableList.get(i));
			columnTextView
					.setTextColor(getResources().getColorStateList(
							R.color.top_category_scroll_text_color_day));

			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
				Drawable drawable = getResources().getDrawable(
						R.drawable.ww);
				drawable.setBounds(0, 0,
						drawable.getMinimumWidth(),
						drawable.getMinimumHeight() + 11);
				columnTextView.setCompoundDrawables(null, null, null,
						drawable);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trims both lists to the tapped label, keeping index 0. For [A,B,C,D],
					// tapping B (position 1) removes D at j=3 and C at j=2, and j=1 is kept,
					// giving [A,B].
					int position = v.getId();
					// 去掉所点标签之后的部门层级
					for (int j = deptLableList.size() -1 ; j > 0 ; j--) {
						 if(j > position){
						 deptLableList.remove(j);
						 deptIdList.remove(j);
						 }
					 }
					initDeptColumn();
					// After the redraw, the last label is the tapped one.
					llDept.getChildAt(deptLableList.size() -1).setSelected(true);
					// Shows the cached list for the tapped department. A department with no cache
					// entry gives an empty list, and no request is made.
					deptName = deptLableList.get(position);
					if (TextUtils.isEmpty(deptName)) {
						return;
					}
					List<MpGroupMembers> deptMembers = allQueryData.get(deptIdList.get(position));
					membersList.clear();
					if (deptMembers != null) {
						membersList.addAll(deptMembers);
					}
					adapter.refresh(membersList);
				}
			});
			
			
			llDept.addView(columnTextView, i, params);
		}
		// Keeps the newest, rightmost label in view.
		scrollToBottom(horizontalListView, llDept);
	}
	
	/**
	 * Posting defers the scroll until the current main-thread work ends, so the labels just added
	 * can be measured first. For example, an inner width of 1200 and a scroll width of 1080 scroll
	 * to 120, and a narrower inner view clamps to 0.
	 */
	public void scrollToBottom(final View scroll, final View inner) {
		if(handler != null){
			handler.post(new Runnable() {
				public void run() {
					if (scroll == null || inner == null) {
						return;
					}
					int offset = inner.getMeasuredWidth() - scroll.getWidth();
					if (offset < 0) {
						offset = 0;
					}
					scroll.scrollTo(offset, 0);
				}
			});
		}
	}
	
}
