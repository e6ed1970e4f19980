// Part of the MP server stand-in (stubs/): the services of the contacts and settings part: contact sync (1),
// user orgs and the department tree (69, 70, seachDeptAndEmployeeByToken), user detail (67), is-friend (64),
// user search (68), friend requests (501 and 63 add, 66 query, 62 accept, 65 reject), delete contact (321, 381),
// remark name (422), friends and groups (305), SMS codes (getValidateCode4ChangePWD, register getValidateCode),
// password and phone change (161, 162), user info (361), search preferences (413, 414), personal tags
// (419, 420) and joining an org (364 to 366). Requests 362 and 363 go to getAppLastHisByPackage (CoreServices).
// Seed tables: contacts (MpContactsV rows: contactId, ownerId, contactSourceId, contactType, contatStatus,
// remarkName, lastUpdateDate), tags (personal tags: tagId, tagName, tagType). Tables made at run time:
// friendRequests, userPreferences, tagAssigns. A deleted contact stays with contatStatus "I" so that the
// incremental sync hands the change on.
package com.dorlaria.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContactServices implements MpServices {
    private static final String CONTACT = "com.dorlaria.chat.contact.";
    private static final String ORG = "com.dorlaria.orgmgr.svr.";
    private static final String USER = "com.dorlaria.sysmgr.user.";

    @Override
    public void register(MpServer server) {
        server.register(CONTACT + "syncContactList", ContactServices::syncContactList);
        server.register(ORG + "queryUserOrgs", ContactServices::queryUserOrgs);
        server.register(ORG + "queryDeptAndEmployeeTree", ContactServices::queryDeptAndEmployeeTree);
        server.register(ORG + "seachDeptAndEmployeeByToken", ContactServices::seachDeptAndEmployeeByToken);
        server.register(ORG + "getUserDetail", ContactServices::getUserDetail);
        server.register(ORG + "searchUserByToken", ContactServices::searchUserByToken);
        server.register(ORG + "applyJoinOrg", ContactServices::applyJoinOrg);
        server.register(CONTACT + "isFriend", ContactServices::isFriend);
        server.register(CONTACT + "addFriend", ContactServices::addFriend);
        server.register(CONTACT + "queryNewFriedRequest", ContactServices::queryNewFriedRequest);
        server.register(CONTACT + "acceptNewFriendRequest", c -> handleRequest(c, true));
        server.register(CONTACT + "rejectNewFriendRequest", c -> handleRequest(c, false));
        server.register(CONTACT + "deleteContact", ContactServices::deleteContact);
        server.register(CONTACT + "updateRemarkName", ContactServices::updateRemarkName);
        server.register(CONTACT + "queryAllFriendsAndGroupsWithPage", ContactServices::queryAllFriendsAndGroupsWithPage);
        server.register(USER + "getValidateCode4ChangePWD", c -> getValidateCode(c, true));
        server.register("com.dorlaria.newsmgr.register.getValidateCode", c -> getValidateCode(c, false));
        server.register(USER + "changePasswordWithAuth", ContactServices::changePasswordWithAuth);
        server.register(USER + "modifyMobile", ContactServices::modifyMobile);
        server.register(USER + "updateUserInfo", ContactServices::updateUserInfo);
        server.register(USER + "getUserPreferences", ContactServices::getUserPreferences);
        server.register(USER + "saveUserPreferences", ContactServices::saveUserPreferences);
        server.register("com.dorlaria.orgmgr.tags.queryMyTags", ContactServices::queryMyTags);
        server.register("com.dorlaria.orgmgr.tags.saveTagAssign", ContactServices::saveTagAssign);
    }

    /************************** helpers **************************/

    private static long userOf(MpCall c) {
        return c.lng("userId") != 0 ? c.lng("userId") : c.sessionUserId();
    }

    private static long nextId(List<JsonObject> rows, String field, long base) {
        long max = base;
        for (JsonObject r : rows) {
            max = Math.max(max, MpCall.lng(r, field));
        }
        return max + 1;
    }

    /** In the JVM's zone: compared with the lastSyncTime the app makes by reading the texts back in the device's zone. */
    private static long time(String date) {
        try {
            return date == null ? 0 : new SimpleDateFormat(MpState.DATE_FORMAT).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean contains(String text, String token) {
        return text != null && text.toLowerCase().contains(token.toLowerCase());
    }

    /** The contact row of owner for the user, whatever its status, or null. */
    private static JsonObject contactRow(MpState s, long ownerId, long userId) {
        for (JsonObject r : s.table("contacts")) {
            if (MpCall.lng(r, "ownerId") == ownerId && MpCall.lng(r, "contactSourceId") == userId
                    && "USER".equalsIgnoreCase(MpCall.str(r, "contactType"))) {
                return r;
            }
        }
        return null;
    }

    private static boolean isFriend(MpState s, long ownerId, long userId) {
        JsonObject r = contactRow(s, ownerId, userId);
        return r != null && "A".equalsIgnoreCase(MpCall.str(r, "contatStatus"));
    }

    /** A contact row as MP_CONTACTS_V: the row with the contact user's current name, pinyin and avatar. */
    private static JsonObject contactView(MpState s, JsonObject row) {
        JsonObject v = row.deepCopy();
        JsonObject u = s.user(MpCall.lng(row, "contactSourceId"));
        if (u != null) {
            v.addProperty("contactName", MpCall.str(u, "userName"));
            v.addProperty("contactAvatar", MpCall.str(u, "avatar"));
            v.addProperty("contactPyName", MpCall.str(u, "userPyName"));
            v.addProperty("contactShortName", MpCall.str(u, "userPyShortName"));
        }
        return v;
    }

    /** Makes (or makes active again) the owner's contact row for the user. */
    private static JsonObject makeFriend(MpState s, long ownerId, long userId) {
        JsonObject r = contactRow(s, ownerId, userId);
        String now = MpState.now();
        if (r == null) {
            r = new JsonObject();
            r.addProperty("contactId", nextId(s.table("contacts"), "contactId", 5000));
            r.addProperty("ownerId", ownerId);
            r.addProperty("contactSourceId", userId);
            r.addProperty("contactType", "USER");
            r.addProperty("createdBy", ownerId);
            r.addProperty("creationDate", now);
            s.table("contacts").add(r);
        }
        r.addProperty("contatStatus", "A");
        r.addProperty("lastUpdatedBy", ownerId);
        r.addProperty("lastUpdateDate", now);
        return r;
    }

    private static String orgName(MpState s, long orgId) {
        JsonObject o = s.find("orgs", "orgId", orgId);
        return o == null ? null : MpCall.str(o, "orgName");
    }

    /** The user's employee rows as MP_EMPLOYEE_POSITION_V (view rows with their org name and a position id). */
    private static JsonArray positions(MpState s, long userId, long orgId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.employeesOfUser(userId)) {
            JsonObject v = e.getAsJsonObject();
            if (orgId > 0 && MpCall.lng(v, "orgId") != orgId) {
                continue;
            }
            v.addProperty("orgName", orgName(s, MpCall.lng(v, "orgId")));
            v.addProperty("empPositionId", String.valueOf(MpCall.lng(v, "employeeId")));
            v.addProperty("employeeName", MpCall.str(v, "userName"));
            v.addProperty("otel", MpCall.str(v, "telNo"));
            v.addProperty("oemail", MpCall.str(v, "email"));
            a.add(v);
        }
        return a;
    }

    private static JsonObject request(MpState s, long requestId) {
        return s.find("friendRequests", "requestId", requestId);
    }

    /** The request with the current names and avatars of both users. */
    private static JsonObject requestView(MpState s, JsonObject req) {
        JsonObject v = req.deepCopy();
        for (String side : new String[]{"request", "target"}) {
            JsonObject u = s.user(MpCall.lng(req, side + "UserId"));
            if (u != null) {
                v.addProperty(side + "UserName", MpCall.str(u, "userName"));
                v.addProperty(side + "UserAvatar", MpCall.str(u, "avatar"));
            }
        }
        return v;
    }

    private static String preference(MpState s, long userId, String key) {
        for (JsonObject p : s.table("userPreferences")) {
            if (MpCall.lng(p, "userId") == userId && key.equals(MpCall.str(p, "preferencesKey"))) {
                return MpCall.str(p, "preferencesValue");
            }
        }
        return "Y";
    }

    /************************** contacts **************************/

    /**
     * {userId, page{begin, length}, lastSyncTime?} -> contacts: the owner's contact rows changed at or after
     * lastSyncTime (ms; all rows without it), in contactId order, one page of them, and page.
     */
    static JsonObject syncContactList(MpCall c) {
        long userId = userOf(c);
        long since = c.lng("lastSyncTime");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : c.state.table("contacts")) {
            if (MpCall.lng(r, "ownerId") == userId && time(MpCall.str(r, "lastUpdateDate")) >= since) {
                rows.add(contactView(c.state, r));
            }
        }
        rows.sort(Comparator.comparingLong(r -> MpCall.lng(r, "contactId")));
        JsonObject reply = MpCall.ok();
        reply.add("contacts", MpCall.page(c.obj("page"), rows, reply, "page", 10));
        return reply;
    }

    /** {targetUserId, userId} -> result "Y" when the user has the target as an active contact. */
    static JsonObject isFriend(MpCall c) {
        JsonObject reply = MpCall.ok();
        reply.addProperty("result", isFriend(c.state, userOf(c), c.lng("targetUserId")) ? "Y" : "N");
        return reply;
    }

    /**
     * {userId, targetUserId, requestRemark?}: stores a pending request for the target (or renews the
     * pending one) and tells the target with a message from the user.
     */
    static JsonObject addFriend(MpCall c) {
        MpState s = c.state;
        long userId = userOf(c);
        long targetId = c.lng("targetUserId");
        JsonObject me = s.user(userId);
        if (me == null || s.user(targetId) == null || userId == targetId) {
            return MpCall.fail("用户不存在");
        }
        if (isFriend(s, userId, targetId)) {
            return MpCall.fail("对方已经是你的好友");
        }
        JsonObject req = null;
        for (JsonObject r : s.table("friendRequests")) {
            if (MpCall.lng(r, "requestUserId") == userId && MpCall.lng(r, "targetUserId") == targetId
                    && "P".equals(MpCall.str(r, "requestStatus"))) {
                req = r;
            }
        }
        if (req == null) {
            req = new JsonObject();
            req.addProperty("requestId", nextId(s.table("friendRequests"), "requestId", 7000));
            req.addProperty("requestUserId", userId);
            req.addProperty("targetUserId", targetId);
            req.addProperty("requestStatus", "P");
            req.addProperty("isClosed", "N");
            s.table("friendRequests").add(req);
        }
        String remark = c.str("requestRemark");
        req.addProperty("requestRemark", remark == null || remark.isEmpty() ? "我是" + MpCall.str(me, "userName") : remark);
        req.addProperty("requestDate", MpState.now());
        s.putSingleMessage(targetId, userId, "TEXT", MpCall.str(me, "userName") + "请求添加你为好友：" + MpCall.str(req, "requestRemark"));
        return MpCall.ok();
    }

    /** {userId, lastSyncTime?} -> reqs: the requests to the user sent after lastSyncTime (ms), and lastSyncTime. */
    static JsonObject queryNewFriedRequest(MpCall c) {
        long userId = userOf(c);
        long since = c.lng("lastSyncTime");
        JsonArray reqs = new JsonArray();
        for (JsonObject r : c.state.table("friendRequests")) {
            if (MpCall.lng(r, "targetUserId") == userId && time(MpCall.str(r, "requestDate")) > since) {
                reqs.add(requestView(c.state, r));
            }
        }
        JsonObject reply = MpCall.ok();
        reply.add("reqs", reqs);
        reply.addProperty("lastSyncTime", System.currentTimeMillis());
        return reply;
    }

    /**
     * {requestId, userId}: the target accepts (both become each other's contacts, the requester gets a
     * message; reply contact, friendInfo, friendEmployee) or rejects a pending request.
     */
    static JsonObject handleRequest(MpCall c, boolean accept) {
        MpState s = c.state;
        long userId = userOf(c);
        JsonObject req = request(s, c.lng("requestId"));
        if (req == null || MpCall.lng(req, "targetUserId") != userId) {
            return MpCall.fail("请求不存在");
        }
        if (!"P".equals(MpCall.str(req, "requestStatus"))) {
            return MpCall.fail("该请求已处理");
        }
        long fromId = MpCall.lng(req, "requestUserId");
        req.addProperty("requestStatus", accept ? "A" : "R");
        req.addProperty("handleDate", MpState.now());
        JsonObject reply = MpCall.ok();
        if (accept) {
            JsonObject mine = makeFriend(s, userId, fromId);
            makeFriend(s, fromId, userId);
            s.putSingleMessage(fromId, userId, "TEXT", "我通过了你的好友验证请求，现在我们可以开始聊天了");
            reply.add("contact", contactView(s, mine));
            reply.add("friendInfo", s.publicUser(s.user(fromId)));
            reply.add("friendEmployee", positions(s, fromId, 0));
        }
        return reply;
    }

    /** {fromId, toId}: the contact leaves the user's list (its row becomes status I). */
    static JsonObject deleteContact(MpCall c) {
        JsonObject r = contactRow(c.state, c.lng("fromId"), c.lng("toId"));
        if (r == null || !"A".equalsIgnoreCase(MpCall.str(r, "contatStatus"))) {
            return MpCall.fail("联系人不存在");
        }
        r.addProperty("contatStatus", "I");
        r.addProperty("lastUpdatedBy", c.lng("fromId"));
        r.addProperty("lastUpdateDate", MpState.now());
        return MpCall.ok();
    }

    /** {ownerUserId, contactUserId, remarkName}: sets the remark name of the owner's contact. */
    static JsonObject updateRemarkName(MpCall c) {
        JsonObject r = contactRow(c.state, c.lng("ownerUserId"), c.lng("contactUserId"));
        if (r == null || !"A".equalsIgnoreCase(MpCall.str(r, "contatStatus"))) {
            return MpCall.fail("联系人不存在");
        }
        r.addProperty("remarkName", c.str("remarkName") == null ? "" : c.str("remarkName"));
        r.addProperty("lastUpdatedBy", c.lng("ownerUserId"));
        r.addProperty("lastUpdateDate", MpState.now());
        return MpCall.ok();
    }

    /**
     * {userId, token?, page} -> contacts: the user's friends (contactType USER) and the groups the user is an
     * active member of (tables groups and groupMembers of ChatServices, contactType GROUP), names containing token, paged.
     */
    static JsonObject queryAllFriendsAndGroupsWithPage(MpCall c) {
        MpState s = c.state;
        long userId = userOf(c);
        String token = c.str("token") == null ? "" : c.str("token");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : s.table("contacts")) {
            if (MpCall.lng(r, "ownerId") == userId && "A".equalsIgnoreCase(MpCall.str(r, "contatStatus"))) {
                JsonObject u = s.user(MpCall.lng(r, "contactSourceId"));
                if (u != null && (contains(MpCall.str(u, "userName"), token) || contains(MpCall.str(r, "remarkName"), token))) {
                    JsonObject f = new JsonObject();
                    f.addProperty("contactId", MpCall.lng(u, "userId"));
                    f.addProperty("contactName", MpCall.str(u, "userName"));
                    f.addProperty("contactType", "USER");
                    f.addProperty("avatar", MpCall.str(u, "avatar"));
                    f.addProperty("nickName", MpCall.str(u, "nickName"));
                    rows.add(f);
                }
            }
        }
        for (JsonObject m : s.table("groupMembers")) {
            long member = MpCall.lng(m, "sourceId") != 0 ? MpCall.lng(m, "sourceId") : MpCall.lng(m, "userId");
            String status = MpCall.str(m, "memberStatus");
            JsonObject g = s.find("groups", "groupId", MpCall.lng(m, "groupId"));
            String code = MpCall.str(m, "sourceCode");
            if (member == userId && (code == null || "USER".equals(code)) && (status == null || "A".equals(status)) && g != null
                    && !"I".equals(MpCall.str(g, "groupStatus")) && contains(MpCall.str(g, "groupName"), token)) {
                JsonObject f = new JsonObject();
                f.addProperty("contactId", MpCall.lng(g, "groupId"));
                f.addProperty("contactName", MpCall.str(g, "groupName"));
                f.addProperty("contactType", "GROUP");
                f.addProperty("avatar", MpCall.str(g, "groupAvatar"));
                rows.add(f);
            }
        }
        JsonObject reply = MpCall.ok();
        reply.add("contacts", MpCall.page(c.obj("page"), rows, reply, "page", 20));
        return reply;
    }

    /************************** users and orgs **************************/

    /** {targetUserId, userId, orgId?} -> userInfo and employee (the target's positions, in that org only when given). */
    static JsonObject getUserDetail(MpCall c) {
        JsonObject u = c.state.user(c.lng("targetUserId"));
        if (u == null) {
            return MpCall.fail("用户不存在");
        }
        JsonObject reply = MpCall.ok();
        reply.add("userInfo", c.state.publicUser(u));
        reply.add("employee", positions(c.state, MpCall.lng(u, "userId"), c.lng("orgId")));
        return reply;
    }

    /**
     * {userId, token, page} -> users other than the caller whose name, phone or account contains the token,
     * each only as far as that user's search preferences allow (SEARCH_BY_NAME, _TEL_NO, _ACCOUNT), paged.
     */
    static JsonObject searchUserByToken(MpCall c) {
        MpState s = c.state;
        long userId = userOf(c);
        String token = c.str("token") == null ? "" : c.str("token").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : s.table("users")) {
            long id = MpCall.lng(u, "userId");
            if (token.isEmpty() || id == userId) {
                continue;
            }
            boolean match = "Y".equals(preference(s, id, "SEARCH_BY_NAME"))
                    && (contains(MpCall.str(u, "userName"), token) || contains(MpCall.str(u, "userPyName"), token));
            match |= "Y".equals(preference(s, id, "SEARCH_BY_TEL_NO")) && token.equals(MpCall.str(u, "telNo"));
            match |= "Y".equals(preference(s, id, "SEARCH_BY_ACCOUNT")) && token.equalsIgnoreCase(MpCall.str(u, "userCode"));
            if (match) {
                rows.add(s.publicUser(u));
            }
        }
        JsonObject reply = MpCall.ok();
        reply.add("users", MpCall.page(c.obj("page"), rows, reply, "page", 20));
        return reply;
    }

    /** {userId} -> orgs: the orgs the user belongs to. */
    static JsonObject queryUserOrgs(MpCall c) {
        JsonObject reply = MpCall.ok();
        reply.add("orgs", c.state.orgsOfUser(userOf(c)));
        return reply;
    }

    private static List<JsonObject> employeesOf(MpState s, long orgId, long deptId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : s.table("employees")) {
            if (MpCall.lng(e, "orgId") == orgId && (deptId < 0 || MpCall.lng(e, "deptId") == deptId)
                    && !"I".equals(MpCall.str(e, "empStatus"))) {
                rows.add(s.employeeView(e));
            }
        }
        rows.sort(Comparator.comparingLong(r -> MpCall.lng(r, "empSeqNo")));
        return rows;
    }

    /**
     * {userId, orgId, parentDept{deptId}?, page} -> depts: the departments under parentDept (the top ones
     * without it; on the first page only), employees: its employees, paged, and page.
     */
    static JsonObject queryDeptAndEmployeeTree(MpCall c) {
        MpState s = c.state;
        long orgId = c.lng("orgId");
        long parent = MpCall.lng(c.obj("parentDept"), "deptId");
        JsonObject page = c.obj("page");
        JsonArray depts = new JsonArray();
        if (MpCall.lng(page, "begin") == 0) {
            for (JsonObject d : s.table("departments")) {
                if (MpCall.lng(d, "orgId") == orgId && MpCall.lng(d, "parentDeptId") == parent && !"I".equals(MpCall.str(d, "deptStatus"))) {
                    depts.add(d.deepCopy());
                }
            }
        }
        JsonObject reply = MpCall.ok();
        reply.add("depts", depts);
        reply.add("employees", MpCall.page(page, employeesOf(s, orgId, parent), reply, "page", 10));
        return reply;
    }

    /**
     * {userId, orgId, token, empPage, deptPage} -> depts whose name contains the token and employees whose
     * name, pinyin or phone contains it, each paged (deptPage, empPage).
     */
    static JsonObject seachDeptAndEmployeeByToken(MpCall c) {
        MpState s = c.state;
        long orgId = c.lng("orgId");
        String token = c.str("token") == null ? "" : c.str("token");
        List<JsonObject> depts = new ArrayList<>();
        for (JsonObject d : s.table("departments")) {
            if (MpCall.lng(d, "orgId") == orgId && contains(MpCall.str(d, "deptName"), token)) {
                depts.add(d);
            }
        }
        List<JsonObject> emps = new ArrayList<>();
        for (JsonObject e : employeesOf(s, orgId, -1)) {
            if (contains(MpCall.str(e, "userName"), token) || contains(MpCall.str(e, "userPyName"), token)
                    || contains(MpCall.str(e, "telNo"), token)) {
                emps.add(e);
            }
        }
        JsonObject reply = MpCall.ok();
        reply.add("depts", MpCall.page(c.obj("deptPage"), depts, reply, "deptPage", 200));
        reply.add("employees", MpCall.page(c.obj("empPage"), emps, reply, "empPage", 10));
        return reply;
    }

    /**
     * {userId, orgId, fromId}: a scanned org card; the user becomes an employee of the org (top level, no
     * department). Reply emp (the user's positions) and orgs (the user's orgs as MP_USER_ORG_V).
     */
    static JsonObject applyJoinOrg(MpCall c) {
        MpState s = c.state;
        long userId = userOf(c);
        long orgId = c.lng("orgId");
        if (s.user(userId) == null || s.find("orgs", "orgId", orgId) == null) {
            return MpCall.fail("组织不存在");
        }
        for (JsonObject e : s.table("employees")) {
            if (MpCall.lng(e, "userId") == userId && MpCall.lng(e, "orgId") == orgId && !"I".equals(MpCall.str(e, "empStatus"))) {
                return MpCall.fail("你已是该组织的成员");
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("employeeId", nextId(s.table("employees"), "employeeId", 2000));
        e.addProperty("userId", userId);
        e.addProperty("orgId", orgId);
        e.addProperty("deptId", 0);
        e.addProperty("empStatus", "A");
        e.addProperty("empSeqNo", nextId(s.table("employees"), "empSeqNo", 0));
        e.addProperty("inDate", MpState.now());
        s.table("employees").add(e);
        JsonObject reply = MpCall.ok();
        reply.add("emp", positions(s, userId, 0));
        JsonArray orgs = new JsonArray();
        for (JsonElement o : s.orgsOfUser(userId)) {
            JsonObject v = o.getAsJsonObject().deepCopy();
            v.addProperty("userId", userId);
            orgs.add(v);
        }
        reply.add("orgs", orgs);
        return reply;
    }

    /************************** account settings **************************/

    /**
     * {phone} -> validateCode (the app compares it). For a password change the phone must be a user's; for
     * a new phone it must be nobody's.
     */
    static JsonObject getValidateCode(MpCall c, boolean forPassword) {
        String phone = c.str("phone");
        if (phone == null || phone.trim().isEmpty()) {
            return MpCall.fail("手机号不能为空");
        }
        boolean used = c.state.find("users", "telNo", phone.trim()) != null;
        if (forPassword && !used) {
            return MpCall.fail("该手机号未注册");
        }
        if (!forPassword && used) {
            return MpCall.fail("该手机号已被使用");
        }
        JsonObject reply = MpCall.ok();
        reply.addProperty("validateCode", c.state.newValidateCode("tel:" + phone.trim()));
        return reply;
    }

    /** {userId, newPwd}: needs a code sent to the user's phone or a session of the user; sets the password. */
    static JsonObject changePasswordWithAuth(MpCall c) {
        JsonObject u = c.state.user(c.lng("userId"));
        String pwd = c.str("newPwd");
        if (u == null) {
            return MpCall.fail("用户不存在");
        }
        if (pwd == null || pwd.isEmpty()) {
            return MpCall.fail("新密码不能为空");
        }
        if (!c.state.useValidateCode("tel:" + MpCall.str(u, "telNo"), null) && c.sessionUserId() != MpCall.lng(u, "userId")) {
            return MpCall.fail("验证失败，请重新获取验证码");
        }
        u.addProperty("password", pwd);
        return MpCall.ok();
    }

    /** {userId, newTel}: needs a code sent to the new phone or a session of the user; sets the phone. */
    static JsonObject modifyMobile(MpCall c) {
        JsonObject u = c.state.user(c.lng("userId"));
        String tel = c.str("newTel") == null ? "" : c.str("newTel").trim();
        if (u == null) {
            return MpCall.fail("用户不存在");
        }
        if (tel.isEmpty()) {
            return MpCall.fail("手机号不能为空");
        }
        JsonObject other = c.state.find("users", "telNo", tel);
        if (other != null && other != u) {
            return MpCall.fail("该手机号已被使用");
        }
        if (!c.state.useValidateCode("tel:" + tel, null) && c.sessionUserId() != MpCall.lng(u, "userId")) {
            return MpCall.fail("验证失败，请重新获取验证码");
        }
        u.addProperty("telNo", tel);
        return MpCall.ok();
    }

    /** {userId, userName, nickName, gender, signature, email} -> userInfo: the user with the given fields set. */
    static JsonObject updateUserInfo(MpCall c) {
        JsonObject u = c.state.user(userOf(c));
        if (u == null) {
            return MpCall.fail("用户不存在");
        }
        String name = c.str("userName");
        if (name != null && name.trim().isEmpty()) {
            return MpCall.fail("姓名不能为空");
        }
        for (String f : new String[]{"userName", "nickName", "gender", "signature", "email"}) {
            if (c.body.has(f)) {
                u.add(f, c.body.get(f));
            }
        }
        u.addProperty("lastUpdateDate", MpState.now());
        JsonObject reply = MpCall.ok();
        reply.add("userInfo", c.state.publicUser(u));
        return reply;
    }

    /** {key, userId} -> preferences: the stored preference, or the default "Y" (preferenceId 0). */
    static JsonObject getUserPreferences(MpCall c) {
        long userId = userOf(c);
        String key = c.str("key");
        JsonObject pref = null;
        for (JsonObject p : c.state.table("userPreferences")) {
            if (MpCall.lng(p, "userId") == userId && key != null && key.equals(MpCall.str(p, "preferencesKey"))) {
                pref = p.deepCopy();
            }
        }
        if (pref == null) {
            pref = new JsonObject();
            pref.addProperty("preferenceId", 0);
            pref.addProperty("userId", userId);
            pref.addProperty("preferencesKey", key);
            pref.addProperty("preferencesValue", preference(c.state, userId, String.valueOf(key)));
        }
        JsonObject reply = MpCall.ok();
        reply.add("preferences", pref);
        return reply;
    }

    /** {userId, preferences: [{preferencesKey, preferencesValue}]}: stores each; replies the stored list. */
    static JsonObject saveUserPreferences(MpCall c) {
        long userId = userOf(c);
        JsonElement in = c.body.get("preferences");
        JsonArray out = new JsonArray();
        List<JsonObject> table = c.state.table("userPreferences");
        for (JsonElement e : in != null && in.isJsonArray() ? in.getAsJsonArray() : new JsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String key = MpCall.str(p, "preferencesKey");
            if (key == null) {
                continue;
            }
            JsonObject row = null;
            for (JsonObject r : table) {
                if (MpCall.lng(r, "userId") == userId && key.equals(MpCall.str(r, "preferencesKey"))) {
                    row = r;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("preferenceId", nextId(table, "preferenceId", 0));
                row.addProperty("userId", userId);
                row.addProperty("preferencesKey", key);
                table.add(row);
            }
            row.addProperty("preferencesValue", "Y".equals(MpCall.str(p, "preferencesValue")) ? "Y" : "N");
            out.add(row.deepCopy());
        }
        JsonObject reply = MpCall.ok();
        reply.add("preferences", out);
        return reply;
    }

    /** {userId} -> personalTags: the tags a user may pick, myTags: the user's. */
    static JsonObject queryMyTags(MpCall c) {
        long userId = userOf(c);
        JsonArray personal = new JsonArray();
        for (JsonObject t : c.state.table("tags")) {
            personal.add(t.deepCopy());
        }
        JsonArray mine = new JsonArray();
        for (JsonObject a : c.state.table("tagAssigns")) {
            if (MpCall.lng(a, "targetSourceId") == userId) {
                mine.add(a.deepCopy());
            }
        }
        JsonObject reply = MpCall.ok();
        reply.add("personalTags", personal);
        reply.add("myTags", mine);
        return reply;
    }

    /** {userId, addTags: [{tagId}], delTags: [{tagId, assignId}]}: assigns and removes the user's tags; reply addTags. */
    static JsonObject saveTagAssign(MpCall c) {
        MpState s = c.state;
        long userId = userOf(c);
        List<JsonObject> table = s.table("tagAssigns");
        JsonElement del = c.body.get("delTags");
        for (JsonElement e : del != null && del.isJsonArray() ? del.getAsJsonArray() : new JsonArray()) {
            long tagId = MpCall.lng(e.getAsJsonObject(), "tagId");
            table.removeIf(a -> MpCall.lng(a, "targetSourceId") == userId && MpCall.lng(a, "tagId") == tagId);
        }
        JsonArray added = new JsonArray();
        JsonElement add = c.body.get("addTags");
        for (JsonElement e : add != null && add.isJsonArray() ? add.getAsJsonArray() : new JsonArray()) {
            long tagId = MpCall.lng(e.getAsJsonObject(), "tagId");
            JsonObject tag = s.find("tags", "tagId", tagId);
            if (tag == null) {
                continue;
            }
            JsonObject a = null;
            for (JsonObject r : table) {
                if (MpCall.lng(r, "targetSourceId") == userId && MpCall.lng(r, "tagId") == tagId) {
                    a = r;
                }
            }
            if (a == null) {
                a = new JsonObject();
                a.addProperty("assignId", nextId(table, "assignId", 8000));
                a.addProperty("tagId", tagId);
                a.addProperty("tagName", MpCall.str(tag, "tagName"));
                a.addProperty("tagType", MpCall.str(tag, "tagType"));
                a.addProperty("targetSourceId", userId);
                a.addProperty("targetSourceCode", "USER");
                a.addProperty("creationDate", MpState.now());
                a.addProperty("createdBy", userId);
                table.add(a);
            }
            added.add(a.deepCopy());
        }
        JsonObject reply = MpCall.ok();
        reply.add("addTags", added);
        return reply;
    }
}
