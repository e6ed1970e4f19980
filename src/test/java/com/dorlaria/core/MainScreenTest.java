/*
 * Drives the logged-in main screen with Robolectric: the tabs and logout, the upgrade offer, the
 * scan menu item, and the status bar colour of a BaseActivity. Each test logs in with loginAs,
 * clicks views, then polls with waitFor while the app talks to the stub server. The upgrade test
 * first waits for the reply to the check that login starts, counted by UpgradeReplies on the
 * default EventBus, and only then asserts that no dialog came up. The scan test renders a QR
 * picture and returns it through two chained activity results: first to the scanner, then to the
 * main screen.
 */
package com.dorlaria.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ScanQrCodeActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.activity.JoinGroupConfirmActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.sie.activity.LoginUserActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends CoreTestBase {

    /** Counts the answers to the upgrade check (request 340), on the main thread as the app gets them. */
    public static class UpgradeReplies {
        /**
         * A concurrent list, so the waitFor poll can read its size while the subscriber is adding
         * replies.
         */
        final List<Object> replies = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReply(RequestCompleteEvent e) {
            // Replies to every other request are dropped, so the size counts only upgrade checks;
            // the test waits for exactly one.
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
        // Six tabs are expected; below, index 2 is the contacts tab and index 5 is the tab holding
        // the logout entry.
        assertEquals(6, tabs.getChildCount());
        assertEquals(main.getString(R.string.tab_contact), ((TextView) tabs.getChildAt(2).findViewById(R.id.text_main_tab)).getText().toString());
        // Before any click the toolbar shows the message tab's title, so the first page is the
        // starting one.
        assertNotNull(Screens.withText(toolbar, main.getString(R.string.tab_message)));

        tabs.getChildAt(2).performClick();
        // The pager moves after the click, so the index is polled rather than read at once.
        waitFor("contacts tab", () -> pager.getCurrentItem() == 2);
        assertNotNull(Screens.withText(toolbar, main.getString(R.string.tab_contact)));

        tabs.getChildAt(5).performClick();
        // The wait also covers the logout label being built inside the pager; otherwise withText
        // on the next lines gives null and the click throws a NullPointerException.
        waitFor("my tab", () -> pager.getCurrentItem() == 5 && Screens.withText(pager, "退出登录") != null);
        assertNotNull(Screens.withText(toolbar, main.getString(R.string.my)));
        Screens.withText(pager, "退出登录").performClick();

        // next gives the LoginUserActivity that the main screen started on logout.
        LoginUserActivity login = next(main, LoginUserActivity.class);
        assertTrue(main.isFinishing());
        assertNull(BaseApp.getInstance().getCurrentUser());
        // Logout clears the stored password and the current user, but the login screen still shows
        // the last account name.
        assertEquals("", SharedPreferencesUtils.getString("userPwd", ""));
        assertEquals("zhangsan", ((TextView) login.findViewById(R.id.text_login_user_name)).getText().toString());
    }

    @Test
    public void upgradeIsOfferedOnlyWhenTheServerHasANewerVersion() {
        UpgradeReplies replies = new UpgradeReplies();
        // Registered before login so that the reply to the check started at login is counted. The
        // finally block takes it off the default bus even when an assertion fails, so later tests
        // don't deliver to it.
        EventBus.getDefault().register(replies);
        try {
            // The server's newest version is the installed one: nothing is offered.
            MainActivity main = loginAs("zhangsan", "123456");
            // Until this first reply arrives, a null dialog would prove nothing.
            waitFor("upgrade check answered", () -> replies.replies.size() == 1);
            assertNull(upgradeDialog());

            // A version record with versionCode "2" and forceUpdate "N", expected to be newer than
            // the installed build, with its apk served by the stub server.
            JsonObject v = new JsonObject();
            v.addProperty("appHisId", 2);
            v.addProperty("appId", 1);
            v.addProperty("packageName", main.getPackageName());
            v.addProperty("versionCode", "2");
            v.addProperty("versionName", "2.0");
            v.addProperty("forceUpdate", "N");
            v.addProperty("distributeDesc", "新增消息撤回");
            v.addProperty("appUrl", server.mpHost() + "apk/dorlaria-2.0.apk");
            // The record goes straight into the stub server's appVersions table; checkNewVersion
            // then asks again and gets it.
            server.state().table("appVersions").add(v);
            main.checkNewVersion();
            waitFor("upgrade offered", () -> upgradeDialog() != null);
            // The offer's message view shows the record's distributeDesc.
            TextView message = upgradeDialog().findViewById(android.R.id.message);
            assertEquals("新增消息撤回", message.getText().toString());
        } finally {
            EventBus.getDefault().unregister(replies);
        }
    }

    @Test
    public void theMainScreensScanOpensWhatTheCardIsFor() throws Exception {
        MainActivity main = loginAs("wangwu", "123456");
        // An X-ADDTOGROUP card carrying JSON is expected to open the group confirm screen with
        // groupId 9001 taken from it.
        scan(main, "X-ADDTOGROUP:{\"groupId\":9001,\"needConfirm\":\"Y\",\"allowJoin\":\"Y\",\"invitationFrom\":1002,\"masterId\":1001}");
        assertEquals(9001L, next(main, JoinGroupConfirmActivity.class).getIntent().getLongExtra("groupId", 0));
        // The friend card wraps X-ADDFRIEND in BEGIN:VCARD and END:VCARD and should open the user
        // detail screen for userId 1002.
        scan(main, "BEGIN:VCARD\nX-ADDFRIEND:{\"userId\":1002}\nEND:VCARD");
        assertEquals(1002L, next(main, UserDetailActivity.class).getIntent().getLongExtra("targetUserId", 0));
    }

    /** The main screen's "scan" menu item; the scan screen is given a picture of the code as the picked image. */
    private static void scan(MainActivity main, String code) throws Exception {
        // The menu item starts the scanner for a result; next then finds that screen.
        shadowOf(main).clickMenuItem(R.id.action_main_scan);
        ScanQrCodeActivity scanner = next(main, ScanQrCodeActivity.class);
        // The main screen's pending request is kept so the scanner's answer can be routed back to
        // it at the end.
        Intent scanIt = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanner's own request (the image pick) is answered below with the rendered file.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Modules set in the matrix are drawn black (0), the rest white (0xFFFFFF), at one
                // pixel per module over 300x300.
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Written to the app's cache dir so the scanner can open it through a file Uri.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        javax.imageio.ImageIO.write(img, "png", png);
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Forwards whatever result the scanner set to the main screen, which opens the screen the
        // code asks for.
        shadowOf(main).receiveResult(scanIt, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }

    /**
     * Returns the first support AlertDialog among all dialogs shown that is still showing, or
     * null; dialogs that were dismissed are passed over.
     */
    private static Dialog upgradeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** A screen that colours its status bar as it opens. */
    public static class TintedScreen extends BaseActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Takes a colour resource id; the test compares the window's status bar colour with
            // that resource resolved.
            setStatusBarColor(R.color.title_background);
        }

        /**
         * Left empty: this screen handles no request replies.
         */
        @Override
        protected void registerRequestHandler() {
        }
    }

    @Test
    public void aScreenColoursItsStatusBar() {
        TintedScreen screen = Robolectric.buildActivity(TintedScreen.class).setup().get();
        // setup runs the create, start and resume steps, so onCreate has already set the colour by
        // this point.
        assertEquals(screen.getResources().getColor(R.color.title_background), screen.getWindow().getStatusBarColor());
    }
}
