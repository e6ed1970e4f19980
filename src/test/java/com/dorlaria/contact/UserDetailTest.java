package com.dorlaria.contact;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserDetailTest extends AppTestBase {

    /**
     * Reads a TextView's text by id; it throws if the id is missing or is not a TextView.
     */
    private static String text(UserDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileRemarkSendMessageAndDeleteFriend() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        final ListView list = (ListView) ContactsTabTest.contactTab(main).findViewById(R.id.list_contact);
        waitFor("contacts synced", () -> ContactsTabTest.names(list).contains("李四"));
        View row = ContactsTabTest.row(list, "李四");
        list.performItemClick(row, list.getPositionForView(row), 0);
        final UserDetailActivity detail = next(main, UserDetailActivity.class);

        // The phone number and the delete label both come from the server's answer, so seeing both
        // marks the profile as loaded.
        waitFor("profile from the server", () -> "13800000002".equals(text(detail, R.id.tv_tel))
                && detail.getString(R.string.delete_friend).equals(text(detail, R.id.tv_friend)));
        assertEquals("李四", text(detail, R.id.tv_name));
        assertEquals("lisi@dorlaria.example", text(detail, R.id.tv_email));

        // The dialog's left button confirms the remark. The wait requires both the screen and the
        // local row to show it before the server row is checked.
        detail.findViewById(R.id.rl_add_remark_name).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.comment_content)).setText("小李");
        remark.findViewById(R.id.public_dialog_left_bt).performClick();
        waitFor("remark set", () -> "小李".equals(text(detail, R.id.tv_remark_name))
                && "小李".equals(ContactsTabTest.localContact(1002).remarkName));
        assertEquals("小李", server.state().find("contacts", "contactId", 5001).get("remarkName").getAsString());

        detail.findViewById(R.id.rl_send_msg).performClick();
        SingleChatActivity chat = next(detail, SingleChatActivity.class);
        assertEquals(1002L, chat.getIntent().getLongExtra("id", 0));

        // After the positive button, the friend button turns to add-friend and the local row is
        // gone. The server contact row is kept with status I, not removed.
        detail.findViewById(R.id.rl_friend).performClick();
        ContactsTabTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("friend deleted", () -> detail.getString(R.string.add_friend).equals(text(detail, R.id.tv_friend)));
        assertNull(ContactsTabTest.localContact(1002));
        assertEquals("I", server.state().find("contacts", "contactId", 5001).get("contatStatus").getAsString());
        waitFor("gone from the contacts tab", () -> !ContactsTabTest.names(list).contains("李四"));
    }

    @Test
    public void strangerMayBeMessagedOnlyFromTheSameOrg() {
        // Seeds user 1005 only in users; the expectations below show messaging for 1003 and not
        // for 1005.
        server.state().table("users").add(new JsonParser().parse("{\"userId\":1005,\"userCode\":\"zhaoliu\",\"userName\":\"赵六\","
                + "\"password\":\"123456\",\"userStatus\":\"A\",\"telNo\":\"13800000005\"}").getAsJsonObject());
        MainActivity main = loginAs("zhangsan", "123456");
        // Each profile opens with the targetUserId extra. The wait compares the shown phone with
        // that user's telNo on the server, and the add-friend label marks a non-friend.
        for (final long id : new long[]{1003, 1005}) {
            BaseApp.getInstance().toUserDetailActivity(main, "targetUserId", id);
            final UserDetailActivity detail = next(main, UserDetailActivity.class);
            waitFor("profile of " + id, () -> server.state().user(id).get("telNo").getAsString().equals(text(detail, R.id.tv_tel))
                    && detail.getString(R.string.add_friend).equals(text(detail, R.id.tv_friend)));
            assertEquals(id == 1003 ? View.VISIBLE : View.GONE, detail.findViewById(R.id.rl_send_msg).getVisibility());
            // The remark row stays hidden for both users.
            assertEquals(View.GONE, detail.findViewById(R.id.rl_add_remark_name).getVisibility());
        }
    }
}
