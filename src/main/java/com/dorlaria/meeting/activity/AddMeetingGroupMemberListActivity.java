/*
 * Shows the members of one group, fetched from the server in pages, and hands the user's choice
 * back to the calling screen through setResult; the "type" extra selects how a tap or the confirm
 * menu item behaves. onCreate reads its parameters from the saved bundle or the intent, builds the
 * list view, then calls loadMemberList, which sends a query; queryGroupMemberSuccess passes the
 * returned rows to loadMemberListView, which appends them to membersList and rebuilds the adapter.
 * Typing in the search box filters membersList locally into searchMembersList, which
 * loadSearchList shows with its own click listener. Every adapter is built over the same
 * selectList and selectedList, so choices made before, during and after a search add to the same
 * sets.
 */
package com.dorlaria.meeting.activity;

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

public class AddMeetingGroupMemberListActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Zero means no group was given; onSaveInstanceState writes none of its keys in that case.
   */
  protected long groupId;
  /**
   * Set only from the "contact" extra on a fresh start and never saved, so a recreated activity
   * loses the preselection.
   */
  protected List<MpGroupMembers> selectMembersList;
  /**
   * Read from the local database by groupId; when found, its orgId is added to the intent that
   * opens a department from the main list.
   */
  protected MpGroups mpGroups;
  protected RelativeLayout layoutSearch;
  protected RelativeLayout layoutSearchEdit;
  protected ClearEditText editSearch;
  protected TextView tvSearch;
  protected RecyclerView recycleView;
  protected LinearLayoutManager linearLayoutManager;
  protected GroupMeetingMemberListAdapter adapter;
  protected boolean isSelect = false;

  /**
   * When false, loadMemberListView and loadSearchList drop the USER row whose sourceId equals
   * userId.
   */
  protected boolean isShowCurrentUser = true;
  protected String title;
  /**
   * The signed-in user, sent with each member query, used as masterId in a master change, and
   * compared with sourceId so that the right and at modes cannot pick this user.
   */
  protected long userId = 0L;

  /**
   * Null until the first load. It is then replaced by the server's page on each success, and its
   * isLast() both stops further loads and decides whether the load-more row is appended.
   */
  protected Page page = null;
  /**
   * Only applied to the Page created on the first load; later pages come back from the server.
   */
  protected int requestPageLength = 1000;
  /**
   * Set in loadMemberList and cleared by the query success and failure handlers, so only one
   * member query is in flight at a time.
   */
  protected boolean isLoadingMore = false;
  /**
   * Running total of rows the server has returned, counted before any local filtering.
   */
  private int loadedCount = 0;
  /**
   * Full list shown when no search is active; each page is appended, and the last row may be the
   * load-more row with memberId -1.
   */
  protected List<MpGroupMembers> membersList = new ArrayList();
  /**
   * Rebuilt on every non-empty search; searchListener reads it by position, so it must be the list
   * its adapter was built on.
   */
  protected List<MpGroupMembers> searchMembersList = new ArrayList();

  protected View footerView = null;

  protected CharacterParser characterParser = null;

  /**
   * Mode values read from the "type" extra; the default is TYPE_ALLMEMBER.
   */
  protected int TYPE_ALLMEMBER = 0;
  protected int TYPE_DELETE = 1;
  protected int TYPE_RIGHT = 2;
  protected int TYPE_AT = 3;
  protected int type = TYPE_ALLMEMBER;

  /**
   * Result codes sent back with setResult: RESULT_CODE_RIGHT after a successful master change,
   * RESULT_CODE_AT after picking a member to mention.
   */
  final int RESULT_CODE_RIGHT = 20004;
  final int RESULT_CODE_REMOVE_MEMBER = 20006;
  final int RESULT_CODE_AT = 20007;
  /**
   * Saved by both menu callbacks so the delete-count listener can retitle the confirm item later.
   */
  protected Menu menu;
  /**
   * Member ids preselected by the caller, shared with every adapter that is built.
   */
  private List<Long> selectList = new ArrayList();
  /**
   * Ids reported by adapters through onAddMemberListener; a set, so an id reported twice is kept
   * once, and it outlives each adapter rebuild.
   */
  private HashSet<Long> selectedList = new HashSet();

  /**
   * Positions index membersList, so this listener is attached only to adapters built on
   * membersList.
   */
  protected IRecycleItemClickListener memberListener = new IRecycleItemClickListener() {
    public void onItemLongClick(View view, int position, Object data) {
    }

    public void onItemClick(View view, int position, Object data) {
      MpGroupMembers bean = AddMeetingGroupMemberListActivity.this.membersList.get(position);
      // The load-more row appended by loadMemberListView; tapping it fetches the next page.
      if (bean.memberId == -1L) {
        AddMeetingGroupMemberListActivity.this.loadMemberList();
      }
      else if (AddMeetingGroupMemberListActivity.this.type == AddMeetingGroupMemberListActivity.this.TYPE_ALLMEMBER)
      {
        if (bean == null)
          return;
        if (bean.memberId == 0L) return;

        if ((bean.sourceCode != null) && (bean.sourceCode.equals("USER"))) {
          if (bean.sourceId == null) return;

          Long userId = Long.parseLong(bean.sourceId);
        } else if ((bean.sourceCode != null) && (bean.sourceCode.equals("DEPT"))) {
          // A department opens only when includeChild is non-empty and not "N" in any case; for
          // example "n" or "" does nothing.
          if ((!TextUtils.isEmpty(bean.includeChild)) && (!bean.includeChild.equalsIgnoreCase("N")))
          {
            if (TextUtils.isEmpty(bean.sourceId)) return;

            long id = Long.parseLong(bean.sourceId);
            // sourceId must parse as a long, and ids of zero or below are ignored.
            if (id <= 0L) return;

            MpDepartments dep = new MpDepartments();
            dep.deptId = id;
            dep.deptName = bean.memberName;
            Intent intent = new Intent(AddMeetingGroupMemberListActivity.this, OrgActivity.class);
            intent.putExtra("dep", dep);
            if (AddMeetingGroupMemberListActivity.this.mpGroups != null)
              intent.putExtra("orgId", AddMeetingGroupMemberListActivity.this.mpGroups.orgId);
            AddMeetingGroupMemberListActivity.this.startActivity(intent);
          }
        }
      }
      else if (AddMeetingGroupMemberListActivity.this.type == AddMeetingGroupMemberListActivity.this.TYPE_RIGHT) {
        // Only USER rows other than the signed-in user get through, and their sourceId must parse
        // as a long. The confirm dialog sends the request; the RESULT_OK set below is the result
        // if the screen closes without success, because changeGroupMasterSuccess sets
        // RESULT_CODE_RIGHT later and replaces it.
        if ((bean.sourceCode == null) || (!bean.sourceCode.equals("USER")) || (Long.parseLong(bean.sourceId) == AddMeetingGroupMemberListActivity.this.userId)) return;

        AddMeetingGroupMemberListActivity.this.showChangeGroupMasterDialog(bean);

        // The activity stays open until the master-change request succeeds.
        Intent intent = new Intent();
        intent.putExtra("member", bean);
        AddMeetingGroupMemberListActivity.this.setResult(RESULT_OK, intent);
      } else if (AddMeetingGroupMemberListActivity.this.type == AddMeetingGroupMemberListActivity.this.TYPE_DELETE) {
        if (((bean.sourceCode != null) && (bean.sourceCode.equals("USER"))) || (bean.sourceCode == null) || (!bean.sourceCode.equals("DEPT"))) return;

      } else if (AddMeetingGroupMemberListActivity.this.type == AddMeetingGroupMemberListActivity.this.TYPE_AT) {
        // Same filter as the right mode; the chosen member goes back with RESULT_CODE_AT and the
        // screen closes at once.
        if ((bean.sourceCode == null) || (!bean.sourceCode.equals("USER")) || (Long.parseLong(bean.sourceId) == AddMeetingGroupMemberListActivity.this.userId)) return;

        Intent intent = new Intent();
        intent.putExtra("member", bean);
        AddMeetingGroupMemberListActivity.this.setResult(RESULT_CODE_AT, intent);
        AddMeetingGroupMemberListActivity.this.finish();
      }

    }

  };

  /**
   * Same behaviour as memberListener, but positions index searchMembersList, matching adapters
   * built by loadSearchList.
   */
  protected IRecycleItemClickListener searchListener = new IRecycleItemClickListener() {
    public void onItemLongClick(View view, int position, Object data) {
    }

    public void onItemClick(View view, int position, Object data) {
      MpGroupMembers bean = AddMeetingGroupMemberListActivity.this.searchMembersList.get(position);
      if (bean.memberId == -1L) {
        AddMeetingGroupMemberListActivity.this.loadMemberList();
      }
      else if (AddMeetingGroupMemberListActivity.this.type == AddMeetingGroupMemberListActivity.this.TYPE_ALLMEMBER)
      {
        if (bean == null)
          return;
        if (bean.memberId == 0L) return;

        if ((bean.sourceCode != null) && (bean.sourceCode.equals("USER"))) {
          if (bean.sourceId == null) return;

          Long userId = Long.parseLong(bean.sourceId);
        } else if ((bean.sourceCode != null) && (bean.sourceCode.equals("DEPT"))) {
          if ((!TextUtils.isEmpty(bean.includeChild)) && (!bean.includeChild.equalsIgnoreCase("N")))
          {
            if (TextUtils.isEmpty(bean.sourceId)) return;

            long id = Long.parseLong(bean.sourceId);
            if (id <= 0L) return;

            MpDepartments dep = new MpDepartments();
            dep.deptId = id;
            dep.deptName = bean.memberName;
            // Opens the department through BaseActivity's toActivity with only the "dep" extra;
            // unlike memberListener, no orgId is passed.
            AddMeetingGroupMemberListActivity.this.toActivity(OrgActivity.class, 0, new Object[] { "dep", dep });
          }
        }
      }
      else if (AddMeetingGroupMemberListActivity.this.type == AddMeetingGroupMemberListActivity.this.TYPE_RIGHT) {
        if ((bean.sourceCode == null) || (!bean.sourceCode.equals("USER")) || (Long.parseLong(bean.sourceId) == AddMeetingGroupMemberListActivity.this.userId)) return;

        AddMeetingGroupMemberListActivity.this.showChangeGroupMasterDialog(bean);

        Intent intent = new Intent();
        intent.putExtra("member", bean);
        AddMeetingGroupMemberListActivity.this.setResult(RESULT_OK, intent);
      } else if (AddMeetingGroupMemberListActivity.this.type == AddMeetingGroupMemberListActivity.this.TYPE_DELETE) {
        if (((bean.sourceCode != null) && (bean.sourceCode.equals("USER"))) || (bean.sourceCode == null) || (!bean.sourceCode.equals("DEPT"))) return;

      } else if (AddMeetingGroupMemberListActivity.this.type == AddMeetingGroupMemberListActivity.this.TYPE_AT) {
        if ((bean.sourceCode == null) || (!bean.sourceCode.equals("USER")) || (Long.parseLong(bean.sourceId) == AddMeetingGroupMemberListActivity.this.userId)) return;

        Intent intent = new Intent();
        intent.putExtra("member", bean);
        AddMeetingGroupMemberListActivity.this.setResult(RESULT_CODE_AT, intent);
        AddMeetingGroupMemberListActivity.this.finish();
      }

    }

  };
  private GroupMeetingMemberListAdapter.DeleteMemberNumChangeListener deleteMemberNumChangeListener = new GroupMeetingMemberListAdapter.DeleteMemberNumChangeListener()
  {
    // A count above zero shows the formatted confirm title, for example 3 fills the count into the
    // format string; zero restores the plain confirm text.
    public void onDeleteMemberNumChangeListener(int num)
    {
      // menu is set once the options menu exists. The confirm item exists only in delete mode,
      // the only mode where this listener is attached.
      if (AddMeetingGroupMemberListActivity.this.menu != null)
        if (num > 0)
          AddMeetingGroupMemberListActivity.this.menu.findItem(R.id.action_image_selected).setTitle(String.format(AddMeetingGroupMemberListActivity.this.getString(R.string.group_memeber_title_sure_number), new Object[] { Integer.valueOf(num) }));
        else
          AddMeetingGroupMemberListActivity.this.menu.findItem(R.id.action_image_selected).setTitle(AddMeetingGroupMemberListActivity.this.getString(R.string.shop_confirm_tip));
    }
  };

  /**
   * If groupId is 0, no keys are written, and onCreate then reads defaults from a non-null bundle:
   * isShowCurrentUser false, type 0 and a null title.
   */
  public void onSaveInstanceState(Bundle outState)
  {
    if (this.groupId != 0L) {
      outState.putLong("groupId", this.groupId);
      outState.putBoolean("isSelect", this.isSelect);
      outState.putBoolean("isShowCurrentUser", this.isShowCurrentUser);
      outState.putInt("type", this.type);
      outState.putString("title", this.title);
    }

    super.onSaveInstanceState(outState);
  }

  /**
   * Runs after onCreate and rereads the same keys, so the fields keep the values onCreate already
   * took from the bundle.
   */
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState == null) return;

    this.groupId = savedInstanceState.getLong("groupId");
    this.isSelect = savedInstanceState.getBoolean("isSelect");
    this.isShowCurrentUser = savedInstanceState.getBoolean("isShowCurrentUser");
    this.type = savedInstanceState.getInt("type");
    this.title = savedInstanceState.getString("title");

    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * The order matters: userId is read before the first query uses it, setSelectId fills selectList
   * before initView gives it to the adapter, and initView creates recycleView before
   * loadMemberList's response is shown.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      this.groupId = savedInstanceState.getLong("groupId");
      this.isSelect = savedInstanceState.getBoolean("isSelect");
      this.isShowCurrentUser = savedInstanceState.getBoolean("isShowCurrentUser");
      this.type = savedInstanceState.getInt("type");
      this.title = savedInstanceState.getString("title");
    } else {
      this.groupId = getIntent().getLongExtra("groupId", 0L);
      this.isSelect = getIntent().getBooleanExtra("isSelect", false);
      this.isShowCurrentUser = getIntent().getBooleanExtra("isShowCurrentUser", true);
      this.type = getIntent().getIntExtra("type", this.TYPE_ALLMEMBER);
      this.title = getIntent().getStringExtra("title");
      // An unchecked cast of the "contact" extra; it is expected to be a list of group members.
      this.selectMembersList = ((List)getIntent().getSerializableExtra("contact"));
    }

    this.userId = BaseApp.getUserId_2();
    setContentView(R.layout.activity_group_member_list);
    this.membersList = new ArrayList();
    this.characterParser = new CharacterParser();
    setSelectId();
    initView();
    loadMemberList();
  }

  /**
   * Appends each preselected memberId to selectList; an empty or null caller list leaves it empty.
   */
  private void setSelectId() {
    if ((this.selectMembersList != null) && (this.selectMembersList.size() > 0))
      for (int i = 0; i < this.selectMembersList.size(); i++)
        this.selectList.add(Long.valueOf(this.selectMembersList.get(i).memberId));
  }

  private void initView()
  {
    this.layoutSearch = ((RelativeLayout)findViewById(R.id.reallayout_group_memeber_search));
    this.layoutSearchEdit = ((RelativeLayout)findViewById(R.id.realayout_search));
    this.tvSearch = ((TextView)findViewById(R.id.text_group_memeber_btn));
    this.editSearch = ((ClearEditText)findViewById(R.id.edit_group_memeber));
    this.recycleView = ((RecyclerView)findViewById(R.id.recyviewchat_group_memeber_list));
    this.layoutSearchEdit.setOnClickListener(this);

    this.linearLayoutManager = new LinearLayoutManager(this);
    this.recycleView.setLayoutManager(this.linearLayoutManager);
    this.recycleView.setHasFixedSize(true);
    // This first adapter wraps the still-empty membersList; loadMemberListView replaces it once
    // rows arrive.
    this.adapter = new GroupMeetingMemberListAdapter(this, this.membersList, this.memberListener, this.selectList, this.selectedList, this.isSelect);
    this.recycleView.setAdapter(this.adapter);
    this.adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
      public void onAddMemberListener(long number) {
        AddMeetingGroupMemberListActivity.this.selectedList.add(Long.valueOf(number));
      }
    });
    if (this.type == this.TYPE_DELETE) {
      this.adapter.setDeleteMemberNumChangeListener(this.deleteMemberNumChangeListener);
    }

    // Loads the next page when the last item is visible while scrolling down. For example, with
    // 1000 rows shown, a last visible position of 999 meets 999 >= 1000 - 1, so the next page is
    // requested if one is pending.
    this.recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisibleItem = AddMeetingGroupMemberListActivity.this.linearLayoutManager.findLastVisibleItemPosition();

        int totalItemCount = AddMeetingGroupMemberListActivity.this.linearLayoutManager.getItemCount();

        if ((lastVisibleItem >= totalItemCount - 1) && (dy > 0) && 
          (!AddMeetingGroupMemberListActivity.this.isLoadingMore)) {
          // No page yet means the first load has not finished, and a last page means nothing
          // remains, so scrolling does not query in either case.
          if ((AddMeetingGroupMemberListActivity.this.page == null) || (AddMeetingGroupMemberListActivity.this.page.isLast())) {
            return;
          }

          AddMeetingGroupMemberListActivity.this.loadMemberList();
        }
      }
    });
    this.mpGroups = DbOperationUtils.getGroupsByGroupId(this.groupId);
    if (this.mpGroups != null)
    {
    }

    // The fixed text is the fallback title used when no "title" extra was given.
    createCenterTitle(TextUtils.isEmpty(this.title) ? "选择会议人员" : this.title);

    if (this.type == this.TYPE_DELETE) {
      this.adapter.setDeleteMemberNumChangeListener(this.deleteMemberNumChangeListener);
    }

    this.editSearch.addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void afterTextChanged(Editable s) {
        // Every edit reruns the search on the trimmed text; clearing the box restores the full
        // list.
        AddMeetingGroupMemberListActivity.this.searchMember(AddMeetingGroupMemberListActivity.this.editSearch.getText().toString().trim());
      }
    });
  }

  /**
   * Maps each request entry point to a handler method named by string; the query error is
   * registered under queryGroupMembesFail, so any renamed handler must be renamed here too.
   */
  protected void registerRequestHandler()
  {
    this.requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMemberSuccess");
    this.requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMembesFail");
    this.requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterSuccess");
    this.requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterFail");
  }

  /**
   * Clears isLoadingMore first so a later scroll or load-more tap can query again. An empty or
   * null map only shows a toast and leaves page and loadedCount as they were. For example, a first
   * page of 1000 rows sets loadedCount to 1000, which becomes the next begin offset.
   */
  public void queryGroupMemberSuccess(HashMap<String, Object> map)
  {
    this.isLoadingMore = false;
    hideMask();

    if ((map == null) || (map.size() <= 0)) {
      Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
      return;
    }
    this.page = ((Page)map.get("page"));
    List members = (List)map.get("members");
    if (members != null) this.loadedCount += members.size();
    loadMemberListView(members, true);
  }

  public void queryGroupMemberFail(RequestErrorEvent event) {
    hideMask();
    this.isLoadingMore = false;

    if ((event != null) && (event.exception != null)) if ((event.exception instanceof NoConnectionError)) {
        event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
      }
    if (TextUtils.isEmpty(event.errMsg)) {
      event.errMsg = getString(R.string.request_error);
    }
    Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
  }

  /**
   * On an empty or null map the screen stays open with a toast; otherwise the updated group is
   * returned and the screen closes.
   */
  public void changeGroupMasterSuccess(HashMap<String, Object> map) {
    hideMask();
    if ((map == null) || (map.size() <= 0)) {
      Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
      return;
    }
    this.page = ((Page)map.get("page"));
    MpGroups group = (MpGroups)map.get("group");

    Intent intent = new Intent();
    intent.putExtra("group", group);
    // The updated group from the response goes back to the caller.
    setResult(RESULT_CODE_RIGHT, intent);
    finish();
  }
  /**
   * A NoConnectionError swaps in the no-network message, an empty message falls back to the
   * generic request error, and the screen stays open so the user can pick again.
   */
  public void changeGroupMasterFail(RequestErrorEvent event) {
    hideMask();
    this.isLoadingMore = false;

    if ((event != null) && (event.exception != null)) if ((event.exception instanceof NoConnectionError)) {
        event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
      }
    if (TextUtils.isEmpty(event.errMsg)) {
      event.errMsg = getString(R.string.request_error);
    }
    Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Clearing isLoadingMore allows a retry, and since page and loadedCount are unchanged, the retry
   * asks for the same offset.
   */
  public void queryGroupMembesFail(RequestErrorEvent event) {
    hideMask();
    this.isLoadingMore = false;

    if ((event != null) && (event.exception != null)) if ((event.exception instanceof NoConnectionError)) {
        event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
      }
    if (TextUtils.isEmpty(event.errMsg)) {
      event.errMsg = getString(R.string.request_error);
    }
    Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Called with new server rows and isAddToList true, or with a copy of membersList and false when
   * the search box is cleared. The list argument is changed in place by the filters below, so the
   * copy keeps membersList itself unchanged.
   */
  protected void loadMemberListView(List<MpGroupMembers> list, boolean isAddToList)
  {
    if (this.membersList == null) this.membersList = new ArrayList();

    // The old load-more row is removed first so new rows follow the last real member and at most
    // one such row exists.
    if ((this.membersList.size() != 0) && (this.membersList.get(this.membersList.size() - 1).memberId == -1L)) {
      this.membersList.remove(this.membersList.size() - 1);
    }

    // With a null list the adapter is not rebuilt, so the screen keeps showing the previous rows.
    if (list == null) {
      return;
    }
    // In the right and at modes departments are removed; the i-- keeps the index on the element
    // that slid into the removed slot.
    if ((this.type == this.TYPE_RIGHT) || (this.type == this.TYPE_AT)) {
      for (int i = 0; i < list.size(); i++) {
        MpGroupMembers bean = list.get(i);
        if ((bean.sourceCode == null) || (!bean.sourceCode.equals("DEPT"))) continue;
        list.remove(i);
        i--;
      }
    }
    if (!this.isShowCurrentUser) {
      for (int i = 0; i < list.size(); i++) {
        MpGroupMembers bean = list.get(i);
        if ((bean.sourceCode == null) || (!bean.sourceCode.equals("USER")) || (Long.parseLong(bean.sourceId) != this.userId)) continue;
        list.remove(i);
        i--;
      }
    }

    // With isAddToList false, only the adapter is rebuilt over the current membersList.
    if (isAddToList) {
      this.membersList.addAll(list);
    }

    // a trailing item with memberId -1 loads the next page when clicked
    if ((this.page != null) && (!this.page.isLast())) {
      // Appended only if the list does not already end with a load-more row; for example, a page
      // that is not the last and ends in a real member gets one added.
      if ((this.membersList.isEmpty()) || (this.membersList.get(this.membersList.size() - 1).memberId != -1L)) {
        MpGroupMembers m = new MpGroupMembers();
        m.memberId = -1L;

        this.membersList.add(m);
      }
    }
    // A new adapter is built over membersList on every call, so the add and delete listeners must
    // be attached again each time.
    this.adapter = new GroupMeetingMemberListAdapter(this, this.membersList, this.memberListener, this.selectList, this.selectedList, this.isSelect);
    this.recycleView.setAdapter(this.adapter);
    this.adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
      public void onAddMemberListener(long number) {
        AddMeetingGroupMemberListActivity.this.selectedList.add(Long.valueOf(number));
      }
    });
    if (this.type == this.TYPE_DELETE) {
      this.adapter.setDeleteMemberNumChangeListener(this.deleteMemberNumChangeListener);
    }

    // Sends name and avatar of each USER row to the user info manager, whose sourceId must parse
    // as a long; DEPT rows are dropped only from the argument list, since membersList already
    // holds its own references.
    List listUser = new ArrayList();
    for (int i = 0; i < list.size(); i++) {
      MpGroupMembers bean = list.get(i);
      if (bean.memberId == -1L) continue;
      if ((bean.sourceCode != null) && (bean.sourceCode.equals("DEPT"))) {
        list.remove(i);
        i--;
      }
      else {
        MpUserBaseIinfo info = new MpUserBaseIinfo();
        info.userId = Long.parseLong(bean.sourceId);
        info.avatar = bean.memberAvatar;
        info.userName = bean.memberName;

        listUser.add(info);
      }
    }

    BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(listUser);
  }

  /**
   * Sends the request as key/value pairs; the reply arrives at the handlers registered in
   * registerRequestHandler.
   */
  public void queryGroupMembers(long groupId, long userId, Page page)
  {
    BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, new Object[] { "groupId", Long.valueOf(groupId), "userId", Long.valueOf(userId), "page", page });
  }

  /**
   * Does nothing while a query is running or after the last page. The first call creates the Page
   * with length 1000 and count false, and later calls reuse the server's page.
   */
  private void loadMemberList()
  {
    if ((this.isLoadingMore) || ((this.page != null) && (this.page.isLast()))) return;

    showMask(null, getString(R.string.dialog_chat_info_query_member));
    this.isLoadingMore = true;
    if (this.page == null) {
      this.page = new Page();
      this.page.setLength(this.requestPageLength);
      this.page.setCount(false);
    }
    // The offset is the number of rows the server has returned so far, before any filtering.
    this.page.setBegin(this.loadedCount);
    queryGroupMembers(this.groupId, this.userId, this.page);
  }

  /**
   * The left button confirms: it shows the progress mask and asks the server to hand mastership
   * from the signed-in user to the member's sourceId. The right button is set to cancel with no
   * listener.
   */
  protected void showChangeGroupMasterDialog(final MpGroupMembers member)
  {
    PublicDialog dialog = new PublicDialog(this);
    dialog.setTitle(getString(R.string.dialog_group_memeber_change_group_master_title));
    dialog.setContent(String.format(getString(R.string.dialog_group_memeber_change_group_master_contect), new Object[] { member.memberName }));
    dialog.setLeftButton(getString(R.string.dialog_sure));
    dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
      public void onClick(View v) {
        AddMeetingGroupMemberListActivity.this.showMask(null, AddMeetingGroupMemberListActivity.this.getString(R.string.dialog_group_memeber_changing_group_master));
        AddMeetingGroupMemberListActivity.this.changeGroupMaster(AddMeetingGroupMemberListActivity.this.groupId, AddMeetingGroupMemberListActivity.this.userId, Long.parseLong(member.sourceId));
      }
    });
    dialog.setRightButton(getString(R.string.dialog_cancel));
    dialog.setRightButtonClick(null);
    dialog.showDialog();
  }

  protected void changeGroupMaster(long groupId, long masterId, long newMasterId) {
    BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, new Object[] { "masterId", Long.valueOf(masterId), "newMasterId", Long.valueOf(newMasterId), "groupId", Long.valueOf(groupId) });
  }

  /**
   * Keeps the latest menu so the delete-count listener retitles the item currently shown.
   */
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    this.menu = menu;
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Only the delete mode inflates the confirm item; returning true still shows the menu in other
   * modes, though it is empty.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    if (this.TYPE_DELETE == this.type) {
      getMenuInflater().inflate(R.menu.image_selected, menu);
      menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.shop_confirm_tip));
    }

    return true;
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();
    boolean result = true;
    // Reads selections from whichever adapter is current, which after a search is the search
    // adapter.
    if (id == R.id.action_image_selected) {
      if (this.adapter != null) {
        List listUsers = this.adapter.getSelectedUsers();
        List listDepts = this.adapter.getSelectedDepts();
        showDeleteDialog(listUsers, listDepts);
      }
    } else {
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  private void removeSelectBefore()
  {
  }

  /**
   * Goes on only when at least one of the two lists has members; otherwise the tap does nothing
   * and the screen stays open.
   */
  protected void showDeleteDialog(List<MpGroupMembers> listUsers, List<MpGroupMembers> listDepts)
  {
    if (((listUsers != null) && (listUsers.size() != 0)) || ((listDepts != null) && (listDepts.size() != 0)))
      addMembersResult(listUsers, listDepts);
  }

  /**
   * Users are converted first, then departments, and each sourceId must parse as a long. groupType
   * ends as the sourceCode of the last member converted; for example, two users and one department
   * give "DEPT". The list goes back with RESULT_OK and orgId 0, and the screen closes.
   */
  private void addMembersResult(List<MpGroupMembers> listUsers, List<MpGroupMembers> listDepts)
  {
    String groupType = null;

    List list = new ArrayList();
    if ((listUsers != null) && (listUsers.size() > 0)) {
      for (MpGroupMembers membersUser : listUsers) {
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

    if ((listDepts != null) && (listDepts.size() > 0)) {
      for (MpGroupMembers membersUser : listDepts) {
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
    intent.putExtra("contact", (Serializable)list);
    intent.putExtra("groupType", groupType);
    intent.putExtra("orgId", 0);
    setResult(RESULT_OK, intent);
    finish();
  }

  public void onClick(View v)
  {
    // Tapping the collapsed search bar swaps in the edit field, focuses it and opens the soft
    // keyboard.
    if (v.getId() == this.layoutSearchEdit.getId()) {
      this.layoutSearchEdit.setVisibility(View.GONE);
      this.layoutSearch.setVisibility(View.VISIBLE);
      this.editSearch.requestFocus();
      ITBUtils.openSoftKeyboard(this.editSearch);
    } else if (v.getId() == this.tvSearch.getId()) {
      searchMember(this.editSearch.getText().toString().trim());
    }
  }

  /**
   * An empty query restores the full list through a copy of membersList. Otherwise a member
   * matches when the query, ignoring case, appears in its name or in the spelling CharacterParser
   * gives for it; for example, "ann" matches "Anna". Members without a name never match, and with
   * an empty membersList the adapter is left as it was.
   */
  protected void searchMember(String str)
  {
    if (this.searchMembersList == null) this.searchMembersList = new ArrayList();
    if (StringUtils.isNullOrEmpty(str)) {
      loadMemberListView(new ArrayList(this.membersList), false);
    }
    else {
      this.searchMembersList.clear();

      if ((this.membersList != null) && (this.membersList.size() > 0))
      {
        for (int i = 0; i < this.membersList.size(); i++) {
          MpGroupMembers m = this.membersList.get(i);
          if (!TextUtils.isEmpty(m.memberName))
          {
            if (this.characterParser == null) {
              this.characterParser = new CharacterParser();
            }
            // An empty spelling falls back to matching the name alone.
            String spell = this.characterParser.getSelling(m.memberName);

            if (!TextUtils.isEmpty(spell)) {
              if ((m.memberName.toLowerCase().contains(str.toLowerCase())) || (spell.toLowerCase().contains(str.toLowerCase())))
              {
                this.searchMembersList.add(m);
              }
            }
            else if (m.memberName.toLowerCase().contains(str.toLowerCase())) {
              this.searchMembersList.add(m);
            }

          }

        }

        loadSearchList(this.searchMembersList);
      }
    }
  }

  /**
   * Applies the same mode and current-user filters as loadMemberListView, but adds no load-more
   * row. The filters change searchMembersList itself, which is also the adapter's list, so
   * searchListener positions stay aligned with the rows shown.
   */
  protected void loadSearchList(List<MpGroupMembers> list) { if (list == null) return;

    if ((this.type == this.TYPE_RIGHT) || (this.type == this.TYPE_AT)) {
      for (int i = 0; i < list.size(); i++) {
        MpGroupMembers bean = list.get(i);
        if ((bean.sourceCode == null) || (!bean.sourceCode.equals("DEPT"))) continue;
        list.remove(i);
        i--;
      }
    }

    if (!this.isShowCurrentUser) {
      for (int i = 0; i < list.size(); i++) {
        MpGroupMembers bean = list.get(i);
        if ((bean.sourceCode == null) || (!bean.sourceCode.equals("USER")) || (Long.parseLong(bean.sourceId) != this.userId)) continue;
        list.remove(i);
        i--;
      }
    }

    this.adapter = new GroupMeetingMemberListAdapter(this, list, this.searchListener, this.selectList, this.selectedList, this.isSelect);
    this.recycleView.setAdapter(this.adapter);
    this.adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
      public void onAddMemberListener(long number) {
        AddMeetingGroupMemberListActivity.this.selectedList.add(Long.valueOf(number));
      }
    });
    if (this.type == this.TYPE_DELETE)
      this.adapter.setDeleteMemberNumChangeListener(this.deleteMemberNumChangeListener);
  }
}
