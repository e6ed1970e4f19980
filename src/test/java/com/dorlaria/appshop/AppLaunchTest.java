/*
 * Tests that each kind of installed app opens the right screen, and that a truncated hybrid
 * package ends its install with a message. The first test installs four apps and then taps or
 * calls each one. WEB and HYBRID both start ACTION_WEBVIEW intents that open H5Activity, NATIVE
 * starts WorkCircleActivity, and PUBLICNO, launched through AppLauncher.callApp, opens
 * ServiceNoChatActivity. The second test wraps the server's getAppConfigByHisId handler so that
 * its replies point appUrl at a zip cut to 45 bytes. It then installs app 2002 directly through
 * AppLauncher.
 */
package com.dorlaria.appshop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.activity.ServiceNoChatActivity;
import com.dorlaria.circle.activity.WorkCircleActivity;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.fragment.RobamAppsFragment;
import com.dorlaria.stub.server.MpService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dorlaria.appshop.ShopSteps.cell;
import static com.dorlaria.appshop.ShopSteps.fragment;
import static com.dorlaria.appshop.ShopSteps.install;
import static com.dorlaria.appshop.ShopSteps.open;
import static com.dorlaria.appshop.ShopSteps.started;
import static com.dorlaria.appshop.ShopSteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppLaunchTest extends AppTestBase {

    /**
     * This waits until the activity's window holds at least one WebView and returns the first,
     * since the page view may be added after the activity is shown.
     */
    static WebView webView(H5Activity h5) {
        waitFor("web view", () -> !views(h5.getWindow().getDecorView(), WebView.class).isEmpty());
        return views(h5.getWindow().getDecorView(), WebView.class).get(0);
    }

    @Test
    public void eachKindOfAppOpensFromTheGrid() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        install(2001, 20011);
        install(2002, 20022);
        // the unpacked files are closed once the install is done
        final String unpacked = new File(FilePathConstants.HYBRIDROOTPATH + "20022").getCanonicalPath();
        // On Linux each entry in /proc/self/fd is a symbolic link to what that descriptor has
        // open; a link that cannot be read maps to an empty string, which matches no path.
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(new File("/proc/self/fd").toPath())) {
            assertTrue(fds.map(fd -> { try { return Files.readSymbolicLink(fd).toString(); } catch (Exception e) { return ""; } })
                    .noneMatch(path -> path.startsWith(unpacked)));
        }
        install(2003, 20031);
        install(3001, 30011);
        RecyclerView grid = (RecyclerView) fragment(main, RobamAppsFragment.class).getView().findViewById(R.id.recycler_view);

        // WEB: H5Activity on the app's address, with the cookies the server gives the app (request 403)
        cell(grid, "网页示例").performClick();
        Intent web = started(ActionConstans.ACTION_WEBVIEW);
        final String url = web.getStringExtra("url");
        // The url extra must point at the loopback host the test server uses, on any port.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/index.html"));
        final WebView page = webView(open(web, H5Activity.class));
        // The page loads asynchronously, so the test waits for the WebView's last loaded url
        // instead of checking at once.
        waitFor("web page loaded", () -> url.equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("app=web-demo"));

        // HYBRID: its zip was downloaded and unpacked at install; H5Activity opens the unpacked index page
        cell(grid, "混合应用示例").performClick();
        final File index = new File(FilePathConstants.HYBRIDROOTPATH + "20022/index.html");
        // The page is read from disk to confirm that it is the packaged hybrid page, which calls
        // cordova.exec.
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("cordova.exec"));
        final WebView local = webView(open(started(ActionConstans.ACTION_WEBVIEW), H5Activity.class));
        waitFor("index page loaded", () -> ("file://" + index.getPath()).equals(shadowOf(local).getLastLoadedUrl()));

        // NATIVE: the class its address names
        cell(grid, "工作圈").performClick();
        next(main, WorkCircleActivity.class);

        // PUBLICNO (not in the SHOP grid; chat links and the public-number list launch it through AppLauncher): its chat
        AppLauncher.getInstance().callApp(main, 30011L);
        Intent chat = started(ActionConstans.ACTION_SERVICENO);
        // The chat intent carries app id 3001, the app that version 30011 belongs to, under the id
        // extra.
        assertEquals(3001L, chat.getLongExtra("id", 0));
        ServiceNoChatActivity svr = open(chat, ServiceNoChatActivity.class);
        // The name extra is expected to be the display name the server holds for that app.
        assertEquals("多拉利亚公告", svr.getIntent().getStringExtra("name"));
    }

    @Test
    public void aPackageCutShortEndsTheInstallWithAMessage() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("index.html"));
            // A zip local header is 30 bytes, and the name index.html is 10 more, so keeping 45
            // bytes leaves only 5 bytes of compressed data and the entry cannot be read whole.
            z.write(new byte[4096]);
        }
        final String url = server.uploadUrl().replace("/upload", "/files/")
                + server.state().storeFile("20022.zip", Arrays.copyOf(zip.toByteArray(), 45)) + "/20022.zip";
        // The original handler is kept so the wrapper can reuse its reply and change only the
        // app's download address.
        final MpService real = server.service("com.dorlaria.appmgr.svr.getAppConfigByHisId");
        server.register("com.dorlaria.appmgr.svr.getAppConfigByHisId", c -> {
            com.google.gson.JsonObject reply = real.handle(c);
            reply.getAsJsonObject("app").addProperty("appUrl", url);
            return reply;
        });
        // A bare MpAppHisV holding only the app id and version id is enough to start installApp
        // here.
        MpAppHisV app = new MpAppHisV();
        app.appId = 2002;
        app.appHisId = 20022;
        AppLauncher.getInstance().installApp(app);
        // Both conditions must hold together: no install task remains for 2002, and the latest
        // toast is the zip download error text.
        waitFor("install failed with a message", () -> !AppLauncher.getInstance().hasInstallTask(2002)
                && main.getString(R.string.download_up_zip_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
