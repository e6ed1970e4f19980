// Part of the MP server stand-in (stubs/): one request to a service: the JSON body, the state, the
// caller's session and the headers to add to the reply.
package com.dorlaria.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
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
