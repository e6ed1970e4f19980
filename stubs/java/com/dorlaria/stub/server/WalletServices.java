// Part of the MP server stand-in (stubs/): the services of the wallet, lucky money and gift part, all on the
// users' point balances: balance (492), point records (493), recharge records (483), recharge order (484),
// charge rate (781), WeChat bind (841) and payout (488), group member count (701), lucky money create (290
// group, 291 single), open (295 group, 296 single), detail (292) and records (293 received, 294 sent), and
// the gifts (521 list, 522 send). Lucky money and gifts are chat messages (LUCKYMONEY, GIFT) stored for the
// receivers. Billing stays unpaid: a recharge order is made PENDING and nothing here ever completes it, and
// the payout refuses every withdrawal without moving points.
// Seed tables: points {userId, availableAmount}, gifts (MpGifts), chargeRates {sourceRate, destRate},
// payChannels {channel, appId, mchId}; groups and groupMembers {groupId, sourceId|userId} are read. A gift's
// gifUrl "res:<resource>" is a GIF on the class path (stubs/resources/gifts), put in the server's files once.
// Tables made at run time: pointTransactions, rechargeOrders, withdraws, wechatBinds, luckyMoney,
// luckyMoneyReceives, giftSendHis.
package com.dorlaria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class WalletServices implements MpServices {
    private static final String INTEGRAL = "com.dorlaria.integral.";
    private static final String LM = "com.dorlaria.plugin.luckymoney.svr.";
    /** A lucky money not taken within a day goes back to its sender. */
    private static final long LM_TIMEOUT_MS = 24L * 3600 * 1000;
    private static final Random random = new Random();
    private MpServer server;
    /** The ids in the server's files of the gifs stored so far, by resource. */
    private final Map<String, String> gifs = new HashMap<>();

    @Override
    public void register(MpServer server) {
        this.server = server;
        server.register(INTEGRAL + "transaction.getUserBalance", WalletServices::getUserBalance);
        server.register(INTEGRAL + "transaction.queryTransactionHis", WalletServices::queryTransactionHis);
        server.register(INTEGRAL + "recharge.queryRechargeHis", WalletServices::queryRechargeHis);
        server.register(INTEGRAL + "recharge.createRechargeOrder", WalletServices::createRechargeOrder);
        server.register(INTEGRAL + "chargerate.queryChargeRate", WalletServices::queryChargeRate);
        server.register(INTEGRAL + "account.accountBindWchat", WalletServices::accountBindWchat);
        server.register(INTEGRAL + "withdraw.wChatDirectWithdraw", WalletServices::wChatDirectWithdraw);
        server.register(INTEGRAL + "gift.queryGifts", this::queryGifts);
        server.register(INTEGRAL + "gift.sendGift", WalletServices::sendGift);
        server.register("com.dorlaria.chat.group.getGroupMemberCount", WalletServices::getGroupMemberCount);
        server.register(LM + "createSingleLuckyMoney", WalletServices::createSingleLuckyMoney);
        server.register(LM + "createGroupLuckyMoney", WalletServices::createGroupLuckyMoney);
        server.register(LM + "takeSingleMoney", c -> takeMoney(c, "SINGLE"));
        server.register(LM + "takeGroupMoney", c -> takeMoney(c, "GROUP"));
        server.register(LM + "getLuckyMoneyDetails", WalletServices::getLuckyMoneyDetails);
        server.register(LM + "queryMyReceiveLuckyMoney", WalletServices::queryMyReceiveLuckyMoney);
        server.register(LM + "queryMySendLuckyMoney", WalletServices::queryMySendLuckyMoney);
    }

    // ---- points ----

    private static long cents(double amount) {
        return Math.round(amount * 100);
    }

    private static double amount(long cents) {
        return cents / 100.0;
    }

    private static long nextId(MpState s, String table, String field, long first) {
        long max = first - 1;
        for (JsonObject row : s.table(table)) {
            max = Math.max(max, MpCall.lng(row, field));
        }
        return max + 1;
    }

    private static long userIdOf(MpCall c, String key) {
        return c.lng(key) != 0 ? c.lng(key) : c.sessionUserId();
    }

    private static String userName(MpState s, long userId) {
        JsonObject u = s.user(userId);
        return u == null ? null : MpCall.str(u, "userName");
    }

    private static String userAvatar(MpState s, long userId) {
        JsonObject u = s.user(userId);
        return u == null ? null : MpCall.str(u, "avatar");
    }

    private static long balanceCents(MpState s, long userId) {
        JsonObject row = s.find("points", "userId", userId);
        return row == null ? 0 : cents(Double.parseDouble(MpCall.str(row, "availableAmount") == null ? "0" : MpCall.str(row, "availableAmount")));
    }

    /**
     * Moves points of one user by delta (negative: spent) and writes the transaction. Returns false, and
     * changes nothing, when the balance would go below zero.
     */
    private static boolean move(MpState s, long userId, long delta, String type, String desc, long fromAccount,
                                long toAccount, String sourceId) {
        long balance = balanceCents(s, userId);
        if (balance + delta < 0) {
            return false;
        }
        JsonObject row = s.find("points", "userId", userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            s.table("points").add(row);
        }
        row.addProperty("availableAmount", amount(balance + delta));
        JsonObject t = new JsonObject();
        t.addProperty("transactionsId", nextId(s, "pointTransactions", "transactionsId", 1));
        t.addProperty("userId", userId);
        t.addProperty("transactionTypeCode", type);
        t.addProperty("transactionsStatus", "COMPLETE");
        t.addProperty("transactionDesc", desc);
        t.addProperty("transactionAmount", amount(Math.abs(delta)));
        t.addProperty("transactionDate", MpState.now());
        t.addProperty("fromAccount", fromAccount);
        t.addProperty("toAccount", toAccount);
        t.addProperty("sourceId", sourceId);
        t.addProperty("allowWithdraw", "Y");
        t.addProperty("attribute5", (delta >= 0 ? "+" : "-") + String.format("%.2f", amount(Math.abs(delta))));
        t.addProperty("creationDate", MpState.now());
        s.table("pointTransactions").add(t);
        return true;
    }

    /** Moves points from one user to another, or nothing when the payer has too few. */
    private static boolean transfer(MpState s, long from, long to, long cents, String type, String fromDesc,
                                    String toDesc, String sourceId) {
        if (!move(s, from, -cents, type, fromDesc, from, to, sourceId)) {
            return false;
        }
        move(s, to, cents, type, toDesc, from, to, sourceId);
        return true;
    }

    /** {userId} -> availableAmount and the totals of the user's transactions and recharge orders. */
    static JsonObject getUserBalance(MpCall c) {
        long userId = userIdOf(c, "userId");
        if (c.state.user(userId) == null) {
            return MpCall.fail("用户不存在");
        }
        JsonObject r = MpCall.ok();
        addTotals(c.state, userId, r);
        return r;
    }

    private static void addTotals(MpState s, long userId, JsonObject r) {
        long in = 0;
        long out = 0;
        long recharge = 0;
        long withdraw = 0;
        for (JsonObject t : s.table("pointTransactions")) {
            if (MpCall.lng(t, "userId") == userId) {
                long v = cents(Double.parseDouble(MpCall.str(t, "transactionAmount")));
                boolean income = MpCall.str(t, "attribute5").startsWith("+");
                in += income ? v : 0;
                out += income ? 0 : v;
                recharge += "RECHARGE".equals(MpCall.str(t, "transactionTypeCode")) ? v : 0;
                withdraw += "WITHDRAW".equals(MpCall.str(t, "transactionTypeCode")) ? v : 0;
            }
        }
        long pending = 0;
        for (JsonObject o : s.table("rechargeOrders")) {
            if (MpCall.lng(o, "userId") == userId && "PENDING".equals(MpCall.str(o, "rechargeStatus"))) {
                pending += cents(Double.parseDouble(MpCall.str(o, "rechargeAmount")));
            }
        }
        r.addProperty("availableAmount", amount(balanceCents(s, userId)));
        r.addProperty("totalIncoming", amount(in));
        r.addProperty("totalExpend", amount(out));
        r.addProperty("totalRecharge", amount(recharge));
        r.addProperty("totalWithdraw", amount(withdraw));
        r.addProperty("pendingIncoming", amount(pending));
        r.addProperty("pendingExpend", 0);
    }

    /** The day of a date text "yyyy-M-d[ ...]" as a number yyyymmdd, or 0 when there is none. */
    private static long day(String date) {
        if (date == null || date.trim().isEmpty()) {
            return 0;
        }
        try {
            String[] p = date.trim().split("[ T]")[0].split("-");
            return Long.parseLong(p[0]) * 10000 + Long.parseLong(p[1]) * 100 + Long.parseLong(p[2]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean inRange(MpCall c, String date) {
        long d = day(date);
        long from = day(c.str("fromDate"));
        long to = day(c.str("toDate"));
        return (from == 0 || d >= from) && (to == 0 || d <= to);
    }

    private static long time(String date) {
        try {
            return MpState.dateFormat().parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Newest first. */
    private static void sortByDate(List<JsonObject> rows, String field) {
        rows.sort((a, b) -> Long.compare(time(MpCall.str(b, field)), time(MpCall.str(a, field))));
    }

    /** {userId, fromDate?, toDate?, page} -> his: the user's point transactions, newest first, page and totals. */
    static JsonObject queryTransactionHis(MpCall c) {
        long userId = userIdOf(c, "userId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : c.state.table("pointTransactions")) {
            if (MpCall.lng(t, "userId") == userId && inRange(c, MpCall.str(t, "transactionDate"))) {
                found.add(t);
            }
        }
        sortByDate(found, "transactionDate");
        JsonObject r = MpCall.ok();
        r.add("his", MpCall.page(c.obj("page"), found, r, "page", 20));
        addTotals(c.state, userId, r);
        return r;
    }

    // ---- recharge and withdraw (billing: never completed, never paid out) ----

    /** {userId, fromDate?, toDate?, status?, page} -> his: the user's recharge orders of that status, newest first. */
    static JsonObject queryRechargeHis(MpCall c) {
        long userId = userIdOf(c, "userId");
        String status = c.str("status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : c.state.table("rechargeOrders")) {
            if (MpCall.lng(o, "userId") == userId && (status == null || status.equals(MpCall.str(o, "rechargeStatus")))
                    && inRange(c, MpCall.str(o, "rechargeDate"))) {
                found.add(o);
            }
        }
        sortByDate(found, "rechargeDate");
        JsonObject r = MpCall.ok();
        r.add("his", MpCall.page(c.obj("page"), found, r, "page", 20));
        return r;
    }

    /**
     * {userId, recharge{rechargeAmount, rechargeType}} -> recharge: a new PENDING order, and data: the WeChat
     * pay parameters for it. The order stays PENDING: no payment notice ever reaches this stand-in, so no
     * points are added.
     */
    static JsonObject createRechargeOrder(MpCall c) {
        long userId = userIdOf(c, "userId");
        JsonObject in = c.obj("recharge");
        double value;
        try {
            value = Double.parseDouble(MpCall.str(in, "rechargeAmount"));
        } catch (RuntimeException e) {
            return MpCall.fail("充值金额不正确");
        }
        if (c.state.user(userId) == null) {
            return MpCall.fail("用户不存在");
        }
        if (value <= 0 || value > 2000) {
            return MpCall.fail("充值金额须大于0且不超过2000");
        }
        JsonObject channel = c.state.find("payChannels", "channel", MpCall.str(in, "rechargeType"));
        if (channel == null || !"WX".equals(MpCall.str(in, "rechargeType"))) {
            return MpCall.fail("不支持的充值方式");
        }
        JsonObject order = new JsonObject();
        long id = nextId(c.state, "rechargeOrders", "rechargeId", 1);
        order.addProperty("rechargeId", id);
        order.addProperty("userId", userId);
        order.addProperty("rechargeAmount", amount(cents(value)));
        order.addProperty("rechargeType", "WX");
        order.addProperty("rechargeStatus", "PENDING");
        order.addProperty("rechargeDate", MpState.now());
        c.state.table("rechargeOrders").add(order);

        JsonObject data = new JsonObject();
        data.addProperty("appid", MpCall.str(channel, "appId"));
        data.addProperty("partnerid", MpCall.str(channel, "mchId"));
        data.addProperty("prepayid", "stub" + id);
        data.addProperty("package", "Sign=WXPay");
        data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The stand-in holds no merchant key: the sign is an MD5 of the parameters alone.
        data.addProperty("sign", md5("appid=" + MpCall.str(data, "appid") + "&noncestr=" + MpCall.str(data, "noncestr")
                + "&package=Sign=WXPay&partnerid=" + MpCall.str(data, "partnerid") + "&prepayid="
                + MpCall.str(data, "prepayid") + "&timestamp=" + MpCall.str(data, "timestamp")));
        JsonObject r = MpCall.ok();
        r.add("recharge", order);
        r.add("data", data);
        return r;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {userId} -> data{sourceRate, destRate}: money to points, from the seed table chargeRates. */
    static JsonObject queryChargeRate(MpCall c) {
        List<JsonObject> rates = c.state.table("chargeRates");
        if (rates.isEmpty()) {
            return MpCall.fail("未设置兑换比例");
        }
        JsonObject data = new JsonObject();
        data.addProperty("sourceRate", MpCall.lng(rates.get(0), "sourceRate"));
        data.addProperty("destRate", MpCall.lng(rates.get(0), "destRate"));
        JsonObject r = MpCall.ok();
        r.add("data", data);
        return r;
    }

    /** {code, userId}: remembers the WeChat authorization code as the user's bound account. */
    static JsonObject accountBindWchat(MpCall c) {
        long userId = userIdOf(c, "userId");
        String code = c.str("code");
        if (c.state.user(userId) == null || code == null || code.isEmpty()) {
            return MpCall.fail("微信授权码无效");
        }
        c.state.table("wechatBinds").removeIf(b -> MpCall.lng(b, "userId") == userId);
        JsonObject bind = new JsonObject();
        bind.addProperty("userId", userId);
        bind.addProperty("code", code);
        bind.addProperty("bindDate", MpState.now());
        c.state.table("wechatBinds").add(bind);
        return MpCall.ok();
    }

    /**
     * {userId, withdraw{integralAmount, withdrawType}}: checks the binding and the balance and records the
     * request as FAIL: the stand-in makes no payout, and the points stay where they are.
     */
    static JsonObject wChatDirectWithdraw(MpCall c) {
        long userId = userIdOf(c, "userId");
        JsonObject in = c.obj("withdraw");
        double value;
        try {
            value = Double.parseDouble(MpCall.str(in, "integralAmount"));
        } catch (RuntimeException e) {
            return MpCall.fail("提现赛元数不正确");
        }
        if (c.state.find("wechatBinds", "userId", userId) == null) {
            return MpCall.fail("未绑定微信");
        }
        if (value <= 0 || cents(value) > balanceCents(c.state, userId)) {
            return MpCall.fail("积分余额不足");
        }
        JsonObject w = new JsonObject();
        w.addProperty("withdrawId", nextId(c.state, "withdraws", "withdrawId", 1));
        w.addProperty("userId", userId);
        w.addProperty("withdrawAmount", amount(cents(value)));
        w.addProperty("withdrawType", "WX");
        w.addProperty("withdrawDate", MpState.now());
        w.addProperty("withdrawStatus", "FAIL");
        w.addProperty("errorDesc", "本服务不向微信付款");
        c.state.table("withdraws").add(w);
        return MpCall.fail("提现未受理：本服务不向微信付款");
    }

    // ---- groups ----

    /** The user ids of a group's members (table groupMembers: groupId, sourceId or userId). */
    private static List<Long> groupMemberIds(MpState s, long groupId) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject m : s.table("groupMembers")) {
            String status = MpCall.str(m, "memberStatus");
            if (MpCall.lng(m, "groupId") == groupId && (status == null || "A".equals(status))) {
                long id = MpCall.lng(m, "sourceId") != 0 ? MpCall.lng(m, "sourceId") : MpCall.lng(m, "userId");
                if (id != 0 && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** {userId, groupId} -> memberCount. */
    static JsonObject getGroupMemberCount(MpCall c) {
        long groupId = c.lng("groupId");
        if (c.state.find("groups", "groupId", groupId) == null) {
            return MpCall.fail("群组不存在");
        }
        JsonObject r = MpCall.ok();
        r.addProperty("memberCount", groupMemberIds(c.state, groupId).size());
        return r;
    }

    // ---- chat messages ----

    private static JsonObject message(MpState s, String moduleType, String msgType, long fromId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("moduleType", moduleType);
        m.addProperty("msgType", msgType);
        m.addProperty("messageContent", content);
        m.addProperty("fromId", fromId);
        m.addProperty("fromType", "USER");
        m.addProperty("fromName", userName(s, fromId));
        m.addProperty("fromAvatar", userAvatar(s, fromId));
        m.addProperty("sendDate", MpState.now());
        m.addProperty("clientId", "mp" + UUID.randomUUID().toString().replace("-", ""));
        return m;
    }

    /** Stores a one-to-one message for its receiver and answers the sender's copy. */
    private static JsonObject sendSingle(MpState s, JsonObject m, long toId) {
        m.addProperty("toId", toId);
        m.addProperty("toType", "USER");
        m.addProperty("toName", userName(s, toId));
        m.addProperty("toAvatar", userAvatar(s, toId));
        return senderCopy(s.putMessage("singleMsg", toId, m));
    }

    /** Stores a group message for every member but the sender (one msgId) and answers the sender's copy. */
    private static JsonObject sendGroup(MpState s, JsonObject m, long groupId) {
        JsonObject group = s.find("groups", "groupId", groupId);
        m.addProperty("groupId", groupId);
        m.addProperty("groupName", group == null ? null : MpCall.str(group, "groupName"));
        m.addProperty("groupAvatar", group == null ? null : MpCall.str(group, "groupAvatar"));
        m.addProperty("toId", groupId);
        m.addProperty("toType", "GROUP");
        JsonObject copy = null;
        for (long member : groupMemberIds(s, groupId)) {
            if (member != MpCall.lng(m, "fromId")) {
                copy = s.putMessage("groupMsg", member, m);
                m.addProperty("msgId", MpCall.lng(copy, "msgId"));
            }
        }
        if (copy == null) {
            copy = m.deepCopy();
            copy.addProperty("msgId", System.currentTimeMillis());
            copy.addProperty("sendState", "NORMAL");
        }
        return senderCopy(copy);
    }

    /**
     * The sender's own copy of a stored message: read, and without the receiver's msgStamp, which would move
     * the sender's own "newest message" mark past messages still waiting for the sender.
     */
    private static JsonObject senderCopy(JsonObject m) {
        JsonObject copy = m.deepCopy();
        copy.remove("msgStamp");
        copy.addProperty("isRead", "Y");
        return copy;
    }

    // ---- lucky money ----

    private static JsonObject newLuckyMoney(MpState s, long fromId, String desc, String moduleType, long cents,
                                            long count, String moneyType) {
        JsonObject lm = new JsonObject();
        lm.addProperty("luckyMoneyId", nextId(s, "luckyMoney", "luckyMoneyId", 1));
        lm.addProperty("totalAmount", amount(cents));
        lm.addProperty("totalCount", count);
        lm.addProperty("moneyType", moneyType);
        lm.addProperty("moneyDesc", desc);
        lm.addProperty("sendType", moduleType);
        lm.addProperty("moneyStatus", "PENDING");
        lm.addProperty("ownerId", fromId);
        lm.addProperty("createdBy", fromId);
        lm.addProperty("creationDate", MpState.now());
        lm.addProperty("distributeDate", MpState.now());
        lm.addProperty("timeoutFlag", "N");
        return lm;
    }

    /** The app's view of a lucky money: without the parts still to take. */
    private static JsonObject publicLm(JsonObject lm) {
        JsonObject v = lm.deepCopy();
        v.remove("parts");
        return v;
    }

    private static String descOf(MpCall c) {
        String desc = c.str("desc");
        return desc == null || desc.isEmpty() ? "恭喜发财，大吉大利" : desc;
    }

    /** {toId, amount, desc, fromId} -> luckyMoney and msg: the amount leaves the sender's points now. */
    static JsonObject createSingleLuckyMoney(MpCall c) {
        MpState s = c.state;
        long fromId = userIdOf(c, "fromId");
        long toId = c.lng("toId");
        long cents;
        try {
            cents = cents(Double.parseDouble(c.str("amount")));
        } catch (RuntimeException e) {
            return MpCall.fail("红包金额不正确");
        }
        if (s.user(fromId) == null || s.user(toId) == null || fromId == toId) {
            return MpCall.fail("红包接收人不正确");
        }
        if (cents <= 0 || cents > 20000) {
            return MpCall.fail("单个红包须大于0且不超过200积分");
        }
        JsonObject lm = newLuckyMoney(s, fromId, descOf(c), "SINGLE", cents, 1, "NORMAL");
        long id = MpCall.lng(lm, "luckyMoneyId");
        if (!move(s, fromId, -cents, "LUCKYMONEY", "发红包给" + userName(s, toId), fromId, toId, String.valueOf(id))) {
            return MpCall.fail("积分余额不足");
        }
        lm.addProperty("receiveType", "SINGLE");
        lm.addProperty("receiveUserId", toId);
        lm.addProperty("singleAmount", amount(cents));
        JsonArray parts = new JsonArray();
        parts.add(cents);
        lm.add("parts", parts);
        s.table("luckyMoney").add(lm);
        JsonObject m = message(s, "SINGLE", "LUCKYMONEY", fromId, MpCall.str(lm, "moneyDesc"));
        m.addProperty("sourceId", String.valueOf(id));
        m.addProperty("displayText", "[红包]" + MpCall.str(lm, "moneyDesc"));
        JsonObject r = MpCall.ok();
        r.add("luckyMoney", publicLm(lm));
        r.add("msg", sendSingle(s, m, toId));
        return r;
    }

    /**
     * {fromId, desc, moneyType RANDOM|NORMAL, count, amount, groupId} -> luckyMoney and msg. RANDOM: amount is
     * the total, split at random (each at least 0.01); NORMAL: amount is each part, the total is amount x count.
     */
    static JsonObject createGroupLuckyMoney(MpCall c) {
        MpState s = c.state;
        long fromId = userIdOf(c, "fromId");
        long groupId = c.lng("groupId");
        String moneyType = "NORMAL".equals(c.str("moneyType")) ? "NORMAL" : "RANDOM";
        long count = c.lng("count");
        long value;
        try {
            value = cents(Double.parseDouble(c.str("amount")));
        } catch (RuntimeException e) {
            return MpCall.fail("红包金额不正确");
        }
        List<Long> members = groupMemberIds(s, groupId);
        if (s.find("groups", "groupId", groupId) == null || !members.contains(fromId)) {
            return MpCall.fail("不是该群成员");
        }
        if (count <= 0 || count > 200 || count > members.size()) {
            return MpCall.fail("红包个数须在1到群成员数之间");
        }
        if (value <= 0 || value > 20000 || ("RANDOM".equals(moneyType) && value < count)) {
            return MpCall.fail("红包金额不正确");
        }
        long total = "NORMAL".equals(moneyType) ? value * count : value;
        JsonObject lm = newLuckyMoney(s, fromId, descOf(c), "GROUP", total, count, moneyType);
        long id = MpCall.lng(lm, "luckyMoneyId");
        if (!move(s, fromId, -total, "LUCKYMONEY", "发群红包", fromId, groupId, String.valueOf(id))) {
            return MpCall.fail("积分余额不足");
        }
        lm.addProperty("receiveType", "GROUP");
        lm.addProperty("groupId", groupId);
        if ("NORMAL".equals(moneyType)) {
            lm.addProperty("singleAmount", amount(value));
        }
        JsonArray parts = new JsonArray();
        long left = total;
        for (long i = count; i > 0; i--) {
            // Random: each part between 0.01 and twice the mean of what is left, the last one takes the rest.
            long part = "NORMAL".equals(moneyType) ? value
                    : i == 1 ? left : 1 + (long) (random.nextDouble() * Math.max(0, 2 * left / i - 1));
            part = Math.min(part, left - (i - 1));
            parts.add(part);
            left -= part;
        }
        lm.add("parts", parts);
        s.table("luckyMoney").add(lm);
        JsonObject m = message(s, "GROUP", "LUCKYMONEY", fromId, MpCall.str(lm, "moneyDesc"));
        m.addProperty("sourceId", String.valueOf(id));
        m.addProperty("displayText", "[红包]" + MpCall.str(lm, "moneyDesc"));
        JsonObject r = MpCall.ok();
        r.add("luckyMoney", publicLm(lm));
        r.add("msg", sendGroup(s, m, groupId));
        return r;
    }

    private static List<JsonObject> receivesOf(MpState s, long lmId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : s.table("luckyMoneyReceives")) {
            if (MpCall.lng(r, "luckyMoneyId") == lmId) {
                list.add(r);
            }
        }
        return list;
    }

    /** Gives what is left of an overdue lucky money back to its sender, once. */
    private static boolean expire(MpState s, JsonObject lm) {
        if ("Y".equals(MpCall.str(lm, "timeoutFlag"))) {
            return true;
        }
        if (!"PENDING".equals(MpCall.str(lm, "moneyStatus"))
                || System.currentTimeMillis() - time(MpCall.str(lm, "creationDate")) < LM_TIMEOUT_MS) {
            return false;
        }
        long left = 0;
        for (JsonElement p : lm.getAsJsonArray("parts")) {
            left += p.getAsLong();
        }
        long owner = MpCall.lng(lm, "ownerId");
        move(s, owner, left, "LUCKYMONEY", "红包超时退回", owner, owner, MpCall.str(lm, "luckyMoneyId"));
        lm.add("parts", new JsonArray());
        lm.addProperty("timeoutFlag", "Y");
        lm.addProperty("moneyStatus", "TIMEOUT");
        return true;
    }

    /**
     * {userId, moneyId} -> takeResult (0 taken now, 1 overdue, 2 taken before, 3 none left, 5 not for this user)
     * and receive: the user's share, moved from the lucky money to the user's points.
     */
    static JsonObject takeMoney(MpCall c, String moduleType) {
        MpState s = c.state;
        long userId = userIdOf(c, "userId");
        JsonObject lm = s.find("luckyMoney", "luckyMoneyId", c.lng("moneyId"));
        if (lm == null || !moduleType.equals(MpCall.str(lm, "sendType"))) {
            return MpCall.fail("红包不存在");
        }
        long lmId = MpCall.lng(lm, "luckyMoneyId");
        JsonObject r = MpCall.ok();
        for (JsonObject got : receivesOf(s, lmId)) {
            if (MpCall.lng(got, "userId") == userId) {
                r.addProperty("takeResult", 2);
                r.add("receive", got);
                return r;
            }
        }
        boolean allowed = "SINGLE".equals(moduleType) ? MpCall.lng(lm, "receiveUserId") == userId
                : groupMemberIds(s, MpCall.lng(lm, "groupId")).contains(userId);
        JsonArray parts = lm.getAsJsonArray("parts");
        if (!allowed) {
            r.addProperty("takeResult", 5);
        } else if (expire(s, lm)) {
            r.addProperty("takeResult", 1);
        } else if (parts.size() == 0) {
            r.addProperty("takeResult", 3);
        } else {
            long cents = parts.remove(0).getAsLong();
            long owner = MpCall.lng(lm, "ownerId");
            move(s, userId, cents, "LUCKYMONEY", "领取" + userName(s, owner) + "的红包", owner, userId, String.valueOf(lmId));
            JsonObject got = new JsonObject();
            got.addProperty("hisId", nextId(s, "luckyMoneyReceives", "hisId", 1));
            got.addProperty("luckyMoneyId", lmId);
            got.addProperty("userId", userId);
            got.addProperty("receiveAmount", amount(cents));
            got.addProperty("receiveDate", MpState.now());
            got.addProperty("receiverName", userName(s, userId));
            got.addProperty("receiverAvatar", userAvatar(s, userId));
            got.addProperty("fromUserId", owner);
            got.addProperty("fromUserName", userName(s, owner));
            got.addProperty("moneyType", MpCall.str(lm, "moneyType"));
            got.addProperty("hisDesc", MpCall.str(lm, "moneyDesc"));
            got.addProperty("isGoodLucky", "N");
            s.table("luckyMoneyReceives").add(got);
            if (parts.size() == 0) {
                lm.addProperty("moneyStatus", "COMPLETE");
                lm.addProperty("completeDate", MpState.now());
                markBestLuck(s, lm);
            }
            r.addProperty("takeResult", 0);
            r.add("receive", got);
        }
        for (JsonObject row : receivesOf(s, lmId)) {
            row.addProperty("moneyStatus", MpCall.str(lm, "moneyStatus"));
        }
        return r;
    }

    /** When a random lucky money of several parts is all taken, its largest share is the best luck. */
    private static void markBestLuck(MpState s, JsonObject lm) {
        List<JsonObject> got = receivesOf(s, MpCall.lng(lm, "luckyMoneyId"));
        if (!"RANDOM".equals(MpCall.str(lm, "moneyType")) || got.size() < 2) {
            return;
        }
        JsonObject best = got.get(0);
        for (JsonObject g : got) {
            if (cents(g.get("receiveAmount").getAsDouble()) > cents(best.get("receiveAmount").getAsDouble())) {
                best = g;
            }
        }
        best.addProperty("isGoodLucky", "Y");
    }

    /** {luckyMoneyId, page} -> luckyMoney, receives (first taken first) and page. */
    static JsonObject getLuckyMoneyDetails(MpCall c) {
        JsonObject lm = c.state.find("luckyMoney", "luckyMoneyId", c.lng("luckyMoneyId"));
        if (lm == null) {
            return MpCall.fail("红包不存在");
        }
        expire(c.state, lm);
        JsonObject r = MpCall.ok();
        r.add("luckyMoney", publicLm(lm));
        r.add("receives", MpCall.page(c.obj("page"), receivesOf(c.state, MpCall.lng(lm, "luckyMoneyId")), r, "page", 20));
        return r;
    }

    private static boolean inYear(String date, String period) {
        return period == null || period.isEmpty() || (date != null && date.startsWith(period));
    }

    /** {userId, page, period (year)} -> luckyMoney: the user's shares, newest first, totalCount, totalAmount, goodLuckyCount. */
    static JsonObject queryMyReceiveLuckyMoney(MpCall c) {
        long userId = userIdOf(c, "userId");
        List<JsonObject> found = new ArrayList<>();
        long total = 0;
        int lucky = 0;
        for (JsonObject g : c.state.table("luckyMoneyReceives")) {
            if (MpCall.lng(g, "userId") == userId && inYear(MpCall.str(g, "receiveDate"), c.str("period"))) {
                found.add(g);
                total += cents(g.get("receiveAmount").getAsDouble());
                lucky += "Y".equals(MpCall.str(g, "isGoodLucky")) ? 1 : 0;
            }
        }
        sortByDate(found, "receiveDate");
        JsonObject r = MpCall.ok();
        r.add("luckyMoney", MpCall.page(c.obj("page"), found, r, "page", 20));
        r.addProperty("totalCount", found.size());
        r.addProperty("totalAmount", amount(total));
        r.addProperty("goodLuckyCount", lucky);
        return r;
    }

    /** {userId, page, period (year)} -> luckyMoney: the lucky money the user sent, newest first, totalCount, totalAmount. */
    static JsonObject queryMySendLuckyMoney(MpCall c) {
        long userId = userIdOf(c, "userId");
        List<JsonObject> found = new ArrayList<>();
        long total = 0;
        for (JsonObject lm : c.state.table("luckyMoney")) {
            if (MpCall.lng(lm, "ownerId") == userId && inYear(MpCall.str(lm, "creationDate"), c.str("period"))) {
                expire(c.state, lm);
                found.add(publicLm(lm));
                total += cents(lm.get("totalAmount").getAsDouble());
            }
        }
        sortByDate(found, "creationDate");
        JsonObject r = MpCall.ok();
        r.add("luckyMoney", MpCall.page(c.obj("page"), found, r, "page", 20));
        r.addProperty("totalCount", found.size());
        r.addProperty("totalAmount", amount(total));
        return r;
    }

    // ---- gifts ----

    /** {fromUserId, toUserId, groupId} -> gifts: the gifts on offer (status A), by seqNo, with their gifs' addresses. */
    JsonObject queryGifts(MpCall c) {
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonObject g : c.state.table("gifts")) {
            if (!"N".equals(MpCall.str(g, "giftStatus"))) {
                gifts.add(g);
            }
        }
        gifts.sort((a, b) -> Long.compare(MpCall.lng(a, "seqNo"), MpCall.lng(b, "seqNo")));
        JsonArray a = new JsonArray();
        for (JsonObject g : gifts) {
            JsonObject v = g.deepCopy();
            String gif = MpCall.str(g, "gifUrl");
            if (gif != null && gif.startsWith("res:")) {
                v.addProperty("gifUrl", gifUrl(gif.substring(4)));
            }
            a.add(v);
        }
        JsonObject r = MpCall.ok();
        r.add("gifts", a);
        return r;
    }

    /** Stores the gif on the class path once in the server's files and answers its address. */
    private String gifUrl(String resource) {
        String name = resource.substring(resource.lastIndexOf('/') + 1);
        String id = gifs.get(resource);
        if (id == null) {
            try (InputStream in = WalletServices.class.getClassLoader().getResourceAsStream(resource)) {
                id = server.state().storeFile(name, MpServer.readAll(in));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            gifs.put(resource, id);
        }
        return "http://127.0.0.1:" + server.port() + "/files/" + id + "/" + name;
    }

    /**
     * {fromUserId, toUserId, groupId, giftId, moduleType, clientType} -> his: the gift's price moves from the
     * sender's points to the receiver's, and the GIFT message goes to the receiver (in a group: to every member
     * but the sender, tagId naming the receiver).
     */
    static JsonObject sendGift(MpCall c) {
        MpState s = c.state;
        long fromId = userIdOf(c, "fromUserId");
        long toId = c.lng("toUserId");
        long groupId = c.lng("groupId");
        String moduleType = "GROUP".equals(c.str("moduleType")) ? "GROUP" : "SINGLE";
        JsonObject gift = s.find("gifts", "giftId", c.lng("giftId"));
        if (gift == null || "N".equals(MpCall.str(gift, "giftStatus"))) {
            return MpCall.fail("礼物不存在");
        }
        if (s.user(toId) == null || toId == fromId) {
            return MpCall.fail("礼物接收人不正确");
        }
        if ("GROUP".equals(moduleType)) {
            List<Long> members = groupMemberIds(s, groupId);
            if (!members.contains(fromId) || !members.contains(toId)) {
                return MpCall.fail("不是该群成员");
            }
        }
        long price = cents(gift.get("giftPrice").getAsDouble());
        long hisId = nextId(s, "giftSendHis", "sendHisId", 1);
        String giftName = MpCall.str(gift, "giftName");
        if (!transfer(s, fromId, toId, price, "GIFT", "送给" + userName(s, toId) + giftName,
                "收到" + userName(s, fromId) + "的" + giftName, String.valueOf(hisId))) {
            return MpCall.fail("积分余额不足");
        }
        JsonObject his = new JsonObject();
        his.addProperty("sendHisId", hisId);
        his.addProperty("fromId", fromId);
        his.addProperty("fromType", "USER");
        his.addProperty("giftId", MpCall.lng(gift, "giftId"));
        his.addProperty("price", amount(price));
        his.addProperty("moduleType", moduleType);
        his.addProperty("groupId", "GROUP".equals(moduleType) ? groupId : 0);
        his.addProperty("toId", toId);
        his.addProperty("toType", "USER");
        his.addProperty("sendDate", MpState.now());
        his.addProperty("creationDate", MpState.now());
        his.addProperty("createdBy", fromId);
        s.table("giftSendHis").add(his);

        JsonObject m = message(s, moduleType, "GIFT", fromId, giftName);
        m.addProperty("attribute1", String.valueOf(MpCall.lng(gift, "giftId")));
        m.addProperty("tagId", String.valueOf(toId));
        m.addProperty("sourceId", String.valueOf(hisId));
        m.addProperty("displayText", "送给" + userName(s, toId) + "一个" + giftName);
        if ("GROUP".equals(moduleType)) {
            sendGroup(s, m, groupId);
        } else {
            sendSingle(s, m, toId);
        }
        JsonObject r = MpCall.ok();
        r.add("his", his);
        return r;
    }
}
