/*
 * Covers two searches: the conversation search, which matches saved conversations by contact name,
 * and the global search with an all page, a friends page and an organisation page. Tests log in,
 * make or wait for the data a search reads, type a query, and read results through list adapters,
 * a RecyclerView bound by hand, and fragments taken from the activity's fragment manager. The last
 * test recreates the global search screen first to check that the friends page still answers.
 */
package com.dorlaria.chat;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.chat.activity.SearchActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.mine.Ui;
import com.dorlaria.search.AllSearchFrament;
import com.dorlaria.search.OrgSearchFragment;
import com.dorlaria.search.SearchFragment;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.fragment.ConversationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The conversation search opens from the conversation tab, the global search from the main screen's menu. */
public class SearchTest extends AppTestBase {

    @Test
    public void conversationSearchFindsTheChatAndOpensIt() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        SingleChatActivity chat = ChatSteps.openSingleChat(main, 1002L, "李四");
        ChatSteps.sendText(chat, "你好");
        // Conversation search reads saved conversations, so sending one message and waiting for
        // its record gives it something to find.
        waitFor("conversation saved", () -> !BaseApp.getDao(MpConversationHis.class).queryForEq("CONTACT_ID", 1002L).isEmpty());
        chat.finish();

        Ui.tab(main, 0, ConversationFragment.class).getView().findViewById(R.id.text_conversation_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.edit_search_content);
        View button = search.findViewById(R.id.text_search_btn);
        ListView list = (ListView) search.findViewById(R.id.lv_search);

        edit.setText("王");
        button.performClick();
        // A query matching no conversation shows the no-data view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.text_search_no_data).getVisibility());

        edit.setText("李");
        button.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The query matches exactly the one conversation; its row shows the contact name and the
        // last message.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(ChatSteps.texts(row).contains("李四"));
        assertTrue(ChatSteps.texts(row).contains("你好"));
        row.performClick();
        SingleChatActivity opened = next(search, SingleChatActivity.class);
        // The opened chat receives the contact's id in the id extra.
        assertEquals(1002L, opened.getIntent().getLongExtra("id", 0));
    }

    @Test
    public void globalSearchFindsFriendsAndColleagues() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        shadowOf(main).clickMenuItem(R.id.action_main_search);
        // Fully qualified because a different SearchActivity is imported for the conversation
        // search.
        final com.dorlaria.search.SearchActivity search = next(main, com.dorlaria.search.SearchActivity.class);
        final AllSearchFrament allPage = fragment(search, AllSearchFrament.class);
        // the page asks for the user's organisation (request 69) when it opens; a search before the answer finds no colleagues
        waitFor("organisation known", () -> orgId(allPage) == 1L);
        EditText edit = (EditText) search.findViewById(R.id.edit_content);
        edit.setText("李");
        // The global search starts on the keyboard's search action, not on a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView all = (RecyclerView) allPage.getView().findViewById(R.id.rv);
        // The name must appear twice on the all page, once as a friend and once as a colleague,
        // each under its own section title.
        waitFor("friends and colleagues found", () -> count(boundTexts(all), "李四") == 2);
        assertTrue(boundTexts(all).contains(search.getString(R.string.tab_title_str_1)));
        assertTrue(boundTexts(all).contains(search.getString(R.string.tab_title_str_2)));

        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(1);
        final ListView friends = (ListView) fragment(search, SearchFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("friend found", () -> friends.getAdapter().getCount() == 1);
        ChatSteps.clickListRow(friends, "李四");
        UserDetailActivity detail = next(search, UserDetailActivity.class);
        assertEquals(1002L, detail.getIntent().getLongExtra("targetUserId", 0));

        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(2);
        final View org = fragment(search, OrgSearchFragment.class).getView();
        waitFor("colleague found", () -> ChatSteps.texts(org).contains("李四"));

        // a department is found by its name on the first page too
        edit.setText("研发");
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(0);
        waitFor("department found", () -> boundTexts(all).contains("研发部"));
    }

    @Test
    public void globalSearchStillSearchesAfterRotation() throws Exception {
        loginAs("zhangsan", "123456");
        // a rotation saves the pages, destroys the screen and builds it again from the saved state
        com.dorlaria.search.SearchActivity search = Robolectric.buildActivity(com.dorlaria.search.SearchActivity.class).setup().recreate().get();
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(1);
        EditText edit = (EditText) search.findViewById(R.id.edit_content);
        edit.setText("李");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The pages are looked up after the recreate, so these are the rebuilt fragments.
        final ListView friends = (ListView) fragment(search, SearchFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("friend found", () -> friends.getAdapter().getCount() == 1);
    }

    /**
     * Reads the page's private orgId field through reflection; renaming that field breaks this
     * helper.
     */
    private static long orgId(AllSearchFrament page) throws Exception {
        java.lang.reflect.Field f = AllSearchFrament.class.getDeclaredField("orgId");
        f.setAccessible(true);
        return f.getLong(page);
    }

    /**
     * Returns the first attached fragment of that class, failing the test when the page is not
     * attached yet.
     */
    private static <F extends Fragment> F fragment(android.support.v4.app.FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Texts of every row of the list as its adapter binds them. */
    private static List<String> boundTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter a = rv.getAdapter();
        // A missing adapter gives an empty list, so waits keep polling instead of throwing.
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows not laid out on
            // screen are read too.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.addAll(ChatSteps.texts(h.itemView));
        }
        return out;
    }

    /**
     * Counts exact matches only; a longer text containing the name does not count.
     */
    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            if (text.equals(t)) {
                n++;
            }
        }
        return n;
    }
}
