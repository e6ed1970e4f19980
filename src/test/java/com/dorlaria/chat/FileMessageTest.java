/*
 * Tests file and image chat messages that user 1001 receives from user 1002. Each test stores a
 * file on the server together with a single-chat message pointing at it, logs in, and waits until
 * the message rows reach the local database before opening the chat through ChatSteps. The file
 * test follows the detail screen through download, going offline, opening by ACTION_VIEW, handing
 * its result back, and a recreated activity. The image tests check which message each page of the
 * viewer's ViewPager carries.
 */
package com.dorlaria.chat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.activity.ChatMultipleImageShowActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.activity.ChatFileDetailActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.sie.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FileMessageTest extends AppTestBase {
    /**
     * Image bytes decoded once from base64 and shared by every image message the tests send.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Puts a file in the server's store and a message from lisi to zhangsan pointing at it. */
    private JsonObject sendFromLisi(String msgType, String name, byte[] data, String fileClientId) {
        // The URL combines the key that storeFile returns with the file name, so the client
        // downloads from the server on its local port.
        String url = "http://127.0.0.1:" + server.port() + "/files/" + server.state().storeFile(name, data) + "/" + name;
        JsonObject content = new JsonObject();
        // This is the file's own clientId, distinct from the message's clientId that the returned
        // object carries; the local file name later joins the two.
        content.addProperty("clientId", fileClientId);
        content.addProperty("webPath", url);
        content.addProperty("fileName", name);
        content.addProperty("fileSize", data.length);
        // Every message gets the same 200 by 150 size, file messages included.
        content.addProperty("width", 200);
        content.addProperty("height", 150);
        return server.state().putSingleMessage(1001L, 1002L, msgType, content.toString());
    }

    private static boolean received(String clientId) throws Exception {
        // Looks up the phone's MpMsgHis rows by CLIENT_ID; true as soon as at least one row
        // exists.
        return !BaseApp.getDao(MpMsgHis.class).queryForEq("CLIENT_ID", clientId).isEmpty();
    }

    @Test
    public void fileMessageOpensItsDetailDownloadsAndOpens() throws Exception {
        // Non-ASCII text encoded as UTF-8, so the byte-for-byte comparison after the download
        // would catch any re-encoding on the way.
        byte[] data = "季度报告".getBytes(StandardCharsets.UTF_8);
        final String msgClientId = sendFromLisi("FILE", "report.txt", data, "f1").get("clientId").getAsString();
        // A zero-byte file with fileSize 0, used to exercise the download of an empty file.
        final String emptyClientId = sendFromLisi("FILE", "empty.txt", new byte[0], "f2").get("clientId").getAsString();
        MainActivity main = loginAs("zhangsan", "123456");
        waitFor("file messages received", () -> received(msgClientId) && received(emptyClientId));
        SingleChatActivity chat = ChatSteps.openSingleChat(main, 1002L, "李四");

        ChatSteps.rowWithText(chat, "report.txt").findViewById(R.id.realayout_chat_item_file).performClick();
        final ChatFileDetailActivity detail = next(chat, ChatFileDetailActivity.class);
        assertEquals("report.txt", ((android.widget.TextView) detail.findViewById(R.id.tv_chat_file_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_chat_file_download).getVisibility());

        detail.findViewById(R.id.btn_chat_file_download).performClick();
        // Example: name report.txt, file clientId f1 and message clientId M give report_f1_M.txt
        // inside APP_FILE_CHAT_PATH.
        final File local = new File(FilePathConstants.APP_FILE_CHAT_PATH, "report_f1_" + msgClientId + ".txt");
        // The open button becoming visible is the sign that the download finished.
        waitFor("downloaded", () -> detail.findViewById(R.id.btn_chat_file_open).getVisibility() == View.VISIBLE);
        assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(local.toPath())));
        // the network drops: the file is here, so it can still be opened
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored afterwards, which leaves later downloads
        // in this test online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Broadcasts the connectivity change and idles the main looper, so the detail's receiver
        // runs before the visibility check.
        detail.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_chat_file_open).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);

        detail.findViewById(R.id.btn_chat_file_open).performClick();
        // The open button launches ACTION_VIEW on the downloaded file's path with the text/plain
        // type.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(local.getAbsolutePath(), view.getData().getPath());
        assertEquals("text/plain", view.getType());

        // Leaving the detail hands RESULT_OK back, so the chat redraws the file row.
        detail.onBackPressed();
        // The shadow records the result code that onBackPressed set before finishing.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
        waitFor("detail closed", detail::isDestroyed);

        // an empty file's detail, the phone turned: the same file, and it downloads
        ChatSteps.rowWithText(chat, "empty.txt").findViewById(R.id.realayout_chat_item_file).performClick();
        Intent opened = next(chat, ChatFileDetailActivity.class).getIntent();
        // Builds a fresh detail screen from the same intent and recreates it, as a rotation would;
        // the name and the download must survive the recreation.
        final ChatFileDetailActivity turned = Robolectric.buildActivity(ChatFileDetailActivity.class, opened).setup().recreate().get();
        assertEquals("empty.txt", ((android.widget.TextView) turned.findViewById(R.id.tv_chat_file_name)).getText().toString());
        turned.findViewById(R.id.btn_chat_file_download).performClick();
        waitFor("empty file downloaded", () -> turned.findViewById(R.id.btn_chat_file_open).getVisibility() == View.VISIBLE);
        // The empty file is written under the same naming rule, with f2 and its own message
        // clientId.
        assertTrue(new File(FilePathConstants.APP_FILE_CHAT_PATH, "empty_f2_" + emptyClientId + ".txt").exists());
    }

    @Test
    public void imageMessageOpensTheViewer() throws Exception {
        final String first = sendFromLisi("IMAGE", "a.png", PNG, "i1").get("clientId").getAsString();
        final String second = sendFromLisi("IMAGE", "b.png", PNG, "i2").get("clientId").getAsString();
        MainActivity main = loginAs("zhangsan", "123456");
        waitFor("images received", () -> received(first) && received(second));
        SingleChatActivity chat = ChatSteps.openSingleChat(main, 1002L, "李四");

        // The last row holds the newest message, the second image, so the viewer should open on
        // b.png.
        ChatSteps.row(chat, ChatSteps.rowCount(chat) - 1).findViewById(R.id.img_chat_item_content).performClick();
        ChatMultipleImageShowActivity viewer = next(chat, ChatMultipleImageShowActivity.class);
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager_chat_multipleimage_show);
        waitFor("pager filled", () -> pager.getAdapter() != null);
        // instantiateItem returns the fragment for the current page; its his argument is the
        // message that page shows.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertEquals(second, ((AbstractMsgHis) shown.getArguments().getSerializable("his")).clientId);
        // The page before the current one exists and carries a message, the earlier image.
        Fragment before = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem() - 1);
        assertNotNull(before.getArguments().getSerializable("his"));
    }

    @Test
    public void swipingToTheOldestLoadedImageFillsThePageBuiltBeforeIt() throws Exception {
        final String[] ids = new String[3];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = sendFromLisi("IMAGE", "p" + i + ".png", PNG, "p" + i).get("clientId").getAsString();
        }
        MainActivity main = loginAs("zhangsan", "123456");
        waitFor("images received", () -> received(ids[0]) && received(ids[1]) && received(ids[2]));
        SingleChatActivity chat = ChatSteps.openSingleChat(main, 1002L, "李四");

        ChatSteps.row(chat, ChatSteps.rowCount(chat) - 1).findViewById(R.id.img_chat_item_content).performClick();
        ChatMultipleImageShowActivity viewer = next(chat, ChatMultipleImageShowActivity.class);
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager_chat_multipleimage_show);
        waitFor("pager filled", () -> pager.getAdapter() != null);
        // Moves back one page from the newest image. With three images, oldest is then two pages
        // before the opening page, where p0 should be.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        final int oldest = pager.getCurrentItem() - 1;
        // Polls because the page at oldest was built before its message was set, and its his
        // argument is filled in later.
        waitFor("oldest image on its page", () -> {
            Object his = ((Fragment) pager.getAdapter().instantiateItem(pager, oldest)).getArguments().getSerializable("his");
            return his != null && ids[0].equals(((AbstractMsgHis) his).clientId);
        });
    }
}
