/*
 * Shows and edits the settings of one group chat: its name, notice, member grid, pin and mute
 * switches, join confirmation, and exit or disband. The group id comes from the launching intent
 * or from saved state. onCreate binds the views, reads the group record from the local database
 * and asks the server for the member list. GroupManager listeners later push group and preference
 * changes back into the same fields and views. Server calls go out through BaseApp.sendRequest,
 * and their replies arrive in the public Success/Fail methods named in registerRequestHandler.
 * Child screens report back through onActivityResult, matched on the request and result codes
 * declared here.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.adapter.GroupInfoMemberAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.manager.GroupManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.activity.QRCodeCardActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for the three switches, for the clickable rows and for group
 * preference changes, so onCheckedChanged and onClick tell the sources apart by view id.
 */
public class GroupChatInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, GroupManager.GroupPrefChangelistener{

    protected RelativeLayout  layoutAllmemeber;

    protected TextView tvExit;
    protected TextView tvGroupName;
    protected TextView tvNotice;
    protected TextView tvAllMembers;

    protected RelativeLayout layoutQrCode;
    protected RelativeLayout layouClearHis;
    protected RelativeLayout layoutNotice;
    protected RelativeLayout layoutGroupName;
    protected RelativeLayout layoutRight;

    protected LinearLayout  layoutMaster;

    protected Switch switchTop;
    protected Switch switchReceive;
    protected Switch switchConfirm;

    protected GridLayoutManager gridLayoutManager;

    protected RecyclerView recylcer;

    /**
     * The list the member grid shows, holding at most showMemberCount entries including the
     * placeholder cells with memberId -1 and -2; the grid's click positions index straight into
     * it.
     */
    protected List<MpGroupMembers> memberList = null;
    /**
     * The complete member list from the last successful query, kept untrimmed so it can be handed
     * to the add-member picker.
     */
    protected List<MpGroupMembers> requestMemberList = null;

    /**
     * Stays 0 when neither the intent nor the saved state carries an "id" extra.
     */
    protected long groupId;
    protected String groupType;
    protected long userId;
    /**
     * Holds the name shown in the header; the rename dialog also overwrites it with the new name
     * before the request is sent, and renameGroupSuccess reads it back from here.
     */
    protected String groupName = "";

    /**
     * Cached group record; it is null when the local database has no row for groupId. It is
     * replaced on database reloads, by a successful config update and by the ownership-transfer
     * result.
     */
    protected MpGroups mpGroups = null;

    //初始显示成员数
    protected int showMemberCount = 16;

    //查询成员PageLength
    protected int requestPageLength = 1000;

    /**
     * RESULT_CODE_CLEARHIS, RENAMEGROUP and EXIT are returned by this activity to its caller;
     * RIGHT, NOTICE and REMOVE_MEMBER are the result codes that onActivityResult expects from the
     * child screens.
     */
    protected final int RESULT_CODE_CLEARHIS = 20001;
    protected final int RESULT_CODE_RENAMEGROUP = 20002;
    protected final int RESULT_CODE_EXIT = 20003;
    protected final int RESULT_CODE_RIGHT = 20004;
    protected final int RESULT_CODE_NOTICE = 20005;
    protected final int RESULT_CODE_REMOVE_MEMBER = 20006;

    /**
     * Request codes for the child screens; onActivityResult acts only when each is paired with its
     * matching result code (RESULT_OK in the add case).
     */
    protected final int REQUEST_CODE_REMOVE_MEMBER = 10001;
    protected final int REQUEST_CODE_RIGHT = 10003;
    protected final int REQUEST_CODE_NOTICE = 10004;
    protected final int REQUEST_CODE_ADD = 10005;


    /**
     * Values passed as the "type" extra to GroupMemberListActivity, to choose plain browsing,
     * removal selection or owner selection.
     */
    protected int TYPE_ALLMEMBER = 0;
    protected int TYPE_DELETE = 1;
    protected int TYPE_RIGHT = 2;

    /**
     * Only a non-zero id is stored; on restore, a missing key reads back as 0.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (groupId != 0) {
            outState.putLong("id", groupId);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Android calls this after onCreate, so the id read here is the one onCreate already took from
     * the same bundle; the user id is fetched again from BaseApp.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        groupId = savedInstanceState.getLong("id");
        userId = BaseApp.getUserId_2();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_info);
        // Saved state takes priority over the intent, so a recreated activity keeps its group even
        // if the intent lacks the extra.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("id");
        } else {
            groupId = getIntent().getLongExtra("id", 0);
        }
        userId = BaseApp.getUserId_2();
        // bindView has to run before initData, because initData and initGroupData dereference
        // every bound view.
        bindView();
        initData();
        // Both listeners registered here are unregistered in onDestroy, so the manager stops
        // calling into a destroyed activity.
        VPIMClient.getInstance().getGroupManager().updateGroupList();
        VPIMClient.getInstance().getGroupManager().registerGroupChangeListener(groupChangeListener);
        // Requests this user's IS_SILENCE preference; onGroupPrefChange, registered on the next
        // line, copies the stored value into the mute switch.
        VPIMClient.getInstance().getGroupManager().queryUserGroupPreferences(userId, groupId, "IS_SILENCE");
        VPIMClient.getInstance().getGroupManager().registerGroupPrefChangeLsitener(this);
    }

    /**
     * Looks up every view from activity_group_chat_info; a missing id would leave a field null and
     * fail later in initData.
     */
    protected void bindView() {
        recylcer = (RecyclerView) findViewById(R.id.recyviewchat_info_group_memeber);
        switchTop = (Switch) findViewById(R.id.switch_chat_info_group_top);
        switchReceive = (Switch) findViewById(R.id.switch_chat_info_group_receive);
        layoutAllmemeber = (RelativeLayout) findViewById(R.id.reallayout_chat_info_group_all_memeber);
        layouClearHis = (RelativeLayout) findViewById(R.id.reallayout_chat_info_group_clearhis);
        layoutQrCode = (RelativeLayout) findViewById(R.id.reallayout_chat_info_group_qrcode);
        layoutNotice = (RelativeLayout) findViewById(R.id.reallayout_chat_info_group_notice);
        layoutMaster = (LinearLayout) findViewById(R.id.linlayout_chat_info_group_master_layout);
        layoutGroupName = (RelativeLayout) findViewById(R.id.reallayout_chat_info_group_name);
        layoutRight = (RelativeLayout) findViewById(R.id.reallayout_chat_info_group_transfer_rights);

        switchConfirm = (Switch) findViewById(R.id.switch_chat_info_group_confirm);
        tvExit = (TextView) findViewById(R.id.text_chat_info_group_exit);
        tvGroupName = (TextView) findViewById(R.id.text_chat_info_group_name);
        tvNotice = (TextView) findViewById(R.id.text_chat_info_group_notice_content);
        tvAllMembers = (TextView) findViewById(R.id.text_chat_info_group_all_memeber);
    }

    /**
     * Loads the group row, fills the views, sets up the grid and then attaches the listeners.
     */
    protected void initData() {
        mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
        // Runs before the switch listeners are attached below, so setting the initial checked
        // states here does not fire onCheckedChanged or send update requests.
        initGroupData(true);
        createCenterTitle(getString(R.string.chat_info_title));
        // Four columns with vertical scrolling turned off, so the grid lays out all of its cells
        // inside the outer page; 16 cells make four rows.
        gridLayoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recylcer.setLayoutManager(gridLayoutManager);
        switchTop.setOnCheckedChangeListener(this);
        switchReceive.setOnCheckedChangeListener(this);
        switchConfirm.setOnCheckedChangeListener(this);
        tvAllMembers.setText(getString(R.string.chat_info_group_all_member));
        tvExit.setOnClickListener(this);
        layouClearHis.setOnClickListener(this);
        layoutQrCode.setOnClickListener(this);
        layoutNotice.setOnClickListener(this);
        layoutGroupName.setOnClickListener(this);
        layoutAllmemeber.setOnClickListener(this);
        layoutRight.setOnClickListener(this);
        checkMaster(mpGroups);
    }

    /**
     * Copies mpGroups into the header, notice, switches and owner controls; the member query runs
     * only when isShowLoading is true.
     */
    protected void initGroupData(boolean isShowLoading) {
        if (mpGroups != null) {
            // A null name is shown as an empty header rather than the text "null".
            groupName = mpGroups.groupName != null ? mpGroups.groupName : "";

            // attribute15 is treated as the notice text; when it is empty, the notice line is
            // hidden entirely.
            if (TextUtils.isEmpty(mpGroups.attribute15)) {
                tvNotice.setVisibility(View.GONE);
            } else {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setText(mpGroups.attribute15 != null ? mpGroups.attribute15 : "");
            }
        }
        tvGroupName.setText(groupName);
        // onGroupChange passes false, so a pushed group change refreshes the header and switches
        // without starting a new member query.
        if (isShowLoading) {
            loadMemberList(isShowLoading);
        }
        // Mute and pin states come from VPIMClient's local settings for this GROUP conversation,
        // not from mpGroups.
        switchReceive.setChecked(VPIMClient.getInstance().getMsgBanNotice(groupId, "GROUP"));
        switchTop.setChecked(VPIMClient.getInstance().getMsgConfigManager().getIsTop(groupId, "GROUP"));
        tvAllMembers.setText(getString(R.string.chat_info_group_all_member));
        if (mpGroups != null) {
            String needConfirm;
            // A missing needConfirm counts as "N"; a value other than Y or N leaves the switch as
            // it was.
            if (StringUtils.isNullOrEmpty(mpGroups.needConfirm)) {
                needConfirm = "N";
            } else {
                needConfirm = mpGroups.needConfirm;
            }
            if (needConfirm.equalsIgnoreCase("N")) {
                switchConfirm.setChecked(false);
            } else if (needConfirm.equalsIgnoreCase("Y")) {
                switchConfirm.setChecked(true);
            }
        } else {
            switchConfirm.setChecked(false);
        }
        checkMaster(mpGroups);
    }

    /**
     * After the user confirms, deletes the local messages of this group and blanks the
     * conversation preview; nothing is sent to the server.
     */
    protected void showClearAllHisDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContent(getString(R.string.dialog_clearhis_content));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMask(null, getString(R.string.dialog_clearhising));
                //清空消息
                DbOperationUtils.deleteGroupMsgHisById(groupId);
                // The conversation entry, if there is one, gets its displayText cleared and is
                // queued through DBSyncHandler, and the message list is refreshed so the old
                // preview disappears.
                MpConversationHis bean = DbOperationUtils.getMpConversationHisByCId("GROUP", groupId);
                if (bean != null) {
                    bean.displayText = "";
                    DBSyncHandler.push(8, bean);
                    VPIMClient.getInstance().refreshMessageList();
                }
                hideMask();
                Toast.makeText(GroupChatInfoActivity.this, getString(R.string.chat_info_clearhis_success_toast), Toast.LENGTH_SHORT).show();
                // The result is set but the activity stays open, so the caller only learns about
                // the clear once the user leaves.
                setResult(RESULT_CODE_CLEARHIS);
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.showDialog();
    }

    /**
     * Asks for the whole member tree in one page of requestPageLength (1000) entries with counting
     * turned off; the reply goes to queryGroupMembersSuccess or queryGroupMembersFail.
     */
    public void loadMemberList(boolean isShowLoading) {
        if (isShowLoading) {
            showMask(null, getString(R.string.dialog_chat_info_query_member));
        }
        //查询所有成员
        Page page = new Page();
        page.setLength(requestPageLength);
        page.setCount(false);
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, new Object[]{"groupId", groupId, "userId", userId, "page", page});
    }

    /**
     * Each string names one of the public handler methods below, so renaming a handler means
     * changing its string here too.
     */
    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "queryGroupMembersSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "queryGroupMembersFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_RENAMEGROUP, "renameGroupSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_RENAMEGROUP, "renameGroupFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH, "removeFromGroupBatchSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH, "removeFromGroupBatchFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_EXITGROUP, "exitGroupSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_EXITGROUP, "exitGroupFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS, "addDeptAndUserMembersSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS, "addDeptAndUserMembersFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_DISBAND, "disbandGroupSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_DISBAND, "disbandGroupFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEGROUPCONFIG, "updateGroupConfigSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEGROUPCONFIG, "updateGroupConfigFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES, "updateUserPreferencesSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES, "updateUserPreferencesFail");
    }

    /**
     * Keeps the full list in requestMemberList and passes it to loadMemberListView to build the
     * trimmed grid; an empty or null reply only shows the generic error.
     */
    public void queryGroupMembersSuccess(HashMap<String, Object> data) {
        hideMask();
        if (data != null && data.size() > 0) {
            requestMemberList = (List<MpGroupMembers>) data.get("members");
            loadMemberListView(requestMemberList);
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same error pattern as the other Fail handlers: a NoConnectionError is replaced by the
     * no-network text, and an empty message falls back to the generic request error before it is
     * toasted.
     */
    public void queryGroupMembersFail(RequestErrorEvent error) {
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
     * On "S", applies the name already stored in groupName, tells other listeners the group
     * changed and returns it to the caller as the "groupName" extra. On "E", shows the server
     * message.
     */
    public void renameGroupSuccess(HashMap<String, Object> data) {
        hideMask();
        if (data != null && data.size() > 0) {
            // String.valueOf turns a missing errCode into the text "null", which is neither S nor
            // E, so such a reply produces no toast at all.
            String errCode = String.valueOf(data.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                updateGroupName(groupName);
                VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
                Toast.makeText(this, getString(R.string.dialog_group_update_group_name_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("groupName", groupName);
                setResult(RESULT_CODE_RENAMEGROUP, intent);
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) data.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.request_error);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void renameGroupFail(RequestErrorEvent error) {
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
     * On "S", reloads the member list from the server to rebuild the grid; the reload shows its
     * own mask.
     */
    public void removeFromGroupBatchSuccess(HashMap<String, Object> data) {
        hideMask();
        if (data != null && data.size() > 0) {
            String errCode = String.valueOf(data.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                loadMemberList(true);
                Toast.makeText(this, getString(R.string.dialog_group_delete_member_success), Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) data.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.request_error);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }


    public void removeFromGroupBatchFail(RequestErrorEvent error) {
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
     * On "S", leaves the group locally and closes the screen through afterExitGroup(false).
     */
    public void exitGroupSuccess(HashMap<String, Object> data) {
        hideMask();
        if (data != null && data.size() > 0) {
            String errCode = String.valueOf(data.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                afterExitGroup(false);
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) data.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.request_error);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void exitGroupFail(RequestErrorEvent error) {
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
     * Passes true to afterExitGroup so VPIMClient.deleteGroup is told that the group was disbanded
     * rather than left.
     */
    public void disbandGroupSuccess(HashMap<String, Object> data) {
        hideMask();
        if (data != null && data.size() > 0) {
            String errCode = String.valueOf(data.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                Toast.makeText(this, getString(R.string.toast_group_chat_disband_success), Toast.LENGTH_SHORT).show();
                afterExitGroup(true);
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) data.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.request_error);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void disbandGroupFail(RequestErrorEvent error) {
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
     * Success means different things depending on who asked: the owner, or anyone in a group
     * without join confirmation, gets the member list reloaded, while a non-owner in a group with
     * needConfirm "Y" only sees the application toast.
     */
    public void addDeptAndUserMembersSuccess(HashMap<String, Object> data) {
        hideMask();
        if (data != null && data.size() > 0) {
            String errCode = String.valueOf(data.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                // For example, with needConfirm "Y" and a non-owner, this test fails and the "Y"
                // branch below runs; with needConfirm empty, the list is reloaded for anyone.
                if (mpGroups != null && (mpGroups.groupMaster == userId || StringUtils.isNullOrEmpty(mpGroups.needConfirm) || "N".equalsIgnoreCase(mpGroups.needConfirm))) {
                    // The list is reloaded so the grid and the full member list stay current.
                    loadMemberList(true);
                    Toast.makeText(this, getString(R.string.toast_group_add_member_success), Toast.LENGTH_SHORT).show();
                } else if (mpGroups != null && "Y".equalsIgnoreCase(mpGroups.needConfirm)) {
                    Toast.makeText(this, getString(R.string.toast_group_add_member_apply_success), Toast.LENGTH_SHORT).show();
                }
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) data.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.request_error);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void addDeptAndUserMembersFail(RequestErrorEvent error) {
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
     * On "S", replaces mpGroups with the group record from the reply, so later switch changes send
     * the settings the server returned.
     */
    public void updateGroupConfigSuccess(HashMap<String, Object> data) {
        hideMask();
        if (data != null && data.size() > 0) {
            String errCode = String.valueOf(data.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                mpGroups = (MpGroups) data.get("group");
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) data.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.toast_group_info_save_confirm_fail);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes the switch flip that triggered the request. The listener is detached first, because
     * setChecked would otherwise call onCheckedChanged and send the request again.
     */
    public void updateGroupConfigFail(RequestErrorEvent error) {
        hideMask();
        switchConfirm.setOnCheckedChangeListener(null);
        switchConfirm.setChecked(!switchConfirm.isChecked());
        switchConfirm.setOnCheckedChangeListener(this);
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.toast_group_info_save_confirm_fail);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the grid from the first showMemberCount members plus any add and remove cells. With
     * 20 members, the first 16 are kept; if adding is allowed, the last one is dropped and an add
     * cell appended (15+1). If the viewer is also the owner, the entry at index 14 is dropped and
     * a remove cell appended, giving 14 members, add and remove. With 5 members, the owner sees 7
     * cells.
     */
    protected void loadMemberListView(List<MpGroupMembers> list) {
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        memberList.clear();
        // clear then addAll copies the incoming list, so trimming and adding placeholders below
        // never change requestMemberList.
        memberList.addAll(list);
        if (memberList.size() > showMemberCount) {
            memberList = memberList.subList(0, showMemberCount);//截取指定个人数
        }
        if (mpGroups != null) {
            // Placeholders appear only for non-DEPT groups whose memberPolicy is "ALL", or
            // "MASTER" when this user is the owner; && binds tighter than ||, so the owner test
            // applies only to MASTER.
            if (!TextUtils.isEmpty(mpGroups.groupType) && !mpGroups.groupType.equals("DEPT")
                    && !TextUtils.isEmpty(mpGroups.memberPolicy) && (mpGroups.memberPolicy.equals("ALL")
                    || mpGroups.memberPolicy.equals("MASTER") && mpGroups.groupMaster == userId)) {
                if (memberList != null && memberList.size() >= showMemberCount) {
                    memberList.remove(memberList.size() - 1);
                }
                // memberId -1 marks the "add member" cell, -2 the "remove member" cell
                MpGroupMembers m = new MpGroupMembers();
                m.memberId = -1;
                memberList.add(m);
                if (mpGroups.groupMaster == userId) {
                    if (memberList != null && memberList.size() >= showMemberCount) {
                        memberList.remove(memberList.size() - 2);
                    }
                    MpGroupMembers m1 = new MpGroupMembers();
                    m1.memberId = -2;
                    memberList.add(m1);
                }
            }
            // The adapter is created only when mpGroups is known, so without a local group record
            // the grid stays empty; the owner id lets the adapter tell the owner's cell apart.
            GroupInfoMemberAdapter adapter = new GroupInfoMemberAdapter(this, memberList, listener, mpGroups == null ? 0 : mpGroups.groupMaster);
            recylcer.setAdapter(adapter);
        }
    }

    /**
     * Handles taps on grid cells; long presses are ignored.
     */
    IRecycleItemClickListener listener = new IRecycleItemClickListener() {

        @Override
        public void onItemLongClick(View view, int position, Object item) {

        }

        @Override
        public void onItemClick(View view, int position, Object item) {
            if (memberList != null) {
                MpGroupMembers bean = memberList.get(position);
                // The add and remove placeholders act only while the group status is "A"; in any
                // other state they fall through and are ignored by the memberId and sourceCode
                // checks.
                if (mpGroups != null && !StringUtils.isNullOrEmpty(mpGroups.groupStatus) && mpGroups.groupStatus.equalsIgnoreCase("A")) {
                    if (bean.memberId == -1) {
                        // Adding needs the user to still be a member; the picker gets the full
                        // member list and the group's org, and its result comes back under
                        // REQUEST_CODE_ADD.
                        if (checkIsInGroup()) {
                            BaseApp.getInstance().getSelectContactManager().addMembers(GroupChatInfoActivity.this,
                                    mpGroups.groupType, REQUEST_CODE_ADD,
                                    requestMemberList, mpGroups.orgId);
                        } else {
                            Toast.makeText(GroupChatInfoActivity.this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else if (bean.memberId == -2) {
                        // Opens the member list in selection mode without the current user; the
                        // chosen ids come back under REQUEST_CODE_REMOVE_MEMBER.
                        toActivity(GroupMemberListActivity.class, REQUEST_CODE_REMOVE_MEMBER, "groupId", groupId, "isSelect", true, "isShowCurrentUser", false, "type", TYPE_DELETE);
                        return;
                    }
                }
                // Entries with memberId 0 open nothing.
                if (bean == null || bean.memberId == 0) {
                    return;
                }
                //个人
                if (bean.sourceCode != null && bean.sourceCode.equals("USER")) {
                    if (bean.sourceId != null) {
                        // sourceId is stored as text and parsed into the long user id that the
                        // detail screen expects.
                        long id = Long.valueOf(bean.sourceId);
                        BaseApp.getInstance().toUserDetailActivity(GroupChatInfoActivity.this, "targetUserId", id, "name", bean.memberName, "avatar", bean.memberAvatar);
                    }

                } else if (bean.sourceCode != null && bean.sourceCode.equals("DEPT")) {
                    // A department cell opens the org browser only when includeChild is set to
                    // something other than "N" and the parsed id is positive.
                    if (!TextUtils.isEmpty(bean.includeChild) && !bean.includeChild.equalsIgnoreCase("N")
                            && !TextUtils.isEmpty(bean.sourceId)) {
                        long id = Long.valueOf(bean.sourceId);
                        if (id > 0) {
                            MpDepartments dep = new MpDepartments();
                            dep.deptId = id;
                            dep.deptName = bean.memberName;
                            Intent intent = new Intent(GroupChatInfoActivity.this, OrgActivity.class);
                            intent.putExtra("dep", dep);
                            intent.putExtra("orgId", mpGroups.orgId);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };

    /**
     * Keeps this screen in step with group changes that GroupManager broadcasts.
     */
    protected GroupManager.GroupChangeListener groupChangeListener = new GroupManager.GroupChangeListener() {

        @Override
        public boolean onGroupExit(MpGroups item) {
            return false;
        }

        @Override
        public boolean onGroupChange() {//需要重新赋值数据
            mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
            initGroupData(false);
            // The toast fires whenever the reloaded group is missing or no longer active ("A"),
            // for example after this user was removed elsewhere.
            if (mpGroups == null ||
                    StringUtils.isNullOrEmpty(mpGroups.groupStatus) ||
                    !mpGroups.groupStatus.equalsIgnoreCase("A")) {
                Toast.makeText(GroupChatInfoActivity.this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public void onGroupMemberCountCallBack(int count) {
            if (count > 0) {
                // With a positive count the header shows the formatted total, for example 12
                // members; zero or less restores the plain label.
                tvAllMembers.setText(String.format(getString(R.string.chat_info_group_all_member_numeber), count));
            } else {
                tvAllMembers.setText(getString(R.string.chat_info_group_all_member));
            }

        }
    };

    /**
     * Runs on every checked change of the three switches, including calls to setChecked made while
     * a listener is attached.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.switch_chat_info_group_top) {
            // Pinning is stored only through VPIMClient, and the conversation list is refreshed so
            // the order updates at once.
            VPIMClient.getInstance().updateContactTop(groupId, "GROUP", isChecked);
            VPIMClient.getInstance().refreshMessageList();
        } else if (buttonView.getId() == R.id.switch_chat_info_group_receive) {
            // Mute is applied locally first, then sent to the server as the IS_SILENCE preference;
            // a non-member keeps the local change but gets a toast instead of a request.
            VPIMClient.getInstance().updateContactReceive(groupId, "GROUP", isChecked);
            VPIMClient.getInstance().refreshMessageList();
            if (checkIsInGroup() && mpGroups != null) {
                MpGroupPreference item = saveUserPreferences(isChecked, userId, groupId);
                updateUserPreferences(userId, groupId, item);
            } else {
                Toast.makeText(GroupChatInfoActivity.this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
            }
        } else if (buttonView.getId() == switchConfirm.getId()) {
            if (checkIsInGroup() && mpGroups != null) {
                // Only needConfirm changes; allowApplyJoin and memberPolicy are sent back exactly
                // as the cached mpGroups holds them.
                updateGroupConfig(userId, groupId, mpGroups.allowApplyJoin, mpGroups.memberPolicy, isChecked ? "Y" : "N");
            } else {
                Toast.makeText(GroupChatInfoActivity.this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each branch acts only when the request code and result code match, so cancelled or unknown
     * results are ignored.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_ADD == requestCode && resultCode == RESULT_OK) {
            // The picker returns a list of SelectedModel under "contact", which is split into
            // users and departments by the group's type.
            List<SelectedModel> list = (List<SelectedModel>) data.getSerializableExtra("contact");
            addDeptAndUserMembers(list, mpGroups.groupType);
        } else if (REQUEST_CODE_RIGHT == requestCode && resultCode == RESULT_CODE_RIGHT) {
            // The ownership-transfer screen returns the updated group, which replaces the cached
            // one before the owner controls are redrawn.
            mpGroups = (MpGroups) data.getSerializableExtra("group");
            updateView(mpGroups);
        } else if (REQUEST_CODE_NOTICE == requestCode && resultCode == RESULT_CODE_NOTICE) {
            // An empty notice hides the notice line, just as initGroupData does for an empty
            // attribute15.
            String notice = data.getStringExtra("notice");
            if (!TextUtils.isEmpty(notice)) {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setText(notice);
            } else {
                tvNotice.setVisibility(View.GONE);
            }
        } else if (REQUEST_CODE_REMOVE_MEMBER == requestCode && resultCode == RESULT_CODE_REMOVE_MEMBER) {
            // The selected user and department ids come back as primitive arrays and are boxed
            // into lists for the batch removal request.
            long[] users = data.getLongArrayExtra("userIds");
            long[] depts = data.getLongArrayExtra("deptIds");
            if ((users == null || users.length == 0) && (depts == null || depts.length == 0)) {
            } else {
                List<Long> userIds = new ArrayList<>();
                for (int i = 0; i < users.length; i++) {
                    userIds.add(users[i]);
                }
                List<Long> deptIds = new ArrayList<>();
                for (int i = 0; i < depts.length; i++) {
                    deptIds.add(depts[i]);
                }
                removeFromGroupBatch(userId, groupId, userIds, deptIds);
            }
        }
    }

    /**
     * Reloads the members and redraws the owner controls after the group was replaced; a null
     * group changes nothing.
     */
    protected void updateView(MpGroups groups) {
        if (groups != null) {
            loadMemberList(true);
            checkMaster(groups);
        }
    }

    /**
     * The parameter only gates the call; the decisions read the field this.mpGroups. DEPT groups
     * hide the exit button and the owner section, the owner gets the owner section and the disband
     * wording on the exit button, and other members get the plain exit wording.
     */
    protected void checkMaster(MpGroups mpGroups) {
        if (mpGroups != null) {
            if (this.mpGroups != null) {
                if ("DEPT".equals(this.mpGroups.groupType)) {
                    tvExit.setVisibility(View.GONE);
                    layoutMaster.setVisibility(View.GONE);
                } else {
                    tvExit.setVisibility(View.VISIBLE);
                    if (this.mpGroups.groupMaster == userId) {
                        layoutMaster.setVisibility(View.VISIBLE);
                        layoutMaster.setOnClickListener(this);
                        tvExit.setText(getString(R.string.chat_info_group_exit_master));
                    } else {
                        layoutMaster.setVisibility(View.GONE);
                        tvExit.setText(getString(R.string.chat_info_group_exit));
                    }
                }
            } else {
                tvExit.setVisibility(View.GONE);
                layoutMaster.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Dispatches row taps by view id; editing the name is offered only to active members.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == layoutGroupName.getId()) {
            if (checkIsInGroup()) {
                showEditGroupNameDialog(mpGroups == null ? "" : mpGroups.groupName);
            }
        } else if (v.getId() == layoutQrCode.getId()) {
            toActivity(QRCodeCardActivity.class, 0, "groupId", groupId, "isGroupQRCode", true);
        } else if (v.getId() == layoutNotice.getId()) {
            //公告
            if (TextUtils.isEmpty(tvNotice.getText().toString())) {
                if (mpGroups != null && mpGroups.groupMaster == userId) {
                    toActivity(GroupNoticeActivity.class, REQUEST_CODE_NOTICE, "groupId", groupId);
                } else {
                    showNoticeEnterErrorDialog();
                }
            } else {
                toActivity(GroupNoticeActivity.class, REQUEST_CODE_NOTICE, "groupId", groupId);
            }
        } else if (v.getId() == layoutRight.getId()) {
            // Opens the member list to pick a new owner, without selection mode and without the
            // current user; the result comes back under REQUEST_CODE_RIGHT.
            toActivity(GroupMemberListActivity.class, REQUEST_CODE_RIGHT, "groupId", groupId, "isSelect", false, "isShowCurrentUser", false, "type", TYPE_RIGHT, "title", getString(R.string.select_new_group_owner));
        } else if (v.getId() == layouClearHis.getId()) {
            showClearAllHisDialog();
        } else if (v.getId() == layoutAllmemeber.getId()) {
            // Request code 0 is handled by no onActivityResult branch, so browsing all members
            // returns nothing to this screen.
            toActivity(GroupMemberListActivity.class, 0, "groupId", groupId, "isSelect", false, "type", TYPE_ALLMEMBER, "title", getString(R.string.group_numbers));
        } else if (v.getId() == tvExit.getId()) {
            // The owner disbands the group instead of leaving it; other members leave.
            if (mpGroups != null && mpGroups.groupMaster == userId) {
                // 弹出解散群组对话框
                showDissolutionGroupDialog(groupName);
            } else {
                //退出群
                showExitGroupDialog();
            }
        }
    }

    /**
     * Shows an editable field prefilled with the current name and the cursor at its end;
     * confirming sends the rename request.
     */
    protected void showEditGroupNameDialog(final String groupName) {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_group_update_group_name));
        final EditText editText = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(lp);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//最大输入长度，中英文均算一个字符
        dialog.setContent(editText);
        if (groupName != null) {
            editText.setText(groupName);
            editText.setSelection(editText.getText().toString().length());
        }
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A name that is blank after trimming is rejected with a toast and no request is
                // sent; otherwise the trimmed text is used.
                if (editText != null && editText.getText().toString().trim().length() == 0) {
                    Toast.makeText(GroupChatInfoActivity.this, getString(R.string.toast_group_update_group_name_error), Toast.LENGTH_SHORT).show();
                } else {
                    // The new name is stored in the field before the server answers, because
                    // renameGroupSuccess applies whatever groupName holds.
                    GroupChatInfoActivity.this.groupName = editText.getText().toString().trim();
                    //修改群名称
                    showMask(null, getString(R.string.dialog_group_updating_group_name));
                    renameGroup(userId, groupId, GroupChatInfoActivity.this.groupName);
                }
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.showDialog();
    }


    /**
     * Makes the same owner-or-member choice as the exit button in onClick.
     */
    protected void exitGroup() {
        if (mpGroups != null && mpGroups.groupMaster == userId) {
            // 弹出解散群组对话框
            showDissolutionGroupDialog(groupName);
        } else {
            //退出群
            showExitGroupDialog();
        }
    }

    /**
     * After confirmation, shows the exiting mask and sends the exit request; exitGroupSuccess or
     * exitGroupFail hides the mask again.
     */
    protected void showExitGroupDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_group_info_exit_title));
        dialog.setContent(getString(R.string.dialog_group_info_exit_content));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChatInfoActivity.this.showMask(null, getString(R.string.dialog_group_info_exiting));
                GroupChatInfoActivity.this.exitGroup(userId, groupId);
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.showDialog();
    }

    /**
     * Uses the variant of the dialog text that includes the group name whenever a name is known,
     * otherwise the generic text.
     */
    protected void showDissolutionGroupDialog(String groupName) {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_group_info_group_dissolution_title));
        String content = getString(R.string.dialog_group_info_group_dissolution_content);
        if (!TextUtils.isEmpty(groupName)) {
            content = String.format(getString(R.string.dialog_group_info_group_dissolution_content_group_name), groupName);
        }
        dialog.setContent(content);
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChatInfoActivity.this.showMask(null, getString(R.string.dialog_group_dissolutioning));
                GroupChatInfoActivity.this.disbandGroup(userId, groupId);
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.showDialog();
    }

    /**
     * A dialog with one confirm button and no click action, shown when a non-owner opens an empty
     * notice.
     */
    protected void showNoticeEnterErrorDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContent(getString(R.string.dialog_group_notice_enter_error));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(null);
        dialog.showDialog();
    }

    /**
     * PERSONAL groups accept only USER or EMP entries, keyed by contact id; ORG groups also accept
     * DEPT entries, keyed by model id. Any other group type adds nothing, though the request is
     * still sent with empty lists. An empty selection sends nothing.
     */
    protected void addDeptAndUserMembers(List<SelectedModel> list, String groupType) {
        if (list != null && list.size() > 0) {
            List<MpUsers> listUsers = new ArrayList<>();
            List<MpDepartments> listDept = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                SelectedModel model = list.get(i);
                if (groupType.equals("PERSONAL")) {
                    if (model.getType() == null || (!model.getType().equalsIgnoreCase("USER") && !model.getType().equalsIgnoreCase("EMP"))) {
                        continue;
                    }
                    MpUsers mpUsers = new MpUsers();
                    mpUsers.userId = model.getContactId();
                    listUsers.add(mpUsers);
                }
                if (groupType.equals("ORG")) {
                    if (model.getType() == null || model.getType().equalsIgnoreCase("USER") ||
                            model.getType().equalsIgnoreCase("EMP") || model.getType().equalsIgnoreCase("DEPT")) {
                        if (model.getType() != null && (model.getType().equalsIgnoreCase("USER") ||
                                model.getType().equalsIgnoreCase("EMP"))) {
                            MpUsers mpUsers = new MpUsers();
                            mpUsers.userId = model.getContactId();
                            listUsers.add(mpUsers);
                        } else if (model.getType() != null && model.getType().equalsIgnoreCase("DEPT")) {
                            MpDepartments mpDepartments = new MpDepartments();
                            mpDepartments.deptId = model.getModelId();
                            listDept.add(mpDepartments);
                        }
                    }
                }
            }
            showMask(null, getString(R.string.dialog_group_adding_member));
            addDeptAndUserMembers(userId, groupId, listUsers, listDept);
        }
    }

    /**
     * Shows the member-query mask text while the batch removal runs; the reply goes to
     * removeFromGroupBatchSuccess or removeFromGroupBatchFail.
     */
    protected void removeFromGroupBatch(long userId, long groupId, List<Long> userIds, List<Long> deptIds) {
        showMask(null, getString(R.string.dialog_chat_info_query_member));
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH, new Object[]{"userIds", userIds, "deptIds", deptIds, "groupId", groupId, "userId", userId});
    }

    /**
     * No mask is shown here; the confirming dialog shows it before calling.
     */
    protected void exitGroup(long userId, long groupId) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_EXITGROUP, new Object[]{"userId", userId, "groupId", groupId});
    }

    protected void renameGroup(long userId, long groupId, String newName) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_RENAMEGROUP, new Object[]{"userId", userId, "groupId", groupId, "newName", newName});
    }

    /**
     * The callers show the mask; the reply goes to addDeptAndUserMembersSuccess or
     * addDeptAndUserMembersFail.
     */
    protected void addDeptAndUserMembers(long userId, long groupId, List<MpUsers> users, List<MpDepartments> depts) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS, new Object[]{"userId", userId, "groupId", groupId, "users", users, "depts", depts});
    }

    protected void disbandGroup(long userId, long groupId) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_DISBAND, new Object[]{"userId", userId, "groupId", groupId});
    }

    /**
     * The three settings are sent together, so each change to one setting sends the other two as
     * the caller passed them.
     */
    protected void updateGroupConfig(long userId, long groupId, String allowJion, String memberPolicy, String needConfirm) {
        showMask(null, getString(R.string.dialog_group_info_save_confirm));
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEGROUPCONFIG, new Object[]{"userId", userId, "groupId", groupId, "allowJion", allowJion, "memberPolicy", memberPolicy, "needConfirm", needConfirm});
    }


    /**
     * An empty name leaves everything unchanged; otherwise the header, the cached record queued
     * through DBSyncHandler and the conversation list all get the new name.
     */
    protected void updateGroupName(String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            tvGroupName.setText(groupName);
            if (mpGroups != null) {
                mpGroups.groupName = groupName;
                DBSyncHandler.push(8, mpGroups);
                //刷新会话列表
                VPIMClient.getInstance().getGroupManager().updateGroupsName4ConversationList(mpGroups);
            }
        }
    }

    /**
     * Does nothing when mpGroups is null, so the screen then stays open. Otherwise it drops the
     * preference handlers, deletes the group through VPIMClient, returns RESULT_CODE_EXIT and
     * finishes.
     */
    protected void afterExitGroup(boolean isDisbandGroup) {
        if (mpGroups != null) {
            requestCompleteListener.remove(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES);
            requestErrorListener.remove(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES);
            VPIMClient.getInstance().deleteGroup(groupId, userId, isDisbandGroup);
            setResult(RESULT_CODE_EXIT);
            finish();
        }
    }


    /**
     * Removes both GroupManager listeners that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        VPIMClient.getInstance().getGroupManager().unregisterGroupChangeListener(groupChangeListener);
        VPIMClient.getInstance().getGroupManager().unregisterGroupPrefChangeListener(this);
        super.onDestroy();
    }

    /**
     * Loads the group row first if it is not cached yet; returns true only for a known group whose
     * status is "A".
     */
    protected boolean checkIsInGroup() {
        if (mpGroups == null) {
            mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
        }
        if (mpGroups == null ||
                StringUtils.isNullOrEmpty(mpGroups.groupStatus) ||
                !mpGroups.groupStatus.equalsIgnoreCase("A")) {
            return false;
        }
        return true;
    }

    /**
     * Reuses the stored IS_SILENCE preference when there is one, otherwise creates one, and gives
     * it a client id if it has none. Returns null when either id is 0, which makes
     * updateUserPreferences do nothing.
     */
    protected MpGroupPreference saveUserPreferences(boolean isBan, long userId, long groupId) {
        if (groupId != 0 && userId != 0) {
            MpGroupPreference item = DbOperationUtils.getMpGroupPreference(groupId, "IS_SILENCE", userId);
            if (item == null) {
                item = new MpGroupPreference();
            }
            if (StringUtils.isNullOrEmpty(item.clientId)) {
                item.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
            }
            item.preferenceItem = "IS_SILENCE";
            item.preferenceValue = isBan ? "Y" : "N";
            item.groupId = groupId;
            item.ownerUserId = userId;
            return item;
        }
        return null;
    }

    /**
     * Sends the preference together with clientType "MOBILE" only when both ids are non-zero and a
     * preference was built.
     */
    protected void updateUserPreferences(long userId, long groupId, MpGroupPreference item) {
        if (userId != 0 && groupId != 0 && item != null) {
            showMask(null, getString(R.string.dialog_group_info_save_preferences));
            BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES, new Object[]{"userId", userId, "groupId", groupId, "preferences", item, "clientType", "MOBILE"});
        }
    }

    /**
     * Stores the preferences the server returned, generating a client id for any that lack one,
     * and then reapplies the switch's current state to the local mute setting. A reply without
     * preferences only shows the failure toast.
     */
    public void updateUserPreferencesSuccess(HashMap<String, Object> data) {
        hideMask();
        if (data != null && data.size() > 0 && data.containsKey("preferences") && data.get("preferences") != null) {
            List<MpGroupPreference> listPre = (List<MpGroupPreference>) data.get("preferences");
            if (listPre != null && listPre.size() > 0) {
                for (int i = 0; i < listPre.size(); i++) {
                    MpGroupPreference mpGroupPreference = listPre.get(i);
                    if (mpGroupPreference != null && StringUtils.isNullOrEmpty(mpGroupPreference.clientId)) {
                        mpGroupPreference.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
                    }
                }
                DbOperationUtils.saveListData2DataBase(listPre);
            }
            VPIMClient.getInstance().updateContactReceive(groupId, "GROUP", switchReceive.isChecked());
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverts the mute switch with its listener detached, so the revert does not send another
     * request.
     */
    public void updateUserPreferencesFail(RequestErrorEvent error) {
        hideMask();
        switchReceive.setOnCheckedChangeListener(null);
        switchReceive.setChecked(!switchReceive.isChecked());
        switchReceive.setOnCheckedChangeListener(this);
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.toast_group_info_save_receive_fail);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a stored value of "Y" turns the mute switch on; a missing or empty preference, or any
     * other value, turns it off. The listener is detached while the switch is set.
     */
    public void initGroupPreferenceData() {
        MpGroupPreference item = DbOperationUtils.getMpGroupPreference(groupId, "IS_SILENCE", userId);
        if (item == null || StringUtils.isNullOrEmpty(item.preferenceValue) || !item.preferenceValue.equalsIgnoreCase("Y")) {
            switchReceive.setOnCheckedChangeListener(null);
            switchReceive.setChecked(false);
            switchReceive.setOnCheckedChangeListener(this);
        } else {
            switchReceive.setOnCheckedChangeListener(null);
            switchReceive.setChecked(true);
            switchReceive.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Redraws the mute switch from the database whenever GroupManager reports a preference change.
     */
    @Override
    public boolean onGroupPrefChange() {
        initGroupPreferenceData();
        return false;
    }
}
