/*
 * Drives the public-number list through its real screens. The test logs in, opens the list from
 * the third main tab's public-account entry, then subscribes to one entry, opens its chat and
 * unsubscribes it. After each step it checks both the phone's database row 30011 and the server's
 * appInstalls table, since each change completes on other threads.
 */
package com.dorlaria.appshop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.activity.ServiceNoChatActivity;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.stub.server.MpCall;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.dorlaria.appshop.ShopSteps.open;
import static com.dorlaria.appshop.ShopSteps.started;
import static com.dorlaria.appshop.ShopSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ServiceNoListTest extends AppTestBase {

    /**
     * True once the server's appInstalls table holds a row pairing user 1001 with the app. On an
     * empty table it is false, so waiting on its negation detects removal.
     */
    private boolean installedOnServer(long appId) {
        for (JsonObject i : server.state().table("appInstalls")) {
            if (MpCall.lng(i, "userId") == 1001 && MpCall.lng(i, "appId") == appId) {
                return true;
            }
        }
        return false;
    }

    /** The shown row of the public number in the list, once it is there. */
    private static View row(final ServiceNoListActivity list, final String name) {
        // Holder array, because the lambda cannot assign a local variable; the poll writes the
        // found row here.
        final View[] row = new View[1];
        waitFor(name + " listed", () -> {
            for (ListView lv : ShopSteps.views(list.getWindow().getDecorView(), ListView.class)) {
                android.widget.TextView t = text(lv, name);
                if (t != null) {
                    // Climbs from the matching TextView up to the ListView's direct child, so that
                    // findViewById on the result reaches the row's buttons and not just its text.
                    row[0] = (View) t.getParent();
                    while (row[0].getParent() != lv) {
                        row[0] = (View) row[0].getParent();
                    }
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void publicNumbersAreListedSubscribedOpenedAndUnsubscribed() {
        MainActivity main = loginAs("zhangsan", "123456");
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
        ShopSteps.fragment(main, com.dorlaria.contact.fragment.ContactFragment.class).getView()
                .findViewById(R.id.rl_contact_public_account).performClick();
        final ServiceNoListActivity list = next(main, ServiceNoListActivity.class);

        // subscribe: the public number is installed (requests 201 and 77)
        row(list, "多拉利亚公告").findViewById(R.id.btn_operator2).performClick();
        waitFor("subscribed", () -> DAOUtils.getEntity(MpAppHisV.class, 30011L) != null && installedOnServer(3001));
        // The row is looked up again on each poll, so the check reads whichever view the list
        // shows for the entry at that moment.
        waitFor("row offers unsubscribe", () -> list.getString(R.string.shop_list_operation_unsubscribe).contentEquals(
                ((android.widget.TextView) row(list, "多拉利亚公告").findViewById(R.id.btn_operator2)).getText()));

        // run: its chat
        row(list, "多拉利亚公告").findViewById(R.id.btn_operator1).performClick();
        // started drains launched intents until one carries ACTION_SERVICENO. The chat built from
        // that intent must receive the app id 3001 as its id extra, which reads 0 when absent.
        assertEquals(3001L, open(started(ActionConstans.ACTION_SERVICENO), ServiceNoChatActivity.class).getIntent().getLongExtra("id", 0));

        // unsubscribe (request 223)
        row(list, "多拉利亚公告").findViewById(R.id.btn_operator2).performClick();
        waitFor("unsubscribed on the server", () -> !installedOnServer(3001));
        // Unsubscribing deletes the local version row, yet the entry itself stays listed.
        assertNull(DAOUtils.getEntity(MpAppHisV.class, 30011L));
        assertNotNull(row(list, "多拉利亚公告"));
    }
}
