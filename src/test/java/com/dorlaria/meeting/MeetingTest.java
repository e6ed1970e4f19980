/*
 * Tests the meeting and live-broadcast apps against the stub server. Other users act by posting
 * the server's services directly, through invite and ChatSteps.post. The logged-in user then
 * answers calls, lists meetings, joins, builds group meetings and watches broadcasts through the
 * screens. Results are checked in the server's tables: meetings, meetingMembers, liveRooms and the
 * svrMsg messages. The @Before step resets a static call state and the ring tone's media length,
 * so each test starts with no call going on.
 */
package com.dorlaria.meeting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.xiaoyu.bean.MeetingMessageType;
import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.huajiao.HJLiveListActivity;
import com.dorlaria.huajiao.HJLiveStartActivity;
import com.dorlaria.meeting.activity.AddMeetingGroupMemberListActivity;
import com.dorlaria.meeting.activity.AddressActivity;
import com.dorlaria.meeting.activity.MeetingCallActivity;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.meeting.activity.MeetingEndBaseFragment;
import com.dorlaria.meeting.activity.MeetingGroupActivity;
import com.dorlaria.meeting.activity.MeetingNotBeginBaseFragment;
import com.dorlaria.meeting.activity.MeetingNotEndBaseFragment;
import com.dorlaria.meeting.activity.MeetingRespondActivity;
import com.dorlaria.meeting.activity.MineMeetingActivity;
import com.dorlaria.meeting.activity.RemoveMeetingGroupMemberListActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.stub.server.MpCall;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dorlaria.meeting.ChatSteps.clickPanelApp;
import static com.dorlaria.meeting.ChatSteps.createGroup;
import static com.dorlaria.meeting.ChatSteps.deliverResult;
import static com.dorlaria.meeting.ChatSteps.openApp;
import static com.dorlaria.meeting.ChatSteps.openGroupChat;
import static com.dorlaria.meeting.ChatSteps.post;
import static com.dorlaria.meeting.ChatSteps.rowView;
import static com.dorlaria.meeting.ChatSteps.switchUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetingTest extends AppTestBase {

    @Before
    public void noCallOnGoing() {
        // a static of the app: call screens of an earlier test are never stopped
        MeetingMessageType.MEETING_MSG_CALL_STATE = "CALL_STATE_OFFERING";
        // the ring tone (raw/meeting_wait_and_rp) plays as a 30 s medium
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** The owner calls a meeting (beginDate -1: now) with these invitees; gives its id. */
    private long invite(long owner, String subject, long beginDate, long... invitees) throws Exception {
        // Builds the members array body; invitees 1002 and 1001, for example, give
        // {"memberSourceId":1002,"memberType":"USER"},{"memberSourceId":1001,"memberType":"USER"}.
        StringBuilder members = new StringBuilder();
        for (long id : invitees) {
            members.append(members.length() == 0 ? "" : ",").append("{\"memberSourceId\":").append(id).append(",\"memberType\":\"USER\"}");
        }
        // The duration is always sent as 30; the owner is both the caller and meetingOwner.
        JsonObject r = post(server, "com.dorlaria.plugin.meeting.svr.initiateMeeting", "{\"userId\":" + owner + ",\"meeting\":{\"meetingSubject\":\""
                + subject + "\",\"beginDate\":" + beginDate + ",\"duration\":30,\"meetingOwner\":" + owner + "},\"members\":[" + members + "]}");
        // The id comes from the meeting object in the server's reply.
        return r.getAsJsonObject("meeting").get("meetingId").getAsLong();
    }

    private String answer(long meetingId, long userId) {
        // Linear scan of meetingMembers; the first row matching both the meeting and the user
        // gives the status, and null means the user is not a member of that meeting.
        for (JsonObject m : server.state().table("meetingMembers")) {
            if (MpCall.lng(m, "meetingId") == meetingId && MpCall.lng(m, "memberSourceId") == userId) {
                return MpCall.str(m, "acceptStatus");
            }
        }
        return null;
    }

    @Test
    public void joiningAMeetingFromItsDetailDoesNotQuitTheOneAnsweredBefore() throws Exception {
        // 1003 invites 1002 to the weekly meeting; the meeting 1002 owns is set up for the detail
        // screen later in the test.
        long weekly = invite(1003, "周会", -1, 1002);
        invite(1002, "我的会", -1, 1003);
        final List<Long> quits = new ArrayList<>();
        // The handler in place is kept so the wrapper below can record each call and still hand it
        // on; register replaces it.
        final com.dorlaria.stub.server.MpService quit = server.service("com.dorlaria.plugin.meeting.svr.quitMeeting");
        server.register("com.dorlaria.plugin.meeting.svr.quitMeeting", c -> {
            // Records the meetingId of every quit request in order, so a repeated quit shows as a
            // second entry.
            quits.add(c.lng("meetingId"));
            return quit.handle(c);
        });
        MainActivity main = loginAs("lisi", "123456");
        // Login brings up the answer screen for the invitation still pending, the weekly meeting.
        MeetingRespondActivity respond = next(main, MeetingRespondActivity.class);
        respond.findViewById(R.id.meeting_agree_tv).performClick();
        waitFor("call done, screen closed", respond::isFinishing);
        // When the accepted call ends, the app sends the quit for the weekly meeting.
        waitFor("left", () -> quits.contains(weekly));

        // later lisi joins the meeting lisi owns from its detail and hangs up: the answered one is not quit again
        MineMeetingActivity mine = openApp(server.state(), main, 2006, MineMeetingActivity.class);
        // The meeting 1002 owns is listed with those not yet ended.
        ChatSteps.clickRow(listOf(mine, MeetingNotEndBaseFragment.class), R.id.meeting_title_tv, "我的会");
        MeetingDetailActivity detail = next(mine, MeetingDetailActivity.class);
        waitFor("join shown", () -> ((Toolbar) detail.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.meeting_into_menu).isVisible());
        shadowOf(detail).clickMenuItem(R.id.meeting_into_menu);
        // The last dialog after the join click is taken to be the one shown while the call runs;
        // its closing marks the end of the call.
        Dialog mask = ShadowDialog.getLatestDialog();
        waitFor("call done", () -> !mask.isShowing());
        // Exactly one quit, of the weekly meeting: a second quit of it, or a quit of the owned
        // meeting, would change this string.
        assertEquals("[" + weekly + "]", quits.toString());
    }

    @Test
    public void meetingCalledFromAGroupChatWaitsInTheCallScreen() {
        loginAs("zhangsan", "123456");
        // An ORG group in the current user's org, with 1002 and 1003.
        long groupId = createGroup("ORG", 1002, 1003);
        GroupChatActivity chat = openGroupChat(groupId);
        clickPanelApp(chat, R.string.itb_app_title_meeting);
        MeetingGroupActivity meeting = next(chat, MeetingGroupActivity.class);

        // the group's member picker opens by itself
        AddMeetingGroupMemberListActivity pick = next(meeting, AddMeetingGroupMemberListActivity.class);
        RecyclerView members = pick.findViewById(R.id.recyviewchat_group_memeber_list);
        // Waits until rows with checkboxes are laid out before the loop reads the children.
        rowView(members, R.id.cb_group_member_list_item);
        for (int i = 0; i < members.getChildCount(); i++) {
            CheckBox cb = members.getChildAt(i).findViewById(R.id.cb_group_member_list_item);
            // Only boxes that are shown and enabled are ticked.
            if (cb != null && cb.isShown() && cb.isEnabled()) {
                cb.setChecked(true);
            }
        }
        shadowOf(pick).clickMenuItem(R.id.action_image_selected);
        deliverResult(meeting, pick);
        // The two members picked make the count 2.
        assertEquals("选择会议人员（2）", text(meeting.findViewById(R.id.meeting_group_choice_person)));

        // a department added from the organisation ("+", from contacts) is taken off again ("-")
        RecyclerView grid = meeting.findViewById(R.id.recyviewchat_info_group_memeber);
        rowView(grid, R.id.text_chat_info_member_name);
        // With two members shown, index 2 is the tile after them, which opens a choice dialog.
        grid.getChildAt(2).performClick();
        Dialog from = ShadowDialog.getLatestDialog();
        ((NumberPicker) findClass(from.getWindow().getDecorView(), NumberPicker.class)).setValue(1);
        findText(from.getWindow().getDecorView(), "确定").performClick();
        SelectContactActivity org = next(meeting, SelectContactActivity.class);
        ListView tree = org.findViewById(R.id.listview);
        waitFor("org listed", () -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0);
        // Clicking the first entry descends from the organisation into its departments; the wait
        // below sees the items turn into MpDepartments.
        tree.performItemClick(null, 0, 0);
        waitFor("departments listed", () -> tree.getAdapter().getCount() > 0 && tree.getAdapter().getItem(0) instanceof MpDepartments);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            if ("研发部".equals(((MpDepartments) tree.getAdapter().getItem(i)).deptName)) {
                // getView builds a fresh row for index i, and clicking its checkbox selects that
                // department through the listener the adapter binds.
                tree.getAdapter().getView(i, null, tree).findViewById(R.id.checkbox_select).performClick();
            }
        }
        org.findViewById(R.id.btn_sure).performClick();
        deliverResult(meeting, org);
        // The department counts as one more entry, making 3.
        assertEquals("选择会议人员（3）", text(meeting.findViewById(R.id.meeting_group_choice_person)));
        rowView(grid, R.id.text_chat_info_member_name);
        // The last tile is the removal tile.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        RemoveMeetingGroupMemberListActivity remove = next(meeting, RemoveMeetingGroupMemberListActivity.class);
        RecyclerView chosen = remove.findViewById(R.id.recyviewchat_group_memeber_list);
        rowView(chosen, R.id.cb_group_member_list_item);
        ((View) findText(chosen, "研发部").getParent().getParent()).findViewById(R.id.cb_group_member_list_item).performClick();
        shadowOf(remove).clickMenuItem(R.id.action_image_selected);
        // The removal is confirmed in a dialog whose button shows dialog_sure.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), remove.getString(R.string.dialog_sure)).performClick();
        deliverResult(meeting, remove);
        assertEquals("选择会议人员（2）", text(meeting.findViewById(R.id.meeting_group_choice_person)));

        // The duration wheel is set to value 1, which the stored duration of 60 below expects to
        // mean 60 minutes.
        meeting.findViewById(R.id.meeting_gropu_dur_time).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) findClass(wheel.getWindow().getDecorView(), NumberPicker.class)).setValue(1);
        findText(wheel.getWindow().getDecorView(), "确定").performClick();

        meeting.findViewById(R.id.meeting_group_address).performClick();
        AddressActivity address = next(meeting, AddressActivity.class);
        // The first visible address row is picked; the screen then shows its name.
        rowView(address.findViewById(R.id.recycler_view), R.id.item_rl_end).performClick();
        deliverResult(meeting, address);
        assertEquals("一号会议室", text(meeting.findViewById(R.id.meeting_group_address)));

        // The subject is whatever the screen filled in; the call screen and the stored meeting
        // must both carry it.
        String subject = text(meeting.findViewById(R.id.meeting_group_title));
        meeting.findViewById(R.id.call_group_meeting_tv).performClick();
        MeetingCallActivity call = next(meeting, MeetingCallActivity.class);
        assertEquals("会议主题:" + subject, text(call.findViewById(R.id.user_title_tv)));
        assertEquals("等待接受...", text(call.findViewById(R.id.gview_user_state_tv)));

        // This is the only meeting created in this test, so it is row 0.
        JsonObject stored = server.state().table("meetings").get(0);
        assertEquals(subject, MpCall.str(stored, "meetingSubject"));
        assertEquals(60, MpCall.lng(stored, "duration"));
        // 7001 is expected as the room of the address picked above.
        assertEquals(7001, MpCall.lng(stored, "roomId"));
        // Both invitees are still PENDING because nobody has answered yet.
        assertEquals("PENDING", answer(MpCall.lng(stored, "meetingId"), 1002));
        assertEquals("PENDING", answer(MpCall.lng(stored, "meetingId"), 1003));
        // Exactly one server message for 1003 after id 0 is expected.
        assertEquals(1, server.state().messagesAfter("svrMsg", 1003, 0).size());
    }

    private static View findClass(View v, Class<?> cls) {
        // Same depth-first walk as Screens.withText, but it matches on class and returns the first
        // view found.
        if (cls.isInstance(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findClass(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void inviteeAcceptsRejectsOrAnswersBusy() throws Exception {
        // a call lisi turned down elsewhere before coming online does not ring when this one does
        long early = invite(1003, "早会", -1, 1002);
        // The early call is rejected before lisi logs in, so only the weekly call rings at login.
        post(server, "com.dorlaria.plugin.meeting.svr.rejectAccessMeeting", "{\"meetingId\":" + early + ",\"userId\":1002,\"isBusy\":\"N\"}");
        long weekly = invite(1003, "周会", -1, 1002, 1001);
        MainActivity main = loginAs("lisi", "123456");
        MeetingRespondActivity respond = next(main, MeetingRespondActivity.class);
        // The title must name the weekly meeting, not the early one that was already rejected.
        assertTrue(text(respond.findViewById(R.id.user_title_tv)).contains("周会"));

        // a second call while this one rings: answered busy without a screen
        long other = invite(1003, "临时会", -1, 1002);
        // The second call gets BUSY from the app with no screen while the weekly call rings.
        waitFor("busy", () -> "BUSY".equals(answer(other, 1002)));
        respond.findViewById(R.id.meeting_agree_tv).performClick();
        waitFor("accepted", () -> "ACCEPT".equals(answer(weekly, 1002)));
        waitFor("call done, screen closed", respond::isFinishing);
        // the call ended: the app tells the server lisi left (681)
        waitFor("left", () -> server.state().table("meetingMembers").stream().anyMatch(m -> MpCall.lng(m, "meetingId") == weekly
                && MpCall.lng(m, "memberSourceId") == 1002 && m.has("exitDate")));

        // zhangsan, also invited to the weekly meeting, gets its answer screen after the switch.
        main = switchUser("zhangsan");
        MeetingRespondActivity second = next(main, MeetingRespondActivity.class);
        second.findViewById(R.id.meeting_rejust_tv).performClick();
        waitFor("rejected", () -> "REJECT".equals(answer(weekly, 1001)));
        assertTrue(second.isFinishing());

        // Reads every svrMsg that owner 1003 received; each content is JSON whose response field
        // holds the answer.
        List<String> heard = new ArrayList<>();
        for (JsonObject m : server.state().messagesAfter("svrMsg", 1003, 0)) {
            heard.add(new JsonParser().parse(MpCall.str(m, "messageContent")).getAsJsonObject().get("response").getAsString());
        }
        // In order: REJECT of the early call, BUSY of the second call, lisi's ACCEPT, and
        // zhangsan's REJECT of the weekly meeting.
        assertEquals("[REJECT, BUSY, ACCEPT, REJECT]", heard.toString());
    }

    private static RecyclerView listOf(MineMeetingActivity act, Class<? extends Fragment> page) {
        // Looks among the fragments the support manager holds; the matching fragment's view must
        // already be created.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        // No fragment of that class: the test fails, naming the page.
        throw new AssertionError(page.getSimpleName());
    }

    @Test
    public void meetingListsByStateAndJoiningFromTheDetail() throws Exception {
        // All invitations go to 1001, so the logged-in user sees every state.
        long open = invite(1003, "进行中的会", -1, 1001);
        // Starts 24 * 3600 * 1000 = 86,400,000 ms from now, so it is listed as not begun.
        invite(1003, "明天的会", System.currentTimeMillis() + 24 * 3600 * 1000L, 1001);
        long over = invite(1003, "结束的会", -1, 1001);
        // It begins now like the first one, but 1001 rejects it, and it is expected in the ended
        // list.
        post(server, "com.dorlaria.plugin.meeting.svr.rejectAccessMeeting", "{\"meetingId\":" + over + ",\"userId\":1001,\"isBusy\":\"N\"}");
        // Row 0 is the first meeting invited, the one going on; its duration becomes 90, which the
        // detail shows as 1 hour 30 minutes.
        server.state().table("meetings").get(0).addProperty("duration", 90);

        MainActivity main = loginAs("zhangsan", "123456");
        MineMeetingActivity mine = openApp(server.state(), main, 2006, MineMeetingActivity.class);
        assertEquals("明天的会", text(rowView(listOf(mine, MeetingNotBeginBaseFragment.class), R.id.meeting_title_tv)));
        assertEquals("结束的会", text(rowView(listOf(mine, MeetingEndBaseFragment.class), R.id.end_meeting_title_tv)));
        RecyclerView going = listOf(mine, MeetingNotEndBaseFragment.class);
        assertEquals("进行中的会", text(rowView(going, R.id.meeting_title_tv)));

        rowView(going, R.id.item_click_meeting_rl).performClick();
        MeetingDetailActivity detail = next(mine, MeetingDetailActivity.class);
        waitFor("detail", () -> "进行中的会".equals(text(detail.findViewById(R.id.meeting_detail_title_first))));
        assertEquals("1小时30分钟", text(detail.findViewById(R.id.meeting_detail_dur_time)));
        waitFor("join shown", () -> ((Toolbar) detail.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.meeting_into_menu).isVisible());
        shadowOf(detail).clickMenuItem(R.id.meeting_into_menu);
        // Joining from the detail marks 1001 as ACCEPT on the server.
        waitFor("joined", () -> "ACCEPT".equals(answer(open, 1001)));
    }

    @Test
    public void broadcastIsSavedLiveThenEndedAndIsWatchedFromTheList() {
        // Granted before the start screen opens, because a broadcast records audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = loginAs("zhangsan", "123456");
        HJLiveStartActivity start = openApp(server.state(), main, 2008, HJLiveStartActivity.class);
        // Waits for exactly one room whose status is "1", the live state.
        waitFor("room saved live", () -> server.state().table("liveRooms").size() == 1
                && "1".equals(MpCall.str(server.state().table("liveRooms").get(0), "status")));
        JsonObject room = server.state().table("liveRooms").get(0);
        // zhangsan is 1001, so the room belongs to the logged-in user.
        assertEquals(1001, MpCall.lng(room, "roomUserId"));

        HJLiveListActivity list = openApp(server.state(), main, 2007, HJLiveListActivity.class);
        RecyclerView rooms = list.findViewById(R.id.recycle_hjlive_list);
        assertEquals("张三", text(rowView(rooms, R.id.txt_hjlive_name)));
        rowView(rooms, R.id.reallayout_hjlive_list).performClick();
        // One second on the main looper; no toast afterwards means opening the live room reported
        // no failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("1", MpCall.str(room, "status"));

        // the broadcast ends: the room is saved as ended and leaves the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // room is the object held in the server's table, so the test expects the server to change
        // its status in place to "0" after the 61 s that end the broadcast.
        waitFor("room saved ended", () -> "0".equals(MpCall.str(room, "status")));
        assertTrue(start.isFinishing());
        // With no live room left, the no-data view is shown and the list is hidden.
        waitFor("list empty", () -> list.findViewById(R.id.text_hjlive_live_nodata).getVisibility() == View.VISIBLE);
        assertFalse(rooms.isShown());
    }

    @Test
    public void aRoomTheLiveServiceNoLongerHasIsClosedFromTheList() throws Exception {
        // wangwu's app saved a room as live, but its broadcast is gone
        post(server, "com.dorlaria.live.liveutils.saveLiveRoom", "{\"userId\":1003,\"live\":{\"roomId\":\"gone1\",\"roomName\":\"旧直播\",\"status\":\"1\"}}");
        MainActivity main = loginAs("zhangsan", "123456");
        HJLiveListActivity list = openApp(server.state(), main, 2007, HJLiveListActivity.class);
        RecyclerView rooms = list.findViewById(R.id.recycle_hjlive_list);
        // The row shows the room's title as saved.
        assertEquals("旧直播", text(rowView(rooms, R.id.txt_hjlive_title)));
        rowView(rooms, R.id.reallayout_hjlive_list).performClick();
        // Opening the room fails, and the user sees the hj_getfeedinfo_fail toast.
        waitFor("told", () -> list.getString(R.string.hj_getfeedinfo_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The app then saves the room as ended on the server, status "0".
        waitFor("room closed", () -> "0".equals(MpCall.str(server.state().table("liveRooms").get(0), "status")));
        // The closed room is dropped from the list's adapter.
        waitFor("row gone", () -> rooms.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aTurnedGroupMeetingScreenPicksFromItsGroup() {
        loginAs("zhangsan", "123456");
        long groupId = createGroup(1002, 1003);
        // The GROUP module type makes the screen open the group's member picker by itself.
        Intent it = new Intent(BaseApp.getInstance(), MeetingGroupActivity.class).putExtra("id", groupId).putExtra("moduleType", "GROUP");
        ActivityController<MeetingGroupActivity> meeting = Robolectric.buildActivity(MeetingGroupActivity.class, it).setup();
        // The first picker start is taken off the queue, so the next call below can only find the
        // one started after recreation.
        next(meeting.get(), AddMeetingGroupMemberListActivity.class);

        // the phone is turned: the screen is made anew and opens the group's member picker again
        meeting.recreate();
        AddMeetingGroupMemberListActivity pick = next(meeting.get(), AddMeetingGroupMemberListActivity.class);
        // The new picker is for the same group, carried over by the intent the recreated screen
        // keeps.
        assertEquals(groupId, pick.getIntent().getLongExtra("groupId", 0));
        rowView(pick.findViewById(R.id.recyviewchat_group_memeber_list), R.id.cb_group_member_list_item);
    }

    @Test
    public void aTurnedRemovalScreenStillListsTheMeetingPeople() {
        loginAs("zhangsan", "123456");
        long groupId = createGroup(1002, 1003);
        // One chosen member, as the meeting screen passes them in the contact extra.
        ArrayList<MpGroupMembers> chosen = new ArrayList<>();
        MpGroupMembers lisi = new MpGroupMembers();
        lisi.memberId = 1002;
        lisi.sourceId = "1002";
        lisi.sourceCode = "USER";
        lisi.memberName = "李四";
        chosen.add(lisi);
        // as the group meeting screen's "-" opens it
        Intent it = new Intent(BaseApp.getInstance(), RemoveMeetingGroupMemberListActivity.class).putExtra("contact", chosen)
                .putExtra("groupId", groupId).putExtra("isSelect", true).putExtra("isShowCurrentUser", false).putExtra("type", 1);
        ActivityController<RemoveMeetingGroupMemberListActivity> remove = Robolectric.buildActivity(RemoveMeetingGroupMemberListActivity.class, it).setup();

        remove.recreate();
        RecyclerView list = remove.get().findViewById(R.id.recyviewchat_group_memeber_list);
        // After recreation the row still shows the member from the intent's contact extra.
        assertEquals("李四", text(rowView(list, R.id.text_group_member_list_item_name)));
    }
}
