// Part of the MP server stand-in (stubs/): the server's data, in memory. Seeded from one plain data file
// (mp-seed.json on the class path): every top-level array of it is a table (users, orgs, departments,
// employees, appVersions, apps, ... each part may add its own), and it keeps the messages waiting for
// each user, sessions, push client ids, SMS codes and uploaded files. Every public method locks the
// state, and MpServer calls each service with the lock held.
package com.dorlaria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

public class MpState {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A message waiting for its receiver: kind is the 406 reply key (singleMsg, groupMsg, svrMsg, circleMsg). */
    private static class Stored {
        final String kind;
        final long toUserId;
        final JsonObject msg;

        Stored(String kind, long toUserId, JsonObject msg) {
            this.kind = kind;
            this.toUserId = toUserId;
            this.msg = msg;
        }
    }

    public static class StoredFile {
        public final String name;
        public final byte[] data;

        StoredFile(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final List<Stored> messages = new ArrayList<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Long, Long> notifiedStamp = new HashMap<>();
    private final Map<String, String> validateCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Random random = new Random();
    // Stamps and prefixes start from the clock, so they keep growing across restarts of the stand-in
    // while the app keeps its database.
    private long lastStamp = System.currentTimeMillis();
    private long lastClientIdPrefix = System.currentTimeMillis() / 1000;

    public MpState(Reader seed) {
        JsonObject root = JsonParser.parseReader(seed).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    public static MpState fromClassPath(String resource) {
        InputStream in = MpState.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("no " + resource + " on the class path");
        }
        return new MpState(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public static String now() {
        return dateFormat().format(new Date());
    }

    /** Formats and parses the server's times in China time, as the app reads them (utils/TimeUtils). */
    public static SimpleDateFormat dateFormat() {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f;
    }

    /** The live rows of a table, made empty when the seed has none. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals the value (compared as text). */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (String.valueOf(value).equals(MpCall.str(row, field))) {
                return row;
            }
        }
        return null;
    }

    public synchronized JsonObject user(long userId) {
        return find("users", "userId", userId);
    }

    /** The user whose userCode (any case) or telNo is the account. */
    public synchronized JsonObject userByAccount(String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        for (JsonObject u : table("users")) {
            if (account.trim().equalsIgnoreCase(MpCall.str(u, "userCode")) || account.trim().equals(MpCall.str(u, "telNo"))) {
                return u;
            }
        }
        return null;
    }

    /** The user as the app sees it: without the password. */
    public synchronized JsonObject publicUser(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        return u;
    }

    /** An employee row joined with its user and department, as the view MP_EMPLOYEE_USER_V. */
    public synchronized JsonObject employeeView(JsonObject emp) {
        JsonObject v = emp.deepCopy();
        JsonObject u = user(MpCall.lng(emp, "userId"));
        if (u != null) {
            for (String f : new String[]{"userCode", "userName", "userStatus", "avatar", "telNo", "userPyName",
                    "userPyShortName", "nickName", "gender", "signature", "email", "userArea"}) {
                if (u.has(f) && !v.has(f)) {
                    v.add(f, u.get(f));
                }
            }
        }
        JsonObject d = find("departments", "deptId", MpCall.lng(emp, "deptId"));
        if (d != null) {
            v.addProperty("deptName", MpCall.str(d, "deptName"));
            v.addProperty("deptFullName", MpCall.str(d, "deptFullName"));
            v.addProperty("deptStatus", MpCall.str(d, "deptStatus"));
        }
        return v;
    }

    public synchronized JsonArray employeesOfUser(long userId) {
        JsonArray a = new JsonArray();
        for (JsonObject e : table("employees")) {
            if (MpCall.lng(e, "userId") == userId) {
                a.add(employeeView(e));
            }
        }
        return a;
    }

    /** The orgs the user is employed in, and the user's own org. */
    public synchronized JsonArray orgsOfUser(long userId) {
        JsonArray a = new JsonArray();
        JsonObject u = user(userId);
        for (JsonObject o : table("orgs")) {
            long orgId = MpCall.lng(o, "orgId");
            boolean member = u != null && MpCall.lng(u, "orgId") == orgId;
            for (JsonObject e : table("employees")) {
                member |= MpCall.lng(e, "userId") == userId && MpCall.lng(e, "orgId") == orgId;
            }
            if (member) {
                a.add(o);
            }
        }
        return a;
    }

    public synchronized String newSession(long userId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, userId);
        return id;
    }

    /** The user of a session, 0 for none. */
    public synchronized long sessionUser(String sessionId) {
        Long u = sessionId == null ? null : sessions.get(sessionId);
        return u == null ? 0 : u;
    }

    public synchronized long nextClientIdPrefix() {
        return ++lastClientIdPrefix;
    }

    /** Binds a Getui client id to the user; a client id belongs to one user at a time. */
    public synchronized void setPushChannel(long userId, String clientId) {
        for (JsonObject u : table("users")) {
            if (clientId.equals(MpCall.str(u, "pushChannelId"))) {
                u.remove("pushChannelId");
            }
        }
        JsonObject u = user(userId);
        if (u != null) {
            u.addProperty("pushChannelId", clientId);
        }
    }

    /**
     * Stores a message for a user; it comes back to that user through request 406 under the key kind
     * (singleMsg, groupMsg, svrMsg or circleMsg). It gets a new msgStamp, isRead "N" and sendState
     * "NORMAL"; msgId, clientId and sendDate are filled in when missing. Returns the stored message.
     */
    public synchronized JsonObject putMessage(String kind, long toUserId, JsonObject msg) {
        JsonObject m = msg.deepCopy();
        long stamp = ++lastStamp;
        m.addProperty("msgStamp", stamp);
        if (MpCall.lng(m, "msgId") == 0) {
            m.addProperty("msgId", stamp);
        }
        if (MpCall.str(m, "clientId") == null || MpCall.str(m, "clientId").isEmpty()) {
            m.addProperty("clientId", "mp" + stamp);
        }
        if (!m.has("sendDate")) {
            m.addProperty("sendDate", now());
        }
        m.addProperty("isRead", "N");
        m.addProperty("sendState", "NORMAL");
        messages.add(new Stored(kind, toUserId, m));
        return m.deepCopy();
    }

    /** Stores a one-to-one chat message from one user to another (msgType TEXT, IMAGE, FILE, ...); the content is the text the chat list shows. */
    public synchronized JsonObject putSingleMessage(long toUserId, long fromUserId, String msgType, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("moduleType", "SINGLE");
        m.addProperty("msgType", msgType);
        m.addProperty("messageContent", content);
        m.addProperty("displayText", content);
        addParty(m, "from", fromUserId);
        addParty(m, "to", toUserId);
        return putMessage("singleMsg", toUserId, m);
    }

    private void addParty(JsonObject m, String side, long userId) {
        JsonObject u = user(userId);
        m.addProperty(side + "Id", userId);
        m.addProperty(side + "Type", "USER");
        m.addProperty(side + "Name", u == null ? null : MpCall.str(u, "userName"));
        m.addProperty(side + "Avatar", u == null ? null : MpCall.str(u, "avatar"));
    }

    /** The user's messages of one kind newer than the stamp, oldest first. */
    public synchronized List<JsonObject> messagesAfter(String kind, long userId, long afterStamp) {
        List<JsonObject> list = new ArrayList<>();
        for (Stored s : messages) {
            if (s.kind.equals(kind) && s.toUserId == userId && MpCall.lng(s.msg, "msgStamp") > afterStamp) {
                list.add(s.msg.deepCopy());
            }
        }
        list.sort((a, b) -> Long.compare(MpCall.lng(a, "msgStamp"), MpCall.lng(b, "msgStamp")));
        return list;
    }

    /** Marks the user's messages up to the stamp as known to the app (fetched or pushed). */
    public synchronized void noteNotified(long userId, long stamp) {
        if (stamp > notifiedStamp.getOrDefault(userId, 0L)) {
            notifiedStamp.put(userId, stamp);
        }
    }

    /**
     * For the Getui stand-in: how many messages the user bound to this push client id has that the
     * app was not yet told of; they count as told from now on.
     */
    public synchronized int takePendingPush(String clientId) {
        JsonObject u = clientId == null ? null : find("users", "pushChannelId", clientId);
        if (u == null) {
            return 0;
        }
        long userId = MpCall.lng(u, "userId");
        long seen = notifiedStamp.getOrDefault(userId, 0L);
        int count = 0;
        long max = seen;
        for (Stored s : messages) {
            long stamp = MpCall.lng(s.msg, "msgStamp");
            if (s.toUserId == userId && stamp > seen) {
                count++;
                max = Math.max(max, stamp);
            }
        }
        noteNotified(userId, max);
        return count;
    }

    /** Makes and remembers a 6-digit SMS code for the user. */
    public synchronized String newValidateCode(String userCode) {
        String code = String.format("%06d", random.nextInt(1000000));
        validateCodes.put(userCode, code);
        return code;
    }

    /** Uses up the code sent to the user; given may be null when the app checked the code itself. */
    public synchronized boolean useValidateCode(String userCode, String given) {
        String code = validateCodes.get(userCode);
        if (code == null || (given != null && !given.equals(code))) {
            return false;
        }
        validateCodes.remove(userCode);
        return true;
    }

    public synchronized String storeFile(String name, byte[] data) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, new StoredFile(name, data));
        return id;
    }

    public synchronized StoredFile file(String id) {
        return files.get(id);
    }
}
