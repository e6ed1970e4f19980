/*
 * Robolectric tests of finding contacts and friends: searching local contacts, sending a friend
 * request through the user detail and validation screens, and answering incoming requests as the
 * other user. The tests reuse ContactsTabTest's helpers to open the tab, read names, find shown
 * text and read the local database. Each step waits until the stub server's tables, the local
 * database and the shown lists agree before going on. answer taps a request's status and then a
 * dialog button, and status reads the server row of a request sent to user 1003.
 */
package com.dorlaria.contact;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpNewFriendRequest;
import com.dorlaria.contact.activity.AddNewFriendActivity;
import com.dorlaria.contact.activity.FriendValidationActivity;
import com.dorlaria.contact.activity.NewFriendActivity;
import com.dorlaria.contact.activity.SearchFriendActivity;
import com.dorlaria.contact.activity.SearchNewFriendActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.stub.server.MpState;
import com.dorlaria.utils.VLoginUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendsTest extends AppTestBase {

    /** Taps accept or refuse on the request row of the user in the new-friend list. */
    private static void answer(ListView list, String name, int button) {
        // Rows are matched on requestUserName. The first match is answered, and a name with no
        // match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((MpNewFriendRequest) list.getAdapter().getItem(i)).requestUserName)) {
                // getView with no recycled view builds a fresh row for that position, so the row
                // need not be on screen. Clicking its status view opens the dialog whose button is
                // pressed next.
                list.getAdapter().getView(i, null, list).findViewById(R.id.text_status).performClick();
                ContactsTabTest.dialog().getButton(button).performClick();
                return;
            }
        }
        throw new AssertionError("no request from " + name);
    }

    /**
     * Gives the status of the first server request from the given user to user 1003, the account
     * that answers requests in the test, or null when no such request exists.
     */
    private static String status(MpState s, long from) {
        for (JsonObject r : s.table("friendRequests")) {
            if (r.get("requestUserId").getAsLong() == from && r.get("targetUserId").getAsLong() == 1003) {
                return r.get("requestStatus").getAsString();
            }
        }
        return null;
    }

    /**
     * Logs in as zhangsan, searches contacts and sends a request to 王五. It then logs in as 王五 to
     * accept zhangsan's request and refuse one from 李四.
     */
    @Test
    public void searchFriendsAskNewFriendAndAcceptOrRefuse() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        View tab = ContactsTabTest.contactTab(main);
        final ListView contacts = (ListView) tab.findViewById(R.id.list_contact);
        waitFor("contacts synced", () -> ContactsTabTest.names(contacts).contains("李四"));

        // Searching li among the contacts must find exactly one contact, 李四.
        tab.findViewById(R.id.rl_search).performClick();
        SearchFriendActivity search = next(main, SearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.edit_content)).setText("li");
        search.findViewById(R.id.text_search).performClick();
        ListView found = (ListView) search.findViewById(R.id.list_search);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("李四", ((MpContactsV) found.getAdapter().getItem(0)).contactName);

        // The add menu item leads to a user search; wangwu must come back as 王五, and 王五's detail
        // must offer add_friend before the request is sent.
        tab.findViewById(R.id.rl_contact_new_friend).performClick();
        NewFriendActivity newFriend = next(main, NewFriendActivity.class);
        shadowOf(newFriend).clickMenuItem(R.id.add_friend);
        AddNewFriendActivity add = next(newFriend, AddNewFriendActivity.class);
        add.findViewById(R.id.rl_search).performClick();
        SearchNewFriendActivity searchNew = next(add, SearchNewFriendActivity.class);
        ((EditText) searchNew.findViewById(R.id.edit_content)).setText("wangwu");
        searchNew.findViewById(R.id.text_search).performClick();
        final RecyclerView users = (RecyclerView) searchNew.findViewById(R.id.recycle_contact_search_new_friend);
        waitFor("user found", () -> users.getChildCount() > 0 && ContactsTabTest.shows(users.getChildAt(0), "王五"));
        users.getChildAt(0).findViewById(R.id.realyout_contact_search_new_friend_item).performClick();
        final UserDetailActivity detail = next(searchNew, UserDetailActivity.class);
        final TextView friend = (TextView) detail.findViewById(R.id.tv_friend);
        waitFor("not a friend yet", () -> detail.getString(R.string.add_friend).equals(friend.getText().toString()));
        detail.findViewById(R.id.rl_friend).performClick();
        FriendValidationActivity validation = next(detail, FriendValidationActivity.class);
        shadowOf(validation).clickMenuItem(R.id.send);
        final MpState s = server.state();
        final String sent = validation.getString(R.string.friend_validation_sent);
        // Sending must show the sent toast and store a request with status P from user 1001 on the
        // server; the validation screen then finishes.
        waitFor("request sent", () -> sent.equals(ShadowToast.getTextOfLatestToast()) && "P".equals(status(s, 1001)));
        assertTrue(validation.isFinishing());

        // A second pending request to user 1003 is seeded directly on the server with id 7100, so
        // 王五 will see two requests.
        s.table("friendRequests").add(new JsonParser().parse("{\"requestId\":7100,\"requestUserId\":1002,\"targetUserId\":1003,"
                + "\"requestStatus\":\"P\",\"requestRemark\":\"我是李四\",\"requestDate\":\"" + MpState.now() + "\"}").getAsJsonObject());
        // Logging out and finishing the main screen let the next login start as 王五.
        VLoginUtil.logout();
        main.finish();
        main = loginAs("wangwu", "123456");
        tab = ContactsTabTest.contactTab(main);
        final ListView wangwuContacts = (ListView) tab.findViewById(R.id.list_contact);
        tab.findViewById(R.id.rl_contact_new_friend).performClick();
        newFriend = next(main, NewFriendActivity.class);
        final ListView requests = (ListView) newFriend.findViewById(R.id.list_new_friend);
        waitFor("two requests", () -> requests.getAdapter().getCount() == 2);

        answer(requests, "张三", DialogInterface.BUTTON_POSITIVE);
        // Accepting sets the server status to A and puts 张三 alone in 王五's list.
        waitFor("accepted", () -> "A".equals(status(s, 1001)) && ContactsTabTest.names(wangwuContacts).equals(Arrays.asList("张三")));
        boolean zhangsanHasWangwu = false;
        // Accepting must also create an active contact on zhangsan's side, with owner 1001, source
        // 1003 and contatStatus A.
        for (JsonObject c : s.table("contacts")) {
            zhangsanHasWangwu |= c.get("ownerId").getAsLong() == 1001 && c.get("contactSourceId").getAsLong() == 1003
                    && "A".equals(c.get("contatStatus").getAsString());
        }
        assertTrue(zhangsanHasWangwu);
        // Refusing sets R both on the server and in the local request row 7100. It adds no local
        // contact for 李四 and leaves the list unchanged.
        answer(requests, "李四", DialogInterface.BUTTON_NEGATIVE);
        waitFor("refused", () -> "R".equals(status(s, 1002))
                && "R".equals(((MpNewFriendRequest) BaseApp.getDao(MpNewFriendRequest.class).queryForEq("REQUEST_ID", 7100L).get(0)).requestStatus));
        assertTrue(ContactsTabTest.localContact(1002) == null);
        assertEquals(Arrays.asList("张三"), ContactsTabTest.names(wangwuContacts));
    }

    /**
     * Opens 王五's detail as not a friend, then makes the two users contacts on the server before
     * sending, so the server turns the request down.
     */
    @Test
    public void askingSomeoneWhoBecameAFriendShowsTheServersMessage() {
        MainActivity main = loginAs("zhangsan", "123456");
        BaseApp.getInstance().toUserDetailActivity(main, "targetUserId", 1003L, "isFriend", "N");
        final UserDetailActivity detail = next(main, UserDetailActivity.class);
        final TextView friend = (TextView) detail.findViewById(R.id.tv_friend);
        waitFor("not a friend yet", () -> detail.getString(R.string.add_friend).equals(friend.getText().toString()));
        detail.findViewById(R.id.rl_friend).performClick();
        FriendValidationActivity validation = next(detail, FriendValidationActivity.class);
        for (long[] pair : new long[][]{{1001, 1003}, {1003, 1001}}) {
            // Adds the contact rows both ways, with contactId 5100 plus the owner's id minus 1000:
            // 5101 for owner 1001 and 5103 for owner 1003.
            server.state().table("contacts").add(new JsonParser().parse("{\"contactId\":" + (5100 + pair[0] - 1000) + ",\"ownerId\":" + pair[0]
                    + ",\"contactSourceId\":" + pair[1] + ",\"contactType\":\"USER\",\"contatStatus\":\"A\",\"lastUpdateDate\":\"" + MpState.now() + "\"}").getAsJsonObject());
        }
        shadowOf(validation).clickMenuItem(R.id.send);
        // The toast must carry the server's text, the validation screen must stay open and no
        // request may be stored.
        waitFor("server's message", () -> "对方已经是你的好友".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!validation.isFinishing());
        assertTrue(server.state().table("friendRequests").isEmpty());
    }
}
