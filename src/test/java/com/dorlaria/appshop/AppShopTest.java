/*
 * Drives the app shop end to end under Robolectric and checks both the screens and the stub
 * server's tables. Each test clicks something that starts an activity, then uses
 * `ShopSteps.started` to take the started Intent and `open` to build that activity, so the steps
 * follow the order in which the screens open. `waitFor` holds each check until data from the stub
 * server has reached the views. The `button` helper finds an app's row in any shown list and waits
 * until that row's operation button carries the wanted label.
 */
package com.dorlaria.appshop;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.fragment.RobamAppsFragment;
import com.dorlaria.stub.server.MpCall;
import com.dorlaria.widget.TagGroup;

import org.junit.Test;

import static com.dorlaria.appshop.ShopSteps.fragment;
import static com.dorlaria.appshop.ShopSteps.install;
import static com.dorlaria.appshop.ShopSteps.open;
import static com.dorlaria.appshop.ShopSteps.started;
import static com.dorlaria.appshop.ShopSteps.text;
import static com.dorlaria.appshop.ShopSteps.views;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppShopTest extends AppTestBase {

    /** The operation button of the app's row in the shown list, once it has the label. */
    private static TextView button(final View root, final String app, final String label) {
        // A one-slot array lets the lambda hand the found view back out, because a local captured
        // by a lambda must be effectively final.
        final TextView[] b = new TextView[1];
        waitFor(app + " offers " + label, () -> {
            // Reset on every attempt, so a button found in an earlier attempt cannot count once
            // its label changes or its list is hidden.
            b[0] = null;
            for (ListView lv : views(root, ListView.class)) {
                // Lists that are not shown are skipped, so a matching row in a hidden list never
                // counts.
                TextView name = lv.isShown() ? text(lv, app) : null;
                if (name != null) {
                    View row = name;
                    // Climbs from the name view to the list's direct child, which is the row, so
                    // the button lookup stays inside that app's row.
                    while (row.getParent() != lv) {
                        row = (View) row.getParent();
                    }
                    TextView op = (TextView) row.findViewById(R.id.btn_operator1);
                    // A later shown list with a matching name overwrites the result, and a row
                    // whose button has another label or is hidden sets it back to null.
                    b[0] = label.contentEquals(op.getText()) && op.isShown() ? op : null;
                }
            }
            return b[0] != null;
        });
        return b[0];
    }

    @Test
    public void shopListsSearchesInstallsUpgradesAndTakesCommentsAndFeedback() {
        MainActivity main = loginAs("zhangsan", "123456");
        // Installing before the shop opens is what makes that app's row offer the upgrade label
        // instead of the install label.
        install(2002, 20021);   // the older version of the HYBRID app
        RobamAppsFragment apps = fragment(main, RobamAppsFragment.class);
        // Clicking "more" starts the app-list action; `started` takes that Intent and `open`
        // builds the shop activity from it.
        apps.getView().findViewById(R.id.txt_more).performClick();
        final BaseShopAppListActivity shop = open(started(ActionConstans.ACTION_APPLIST), BaseShopAppListActivity.class);

        // covers and one tab per tag
        final ViewPager covers = (ViewPager) shop.findViewById(R.id.pager_shop);
        // Expects exactly one cover page, and the pager must be shown.
        waitFor("covers", () -> covers.getAdapter() != null && covers.getAdapter().getCount() == 1 && covers.isShown());
        final TabLayout tabs = (TabLayout) shop.findViewById(R.id.tabs);
        waitFor("tabs", () -> tabs.getTabCount() == 2 && "办公".contentEquals(tabs.getTabAt(0).getText())
                && "生活".contentEquals(tabs.getTabAt(1).getText()));

        // the installed version offers an upgrade; install another app
        button(shop.getWindow().getDecorView(), "混合应用示例", "升级");
        // Installing is judged by the local history entity keyed 20011 appearing in the database,
        // not by the label alone.
        button(shop.getWindow().getDecorView(), "网页示例", "安装").performClick();
        waitFor("installed", () -> DAOUtils.getEntity(MpAppHisV.class, 20011L) != null);
        // After the install, the same row's button switches to the open label.
        button(shop.getWindow().getDecorView(), "网页示例", "打开");

        // search, then the app's detail, and upgrade from there
        shadowOf(shop).clickMenuItem(R.id.action_search);
        final AppSearchActvitiy search = open(started(AppSearchActvitiy.class.getName()), AppSearchActvitiy.class);
        EditText cond = (EditText) search.findViewById(R.id.edt_search_cond);
        cond.requestFocus();
        shadowOf(search).setCurrentFocus(cond);   // Robolectric does not track the window's focus
        cond.setText("混合");
        // Fires the editor's search action, as the keyboard's search key would.
        cond.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) search.findViewById(R.id.lv_listview);
        // Exactly one result is expected for the query, and it must be the hybrid app.
        waitFor("search result", () -> found.getAdapter().getCount() == 1 && text(found, "混合应用示例") != null);
        // Clicks the first row at position 0, which opens that app's detail.
        found.performItemClick(found.getChildAt(0), 0, 0);
        final BaseAppDetailActivity detail = open(started(BaseAppDetailActivity.class.getName()), BaseAppDetailActivity.class);
        final TextView upgrade = (TextView) detail.findViewById(R.id.btn_download);
        waitFor("detail", () -> text(detail.getWindow().getDecorView(), "混合应用示例") != null && "升级".contentEquals(upgrade.getText()));
        upgrade.performClick();
        // The upgrade replaces history row 20021 with 20022, and the detail's button changes to
        // the open label only after both have happened.
        waitFor("upgraded from the detail, which then offers to open it", () -> DAOUtils.getEntity(MpAppHisV.class, 20022L) != null
                && DAOUtils.getEntity(MpAppHisV.class, 20021L) == null && "打开".contentEquals(upgrade.getText()));

        // rate and comment
        detail.findViewById(R.id.lyt_feedback).performClick();
        final AppCommentListActivity comments = open(started(AppCommentListActivity.class.getName()), AppCommentListActivity.class);
        // as a user does, comment once the list has loaded (a later first page would replace the new comment)
        waitFor("comments loaded", () -> !((android.support.v4.widget.SwipeRefreshLayout) comments.findViewById(R.id.refresh_layout)).isRefreshing());
        ((RatingBar) comments.findViewById(R.id.rating_score)).setRating(4);
        ((EditText) comments.findViewById(R.id.edt_comment_content)).setText("好用");
        // Submits a rating of 4 with the comment text.
        comments.findViewById(R.id.txt_comment_submit).performClick();
        waitFor("comment shown", () -> text(comments.findViewById(R.id.lv_listview), "好用") != null);
        // The first stored comment row must carry score 4, so the rating bar's value reaches the
        // server unchanged.
        assertEquals(4, MpCall.lng(server.state().table("appComments").get(0), "commentScore"));

        // feedback with a cause
        detail.findViewById(R.id.txt_feedback).performClick();
        final AppFeedbackActivity feedback = open(started(AppFeedbackActivity.class.getName()), AppFeedbackActivity.class);
        final TagGroup causes = (TagGroup) feedback.findViewById(R.id.tag_group);
        // The cause tags come from the server, so the test waits for them before clicking one.
        waitFor("causes", () -> text(causes, "卡顿") != null);
        text(causes, "卡顿").performClick();
        ((EditText) feedback.findViewById(R.id.edt_issue)).setText("打开很慢");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor("feedback stored", () -> server.state().table("issues").size() == 1);
        // The report type is the clicked tag's text, and `appId` is 2002, the app whose detail was
        // opened.
        assertEquals("卡顿", MpCall.str(server.state().table("issues").get(0), "reportTypes"));
        assertEquals(2002, MpCall.lng(server.state().table("issues").get(0), "appId"));
    }

    @Test
    public void commentNeedsARatingAndFeedbackACause() {
        MainActivity main = loginAs("zhangsan", "123456");
        // Opens the detail by app id directly, without going through the shop list.
        AppLauncher.getInstance().showAppDetailByAppId(main, 2004);
        final BaseAppDetailActivity detail = open(started(BaseAppDetailActivity.class.getName()), BaseAppDetailActivity.class);
        waitFor("detail", () -> text(detail.getWindow().getDecorView(), "钱包") != null);

        detail.findViewById(R.id.lyt_feedback).performClick();
        AppCommentListActivity comments = open(started(AppCommentListActivity.class.getName()), AppCommentListActivity.class);
        ((EditText) comments.findViewById(R.id.edt_comment_content)).setText("没打分");
        // Submitting text without a rating must raise the missing-star toast at once, within the
        // click.
        comments.findViewById(R.id.txt_comment_submit).performClick();
        assertEquals(comments.getString(R.string.app_comment_error_star_null), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.txt_feedback).performClick();
        final AppFeedbackActivity feedback = open(started(AppFeedbackActivity.class.getName()), AppFeedbackActivity.class);
        waitFor("causes", () -> text(feedback.findViewById(R.id.tag_group), "卡顿") != null);
        ((EditText) feedback.findViewById(R.id.edt_issue)).setText("没选原因");
        // Submitting without a selected cause must raise the cause-required toast.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(feedback.getString(R.string.shop_feedback_cause_required), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The condition is true at once; the call only lets `waitFor` do its work before the
        // tables are read.
        waitFor("requests done", () -> true);
        // A sum of zero means neither rejected submit stored anything on the server.
        assertEquals(0, server.state().table("appComments").size() + server.state().table("issues").size());
    }

    @Test
    public void feedbackTappedBeforeTheDetailArrivesDoesNothing() {
        MainActivity main = loginAs("zhangsan", "123456");
        // Set once the early taps have been made; the slowed server handler watches it.
        final java.util.concurrent.atomic.AtomicBoolean tapped = new java.util.concurrent.atomic.AtomicBoolean();
        // Keeps the real handler so the wrapper can hand the call on to it.
        final com.dorlaria.stub.server.MpService real = server.service("com.dorlaria.appmgr.svr.getAppDetailById");
        server.register("com.dorlaria.appmgr.svr.getAppDetailById", c -> {
            // Spins on the server side until the taps are done or 5 s pass, so the detail's data
            // arrives only after both feedback buttons were tapped on an empty detail.
            for (long end = System.currentTimeMillis() + 5000; !tapped.get() && System.currentTimeMillis() < end; ) {
                Thread.yield();
            }
            // Once released, the request is answered as normal.
            return real.handle(c);
        });
        AppLauncher.getInstance().showAppDetailByAppId(main, 2004);
        final BaseAppDetailActivity detail = open(started(BaseAppDetailActivity.class.getName()), BaseAppDetailActivity.class);
        // Both taps happen while the detail has no data; the test passes only if they do not crash
        // it.
        detail.findViewById(R.id.lyt_feedback).performClick();
        detail.findViewById(R.id.txt_feedback).performClick();
        // Releases the held detail response.
        tapped.set(true);
        waitFor("detail", () -> text(detail.getWindow().getDecorView(), "钱包") != null);
        // Once the detail is loaded, the same tap must start the comment list, and `started`
        // checks that it did.
        detail.findViewById(R.id.lyt_feedback).performClick();
        started(AppCommentListActivity.class.getName());
    }
}
