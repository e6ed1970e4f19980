/*
 * Drives the wallet, lucky-money and gift screens by clicks against the server that AppTestBase
 * provides. Each test checks both what the screens show and the points each user holds on that
 * server. Balances are read straight from the server's points table, so an assertion compares the
 * UI's effect with stored state. The assertions imply starting balances of 500 for zhangsan
 * (1001), 300 for lisi (1002) and 100 for wangwu (1003), and the numbers below are traced from
 * those. Screens that update later are awaited with waitFor rather than asserted at once.
 */
package com.dorlaria.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dorlaria.AppTestBase;
import com.dorlaria.R;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.chat.activity.GroupMemberListActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.lmgift.gift.GiftChooseActivity;
import com.dorlaria.lmgift.gift.GiftShowActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyDetailActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyGetActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyRecordActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneySendActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.stub.server.MpCall;
import com.dorlaria.wallet.activitys.PointBalanceActivity;
import com.dorlaria.wallet.activitys.PointRecordActivity;
import com.dorlaria.wallet.activitys.RechargeActivity;
import com.dorlaria.wallet.activitys.RechargeTempActivity;
import com.dorlaria.wallet.activitys.WalletMainActivity;
import com.dorlaria.wallet.activitys.WithDrawActivity;
import com.dorlaria.widget.NumberInputLayout;
import com.dorlaria.widget.keyboard.KeyboardUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import javax.imageio.ImageIO;

import static com.dorlaria.meeting.ChatSteps.clickPanelApp;
import static com.dorlaria.meeting.ChatSteps.clickRow;
import static com.dorlaria.meeting.ChatSteps.deliverResult;
import static com.dorlaria.meeting.ChatSteps.confirm;
import static com.dorlaria.meeting.ChatSteps.createGroup;
import static com.dorlaria.meeting.ChatSteps.openApp;
import static com.dorlaria.meeting.ChatSteps.openGroupChat;
import static com.dorlaria.meeting.ChatSteps.openSingleChat;
import static com.dorlaria.meeting.ChatSteps.post;
import static com.dorlaria.meeting.ChatSteps.rowView;
import static com.dorlaria.meeting.ChatSteps.switchUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AppTestBase {

    /**
     * Reads availableAmount from the user's row in the server's points table, so the value is the
     * stored points, not what a screen shows.
     */
    private double balance(long userId) {
        return Double.parseDouble(MpCall.str(server.state().find("points", "userId", userId), "availableAmount"));
    }

    /**
     * Passes if a toast with this text was shown at any point. If the wait fails, the assertion
     * against the latest toast makes the failure report the text that actually appeared.
     */
    private static void waitToast(String expected) {
        try {
            waitFor(expected, () -> ShadowToast.showedToast(expected));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Throws ClassCastException for any view that is not a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Walks from the wallet to the point balance screen and returns once both show the expected
     * amount. `shown` must be in the balance screen's two-decimal form, e.g. 505.00.
     */
    private PointBalanceActivity openPoints(MainActivity main, String shown) {
        WalletMainActivity wallet = openApp(server.state(), main, 2004, WalletMainActivity.class);
        // The wallet label is matched only on the integer part. Everything from the first dot is
        // dropped, so 505.00 becomes 505, and the label matches whatever decimals it uses.
        waitFor("wallet balance", () -> text(wallet.findViewById(R.id.txt_point_change)).contains(shown.replaceAll("\\..*", "")));
        wallet.findViewById(R.id.relative_point).performClick();
        PointBalanceActivity points = next(wallet, PointBalanceActivity.class);
        // The balance screen, unlike the wallet label, must show the amount exactly, with two
        // decimals.
        waitFor("points balance", () -> shown.equals(text(rowView(points.findViewById(R.id.recycler_view), R.id.txt_price))));
        return points;
    }

    @Test
    public void walletShowsThePointBalanceAndItsRecords() throws Exception {
        // wangwu sends zhangsan a cake (5 points)
        post(server, "com.dorlaria.integral.gift.sendGift", "{\"fromUserId\":1003,\"toUserId\":1001,\"giftId\":2,\"moduleType\":\"SINGLE\"}");
        // 500 points plus the 5-point cake gives the 505.00 awaited here.
        PointBalanceActivity points = openPoints(loginAs("zhangsan", "123456"), "505.00");

        RecyclerView grid = points.findViewById(R.id.recycler_view);
        // The test depends on the grid's order: position 1 is the entry that leads to the record
        // list.
        grid.getChildAt(1).performClick();
        PointRecordActivity records = next(points, PointRecordActivity.class);
        View row = rowView(records.findViewById(R.id.recycler_view), R.id.txt_main);
        // The first record row must be the gift just received from wangwu.
        assertEquals("[礼物-完成]收到王五的蛋糕", text(row));
    }

    @Test
    public void rechargeStaysUnpaidAndWithdrawIsRefused() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        WalletMainActivity wallet = openApp(server.state(), main, 2004, WalletMainActivity.class);
        wallet.findViewById(R.id.relative_recharge).performClick();
        RechargeTempActivity choose = next(wallet, RechargeTempActivity.class);
        choose.findViewById(R.id.relative_wechat).performClick();
        RechargeActivity recharge = next(choose, RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.edit_money_input)).setText("50");
        recharge.findViewById(R.id.txt_complete).performClick();
        waitToast("未安装微信，无法支付");
        // With the payment app missing, the order created for 50 stays PENDING and no points are
        // added, so the balance is still 500.
        assertEquals("PENDING", MpCall.str(server.state().table("rechargeOrders").get(0), "rechargeStatus"));
        assertEquals(500.0, balance(1001), 0.001);

        PointBalanceActivity points = openPoints(main, "500.00");
        rowView(points.findViewById(R.id.recycler_view), R.id.layout_withdraw).performClick();
        WithDrawActivity withdraw = next(points, WithDrawActivity.class);
        // the label first shows the cached balance; the screen takes the amount from the server's answer (492)
        java.lang.reflect.Field available = WithDrawActivity.class.getDeclaredField("availableAmount");
        available.setAccessible(true);
        // Both the field and the label must read 500 before the amount is typed; otherwise the
        // click could be judged against an amount not yet loaded.
        waitFor("withdraw balance", () -> available.getDouble(withdraw) == 500.0 && "500.00".equals(text(withdraw.findViewById(R.id.txt_alert_right2))));
        ((EditText) withdraw.findViewById(R.id.edit_money_input)).setText("20");
        withdraw.findViewById(R.id.txt_complete).performClick();
        waitFor("refused", () -> ShadowToast.showedToast("微信验证异常,errcode_unsupported"));
        // The refusal leaves the server untouched: no withdraws row appears and the balance stays
        // 500.
        assertTrue(server.state().table("withdraws").isEmpty());
        assertEquals(500.0, balance(1001), 0.001);
    }

    @Test
    public void aDigitGoesBeforeThePointOfAnAmountWithCents() {
        MainActivity main = loginAs("zhangsan", "123456");
        WalletMainActivity wallet = openApp(server.state(), main, 2004, WalletMainActivity.class);
        wallet.findViewById(R.id.relative_recharge).performClick();
        RechargeTempActivity choose = next(wallet, RechargeTempActivity.class);
        choose.findViewById(R.id.relative_wechat).performClick();
        EditText input = next(choose, RechargeActivity.class).findViewById(R.id.edit_money_input);
        input.setText("12.50");
        // Selection 1 puts the cursor between the 1 and the 2 of 12.50, so inserting 3 there must
        // give 132.50. This shows a digit is accepted before the point when cents are already
        // present.
        input.setSelection(1);
        KeyboardUtils.handleEditable(input, '3');
        assertEquals("132.50", input.getText().toString());
    }

    /**
     * Opens the lucky-money send screen from a chat's panel. It then waits until the private
     * remainPoint equals the stored balance, i.e. until the screen has loaded the balance it
     * checks amounts against.
     */
    private LuckyMoneySendActivity lmSendFrom(android.app.Activity chat) throws Exception {
        clickPanelApp(chat, R.string.itb_app_title_luckymoney);
        LuckyMoneySendActivity send = next(chat, LuckyMoneySendActivity.class);
        java.lang.reflect.Field remain = LuckyMoneySendActivity.class.getDeclaredField("remainPoint");
        remain.setAccessible(true);
        waitFor("balance known", () -> remain.getDouble(send) == balance(com.dorlaria.app.BaseApp.getUserId_2()));
        return send;
    }

    /**
     * Types into the centre edit box of one of the send screen's NumberInputLayout fields, chosen
     * by layout id.
     */
    private static void price(LuckyMoneySendActivity send, int layout, String value) {
        ((NumberInputLayout) send.findViewById(layout)).getCenterEdit().setText(value);
    }

    /**
     * Opens the chat's lucky-money row and then the packet, and checks the detail names zhangsan
     * as sender. It is called once per receiver after switching user.
     */
    private void openLuckyMoney(android.app.Activity chat) {
        rowView(chat.findViewById(R.id.list_chat), R.id.relative_lucky_money_container).performClick();
        LuckyMoneyGetActivity get = next(chat, LuckyMoneyGetActivity.class);
        get.findViewById(R.id.relative_lm_open).performClick();
        LuckyMoneyDetailActivity detail = next(get, LuckyMoneyDetailActivity.class);
        TextView title = (TextView) rowView(detail.findViewById(R.id.recycler_view), R.id.txt_price_sum);
        // The title stays empty until the detail has loaded, so its length is the signal to wait
        // on.
        waitFor("detail", () -> title.getText().length() > 0);
        assertEquals("张三的红包", text(rowView(detail.findViewById(R.id.recycler_view), R.id.txt_user_name)));
    }

    @Test
    public void luckyMoneyMovesPointsFromSenderToReceivers() throws Exception {
        loginAs("zhangsan", "123456");
        SingleChatActivity single = openSingleChat(1002, "李四");
        LuckyMoneySendActivity send = lmSendFrom(single);
        price(send, R.id.layout_price_input, "12.5");
        send.findViewById(R.id.txt_complete).performClick();
        // Each send needs the confirm dialog accepted, and the test treats the screen finishing as
        // the send having gone through.
        confirm();
        waitFor("single sent", send::isFinishing);

        long groupId = createGroup(1002, 1003);
        GroupChatActivity group = openGroupChat(groupId);
        LuckyMoneySendActivity groupSend = lmSendFrom(group);
        // The subtitle shows the member count. Waiting for 3 (zhangsan, 1002 and 1003) makes sure
        // the group is known before the packet count is set.
        waitFor("member count", () -> text(groupSend.findViewById(R.id.txt_sub_title)).contains("3"));
        price(groupSend, R.id.layout_number_lm, "2");
        price(groupSend, R.id.layout_price_input, "6");
        groupSend.findViewById(R.id.txt_complete).performClick();
        confirm();
        waitFor("group sent", groupSend::isFinishing);
        // 500 − 12.5 (to lisi) − 6 (the group's two packets together) = 481.5.
        assertEquals(481.5, balance(1001), 0.001);

        switchUser("lisi");
        openLuckyMoney(openSingleChat(1001, "张三"));
        openLuckyMoney(openGroupChat(groupId));
        MainActivity main = switchUser("wangwu");
        openLuckyMoney(openGroupChat(groupId));
        // lisi and wangwu started with 300 + 100 and received 12.5 + 6, so their sum is 418.5
        // however the group's 6 was split.
        assertEquals(312.5 + 100 + 6, balance(1002) + balance(1003), 0.001);
        // wangwu's share of the group packet must be above zero.
        assertTrue(balance(1003) > 100);
        // more than wangwu has
        LuckyMoneySendActivity over = lmSendFrom(openSingleChat(1001, "张三"));
        // After opening, wangwu holds at most 106, so 150 exceeds the balance. The screen must
        // refuse on its own and stay open.
        price(over, R.id.layout_price_input, "150");
        over.findViewById(R.id.txt_complete).performClick();
        assertEquals("积分余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(over.isFinishing());

        // The expected text is wangwu's stored balance with two decimals, so the check holds for
        // any split of the group packet.
        PointBalanceActivity points = openPoints(main, String.format("%.2f", balance(1003)));
        ((RecyclerView) points.findViewById(R.id.recycler_view)).getChildAt(3).performClick();
        LuckyMoneyRecordActivity got = next(points, LuckyMoneyRecordActivity.class);
        View total = rowView(got.findViewById(R.id.recycler_view), R.id.txt_total_point);
        // The received total is the balance above the starting 100, which here is only what wangwu
        // got from the group packet.
        String received = String.format("%.2f", balance(1003) - 100);
        waitFor("received total", () -> received.equals(text(total)));
    }

    @Test
    public void groupLuckyMoneyBeyondItsLimitsIsRefused() throws Exception {
        loginAs("zhangsan", "123456");
        LuckyMoneySendActivity send = lmSendFrom(openGroupChat(createGroup(1002, 1003)));
        waitFor("member count", () -> text(send.findViewById(R.id.txt_sub_title)).contains("3"));
        // Four packets for a group of three is refused with the number alert.
        price(send, R.id.layout_number_lm, "4");
        price(send, R.id.layout_price_input, "6");
        send.findViewById(R.id.txt_complete).performClick();
        assertEquals(send.getString(R.string.lm_alert_number), ShadowToast.getTextOfLatestToast());
        price(send, R.id.layout_number_lm, "3");
        // With three packets, an amount of 201 is refused with the amount alert before any balance
        // check.
        price(send, R.id.layout_price_input, "201");
        send.findViewById(R.id.txt_complete).performClick();
        assertEquals(send.getString(R.string.lm_alert), ShadowToast.getTextOfLatestToast());
        // a fixed amount per packet: 3 x 200 is more than the 500 points
        TextView alert = send.findViewById(R.id.txt_sub_alert);
        ((Spanned) alert.getText()).getSpans(0, alert.length(), ClickableSpan.class)[0].onClick(alert);
        price(send, R.id.layout_price_input, "200");
        send.findViewById(R.id.txt_complete).performClick();
        // 3 × 200 = 600 against 500 points is refused as not enough points.
        assertEquals(send.getString(R.string.not_enough_point), ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts reached the server's luckyMoney table.
        assertTrue(server.state().table("luckyMoney").isEmpty());
    }

    @Test
    public void giftMovesPointsAndTheReceiverSeesIt() {
        loginAs("zhangsan", "123456");
        SingleChatActivity chat = openSingleChat(1002, "李四");
        clickPanelApp(chat, R.string.itb_app_title_gift);
        GiftChooseActivity choose = next(chat, GiftChooseActivity.class);
        RecyclerView gifts = choose.findViewById(R.id.recycler_view);
        // Waits for all four gifts and the balance label, so the click below does not land on an
        // empty list.
        waitFor("gifts", () -> gifts.getAdapter().getItemCount() == 4 && text(choose.findViewById(R.id.txt_point_balance)).length() > 0);
        rowView(gifts, R.id.txt_gift);
        // The gift at position 1 costs 5: zhangsan goes from 500 to 495 and lisi from 300 to 305.
        gifts.getChildAt(1).performClick();
        choose.findViewById(R.id.txt_choose_person).performClick();
        confirm();
        waitFor("gift sent", choose::isFinishing);
        assertEquals(495.0, balance(1001), 0.001);
        assertEquals(305.0, balance(1002), 0.001);

        // in a group the receiver is picked among the members
        GroupChatActivity group = openGroupChat(createGroup(1002, 1003));
        clickPanelApp(group, R.string.itb_app_title_gift);
        GiftChooseActivity groupChoose = next(group, GiftChooseActivity.class);
        // Besides the four gifts, the test waits for the receiver control to get a click listener,
        // which it takes as the members having loaded.
        waitFor("gifts and members", () -> ((RecyclerView) groupChoose.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4
                && groupChoose.findViewById(R.id.txt_choose_person).hasOnClickListeners()
                && text(groupChoose.findViewById(R.id.txt_point_balance)).length() > 0);
        groupChoose.findViewById(R.id.txt_choose_person).performClick();
        GroupMemberListActivity members = next(groupChoose, GroupMemberListActivity.class);
        clickRow(members.findViewById(R.id.recyviewchat_group_memeber_list), R.id.text_group_member_list_item_name, "王五");
        // The chosen member is carried back to the gift screen by deliverResult, because
        // Robolectric does not return results on its own.
        deliverResult(groupChoose, members);
        confirm();
        waitFor("group gift sent", groupChoose::isFinishing);
        // No gift is tapped this time, and the send moves 1 point: zhangsan 495 to 494, wangwu 100
        // to 101.
        assertEquals(494.0, balance(1001), 0.001);
        assertEquals(101.0, balance(1003), 0.001);

        switchUser("lisi");
        SingleChatActivity got = openSingleChat(1001, "张三");
        // Opening the chat as lisi must start GiftShowActivity by itself for the unseen gift.
        GiftShowActivity show = next(got, GiftShowActivity.class);
        // Only one gift was sent to lisi, so exactly one client id is passed to the show screen.
        assertEquals(1, show.getIntent().getStringArrayListExtra("client_ids").size());
        waitFor("the gift's picture", () -> ((ImageView) show.findViewById(R.id.img_show)).getDrawable() instanceof GifDrawable);
        waitFor("closed after it", show::isFinishing);
    }

    @Test
    public void aGiftRowNamesItsReceiver() throws Exception {
        // wangwu (1003) sends zhangsan (1001) the gift directly through the server, so no sending
        // screen is involved.
        post(server, "com.dorlaria.integral.gift.sendGift", "{\"fromUserId\":1003,\"toUserId\":1001,\"giftId\":2,\"moduleType\":\"SINGLE\"}");
        loginAs("zhangsan", "123456");
        RecyclerView rows = openSingleChat(1003, "王五").findViewById(R.id.list_chat);
        // In zhangsan's chat with wangwu, the gift row must name its receiver, zhangsan himself.
        assertEquals("张三", text(rowView(rows, R.id.txt_gift_target)));
    }

    @Test
    public void stillGiftPicturesArePlayedInTurnAndMarkedRead() throws Exception {
        MainActivity main = loginAs("zhangsan", "123456");
        File f = new File(main.getCacheDir(), "still.png");
        // A plain 40×30 PNG written to the cache gives a picture that is not a GIF.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        // Both urls point at the same file, while the two ids let each playback be marked read on
        // its own.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("file://" + f, "file://" + f));
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("still1", "still2"));
        main.startActivity(new Intent(main, GiftShowActivity.class).putExtra("extra_url", urls).putExtra("client_ids", ids));
        GiftShowActivity show = next(main, GiftShowActivity.class);
        // isUnreadMediaMsg is true while unread
        waitFor("both shown and read", () -> show.isFinishing() && !DbOperationUtils.isUnreadMediaMsg("still1") && !DbOperationUtils.isUnreadMediaMsg("still2"));
    }
}
