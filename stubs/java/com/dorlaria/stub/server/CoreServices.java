// Part of the MP server stand-in (stubs/): the services of the start-and-core part: login (requests 2
// and 542), push client registration (48), unread messages with their senders (406), upgrade check
// (340), SMS code and password change by account (326, 328) and the behaviour log (450).
package com.dorlaria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreServices implements MpServices {
    private static final long SESSION_MS = 7L * 24 * 3600 * 1000;
    private static final String[] DEVICE_FIELDS = {"uuid", "phoneModel", "phoneVendor", "sysVersion", "osVersion", "osName"};

    @Override
    public void register(MpServer server) {
        // LognAndRegister.login posts to login.biz.ext, LoginUtil.sendLoginRequest to login.login.ext.
        server.register("com.dorlaria.login.svr.login", CoreServices::login);
        server.register("com.dorlaria.login.svr.login.login", CoreServices::login);
        server.register("com.dorlaria.msg.push.updatePushChannelId", CoreServices::updatePushChannelId);
        server.register("com.dorlaria.msg.smartpush.queryMobileUnReadMessage", c -> queryMobileUnReadMessage(server, c));
        server.register("com.dorlaria.appmgr.svr.getAppLastHisByPackage", CoreServices::getAppLastHisByPackage);
        server.register("com.dorlaria.msg.sms.sendValidateCodeToAccount", CoreServices::sendValidateCodeToAccount);
        server.register("com.dorlaria.sysmgr.user.changePasswordByAccount", CoreServices::changePasswordByAccount);
        server.register("com.dorlaria.report.behavior.saveBehavior", CoreServices::saveBehavior);
    }

    /** {"user": {userCode, password, pushChannelId, device fields}} -> user, emp, orgs, clientIdPrefix. */
    static JsonObject login(MpCall c) {
        JsonObject in = c.obj("user");
        JsonObject u = c.state.userByAccount(MpCall.str(in, "userCode"));
        String pwd = MpCall.str(in, "password");
        if (u == null || pwd == null || !pwd.equals(MpCall.str(u, "password"))) {
            return MpCall.fail("用户名或密码错误");
        }
        long userId = MpCall.lng(u, "userId");
        for (String f : DEVICE_FIELDS) {
            if (MpCall.str(in, f) != null) {
                u.add(f, in.get(f));
            }
        }
        String clientId = MpCall.str(in, "pushChannelId");
        if (clientId != null && !clientId.isEmpty()) {
            c.state.setPushChannel(userId, clientId);
        }
        JsonObject r = MpCall.ok();
        r.add("user", c.state.publicUser(u));
        r.add("emp", c.state.employeesOfUser(userId));
        r.add("orgs", c.state.orgsOfUser(userId));
        r.addProperty("clientIdPrefix", c.state.nextClientIdPrefix());
        c.header("vsessionid", c.state.newSession(userId));
        c.header("vexpire", String.valueOf(System.currentTimeMillis() + SESSION_MS));
        return r;
    }

    /** {userId, pushChannelId}: remembers the user's Getui client id. */
    static JsonObject updatePushChannelId(MpCall c) {
        long userId = c.lng("userId");
        String clientId = c.str("pushChannelId");
        if (c.state.user(userId) == null || clientId == null || clientId.isEmpty()) {
            return MpCall.fail("参数错误");
        }
        c.state.setPushChannel(userId, clientId);
        return MpCall.ok();
    }

    /**
     * {userId, page{length}, maxSingleMsgId, maxGroupMsgId, maxSvrMsgId, maxCircleMsgId} -> the user's
     * messages of each kind with a larger msgStamp, at most page.length of each, and hasMore; userInfo (the
     * public details of their senders), groups (theirs, as the user sees them: "I" when no longer a member)
     * and publicNos (the public numbers that sent them, as the app shop shows them).
     */
    static JsonObject queryMobileUnReadMessage(MpServer server, MpCall c) {
        long userId = c.lng("userId") != 0 ? c.lng("userId") : c.sessionUserId();
        JsonObject page = c.obj("page") != null ? c.obj("page") : new JsonObject();
        int length = MpCall.lng(page, "length") > 0 ? (int) MpCall.lng(page, "length") : 50;
        String[][] kinds = {{"singleMsg", "maxSingleMsgId"}, {"groupMsg", "maxGroupMsgId"},
                {"svrMsg", "maxSvrMsgId"}, {"circleMsg", "maxCircleMsgId"}};
        JsonObject r = MpCall.ok();
        boolean more = false;
        long maxStamp = 0;
        Map<Long, JsonObject> users = new LinkedHashMap<>();
        Map<Long, JsonObject> groups = new LinkedHashMap<>();
        Map<Long, JsonObject> publicNos = new LinkedHashMap<>();
        for (String[] kind : kinds) {
            List<JsonObject> list = c.state.messagesAfter(kind[0], userId, c.lng(kind[1]));
            JsonArray a = new JsonArray();
            for (JsonObject m : list.subList(0, Math.min(length, list.size()))) {
                a.add(m);
                maxStamp = Math.max(maxStamp, MpCall.lng(m, "msgStamp"));
                addSources(server, c, userId, m, users, groups, publicNos);
            }
            more |= list.size() > length;
            r.add(kind[0], a);
        }
        r.add("userInfo", array(users));
        r.add("groups", array(groups));
        r.add("publicNos", array(publicNos));
        c.state.noteNotified(userId, maxStamp);
        r.add("page", page);
        r.addProperty("hasMore", more ? "Y" : "N");
        return r;
    }

    /** Puts the message's sender into users (or its public number into publicNos) and its group into groups. */
    private static void addSources(MpServer server, MpCall c, long userId, JsonObject m, Map<Long, JsonObject> users,
                                   Map<Long, JsonObject> groups, Map<Long, JsonObject> publicNos) {
        long fromId = MpCall.lng(m, "fromId");
        JsonObject u = c.state.user(fromId);
        if ("PUBLICNO".equals(MpCall.str(m, "fromType"))) {
            JsonObject q = new JsonObject();
            q.addProperty("appId", fromId);
            q.addProperty("userId", userId);
            JsonObject app = server.service("com.dorlaria.appmgr.svr.getAppDetailById").handle(new MpCall(c.state, q, c.sessionId)).getAsJsonObject("app");
            // only a public number: the "my meetings" app also sends PUBLICNO messages, but is one of the user's apps
            if (app != null && "PUBLICNO".equals(MpCall.str(app, "moduleType"))) {
                publicNos.put(fromId, app);
            }
        } else if (u != null) {
            JsonObject info = new JsonObject();
            for (String f : new String[]{"userId", "userName", "nickName", "avatar"}) {
                info.add(f, u.get(f));
            }
            users.put(fromId, info);
        }
        JsonObject g = "GROUP".equals(MpCall.str(m, "moduleType")) ? c.state.find("groups", "groupId", MpCall.lng(m, "groupId")) : null;
        if (g != null) {
            g = g.deepCopy();
            if (!isMember(c, MpCall.lng(g, "groupId"), userId)) {
                g.addProperty("groupStatus", "I");
            }
            groups.put(MpCall.lng(g, "groupId"), g);
        }
    }

    private static boolean isMember(MpCall c, long groupId, long userId) {
        for (JsonObject m : c.state.table("groupMembers")) {
            if (MpCall.lng(m, "groupId") == groupId && MpCall.lng(m, "sourceId") == userId && "A".equals(MpCall.str(m, "memberStatus"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray array(Map<Long, JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows.values()) {
            a.add(row);
        }
        return a;
    }

    /** {pkgName (or packageName)} -> his: the newest version of that package in appVersions, if any. */
    static JsonObject getAppLastHisByPackage(MpCall c) {
        String pkg = c.str("pkgName") != null ? c.str("pkgName") : c.str("packageName");
        JsonObject newest = null;
        for (JsonObject v : c.state.table("appVersions")) {
            if (pkg != null && pkg.equals(MpCall.str(v, "packageName"))
                    && (newest == null || MpCall.lng(v, "versionCode") > MpCall.lng(newest, "versionCode"))) {
                newest = v;
            }
        }
        JsonObject r = MpCall.ok();
        if (newest != null) {
            r.add("his", newest);
        }
        return r;
    }

    /** {account} -> validateCode: makes and remembers a code for the account (the app compares it). */
    static JsonObject sendValidateCodeToAccount(MpCall c) {
        JsonObject u = c.state.userByAccount(c.str("account"));
        if (u == null) {
            return MpCall.fail("账号不存在");
        }
        JsonObject r = MpCall.ok();
        r.addProperty("validateCode", c.state.newValidateCode(MpCall.str(u, "userCode")));
        return r;
    }

    /** {account, newPwd[, validateCode]}: needs a code sent to the account before; sets the password. */
    static JsonObject changePasswordByAccount(MpCall c) {
        JsonObject u = c.state.userByAccount(c.str("account"));
        String pwd = c.str("newPwd");
        if (u == null) {
            return MpCall.fail("账号不存在");
        }
        if (pwd == null || pwd.isEmpty()) {
            return MpCall.fail("新密码不能为空");
        }
        if (!c.state.useValidateCode(MpCall.str(u, "userCode"), c.str("validateCode"))) {
            return MpCall.fail("验证码无效");
        }
        u.addProperty("password", pwd);
        return MpCall.ok();
    }

    /** {actions: [MpUserBehavior...]}: stores them in the table behaviors. */
    static JsonObject saveBehavior(MpCall c) {
        JsonElement actions = c.body.get("actions");
        if (actions != null && actions.isJsonArray()) {
            for (JsonElement a : actions.getAsJsonArray()) {
                JsonObject row = a.getAsJsonObject().deepCopy();
                if (MpCall.lng(row, "userId") == 0 && c.sessionUserId() != 0) {
                    row.addProperty("userId", c.sessionUserId());
                }
                row.addProperty("behaviorId", c.state.table("behaviors").size() + 1);
                c.state.table("behaviors").add(row);
            }
        }
        return MpCall.ok();
    }
}
