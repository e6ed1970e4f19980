/*
 * Group chat screen built on the user chat base class. It treats a message as part of this chat
 * when its groupId matches, allows sending only while the locally stored group has status "A",
 * passes outgoing text through changeAtIdStr, and marks every stored message of the group as read.
 * When history loads, it registers a group change listener that keeps the title in step with the
 * group name; onDestroy removes that listener. It also attaches an @ watcher: typing one '@' opens
 * the member picker for result, and the chosen name plus a tab is inserted at the cursor. Results
 * from the info screen can clear the history, rename the title or close the screen.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.manager.GroupManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;

/**
 * 群聊界面，extras：id（群id）、name、noticeMsgId（@我的消息）。输入 @ 时选择要提醒的群成员。
 */
public class GroupChatActivity extends AbstractUserChatActivity {

    /**
     * Request code for the member picker that the @ watcher opens. The picker answers with
     * RESULT_CODE_AT; the other codes below are results that the info screen returns under
     * REQUESTCODE_INFO.
     */
    protected static final int REQUEST_CODE_AT = 104;
    protected static final int RESULT_CODE_CLEARHIS = 20001;
    protected static final int RESULT_CODE_RENAMEGROUP = 20002;
    protected static final int RESULT_CODE_EXIT = 20003;
    protected static final int RESULT_CODE_AT = 20007;

    /** 刚插入@时不再触发选择 */
    protected boolean isInsertingAt = false;

    @Override
    protected String getModuleType() {
        return "GROUP";
    }

    @Override
    protected String getContactType() {
        return "GROUP";
    }

    @Override
    protected Class getMsgClass() {
        return MpGroupMsgHis.class;
    }

    @Override
    protected boolean isConversationMsg(AbstractMsgHis his) {
        // True only for messages whose groupId equals this screen's group id.
        return his.groupId == chatActivityId;
    }

    @Override
    protected MpGroups getGroups() {
        // Reads the group from local storage on each call, so callers always see the latest stored
        // status and name. It gives null when the group is not stored, which every caller here
        // checks.
        return DbOperationUtils.getGroupsByGroupId(chatActivityId);
    }

    @Override
    protected void openInfoActivity() {
        toActivity(GroupChatInfoActivity.class, REQUESTCODE_INFO, "id", chatActivityId);
    }

    /** 只有有效（状态 A）群的成员才能发消息 */
    @Override
    protected boolean checkCanSend() {
        MpGroups groups = getGroups();
        // A group that is not yet stored locally is refused in the same way as one with any status
        // other than "A".
        if (groups != null && "A".equals(groups.groupStatus)) {
            return true;
        }
        Toast.makeText(this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    protected String beforeSendText(String text) {
        return BaseApp.getInstance().getUserInfoManager().changeAtIdStr(text);
    }

    @Override
    protected String getDraftAvatar() {
        MpGroups groups = getGroups();
        // Falls back to the base class avatar until the group is stored locally.
        return groups == null ? super.getDraftAvatar() : groups.groupAvatar;
    }

    @Override
    public void initMsgHisData() {
        super.initMsgHisData();
        // Removed again in onDestroy; without that, this screen would keep getting group changes
        // after it closes.
        VPIMClient.getInstance().getGroupManager().registerGroupChangeListener(groupChangeListener);
        // 同步群信息：被邀请入群的成员本地还没有该群
        VPIMClient.getInstance().getGroupManager().updateGroupList();
        // Removing before adding keeps a single watcher when initMsgHisData runs more than once;
        // two watchers would open the picker twice for each '@'.
        getEditText().removeTextChangedListener(atWatcher);
        getEditText().addTextChangedListener(atWatcher);
    }

    @Override
    protected void markLocalRead() {
        try {
            // One UPDATE sets IS_READ to "Y" on every row with this GROUP_ID. Any failure is
            // printed and swallowed, which leaves the rows unread but does not stop the screen.
            com.j256.ormlite.stmt.UpdateBuilder builder = BaseApp.getDao(MpGroupMsgHis.class).updateBuilder();
            builder.updateColumnValue("IS_READ", "Y");
            builder.where().eq("GROUP_ID", chatActivityId);
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected TextWatcher atWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count == 1 means exactly one character was just inserted. Typing '@' after "hi "
            // gives start 3 and s.charAt(3) == '@', so the picker opens. Pasting "@ab" gives count
            // 3 and does not open it.
            if (!isInsertingAt && count == 1 && s.charAt(start) == '@') {
                toActivity(GroupMemberListActivity.class, REQUEST_CODE_AT, "groupId", chatActivityId, "type", 3,
                        "isSelect", true, "title", getString(R.string.message_at));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    protected GroupManager.GroupChangeListener groupChangeListener = new GroupManager.GroupChangeListener() {
        @Override
        public boolean onGroupChange() {
            MpGroups groups = getGroups();
            // The title is redrawn only when a stored, non-null name differs from the current one.
            // A missing group or a null name leaves the title unchanged.
            if (groups != null && groups.groupName != null && !groups.groupName.equals(title)) {
                title = groups.groupName;
                createCenterTitle(title);
            }
            return false;
        }

        @Override
        public boolean onGroupExit(MpGroups mpGroups) {
            return false;
        }

        @Override
        public void onGroupMemberCountCallBack(int count) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUESTCODE_INFO == requestCode) {
            if (resultCode == RESULT_CODE_CLEARHIS) {
                clearHisList();
            } else if (resultCode == RESULT_CODE_RENAMEGROUP && data != null) {
                // The title field may become null here; only the displayed text falls back to "".
                title = data.getStringExtra("groupName");
                createCenterTitle(title == null ? "" : title);
            } else if (resultCode == RESULT_CODE_EXIT) {
                finish();
            }
        } else if (REQUEST_CODE_AT == requestCode && resultCode == RESULT_CODE_AT && data != null) {
            MpGroupMembers member = (MpGroupMembers) data.getSerializableExtra("member");
            if (member != null) {
                // 替换刚输入的@，名字以制表符结尾，发送时转换为 @[id!name]
                EditText edit = getEditText();
                // The cursor sits just after the typed '@'. With "hi @" and the cursor at 4,
                // picking "Li" gives "hi @Li\t".
                int pos = edit.getSelectionStart();
                // The insert runs synchronously inside these two lines, so the watcher sees the
                // edit with the flag set and skips it; clearing the flag right after leaves later
                // typing unaffected.
                isInsertingAt = true;
                edit.getText().insert(pos, member.memberName + "\t");
                isInsertingAt = false;
            }
        }
        // The base class still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        VPIMClient.getInstance().getGroupManager().unregisterGroupChangeListener(groupChangeListener);
        super.onDestroy();
    }
}
