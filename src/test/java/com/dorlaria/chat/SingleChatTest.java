/*
 * Robolectric tests of the single chat, run against the stub MP server. Each test logs in through
 * the login screen, opens a chat from the contacts tab or the conversation list, and acts through
 * the real views. Checks read both the chat list's adapter and the server's chatMessages table,
 * always under the server state's lock. The longest test sends six kinds of message, then logs in
 * as the receiver and checks that each kind gets its own left-side row layout. The others cover
 * the unread count in the conversation list, the text length limit, and clearing history before
 * any conversation exists.
 */
package com.dorlaria.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.activity.AbstractChatActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.chat.activity.SingleChatInfoActivity;
import com.dorlaria.chat.util.MediaUtil;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.fragment.ContactFragment;
import com.dorlaria.filepicker.FilePickerActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.utils.LoginUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppTestBase gives every test a new server and reset process state, so the chatMessages counts
 * here start at zero.
 */
public class SingleChatTest extends AppTestBase {

    /** Contacts tab, tap the contact, "send message" on the user's detail: the single chat opens. */
    static SingleChatActivity openChatFromContacts(MainActivity main, final String name) {
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
        final ListView list = (ListView) main.findViewById(R.id.list_contact);
        // A one-element array, because the lambda cannot assign a local; the loop does not break,
        // so the last matching row wins.
        final int[] pos = {-1};
        waitFor("contact " + name + " listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                if (o instanceof com.dorlaria.contact.beans.SortModel && name.equals(((com.dorlaria.contact.beans.SortModel) o).getName())) {
                    pos[0] = i;
                }
            }
            return pos[0] >= 0;
        });
        // Only the position matters to the list's click handling here, so the view is null and the
        // id is 0.
        list.performItemClick(null, pos[0], 0);
        UserDetailActivity detail = next(main, UserDetailActivity.class);
        detail.findViewById(R.id.rl_send_msg).performClick();
        return next(detail, SingleChatActivity.class);
    }

    static RecyclerView.Adapter rows(Activity chat) {
        return ((RecyclerView) chat.findViewById(R.id.list_chat)).getAdapter();
    }

    /**
     * Collects the distinct view types of all rows; the first test expects these to equal layout
     * resource ids.
     */
    static Set<Integer> rowTypes(Activity chat) {
        Set<Integer> types = new HashSet<>();
        RecyclerView.Adapter a = rows(chat);
        for (int i = 0; i < a.getItemCount(); i++) {
            types.add(a.getItemViewType(i));
        }
        return types;
    }

    /** Taps an item of the input toolbar's app panel by its title. */
    static Intent tapApp(Activity chat, int title) {
        chat.findViewById(R.id.img_inputtoolbar_add).performClick();
        // Idles the looper so the app panel is built before its titles are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView t = findText(chat.getWindow().getDecorView(), chat.getString(title));
        ((View) t.getParent()).findViewById(R.id.img_inputtoolbar_icon).performClick();
        // Gives the Intent that the chat started for result; the caller answers it with
        // receiveResult as if the picker had returned.
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /**
     * Creates or overwrites a file of size zero bytes in the cache dir; only its existence and
     * size matter to the sending code.
     */
    static File file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** Reads the server's data under its lock (its threads change it meanwhile). */
    <T> T onServer(java.util.function.Function<com.dorlaria.stub.server.MpState, T> read) {
        // The server's threads change the state meanwhile, so reads lock on the same object.
        synchronized (server.state()) {
            return read.apply(server.state());
        }
    }

    private long sent(String msgType) {
        // Counts every stored message of the type, whoever sent it.
        return onServer(s -> s.table("chatMessages").stream().filter(m -> msgType.equals(m.get("msgType").getAsString())).count());
    }

    @Test
    public void sendsEachKindAndTheOtherUserSeesItsRow() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        final SingleChatActivity chat = openChatFromContacts(main, "李四");

        // an empty text is not sent
        chat.getEditText().setText("   ");
        // A text of only spaces must add neither a row nor a server message.
        chat.findViewById(R.id.text_inputtoolbar_send).performClick();
        assertEquals(0, rows(chat).getItemCount());
        assertEquals(0, sent("TEXT"));

        // text with an emoji from the emoji panel
        chat.findViewById(R.id.img_inputtoolbar_smile).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cleared first, so the text is exactly the first emoji cell followed by "你好".
        chat.getEditText().setText("");
        ((ViewGroup) chat.findViewById(R.id.gv_inputtoolbar_action)).getChildAt(0).performClick();
        chat.getEditText().append("你好");
        String typed = chat.getEditText().getText().toString();
        assertEquals("[微笑]你好", typed);
        chat.findViewById(R.id.text_inputtoolbar_send).performClick();

        // an image picked in the image selector
        Intent pick = tapApp(chat, R.string.itb_app_title_image);
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> images = new ArrayList<>();
        images.add(file("photo.jpg", 2048).getPath());
        // Delivered to the chat's onActivityResult as if the image selector had returned this
        // path.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));

        // a file from the file picker
        pick = tapApp(chat, R.string.itb_app_title_file);
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePath", file("report.pdf", 4096).getPath()));

        // a location from the location picker
        pick = tapApp(chat, R.string.itb_app_title_location);
        assertEquals(LocationSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.5)
                .putExtra("locAddress", "上海市").putExtra("locName", "人民广场").putExtra("locImage", file("map.png", 1024).getPath()));

        // a card chosen in the contact selector
        pick = tapApp(chat, R.string.itb_app_title_card);
        assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
        SelectedModel card = new SelectedModel();
        card.setContactId(1003);
        card.setName("王五");
        ArrayList<SelectedModel> cards = new ArrayList<>();
        cards.add(card);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact", cards));

        // a voice clip: hold to talk for two seconds (the test writes what the microphone would)
        chat.findViewById(R.id.img_inputtoolbar_voice).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View talk = chat.findViewById(R.id.text_inputtoolbar_voice);
        int[] at = new int[2];
        talk.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Pressed one pixel inside the button's top-left corner, so the touch lands on it.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        // Reflection reaches the recorder's output path; Robolectric records nothing, so the test
        // writes 3000 bytes there itself.
        Field rec = MediaUtil.class.getDeclaredField("mAudioRecorder");
        rec.setAccessible(true);
        Object recorder = rec.get(MediaUtil.getInstance());
        Field path = recorder.getClass().getDeclaredField("mFilePath");
        path.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) path.get(recorder))) {
            out.write(new byte[3000]);
        }
        final long start = System.currentTimeMillis();
        // waitFor keeps advancing the app's clock with real time, so after more than 2.1 s the app
        // measures about two seconds of holding.
        waitFor("two seconds of talk", () -> System.currentTimeMillis() - start > 2100);
        // Reuses the down time so the release belongs to the same gesture.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));

        for (final String type : new String[]{"TEXT", "IMAGE", "FILE", "LOCATION", "CARD", "VOICE"}) {
            // Each kind must arrive exactly once; a duplicate send would make the count 2 and time
            // out.
            waitFor(type + " sent", () -> sent(type) == 1);
        }
        // Row 0 is the text, since it was sent first. The copy lets it be read after the lock is
        // released.
        JsonObject text = onServer(s -> s.table("chatMessages").get(0).deepCopy());
        // 1002 is the id that opening "李四" uses, as the unread test below checks.
        assertEquals(1002, text.get("toId").getAsLong());
        assertEquals(typed, text.get("messageContent").getAsString());
        assertEquals(2, text.get("specialFlag").getAsLong());
        // Six rows, one for each kind; the empty send added none.
        assertEquals(6, rows(chat).getItemCount());

        // the other user gets them through the push and sees each in its own row
        chat.finish();
        // Logging out and finishing the main screen lets the next login start as the receiver.
        LoginUtil.logout(main);
        main.finish();
        MainActivity other = loginAs("lisi", "123456");
        // Waits until the push has stored all six messages from user 1001, the sender.
        waitFor("six messages received", () -> BaseApp.getDao(MpMsgHis.class).queryForEq("FROM_ID", 1001L).size() == 6);
        AbstractChatActivity chat2 = openChatFromContacts(other, "张三");
        waitFor("six rows", () -> rows(chat2).getItemCount() == 6);
        Set<Integer> types = rowTypes(chat2);
        for (int layout : new int[]{R.layout.item_chat_text_left, R.layout.item_chat_pic_left, R.layout.item_chat_file_left,
                R.layout.item_chat_location_left, R.layout.item_chat_card_left, R.layout.item_chat_voice_left}) {
            // The failure message names the layout that no row used.
            assertTrue(chat2.getResources().getResourceEntryName(layout), types.contains(layout));
        }
    }

    @Test
    public void aReceivedMessageIsListedWithItsUnreadCountUntilItsChatIsOpened() {
        MainActivity main = loginAs("lisi", "123456");
        ChatSteps.sendText(openChatFromContacts(main, "张三"), "下午三点开会");
        waitFor("sent", () -> sent("TEXT") == 1);
        LoginUtil.logout(main);
        main.finish();

        MainActivity other = loginAs("zhangsan", "123456");
        final ListView list = (ListView) other.findViewById(R.id.lv_conversation);
        // The conversation row must show the sender, the last text and an unread count of "1".
        waitFor("listed with its count", () -> list.getAdapter().getCount() == 1
                && ChatSteps.texts(list.getAdapter().getView(0, null, list)).containsAll(java.util.Arrays.asList("李四", "下午三点开会", "1")));
        ChatSteps.clickListRow(list, "李四");
        SingleChatActivity chat = next(other, SingleChatActivity.class);
        assertEquals(1002L, chat.getIntent().getLongExtra("id", 0));
        // The row's view is fetched again on each poll, so the wait sees the badge hidden once
        // opening the chat has cleared the count.
        waitFor("count cleared", () -> list.getAdapter().getView(0, null, list).findViewById(R.id.txt_message_unread).getVisibility() == View.GONE);
    }

    @Test
    public void aTextOverTheLimitIsRefused() {
        SingleChatActivity chat = openChatFromContacts(loginAs("zhangsan", "123456"), "李四");
        int limit = chat.getResources().getInteger(R.integer.chat_send_count);
        // A string of limit + 1 copies of '字'; if the limit were 500, this gives 501 characters.
        chat.getEditText().setText(new String(new char[limit + 1]).replace('\0', '字'));
        chat.findViewById(R.id.text_inputtoolbar_send).performClick();
        // The refusal toast is formatted with the limit itself.
        assertEquals(String.format(chat.getString(R.string.toast_chat_send_text_length_litmit), limit), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(chat).getItemCount());
        assertTrue(onServer(s -> s.table("chatMessages").isEmpty()));
    }

    @Test
    public void clearingTheHistoryOfAChatWithNoConversationYetEnds() {
        SingleChatActivity chat = openChatFromContacts(loginAs("zhangsan", "123456"), "李四");
        shadowOf(chat).clickMenuItem(R.id.menu_chat_single_info);
        // Opens the info screen that the menu item started for result.
        SingleChatInfoActivity info = GroupChatTest.openForResult(chat, SingleChatInfoActivity.class, new Intent[1]);
        info.findViewById(R.id.reallayout_chat_info_clearhis).performClick();
        ChatSteps.confirm();
        // Confirming closes the dialog even though there is no history to delete.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(info.getString(R.string.chat_info_clearhis_success_toast), ShadowToast.getTextOfLatestToast());
        // The info screen returns RESULT_OK to the chat after clearing.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }
}
