// Part of the MP server stand-in (stubs/): the services of the video meeting and live part: meetings (581 create,
// 582 join, 583 lists, 601 detail, 621 status, 622 reject or busy, 641 rooms, 661 presence, 681 quit) and the
// Huajiao live rooms (948 list, 949 save, 950 login). Each invitee of a new meeting gets a service message
// MEETINGCALL (its content is the MessageContent JSON the app parses); each answer goes back to the meeting
// owner as a MEETINGRESPOND. Both come from the "my meetings" app (moduleType PUBLICNO).
// Seed table: meetingRooms. Tables made at run time: meetings, meetingMembers, meetingPresentHis, liveRooms,
// liveLogins.
package com.dorlaria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class MeetingServices implements MpServices {
    private static final String SVR = "com.dorlaria.plugin.meeting.svr.";
    private static final String LIVE = "com.dorlaria.live.liveutils.";
    /** An invitation rings for two minutes on the caller's side (MeetingCallActivity). */
    private static final long CALL_MS = 120 * 1000L;
    private static final Random random = new Random();

    @Override
    public void register(MpServer server) {
        server.register(SVR + "initiateMeeting", MeetingServices::initiateMeeting);
        server.register(SVR + "accessMeeting", MeetingServices::accessMeeting);
        server.register(SVR + "rejectAccessMeeting", MeetingServices::rejectAccessMeeting);
        server.register(SVR + "queryMeetingList", MeetingServices::queryMeetingList);
        server.register(SVR + "getMeetingInfo", MeetingServices::getMeetingInfo);
        server.register(SVR + "getMeetingStatus", MeetingServices::getMeetingStatus);
        server.register(SVR + "queryMeetingRooms", MeetingServices::queryMeetingRooms);
        server.register(SVR + "savePersentHisByUserId", MeetingServices::savePersentHisByUserId);
        server.register(SVR + "quitMeeting", MeetingServices::quitMeeting);
        server.register(LIVE + "queryLiveRoom", MeetingServices::queryLiveRoom);
        server.register(LIVE + "saveLiveRoom", MeetingServices::saveLiveRoom);
        server.register(LIVE + "LoginForHJ", MeetingServices::loginForHJ);
    }

    private static long nextId(MpState s, String table, String field, long first) {
        long max = first - 1;
        for (JsonObject row : s.table(table)) {
            max = Math.max(max, MpCall.lng(row, field));
        }
        return max + 1;
    }

    private static long userIdOf(MpCall c) {
        return c.lng("userId") != 0 ? c.lng("userId") : c.sessionUserId();
    }

    private static long time(String date) {
        try {
            return date == null ? 0 : MpState.dateFormat().parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static List<JsonObject> members(MpState s, long meetingId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.table("meetingMembers")) {
            if (MpCall.lng(m, "meetingId") == meetingId) {
                list.add(m);
            }
        }
        return list;
    }

    private static JsonObject member(MpState s, long meetingId, long userId) {
        for (JsonObject m : members(s, meetingId)) {
            if (MpCall.lng(m, "memberSourceId") == userId) {
                return m;
            }
        }
        return null;
    }

    /** Brings the stored status up to date: PENDING -> MEETING at beginDate, MEETING -> COMPLETE at endDate. */
    private static JsonObject meeting(MpState s, long meetingId) {
        JsonObject m = s.find("meetings", "meetingId", meetingId);
        if (m != null) {
            long now = System.currentTimeMillis();
            String status = MpCall.str(m, "meetingStatus");
            if ("PENDING".equals(status) && now >= MpCall.lng(m, "beginDate")) {
                status = "MEETING";
            }
            if ("MEETING".equals(status) && now >= MpCall.lng(m, "endDate")) {
                status = "COMPLETE";
            }
            m.addProperty("meetingStatus", status);
        }
        return m;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    /** The content of MEETINGCALL / MEETINGRESPOND messages, as MessageHandlerUtil.turnToMessageContent reads it. */
    private static JsonObject content(MpState s, JsonObject meeting) {
        JsonObject c = new JsonObject();
        for (String f : new String[]{"meetingId", "sourceMeetingId", "sourceMeetingPwd", "meetingAddress",
                "meetingSubject", "beginDate", "meetingOwner", "ownerName", "creationType", "creationDate", "duration",
                "meetingTags", "meetingRemark", "meetingStatus", "roomId"}) {
            boolean number = f.equals("roomId") || f.equals("beginDate") || f.equals("duration") || f.equals("meetingOwner");
            c.add(f, meeting.has(f) && !meeting.get(f).isJsonNull() ? meeting.get(f) : (number ? new JsonPrimitive(0) : new JsonPrimitive("")));
        }
        StringBuilder ids = new StringBuilder();
        for (JsonObject m : members(s, MpCall.lng(meeting, "meetingId"))) {
            ids.append(ids.length() == 0 ? "" : ",").append(MpCall.lng(m, "memberSourceId"));
        }
        c.addProperty("members", ids.toString());
        JsonObject owner = s.user(MpCall.lng(meeting, "meetingOwner"));
        c.addProperty("ownerAvatar", owner == null || MpCall.str(owner, "avatar") == null ? "" : MpCall.str(owner, "avatar"));
        return c;
    }

    /** A service message from the "my meetings" app to a user. */
    private static void sendMeetingMessage(MpState s, long toUserId, String msgType, JsonObject content, String text) {
        long appId = 0;
        for (JsonObject app : s.table("apps")) {
            String url = MpCall.str(app, "appUrl");
            if (url != null && url.endsWith(".MineMeetingListActivity")) {
                appId = MpCall.lng(app, "appId");
            }
        }
        JsonObject user = s.user(toUserId);
        JsonObject msg = new JsonObject();
        msg.addProperty("moduleType", "PUBLICNO");
        msg.addProperty("msgType", msgType);
        msg.addProperty("messageContent", content.toString());
        msg.addProperty("displayText", text);
        msg.addProperty("fromId", appId);
        msg.addProperty("fromType", "PUBLICNO");
        msg.addProperty("fromName", "视频会议");
        msg.addProperty("toId", toUserId);
        msg.addProperty("toType", "USER");
        msg.addProperty("toName", user == null ? null : MpCall.str(user, "userName"));
        s.putMessage("svrMsg", toUserId, msg);
    }

    /** {meeting: MpMeetings, members: [MpMeetingMember{memberSourceId, memberType}], userId} -> meeting, members. */
    static JsonObject initiateMeeting(MpCall c) {
        MpState s = c.state;
        JsonObject in = c.obj("meeting");
        JsonElement list = c.body.get("members");
        long owner = in == null ? 0 : MpCall.lng(in, "meetingOwner") != 0 ? MpCall.lng(in, "meetingOwner") : userIdOf(c);
        JsonObject ownerUser = s.user(owner);
        if (in == null || ownerUser == null) {
            return MpCall.fail("会议信息错误");
        }
        String subject = MpCall.str(in, "meetingSubject");
        if (subject == null || subject.trim().isEmpty()) {
            return MpCall.fail("请输入会议主题");
        }
        // Invitees: users, employees' users, and every employee of a chosen department; not the owner.
        Set<Long> invitees = new LinkedHashSet<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                long id = MpCall.lng(m, "memberSourceId");
                if ("DEPT".equalsIgnoreCase(MpCall.str(m, "memberType"))) {
                    for (JsonObject emp : s.table("employees")) {
                        if (MpCall.lng(emp, "deptId") == id) {
                            invitees.add(MpCall.lng(emp, "userId"));
                        }
                    }
                } else if (s.user(id) != null) {
                    invitees.add(id);
                }
            }
        }
        invitees.remove(owner);
        if (invitees.isEmpty()) {
            return MpCall.fail("请添加参加会议人员");
        }
        long now = System.currentTimeMillis();
        long duration = MpCall.lng(in, "duration") > 0 ? MpCall.lng(in, "duration") : 30;
        boolean realtime = MpCall.lng(in, "beginDate") <= 0;
        long begin = realtime ? now : MpCall.lng(in, "beginDate");
        JsonObject meeting = in.deepCopy();
        long meetingId = nextId(s, "meetings", "meetingId", 1);
        meeting.addProperty("meetingId", meetingId);
        meeting.addProperty("meetingSubject", subject);
        meeting.addProperty("meetingOwner", owner);
        meeting.addProperty("ownerName", MpCall.str(ownerUser, "userName"));
        meeting.addProperty("beginDate", begin);
        meeting.addProperty("endDate", Math.max(MpCall.lng(in, "endDate"), begin + duration * 60 * 1000));
        meeting.addProperty("duration", duration);
        meeting.addProperty("creationType", realtime ? "REALTIME" : "DATE");
        meeting.addProperty("meetingStatus", realtime ? "MEETING" : "PENDING");
        meeting.addProperty("sourceCode", "XIAOYU");
        // The Xiaoyu cloud meeting number the members dial.
        meeting.addProperty("sourceMeetingId", String.valueOf(900000000 + random.nextInt(100000000)));
        meeting.addProperty("sourceMeetingPwd", "");
        meeting.addProperty("meetingCount", invitees.size() + 1);
        meeting.addProperty("createdBy", owner);
        meeting.addProperty("creationDate", MpState.now());
        meeting.addProperty("lastUpdatedBy", owner);
        meeting.addProperty("lastUpdateDate", MpState.now());
        if (MpCall.lng(meeting, "roomId") != 0) {
            JsonObject room = s.find("meetingRooms", "roomId", MpCall.lng(meeting, "roomId"));
            if (room != null) {
                meeting.addProperty("meetingAddress", MpCall.str(room, "roomName"));
            }
        }
        s.table("meetings").add(meeting);
        List<JsonObject> rows = new ArrayList<>();
        long memberId = nextId(s, "meetingMembers", "memberId", 1);
        for (long uid : invitees) {
            JsonObject u = s.user(uid);
            JsonObject m = new JsonObject();
            m.addProperty("memberId", memberId++);
            m.addProperty("meetingId", meetingId);
            m.addProperty("memberSourceId", uid);
            m.addProperty("memberType", "USER");
            m.addProperty("memberName", MpCall.str(u, "userName"));
            m.addProperty("memberAvatar", MpCall.str(u, "avatar"));
            m.addProperty("acceptStatus", "PENDING");
            m.addProperty("createdBy", owner);
            m.addProperty("creationDate", MpState.now());
            s.table("meetingMembers").add(m);
            rows.add(m);
        }
        String info = MpCall.str(ownerUser, "userName") + "邀请您参加视频会议：" + subject;
        for (long uid : invitees) {
            JsonObject content = content(s, meeting);
            content.addProperty("info", info);
            sendMeetingMessage(s, uid, "MEETINGCALL", content, info);
        }
        JsonObject r = MpCall.ok();
        r.add("meeting", meeting);
        r.add("members", array(rows));
        return r;
    }

    /** Tells the meeting owner how an invitee answered (ACCEPT, REJECT or BUSY). */
    private static void respond(MpState s, JsonObject meeting, long userId, String response) {
        long owner = MpCall.lng(meeting, "meetingOwner");
        if (owner == userId) {
            return;
        }
        JsonObject u = s.user(userId);
        String name = u == null ? String.valueOf(userId) : MpCall.str(u, "userName");
        String info = name + ("ACCEPT".equals(response) ? "接受参加" : "BUSY".equals(response) ? "正忙，无法参加" : "拒绝参加")
                + MpCall.str(meeting, "meetingSubject");
        JsonObject content = content(s, meeting);
        content.addProperty("info", info);
        content.addProperty("response", response);
        content.addProperty("responseUserId", userId);
        sendMeetingMessage(s, owner, "MEETINGRESPOND", content, info);
    }

    /** {meetingId, userId}: the user joins; the owner hears ACCEPT. */
    static JsonObject accessMeeting(MpCall c) {
        MpState s = c.state;
        long userId = userIdOf(c);
        JsonObject meeting = meeting(s, c.lng("meetingId"));
        if (meeting == null) {
            return MpCall.fail("会议不存在");
        }
        JsonObject m = member(s, c.lng("meetingId"), userId);
        if (m == null && MpCall.lng(meeting, "meetingOwner") != userId) {
            return MpCall.fail("您不是该会议的参会人员");
        }
        if ("COMPLETE".equals(MpCall.str(meeting, "meetingStatus"))) {
            return MpCall.fail("会议已结束");
        }
        if (m != null) {
            boolean first = !"ACCEPT".equals(MpCall.str(m, "acceptStatus"));
            m.addProperty("acceptStatus", "ACCEPT");
            m.addProperty("acceptDate", MpState.now());
            m.addProperty("joinDate", MpState.now());
            m.remove("exitDate");
            if (first) {
                respond(s, meeting, userId, "ACCEPT");
            }
        }
        meeting.addProperty("meetingStatus", "MEETING");
        return MpCall.ok();
    }

    /** {meetingId, userId, isBusy Y|N}: the user declines; the owner hears BUSY or REJECT. */
    static JsonObject rejectAccessMeeting(MpCall c) {
        MpState s = c.state;
        long userId = userIdOf(c);
        JsonObject meeting = meeting(s, c.lng("meetingId"));
        JsonObject m = member(s, c.lng("meetingId"), userId);
        if (meeting == null || m == null) {
            return MpCall.fail("会议不存在");
        }
        String response = "Y".equalsIgnoreCase(c.str("isBusy")) ? "BUSY" : "REJECT";
        m.addProperty("acceptStatus", response);
        m.addProperty("acceptDate", MpState.now());
        respond(s, meeting, userId, response);
        // Nobody left to come: the meeting is over.
        boolean anyone = false;
        for (JsonObject o : members(s, MpCall.lng(meeting, "meetingId"))) {
            String st = MpCall.str(o, "acceptStatus");
            anyone |= !"REJECT".equals(st) && !"BUSY".equals(st);
        }
        if (!anyone) {
            meeting.addProperty("meetingStatus", "COMPLETE");
        }
        return MpCall.ok();
    }

    /** {status, userId, page{begin, length, count}} -> meetings of that status the user owns or is invited to, page, status. */
    static JsonObject queryMeetingList(MpCall c) {
        MpState s = c.state;
        long userId = userIdOf(c);
        String status = c.str("status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : s.table("meetings")) {
            long id = MpCall.lng(row, "meetingId");
            JsonObject m = meeting(s, id);
            if ((MpCall.lng(m, "meetingOwner") == userId || member(s, id, userId) != null)
                    && (status == null || status.equals(MpCall.str(m, "meetingStatus")))) {
                found.add(m);
            }
        }
        found.sort((a, b) -> Long.compare(MpCall.lng(b, "beginDate"), MpCall.lng(a, "beginDate")));
        JsonObject page = c.obj("page") != null ? c.obj("page").deepCopy() : new JsonObject();
        // the meeting lists count records from 1 (their first page has begin 1)
        int begin = (int) Math.max(0, MpCall.lng(page, "begin") - 1);
        int length = MpCall.lng(page, "length") > 0 ? (int) MpCall.lng(page, "length") : 10;
        JsonArray a = new JsonArray();
        for (int i = begin; i < Math.min(found.size(), begin + length); i++) {
            JsonObject m = found.get(i).deepCopy();
            m.addProperty("meetingCount", members(s, MpCall.lng(m, "meetingId")).size() + 1);
            a.add(m);
        }
        page.addProperty("size", a.size());
        page.addProperty("currentPage", begin / length + 1);
        page.addProperty("totalPage", (found.size() + length - 1) / length);
        page.addProperty("last", begin + length >= found.size());
        JsonObject r = MpCall.ok();
        r.add("meetings", a);
        r.add("page", page);
        r.addProperty("status", status);
        return r;
    }

    /** {meetingId, userId} -> meeting, members, meetingStatus. */
    static JsonObject getMeetingInfo(MpCall c) {
        JsonObject meeting = meeting(c.state, c.lng("meetingId"));
        if (meeting == null) {
            return MpCall.fail("会议不存在");
        }
        JsonObject r = MpCall.ok();
        r.add("meeting", meeting);
        r.add("members", array(members(c.state, c.lng("meetingId"))));
        r.addProperty("meetingStatus", MpCall.str(meeting, "meetingStatus"));
        return r;
    }

    /**
     * {meetingId} -> meetingStatus, needToCall: "Y" while the meeting is on, its invitation still rings and the
     * caller (the session's user) has not answered it yet.
     */
    static JsonObject getMeetingStatus(MpCall c) {
        MpState s = c.state;
        JsonObject meeting = meeting(s, c.lng("meetingId"));
        if (meeting == null) {
            return MpCall.fail("会议不存在");
        }
        String status = MpCall.str(meeting, "meetingStatus");
        JsonObject m = member(s, c.lng("meetingId"), c.sessionUserId());
        boolean ringing = System.currentTimeMillis() - time(MpCall.str(meeting, "creationDate")) < CALL_MS;
        boolean unanswered = c.sessionUserId() == 0 ? true : m != null && "PENDING".equals(MpCall.str(m, "acceptStatus"));
        JsonObject r = MpCall.ok();
        r.addProperty("meetingStatus", status);
        r.addProperty("needToCall", "MEETING".equals(status) && ringing && unanswered ? "Y" : "N");
        return r;
    }

    /** {userId} -> rooms: the usable meeting rooms of the user's orgs. */
    static JsonObject queryMeetingRooms(MpCall c) {
        MpState s = c.state;
        Set<Long> orgs = new LinkedHashSet<>();
        for (JsonElement o : s.orgsOfUser(userIdOf(c))) {
            orgs.add(MpCall.lng(o.getAsJsonObject(), "orgId"));
        }
        JsonArray rooms = new JsonArray();
        for (JsonObject room : s.table("meetingRooms")) {
            if (orgs.contains(MpCall.lng(room, "orgId")) && "A".equals(MpCall.str(room, "roomStatus"))) {
                rooms.add(room);
            }
        }
        JsonObject r = MpCall.ok();
        r.add("rooms", rooms);
        return r;
    }

    /** {present: [MpMeetingPresentHis]}: stores each row (one per user and presentId) -> present: the user's rows. */
    static JsonObject savePersentHisByUserId(MpCall c) {
        MpState s = c.state;
        JsonElement list = c.body.get("present");
        long userId = c.sessionUserId();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                userId = MpCall.lng(row, "userId") != 0 ? MpCall.lng(row, "userId") : userId;
                row.addProperty("userId", userId);
                s.table("meetingPresentHis").removeIf(old -> MpCall.lng(old, "userId") == MpCall.lng(row, "userId")
                        && MpCall.lng(old, "presentId") == MpCall.lng(row, "presentId"));
                s.table("meetingPresentHis").add(row);
            }
        }
        JsonArray mine = new JsonArray();
        for (JsonObject row : s.table("meetingPresentHis")) {
            if (MpCall.lng(row, "userId") == userId) {
                mine.add(row);
            }
        }
        JsonObject r = MpCall.ok();
        r.add("present", mine);
        return r;
    }

    /** {meetingId, userId}: the user left; when nobody who joined is still in, the meeting ends. */
    static JsonObject quitMeeting(MpCall c) {
        MpState s = c.state;
        JsonObject meeting = meeting(s, c.lng("meetingId"));
        if (meeting == null) {
            return MpCall.fail("会议不存在");
        }
        long userId = userIdOf(c);
        JsonObject m = member(s, c.lng("meetingId"), userId);
        if (m != null) {
            m.addProperty("exitDate", MpState.now());
        } else if (MpCall.lng(meeting, "meetingOwner") == userId) {
            meeting.addProperty("ownerExitDate", MpState.now());
        }
        boolean anyoneIn = !meeting.has("ownerExitDate");
        for (JsonObject o : members(s, c.lng("meetingId"))) {
            anyoneIn |= "ACCEPT".equals(MpCall.str(o, "acceptStatus")) && !o.has("exitDate");
        }
        if (!anyoneIn) {
            meeting.addProperty("meetingStatus", "COMPLETE");
            meeting.addProperty("endDate", System.currentTimeMillis());
        }
        return MpCall.ok();
    }

    /** The room as the view MP_LIVE_ROOM_V: with its user's name and avatar. */
    private static JsonObject liveView(MpState s, JsonObject room) {
        JsonObject v = room.deepCopy();
        JsonObject u = s.user(MpCall.lng(room, "roomUserId"));
        v.addProperty("roomUserName", u == null ? null : MpCall.str(u, "userName"));
        v.addProperty("roomUserAvatar", u == null ? null : MpCall.str(u, "avatar"));
        return v;
    }

    /** {} -> lives: the rooms now live (status "1"), newest first. */
    static JsonObject queryLiveRoom(MpCall c) {
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject room : c.state.table("liveRooms")) {
            if ("1".equals(MpCall.str(room, "status"))) {
                live.add(liveView(c.state, room));
            }
        }
        live.sort((a, b) -> Long.compare(time(MpCall.str(b, "lastUpdateDate")), time(MpCall.str(a, "lastUpdateDate"))));
        JsonObject r = MpCall.ok();
        r.add("lives", array(live));
        return r;
    }

    /** {userId, live: MpLiveRoom}: stores the room (by liveId, else by Huajiao roomId, else new) -> live. */
    static JsonObject saveLiveRoom(MpCall c) {
        MpState s = c.state;
        JsonObject in = c.obj("live");
        if (in == null) {
            return MpCall.fail("直播间信息错误");
        }
        long userId = userIdOf(c);
        JsonObject room = MpCall.lng(in, "liveId") != 0 ? s.find("liveRooms", "liveId", MpCall.lng(in, "liveId")) : null;
        if (room == null && MpCall.str(in, "roomId") != null) {
            room = s.find("liveRooms", "roomId", MpCall.str(in, "roomId"));
        }
        if (room == null) {
            room = new JsonObject();
            room.addProperty("liveId", nextId(s, "liveRooms", "liveId", 1));
            room.addProperty("createBy", MpCall.lng(in, "createBy") != 0 ? MpCall.lng(in, "createBy") : userId);
            room.addProperty("createDate", MpState.now());
            s.table("liveRooms").add(room);
        }
        for (String f : new String[]{"status", "roomImage", "roomDescribe", "roomName", "hjId", "roomId"}) {
            if (MpCall.str(in, f) != null) {
                room.add(f, in.get(f));
            }
        }
        long owner = MpCall.lng(in, "roomUserId") != 0 ? MpCall.lng(in, "roomUserId")
                : MpCall.lng(room, "roomUserId") != 0 ? MpCall.lng(room, "roomUserId") : MpCall.lng(room, "createBy");
        room.addProperty("roomUserId", owner);
        room.addProperty("lastUpdateBy", userId);
        room.addProperty("lastUpdateDate", MpState.now());
        JsonObject r = MpCall.ok();
        r.add("live", room.deepCopy());
        return r;
    }

    /** {userId} -> uid, token: the partner login the Huajiao SDK is given for the user. */
    static JsonObject loginForHJ(MpCall c) {
        long userId = userIdOf(c);
        if (c.state.user(userId) == null) {
            return MpCall.fail("用户不存在");
        }
        c.state.table("liveLogins").removeIf(l -> MpCall.lng(l, "userId") == userId);
        JsonObject login = new JsonObject();
        login.addProperty("userId", userId);
        login.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        login.addProperty("loginDate", MpState.now());
        c.state.table("liveLogins").add(login);
        JsonObject r = MpCall.ok();
        r.addProperty("uid", String.valueOf(userId));
        r.addProperty("token", MpCall.str(login, "token"));
        return r;
    }
}
