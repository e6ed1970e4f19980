/*
 * Drives one long end-to-end scenario through the contacts tab as zhangsan. Before login, a
 * contact row linking owner 1001 to user 1003 is seeded on the fake server. The scenario then adds
 * a member to the colleagues local group and starts a personal group chat from a single chat's
 * info screen through the contact picker. Finally it finds that group again in the group-chat
 * list. The static helpers find a picker page by fragment class, a contact row by display name,
 * the first ListView in a view tree, and a user's local tag. Each screen is reached with next from
 * the one before, and later assertions read what earlier clicks wrote, so the steps must stay in
 * this order.
 */
package com.dorlaria.contact;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.chat.activity.SingleChatInfoActivity;
import com.dorlaria.contact.activity.ContactGroupChatActivity;
import com.dorlaria.contact.activity.LocalGroupActivity;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.activity.SelectLocalGroupActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.contact.beans.MyContactTagItem;
import com.dorlaria.contact.beans.SortModel;
import com.dorlaria.contact.fragment.ContactFragment;
import com.dorlaria.contact.fragment.TagContactFragment;
import com.dorlaria.contact.fragment.TagLocalGroupFragment;
import com.dorlaria.mine.Ui;
import com.dorlaria.sie.activity.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickerAndGroupsTest extends AppTestBase {

    /**
     * Returns the view of the first attached fragment that is an instance of cls. When no such
     * page exists it fails the test with an AssertionError instead of returning null, so callers
     * can use the result directly.
     */
    private static <T extends Fragment> View page(SelectContactActivity picker, Class<T> cls) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /**
     * Scans the adapter in order for a SortModel whose name equals name exactly, skipping items of
     * other types. Returns the first matching position, or -1 when the name is absent; the sync
     * wait reads -1 as not loaded yet.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof SortModel && name.equals(((SortModel) o).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search in child order that returns v itself if it is a ListView, otherwise the
     * first ListView among its descendants, or null. A list nested below the first one found is
     * never reached.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Reads tagsName from the local contact row whose CONTACT_SOURCE_ID equals userId. get(0)
     * throws when no such row exists, so only synced contacts may be asked about.
     */
    private static String tagOf(long userId) throws Exception {
        List<MpContactsV> l = BaseApp.getDao(MpContactsV.class).queryForEq("CONTACT_SOURCE_ID", userId);
        return l.get(0).tagsName;
    }

    @Test
    public void localGroupPickerAndGroupChatList() throws Exception {
        // Seeds an active USER contact of owner 1001 pointing at user 1003, so that user is among
        // zhangsan's contacts once they sync.
        server.state().table("contacts").add(new JsonParser().parse("{\"contactId\":5003,\"ownerId\":1001,\"contactSourceId\":1003,"
                + "\"contactType\":\"USER\",\"contatStatus\":\"A\",\"lastUpdateDate\":\"2026-01-01 00:00:00\"}").getAsJsonObject());
        MainActivity main = loginAs("zhangsan", "123456");
        final View tab = Ui.tab(main, 2, ContactFragment.class).getView();
        final ListView contacts = (ListView) tab.findViewById(R.id.list_contact);
        // Both names must be present before any click, because row returns -1 while the list is
        // still filling.
        waitFor("contacts synced", () -> row(contacts, "王五") >= 0 && row(contacts, "李四") >= 0);

        tab.findViewById(R.id.rl_contact_local_group).performClick();
        final LocalGroupActivity groups = next(main, LocalGroupActivity.class);
        ListView groupList = (ListView) groups.findViewById(R.id.list_local_group);
        String colleagues = main.getString(R.string.colleagues);
        // row stays -1 if no group carries the colleagues name; when several do, the loop keeps
        // the last match.
        int row = -1;
        for (int i = 0; i < groupList.getAdapter().getCount(); i++) {
            if (colleagues.equals(((MyContactTagItem) groupList.getAdapter().getItem(i)).tagName)) {
                row = i;
            }
        }
        // Clicking the colleagues row opens member selection for that group.
        groupList.performItemClick(null, row, 0);
        SelectLocalGroupActivity members = next(groups, SelectLocalGroupActivity.class);
        // The checkbox is found through the parent of the view holding the name, not through the
        // name view itself.
        View lisi = Ui.find(members.findViewById(R.id.recycler_view), "李四");
        ((View) lisi.getParent()).findViewById(R.id.checkbox_select).performClick();
        // Confirming from the menu must write the group name into the local contact record of user
        // 1002, which tagOf checks.
        shadowOf(members).clickMenuItem(R.id.item_sure);
        assertEquals(colleagues, tagOf(1002));
        // The groups screen is finished and opened again so its list is built afresh, and the
        // fresh list must then contain a row showing (1).
        groups.finish();
        tab.findViewById(R.id.rl_contact_local_group).performClick();
        assertNotNull(Ui.find(next(main, LocalGroupActivity.class).findViewById(R.id.list_local_group), "(1)"));

        contacts.performItemClick(null, row(contacts, "李四"), 0);
        UserDetailActivity detail = next(main, UserDetailActivity.class);
        detail.findViewById(R.id.rl_send_msg).performClick();
        SingleChatActivity chat = next(detail, SingleChatActivity.class);
        shadowOf(chat).clickMenuItem(R.id.menu_chat_single_info);
        SingleChatInfoActivity info = next(chat, SingleChatInfoActivity.class);
        RecyclerView tiles = (RecyclerView) info.findViewById(R.id.recyviewchat_info_single_memeber);
        // The last tile in the member grid must start the contact picker for a result, as the
        // following lines require.
        tiles.getChildAt(tiles.getAdapter().getItemCount() - 1).performClick();
        // The intent is only peeked, not taken, so next can still open the picker. receiveResult
        // later needs this same intent to hand the picker's result to info.
        Intent asked = shadowOf(info).peekNextStartedActivityForResult().intent;
        final SelectContactActivity picker = next(info, SelectContactActivity.class);

        final View localPage = page(picker, TagLocalGroupFragment.class);
        // The local-group page loads asynchronously, so searching starts only after the colleagues
        // group is visible.
        waitFor("local groups listed", () -> Ui.find(localPage, colleagues) != null);
        ListView tags = find(localPage);
        picker.findViewById(R.id.rl_search).performClick();
        EditText key = (EditText) picker.findViewById(R.id.edit_search_public);
        // Searches for the group name, then for a key that is not it, then for the group name
        // again. Each wait requires the group row to be visible exactly when the key equals the
        // group name, which checks both filtering and restoring the list.
        for (String k : new String[]{colleagues, "没有这个分组", colleagues}) {
            key.setText(k);
            key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor("groups named like " + k, () -> (Ui.find(tags, colleagues) != null) == k.equals(colleagues));
        }
        // Clicks every MyContactTagItem row named colleagues; rows of other types are passed over.
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            Object o = tags.getAdapter().getItem(i);
            if (o instanceof MyContactTagItem && colleagues.equals(((MyContactTagItem) o).tagName)) {
                tags.performItemClick(null, i, 0);
            }
        }
        // Opening the group lists its members on the same page, including the member added
        // earlier.
        waitFor("members of the group", () -> Ui.find(localPage, "李四") != null);
        final View contactPage = page(picker, TagContactFragment.class);
        waitFor("friends listed", () -> Ui.find(contactPage, "王五") != null);
        View wangwu = Ui.find(contactPage, "王五");
        ((View) wangwu.getParent()).findViewById(R.id.checkbox_select).performClick();
        // With one friend checked, the sure button finishes the picker. Robolectric does not pass
        // a result between activities by itself, so it is handed to info by hand.
        picker.findViewById(R.id.btn_sure).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(info).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The picker's result must lead to a group chat. Its id comes from the id extra (0 if
        // missing), and the server must store that group as PERSONAL.
        GroupChatActivity groupChat = next(info, GroupChatActivity.class);
        long groupId = groupChat.getIntent().getLongExtra("id", 0);
        JsonObject group = server.state().find("groups", "groupId", groupId);
        assertEquals("PERSONAL", group.get("groupType").getAsString());

        tab.findViewById(R.id.rl_contact_group_chat).performClick();
        final ContactGroupChatActivity list = next(main, ContactGroupChatActivity.class);
        final ExpandableListView chats = (ExpandableListView) list.findViewById(R.id.expand_list_group_chat);
        // Waits until the personal group heading shows and group 0 has exactly one child, the chat
        // just created; this assumes the personal group comes first.
        waitFor("group listed", () -> Ui.find(chats, main.getString(R.string.personal_group_chat)) != null
                && chats.getExpandableListAdapter().getChildrenCount(0) == 1);
        // Flat position 1 is the first child under expanded group 0, so clicking it must reopen
        // the same group id.
        chats.performItemClick(chats.getChildAt(1), 1, 0);
        assertEquals(groupId, next(list, GroupChatActivity.class).getIntent().getLongExtra("id", 0));
    }
}
