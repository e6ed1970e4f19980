/*
 * Checks QR codes for zhangsan. The personal card must encode an X-ADDFRIEND payload with user
 * 1001, and the organisation card an X-APPLYJOINORG payload for org 1 from 1001. Scanned text is
 * routed through QrCodeResultManger. Scanning the own code opens that profile, the org code gives
 * a member an already-a-member toast, and other text opens a plain result screen. A newly seeded
 * user who scans the org code must end up in the server's employees table. A second test requires
 * a vCard whose name holds braces to still yield the X-ADDFRIEND user.
 */
package com.dorlaria.contact;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.contact.activity.AddNewFriendActivity;
import com.dorlaria.contact.activity.NewFriendActivity;
import com.dorlaria.contact.activity.QRCodeCardActivity;
import com.dorlaria.contact.activity.ScanResultNoDealActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.contact.fragment.ContactFragment;
import com.dorlaria.contact.utils.QrCodeResultManger;
import com.dorlaria.mine.MyOrgActivity;
import com.dorlaria.mine.QrCodeCardFragment;
import com.dorlaria.mine.Ui;
import com.dorlaria.sie.activity.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QrCodeTest extends AppTestBase {

    @Test
    public void ownCardOrgCardAndScannedCodes() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        View tab = Ui.tab(main, 2, ContactFragment.class).getView();
        tab.findViewById(R.id.rl_contact_new_friend).performClick();
        NewFriendActivity requests = next(main, NewFriendActivity.class);
        shadowOf(requests).clickMenuItem(R.id.add_friend);
        AddNewFriendActivity add = next(requests, AddNewFriendActivity.class);
        add.findViewById(R.id.rl_qr_code).performClick();
        QRCodeCardActivity card = next(add, QRCodeCardActivity.class);
        assertEquals("张三", ((TextView) card.findViewById(R.id.text_name)).getText().toString());
        // The text read from the card image is checked with contains, because the payload sits
        // inside a longer text.
        String own = Ui.qr((ImageView) card.findViewById(R.id.img_qr_code));
        assertTrue(own, own.contains("X-ADDFRIEND:{\"userId\":1001}"));

        // The org page's fragments arrive asynchronously, so each poll refills the slot until the
        // image has a drawable. The one-element array lets the lambda assign to it.
        MyOrgActivity org = Ui.openApp(main, 2012, MyOrgActivity.class);
        final ImageView[] orgQr = new ImageView[1];
        waitFor("org card", () -> {
            for (Fragment f : org.getSupportFragmentManager().getFragments()) {
                if (f instanceof QrCodeCardFragment && f.getView() != null) {
                    orgQr[0] = (ImageView) f.getView().findViewById(R.id.img_qr_code_result);
                }
            }
            return orgQr[0] != null && orgQr[0].getDrawable() != null;
        });
        String orgCode = Ui.qr(orgQr[0]);
        assertTrue(orgCode, orgCode.contains("X-APPLYJOINORG:{\"orgId\":1,\"fromId\":1001}"));

        // One manager handles all three scans, and unregisterEventBus ends its use once they are
        // done.
        QrCodeResultManger scan = new QrCodeResultManger(card);
        scan.doReuslt(own, 1);
        assertEquals(1001L, next(card, UserDetailActivity.class).getIntent().getLongExtra("targetUserId", 0));
        scan.doReuslt(orgCode, 1);
        waitFor("already a member", () -> "你已是该组织的成员".equals(ShadowToast.getTextOfLatestToast()));
        scan.doReuslt("WIFI:S:office;;", 1);
        ScanResultNoDealActivity other = next(card, ScanResultNoDealActivity.class);
        assertEquals("WIFI:S:office;;", ((TextView) other.findViewById(R.id.text_content)).getText().toString());
        scan.unregisterEventBus();

        // Seeds user 1004, then finishes the first main activity before logging in as that user.
        server.state().table("users").add(new JsonParser().parse("{\"userId\":1004,\"userCode\":\"zhaoliu\",\"userName\":\"赵六\","
                + "\"password\":\"123456\",\"telNo\":\"13800000004\",\"userStatus\":\"A\"}").getAsJsonObject());
        main.finish();
        MainActivity stranger = loginAs("zhaoliu", "123456");
        QrCodeResultManger scan2 = new QrCodeResultManger(stranger);
        scan2.doReuslt(orgCode, 1);
        waitFor("joined", () -> stranger.getString(R.string.apply_join_org_success).equals(ShadowToast.getTextOfLatestToast()));
        scan2.unregisterEventBus();
        // member becomes true if any employee row pairs userId 1004 with orgId 1.
        boolean member = false;
        for (com.google.gson.JsonObject e : server.state().table("employees")) {
            member |= e.get("userId").getAsLong() == 1004 && e.get("orgId").getAsLong() == 1;
        }
        assertTrue(member);
    }

    @Test
    public void scannedCardWithBraceInNameOpensProfile() {
        MainActivity main = loginAs("zhangsan", "123456");
        QrCodeResultManger scan = new QrCodeResultManger(main);
        // The braces in the FN line must not be taken for the payload; the JSON after X-ADDFRIEND
        // still has to open the profile of 1002.
        scan.doReuslt("BEGIN:VCARD\nFN:{李四}\nX-ADDFRIEND:{\"userId\":1002}\nEND:VCARD", 1);
        assertEquals(1002L, next(main, UserDetailActivity.class).getIntent().getLongExtra("targetUserId", 0));
        scan.unregisterEventBus();
    }
}
