/*
 * Robolectric tests of the contacts tab of the main screen, run against a stub server whose tables
 * each test fills before logging in. Static helpers open the tab, read contact names from the list
 * adapter, scroll to and return a row, search a view tree for shown text and read the local
 * contact database; FriendsTest and OrgTest reuse them. Each test seeds server rows, logs in and
 * waits for the sync to fill the list. It then drives the side bar, the avatar menu and dialogs,
 * and checks the list, the local database and the server state.
 */
package com.dorlaria.contact;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.contact.beans.SortModel;
import com.dorlaria.contact.fragment.ContactFragment;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.WelcomeActivity;
import com.dorlaria.stub.server.MpState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTabTest extends AppTestBase {

    /** Opens the contacts tab of the main screen and gives the tab's view. */
    static View contactTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
        // The tab is found by fragment type among those the manager holds, after clicking child 2
        // of the tab bar; the helper fails the test when no ContactFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /**
     * Gives the names of the contact rows in adapter order. Items that are not SortModel are
     * skipped, so the size counts contacts only, and an empty adapter gives an empty list.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof SortModel) {
                names.add(((SortModel) o).getName());
            }
        }
        return names;
    }

    /** The shown row of the contact, scrolling the list to it. */
    static View row(final ListView list, String name) {
        // Scans the adapter for the first SortModel with exactly this name. setSelection asks the
        // list to bring that position into view, and the wait holds until the layout shows it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof SortModel && name.equals(((SortModel) o).getName())) {
                final int p = i;
                list.setSelection(p);
                waitFor("row shown", () -> list.getFirstVisiblePosition() <= p && list.getLastVisiblePosition() >= p);
                // ListView children exist only for shown rows, so the adapter position is turned
                // into a child index: with the row at position 5 and position 3 first shown, child
                // 2 is returned.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Whether a shown TextView under the root has the text. */
    static boolean shows(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops here even if a
        // child's text matches.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the characters of any CharSequence, so styled text with the same
        // characters also matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        // The walk is depth-first over the children, and the first match ends it.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static AlertDialog dialog() {
        // Gives the latest dialog Robolectric recorded, cast to the support AlertDialog; any other
        // dialog type makes the cast throw.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static MpContactsV localContact(long sourceId) throws Exception {
        // Queries the local table by source user id. It gives null when no row is stored and the
        // first row when several match.
        List<MpContactsV> l = BaseApp.getDao(MpContactsV.class).queryForEq("CONTACT_SOURCE_ID", sourceId);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Taps the avatar of a row and then the item of the radial menu it opens. */
    private static void avatarMenu(ListView list, String name, int item) {
        // The avatar click opens a popup whose content view's first child holds the menu items.
        // The item argument picks among them by index, so the 3 and 4 used by the tests depend on
        // that order.
        row(list, name).findViewById(R.id.img_contact_item_head).performClick();
        ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) root.getChildAt(0)).getChildAt(item).performClick();
    }

    /**
     * Seeds user 1004 and contacts of owner 1001 for users 1003 and 1004. It then checks the
     * sorted list, the letter side bar, moving a contact into a group and deleting one.
     */
    @Test
    public void contactsSyncSortedAndDeleteAndMoveToLocalGroup() throws Exception {
        MpState s = server.state();
        s.table("users").add(new JsonParser().parse("{\"userId\":1004,\"orgId\":1,\"userCode\":\"ailun\",\"userName\":\"艾伦\","
                + "\"password\":\"123456\",\"userStatus\":\"A\",\"userPyName\":\"ailun\"}").getAsJsonObject());
        // contactId is 4000 plus the source id, so the contact of user 1003 is 5003, which the
        // deletion check reads back from the server.
        for (long id : new long[]{1003, 1004}) {
            s.table("contacts").add(new JsonParser().parse("{\"contactId\":" + (4000 + id) + ",\"ownerId\":1001,\"contactSourceId\":" + id
                    + ",\"contactType\":\"USER\",\"contatStatus\":\"A\",\"lastUpdateDate\":\"2026-01-01 00:00:00\"}").getAsJsonObject());
        }
        MainActivity main = loginAs("zhangsan", "123456");
        View tab = contactTab(main);
        final ListView list = (ListView) tab.findViewById(R.id.list_contact);

        // Three names means the two seeded contacts and the one already in the stub state have all
        // synced.
        waitFor("contacts synced", () -> names(list).size() == 3);
        // The list must come back in sorted order; the A header checked below on 艾伦 confirms the
        // letter of the first group.
        assertEquals(Arrays.asList("艾伦", "李四", "王五"), names(list));

        View sideBar = tab.findViewById(R.id.sidrbar_contact);
        // Touches the middle of band 23 of 28 equal bands along the side bar, which the test
        // expects to map to W; with a 280 px bar, y is 235.
        float y = sideBar.getHeight() * 23.5f / 28;
        // Touch down shows the chosen letter in the overlay, and the matching touch up must hide
        // it again.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView letter = (TextView) tab.findViewById(R.id.tv_contact_letter);
        assertEquals("W", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, letter.getVisibility());
        // The first row of a letter group shows that group's section header, here A for 艾伦.
        TextView firstLetter = (TextView) row(list, "艾伦").findViewById(R.id.tv_contact_item_letter);
        assertEquals(View.VISIBLE, firstLetter.getVisibility());
        assertEquals("A", firstLetter.getText().toString());

        // Item 3 of the avatar menu opens the list of groups to move 李四 into.
        avatarMenu(list, "李四", 3);
        AlertDialog groups = dialog();
        String colleagues = main.getString(R.string.colleagues);
        int pick = -1;
        // Finds the index of the colleagues entry by its text. pick stays -1 when no entry
        // matches, and the last match wins when there are duplicates.
        for (int i = 0; i < groups.getListView().getAdapter().getCount(); i++) {
            if (colleagues.equals(String.valueOf(groups.getListView().getAdapter().getItem(i)))) {
                pick = i;
            }
        }
        groups.getListView().performItemClick(null, pick, pick);
        // The chosen group is kept in the local contact row of user 1002 as tagsName.
        assertEquals(colleagues, localContact(1002).tagsName);

        // Item 4 asks to delete 王五, and the positive button confirms it.
        avatarMenu(list, "王五", 4);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("王五 deleted", () -> names(list).equals(Arrays.asList("艾伦", "李四")));
        // Deletion removes the local row and leaves the server row in place with contatStatus I.
        assertEquals(null, localContact(1003));
        JsonObject row = s.find("contacts", "contactId", 5003L);
        assertEquals("I", row.get("contatStatus").getAsString());
    }

    /**
     * Eleven extra contacts, 6001 to 6011 for users 1101 to 1111, plus the one in the stub state
     * give 12, which the first sync loads over two pages. A local group is then set on 李四 before
     * the app starts again.
     */
    @Test
    public void syncPagesAndNextStartFollowsServerChangesKeepingLocalGroup() throws Exception {
        MpState s = server.state();
        for (int i = 1; i <= 11; i++) {
            s.table("users").add(new JsonParser().parse("{\"userId\":" + (1100 + i) + ",\"userCode\":\"u" + i + "\",\"userName\":\"用户" + i
                    + "\",\"password\":\"123456\",\"userStatus\":\"A\"}").getAsJsonObject());
            s.table("contacts").add(new JsonParser().parse("{\"contactId\":" + (6000 + i) + ",\"ownerId\":1001,\"contactSourceId\":" + (1100 + i)
                    + ",\"contactType\":\"USER\",\"contatStatus\":\"A\",\"lastUpdateDate\":\"2026-01-01 00:00:00\"}").getAsJsonObject());
        }
        MainActivity main = loginAs("zhangsan", "123456");
        final ListView first = (ListView) contactTab(main).findViewById(R.id.list_contact);
        waitFor("12 contacts over two pages", () -> names(first).size() == 12);
        // tagsName is changed only in the local database, so a later sync that overwrote the whole
        // row would lose it.
        MpContactsV lisi = localContact(1002);
        lisi.tagsName = main.getString(R.string.colleagues);
        BaseApp.getDao(MpContactsV.class).update(lisi);
        main.finish();

        s.find("contacts", "contactId", 6001).addProperty("contatStatus", "I");
        s.find("contacts", "contactId", 6001).addProperty("lastUpdateDate", MpState.now());
        s.find("contacts", "contactId", 5001).addProperty("remarkName", "老李");
        s.find("contacts", "contactId", 5001).addProperty("lastUpdateDate", MpState.now());
        // Starts again from the welcome screen, which must lead to MainActivity without logging in
        // again.
        main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        final ListView list = (ListView) contactTab(main).findViewById(R.id.list_contact);
        waitFor("changes synced", () -> names(list).size() == 11 && "老李".equals(localContact(1002).remarkName));
        // The server update to the same contact must leave the local group in place.
        assertEquals(main.getString(R.string.colleagues), localContact(1002).tagsName);
        assertTrue(!names(list).contains("用户1"));
    }

    /**
     * Gives the stub's existing contact 5001 a later lastUpdateDate than the 11 new ones, so the
     * first page holds the newest row and the later pages hold older ones. The first sync must
     * still load all 12.
     */
    @Test
    public void firstSyncLoadsLaterPagesOlderThanPageOne() throws Exception {
        MpState s = server.state();
        s.find("contacts", "contactId", 5001).addProperty("lastUpdateDate", "2026-02-01 00:00:00");
        for (int i = 1; i <= 11; i++) {
            s.table("users").add(new JsonParser().parse("{\"userId\":" + (1100 + i) + ",\"userCode\":\"u" + i + "\",\"userName\":\"用户" + i
                    + "\",\"password\":\"123456\",\"userStatus\":\"A\"}").getAsJsonObject());
            s.table("contacts").add(new JsonParser().parse("{\"contactId\":" + (6000 + i) + ",\"ownerId\":1001,\"contactSourceId\":" + (1100 + i)
                    + ",\"contactType\":\"USER\",\"contatStatus\":\"A\",\"lastUpdateDate\":\"2026-01-01 00:00:00\"}").getAsJsonObject());
        }
        final ListView list = (ListView) contactTab(loginAs("zhangsan", "123456")).findViewById(R.id.list_contact);
        waitFor("12 contacts over two pages", () -> names(list).size() == 12);
    }
}
