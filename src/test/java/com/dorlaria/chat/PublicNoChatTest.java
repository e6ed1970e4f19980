/*
 * Exercises a public-number chat for user 1001 with app 3001: its bottom menus and their replies,
 * an article card, an automatic reply to typed text, and the info screen's pin, mute,
 * clear-history and unfollow controls, plus an unfollow that fails after the stub server stops.
 * Both tests start from openFollowedChat, which subscribes through request 27, waits for the local
 * app record and opens the chat as the launcher does. followedOnServer and lastReplyStamp read the
 * stub server's tables so waits can track effects on the server side.
 */
package com.dorlaria.chat;

import android.view.View;
import android.widget.ListView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.appshop.H5NewsActivity;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.activity.ServiceNoChatActivity;
import com.dorlaria.chat.activity.ServiceNoChatInfoActivity;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.stub.server.MpCall;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublicNoChatTest extends AppTestBase {

    /**
     * True while the server's subscription table still links user 1001 with app 3001; the unfollow
     * step waits for this to turn false.
     */
    private boolean followedOnServer() {
        for (JsonObject s : server.state().table("appSubscribes")) {
            if (MpCall.lng(s, "userId") == 1001L && MpCall.lng(s, "appId") == 3001L) {
                return true;
            }
        }
        return false;
    }

    /** The stamp of the public number's last message waiting for zhangsan on the server. */
    private long lastReplyStamp() {
        // Starting at 0 means no waiting message yields 0, so the later comparison passes at once.
        long stamp = 0;
        for (JsonObject m : server.state().messagesAfter("svrMsg", 1001L, 0)) {
            stamp = Math.max(stamp, MpCall.lng(m, "msgStamp"));
        }
        return stamp;
    }

    @Test
    public void menusTextWithReplyAndInfoScreen() throws Exception {
        final ServiceNoChatActivity chat = openFollowedChat();

        final View menus = chat.findViewById(R.id.linlayout_inputtoorbar_menu_keyboard_down);
        // The menus appear asynchronously, hence the wait before reading their labels.
        waitFor("menus shown", () -> ChatSteps.texts(menus).contains("公司简介"));
        assertTrue(ChatSteps.texts(menus).contains("服务"));
        // A menu without sub-items answers straight in the chat; the next one opens a popup whose
        // list holds the sub-items.
        clickText(menus, "公司简介");
        waitFor("menu answer", () -> ChatSteps.shows(chat, "多拉利亚科技有限公司，专注企业协同办公。"));
        clickText(menus, "服务");
        // The sub-menu is looked up in the most recent popup window the application showed.
        ListView second = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_serviceno_menu_item);
        ChatSteps.clickListRow(second, "联系我们");
        waitFor("sub-menu answer", () -> ChatSteps.shows(chat, "客服电话：400-000-0000"));
        clickText(menus, "最新资讯");
        waitFor("article card", () -> ChatSteps.shows(chat, "多拉利亚年度大会通知"));
        ChatSteps.rowWithText(chat, "多拉利亚年度大会通知").findViewById(R.id.text_msg_item_chat_single_web_title).performClick();
        // Tapping the card's title opens the news page, which receives the article's id as the
        // materialId extra.
        assertEquals(5001L, next(chat, H5NewsActivity.class).getIntent().getLongExtra("materialId", 0));

        ChatSteps.sendText(chat, "请问公告在哪");
        waitFor("auto reply", () -> ChatSteps.shows(chat, "最新公告请点击菜单“公司简介”查看。"));
        assertTrue(ChatSteps.shows(chat, "请问公告在哪"));

        shadowOf(chat).clickMenuItem(R.id.menu_chat_single_info);
        ServiceNoChatInfoActivity info = next(chat, ServiceNoChatInfoActivity.class);
        assertTrue(ChatSteps.texts(info.findViewById(android.R.id.content)).contains("多拉利亚公告"));
        // Each switch takes effect on click: pin-to-top and mute are read back per app id and type
        // PUBLICNO.
        info.findViewById(R.id.switch_service_chat_info_top).performClick();
        assertTrue(VPIMClient.getInstance().getMsgConfigManager().getIsTop(3001L, "PUBLICNO"));
        info.findViewById(R.id.switch_service_chat_info_receive).performClick();
        assertTrue(VPIMClient.getInstance().getMsgBanNotice(3001L, "PUBLICNO"));

        // the replies also reach the app through the push (406); clear once it has handled them (their rows are kept as
        // the reply is read, and kept again as it is handled)
        waitFor("replies pushed", () -> SharedPreferencesUtils.getLong("SERVICE_MAX_MSGSTAMP_1001", 0) >= lastReplyStamp());
        info.findViewById(R.id.reallayout_service_chat_info_clearhis).performClick();
        ChatSteps.confirm();
        // Clearing must remove history in both directions, replies from 3001 and messages sent to
        // it.
        waitFor("history cleared", () -> BaseApp.getDao(MpSvrMsgHis.class).queryForEq("FROM_ID", 3001L).isEmpty()
                && BaseApp.getDao(MpSvrMsgHis.class).queryForEq("TO_ID", 3001L).isEmpty());
        assertEquals(info.getString(R.string.chat_info_clearhis_success_toast), ShadowToast.getTextOfLatestToast());

        // Unfollow must finish the info screen, drop the server subscription and the local app
        // record.
        info.findViewById(R.id.text_service_chat_info_follow).performClick();
        waitFor("unfollowed", () -> info.isFinishing() && !followedOnServer());
        assertNull(DbOperationUtils.getMpAppHisV(3001L));
        // The info result is delivered by hand; on the unfollow result the chat finishes with
        // RESULTCODE_UNFOLLOW.
        shadowOf(chat).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertTrue(chat.isFinishing());
        assertEquals(ServiceNoChatActivity.RESULTCODE_UNFOLLOW, shadowOf(chat).getResultCode());
    }

    @Test
    public void unfollowFailureIsShown() throws Exception {
        ServiceNoChatActivity chat = openFollowedChat();
        shadowOf(chat).clickMenuItem(R.id.menu_chat_single_info);
        ServiceNoChatInfoActivity info = next(chat, ServiceNoChatInfoActivity.class);
        // With the server stopped the unfollow request fails.
        server.stop();
        info.findViewById(R.id.text_service_chat_info_follow).performClick();
        // Taken right after the click, so it is the mask this request shows; on failure it must
        // close, a toast must appear and the info screen must stay open.
        final android.app.Dialog mask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(mask.isShowing());
        waitFor("failure shown", () -> "取消关注失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!mask.isShowing() && !info.isFinishing());
    }

    /** Follows the public number as the shop's subscribe button does (request 27) and opens it as AppLauncher does. */
    private static ServiceNoChatActivity openFollowedChat() {
        MainActivity main = loginAs("zhangsan", "123456");
        // Arguments follow as key-value pairs: user, app and OS name.
        BaseApp.sendRequest(27, "userId", BaseApp.getUserId_2(), "appId", 3001L, "osName", "ANDROID");
        waitFor("followed", () -> DbOperationUtils.getMpAppHisV(3001L) != null);
        // Reads the local record again, after the wait has shown it exists.
        AppLauncher.getInstance().callApp(main, DbOperationUtils.getMpAppHisV(3001L));
        return next(main, ServiceNoChatActivity.class);
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals text exactly,
     * not only the first, since a match only ends its own branch.
     */
    private static void clickText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
