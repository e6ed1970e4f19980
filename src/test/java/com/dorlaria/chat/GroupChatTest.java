/*
 * Group chat tests that drive the real screens against the test server. They cover creating a
 * group from a single chat, renaming, member changes, the notice, the switches, transferring
 * ownership, leaving and disbanding, join applications that the owner confirms or rejects, two
 * departments of one name, and sending after leaving. Helpers stand in for the activity-result
 * round trip: openForResult builds the screen from the recorded intent, and back feeds that
 * screen's result to the caller. Other helpers bind recycler rows off screen and read server data
 * under its monitor. Tests act on the UI, then wait for server-side and local-database effects,
 * because requests finish on other threads.
 */
package com.dorlaria.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpMsgConfig;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.chat.activity.GroupChatInfoActivity;
import com.dorlaria.chat.activity.GroupInvitationActivity;
import com.dorlaria.chat.activity.GroupMemberListActivity;
import com.dorlaria.chat.activity.GroupNoticeActivity;
import com.dorlaria.chat.activity.JoinGroupConfirmActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.chat.activity.SingleChatInfoActivity;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.activity.ContactGroupChatActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.utils.QrCodeResultManger;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.stub.server.MpState;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.dorlaria.chat.SingleChatTest.openChatFromContacts;
import static com.dorlaria.chat.SingleChatTest.rowTypes;
import static com.dorlaria.chat.SingleChatTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupChatTest extends AppTestBase {

    /** The intent the caller started for a result of the class, and that screen built from it. */
    static <T extends Activity> T openForResult(Activity caller, Class<T> cls, Intent[] started) {
        // Each getNextStartedActivityForResult call consumes an entry, so intents for other
        // classes are dropped while polling. The matching intent is kept in started[0] so that
        // back can pair the result with it.
        waitFor(cls.getSimpleName() + " started for result", () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult it;
            while ((it = shadowOf(caller).getNextStartedActivityForResult()) != null) {
                if (it.intent.getComponent() != null && cls.getName().equals(it.intent.getComponent().getClassName())) {
                    started[0] = it.intent;
                    return true;
                }
            }
            return false;
        });
        // The screen is built and taken through setup from exactly the intent the caller sent,
        // extras included.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Hands the finished screen's result back to the caller. */
    static void back(Activity caller, Intent started, Activity done) {
        // Waits until the screen has called finish, so its result code and data are final.
        // receiveResult then delivers them to the caller's onActivityResult for the same started
        // intent.
        waitFor(done.getClass().getSimpleName() + " finished", done::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static void confirmDialog() {
        // Acts on whichever dialog was shown last, so it must run right after the click that opens
        // the dialog. The left button is the confirm button.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.public_dialog_left_bt).performClick();
    }

    /**
     * Depth-first search that returns the first view of the class in child order, or null when
     * there is none.
     */
    static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A bound row of a recycler list, whether or not it is on screen. */
    static View row(RecyclerView rv, int pos) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Creates a fresh holder and binds it at the position on every call, so rows off screen
        // are reachable. Clicks on the result go to the listeners that binding sets.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    /**
     * Binds every row in turn and returns the first position whose view with textId shows exactly
     * the text. Returns -1 when no row matches or when a row lacks that view.
     */
    static int rowWithText(RecyclerView rv, int textId, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView t = row(rv, i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    static SelectedModel user(long id, String name) {
        // A USER-typed selection, in the form the contact picker returns under the contact extra.
        SelectedModel m = new SelectedModel();
        m.setContactId(id);
        m.setType("USER");
        m.setName(name);
        return m;
    }

    /** From the single chat with 李四: its info screen, the add tile, pick 王五: the group chat opens. */
    static GroupChatActivity createGroupWithLisiAndWangwu(MainActivity main) {
        SingleChatActivity chat = openChatFromContacts(main, "李四");
        // The chat's info menu item opens SingleChatInfoActivity for a result.
        shadowOf(chat).clickMenuItem(R.id.menu_chat_single_info);
        Intent[] started = new Intent[1];
        SingleChatInfoActivity info = openForResult(chat, SingleChatInfoActivity.class, started);
        RecyclerView members = info.findViewById(R.id.recyviewchat_info_single_memeber);
        // Row 0 is 李四's tile and row 1 is the add tile. Clicking it starts the contact picker for
        // a result.
        row(members, 1).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        ArrayList<SelectedModel> picked = new ArrayList<>();
        picked.add(user(1003, "王五"));
        // Skips the picker screen by handing back RESULT_OK with 王五 picked; the info screen then
        // creates the group and opens its chat.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact", picked));
        return next(info, GroupChatActivity.class);
    }

    static void send(GroupChatActivity chat, String text) {
        chat.getEditText().setText(text);
        chat.findViewById(R.id.text_inputtoolbar_send).performClick();
    }

    /** Contacts tab, group chats, the group by its name (once the group is synced). */
    static GroupChatActivity openGroupFromContacts(MainActivity main, String name) {
        // The contact screen's group list reads the phone's stored groups, so the test waits until
        // the sync has stored this one.
        waitFor("group " + name + " synced", () -> {
            java.util.List<com.dorlaria.beans.gen.MpGroups> l = com.dorlaria.chat.util.DbOperationUtils.getGroupsList();
            return l != null && l.stream().anyMatch(g -> name.equals(g.groupName));
        });
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
        main.findViewById(R.id.rl_contact_group_chat).performClick();
        ContactGroupChatActivity list = next(main, ContactGroupChatActivity.class);
        ExpandableListView groups = list.findViewById(R.id.expand_list_group_chat);
        // Searches only the first group of the expandable list and clicks each child with the
        // name, using its flat position.
        for (int i = 0; i < groups.getExpandableListAdapter().getChildrenCount(0); i++) {
            if (name.equals(((com.dorlaria.beans.gen.MpGroups) groups.getExpandableListAdapter().getChild(0, i)).groupName)) {
                groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
            }
        }
        return next(list, GroupChatActivity.class);
    }

    /** Reads the server's data under its lock (its threads change it meanwhile). */
    private <T> T onServer(java.util.function.Function<MpState, T> read) {
        synchronized (server.state()) {
            return read.apply(server.state());
        }
    }

    private JsonObject group(long groupId) {
        // Copies the row inside the lock, so the caller reads a snapshot that server threads
        // cannot change afterwards.
        return onServer(s -> s.find("groups", "groupId", groupId).deepCopy());
    }

    /** The user's latest membership row in the group. */
    private String memberStatus(long groupId, long userId) {
        return onServer(s -> {
            String status = null;
            for (JsonObject m : s.table("groupMembers")) {
                // Keeps scanning after a match, so the last row for the user wins. After a removal
                // and re-adding, for example, the status reads A and not I. The result is null if
                // the user never had a row.
                if (m.get("groupId").getAsLong() == groupId && m.get("sourceId").getAsLong() == userId) {
                    status = m.get("memberStatus").getAsString();
                }
            }
            return status;
        });
    }

    private long groupMessages(String msgType) {
        return onServer(s -> s.table("chatMessages").stream()
                .filter(m -> "groupMsg".equals(m.get("kind").getAsString()) && msgType.equals(m.get("msgType").getAsString())).count());
    }

    @Test
    public void createsAGroupOfThreeAndChatsInIt() {
        MainActivity main = loginAs("zhangsan", "123456");
        GroupChatActivity chat = createGroupWithLisiAndWangwu(main);
        // Only one group exists at this point, so row 0 is the one just created.
        JsonObject g = onServer(s -> s.table("groups").get(0).deepCopy());
        // The name joins the three members' names with 、, and memberCount counts the creator as
        // well.
        assertEquals("张三、李四、王五", g.get("groupName").getAsString());
        assertEquals(3, g.get("memberCount").getAsInt());

        send(chat, "大家好");
        waitFor("group text sent", () -> groupMessages("TEXT") == 1);
        JsonObject sent = onServer(s -> s.table("chatMessages").stream().filter(m -> "TEXT".equals(m.get("msgType").getAsString())).findFirst().get().deepCopy());
        // Receivers list the other two members and leave out the sender 1001.
        assertEquals("[1002,1003]", sent.get("receivers").toString());

        chat.finish();
        // Logging out and finishing main lets the next login start a fresh session as another
        // user.
        LoginUtil.logout(main);
        main.finish();
        // 王五 is no contact of 张三's
        MainActivity other = loginAs("wangwu", "123456");
        // Waits for the text to reach the phone's group message table before opening the chat.
        waitFor("group text received", () -> BaseApp.getDao(MpGroupMsgHis.class).queryForEq("MSG_TYPE", "TEXT").size() == 1);
        GroupChatActivity chat2 = openGroupFromContacts(other, "张三、李四、王五");
        assertNotNull("group name as title", SingleChatTest.findText(chat2.getWindow().getDecorView(), "张三、李四、王五"));
        RecyclerView list = chat2.findViewById(R.id.list_chat);
        waitFor("the text shown", () -> rowWithText(list, R.id.text_chat_item_content, "大家好") >= 0);
        // A message from another member uses the left-hand text layout.
        assertTrue(rowTypes(chat2).contains(R.layout.item_chat_text_left));
        View hello = row(list, rowWithText(list, R.id.text_chat_item_content, "大家好"));
        // The row names its sender above the text.
        assertEquals("张三", ((TextView) hello.findViewById(R.id.tv_msg_item_chat_name)).getText().toString());

        send(chat2, "收到");
        // Two texts on the server: the first message plus this reply.
        waitFor("reply sent", () -> groupMessages("TEXT") == 2);
        waitFor("reply shown", () -> rowWithText(list, R.id.text_chat_item_content, "收到") >= 0);
    }

    @Test
    public void groupInfoRenamesMembersNoticeSettingsOwnerExitAndDisband() {
        MainActivity main = loginAs("zhangsan", "123456");
        GroupChatActivity chat = createGroupWithLisiAndWangwu(main);
        long groupId = onServer(s -> s.table("groups").get(0).get("groupId").getAsLong());
        shadowOf(chat).clickMenuItem(R.id.menu_chat_single_info);
        Intent[] started = new Intent[1];
        GroupChatInfoActivity info = openForResult(chat, GroupChatInfoActivity.class, started);
        RecyclerView members = info.findViewById(R.id.recyviewchat_info_group_memeber);
        // Five tiles: three members, then the add tile and the remove tile.
        waitFor("3 members, add and remove tiles", () -> members.getAdapter() != null && members.getAdapter().getItemCount() == 5);

        // rename
        info.findViewById(R.id.reallayout_chat_info_group_name).performClick();
        // The rename dialog's field has no id used here, so it is found by type within the dialog
        // window.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("项目组");
        confirmDialog();
        waitFor("renamed", () -> "项目组".equals(group(groupId).get("groupName").getAsString()));
        waitFor("new name shown", () -> "项目组".equals(((TextView) info.findViewById(R.id.text_chat_info_group_name)).getText().toString()));

        // remove 王五: the remove tile, tick him, the menu's delete, confirm
        row(members, 4).performClick();
        Intent[] removeStarted = new Intent[1];
        GroupMemberListActivity remove = openForResult(info, GroupMemberListActivity.class, removeStarted);
        RecyclerView all = remove.findViewById(R.id.recyviewchat_group_memeber_list);
        waitFor("members listed", () -> all.getAdapter() != null && rowWithText(all, R.id.text_group_member_list_item_name, "王五") >= 0);
        ((CheckBox) row(all, rowWithText(all, R.id.text_group_member_list_item_name, "王五")).findViewById(R.id.cb_group_member_list_item)).setChecked(true);
        shadowOf(remove).clickMenuItem(R.id.action_image_selected);
        confirmDialog();
        // Delivering the member list's result lets the info screen reload its tiles.
        back(info, removeStarted[0], remove);
        waitFor("王五 removed", () -> "I".equals(memberStatus(groupId, 1003)));
        // Two members plus both tiles give 4, so the add tile now sits at position 2.
        waitFor("tiles updated", () -> members.getAdapter().getItemCount() == 4);

        // add 王五 again: the add tile and the contact selector
        row(members, 2).performClick();
        // The add tile starts the contact picker for a result, which the test answers directly
        // with 王五.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        ArrayList<SelectedModel> picked = new ArrayList<>();
        picked.add(user(1003, "王五"));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact", picked));
        waitFor("王五 added", () -> "A".equals(memberStatus(groupId, 1003)));
        waitFor("王五's tile back", () -> members.getAdapter().getItemCount() == 5);

        // set the notice, then clear it
        for (String notice : new String[]{"周五开会", ""}) {
            info.findViewById(R.id.reallayout_chat_info_group_notice).performClick();
            Intent[] noticeStarted = new Intent[1];
            GroupNoticeActivity n = openForResult(info, GroupNoticeActivity.class, noticeStarted);
            // The menu item is clicked once before the text is typed and once after; the confirm
            // dialog follows the second click.
            shadowOf(n).clickMenuItem(R.id.action_image_selected);
            ((EditText) n.findViewById(R.id.edit_group_notice)).setText(notice);
            shadowOf(n).clickMenuItem(R.id.action_image_selected);
            confirmDialog();
            back(info, noticeStarted[0], n);
            // The server keeps the notice in attribute15. An empty notice hides the text view, so
            // its text is compared only when non-empty.
            assertEquals(notice, group(groupId).get("attribute15").getAsString());
            TextView shown = info.findViewById(R.id.text_chat_info_group_notice_content);
            assertEquals(notice.isEmpty() ? View.GONE : View.VISIBLE, shown.getVisibility());
            assertTrue(notice.isEmpty() || notice.equals(shown.getText().toString()));
        }

        // need-confirm, top and silence, once the phone has handled the group's notices (their rows are kept as the
        // reply is read, before they are handled): each one handled reloads the screen from the phone's copy
        waitFor("notices handled", () -> SharedPreferencesUtils.getLong("GROUP_MAX_MSGSTAMP_1001", 0) >= onServer(s -> s.messagesAfter("groupMsg", 1001, 0))
                .stream().mapToLong(m -> m.get("msgStamp").getAsLong()).max().getAsLong());
        ((Switch) info.findViewById(R.id.switch_chat_info_group_confirm)).setChecked(true);
        // The confirmation switch must reach both the server group row and the phone's own copy of
        // the group.
        waitFor("confirmation needed", () -> "Y".equals(group(groupId).get("needConfirm").getAsString()));
        waitFor("confirmation kept here", () -> "Y".equals(DbOperationUtils.getGroupsByGroupId(groupId).needConfirm));
        ((Switch) info.findViewById(R.id.switch_chat_info_group_top)).setChecked(true);
        ((Switch) info.findViewById(R.id.switch_chat_info_group_receive)).setChecked(true);
        // Silence is stored on the server as a group preference IS_SILENCE=Y. Pinning to the top
        // is stored on the phone in MpMsgConfig under the client id GROUP_ followed by the group
        // id.
        waitFor("silence stored", () -> onServer(s -> s.table("groupPreferences").stream()
                .anyMatch(p -> "IS_SILENCE".equals(p.get("preferenceItem").getAsString()) && "Y".equals(p.get("preferenceValue").getAsString()))));
        waitFor("top stored", () -> {
            MpMsgConfig c = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class).queryBuilder().where().eq("CLIENT_ID", "GROUP_" + groupId).queryForFirst();
            return c != null && "Y".equals(c.isTop);
        });
        // The silence switch also makes the client report notices as banned for this group.
        assertTrue(VPIMClient.getInstance().getMsgBanNotice(groupId, "GROUP"));

        // hand the group to 李四
        info.findViewById(R.id.reallayout_chat_info_group_transfer_rights).performClick();
        Intent[] rightStarted = new Intent[1];
        GroupMemberListActivity right = openForResult(info, GroupMemberListActivity.class, rightStarted);
        RecyclerView candidates = right.findViewById(R.id.recyviewchat_group_memeber_list);
        waitFor("candidates listed", () -> candidates.getAdapter() != null && rowWithText(candidates, R.id.text_group_member_list_item_name, "李四") >= 0);
        row(candidates, rowWithText(candidates, R.id.text_group_member_list_item_name, "李四")).performClick();
        confirmDialog();
        back(info, rightStarted[0], right);
        // After the transfer, the group's master is user 1002.
        assertEquals(1002, group(groupId).get("groupMaster").getAsLong());
        // Once ownership has passed, the bottom button reads exit instead of the owner's disband
        // text.
        waitFor("exit shown instead of disband", () -> info.getString(R.string.chat_info_group_exit)
                .equals(((TextView) info.findViewById(R.id.text_chat_info_group_exit)).getText().toString()));

        // exit
        info.findViewById(R.id.text_chat_info_group_exit).performClick();
        confirmDialog();
        // Exiting marks user 1001's membership row I, and the info screen closes.
        waitFor("left the group", () -> "I".equals(memberStatus(groupId, 1001)));
        waitFor("info closed", info::isFinishing);

        // disband a group of one's own
        chat.finish();
        GroupChatActivity chat2 = createGroupWithLisiAndWangwu(main);
        // The second group created is row 1 of the server's groups table.
        long groupId2 = onServer(s -> s.table("groups").get(1).get("groupId").getAsLong());
        shadowOf(chat2).clickMenuItem(R.id.menu_chat_single_info);
        GroupChatInfoActivity info2 = openForResult(chat2, GroupChatInfoActivity.class, new Intent[1]);
        // For the owner the bottom button shows the disband text, and confirming it sets the
        // group's status to I.
        waitFor("owner's exit reads disband", () -> info2.getString(R.string.chat_info_group_exit_master)
                .equals(((TextView) info2.findViewById(R.id.text_chat_info_group_exit)).getText().toString()));
        info2.findViewById(R.id.text_chat_info_group_exit).performClick();
        confirmDialog();
        waitFor("disbanded", () -> "I".equals(group(groupId2).get("groupStatus").getAsString()));
        waitFor("info closed", info2::isFinishing);
    }

    private void seedGroup(long groupId, String name) {
        // Defaults to user 1001 as owner and user 1002 as member.
        seedGroup(groupId, name, 1001, 1002);
    }

    /** A group on the server, of the owner and one member, that needs the owner's confirmation to join. */
    private void seedGroup(long groupId, String name, long ownerId, long memberId) {
        MpState s = server.state();
        JsonObject g = new JsonObject();
        g.addProperty("groupId", groupId);
        g.addProperty("groupName", name);
        g.addProperty("groupType", "PERSONAL");
        g.addProperty("groupMaster", ownerId);
        g.addProperty("groupStatus", "A");
        // needConfirm Y means an application waits for the owner, while allowApplyJoin Y permits
        // applying at all.
        g.addProperty("needConfirm", "Y");
        g.addProperty("allowApplyJoin", "Y");
        g.addProperty("memberPolicy", "ALL");
        g.addProperty("orgId", 1);
        g.addProperty("memberCount", 2);
        g.addProperty("updateTime", System.currentTimeMillis());
        s.table("groups").add(g);
        for (long id : new long[]{ownerId, memberId}) {
            JsonObject r = new JsonObject();
            // Example: group 9001 gives memberIds 90011 for user 1001 and 90012 for user 1002.
            r.addProperty("memberId", groupId * 10 + id % 10);
            r.addProperty("groupId", groupId);
            r.addProperty("sourceCode", "USER");
            // sourceId is stored as a string; memberStatus still reads it with getAsLong.
            r.addProperty("sourceId", String.valueOf(id));
            // The member's name is taken from the server's user record.
            r.addProperty("memberName", s.user(id).get("userName").getAsString());
            r.addProperty("memberStatus", "A");
            s.table("groupMembers").add(r);
        }
    }

    private JsonObject invitation(long groupId) {
        return onServer(s -> s.find("groupInvitations", "groupId", groupId).deepCopy());
    }

    @Test
    public void applyingToJoinWaitsForTheOwnerWhoConfirmsOrRejects() {
        seedGroup(9001, "研发群");
        seedGroup(9002, "市场群");
        MainActivity main = loginAs("wangwu", "123456");
        // 王五 scans the group cards 李四 shows (a member's card: the owner must confirm)
        for (long groupId : new long[]{9001, 9002}) {
            // The scanned card names 1002 as the inviter and 1001 as the group's master, so the
            // application goes to the owner.
            new QrCodeResultManger(main).doReuslt("X-ADDTOGROUP:{\"groupId\":" + groupId
                    + ",\"needConfirm\":\"Y\",\"allowJoin\":\"Y\",\"invitationFrom\":1002,\"masterId\":1001}", 0);
            JoinGroupConfirmActivity apply = next(main, JoinGroupConfirmActivity.class);
            ((EditText) apply.findViewById(R.id.edit_join_group)).setText("我是王五，申请入群");
            shadowOf(apply).clickMenuItem(R.id.send);
            waitFor("application sent", apply::isFinishing);
            // The toast confirms submission and the join screen closes; the server keeps the
            // application PENDING along with its remark.
            assertEquals(apply.getString(R.string.toast_join_group_submit_success), ShadowToast.getTextOfLatestToast());
            JsonObject i = invitation(groupId);
            assertEquals("PENDING", i.get("invitationStatus").getAsString());
            assertEquals("我是王五，申请入群", i.get("invitationRemark").getAsString());
        }
        // Applying alone creates no membership row.
        assertNull(memberStatus(9001, 1003));
        // a second application while the first waits is refused with the server's word
        new QrCodeResultManger(main).doReuslt("X-ADDTOGROUP:{\"groupId\":9001,\"needConfirm\":\"Y\",\"allowJoin\":\"Y\",\"invitationFrom\":1002,\"masterId\":1001}", 0);
        JoinGroupConfirmActivity again = next(main, JoinGroupConfirmActivity.class);
        shadowOf(again).clickMenuItem(R.id.send);
        // The second application to 9001 while the first is pending is refused, and the server's
        // message appears as the toast.
        waitFor("refused", () -> "已提交申请，请等待群主确认".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the join screen stays open.
        assertFalse(again.isFinishing());

        LoginUtil.logout(main);
        main.finish();
        MainActivity owner = loginAs("zhangsan", "123456");
        // Each application reaches the owner as a SERVFORWARD group message, one in each group.
        waitFor("applications arrive in the groups", () -> BaseApp.getDao(MpGroupMsgHis.class).queryForEq("MSG_TYPE", "SERVFORWARD").size() == 2);
        GroupChatActivity chat = openGroupFromContacts(owner, "研发群");
        RecyclerView list = chat.findViewById(R.id.list_chat);
        // The application is the only row in 研发群's chat, and clicking its text opens the
        // invitation list.
        waitFor("application row", () -> rows(chat).getItemCount() == 1);
        row(list, 0).findViewById(R.id.text_chat_item_content).performClick();
        GroupInvitationActivity invitations = next(chat, GroupInvitationActivity.class);
        ListView lv = invitations.findViewById(R.id.lv_group_invitation);
        // Both applications are listed even though the list was opened from one group's chat.
        waitFor("both applications listed", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            assertEquals("王五", ((TextView) r.findViewById(R.id.txt_group_invitation_name)).getText().toString());
            String content = ((TextView) r.findViewById(R.id.txt_group_invitation_content)).getText().toString()
                    + ((TextView) r.findViewById(R.id.txt_group_invitation_remark)).getText();
            assertTrue(content, content.contains("我是王五，申请入群"));
            // Matches each row's invitationId against 9001's application to accept it, and rejects
            // the other one.
            boolean research = invitation(9001).get("invitationId").getAsLong() == ((com.dorlaria.beans.gen.MpGroupInvitation) lv.getAdapter().getItem(i)).invitationId;
            r.findViewById(research ? R.id.text_group_invitation_aaccept : R.id.text_group_invitation_reject).performClick();
        }
        waitFor("answered", () -> "ACCEPT".equals(invitation(9001).get("invitationStatus").getAsString())
                && "REJECT".equals(invitation(9002).get("invitationStatus").getAsString()));
        // Accepting adds 1003 as an active member of 9001; rejecting leaves 1003 with no row in
        // 9002.
        assertEquals("A", memberStatus(9001, 1003));
        assertNull(memberStatus(9002, 1003));
    }

    @Test
    public void twoDepartmentsOfOneNameEachListTheirOwnPeople() {
        seedGroup(9004, "两个研发部");
        synchronized (server.state()) {
            MpState s = server.state();
            // a second 研发部, under 市场部, where 王五 works
            JsonObject dept = s.find("departments", "deptId", 12).deepCopy();
            dept.addProperty("deptId", 14);
            dept.addProperty("parentDeptId", 13);
            s.table("departments").add(dept);
            JsonObject emp = s.find("employees", "userId", 1003).deepCopy();
            emp.addProperty("employeeId", 2004);
            emp.addProperty("deptId", 14);
            s.table("employees").add(emp);
            for (long deptId : new long[]{12, 14}) {
                JsonObject r = new JsonObject();
                // The two department rows get memberIds 90052 and 90054, both named 研发部.
                r.addProperty("memberId", 90040 + deptId);
                r.addProperty("groupId", 9004);
                r.addProperty("sourceCode", "DEPT");
                r.addProperty("sourceId", String.valueOf(deptId));
                r.addProperty("memberName", "研发部");
                r.addProperty("memberStatus", "A");
                s.table("groupMembers").add(r);
            }
        }
        MainActivity main = loginAs("zhangsan", "123456");
        GroupChatActivity chat = openGroupFromContacts(main, "两个研发部");
        shadowOf(chat).clickMenuItem(R.id.menu_chat_single_info);
        GroupChatInfoActivity info = openForResult(chat, GroupChatInfoActivity.class, new Intent[1]);
        info.findViewById(R.id.reallayout_chat_info_group_all_memeber).performClick();
        GroupMemberListActivity members = next(info, GroupMemberListActivity.class);
        RecyclerView all = members.findViewById(R.id.recyviewchat_group_memeber_list);
        waitFor("members listed", () -> all.getAdapter() != null && rowWithText(all, R.id.text_group_member_list_item_name, "研发部") >= 0);
        int first = rowWithText(all, R.id.text_group_member_list_item_name, "研发部");

        // Clicking a department row replaces the list with that department's people, so the 研发部
        // rows disappear.
        row(all, first).performClick();
        waitFor("the first 研发部 lists 李四", () -> rowWithText(all, R.id.text_group_member_list_item_name, "研发部") < 0
                && rowWithText(all, R.id.text_group_member_list_item_name, "李四") >= 0);
        members.findViewById(R.id.img_clear).performClick();
        // Clearing the filter restores the member list with the first 研发部 at its old position.
        waitFor("back to the members", () -> rowWithText(all, R.id.text_group_member_list_item_name, "研发部") == first);
        // The second 研发部 is expected directly after the first.
        row(all, first + 1).performClick();
        waitFor("the second 研发部 lists 王五", () -> rowWithText(all, R.id.text_group_member_list_item_name, "研发部") < 0
                && rowWithText(all, R.id.text_group_member_list_item_name, "王五") >= 0);
        // Department 14 lists only its own people, so 李四 is absent.
        assertEquals(-1, rowWithText(all, R.id.text_group_member_list_item_name, "李四"));
    }

    @Test
    public void aMemberWhoLeftCanNoLongerSend() {
        // User 1002 owns this group, so the logged-in user 1001 is a plain member.
        seedGroup(9003, "读书会", 1002, 1001);
        MainActivity main = loginAs("zhangsan", "123456");
        GroupChatActivity chat = openGroupFromContacts(main, "读书会");
        shadowOf(chat).clickMenuItem(R.id.menu_chat_single_info);
        Intent[] started = new Intent[1];
        GroupChatInfoActivity info = openForResult(chat, GroupChatInfoActivity.class, started);
        // The owner-only section is hidden from a plain member.
        assertEquals(View.GONE, info.findViewById(R.id.linlayout_chat_info_group_master_layout).getVisibility());
        info.findViewById(R.id.text_chat_info_group_exit).performClick();
        confirmDialog();
        waitFor("left", () -> "I".equals(memberStatus(9003, 1001)));
        back(chat, started[0], info);
        // Handing back the info screen's result after leaving closes the group chat.
        assertTrue(chat.isFinishing());

        send(chat, "还在吗");
        // Sending after leaving only shows the not-a-member toast, and no text reaches the server.
        assertEquals(chat.getString(R.string.toast_group_chat_isnot_member), ShadowToast.getTextOfLatestToast());
        assertEquals(0, groupMessages("TEXT"));
    }
}
