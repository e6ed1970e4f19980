/*
 * Drives the "me" side of the app end to end through its views against the test server: editing
 * the profile signature, assigning and then removing a tag, collecting a chat message and deleting
 * it from the collection. Each step acts on real views, then checks the server's tables and the
 * local database, so a change has to reach both. The two text helpers read a TextView's shown
 * text, and longPress sends a long press to the view that handles it. Login, screen hand-off and
 * waiting come from AppTestBase, and tabs, dialogs and native apps come from Ui.
 */
package com.dorlaria.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCollectionBean;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.contact.beans.SortModel;
import com.dorlaria.contact.fragment.ContactFragment;
import com.dorlaria.sie.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {

    /**
     * Reads the shown text of a view under root; the id must belong to a TextView or a subclass
     * such as EditText, or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup, searching the activity's whole window from its decor view.
     */
    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Long-presses the nearest view under the text that takes long presses. */
    static void longPress(View v) {
        // Starts at the given view and climbs its parents until one is long-clickable, so the
        // press reaches whichever view holds the handler; the view itself or some ancestor must
        // take long presses.
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
    }

    @Test
    public void profileEditTagsAndCollection() throws Exception {
        // Seeds one text message between users 1001 and 1002 before login, so the chat opened
        // later has a message to collect.
        server.state().putSingleMessage(1001, 1002, "TEXT", "周五开会");
        MainActivity main = loginAs("zhangsan", "123456");
        // Tab 4 holds MineFragment; its view is kept final because the wait below reads it inside
        // a lambda.
        final View me = Ui.tab(main, 4, MineFragment.class).getView();
        assertEquals("张三", text(me, R.id.txt_user_name));

        me.findViewById(R.id.lyt_mine).performClick();
        MineInfoActivity info = next(main, MineInfoActivity.class);
        assertEquals("13800000001", text(info, R.id.txt_mine_info_phone));
        EditText sign = (EditText) info.findViewById(R.id.et_mine_info_signature);
        // The signature is read-only until the edit menu item is pressed and the edit option is
        // picked in its dialog; pressing the same menu item a second time saves.
        assertFalse(sign.isEnabled());
        shadowOf(info).clickMenuItem(R.id.item_edit);
        Ui.clickInDialog(info.getString(R.string.edit_personal_info));
        assertTrue(sign.isEnabled());
        sign.setText("专注协同办公");
        shadowOf(info).clickMenuItem(R.id.item_edit);
        // The save completes later, so the test goes on only once the me tab shows the new
        // signature and the field is locked again.
        waitFor("profile saved", () -> "专注协同办公".equals(text(me, R.id.txt_sign)) && !sign.isEnabled());
        // The new signature must land both in the server's user record and in the local MpUsers
        // row for id 1001.
        JsonObject stored = server.state().user(1001);
        assertEquals("专注协同办公", stored.get("signature").getAsString());
        assertEquals("专注协同办公", ((MpUsers) BaseApp.getDao(MpUsers.class).queryForId(1001L)).signature);

        // App 2010 opens MyTagActivity; gridview1 is read as the user's own tags and gridview2 as
        // all tags, which the server starts with at four and none assigned.
        MyTagActivity tags = Ui.openApp(main, 2010, MyTagActivity.class);
        final GridView mine = (GridView) tags.findViewById(R.id.gridview1);
        final GridView all = (GridView) tags.findViewById(R.id.gridview2);
        waitFor("tags", () -> all.getAdapter().getCount() == 4 && mine.getAdapter().getCount() == 0);
        // Tapping the first entry of the full list copies it into the user's list at once, before
        // anything is sent; confirm then writes one tagAssigns row for user 1001 named after that
        // entry.
        all.performItemClick(null, 0, 0);
        assertEquals(1, mine.getAdapter().getCount());
        tags.findViewById(R.id.btn_confirm).performClick();
        waitFor("tag assigned", () -> server.state().table("tagAssigns").size() == 1);
        JsonObject assign = server.state().table("tagAssigns").get(0);
        assertEquals(1001, assign.get("targetSourceId").getAsLong());
        assertEquals("技术", assign.get("tagName").getAsString());

        // Tab 2 is ContactFragment; the loop taps every SortModel entry whose name matches the
        // sought contact and skips items of other types.
        final ListView contacts = (ListView) Ui.tab(main, 2, ContactFragment.class).getView().findViewById(R.id.list_contact);
        waitFor("contacts", () -> contacts.getAdapter().getCount() > 1);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            Object o = contacts.getAdapter().getItem(i);
            if (o instanceof SortModel && "李四".equals(((SortModel) o).getName())) {
                contacts.performItemClick(null, i, 0);
            }
        }
        // Opens that contact's detail screen, then the chat with them, where the seeded message
        // has to appear.
        UserDetailActivity detail = next(main, UserDetailActivity.class);
        detail.findViewById(R.id.rl_send_msg).performClick();
        final SingleChatActivity chat = next(detail, SingleChatActivity.class);
        waitFor("message shown", () -> Ui.shows(chat, "周五开会"));
        // A long press on the message text opens its menu, and collecting stores exactly one
        // MpCollectionBean locally.
        longPress(Ui.find(chat.getWindow().getDecorView(), "周五开会"));
        Ui.clickInDialog(chat.getString(R.string.msg_item_collect));
        assertEquals(1, BaseApp.getDao(MpCollectionBean.class).queryForAll().size());

        // App 2011 opens CollectionActivity with the collected message; deleting asks again for
        // confirmation, and once the last item is gone the empty view shows.
        final CollectionActivity collection = Ui.openApp(main, 2011, CollectionActivity.class);
        waitFor("collection shown", () -> Ui.shows(collection, "周五开会"));
        longPress(Ui.find(collection.getWindow().getDecorView(), "周五开会"));
        Ui.clickInDialog(collection.getString(R.string.message_item_delete));
        Ui.clickInDialog(collection.getString(R.string.dialog_sure));
        assertEquals(0, BaseApp.getDao(MpCollectionBean.class).queryForAll().size());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.empty).getVisibility());
    }

    /**
     * Checks that a tag taken off after a save is deleted on the server by the next save, even
     * after the screen has reloaded the saved tags.
     */
    @Test
    public void tagTakenOffAfterASaveIsRemovedByTheNextSave() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        MyTagActivity tags = Ui.openApp(main, 2010, MyTagActivity.class);
        final GridView mine = (GridView) tags.findViewById(R.id.gridview1);
        final GridView all = (GridView) tags.findViewById(R.id.gridview2);
        waitFor("tags", () -> all.getAdapter().getCount() == 4 && mine.getAdapter().getCount() == 0);
        all.performItemClick(null, 0, 0);
        // Keeps the exact item object the tap put in the user's list, so a reload that rebuilds
        // the list with new objects can be spotted below.
        final Object picked = mine.getAdapter().getItem(0);
        tags.findViewById(R.id.btn_confirm).performClick();
        waitFor("tag assigned", () -> server.state().table("tagAssigns").size() == 1);
        // The screen settles: it shows the saved tags again, at most 3 s after the save.
        final long settled = System.currentTimeMillis() + 3000;
        // Goes on once the first item is a different object than the picked one, or once 3000 ms
        // have passed if no reload comes.
        waitFor("tags shown after the save", () -> mine.getAdapter().getItem(0) != picked || System.currentTimeMillis() > settled);
        // Tapping the saved tag in the user's grid removes it locally at once; the next confirm
        // must delete its tagAssigns row and leave the table empty.
        mine.performItemClick(null, 0, 0);
        assertEquals(0, mine.getAdapter().getCount());
        tags.findViewById(R.id.btn_confirm).performClick();
        waitFor("tag removed", () -> server.state().table("tagAssigns").isEmpty());
    }
}
