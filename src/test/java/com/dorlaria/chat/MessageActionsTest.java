/*
 * Drives the long-press menu of a single chat against the stub server and checks that copy,
 * collect, forward, withdrawal and delete each change the clipboard, the local database, the
 * server's store or the shown rows. Each test logs in, opens the chat with user 1002, sends text
 * and waits until the send is acknowledged before acting on a row, because collecting, withdrawing
 * and deleting are checked through the server-assigned msgId and the clientId of that local row.
 * The helpers find an acknowledged history row, the view a menu is opened on, and count what the
 * server holds for a recipient.
 */
package com.dorlaria.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCollectionBean;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.contact.activity.ForwardActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.stub.server.MpCall;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageActionsTest extends AppTestBase {

    /**
     * Returns the local history row for text the logged-in user sent, but only once it has a
     * nonzero msgId and NORMAL send state; rows still pending or from other senders are skipped.
     * It returns null until then, which is what the waitFor calls poll on.
     */
    private static MpMsgHis sent(String text) throws Exception {
        for (MpMsgHis h : (List<MpMsgHis>) BaseApp.getDao(MpMsgHis.class).queryForEq("MESSAGE_CONTENT", text)) {
            if (h.msgId != 0 && "NORMAL".equals(h.sendState) && h.fromId == BaseApp.getUserId_2()) {
                return h;
            }
        }
        return null;
    }

    /**
     * Menu actions are chosen on the row's content text view rather than on the whole row.
     */
    private static View content(View row) {
        return row.findViewById(R.id.text_chat_item_content);
    }

    /**
     * Counts single-chat messages the stub server keeps for userId from stamp 0 on whose msgType
     * matches and, when text is non-null, whose content equals text; a null text counts every
     * message of that type.
     */
    private int storedFor(long userId, String msgType, String text) {
        int n = 0;
        for (JsonObject m : server.state().messagesAfter("singleMsg", userId, 0)) {
            if (msgType.equals(MpCall.str(m, "msgType")) && (text == null || text.equals(MpCall.str(m, "messageContent")))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void copyCollectForwardRevokeAndDeleteOwnRows() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        final SingleChatActivity chat = ChatSteps.openSingleChat(main, 1002L, "李四");
        ChatSteps.sendText(chat, "第一条");
        ChatSteps.sendText(chat, "第二条");
        // Both rows must be acknowledged before first and second are read, otherwise sent(...)
        // could still return null.
        waitFor("both sent", () -> sent("第一条") != null && sent("第二条") != null);
        final MpMsgHis first = sent("第一条");
        final MpMsgHis second = sent("第二条");

        ChatSteps.choose(content(ChatSteps.rowWithText(chat, "第一条")), chat.getString(R.string.msg_item_copy));
        ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places the message text as the first item of the primary clip.
        assertEquals("第一条", cm.getPrimaryClip().getItemAt(0).getText().toString());

        ChatSteps.choose(content(ChatSteps.rowWithText(chat, "第一条")), chat.getString(R.string.msg_item_collect));
        // Collections are looked up by the source message's msgId, so one collect gives exactly
        // one row carrying the same text.
        List<MpCollectionBean> collected = BaseApp.getDao(MpCollectionBean.class).queryForEq("SOURCE_ID", first.msgId);
        assertEquals(1, collected.size());
        assertEquals("第一条", collected.get(0).messageContent);

        // Forwards the first message back to the same contact, so the server then holds two TEXT
        // messages with this text for 1002: the original and the forwarded copy.
        ChatSteps.choose(content(ChatSteps.rowWithText(chat, "第一条")), chat.getString(R.string.msg_item_forwardmsg));
        ForwardActivity forward = next(chat, ForwardActivity.class);
        ChatSteps.clickListRow((ListView) forward.findViewById(R.id.list_forward), "李四");
        shadowOf(forward).clickMenuItem(R.id.send);
        assertTrue(forward.isFinishing());
        // Robolectric does not deliver activity results on its own, so the forward screen's result
        // is handed back to the chat by hand; the waits below depend on the chat handling it.
        shadowOf(chat).receiveResult(forward.getIntent(), shadowOf(forward).getResultCode(), shadowOf(forward).getResultIntent());
        waitFor("forwarded to lisi", () -> storedFor(1002L, "TEXT", "第一条") == 2
                && chat.getString(R.string.dialog_chat_item_forwardmsg_success).equals(ShadowToast.getTextOfLatestToast()));
        // The forwarded copy also shows in this chat as a second own row with the same text.
        waitFor("own copy shown", () -> ChatSteps.rowsShowing(chat, "第一条") == 2);

        ChatSteps.choose(content(ChatSteps.rowWithText(chat, "第二条")), chat.getString(R.string.msg_item_longclick_withdrawal));
        // Withdrawal keeps the local row, found again by clientId, but turns its msgType into
        // WITHDRAWAL; the server then stores exactly one WITHDRAWAL message for 1002.
        waitFor("revoked here", () -> "WITHDRAWAL".equals(((MpMsgHis) BaseApp.getDao(MpMsgHis.class).queryForEq("CLIENT_ID", second.clientId).get(0)).msgType));
        assertEquals(1, storedFor(1002L, "WITHDRAWAL", null));
        // Used only to require that the withdrawal notice row is shown.
        ChatSteps.rowWithText(chat, "张三撤回了一条消息");

        ChatSteps.choose(content(ChatSteps.rowWithText(chat, "第一条")), chat.getString(R.string.msg_item_delete));
        ChatSteps.confirm();
        // After confirming, no local row with the first message's clientId remains, yet one row
        // with the text still shows: the forwarded copy, which has its own clientId.
        assertTrue(BaseApp.getDao(MpMsgHis.class).queryForEq("CLIENT_ID", first.clientId).isEmpty());
        assertEquals(1, ChatSteps.rowsShowing(chat, "第一条"));
    }

    @Test
    public void collectingAMessageTwiceKeepsOneCollection() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        final SingleChatActivity chat = ChatSteps.openSingleChat(main, 1002L, "李四");
        ChatSteps.sendText(chat, "收藏两次");
        waitFor("sent", () -> sent("收藏两次") != null);
        ChatSteps.choose(content(ChatSteps.rowWithText(chat, "收藏两次")), chat.getString(R.string.msg_item_collect));
        ChatSteps.choose(content(ChatSteps.rowWithText(chat, "收藏两次")), chat.getString(R.string.msg_item_collect));
        // Collecting the same message twice must leave one collection row for its msgId.
        assertEquals(1, BaseApp.getDao(MpCollectionBean.class).queryForEq("SOURCE_ID", sent("收藏两次").msgId).size());
    }

    @Test
    public void withdrawalIsOfferedOnlyForOwnMessagesWithinTenMinutes() throws Exception {
        // Seeds a message from the other side through the stub and keeps its clientId to wait for
        // its sync.
        final String fromLisi = server.state().putSingleMessage(1001L, 1002L, "TEXT", "李四的消息").get("clientId").getAsString();
        JsonObject old = new JsonObject();
        old.addProperty("moduleType", "SINGLE");
        old.addProperty("msgType", "TEXT");
        old.addProperty("messageContent", "很早的消息");
        old.addProperty("fromId", 1001L);
        old.addProperty("fromType", "USER");
        old.addProperty("toId", 1002L);
        old.addProperty("toType", "USER");
        // The send date is 11 minutes old, 11 * 60 * 1000 = 660000 ms, one minute past the
        // ten-minute window the test name gives.
        old.addProperty("sendDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() - 11 * 60 * 1000)));
        final String oldOwn = server.state().putMessage("singleMsg", 1001L, old).get("clientId").getAsString();

        MainActivity main = loginAs("zhangsan", "123456");
        // Both seeded messages must reach the local database through the login sync before the
        // chat opens, or their rows would not be there to inspect.
        waitFor("messages synced", () -> !BaseApp.getDao(MpMsgHis.class).queryForEq("CLIENT_ID", fromLisi).isEmpty()
                && !BaseApp.getDao(MpMsgHis.class).queryForEq("CLIENT_ID", oldOwn).isEmpty());
        SingleChatActivity chat = ChatSteps.openSingleChat(main, 1002L, "李四");
        ChatSteps.sendText(chat, "刚发的消息");
        waitFor("sent", () -> sent("刚发的消息") != null);

        String withdraw = chat.getString(R.string.msg_item_longclick_withdrawal);
        // ChatSteps.menu reads the offered items without choosing one; only the freshly sent own
        // message may offer withdrawal.
        assertTrue(ChatSteps.menu(content(ChatSteps.rowWithText(chat, "刚发的消息"))).contains(withdraw));
        assertFalse(ChatSteps.menu(content(ChatSteps.rowWithText(chat, "很早的消息"))).contains(withdraw));
        assertFalse(ChatSteps.menu(content(ChatSteps.rowWithText(chat, "李四的消息"))).contains(withdraw));
    }
}
