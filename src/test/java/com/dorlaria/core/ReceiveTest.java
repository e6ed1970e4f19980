/*
 * Puts a single-chat message on the stub server and checks that the logged-in app receives it
 * through push and request 406. It then checks that the app stores the message in the MpMsgHis
 * table and shows it, with its time, in an already open chat.
 */
package com.dorlaria.core;

import android.content.Intent;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.sie.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReceiveTest extends CoreTestBase {
    @Test
    public void messageOnTheServerArrivesThroughPushAnd406() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        // The message is placed only after the server holds user 1001's push channel; otherwise
        // the push could not reach the app.
        waitFor("push client registered (48)", () -> server.state().user(1001).has("pushChannelId"));
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class,
                new Intent(main, SingleChatActivity.class).putExtra("id", 1002L).putExtra("name", "李四")).setup().get();

        // The millisecond suffix keeps the text unique, so withText can't match a message from an
        // earlier run.
        String text = "明天十点开会，会议号 " + System.currentTimeMillis();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        String sentAt = hhmm.format(new Date());
        // The returned clientId is the key under which the app is expected to store the message,
        // as the queryForId lookup shows.
        String clientId = server.state().putSingleMessage(1001, 1002, "TEXT", text).get("clientId").getAsString();
        waitFor("message saved", () -> BaseApp.getDao(MpMsgHis.class).queryForId(clientId) != null);
        MpMsgHis saved = (MpMsgHis) BaseApp.getDao(MpMsgHis.class).queryForId(clientId);
        assertEquals(text, saved.messageContent);
        assertEquals(1002L, saved.fromId);
        waitFor("shown in the open chat", () -> Screens.withText(chat.getWindow().getDecorView(), text) != null);
        String shown = ((TextView) chat.findViewById(R.id.text_chat_item_time)).getText().toString();
        // Either the minute taken before sending or the minute after the wait is accepted, so the
        // test still passes if the clock crosses a minute while it waits.
        assertTrue(shown, shown.endsWith(sentAt) || shown.endsWith(hhmm.format(new Date())));
    }
}
