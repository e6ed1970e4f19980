package com.dorlaria.core;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.sie.activity.LoginUserActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends CoreTestBase {

    /** Counts the answers to the upgrade check (request 340), on the main thread as the app gets them. */
    public static class UpgradeReplies {
        final List<Object> replies = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReply(RequestCompleteEvent e) {
            if (e.what == 340) {
                replies.add(e.response);
            }
        }
    }

    @Test
    public void tabsShowAndSwitchAndLogoutReturnsToLogin() {
        MainActivity main = loginAs("zhangsan", "123456");
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        ViewPager pager = main.findViewById(R.id.vp_main);
        View toolbar = main.findViewById(R.id.toolbar_actionbar);
        assertEquals(5, tabs.getChildCount());
        assertEquals(main.getString(R.string.tab_contact), ((TextView) tabs.getChildAt(1).findViewById(R.id.text_main_tab)).getText().toString());
        assertNotNull(Screens.withText(toolbar, main.getString(R.string.tab_apps)));

        tabs.getChildAt(1).performClick();
        waitFor("contacts tab", () -> pager.getCurrentItem() == 1);
        assertNotNull(Screens.withText(toolbar, main.getString(R.string.tab_contact)));

        tabs.getChildAt(4).performClick();
        waitFor("my tab", () -> pager.getCurrentItem() == 4 && Screens.withText(pager, "退出登录") != null);
        assertNotNull(Screens.withText(toolbar, main.getString(R.string.my)));
        Screens.withText(pager, "退出登录").performClick();

        LoginUserActivity login = next(main, LoginUserActivity.class);
        assertTrue(main.isFinishing());
        assertNull(BaseApp.getInstance().getCurrentUser());
        assertEquals("", SharedPreferencesUtils.getString("userPwd", ""));
        assertEquals("zhangsan", ((TextView) login.findViewById(R.id.text_login_user_name)).getText().toString());
    }

    @Test
    public void upgradeIsOfferedOnlyWhenTheServerHasANewerVersion() {
        UpgradeReplies replies = new UpgradeReplies();
        EventBus.getDefault().register(replies);
        try {
            // The server's newest version is the installed one: nothing is offered.
            MainActivity main = loginAs("zhangsan", "123456");
            waitFor("upgrade check answered", () -> replies.replies.size() == 1);
            assertNull(upgradeDialog());

            JsonObject v = new JsonObject();
            v.addProperty("appHisId", 2);
            v.addProperty("appId", 1);
            v.addProperty("packageName", main.getPackageName());
            v.addProperty("versionCode", "2");
            v.addProperty("versionName", "2.0");
            v.addProperty("forceUpdate", "N");
            v.addProperty("distributeDesc", "新增消息撤回");
            v.addProperty("appUrl", server.mpHost() + "apk/dorlaria-2.0.apk");
            server.state().table("appVersions").add(v);
            main.checkNewVersion();
            waitFor("upgrade offered", () -> upgradeDialog() != null);
            TextView message = upgradeDialog().findViewById(android.R.id.message);
            assertEquals("新增消息撤回", message.getText().toString());
        } finally {
            EventBus.getDefault().unregister(replies);
        }
    }

    private static Dialog upgradeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}
