package com.dorlaria.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.stub.server.MpState;
import com.dorlaria.utils.VLoginUtil;
import com.dorlaria.stub.server.MpServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the meeting and wallet tests share: apps of the shop, chats, their "+" panel, and switching users. */
public class ChatSteps {

    /** Opens a NATIVE app of the shop the way the app list does: AppLauncher with the app's record. */
    public static <T extends Activity> T openApp(MpState state, Activity from, long appId, Class<T> cls) {
        MpAppHisV app = new Gson().fromJson(state.find("apps", "appId", appId), MpAppHisV.class);
        AppLauncher.getInstance().callApp(from, app);
        return AppTestBase.next(from, cls);
    }

    /** Another user acts on the server: a call of one of its services, as that user's app makes it. */
    public static JsonObject post(MpServer server, String service, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.mpHost() + service + ".biz.ext").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
    }

    /** Logs the current user out and another one in. */
    public static MainActivity switchUser(String account) {
        VLoginUtil.logout();
        return AppTestBase.loginAs(account, "123456");
    }

    public static SingleChatActivity openSingleChat(long userId, String name) {
        Intent it = new Intent(BaseApp.getInstance(), SingleChatActivity.class).putExtra("id", userId).putExtra("name", name);
        return Robolectric.buildActivity(SingleChatActivity.class, it).setup().get();
    }

    public static GroupChatActivity openGroupChat(long groupId) {
        Intent it = new Intent(BaseApp.getInstance(), GroupChatActivity.class).putExtra("id", groupId).putExtra("name", "群聊");
        return Robolectric.buildActivity(GroupChatActivity.class, it).setup().get();
    }

    /** Creates a personal group of the current user with these users, as the contact picker's result does. */
    public static long createGroup(long... userIds) {
        return createGroup("PERSONAL", userIds);
    }

    /** Creates a group of this type (PERSONAL, or ORG in the current user's org) with these users. */
    public static long createGroup(String groupType, long... userIds) {
        List<SelectedModel> list = new ArrayList<>();
        for (long id : userIds) {
            SelectedModel m = new SelectedModel();
            m.setContactId(id);
            m.setModelId(id);
            m.setType("USER");
            m.setName(BaseApp.getInstance().getUserInfoManager().getName(id));
            list.add(m);
        }
        VPIMClient.getInstance().getGroupManager().createGroupWithUsers(list, groupType, BaseApp.getInstance().getCurrentUser().orgId);
        final MpGroups[] g = new MpGroups[1];
        AppTestBase.waitFor("group stored", () -> {
            List<MpGroups> all = BaseApp.getDao(MpGroups.class).queryForAll();
            g[0] = all.isEmpty() ? null : all.get(all.size() - 1);
            return g[0] != null;
        });
        return g[0].groupId;
    }

    /** Opens the chat's "+" panel and clicks the app titled so. */
    public static void clickPanelApp(final Activity chat, int titleId) {
        final String title = chat.getString(titleId);
        chat.findViewById(R.id.img_inputtoolbar_add).performClick();
        final View[] icon = new View[1];
        AppTestBase.waitFor("panel app " + title, () -> {
            View label = AppTestBase.findText(chat.getWindow().getDecorView(), title);
            icon[0] = label == null ? null : ((View) label.getParent()).findViewById(R.id.img_inputtoolbar_icon);
            return icon[0] != null;
        });
        icon[0].performClick();
    }

    /** Waits until a row of the list has a view with this id, and gives that view. */
    public static View rowView(final RecyclerView list, final int id) {
        final View[] found = new View[1];
        AppTestBase.waitFor("row with " + list.getResources().getResourceEntryName(id), () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                View v = list.getChildAt(i).findViewById(id);
                found[0] = v != null && v.getVisibility() == View.VISIBLE ? v : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Gives the result the child activity set back to the activity that started it. */
    public static void deliverResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Clicks the row of the list that shows this text. */
    public static void clickRow(RecyclerView list, int textId, String text) {
        rowView(list, textId);
        View v = AppTestBase.findText(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Clicks the positive button of the dialog shown last. */
    public static void confirm() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
