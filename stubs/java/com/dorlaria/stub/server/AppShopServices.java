// Part of the MP server stand-in (stubs/): the services of the app shop part: shop covers (26), tags (24, 482),
// the shop list (25), app detail (23, 181), version sync (101), install (201, 77), uninstall (78, 223),
// subscribe (27, 76), comments (141, 22), feedback (142, 143), cookies and headers of a web app (403) and
// the public-account article services (441, 462, 444, 445, 446, 448, 449, 457, 463).
// Seed tables: apps (one row per app version), appTags, shopCovers, appImages, appConfigs, appWebEnvs,
// appFeedbackCauses, materials. Tables made at run time: appInstalls, appSubscribes, appComments, issues,
// broadcastReplies, broadcastPraises, replyPraises, materialReads, materialForwards.
// An appUrl "res:<resource>" (HYBRID) is a page on the class path zipped as index.html, "page:<resource>" (WEB)
// the page itself: either is put in the server's files once and the app gets its address.
package com.dorlaria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppShopServices implements MpServices {
    private static final String SVR = "com.dorlaria.appmgr.svr.";
    private static final String BROADCAST = "com.dorlaria.appmgr.broadcast.";

    private MpServer server;
    /** appHisId -> id of its stored page or package */
    private final Map<Long, String> packages = new HashMap<>();

    @Override
    public void register(MpServer server) {
        this.server = server;
        server.register(SVR + "queryShopCoverList", AppShopServices::queryShopCoverList);
        server.register(SVR + "queryAppTags", AppShopServices::queryAppTags);
        server.register(SVR + "queryShopAppList", this::queryShopAppList);
        server.register(SVR + "getAppDetail", this::getAppDetail);
        server.register(SVR + "getAppDetailById", this::getAppDetail);
        server.register(SVR + "syncAppHisInfo", this::syncAppHisInfo);
        server.register(SVR + "getAppConfigByHisId", this::getAppConfigByHisId);
        server.register(SVR + "installApp", AppShopServices::installApp);
        server.register(SVR + "uninstallApp", AppShopServices::uninstallApp);
        server.register("com.dorlaria.appmgr.publicnosvr.unsubscribeSvr", AppShopServices::unsubscribeSvr);
        server.register(SVR + "subscribeApp", this::subscribeApp);
        server.register(SVR + "unsubscribeApp", AppShopServices::unsubscribeApp);
        server.register(SVR + "queryCommandAndSummary", AppShopServices::queryCommandAndSummary);
        server.register(SVR + "commentApp", AppShopServices::commentApp);
        server.register(SVR + "queryAppFeedbackCauses", AppShopServices::queryAppFeedbackCauses);
        server.register("com.dorlaria.sysmgr.issue.saveIssue", AppShopServices::saveIssue);
        server.register(SVR + "genAppCookieAndHeader", AppShopServices::genAppCookieAndHeader);
        server.register(BROADCAST + "queryReplyHis", this::queryReplyHis);
        server.register(BROADCAST + "queryReplySummary", AppShopServices::queryReplySummary);
        server.register(BROADCAST + "praise", c -> praise(c, true));
        server.register(BROADCAST + "cancelPraise", c -> praise(c, false));
        server.register(BROADCAST + "comment", AppShopServices::comment);
        server.register(BROADCAST + "commentPraise", c -> commentPraise(c, true));
        server.register(BROADCAST + "cancelCommentPraise", c -> commentPraise(c, false));
        server.register(BROADCAST + "forward", AppShopServices::forward);
        server.register(BROADCAST + "setMaterialReaded", AppShopServices::setMaterialReaded);
    }

    /************************** helpers **************************/

    private static long userOf(MpCall c) {
        return c.lng("userId") != 0 ? c.lng("userId") : c.sessionUserId();
    }

    private static long nextId(List<JsonObject> rows, String field) {
        long max = 0;
        for (JsonObject r : rows) {
            max = Math.max(max, MpCall.lng(r, field));
        }
        return max + 1;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r.deepCopy());
        }
        return a;
    }

    private static JsonObject version(MpCall c, long appHisId) {
        return c.state.find("apps", "appHisId", appHisId);
    }

    /** The newest released version of an app. */
    private static JsonObject latest(MpCall c, long appId) {
        JsonObject newest = null;
        for (JsonObject v : c.state.table("apps")) {
            if (MpCall.lng(v, "appId") == appId && !"DISABLE".equalsIgnoreCase(MpCall.str(v, "appStatus"))
                    && (newest == null || MpCall.lng(v, "appHisId") > MpCall.lng(newest, "appHisId"))) {
                newest = v;
            }
        }
        return newest;
    }

    private static JsonObject installOf(MpCall c, long userId, long appId) {
        for (JsonObject i : c.state.table("appInstalls")) {
            if (MpCall.lng(i, "userId") == userId && MpCall.lng(i, "appId") == appId) {
                return i;
            }
        }
        return null;
    }

    private static boolean subscribed(MpCall c, long userId, long appId) {
        for (JsonObject s : c.state.table("appSubscribes")) {
            if (MpCall.lng(s, "userId") == userId && MpCall.lng(s, "appId") == appId) {
                return true;
            }
        }
        return false;
    }

    private static boolean removeWhere(List<JsonObject> rows, String f1, long v1, String f2, long v2) {
        return rows.removeIf(r -> MpCall.lng(r, f1) == v1 && MpCall.lng(r, f2) == v2);
    }

    /** A version as the app gets it: newest version id, subscription, and the download address of a package. */
    private JsonObject appView(MpCall c, JsonObject v, long userId) {
        JsonObject a = v.deepCopy();
        long appId = MpCall.lng(v, "appId");
        JsonObject newest = latest(c, appId);
        a.addProperty("lastHisId", newest == null ? MpCall.lng(v, "appHisId") : MpCall.lng(newest, "appHisId"));
        a.addProperty("isSubscribed", subscribed(c, userId, appId) ? "Y" : "N");
        if (!a.has("appStatus")) {
            a.addProperty("appStatus", "RELEASED");
        }
        String url = MpCall.str(v, "appUrl");
        if (url != null && (url.startsWith("res:") || url.startsWith("page:"))) {
            a.addProperty("appUrl", fileUrl(MpCall.lng(v, "appHisId"), url.substring(url.indexOf(':') + 1), url.startsWith("res:")));
        }
        return a;
    }

    /** Stores the page once (zipped as index.html when zip) in the server's files and answers its address. */
    private synchronized String fileUrl(long appHisId, String resource, boolean zip) {
        String name = zip ? appHisId + ".zip" : "index.html";
        String id = packages.get(appHisId);
        if (id == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = AppShopServices.class.getClassLoader().getResourceAsStream(resource)) {
                if (in == null) {
                    throw new IllegalStateException("no " + resource + " on the class path");
                }
                ZipOutputStream z = zip ? new ZipOutputStream(out) : null;
                if (z != null) {
                    z.putNextEntry(new ZipEntry("index.html"));
                }
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    (z != null ? z : out).write(buf, 0, n);
                }
                if (z != null) {
                    z.closeEntry();
                    z.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            id = server.state().storeFile(name, out.toByteArray());
            packages.put(appHisId, id);
        }
        return "http://127.0.0.1:" + server.port() + "/files/" + id + "/" + name;
    }

    private static JsonObject config(MpCall c, long appId) {
        JsonObject cfg = c.state.find("appConfigs", "appId", appId);
        if (cfg == null) {
            return null;
        }
        JsonObject r = cfg.deepCopy();
        JsonElement body = cfg.get("appConfig");
        if (body != null && !body.isJsonPrimitive()) {
            r.addProperty("appConfig", body.toString());
        }
        return r;
    }

    /************************** shop **************************/

    /** {coverType, userId} -> covers of that type by seqNo, coverType. */
    static JsonObject queryShopCoverList(MpCall c) {
        String type = c.str("coverType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : c.state.table("shopCovers")) {
            if (type != null && type.equalsIgnoreCase(MpCall.str(r, "coverType"))) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong(r -> MpCall.lng(r, "seqNo")));
        JsonObject reply = MpCall.ok();
        reply.add("covers", array(rows));
        reply.addProperty("coverType", type);
        return reply;
    }

    /** {userId, moduleType} -> tags of the module by seqNo, moduleType. */
    static JsonObject queryAppTags(MpCall c) {
        String module = c.str("moduleType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : c.state.table("appTags")) {
            if (module == null || module.equalsIgnoreCase(MpCall.str(r, "moduleType"))) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong(r -> MpCall.lng(r, "seqNo")));
        JsonObject reply = MpCall.ok();
        reply.add("tags", array(rows));
        reply.addProperty("moduleType", module);
        return reply;
    }

    /**
     * {userId, tagName, moduleType, appName, includeSetup, page, stamp} -> apps (newest version of each app of
     * the module, with the tag and a name containing appName; installed ones only when includeSetup is not
     * "N"), page, stamp.
     */
    JsonObject queryShopAppList(MpCall c) {
        long userId = userOf(c);
        String tag = c.str("tagName");
        String module = c.str("moduleType");
        String name = c.str("appName");
        Set<Long> seen = new HashSet<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : c.state.table("apps")) {
            long appId = MpCall.lng(v, "appId");
            JsonObject newest = latest(c, appId);
            if (newest == null || !seen.add(appId)) {
                continue;
            }
            String tags = MpCall.str(newest, "itemTags");
            String appName = MpCall.str(newest, "appName");
            if ((module == null || module.equalsIgnoreCase(MpCall.str(newest, "moduleType")))
                    && (tag == null || tag.isEmpty() || (tags != null && ("," + tags + ",").contains("," + tag + ",")))
                    && (name == null || name.isEmpty() || (appName != null && appName.toLowerCase().contains(name.toLowerCase())))
                    && (!"N".equalsIgnoreCase(c.str("includeSetup")) || installOf(c, userId, appId) == null)) {
                rows.add(appView(c, newest, userId));
            }
        }
        rows.sort(Comparator.comparingLong(r -> MpCall.lng(r, "seqNo")));
        JsonObject reply = MpCall.ok();
        reply.add("apps", MpCall.page(c.obj("page"), rows, reply, "page", 50));
        reply.addProperty("stamp", c.str("stamp"));
        return reply;
    }

    private static long[] scoreSummary(MpCall c, long appId, List<JsonObject> comments) {
        long praise = 0, gag = 0;
        for (JsonObject r : c.state.table("appComments")) {
            if (MpCall.lng(r, "appId") == appId) {
                comments.add(r);
                long score = MpCall.lng(r, "commentScore");
                if (score >= 3) {
                    praise++;
                } else if (score > 0) {
                    gag++;
                }
            }
        }
        comments.sort((a, b) -> Long.compare(MpCall.lng(b, "commentId"), MpCall.lng(a, "commentId")));
        return new long[]{praise, gag};
    }

    /**
     * {appHisId | appId, userId, osName} -> app, imgs, the three newest comments, praiseCount (score 3 and
     * more), gagCount, commentCount, cfg (the app's config as text).
     */
    JsonObject getAppDetail(MpCall c) {
        JsonObject v = c.lng("appHisId") != 0 ? version(c, c.lng("appHisId")) : latest(c, c.lng("appId"));
        if (v == null) {
            return MpCall.fail("应用不存在");
        }
        long appId = MpCall.lng(v, "appId");
        List<JsonObject> imgs = new ArrayList<>();
        for (JsonObject i : c.state.table("appImages")) {
            if (MpCall.lng(i, "appId") == appId) {
                imgs.add(i);
            }
        }
        imgs.sort(Comparator.comparingLong(r -> MpCall.lng(r, "seqNo")));
        List<JsonObject> comments = new ArrayList<>();
        long[] s = scoreSummary(c, appId, comments);
        JsonObject reply = MpCall.ok();
        reply.add("app", appView(c, v, userOf(c)));
        reply.add("imgs", array(imgs));
        reply.add("comments", array(comments.subList(0, Math.min(3, comments.size()))));
        reply.addProperty("praiseCount", s[0]);
        reply.addProperty("gagCount", s[1]);
        reply.addProperty("commentCount", comments.size());
        JsonObject cfg = config(c, appId);
        if (cfg != null) {
            reply.addProperty("cfg", MpCall.str(cfg, "appConfig"));
        }
        return reply;
    }

    /** {userId, appHisIds (one or a comma list), module, osName, sync} -> apps (each version with lastHisId and appStatus), module, sync. */
    JsonObject syncAppHisInfo(MpCall c) {
        JsonArray apps = new JsonArray();
        String ids = c.str("appHisIds");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject v = id.trim().isEmpty() ? null : version(c, Long.parseLong(id.trim()));
            if (v != null) {
                apps.add(appView(c, v, userOf(c)));
            }
        }
        JsonObject reply = MpCall.ok();
        reply.add("apps", apps);
        reply.addProperty("module", c.str("module"));
        reply.addProperty("sync", System.currentTimeMillis());
        return reply;
    }

    /** {appHisId, userId, osName, appId} -> app (the version to install), cfg (MpAppConfig), appHisId. */
    JsonObject getAppConfigByHisId(MpCall c) {
        JsonObject v = version(c, c.lng("appHisId"));
        if (v == null) {
            return MpCall.fail("应用版本不存在");
        }
        JsonObject reply = MpCall.ok();
        reply.add("app", appView(c, v, userOf(c)));
        JsonObject cfg = config(c, MpCall.lng(v, "appId"));
        if (cfg != null) {
            reply.add("cfg", cfg);
        }
        reply.addProperty("appHisId", MpCall.lng(v, "appHisId"));
        return reply;
    }

    /** {appHisId, userId, osName}: the user has this version installed; the app's download count goes up. */
    static JsonObject installApp(MpCall c) {
        long userId = userOf(c);
        JsonObject v = version(c, c.lng("appHisId"));
        if (v == null || c.state.user(userId) == null) {
            return MpCall.fail("参数错误");
        }
        long appId = MpCall.lng(v, "appId");
        removeWhere(c.state.table("appInstalls"), "userId", userId, "appId", appId);
        JsonObject i = new JsonObject();
        i.addProperty("userId", userId);
        i.addProperty("appId", appId);
        i.addProperty("appHisId", MpCall.lng(v, "appHisId"));
        i.addProperty("installDate", MpState.now());
        c.state.table("appInstalls").add(i);
        for (JsonObject r : c.state.table("apps")) {
            if (MpCall.lng(r, "appId") == appId) {
                r.addProperty("downloadCount", MpCall.lng(r, "downloadCount") + 1);
            }
        }
        return MpCall.ok();
    }

    /** {userId, appHisId}: removes the user's install of that app. */
    static JsonObject uninstallApp(MpCall c) {
        JsonObject v = version(c, c.lng("appHisId"));
        if (v != null) {
            removeWhere(c.state.table("appInstalls"), "userId", userOf(c), "appId", MpCall.lng(v, "appId"));
        }
        return MpCall.ok();
    }

    /** {userId, serivceId}: the user no longer follows the public number. */
    static JsonObject unsubscribeSvr(MpCall c) {
        long appId = c.lng("serivceId");
        removeWhere(c.state.table("appSubscribes"), "userId", userOf(c), "appId", appId);
        removeWhere(c.state.table("appInstalls"), "userId", userOf(c), "appId", appId);
        return MpCall.ok();
    }

    /** {userId, appId, osName} -> contact: the app, now subscribed (for a public number: followed). */
    JsonObject subscribeApp(MpCall c) {
        long userId = userOf(c);
        long appId = c.lng("appId");
        JsonObject v = latest(c, appId);
        if (v == null || c.state.user(userId) == null) {
            return MpCall.fail("参数错误");
        }
        if (!subscribed(c, userId, appId)) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", userId);
            s.addProperty("appId", appId);
            s.addProperty("subscribeDate", MpState.now());
            c.state.table("appSubscribes").add(s);
        }
        JsonObject reply = MpCall.ok();
        reply.add("contact", appView(c, v, userId));
        return reply;
    }

    /** {userId, appId}: removes the subscription. */
    static JsonObject unsubscribeApp(MpCall c) {
        removeWhere(c.state.table("appSubscribes"), "userId", userOf(c), "appId", c.lng("appId"));
        return MpCall.ok();
    }

    /** {appId, page, isAsc} -> comments (newest first unless isAsc "Y"), page, praiseCount, gagCount, commentCount. */
    static JsonObject queryCommandAndSummary(MpCall c) {
        List<JsonObject> comments = new ArrayList<>();
        long[] s = scoreSummary(c, c.lng("appId"), comments);
        if ("Y".equalsIgnoreCase(c.str("isAsc"))) {
            comments.sort(Comparator.comparingLong(r -> MpCall.lng(r, "commentId")));
        }
        JsonObject reply = MpCall.ok();
        reply.add("comments", MpCall.page(c.obj("page"), comments, reply, "page", 50));
        reply.addProperty("praiseCount", s[0]);
        reply.addProperty("gagCount", s[1]);
        reply.addProperty("commentCount", comments.size());
        return reply;
    }

    /** {comment: {appId, appHisId, userId, commentScore, commentContent}} -> comment as stored; the app's score is the new average. */
    static JsonObject commentApp(MpCall c) {
        JsonObject in = c.obj("comment");
        long appId = MpCall.lng(in, "appId");
        long userId = MpCall.lng(in, "userId") != 0 ? MpCall.lng(in, "userId") : c.sessionUserId();
        JsonObject u = c.state.user(userId);
        if (in == null || u == null || latest(c, appId) == null) {
            return MpCall.fail("参数错误");
        }
        JsonObject r = in.deepCopy();
        List<JsonObject> rows = c.state.table("appComments");
        r.addProperty("commentId", nextId(rows, "commentId"));
        r.addProperty("userId", userId);
        r.addProperty("userName", MpCall.str(u, "userName"));
        r.addProperty("avatar", MpCall.str(u, "avatar"));
        r.addProperty("commentDate", MpState.now());
        rows.add(r);
        long sum = 0, n = 0;
        for (JsonObject x : rows) {
            if (MpCall.lng(x, "appId") == appId && MpCall.lng(x, "commentScore") > 0) {
                sum += MpCall.lng(x, "commentScore");
                n++;
            }
        }
        for (JsonObject v : c.state.table("apps")) {
            if (MpCall.lng(v, "appId") == appId && n > 0) {
                v.addProperty("appScore", Math.round((double) sum / n));
            }
        }
        JsonObject reply = MpCall.ok();
        reply.add("comment", r);
        return reply;
    }

    /** {appId} -> causes: the feedback causes (lookup codes) by seqNo. */
    static JsonObject queryAppFeedbackCauses(MpCall c) {
        List<JsonObject> rows = new ArrayList<>(c.state.table("appFeedbackCauses"));
        rows.sort(Comparator.comparingLong(r -> MpCall.lng(r, "seqNo")));
        JsonObject reply = MpCall.ok();
        reply.add("causes", array(rows));
        return reply;
    }

    /** {issue: MpSysIssueReports} -> issue as stored in the table issues. */
    static JsonObject saveIssue(MpCall c) {
        JsonObject in = c.obj("issue");
        if (in == null || MpCall.str(in, "reportDesc") == null && MpCall.str(in, "reportTypes") == null) {
            return MpCall.fail("反馈内容为空");
        }
        JsonObject r = in.deepCopy();
        List<JsonObject> rows = c.state.table("issues");
        r.addProperty("reportId", nextId(rows, "reportId"));
        r.addProperty("reportDate", MpState.now());
        r.addProperty("reportStatus", "NEW");
        if (MpCall.lng(r, "reportBy") == 0) {
            r.addProperty("reportBy", c.sessionUserId());
        }
        rows.add(r);
        JsonObject reply = MpCall.ok();
        reply.add("issue", r);
        return reply;
    }

    /**
     * {appId, userId, targetUrl} -> cfg {headers, cookies}: the app's own entries (appWebEnvs) and, as the
     * cookies mp_user and vsessionid, the user's code and a new session of that user.
     */
    static JsonObject genAppCookieAndHeader(MpCall c) {
        long userId = userOf(c);
        JsonObject u = c.state.user(userId);
        if (u == null) {
            return MpCall.fail("用户不存在");
        }
        JsonObject env = c.state.find("appWebEnvs", "appId", c.lng("appId"));
        JsonArray headers = env != null && env.has("headers") ? env.getAsJsonArray("headers").deepCopy() : new JsonArray();
        JsonArray cookies = env != null && env.has("cookies") ? env.getAsJsonArray("cookies").deepCopy() : new JsonArray();
        cookies.add(item("mp_user", MpCall.str(u, "userCode")));
        cookies.add(item("vsessionid", c.state.newSession(userId)));
        JsonObject cfg = new JsonObject();
        cfg.add("headers", headers);
        cfg.add("cookies", cookies);
        JsonObject reply = MpCall.ok();
        reply.add("cfg", cfg);
        return reply;
    }

    private static JsonObject item(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    /************************** public-account articles **************************/

    private static long material(MpCall c) {
        return c.lng("materialId") != 0 ? c.lng("materialId") : c.lng("materailId");
    }

    private static boolean sameItem(JsonObject r, long materialId, String itemId) {
        return MpCall.lng(r, "materialId") == materialId && String.valueOf(itemId).equals(MpCall.str(r, "itemId"));
    }

    private static long count(MpCall c, String table, long materialId, String itemId) {
        long n = 0;
        for (JsonObject r : c.state.table(table)) {
            if (sameItem(r, materialId, itemId)) {
                n++;
            }
        }
        return n;
    }

    private static void summary(MpCall c, JsonObject reply, long materialId, String itemId) {
        reply.addProperty("readCount", count(c, "materialReads", materialId, itemId));
        reply.addProperty("praiseCount", count(c, "broadcastPraises", materialId, itemId));
        reply.addProperty("commentCount", count(c, "broadcastReplies", materialId, itemId));
    }

    /**
     * {page, materailId, itemId, userId, svrId} -> reply (the comments, newest first, each with its replies),
     * users (everyone who wrote one), svr (the public number), page, readCount, praiseCount, commentCount.
     */
    JsonObject queryReplyHis(MpCall c) {
        long materialId = material(c);
        String itemId = c.str("itemId");
        List<JsonObject> top = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject r : c.state.table("broadcastReplies")) {
            if (sameItem(r, materialId, itemId)) {
                all.add(r);
                if (MpCall.lng(r, "parentReplyId") == 0) {
                    top.add(r);
                }
            }
        }
        top.sort((a, b) -> Long.compare(MpCall.lng(b, "replyId"), MpCall.lng(a, "replyId")));
        JsonObject reply = MpCall.ok();
        JsonArray page = MpCall.page(c.obj("page"), top, reply, "page", 20);
        Set<Long> userIds = new HashSet<>();
        for (JsonElement e : page) {
            JsonObject t = e.getAsJsonObject();
            JsonArray children = new JsonArray();
            userIds.add(MpCall.lng(t, "replyBy"));
            for (JsonObject r : all) {
                if (MpCall.lng(r, "parentReplyId") == MpCall.lng(t, "replyId")) {
                    children.add(r);
                    userIds.add(MpCall.lng(r, "replyBy"));
                }
            }
            t.add("replies", children);
        }
        JsonArray users = new JsonArray();
        for (long id : userIds) {
            JsonObject u = c.state.user(id);
            if (u != null) {
                users.add(c.state.publicUser(u));
            }
        }
        reply.add("reply", page);
        reply.add("users", users);
        JsonObject m = c.state.find("materials", "materialId", materialId);
        long svrId = c.lng("svrId") != 0 ? c.lng("svrId") : MpCall.lng(m, "svrId");
        JsonObject svr = latest(c, svrId);
        if (svr != null) {
            reply.add("svr", appView(c, svr, userOf(c)));
        }
        summary(c, reply, materialId, itemId);
        return reply;
    }

    /** {materailId, itemId, svrId} -> praiseCount, readCount, commentCount. */
    static JsonObject queryReplySummary(MpCall c) {
        JsonObject reply = MpCall.ok();
        summary(c, reply, material(c), c.str("itemId"));
        return reply;
    }

    /** {userId, materialId, itemId}: the user praises the article, or takes the praise back. */
    static JsonObject praise(MpCall c, boolean on) {
        long userId = userOf(c);
        long materialId = material(c);
        String itemId = c.str("itemId");
        List<JsonObject> rows = c.state.table("broadcastPraises");
        rows.removeIf(r -> sameItem(r, materialId, itemId) && MpCall.lng(r, "userId") == userId);
        if (on) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", userId);
            p.addProperty("materialId", materialId);
            p.addProperty("itemId", itemId);
            rows.add(p);
        }
        return MpCall.ok();
    }

    /** {userId, content, materialId, itemId[, parentReplyId, linkReplyId]} -> reply: the new comment or answer. */
    static JsonObject comment(MpCall c) {
        long userId = userOf(c);
        String content = c.str("content");
        if (c.state.user(userId) == null || content == null || content.trim().isEmpty()) {
            return MpCall.fail("评论内容为空");
        }
        List<JsonObject> rows = c.state.table("broadcastReplies");
        JsonObject r = new JsonObject();
        r.addProperty("replyId", nextId(rows, "replyId"));
        r.addProperty("materialId", material(c));
        r.addProperty("itemId", c.str("itemId"));
        r.addProperty("parentReplyId", c.lng("parentReplyId"));
        r.addProperty("linkReplyId", c.lng("linkReplyId"));
        r.addProperty("replyContent", content);
        r.addProperty("replyBy", userId);
        r.addProperty("replyByType", "SUBSCRIBER");
        r.addProperty("replyType", c.lng("parentReplyId") == 0 ? "COMMENT" : "REPLY");
        r.addProperty("replyStatus", "NORMAL");
        r.addProperty("replyDate", MpState.now());
        r.addProperty("praiseCount", 0);
        rows.add(r);
        JsonObject reply = MpCall.ok();
        reply.add("reply", r);
        return reply;
    }

    /** {userId, replyId}: praises a comment or takes the praise back; the comment's praiseCount follows. */
    static JsonObject commentPraise(MpCall c, boolean on) {
        long userId = userOf(c);
        long replyId = c.lng("replyId");
        JsonObject r = c.state.find("broadcastReplies", "replyId", replyId);
        if (r == null) {
            return MpCall.fail("评论不存在");
        }
        List<JsonObject> rows = c.state.table("replyPraises");
        removeWhere(rows, "userId", userId, "replyId", replyId);
        if (on) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", userId);
            p.addProperty("replyId", replyId);
            rows.add(p);
        }
        long n = 0;
        for (JsonObject p : rows) {
            n += MpCall.lng(p, "replyId") == replyId ? 1 : 0;
        }
        r.addProperty("praiseCount", n);
        return MpCall.ok();
    }

    /** {userId, materialId, itemId, users: [MpUsers]}: each user gets the article's title as a chat message from the sender. */
    static JsonObject forward(MpCall c) {
        long userId = userOf(c);
        long materialId = material(c);
        JsonElement users = c.body.get("users");
        if (c.state.user(userId) == null || users == null || !users.isJsonArray()) {
            return MpCall.fail("参数错误");
        }
        JsonObject m = c.state.find("materials", "materialId", materialId);
        String title = m == null ? String.valueOf(materialId) : MpCall.str(m, "title");
        for (JsonElement e : users.getAsJsonArray()) {
            long to = MpCall.lng(e.getAsJsonObject(), "userId");
            if (c.state.user(to) != null) {
                c.state.putSingleMessage(to, userId, "TEXT", "[转发] " + title);
                JsonObject f = new JsonObject();
                f.addProperty("materialId", materialId);
                f.addProperty("itemId", c.str("itemId"));
                f.addProperty("fromUserId", userId);
                f.addProperty("toUserId", to);
                c.state.table("materialForwards").add(f);
            }
        }
        return MpCall.ok();
    }

    /** {userId, materialId, itemId}: the user has read the article (counted once). */
    static JsonObject setMaterialReaded(MpCall c) {
        long userId = userOf(c);
        long materialId = material(c);
        String itemId = c.str("itemId");
        List<JsonObject> rows = c.state.table("materialReads");
        for (JsonObject r : rows) {
            if (sameItem(r, materialId, itemId) && MpCall.lng(r, "userId") == userId) {
                return MpCall.ok();
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        r.addProperty("materialId", materialId);
        r.addProperty("itemId", itemId);
        rows.add(r);
        return MpCall.ok();
    }
}
