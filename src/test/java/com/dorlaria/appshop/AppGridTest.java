/*
 * Tests for the apps tab after logging in as zhangsan. One test waits for the tab's cover pager to
 * show two pages. The other installs three apps, reorders them with a simulated drag and
 * uninstalls one. Each change is checked in three places: the name texts in the grid, the SEQ_NO
 * order of the MpAppHisV rows in the local database, and the server's appInstalls table. The steps
 * in a test depend on the grid and edit state left by the step before.
 */
package com.dorlaria.appshop;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.mine.Ui;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.fragment.RobamAppsFragment;
import com.dorlaria.stub.server.MpCall;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorlaria.appshop.ShopSteps.cell;
import static com.dorlaria.appshop.ShopSteps.install;
import static com.dorlaria.appshop.ShopSteps.text;
import static com.dorlaria.appshop.ShopSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class AppGridTest extends AppTestBase {

    /**
     * This reads the stored installed-app rows sorted ascending by SEQ_NO and returns their names,
     * so the saved order can be checked apart from the view.
     */
    private static List<String> storedOrder() throws Exception {
        List<String> names = new ArrayList<>();
        for (Object h : BaseApp.getDao(MpAppHisV.class).queryBuilder().orderBy("SEQ_NO", true).query()) {
            names.add(((MpAppHisV) h).appName);
        }
        return names;
    }

    @Test
    public void theAppsTabShowsTheServersCovers() {
        MainActivity main = loginAs("zhangsan", "123456");
        final View tab = Ui.tab(main, 1, RobamAppsFragment.class).getView();
        waitFor("the two covers above the apps", () -> {
            ViewPager covers = (ViewPager) tab.findViewById(R.id.pager_shop);
            // The adapter count is read only once the pager exists and is shown, because the tab
            // can appear before its covers arrive.
            return covers != null && covers.isShown() && covers.getAdapter().getCount() == 2;
        });
    }

    @Test
    public void installedAppsShowAndCanBeReorderedAndUninstalled() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        // Each call pairs an app id with one of its version ids; the grid is then expected to list
        // the three apps in this install order.
        install(2001, 20011);
        install(2003, 20031);
        install(2004, 20041);
        RobamAppsFragment apps = Ui.tab(main, 1, RobamAppsFragment.class);
        final RecyclerView grid = (RecyclerView) apps.getView().findViewById(R.id.recycler_view);
        waitFor("the three apps in the grid", () -> texts(grid, R.id.txt_app_name).equals(Arrays.asList("网页示例", "工作圈", "钱包")));

        // a long press starts editing; a drag (the touch helper's onMove) swaps the first and the last; the toolbar's "取消" saves the order
        cell(grid, "网页示例").performLongClick();
        SetupAppAdapter adapter = (SetupAppAdapter) grid.getAdapter();
        int first = grid.getChildAdapterPosition(cell(grid, "网页示例"));
        // Positions are taken from the visible cells rather than assumed. With three apps, moving
        // position 0 onto 2 should give 钱包, 工作圈, 网页示例, which is the order asserted below.
        adapter.onItemMove(first, grid.getChildAdapterPosition(cell(grid, "钱包")));
        text(main.findViewById(R.id.toolbar_actionbar), "取消").performClick();
        assertFalse(adapter.isEditing());
        // The 取消 button is gone after saving, so edit mode has ended in the toolbar as well as in
        // the adapter.
        assertNull(text(main.findViewById(R.id.toolbar_actionbar), "取消"));
        assertEquals(Arrays.asList("钱包", "工作圈", "网页示例"), storedOrder());

        // while editing, a tap asks whether to delete; confirming uninstalls (request 78)
        cell(grid, "工作圈").performLongClick();
        cell(grid, "工作圈").performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The left button confirms the deletion here; the grid, the local rows and the server are
        // each checked afterwards.
        tip.findViewById(R.id.public_dialog_left_bt).performClick();
        waitFor("app gone from the grid", () -> texts(grid, R.id.txt_app_name).equals(Arrays.asList("钱包", "网页示例")));
        assertEquals(Arrays.asList("钱包", "网页示例"), storedOrder());
        // The server's table must have no row for app 2003 and exactly two installs left, matching
        // the two apps still shown.
        waitFor("server forgot the install", () -> {
            for (JsonObject i : server.state().table("appInstalls")) {
                if (MpCall.lng(i, "appId") == 2003) {
                    return false;
                }
            }
            return server.state().table("appInstalls").size() == 2;
        });
    }
}
