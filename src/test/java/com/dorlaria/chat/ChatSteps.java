package com.dorlaria.chat;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.contact.activity.UserDetailActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/** Steps shared by the chat tests: opening a chat, sending, finding rows and their long-press menu. */
final class ChatSteps {
    private ChatSteps() {
    }

    /** Opens the single chat with a user as the contact screen does (its "send message" button). */
    static SingleChatActivity openSingleChat(Activity from, long userId, String name) {
        BaseApp.getInstance().toUserDetailActivity(from, "targetUserId", userId, "name", name);
        UserDetailActivity detail = AppTestBase.next(from, UserDetailActivity.class);
        detail.findViewById(R.id.rl_send_msg).performClick();
        return AppTestBase.next(detail, SingleChatActivity.class);
    }

    static void sendText(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_inputtoolbar)).setText(text);
        chat.findViewById(R.id.text_inputtoolbar_send).performClick();
    }

    /** The shown row of the chat list at the position (scrolled into view). */
    static View row(Activity chat, final int pos) {
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.list_chat);
        list.scrollToPosition(pos);
        AppTestBase.waitFor("row " + pos, () -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int rowCount(Activity chat) {
        return ((RecyclerView) chat.findViewById(R.id.list_chat)).getAdapter().getItemCount();
    }

    /** How many rows of the chat list show the text. */
    static int rowsShowing(Activity chat, String text) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.list_chat);
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(chat, i)).contains(text)) {
                n++;
            }
        }
        return n;
    }

    static boolean shows(Activity chat, String text) {
        return rowsShowing(chat, text) > 0;
    }

    /** The first row of the chat list that shows the text. */
    static View rowWithText(Activity chat, String text) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.list_chat);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(chat, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        fail("no row showing " + text);
        return null;
    }

    /** Every text shown in the view tree. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Long-presses the view and gives the labels of the menu it opens. */
    static List<String> menu(View content) {
        content.performLongClick();
        ListView lv = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            items.add(String.valueOf(lv.getAdapter().getItem(i)));
        }
        return items;
    }

    /** Long-presses the view and picks the item of its menu. */
    static void choose(View content, String label) {
        List<String> items = menu(content);
        ListView lv = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int i = items.indexOf(label);
        if (i < 0) {
            fail("no " + label + " in " + items);
        }
        ListAdapter a = lv.getAdapter();
        lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
    }

    /** Clicks the confirm (left) button of the latest PublicDialog. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.public_dialog_left_bt).performClick();
    }

    /** Clicks the row of a list (ListView) that shows the text. */
    static void clickListRow(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (texts(v).contains(text)) {
                lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
                return;
            }
        }
        fail("no list row showing " + text);
    }
}
