// Part of the MP server stand-in (stubs/): the services of the chat part: sending single and group chat
// messages, revoke (322), read flag (411), forward (421), the groups (create 145, sync 225, members 287/150,
// rename 226, add 244, remove 289, exit 146, disband 304, config 324, preferences 417/418, owner 148,
// notice 288/323, join check 227/243, apply 242, applications 405, confirm 261, reject 229) and the public
// numbers' menus (401, 402), auto reply and availability (702), and the friend search (queryContactFriend).
// Tables: chatMessages (every message sent, as sent), readFlags, groups, groupMembers, groupInvitations,
// groupPreferences, publicNoMenus, publicNoReplies. A message reaches each receiver through
// MpState.putMessage (request 406); the sender gets its copy back in the reply, without a msgStamp, so the
// app's own stamps stay below the messages still waiting for it.
package com.dorlaria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChatServices implements MpServices {
    private static final String GROUP = "com.dorlaria.chat.group.";
    private static final String PUBLICNO = "com.dorlaria.appmgr.publicnosvr.";
    private static final long REVOKE_MS = 600000L;
    private long lastId = System.currentTimeMillis();

    @Override
    public void register(MpServer s) {
        s.register("com.dorlaria.msg.smartpush.sendSingleChat", this::sendSingleChat);
        s.register("com.dorlaria.msg.smartpush.sendGroupChat", this::sendGroupChat);
        s.register("com.dorlaria.chat.chat.revokeMessage", this::revokeMessage);
        s.register("com.dorlaria.msg.svr.setReadFlag", ChatServices::setReadFlag);
        s.register("com.dorlaria.msg.svr.forwardMsg", this::forwardMsg);
        s.register(GROUP + "createGroupWithUser", this::createGroupWithUser);
        s.register(GROUP + "syncGroup", ChatServices::syncGroup);
        s.register(GROUP + "queryGroupMembers", ChatServices::queryGroupMembers);
        s.register(GROUP + "renameGroup", this::renameGroup);
        s.register(GROUP + "addDeptAndUserMembers", this::addDeptAndUserMembers);
        s.register(GROUP + "removeFromGroupBatch", this::removeFromGroupBatch);
        s.register(GROUP + "exitGroup", this::exitGroup);
        s.register(GROUP + "disband", this::disband);
        s.register(GROUP + "updateGroupConfig", this::updateGroupConfig);
        s.register(GROUP + "updateUserPreferences", this::updateUserPreferences);
        s.register(GROUP + "queryUserGroupPreferences", ChatServices::queryUserGroupPreferences);
        s.register(GROUP + "changeGroupMaster", this::changeGroupMaster);
        s.register(GROUP + "sendGroupNotice", this::sendGroupNotice);
        s.register(GROUP + "clearGroupNotice", this::clearGroupNotice);
        s.register(GROUP + "allowJoinGroup", ChatServices::allowJoinGroup);
        s.register(GROUP + "userIsMember", ChatServices::userIsMember);
        s.register(GROUP + "applyJoinGroup", this::applyJoinGroup);
        s.register(GROUP + "queryGroupApply", ChatServices::queryGroupApply);
        s.register(GROUP + "confirmApply", this::confirmApply);
        s.register(GROUP + "rejectApply", ChatServices::rejectApply);
        s.register(PUBLICNO + "queryMenus", ChatServices::queryMenus);
        s.register(PUBLICNO + "responseMenuAction", this::responseMenuAction);
        s.register(PUBLICNO + "autoReply", this::autoReply);
        s.register("com.dorlaria.appmgr.svr.appIsAvaiable", ChatServices::appIsAvaiable);
        s.register("com.dorlaria.chat.contact.queryContactFriend", ChatServices::queryContactFriend);
    }

    private long nextId() {
        return ++lastId;
    }

    private static long userOf(MpCall c) {
        return c.lng("userId") != 0 ? c.lng("userId") : c.sessionUserId();
    }

    private static String userName(MpCall c, long userId) {
        JsonObject u = c.state.user(userId);
        return u == null ? null : MpCall.str(u, "userName");
    }

    private static long millis(String date) {
        return millis(MpState.dateFormat(), date);
    }

    private static long millis(SimpleDateFormat format, String date) {
        try {
            return date == null ? 0 : format.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The message as the sender gets it back: no msgStamp (see the header). */
    private static JsonObject echo(JsonObject stored) {
        JsonObject e = stored.deepCopy();
        e.remove("msgStamp");
        e.addProperty("isRead", "Y");
        return e;
    }

    /** A new message from the app's body: msgId, sender's name and avatar, a clientId when missing. */
    private JsonObject incoming(MpCall c, JsonObject msg, long senderId) {
        JsonObject m = msg.deepCopy();
        m.remove("rowid");
        m.remove("isShowDate");
        m.remove("msgStamp");
        m.addProperty("msgId", nextId());
        m.addProperty("fromId", senderId);
        m.addProperty("fromType", "USER");
        m.addProperty("fromName", userName(c, senderId));
        JsonObject u = c.state.user(senderId);
        m.addProperty("fromAvatar", u == null ? null : MpCall.str(u, "avatar"));
        if (MpCall.str(m, "clientId") == null) {
            m.addProperty("clientId", "mp" + MpCall.lng(m, "msgId"));
        }
        m.addProperty("sendDate", MpState.now());
        return m;
    }

    private static void record(MpCall c, String kind, JsonObject m, List<Long> receivers) {
        JsonObject row = m.deepCopy();
        row.addProperty("kind", kind);
        JsonArray to = new JsonArray();
        for (Long r : receivers) {
            to.add(r);
        }
        row.add("receivers", to);
        c.state.table("chatMessages").add(row);
    }

    private static JsonObject recorded(MpCall c, long msgId) {
        return c.state.find("chatMessages", "msgId", msgId);
    }

    // ---------------------------------------------------------------- chat messages

    /** {msg, userId, clientType} -> msg: stored for msg.toId. */
    JsonObject sendSingleChat(MpCall c) {
        long senderId = userOf(c);
        JsonObject msg = c.obj("msg");
        long toId = MpCall.lng(msg, "toId");
        if (msg == null || c.state.user(senderId) == null || c.state.user(toId) == null) {
            return MpCall.fail("参数错误");
        }
        JsonObject m = incoming(c, msg, senderId);
        m.addProperty("moduleType", "SINGLE");
        m.addProperty("toType", "USER");
        m.addProperty("toName", userName(c, toId));
        JsonObject stored = c.state.putMessage("singleMsg", toId, m);
        record(c, "singleMsg", stored, java.util.Collections.singletonList(toId));
        JsonObject r = MpCall.ok();
        r.add("msg", echo(stored));
        return r;
    }

    /** {msg, userId, clientType} -> msg: stored for every other active member of msg.groupId. */
    JsonObject sendGroupChat(MpCall c) {
        long senderId = userOf(c);
        JsonObject msg = c.obj("msg");
        JsonObject g = group(c, MpCall.lng(msg, "groupId") != 0 ? MpCall.lng(msg, "groupId") : MpCall.lng(msg, "toId"));
        if (msg == null || g == null || !"A".equals(MpCall.str(g, "groupStatus"))) {
            return MpCall.fail("群聊不存在");
        }
        if (member(c, MpCall.lng(g, "groupId"), senderId) == null) {
            return MpCall.fail("你不是该群成员");
        }
        JsonObject m = incoming(c, msg, senderId);
        return deliverGroupMsg(c, g, m, senderId);
    }

    private JsonObject deliverGroupMsg(MpCall c, JsonObject g, JsonObject m, long senderId) {
        long groupId = MpCall.lng(g, "groupId");
        m.addProperty("moduleType", "GROUP");
        m.addProperty("groupId", groupId);
        m.addProperty("toId", groupId);
        m.addProperty("toType", "GROUP");
        m.addProperty("groupName", MpCall.str(g, "groupName"));
        m.addProperty("groupAvatar", MpCall.str(g, "groupAvatar"));
        List<Long> receivers = new ArrayList<>();
        JsonObject stored = m;
        for (long uid : memberUserIds(c, groupId)) {
            if (uid != senderId) {
                stored = c.state.putMessage("groupMsg", uid, m);
                receivers.add(uid);
            }
        }
        record(c, "groupMsg", stored, receivers);
        JsonObject r = MpCall.ok();
        r.add("msg", echo(stored));
        return r;
    }

    /** {userId, msgId, moduleType, clientType} -> msg: the WITHDRAWAL that replaces the sender's message. */
    JsonObject revokeMessage(MpCall c) {
        long userId = userOf(c);
        JsonObject orig = recorded(c, c.lng("msgId"));
        if (orig == null || MpCall.lng(orig, "fromId") != userId) {
            return MpCall.fail("只能撤回自己发送的消息");
        }
        if (System.currentTimeMillis() - millis(MpCall.str(orig, "sendDate")) > REVOKE_MS) {
            return MpCall.fail("发送时间超过10分钟的消息不能撤回");
        }
        if ("WITHDRAWAL".equals(MpCall.str(orig, "msgType"))) {
            return MpCall.fail("消息已撤回");
        }
        JsonObject w = orig.deepCopy();
        w.remove("kind");
        w.remove("receivers");
        w.remove("msgStamp");
        w.addProperty("msgType", "WITHDRAWAL");
        String text = userName(c, userId) + "撤回了一条消息";
        w.addProperty("messageContent", text);
        w.addProperty("displayText", text);
        String kind = MpCall.str(orig, "kind");
        JsonObject stored = w;
        for (JsonElement r : orig.getAsJsonArray("receivers")) {
            stored = c.state.putMessage(kind, r.getAsLong(), w);
        }
        orig.addProperty("msgType", "WITHDRAWAL");
        JsonObject r = MpCall.ok();
        r.add("msg", echo(stored));
        return r;
    }

    /** {userId, msgId (the msgStamp read up to), clientType, moduleType, conversationId}: keeps the read position. */
    static JsonObject setReadFlag(MpCall c) {
        long userId = userOf(c);
        String module = c.str("moduleType");
        long conversationId = c.lng("conversationId");
        JsonObject flag = null;
        for (JsonObject f : c.state.table("readFlags")) {
            if (MpCall.lng(f, "userId") == userId && MpCall.lng(f, "conversationId") == conversationId
                    && String.valueOf(module).equals(MpCall.str(f, "moduleType"))) {
                flag = f;
            }
        }
        if (flag == null) {
            flag = new JsonObject();
            flag.addProperty("userId", userId);
            flag.addProperty("moduleType", module);
            flag.addProperty("conversationId", conversationId);
            c.state.table("readFlags").add(flag);
        }
        flag.addProperty("readStamp", Math.max(c.lng("msgId"), MpCall.lng(flag, "readStamp")));
        flag.addProperty("readDate", MpState.now());
        return MpCall.ok();
    }

    /**
     * {userId, msgId, moduleType, users, groups, depts, publicNos}: sends a copy of the message to each user
     * (and each employee of the departments) and each group; the sender gets its copies through 406 too.
     */
    JsonObject forwardMsg(MpCall c) {
        long userId = userOf(c);
        JsonObject orig = recorded(c, c.lng("msgId"));
        if (orig == null || "WITHDRAWAL".equals(MpCall.str(orig, "msgType"))) {
            return MpCall.fail("消息不存在");
        }
        Set<Long> users = new LinkedHashSet<>();
        for (JsonObject u : list(c.body, "users")) {
            users.add(MpCall.lng(u, "userId"));
        }
        for (JsonObject d : list(c.body, "depts")) {
            for (JsonObject e : c.state.table("employees")) {
                if (MpCall.lng(e, "deptId") == MpCall.lng(d, "deptId")) {
                    users.add(MpCall.lng(e, "userId"));
                }
            }
        }
        users.remove(userId);
        for (long to : users) {
            if (c.state.user(to) == null) {
                continue;
            }
            JsonObject m = copyContent(c, orig, userId);
            m.addProperty("moduleType", "SINGLE");
            m.addProperty("toId", to);
            m.addProperty("toType", "USER");
            m.addProperty("toName", userName(c, to));
            JsonObject stored = c.state.putMessage("singleMsg", to, m);
            c.state.putMessage("singleMsg", userId, m);
            record(c, "singleMsg", stored, java.util.Collections.singletonList(to));
        }
        for (JsonObject gi : list(c.body, "groups")) {
            JsonObject g = group(c, MpCall.lng(gi, "groupId"));
            if (g != null && "A".equals(MpCall.str(g, "groupStatus")) && member(c, MpCall.lng(g, "groupId"), userId) != null) {
                JsonObject m = copyContent(c, orig, userId);
                deliverGroupMsg(c, g, m, userId);
                c.state.putMessage("groupMsg", userId, m);
            }
        }
        return MpCall.ok();
    }

    private JsonObject copyContent(MpCall c, JsonObject orig, long senderId) {
        JsonObject src = new JsonObject();
        for (String f : new String[]{"msgType", "messageContent", "displayText", "specialFlag", "sendType"}) {
            if (orig.has(f)) {
                src.add(f, orig.get(f));
            }
        }
        JsonObject m = incoming(c, src, senderId);
        m.addProperty("clientId", "fw" + MpCall.lng(m, "msgId"));
        return m;
    }

    private static List<JsonObject> list(JsonObject body, String key) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement e = body.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    l.add(x.getAsJsonObject());
                }
            }
        }
        return l;
    }

    // ---------------------------------------------------------------- groups

    private static JsonObject group(MpCall c, long groupId) {
        return c.state.find("groups", "groupId", groupId);
    }

    /** The active membership of a user in a group, or null. */
    private static JsonObject member(MpCall c, long groupId, long userId) {
        for (JsonObject m : c.state.table("groupMembers")) {
            if (MpCall.lng(m, "groupId") == groupId && "USER".equals(MpCall.str(m, "sourceCode"))
                    && MpCall.lng(m, "sourceId") == userId && "A".equals(MpCall.str(m, "memberStatus"))) {
                return m;
            }
        }
        return null;
    }

    private static List<Long> memberUserIds(MpCall c, long groupId) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject m : c.state.table("groupMembers")) {
            if (MpCall.lng(m, "groupId") == groupId && "USER".equals(MpCall.str(m, "sourceCode"))
                    && "A".equals(MpCall.str(m, "memberStatus"))) {
                ids.add(MpCall.lng(m, "sourceId"));
            }
        }
        return ids;
    }

    /** Marks the group changed (for syncGroup) and counts its members. */
    private static void touch(MpCall c, JsonObject g) {
        g.addProperty("memberCount", memberUserIds(c, MpCall.lng(g, "groupId")).size());
        g.addProperty("updateTime", System.currentTimeMillis());
    }

    private JsonObject addMember(MpCall c, long groupId, long userId) {
        JsonObject m = member(c, groupId, userId);
        if (m != null) {
            return m;
        }
        JsonObject u = c.state.user(userId);
        m = new JsonObject();
        m.addProperty("memberId", nextId());
        m.addProperty("groupId", groupId);
        m.addProperty("sourceCode", "USER");
        m.addProperty("sourceId", String.valueOf(userId));
        m.addProperty("memberName", MpCall.str(u, "userName"));
        m.addProperty("memberAvatar", MpCall.str(u, "avatar"));
        m.addProperty("memberStatus", "A");
        m.addProperty("jionDate", MpState.now());
        c.state.table("groupMembers").add(m);
        return m;
    }

    /** The user ids of the users and of the employees of the departments in the body. */
    private static Set<Long> userIds(MpCall c) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject u : list(c.body, "users")) {
            if (c.state.user(MpCall.lng(u, "userId")) != null) {
                ids.add(MpCall.lng(u, "userId"));
            }
        }
        for (JsonObject d : list(c.body, "depts")) {
            for (JsonObject e : c.state.table("employees")) {
                if (MpCall.lng(e, "deptId") == MpCall.lng(d, "deptId")) {
                    ids.add(MpCall.lng(e, "userId"));
                }
            }
        }
        return ids;
    }

    /** A NOTICE message in the group from the acting user, to every active member (also the actor). */
    private JsonObject groupNotice(MpCall c, JsonObject g, long actorId, String sourceCode, String text, Set<Long> alsoTo) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", nextId());
        m.addProperty("clientId", "gn" + MpCall.lng(m, "msgId"));
        m.addProperty("msgType", "NOTICE");
        m.addProperty("sourceCode", sourceCode);
        m.addProperty("messageContent", text);
        m.addProperty("displayText", text);
        m.addProperty("fromId", actorId);
        m.addProperty("fromType", "SYSTEM");
        m.addProperty("fromName", userName(c, actorId));
        m.addProperty("moduleType", "GROUP");
        m.addProperty("groupId", MpCall.lng(g, "groupId"));
        m.addProperty("toId", MpCall.lng(g, "groupId"));
        m.addProperty("toType", "GROUP");
        m.addProperty("groupName", MpCall.str(g, "groupName"));
        m.addProperty("groupAvatar", MpCall.str(g, "groupAvatar"));
        m.addProperty("sendDate", MpState.now());
        Set<Long> to = new LinkedHashSet<>(memberUserIds(c, MpCall.lng(g, "groupId")));
        if (alsoTo != null) {
            to.addAll(alsoTo);
        }
        JsonObject stored = m;
        for (long uid : to) {
            stored = c.state.putMessage("groupMsg", uid, m);
        }
        return stored;
    }

    private static JsonObject groupReply(JsonObject g) {
        JsonObject r = MpCall.ok();
        r.add("group", g.deepCopy());
        r.addProperty("groupId", MpCall.lng(g, "groupId"));
        return r;
    }

    /** {users, depts, groupType, groupName, userId, orgId} -> group, members: the creator is the owner. */
    JsonObject createGroupWithUser(MpCall c) {
        long userId = userOf(c);
        Set<Long> ids = userIds(c);
        ids.remove(userId);
        if (c.state.user(userId) == null || ids.isEmpty()) {
            return MpCall.fail("请选择群成员");
        }
        long groupId = nextId();
        JsonObject g = new JsonObject();
        g.addProperty("groupId", groupId);
        g.addProperty("groupName", c.str("groupName") == null || c.str("groupName").isEmpty() ? "群聊" : c.str("groupName"));
        g.addProperty("groupType", c.str("groupType"));
        g.addProperty("groupMaster", userId);
        g.addProperty("groupStatus", "A");
        g.addProperty("needConfirm", "N");
        g.addProperty("allowApplyJoin", "Y");
        g.addProperty("memberPolicy", "ALL");
        g.addProperty("orgId", c.lng("orgId"));
        g.addProperty("maxMember", 500);
        g.addProperty("createdBy", userId);
        c.state.table("groups").add(g);
        JsonArray members = new JsonArray();
        JsonObject owner = addMember(c, groupId, userId);
        members.add(owner);
        StringBuilder names = new StringBuilder();
        for (long id : ids) {
            members.add(addMember(c, groupId, id));
            names.append(names.length() > 0 ? "、" : "").append(userName(c, id));
        }
        touch(c, g);
        groupNotice(c, g, userId, "NEWMEMBER", userName(c, userId) + "邀请" + names + "加入了群聊", null);
        JsonObject r = groupReply(g);
        r.add("members", members);
        return r;
    }

    /**
     * {userId, lastSyncTime} -> groups (the user's groups changed since), invalideGroups (disbanded),
     * removeGroups (left or removed), lastSyncTime.
     */
    static JsonObject syncGroup(MpCall c) {
        long userId = userOf(c);
        long since = c.lng("lastSyncTime");
        JsonArray groups = new JsonArray();
        JsonArray invalid = new JsonArray();
        JsonArray removed = new JsonArray();
        for (JsonObject g : c.state.table("groups")) {
            if (MpCall.lng(g, "updateTime") <= since) {
                continue;
            }
            long groupId = MpCall.lng(g, "groupId");
            boolean active = member(c, groupId, userId) != null;
            boolean wasMember = false;
            for (JsonObject m : c.state.table("groupMembers")) {
                wasMember |= MpCall.lng(m, "groupId") == groupId && MpCall.lng(m, "sourceId") == userId;
            }
            if (!"A".equals(MpCall.str(g, "groupStatus")) && wasMember) {
                invalid.add(g.deepCopy());
            } else if (active) {
                groups.add(g.deepCopy());
            } else if (wasMember) {
                JsonObject x = g.deepCopy();
                x.addProperty("groupStatus", "I");
                removed.add(x);
            }
        }
        JsonObject r = MpCall.ok();
        r.add("groups", groups);
        r.add("invalideGroups", invalid);
        r.add("removeGroups", removed);
        r.addProperty("lastSyncTime", System.currentTimeMillis());
        return r;
    }

    /** {groupId, userId, page{begin, length}} -> members (active), page. */
    static JsonObject queryGroupMembers(MpCall c) {
        long groupId = c.lng("groupId");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : c.state.table("groupMembers")) {
            if (MpCall.lng(m, "groupId") == groupId && "A".equals(MpCall.str(m, "memberStatus"))) {
                all.add(m);
            }
        }
        JsonObject r = MpCall.ok();
        r.add("members", MpCall.page(c.obj("page"), all, r, "page", Math.max(1, all.size())));
        return r;
    }

    /** The group when the user may change it (an active member; owner when ownerOnly), else null. */
    private static JsonObject groupFor(MpCall c, long userId, boolean ownerOnly) {
        JsonObject g = group(c, c.lng("groupId"));
        if (g == null || !"A".equals(MpCall.str(g, "groupStatus")) || member(c, MpCall.lng(g, "groupId"), userId) == null) {
            return null;
        }
        return ownerOnly && MpCall.lng(g, "groupMaster") != userId ? null : g;
    }

    /** {userId, groupId, newName} -> groupId. */
    JsonObject renameGroup(MpCall c) {
        long userId = userOf(c);
        JsonObject g = groupFor(c, userId, false);
        String name = c.str("newName");
        if (g == null || name == null || name.trim().isEmpty() || name.length() > 20) {
            return MpCall.fail(g == null ? "你不是该群成员" : "群名称不能为空且不超过20个字");
        }
        g.addProperty("groupName", name.trim());
        touch(c, g);
        groupNotice(c, g, userId, "CHANGENAME", userName(c, userId) + "修改群名为“" + name.trim() + "”", null);
        return groupReply(g);
    }

    /** {userId, groupId, users, depts}: the owner (or anyone when no confirmation is needed) adds; else applies. */
    JsonObject addDeptAndUserMembers(MpCall c) {
        long userId = userOf(c);
        JsonObject g = groupFor(c, userId, false);
        if (g == null) {
            return MpCall.fail("你不是该群成员");
        }
        long groupId = MpCall.lng(g, "groupId");
        boolean direct = MpCall.lng(g, "groupMaster") == userId || !"Y".equals(MpCall.str(g, "needConfirm"));
        StringBuilder names = new StringBuilder();
        for (long id : userIds(c)) {
            if (member(c, groupId, id) != null) {
                continue;
            }
            if (direct) {
                addMember(c, groupId, id);
                names.append(names.length() > 0 ? "、" : "").append(userName(c, id));
            } else {
                invitation(c, g, id, userId, "INVITATION", userName(c, userId) + "邀请" + userName(c, id) + "入群");
            }
        }
        if (names.length() > 0) {
            touch(c, g);
            groupNotice(c, g, userId, "NEWMEMBER", userName(c, userId) + "邀请" + names + "加入了群聊", null);
        }
        return MpCall.ok();
    }

    /** {userIds, deptIds, groupId, userId}: the owner removes members. */
    JsonObject removeFromGroupBatch(MpCall c) {
        long userId = userOf(c);
        JsonObject g = groupFor(c, userId, true);
        if (g == null) {
            return MpCall.fail("只有群主可以删除成员");
        }
        long groupId = MpCall.lng(g, "groupId");
        Set<Long> ids = new LinkedHashSet<>();
        JsonElement u = c.body.get("userIds");
        if (u != null && u.isJsonArray()) {
            for (JsonElement e : u.getAsJsonArray()) {
                ids.add(e.getAsLong());
            }
        }
        ids.remove(userId);
        StringBuilder names = new StringBuilder();
        for (long id : ids) {
            JsonObject m = member(c, groupId, id);
            if (m != null) {
                m.addProperty("memberStatus", "I");
                m.addProperty("exitDate", MpState.now());
                names.append(names.length() > 0 ? "、" : "").append(userName(c, id));
            }
        }
        touch(c, g);
        // REMOVEFROMGROUP tells the app that its user was removed (it marks the group inactive): only
        // the removed users get it; the members get the same notice without the code.
        JsonObject n = groupNotice(c, g, userId, null, userName(c, userId) + "将" + names + "移出了群聊", null);
        for (long id : ids) {
            JsonObject m = n.deepCopy();
            m.addProperty("sourceCode", "REMOVEFROMGROUP");
            c.state.putMessage("groupMsg", id, m);
        }
        return MpCall.ok();
    }

    /** {userId, groupId}: a member (not the owner) leaves. */
    JsonObject exitGroup(MpCall c) {
        long userId = userOf(c);
        JsonObject g = groupFor(c, userId, false);
        if (g == null) {
            return MpCall.fail("你不是该群成员");
        }
        if (MpCall.lng(g, "groupMaster") == userId) {
            return MpCall.fail("群主不能退出群聊，请先转让群主或解散群聊");
        }
        JsonObject m = member(c, MpCall.lng(g, "groupId"), userId);
        m.addProperty("memberStatus", "I");
        m.addProperty("exitDate", MpState.now());
        touch(c, g);
        groupNotice(c, g, userId, "MEMBEREXIT", userName(c, userId) + "退出了群聊", null);
        return MpCall.ok();
    }

    /** {userId, groupId}: the owner disbands the group. */
    JsonObject disband(MpCall c) {
        long userId = userOf(c);
        JsonObject g = groupFor(c, userId, true);
        if (g == null) {
            return MpCall.fail("只有群主可以解散群聊");
        }
        groupNotice(c, g, userId, "DISBANDGROUP", userName(c, userId) + "解散了群聊", null);
        g.addProperty("groupStatus", "I");
        touch(c, g);
        return MpCall.ok();
    }

    /** {userId, groupId, allowJion, memberPolicy, needConfirm} -> group: the owner's settings. */
    JsonObject updateGroupConfig(MpCall c) {
        JsonObject g = groupFor(c, userOf(c), true);
        if (g == null) {
            return MpCall.fail("只有群主可以修改群设置");
        }
        if (c.str("allowJion") != null) {
            g.addProperty("allowApplyJoin", c.str("allowJion"));
        }
        if (c.str("memberPolicy") != null) {
            g.addProperty("memberPolicy", c.str("memberPolicy"));
        }
        if (c.str("needConfirm") != null) {
            g.addProperty("needConfirm", c.str("needConfirm"));
        }
        touch(c, g);
        return groupReply(g);
    }

    private static JsonArray preferences(MpCall c, long userId, long groupId, String key) {
        JsonArray a = new JsonArray();
        for (JsonObject p : c.state.table("groupPreferences")) {
            if (MpCall.lng(p, "ownerUserId") == userId && MpCall.lng(p, "groupId") == groupId
                    && (key == null || key.equals(MpCall.str(p, "preferenceItem")))) {
                a.add(p.deepCopy());
            }
        }
        return a;
    }

    /** {userId, groupId, preferences (one item), clientType} -> preferences: the user's settings in the group. */
    JsonObject updateUserPreferences(MpCall c) {
        long userId = userOf(c);
        long groupId = c.lng("groupId");
        JsonObject in = c.obj("preferences");
        String item = MpCall.str(in, "preferenceItem");
        if (in == null || item == null) {
            return MpCall.fail("参数错误");
        }
        JsonObject p = null;
        for (JsonObject x : c.state.table("groupPreferences")) {
            if (MpCall.lng(x, "ownerUserId") == userId && MpCall.lng(x, "groupId") == groupId && item.equals(MpCall.str(x, "preferenceItem"))) {
                p = x;
            }
        }
        if (p == null) {
            p = new JsonObject();
            p.addProperty("groupPreferenceId", nextId());
            p.addProperty("ownerUserId", userId);
            p.addProperty("groupId", groupId);
            p.addProperty("preferenceItem", item);
            c.state.table("groupPreferences").add(p);
        }
        p.addProperty("clientId", MpCall.str(in, "clientId"));
        p.addProperty("preferenceValue", MpCall.str(in, "preferenceValue"));
        JsonObject r = MpCall.ok();
        r.add("preferences", preferences(c, userId, groupId, null));
        return r;
    }

    /** {userId, groupId[, key]} -> preferences. */
    static JsonObject queryUserGroupPreferences(MpCall c) {
        JsonObject r = MpCall.ok();
        r.add("preferences", preferences(c, userOf(c), c.lng("groupId"), c.str("key")));
        return r;
    }

    /** {masterId, newMasterId, groupId} -> group: the owner hands the group to another member. */
    JsonObject changeGroupMaster(MpCall c) {
        long masterId = c.lng("masterId") != 0 ? c.lng("masterId") : c.sessionUserId();
        long newMaster = c.lng("newMasterId");
        JsonObject g = group(c, c.lng("groupId"));
        if (g == null || MpCall.lng(g, "groupMaster") != masterId) {
            return MpCall.fail("只有群主可以转让群主");
        }
        if (member(c, MpCall.lng(g, "groupId"), newMaster) == null) {
            return MpCall.fail("新群主不是群成员");
        }
        g.addProperty("groupMaster", newMaster);
        touch(c, g);
        groupNotice(c, g, masterId, "MASTERCHANGE", userName(c, newMaster) + "已成为新群主", null);
        return groupReply(g);
    }

    /** {userId, groupId, token} -> msg: the owner sets the notice (kept in attribute15) and tells the group. */
    JsonObject sendGroupNotice(MpCall c) {
        long userId = userOf(c);
        JsonObject g = groupFor(c, userId, true);
        String token = c.str("token");
        if (g == null || token == null || token.trim().isEmpty()) {
            return MpCall.fail(g == null ? "只有群主可以发布群公告" : "群公告不能为空");
        }
        g.addProperty("attribute15", token);
        touch(c, g);
        JsonObject msg = groupNotice(c, g, userId, "GROUPNOTICE", "群公告：" + token, null);
        JsonObject r = MpCall.ok();
        r.add("msg", echo(msg));
        return r;
    }

    /** {userId, groupId} -> groupId: the owner clears the notice. */
    JsonObject clearGroupNotice(MpCall c) {
        JsonObject g = groupFor(c, userOf(c), true);
        if (g == null) {
            return MpCall.fail("只有群主可以清空群公告");
        }
        g.addProperty("attribute15", "");
        touch(c, g);
        return groupReply(g);
    }

    /** {userId, groupId} -> groupId, userId, needConfirm, allowJoin, isMember. */
    static JsonObject allowJoinGroup(MpCall c) {
        long userId = userOf(c);
        JsonObject g = group(c, c.lng("groupId"));
        if (g == null) {
            return MpCall.fail("群聊不存在");
        }
        JsonObject r = MpCall.ok();
        r.addProperty("groupId", MpCall.lng(g, "groupId"));
        r.addProperty("userId", userId);
        r.addProperty("needConfirm", "Y".equals(MpCall.str(g, "needConfirm")) ? "Y" : "N");
        r.addProperty("allowJoin", "A".equals(MpCall.str(g, "groupStatus")) && !"N".equals(MpCall.str(g, "allowApplyJoin")) ? "Y" : "N");
        r.addProperty("isMember", member(c, MpCall.lng(g, "groupId"), userId) != null ? "Y" : "N");
        return r;
    }

    /** {userId, groupId} -> memberStatus (A, or I when not an active member), userId, groupId. */
    static JsonObject userIsMember(MpCall c) {
        long userId = userOf(c);
        JsonObject r = MpCall.ok();
        r.addProperty("memberStatus", member(c, c.lng("groupId"), userId) != null ? "A" : "I");
        r.addProperty("userId", userId);
        r.addProperty("groupId", c.lng("groupId"));
        return r;
    }

    private JsonObject invitation(MpCall c, JsonObject g, long applicant, long from, String type, String remark) {
        JsonObject i = new JsonObject();
        i.addProperty("invitationId", nextId());
        i.addProperty("groupId", MpCall.lng(g, "groupId"));
        i.addProperty("invitationType", type);
        i.addProperty("invitationStatus", "PENDING");
        i.addProperty("invitationDate", MpState.now());
        i.addProperty("invitationFrom", from);
        i.addProperty("invitationFromName", userName(c, from));
        i.addProperty("invitationTo", applicant);
        i.addProperty("invitationToName", userName(c, applicant));
        i.addProperty("invitationRemark", remark);
        c.state.table("groupInvitations").add(i);
        // The owner sees the application in the group's chat; tapping it opens the application list.
        JsonObject m = new JsonObject();
        m.addProperty("msgId", nextId());
        m.addProperty("clientId", "ga" + MpCall.lng(m, "msgId"));
        m.addProperty("msgType", "SERVFORWARD");
        m.addProperty("sourceCode", "GROUPJOINAPPLY");
        m.addProperty("sourceId", MpCall.lng(i, "invitationId"));
        String text = userName(c, applicant) + "申请加入群聊“" + MpCall.str(g, "groupName") + "”：" + (remark == null ? "" : remark);
        m.addProperty("messageContent", text);
        m.addProperty("displayText", text);
        m.addProperty("fromId", applicant);
        m.addProperty("fromType", "SYSTEM");
        m.addProperty("fromName", userName(c, applicant));
        m.addProperty("moduleType", "GROUP");
        m.addProperty("groupId", MpCall.lng(g, "groupId"));
        m.addProperty("toId", MpCall.lng(g, "groupId"));
        m.addProperty("toType", "GROUP");
        m.addProperty("groupName", MpCall.str(g, "groupName"));
        c.state.putMessage("groupMsg", MpCall.lng(g, "groupMaster"), m);
        return i;
    }

    /**
     * {userId, groupId, desc, invitationFrom} -> invitation, group, member: joins at once when the group
     * needs no confirmation, else the application waits for the owner.
     */
    JsonObject applyJoinGroup(MpCall c) {
        long userId = userOf(c);
        JsonObject g = group(c, c.lng("groupId"));
        if (g == null || !"A".equals(MpCall.str(g, "groupStatus")) || "N".equals(MpCall.str(g, "allowApplyJoin"))) {
            return MpCall.fail("该群不允许加入");
        }
        long groupId = MpCall.lng(g, "groupId");
        JsonObject r = MpCall.ok();
        if (member(c, groupId, userId) != null) {
            r.add("member", member(c, groupId, userId).deepCopy());
        } else if ("Y".equals(MpCall.str(g, "needConfirm"))) {
            for (JsonObject i : c.state.table("groupInvitations")) {
                if (MpCall.lng(i, "groupId") == groupId && MpCall.lng(i, "invitationTo") == userId
                        && "PENDING".equals(MpCall.str(i, "invitationStatus"))) {
                    return MpCall.fail("已提交申请，请等待群主确认");
                }
            }
            r.add("invitation", invitation(c, g, userId, c.lng("invitationFrom"), "APPLY", c.str("desc")));
        } else {
            r.add("member", addMember(c, groupId, userId).deepCopy());
            touch(c, g);
            groupNotice(c, g, userId, "NEWMEMBER", userName(c, userId) + "加入了群聊", null);
        }
        r.add("group", g.deepCopy());
        return r;
    }

    /** {userId, lastSyncTime, page} -> invitations to the groups the user owns, newer than lastSyncTime; page. */
    static JsonObject queryGroupApply(MpCall c) {
        long userId = userOf(c);
        long since = c.lng("lastSyncTime");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject i : c.state.table("groupInvitations")) {
            JsonObject g = group(c, MpCall.lng(i, "groupId"));
            // lastSyncTime is the newest invitationDate the app holds, read back in the device's zone (the JVM's here)
            if (g != null && MpCall.lng(g, "groupMaster") == userId
                    && millis(new SimpleDateFormat(MpState.DATE_FORMAT), MpCall.str(i, "invitationDate")) > since) {
                all.add(i);
            }
        }
        all.sort((a, b) -> Long.compare(MpCall.lng(b, "invitationId"), MpCall.lng(a, "invitationId")));
        JsonObject r = MpCall.ok();
        r.add("invitations", MpCall.page(c.obj("page"), all, r, "page", Math.max(1, all.size())));
        return r;
    }

    /** The pending invitation to a group the user owns, or null. */
    private static JsonObject pendingFor(MpCall c, long userId, long invitationId) {
        JsonObject i = c.state.find("groupInvitations", "invitationId", invitationId);
        JsonObject g = i == null ? null : group(c, MpCall.lng(i, "groupId"));
        if (g == null || MpCall.lng(g, "groupMaster") != userId || !"PENDING".equals(MpCall.str(i, "invitationStatus"))) {
            return null;
        }
        return i;
    }

    /** {userId, applyId} -> applyId: the owner accepts; the applicant becomes a member. */
    JsonObject confirmApply(MpCall c) {
        long userId = userOf(c);
        JsonObject i = pendingFor(c, userId, c.lng("applyId"));
        if (i == null) {
            return MpCall.fail("申请不存在或已处理");
        }
        JsonObject g = group(c, MpCall.lng(i, "groupId"));
        if (!"A".equals(MpCall.str(g, "groupStatus"))) {
            return MpCall.fail("群聊已解散");
        }
        i.addProperty("invitationStatus", "ACCEPT");
        i.addProperty("responseDate", MpState.now());
        long applicant = MpCall.lng(i, "invitationTo");
        addMember(c, MpCall.lng(g, "groupId"), applicant);
        touch(c, g);
        groupNotice(c, g, userId, "NEWMEMBER", userName(c, applicant) + "加入了群聊", null);
        JsonObject r = MpCall.ok();
        r.addProperty("applyId", MpCall.lng(i, "invitationId"));
        return r;
    }

    /** {invitationId, userId} -> invitationId: the owner rejects. */
    static JsonObject rejectApply(MpCall c) {
        JsonObject i = pendingFor(c, userOf(c), c.lng("invitationId"));
        if (i == null) {
            return MpCall.fail("申请不存在或已处理");
        }
        i.addProperty("invitationStatus", "REJECT");
        i.addProperty("responseDate", MpState.now());
        JsonObject r = MpCall.ok();
        r.addProperty("invitationId", MpCall.lng(i, "invitationId"));
        return r;
    }

    // ---------------------------------------------------------------- search

    /** {userId, token, page{begin, length}} -> contacts: the user's friends whose name, pinyin or remark holds the token; page. */
    static JsonObject queryContactFriend(MpCall c) {
        String token = c.str("token") == null ? "" : c.str("token").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : c.state.table("contacts")) {
            JsonObject u = c.state.user(MpCall.lng(r, "contactSourceId"));
            if (u == null || MpCall.lng(r, "ownerId") != userOf(c) || !"A".equalsIgnoreCase(MpCall.str(r, "contatStatus"))) {
                continue;
            }
            String text = "";
            for (String v : new String[]{MpCall.str(u, "userName"), MpCall.str(u, "userPyName"), MpCall.str(r, "remarkName")}) {
                text += v == null ? "|" : v.toLowerCase() + "|";
            }
            if (text.contains(token)) {
                JsonObject v = r.deepCopy();
                v.addProperty("contactName", MpCall.str(u, "userName"));
                v.addProperty("contactAvatar", MpCall.str(u, "avatar"));
                v.addProperty("contactPyName", MpCall.str(u, "userPyName"));
                found.add(v);
            }
        }
        JsonObject in = c.obj("page");
        int begin = (int) MpCall.lng(in, "begin");
        int length = MpCall.lng(in, "length") > 0 ? (int) MpCall.lng(in, "length") : 10;
        JsonArray a = new JsonArray();
        for (JsonObject v : found.subList(Math.min(begin, found.size()), Math.min(begin + length, found.size()))) {
            a.add(v);
        }
        JsonObject p = new JsonObject();
        p.addProperty("begin", begin);
        p.addProperty("length", length);
        p.addProperty("size", a.size());
        p.addProperty("last", begin + length >= found.size());
        JsonObject r = MpCall.ok();
        r.add("contacts", a);
        r.add("page", p);
        return r;
    }

    // ---------------------------------------------------------------- public numbers

    /** {userId, serviceId} -> menus of the public number. */
    static JsonObject queryMenus(MpCall c) {
        JsonArray a = new JsonArray();
        for (JsonObject m : c.state.table("publicNoMenus")) {
            if (MpCall.lng(m, "serviceId") == c.lng("serviceId")) {
                a.add(m.deepCopy());
            }
        }
        JsonObject r = MpCall.ok();
        r.add("menus", a);
        return r;
    }

    /** A message from a public number to a user, stored for the user; text is what the chat list shows of it. */
    private JsonObject svrMsg(MpCall c, long serviceId, long userId, String msgType, String content, String text) {
        JsonObject app = c.state.find("apps", "appId", serviceId);
        JsonObject m = new JsonObject();
        m.addProperty("msgId", nextId());
        m.addProperty("clientId", "pn" + MpCall.lng(m, "msgId"));
        m.addProperty("moduleType", "PUBLICNO");
        m.addProperty("msgType", msgType);
        m.addProperty("messageContent", content);
        m.addProperty("displayText", text);
        m.addProperty("fromId", serviceId);
        m.addProperty("fromType", "PUBLICNO");
        m.addProperty("fromName", app == null ? null : MpCall.str(app, "appName"));
        m.addProperty("toId", userId);
        m.addProperty("toType", "USER");
        return c.state.putMessage("svrMsg", userId, m);
    }

    /**
     * {userId, menuId} -> msg: the answer of a MESSAGE menu, its responseContent as a TEXT or, with responseType
     * SINGLEWEB, the card of the article (materials: materialId, itemId, title) whose materialId it holds, in
     * the shape ChatSingleWebView reads.
     */
    JsonObject responseMenuAction(MpCall c) {
        JsonObject menu = c.state.find("publicNoMenus", "menuId", c.lng("menuId"));
        if (menu == null || !"MESSAGE".equalsIgnoreCase(MpCall.str(menu, "actionType"))) {
            return MpCall.fail("菜单不存在");
        }
        String text = MpCall.str(menu, "responseContent");
        String content = text;
        JsonObject article = "SINGLEWEB".equals(MpCall.str(menu, "responseType"))
                ? c.state.find("materials", "materialId", Long.parseLong(text)) : null;
        if (article != null) {
            JsonArray cards = new JsonArray();
            cards.add(article.deepCopy());
            JsonObject body = new JsonObject();
            body.add("responseContent", cards);
            content = body.toString();
            text = MpCall.str(article, "title");
        }
        JsonObject r = MpCall.ok();
        r.add("msg", echo(svrMsg(c, MpCall.lng(menu, "serviceId"), userOf(c), article == null ? "TEXT" : "SINGLEWEB", content, text)));
        return r;
    }

    /**
     * {msg, userId, serviceId} -> msg (the user's message), response: the public number's reply, the first
     * of its publicNoReplies whose keyword the text contains, else its reply with no keyword.
     */
    JsonObject autoReply(MpCall c) {
        long userId = userOf(c);
        long serviceId = c.lng("serviceId");
        JsonObject msg = c.obj("msg");
        if (msg == null || c.state.user(userId) == null || c.state.find("apps", "appId", serviceId) == null) {
            return MpCall.fail("服务号不存在");
        }
        JsonObject m = incoming(c, msg, userId);
        m.addProperty("moduleType", "PUBLICNO");
        m.addProperty("toId", serviceId);
        m.addProperty("toType", "PUBLICNO");
        record(c, "svrMsg", m, new ArrayList<>());
        String text = MpCall.str(m, "messageContent") == null ? "" : MpCall.str(m, "messageContent");
        String reply = null;
        for (JsonObject rp : c.state.table("publicNoReplies")) {
            String kw = MpCall.str(rp, "keyword");
            if (MpCall.lng(rp, "serviceId") == serviceId) {
                if (kw != null && !kw.isEmpty() && text.contains(kw)) {
                    reply = MpCall.str(rp, "reply");
                    break;
                }
                if ((kw == null || kw.isEmpty()) && reply == null) {
                    reply = MpCall.str(rp, "reply");
                }
            }
        }
        JsonObject r = MpCall.ok();
        r.add("msg", echo(m));
        if (reply != null && "TEXT".equals(MpCall.str(m, "msgType"))) {
            r.add("response", echo(svrMsg(c, serviceId, userId, "TEXT", reply, reply)));
        }
        return r;
    }

    /** {userId, appHisId, moduleType, osName} -> isAvaiable, appInfo. */
    static JsonObject appIsAvaiable(MpCall c) {
        JsonObject app = c.state.find("apps", "appHisId", c.lng("appHisId"));
        JsonObject r = MpCall.ok();
        boolean ok = app != null && !"N".equals(MpCall.str(app, "allowExecute"))
                && (MpCall.str(app, "appStatus") == null || "RELEASED".equals(MpCall.str(app, "appStatus")));
        r.addProperty("isAvaiable", ok ? "Y" : "N");
        if (app != null) {
            r.add("appInfo", app.deepCopy());
        }
        return r;
    }
}
