/*
 * Tests the article screen opened from a public-number message. It builds `H5NewsActivity` from an
 * Intent with the article's extras, checks the URL the WebView loaded, and fires the page-finished
 * callback to record a read. It then posts a comment and a reply, praises the article and the
 * comment, and forwards the article to a picked contact. Each step is checked on screen and in the
 * stub server's tables through `rows`. `shown` finds a view by id inside the article's list.
 */
package com.dorlaria.appshop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.stub.server.MpCall;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.dorlaria.appshop.ShopSteps.started;
import static com.dorlaria.appshop.ShopSteps.text;
import static com.dorlaria.appshop.ShopSteps.views;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class H5NewsTest extends AppTestBase {

    /**
     * The stub server's stored rows for the named table, each as a JSON object.
     */
    private List<JsonObject> rows(String table) {
        return server.state().table(table);
    }

    /**
     * Waits until a shown view with the id exists among the list's views; when several match, the
     * last one in traversal order is returned.
     */
    private static View shown(final ListView list, final int id) {
        final View[] v = new View[1];
        waitFor("view " + id + " in the article", () -> {
            // Reset on every attempt, so a view that has since been hidden is not returned.
            v[0] = null;
            for (View x : views(list, View.class)) {
                if (x.getId() == id && x.isShown()) {
                    v[0] = x;
                }
            }
            return v[0] != null;
        });
        return v[0];
    }

    @Test
    public void articleTakesCommentsRepliesPraiseForwardAndReadMark() {
        loginAs("zhangsan", "123456");
        // as a public-number message (ChatSingleWebView) opens the article
        Intent it = new Intent(RuntimeEnvironment.getApplication(), H5NewsActivity.class)
                .putExtra("publicNoId", 3001L).putExtra("itemId", "1").putExtra("materialId", 5001L)
                .putExtra("title", "多拉利亚年度大会通知").putExtra("titleColor", "#000000");
        // `setup` drives the activity through its lifecycle, so its views exist when the test
        // reads them.
        final H5NewsActivity news = Robolectric.buildActivity(H5NewsActivity.class, it).setup().get();
        WebView page = views(news.getWindow().getDecorView(), WebView.class).get(0);
        // The loaded URL must carry the `materialId` and `itemId` extras, 5001 and 1.
        assertEquals(true, shadowOf(page).getLastLoadedUrl().contains("webmaterailview.flow?materialId=5001&itemId=1"));

        // the page finishing marks the article read (463)
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        waitFor("read mark", () -> rows("materialReads").size() == 1);

        // a comment, then a reply to it (446)
        final ListView list = (ListView) news.findViewById(R.id.lstNews);
        // The same field serves for the comment and, once a comment is clicked, for the reply.
        EditText edit = (EditText) news.findViewById(R.id.edt_comment);
        edit.setText("很好的通知");
        news.findViewById(R.id.txt_send).performClick();
        waitFor("comment shown", () -> text(list, "很好的通知") != null);
        // Clicking a comment's text turns the next send into a reply, and the hint changes to name
        // that comment's author.
        text(list, "很好的通知").performClick();
        assertEquals("回复张三：", edit.getHint().toString());
        edit.setText("同意");
        news.findViewById(R.id.txt_send).performClick();
        // The second stored row must point at the first through `parentReplyId`, which ties the
        // reply to the comment.
        waitFor("reply stored", () -> rows("broadcastReplies").size() == 2
                && MpCall.lng(rows("broadcastReplies").get(1), "parentReplyId") == MpCall.lng(rows("broadcastReplies").get(0), "replyId"));

        // praise of the article (444) and of the comment (448)
        shown(list, R.id.img_praise).performClick();
        waitFor("article praised", () -> rows("broadcastPraises").size() == 1);
        // The count label is the string resource followed by ":1", shown once the single praise is
        // counted.
        waitFor("praise counted", () -> text(list, news.getString(R.string.label_praise_count) + ":1") != null);
        // Climbs from the comment's text to the list's direct child, so the praise lookup stays
        // inside that comment's row.
        View row = text(list, "很好的通知");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.txt_praise).performClick();
        waitFor("comment praised", () -> rows("replyPraises").size() == 1);

        // forward to a contact picked in SelectContactActivity (457)
        shown(list, R.id.img_forward).performClick();
        // Forwarding starts the contact picker; its Intent is kept so the test can answer it.
        Intent pick = started(SelectContactActivity.class.getName());
        // One picked user with id 1002, in the form the picker hands back.
        SelectedModel lisi = new SelectedModel();
        lisi.setType("USER");
        lisi.setContactId(1002);
        lisi.setName("李四");
        ArrayList<SelectedModel> picked = new ArrayList<>();
        picked.add(lisi);
        // Answers the picker with `RESULT_OK` and the list under the "contact" extra, as the
        // picker itself would.
        shadowOf(news).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact", picked));
        waitFor("forwarded", () -> news.getString(R.string.h5news_forwork_success).equals(ShadowToast.getTextOfLatestToast()));
        // The stored forward's `toUserId` must equal the picked contact's id.
        assertEquals(1002L, MpCall.lng(rows("materialForwards").get(0), "toUserId"));
    }
}
