// Part of the MP server stand-in (stubs/): one request to a service: the JSON body, the state, the
// caller's session and the headers to add to the reply.
package com.dorlaria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MpCall {
    public final MpState state;
    public final JsonObject body;
    /** Header vsessionid of the request, or null. */
    public final String sessionId;
    final Map<String, String> replyHeaders = new LinkedHashMap<>();

    public MpCall(MpState state, JsonObject body, String sessionId) {
        this.state = state;
        this.body = body;
        this.sessionId = sessionId;
    }

    public String str(String key) {
        return str(body, key);
    }

    public long lng(String key) {
        return lng(body, key);
    }

    public JsonObject obj(String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The user of the caller's session, 0 without one. */
    public long sessionUserId() {
        return state.sessionUser(sessionId);
    }

    public void header(String name, String value) {
        replyHeaders.put(name, value);
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * The rows of the page object in {begin, length} (defaultLength when no length is given); the page as the app
     * reads it back (begin, length, size, currentPage, totalPage, last) goes into reply under key.
     */
    public static JsonArray page(JsonObject in, List<JsonObject> rows, JsonObject reply, String key, int defaultLength) {
        JsonObject p = in != null ? in.deepCopy() : new JsonObject();
        int begin = (int) Math.max(0, lng(p, "begin"));
        int length = lng(p, "length") > 0 ? (int) lng(p, "length") : defaultLength;
        JsonArray a = new JsonArray();
        for (int i = begin; i < Math.min(rows.size(), begin + length); i++) {
            a.add(rows.get(i).deepCopy());
        }
        p.addProperty("begin", begin);
        p.addProperty("length", length);
        p.addProperty("size", a.size());
        p.addProperty("currentPage", begin / length + 1);
        p.addProperty("totalPage", (rows.size() + length - 1) / length);
        p.addProperty("last", begin + length >= rows.size());
        reply.add(key, p);
        return a;
    }

    public static long lng(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(s);
        }
    }

    /** A reply with errCode "S". */
    public static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", "S");
        r.addProperty("errMsg", "");
        return r;
    }

    /** A reply with errCode "E" and the message the app shows. */
    public static JsonObject fail(String errMsg) {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", "E");
        r.addProperty("errMsg", errMsg);
        return r;
    }
}
