/*
 * Shows the settings screen for a one-to-one chat with the user whose id is held in
 * chatInfoActivityId. A four-column grid lists that user plus an "add" placeholder. Tapping the
 * placeholder opens contact selection, and the returned contacts, with the peer put first, are
 * sent to group creation. The group-create listener is registered in onCreate and removed in
 * onDestroy; on success it opens the new group chat and finishes this screen. Two switches write
 * pin and notice settings through VPIMClient. A confirm dialog deletes this peer's stored messages
 * and blanks the conversation summary.
 */
package com.dorlaria.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.adapter.SingleMemberListAdapter;
import com.dorlaria.chat.bean.MemberBean;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.manager.GroupManager;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.List;

public class SingleChatInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Id of the peer user. It comes from saved state or from the intent extra "id", and defaults
     * to 0 when neither supplies it.
     */
    protected long chatInfoActivityId;

    private GridLayoutManager gridLayoutManager;

    private RecyclerView recylcer;
    protected Switch switchTop;
    protected Switch switchReceive;

    private RelativeLayout layouClearHis;
    // 群成员的list，存储iuser，其中id-1为添加
    protected List<MemberBean> memberList = null;
    /**
     * Assigned only in onRestoreInstanceState, from BaseApp.getUserId_2().
     */
    protected long userId;

    /**
     * Passed to addFriends and matched in onActivityResult, so only results from that contact
     * picker start group creation.
     */
    private final int REQUEST_CODE_SELECT = 123;
    /**
     * Set as the result just before this screen finishes after a group was created.
     */
    private final int RESULT_CODE_FINISH = 124;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // A zero id is not written, but restoring still yields 0, because getLong returns 0 for a
        // missing key.
        if (chatInfoActivityId != 0) {
            savedInstanceState.putLong("id", chatInfoActivityId);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The id is read again here, and also in onCreate, from the same "id" key.
        chatInfoActivityId = savedInstanceState.getLong("id");
        userId = BaseApp.getUserId_2();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat_info);
        // The saved state takes priority over the launching intent, so a recreated activity keeps
        // the id it had before.
        if (savedInstanceState != null) {
            chatInfoActivityId = savedInstanceState.getLong("id");
        } else {
            chatInfoActivityId = getIntent().getLongExtra("id", 0);
        }
        // 创建群
        VPIMClient.getInstance().getGroupManager().registerGroupCreateLsitener(groupCreateListsner);
        // The views must be looked up before initData, which dereferences each of them.
        bindView();
        initData();
    }

    private void bindView() {
        recylcer = (RecyclerView) findViewById(R.id.recyviewchat_info_single_memeber);
        switchTop = (Switch) findViewById(R.id.switch_chat_info_top);
        switchReceive = (Switch) findViewById(R.id.switch_chat_info_receive);
        layouClearHis = (RelativeLayout) findViewById(R.id.reallayout_chat_info_clearhis);
    }

    private void initData() {

        createCenterTitle(getString(R.string.chat_info_title));
        // Four columns. Vertical scrolling is switched off in the layout manager, so the grid
        // never scrolls by itself.
        gridLayoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recylcer.setLayoutManager(gridLayoutManager);
        // Kept in a field so the click listener can map an adapter position back to its
        // MemberBean.
        memberList = getMemberList();
        SingleMemberListAdapter adapter = new SingleMemberListAdapter(this, memberList, listener);
        recylcer.setAdapter(adapter);
        // Both switches get their stored values before the change listener is attached below, so
        // this initial setChecked does not call onCheckedChanged and write the same values back.
        switchReceive.setChecked(VPIMClient.getInstance().getMsgBanNotice(chatInfoActivityId, "USER"));
        switchTop.setChecked(VPIMClient.getInstance().getMsgConfigManager().getIsTop(chatInfoActivityId, "USER"));
        switchTop.setOnCheckedChangeListener(this);
        switchReceive.setOnCheckedChangeListener(this);
        layouClearHis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showClearAllHisDialog();

            }
        });
    }

    /**
     * 弹出清空所有消息记录dialog
     *
     */
    private void showClearAllHisDialog() {
        PublicDialog dialog = new PublicDialog(SingleChatInfoActivity.this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContent(getString(R.string.dialog_clearhis_content));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mask covers the deletion and summary update that follow, and it is hidden
                // before the toast.
                showMask(null, getString(R.string.dialog_clearhising));
                // Removes the stored messages for this peer. The conversation summary row is then
                // looked up separately by type "USER" and the same id.
                DbOperationUtils.deleteSingleMsgHisById(chatInfoActivityId);
                MpConversationHis bean = DbOperationUtils.getMpConversationHisByCId("USER", chatInfoActivityId);
                // The conversation record, when there is one, is blanked and the list refreshed.
                if (bean != null) {
                    bean.displayText = "";
                    // 8: 更新会话记录
                    DBSyncHandler.push(8, bean);
                    // 刷新消息列表
                    VPIMClient.getInstance().refreshMessageList();
                }
                hideMask();
                Toast.makeText(SingleChatInfoActivity.this, getString(R.string.chat_info_clearhis_success_toast),
                        Toast.LENGTH_SHORT).show();
                // RESULT_OK is set without finishing, so the screen stays open after clearing.
                setResult(Activity.RESULT_OK);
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

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * Always returns two entries: the peer at position 0, built from UserBaseInfoManager name and
     * avatar, and at position 1 a placeholder with id -1 and empty strings. The adapter shows that
     * placeholder as the add button.
     */
    public List<MemberBean> getMemberList() {
        List<MemberBean> list = new ArrayList<>();
        UserBaseInfoManager manager = BaseApp.getInstance().getUserInfoManager();
        list.add(new MemberBean(chatInfoActivityId, "USER", manager.getName(chatInfoActivityId), manager.getAvatar(chatInfoActivityId)));
        list.add(new MemberBean(-1, "", "", ""));//添加
        return list;
    }

    /**
     * Maps a tapped position to memberList. The -1 placeholder starts contact selection for this
     * peer with REQUEST_CODE_SELECT. A "USER" entry opens the user detail page, passing id, name
     * and avatar as key/value pairs.
     */
    IRecycleItemClickListener listener = new IRecycleItemClickListener() {

        @Override
        public void onItemLongClick(View v, int pos, Object obj) {
        }

        @Override
        public void onItemClick(View v, int pos, Object obj) {
            if (memberList != null) {
                MemberBean bean = memberList.get(pos);
                if(bean.getId() == -1){
                    BaseApp.getInstance().getSelectContactManager().addFriends(SingleChatInfoActivity.this, chatInfoActivityId, REQUEST_CODE_SELECT);
                }else if( bean!= null && bean.getType() != null && bean.getType().equals("USER")){
                    BaseApp.getInstance().toUserDetailActivity(SingleChatInfoActivity.this, "targetUserId", bean.getId(), "name", bean.getName(), "avatar", bean.getAvatar());
                }
            }
        }

    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves both switches, so the view id picks which setting to write. Each
        // change also refreshes the message list.
        if (buttonView.getId() == R.id.switch_chat_info_top) {
            VPIMClient.getInstance().updateContactTop(chatInfoActivityId, "USER", isChecked);
            VPIMClient.getInstance().refreshMessageList();
        } else if (buttonView.getId() == R.id.switch_chat_info_receive) {
            VPIMClient.getInstance().updateContactReceive(chatInfoActivityId, "USER", isChecked);
            VPIMClient.getInstance().refreshMessageList();
        }
    }

    @Override
    protected void onActivityResult(int request, int resultCode, Intent intent) {
        super.onActivityResult(request, resultCode, intent);
        if (request == REQUEST_CODE_SELECT && resultCode == Activity.RESULT_OK) {
            // The picked contacts come in the "contact" extra. The peer is inserted at index 0, so
            // picking A and B yields [peer, A, B] for the new group. The group is created as
            // "PERSONAL" under the current user's orgId.
            List<SelectedModel> list = (List<SelectedModel>) intent.getSerializableExtra("contact");
            UserBaseInfoManager manager = BaseApp.getInstance().getUserInfoManager();
            SelectedModel model = new SelectedModel();
            model.setContactId(chatInfoActivityId);
            model.setType("USER");
            model.setName(manager.getName(chatInfoActivityId));
            model.setAvatar(manager.getAvatar(chatInfoActivityId));
            list.add(0, model);
            // 确定创建群聊所在公司id
            VPIMClient.getInstance().getGroupManager()
                    .createGroupWithUsers(list, "PERSONAL", BaseApp.getInstance().getCurrentUser().orgId);
            // The mask stays up until one of the group-create callbacks hides it.
            showMask(null, getString(R.string.dialog_create_group));
        }
    }

    /**
     * Group-creation callbacks; both return true. On success it hides the mask, sets
     * RESULT_CODE_FINISH, opens GroupChatActivity with the new group's id and name, and finishes.
     * On failure it hides the mask and shows errorMsg when it is non-null.
     */
    public GroupManager.GroupCreateListener groupCreateListsner = new GroupManager.GroupCreateListener() {

        @Override
        public boolean onGroupCreateSuccess(MpGroups mpGroups, List<MpGroupMembers> listMember) {
            hideMask();
            SingleChatInfoActivity.this.setResult(RESULT_CODE_FINISH);
            toActivity(GroupChatActivity.class, 0, "id", mpGroups.groupId, "name", mpGroups.groupName);
            SingleChatInfoActivity.this.finish();
            return true;
        }

        @Override
        public boolean onGroupCreateFail(String errorMsg) {
            hideMask();
            if (errorMsg != null) {
                Toast.makeText(SingleChatInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    @Override
    protected void onDestroy(){
        // Matches the registration in onCreate, so the manager stops calling back into this
        // activity once it is destroyed.
        VPIMClient.getInstance().getGroupManager().unregisterGroupCreateListener(groupCreateListsner);
        super.onDestroy();
    }
}
