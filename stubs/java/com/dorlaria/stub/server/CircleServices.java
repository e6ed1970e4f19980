// Part of the MP server stand-in (stubs/): the services of the work circle part: publishing a post, a praise or a
// comment (MsgRequestManager, request 75), deleting one's own post, praise or comment (CircleRequestUtil, request
// 452) and changing one's cover picture (CircleRequestUtil, request 443). The pictures and the video of a post go
// through MpServer's /upload before the post is published. The feed itself is the app's database, filled by the
// circle messages each user gets through request 406.
// Table made at run time: circleMsgs (every live post, praise and comment, as MpCircleMsgHis JSON).
// Read: users, contacts (rows as MP_CONTACTS_V: ownerId, contactSourceId, contactType USER, contatStatus A).
package com.dorlaria.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CircleServices implements MpServices {
    private static final List<String> POST_TYPES = Arrays.asList("TEXT", "IMAGE", "VIDEO");
    private static final List<String> SUB_TYPES = Arrays.asList("PRAISE", "REVIEW");

    /** Ids start from the clock, so they keep growing across restarts while the app keeps its database. */
    private long lastMsgId = System.currentTimeMillis();

    @Override
    public void register(MpServer server) {
        server.register("com.dorlaria.chat.chat.workcirclePublish", this::workcirclePublish);
        server.register("com.dorlaria.chat.circle.deleteWorkcircle", CircleServices::deleteWorkcircle);
        server.register("com.dorlaria.msg.circle.changeCover", CircleServices::changeCover);
    }

    private static long caller(MpCall c) {
        return c.lng("userId") != 0 ? c.lng("userId") : c.sessionUserId();
    }

    /**
     * {msg: MpCircleMsgHis, userId} -> msg as stored (same clientId, a msgId, the server's sendDate). A post goes
     * to the author's contacts; a praise or comment (linkChatId = the post's msgId) goes to the post's author and
     * the author's contacts. A message sent again with the same clientId is answered with the stored one.
     */
    private JsonObject workcirclePublish(MpCall c) {
        long userId = caller(c);
        JsonObject user = c.state.user(userId);
        JsonObject in = c.obj("msg");
        String type = MpCall.str(in, "msgType");
        if (user == null || in == null || !(POST_TYPES.contains(type) || SUB_TYPES.contains(type))) {
            return MpCall.fail("参数错误");
        }
        String clientId = MpCall.str(in, "clientId");
        for (JsonObject m : c.state.table("circleMsgs")) {
            if (clientId != null && clientId.equals(MpCall.str(m, "clientId")) && MpCall.lng(m, "fromId") == userId) {
                return reply(m);
            }
        }
        JsonObject post = null;
        if (SUB_TYPES.contains(type)) {
            post = findMsg(c.state, MpCall.lng(in, "linkChatId"));
            if (post == null || !POST_TYPES.contains(MpCall.str(post, "msgType"))) {
                return MpCall.fail("动态不存在或已删除");
            }
            if ("PRAISE".equals(type) && praiseOf(c.state, userId, MpCall.lng(post, "msgId")) != null) {
                return MpCall.fail("已赞过");
            }
        }
        JsonObject m = in.deepCopy();
        m.remove("msgStamp");
        m.remove("isShowDate");
        m.addProperty("msgId", ++lastMsgId);
        m.addProperty("moduleType", "WORKCIRCLE");
        m.addProperty("fromId", userId);
        m.addProperty("createdBy", userId);
        m.addProperty("lastUpdatedBy", userId);
        m.addProperty("fromName", MpCall.str(user, "userName"));
        m.addProperty("fromAvatar", MpCall.str(user, "avatar"));
        String now = MpState.now();
        m.addProperty("sendDate", now);
        m.addProperty("creationDate", now);
        m.addProperty("lastUpdateDate", now);
        m.addProperty("sendState", "NORMAL");
        if (post == null) {
            m.addProperty("linkChatId", 0);
        }
        c.state.table("circleMsgs").add(m);
        for (long to : audience(c.state, post == null ? m : post, userId)) {
            c.state.putMessage("circleMsg", to, m);
        }
        return reply(m);
    }

    private static JsonObject reply(JsonObject stored) {
        JsonObject r = MpCall.ok();
        r.add("msg", stored.deepCopy());
        return r;
    }

    /**
     * {userId, msgId}: deletes the caller's own post (with its praises and comments), praise or comment. Whoever
     * got them gets a WITHDRAWAL with the same clientId in their place; circleMsg is that of the deleted one.
     */
    private static JsonObject deleteWorkcircle(MpCall c) {
        long userId = caller(c);
        JsonObject m = findMsg(c.state, c.lng("msgId"));
        if (m == null) {
            return MpCall.fail("动态不存在或已删除");
        }
        if (MpCall.lng(m, "fromId") != userId) {
            return MpCall.fail("只能删除自己发布的内容");
        }
        boolean isPost = POST_TYPES.contains(MpCall.str(m, "msgType"));
        JsonObject post = isPost ? m : findMsg(c.state, MpCall.lng(m, "linkChatId"));
        Set<Long> to = post == null ? new LinkedHashSet<Long>() : audience(c.state, post, userId);
        List<JsonObject> removed = new ArrayList<>();
        for (Iterator<JsonObject> it = c.state.table("circleMsgs").iterator(); it.hasNext(); ) {
            JsonObject row = it.next();
            if (row == m || (isPost && MpCall.lng(row, "linkChatId") == MpCall.lng(m, "msgId"))) {
                it.remove();
                removed.add(row);
            }
        }
        JsonObject withdrawn = null;
        for (JsonObject row : removed) {
            JsonObject w = row.deepCopy();
            w.addProperty("msgType", "WITHDRAWAL");
            w.addProperty("messageContent", "");
            w.addProperty("lastUpdateDate", MpState.now());
            for (long u : to) {
                c.state.putMessage("circleMsg", u, w);
            }
            if (row == m) {
                withdrawn = w;
            }
        }
        JsonObject r = MpCall.ok();
        r.add("circleMsg", withdrawn);
        return r;
    }

    /** {userId, cover}: the cover picture (a web path from /upload) of the user's work circle. */
    private static JsonObject changeCover(MpCall c) {
        JsonObject user = c.state.user(caller(c));
        String cover = c.str("cover");
        if (user == null || cover == null || cover.trim().isEmpty()) {
            return MpCall.fail("参数错误");
        }
        user.addProperty("cover", cover);
        return MpCall.ok();
    }

    private static JsonObject findMsg(MpState state, long msgId) {
        return msgId == 0 ? null : state.find("circleMsgs", "msgId", msgId);
    }

    private static JsonObject praiseOf(MpState state, long userId, long postMsgId) {
        for (JsonObject m : state.table("circleMsgs")) {
            if ("PRAISE".equals(MpCall.str(m, "msgType")) && MpCall.lng(m, "fromId") == userId
                    && MpCall.lng(m, "linkChatId") == postMsgId) {
                return m;
            }
        }
        return null;
    }

    /** Who sees the post: its author and the author's contacts (either side of a USER contact row), without the sender. */
    private static Set<Long> audience(MpState state, JsonObject post, long senderId) {
        long author = MpCall.lng(post, "fromId");
        Set<Long> users = new LinkedHashSet<>();
        users.add(author);
        for (JsonObject row : state.table("contacts")) {
            if (!"USER".equalsIgnoreCase(MpCall.str(row, "contactType")) || !"A".equalsIgnoreCase(MpCall.str(row, "contatStatus"))) {
                continue;
            }
            if (MpCall.lng(row, "ownerId") == author) {
                users.add(MpCall.lng(row, "contactSourceId"));
            } else if (MpCall.lng(row, "contactSourceId") == author) {
                users.add(MpCall.lng(row, "ownerId"));
            }
        }
        users.remove(senderId);
        users.remove(0L);
        return users;
    }
}
