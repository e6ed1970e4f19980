/*
 * Tests the conditions under which tapping an installed app refuses to open it, and where a hybrid
 * package's zip entries are written when unpacked. The first test drives one grid through three
 * refusals in order: a pending upgrade, then no active network, then an app whose server record
 * has allowExecute set to N. The second test builds a zip in memory containing a parent-relative
 * entry and publishes it on the server as a new version of app 2002. It then installs that version
 * and checks which files appear.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.fragment.RobamAppsFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dorlaria.appshop.ShopSteps.cell;
import static com.dorlaria.appshop.ShopSteps.fragment;
import static com.dorlaria.appshop.ShopSteps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppLaunchRulesTest extends AppTestBase {

    /**
     * The grid is looked up through the fragment already attached to the main screen, without
     * switching tabs.
     */
    private static RecyclerView grid(MainActivity main) {
        return (RecyclerView) fragment(main, RobamAppsFragment.class).getView().findViewById(R.id.recycler_view);
    }

    private static void noNewActivity() {
        // Null means no activity start has been recorded since the queue was last drained.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void launchIsRefusedWhileUpgradingOfflineOrWithoutGrant() {
        // The record is changed before login and install, so the app data the client fetches
        // already carries the refusal.
        server.state().find("apps", "appHisId", 20031).addProperty("allowExecute", "N");
        MainActivity main = loginAs("zhangsan", "123456");
        install(2001, 20011);
        install(2003, 20031);
        RecyclerView grid = grid(main);
        // This drains the starts recorded so far, so noNewActivity only sees starts caused by the
        // taps below.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // an install or upgrade under way blocks the launch
        android.view.View web = cell(grid, "网页示例");
        // Starting an upgrade of the web app creates an install task for app 2001, and the tap
        // that follows meets that task.
        AppLauncher.getInstance().upgradeApp(DAOUtils.getEntity(MpAppHisV.class, 20011L));
        web.performClick();
        assertEquals(main.getString(R.string.app_not_ready_tip), ShadowToast.getTextOfLatestToast());
        // Waiting for the task to end keeps the upgrade from running on into the network check.
        waitFor("upgrade done", () -> !AppLauncher.getInstance().hasInstallTask(2001));

        // an app that needs the network does not open without one
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        cell(grid, "网页示例").performClick();
        assertEquals(main.getString(R.string.no_network_tip), ShadowToast.getTextOfLatestToast());
        noNewActivity();

        // an app the user may no longer run offers to delete it
        cell(grid, "工作圈").performClick();
        noNewActivity();
        // Confirming with the left button deletes the app, after which the local record for
        // version 20031 disappears.
        ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_left_bt).performClick();
        waitFor("app deleted", () -> DAOUtils.getEntity(MpAppHisV.class, 20031L) == null);
    }

    @Test
    public void hybridPackageCannotWriteOutsideItsFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(zip);
        z.putNextEntry(new ZipEntry("index.html"));
        z.write("<html></html>".getBytes("UTF-8"));
        // If paths were joined naively, this entry would land one level above the 20023 folder,
        // directly in HYBRIDROOTPATH; the last assertion checks that no such file exists.
        z.putNextEntry(new ZipEntry("../escaped.txt"));
        z.write("x".getBytes("UTF-8"));
        z.close();
        // The value returned by storeFile becomes a path segment between /files/ and the file
        // name, on the same host as the upload address.
        String url = server.uploadUrl().replace("/upload", "/files/") + server.state().storeFile("20023.zip", zip.toByteArray()) + "/20023.zip";
        // Version 20022 is deep-copied so that the new version 20023 differs only in id and
        // download address, and the original row stays unchanged.
        JsonObject v = server.state().find("apps", "appHisId", 20022).deepCopy();
        v.addProperty("appHisId", 20023);
        v.addProperty("appUrl", url);
        server.state().table("apps").add(v);

        loginAs("zhangsan", "123456");
        install(2002, 20023);
        assertTrue(new File(FilePathConstants.HYBRIDROOTPATH + "20023/index.html").exists());
        // The install is also expected to write 20023.json beside the unpacked page.
        assertTrue(new File(FilePathConstants.HYBRIDROOTPATH + "20023/20023.json").exists());
        assertFalse(new File(FilePathConstants.HYBRIDROOTPATH + "escaped.txt").exists());
    }
}
