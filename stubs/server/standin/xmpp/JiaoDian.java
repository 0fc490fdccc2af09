/*
 * Stand-in for the JiaoDian plug-in of the XMPP server: answers the IQ <notification xmlns="androidpn:iq:notification">
 * whose <id> names one of the 82 operations (<message> is GBK-URL-encoded text or JSON, see com.jd.cxb.xmppmanager.task)
 * with <iqcode> ("1" done, "0" refused or not found, "2" wrong password at Login), the same <token>, and the
 * encoded answer in <message>; JSON values that the client parses again (Login's lists, a post's resList) are
 * encoded once more. State is kept in memory: accounts' profiles and spaces, classes and their members with join
 * requests and audits, memos, discussion groups (whose MUC rooms the clients make), space posts and resources, links,
 * invitations, logs, adverts and messages; provinces, cities, schools, departments, the address book, the
 * magazines and the version come from stubs/server/data/jiaodian.json. What concerns other users goes to them as
 * the client expects it: class events as the same IQ with iqcode "3" (JoinClass, Check, ...) and group events
 * and mass messages as chat messages with subject "jiaodian" (types 1, 2, 5, 13, 14), kept while they are offline.
 */
package standin.xmpp;

import standin.StandIns;
import standin.xmpp.XmppServer.El;
import standin.xmpp.XmppServer.Session;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

final class JiaoDian {

    private static final String FROM = "jiaodian1." + XmppServer.DOMAIN;

    private final List<JSONObject> provinces, cities, schools, departments, magazines, addressBook;
    private final JSONObject version;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> classes = new ArrayList<>(), members = new ArrayList<>(), groups = new ArrayList<>(),
            groupMembers = new ArrayList<>(), spaces = new ArrayList<>(), dirs = new ArrayList<>(), res = new ArrayList<>(),
            records = new ArrayList<>();
    private final Map<String, String> memos = new HashMap<>();
    private int seq = 1000;

    JiaoDian() throws Exception {
        JSONObject seed = new JSONObject(StandIns.data("jiaodian.json"));
        provinces = list(seed.getJSONArray("provinces"));
        cities = list(seed.getJSONArray("cities"));
        schools = list(seed.getJSONArray("schools"));
        departments = list(seed.getJSONArray("departments"));
        magazines = list(seed.getJSONArray("magazines"));
        addressBook = list(seed.getJSONArray("addressBook"));
        version = seed.getJSONObject("version");
    }

    /** The reply to one request of a session. */
    String handle(Session s, El q) {
        String op = q.text("id") == null ? "" : q.text("id");
        String[] r;
        try {
            String text = q.text("message") == null ? "" : URLDecoder.decode(q.text("message"), "GBK");
            synchronized (this) {
                r = op(op, s.anonymous ? null : user(s.user), text);
            }
        } catch (Exception e) {
            r = new String[] {"0", "", String.valueOf(e)};
        }
        return reply(op, r[0], q.text("token"), q.text("jdid"), r[1], r.length > 2 ? r[2] : "");
    }

    private static String reply(String op, String code, String token, String jdid, String message, String resultMsg) {
        return "<notification xmlns=\"" + XmppServer.NOTIFICATION + "\"><id>" + XmppServer.esc(op) + "</id><iqcode>" + code
                + "</iqcode><token>" + XmppServer.esc(token) + "</token><jdid>" + XmppServer.esc(jdid) + "</jdid><message>"
                + XmppServer.esc(XmppServer.gbk(message)) + "</message><resultMsg>" + XmppServer.esc(resultMsg) + "</resultMsg></notification>";
    }

    private String[] op(String op, JSONObject me, String text) throws Exception {
        JSONObject r = text.startsWith("{") ? new JSONObject(text)
                : text.startsWith("[") ? new JSONObject().put("list", new JSONArray(text)) : new JSONObject();
        int n = text.matches("-?\\d{1,9}") ? Integer.parseInt(text) : r.optInt("id", 0);
        switch (op) {
            // places: seeded
            case "GetProviceList":
                return ok(provinces);
            case "GetCityList":
                return ok(where(cities, c -> c.optInt("provinceId") == n));
            case "GetSchoolList":
                return ok(where(schools, c -> c.optInt("provinceId") == n));
            case "GetSchoolCityList":
                return ok(where(schools, c -> c.optInt("cityId") == n));
            case "SearchSchoolList":
                return ok(where(schools, c -> match(c, r, "provinceId", "schoolId") && like(c, r, "schoolName")));
            case "GetDepartmentList":
                return ok(where(departments, c -> c.optInt("schoolId") == n));
            case "SearchDepartmentList":
                return ok(where(departments, c -> match(c, r, "schoolId", "departmentId") && like(c, r, "departmentName")));
            case "GetSchoolAddressBookList": {
                Set<Integer> mine = mySchools(me);
                return ok(page(where(addressBook, a -> mine.isEmpty() || mine.contains(a.optInt("schoolId"))), r));
            }
            case "UpdateVersion":
                return ok(version.toString());
            // accounts
            case "Regist":
            case "Login": {
                String name = r.optString("userName", "").trim().toLowerCase();
                if (!r.optString("passWord").equals(XmppServer.accounts.get(name))) {
                    return code(op.equals("Login") ? "2" : "0", "用户名或密码错误");
                }
                JSONObject u = user(name);
                copy(r, u, "nickName", "userEmail", "phoneImei", "version", "mobileType");
                return op.equals("Regist") ? ok(u.getString("jdid")) : ok(login(u));
            }
            case "GetUser":
            case "SearchFriend": {
                JSONObject u = op.equals("GetUser") ? byJdid(text) : first(users.values(), c -> text.equalsIgnoreCase(c.optString("userName"))
                        || text.equals(c.optString("jdid")) || text.equals(c.optString("nickName")) || text.equals(c.optString("userPhone")));
                return u == null ? code("0", "没有这个用户") : ok(u.toString());
            }
            case "GetUserList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject u : page(where(users.values(), c -> like(c, r, "userName") && named(c, r)), r)) {
                    out.add(safe(u));
                }
                return ok(out);
            }
            case "GetPassword": {
                JSONObject u = users.get(r.optString("userName").toLowerCase());
                return u != null && r.optString("userEmail").equalsIgnoreCase(u.optString("userEmail"))
                        ? code("1", "密码已发到" + u.optString("userEmail")) : code("0", "用户名与邮箱不符");
            }
            case "CreateLink":
                if (me == null) {
                    return code("0", "请先登录");
                }
                records.add(record(r, "link", me));
                return ok(me.toString());
            case "CheckIP": {
                JSONObject link = first(records, c -> "link".equals(c.optString("kind")) && text.equals(c.optString("Ip")));
                return link == null ? code("0", "没有这个链接") : ok(new JSONObject().put("classId", link.optInt("classId"))
                        .put("departmentId", link.optInt("departmentId")).put("schoolId", link.optInt("schoolId"))
                        .put("mobileType", link.optInt("mobileType")).put("ip", text).toString());
            }
            case "CheckInvent":
            case "CreateLog":
            case "CreateAD":
            case "InFailMag":
                records.add(record(r, op, me));
                return ok("");
        }
        if (me == null && !op.matches("(Get|Search|Click).*")) {
            return code("0", "请先登录");
        }
        return classes(op, me == null ? new JSONObject().put("jdid", "") : me, r, n);
    }

    /** Profile, classes and their members. */
    private String[] classes(String op, JSONObject me, JSONObject r, int n) throws Exception {
        String jdid = me.getString("jdid");
        switch (op) {
            case "EditUser":
                copy(r, me, "nickName", "userImg", "userPhone", "userEmail", "userRemark", "gender", "realName", "phoneType",
                        "phoneModel", "phoneImei");
                if (!r.optString("userPwd").isEmpty()) {
                    XmppServer.accounts.put(me.getString("userName"), r.getString("userPwd"));
                }
                push(classmates(jdid), op, me.toString(), me.optString("nickName") + "修改了资料");
                return ok("");
            case "EditUserMemo":
                memos.put(jdid + "/" + r.optString("friendId"), r.optString("memo"));
                return ok("");
            // classes
            case "GetClassList":
                return ok(views(where(classes, c -> c.optInt("departmentId") == n), jdid));
            case "SearchClassList":
                return ok(views(where(classes, c -> match(c, r, "schoolId", "departmentId", "classId") && like(c, r, "className")), jdid));
            case "GetMyClass":
                return ok(views(where(classes, c -> member(c.optInt("classId"), jdid, true) != null), jdid));
            case "CreateClass": {
                JSONObject d = first(departments, c -> c.optInt("departmentId") == r.optInt("departmentId"));
                if (d == null || r.optString("className").isEmpty()) {
                    return code("0", "没有这个系");
                }
                JSONObject school = first(schools, c -> c.optInt("schoolId") == d.optInt("schoolId"));
                JSONObject c = new JSONObject().put("classId", ++seq).put("createTime", now()).put("jdid", jdid)
                        .put("departmentId", d.optInt("departmentId")).put("departmentName", d.optString("departmentName"))
                        .put("schoolId", school.optInt("schoolId")).put("schoolName", school.optString("schoolName"));
                copy(r, c, "className", "classBrief", "goSchoolTime");
                classes.add(c);
                members.add(new JSONObject().put("classId", seq).put("jdid", jdid).put("ifCheck", "1").put("ifAdmin", "1")
                        .put("ifCreator", "1").put("addTime", now()));
                return ok(String.valueOf(seq));
            }
        }
        JSONObject c = first(classes, x -> x.optInt("classId") == (n != 0 ? n : r.optInt("classId", r.optInt("classid"))));
        JSONObject mine = c == null ? null : member(c.optInt("classId"), jdid, true);
        boolean admin = mine != null && "1".equals(mine.optString("ifAdmin"));
        switch (op) {
            case "EditClass":
                if (!admin) {
                    return code("0", "不是班级管理员");
                }
                copy(r, c, "className", "classBrief", "goSchoolTime");
                return ok("");
            case "GetClassUserList":
            case "GetCheckList": {
                if (c == null || op.equals("GetCheckList") && !admin) {
                    return code("0", "没有这个班级");
                }
                String check = op.equals("GetCheckList") ? "0" : "1";
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : where(members, m -> m.optInt("classId") == c.optInt("classId") && check.equals(m.optString("ifCheck")))) {
                    out.add(safe(userClass(m, jdid)));
                }
                return ok(out);
            }
            case "JoinClass": {
                if (c == null || member(c.optInt("classId"), jdid, false) != null) {
                    return code("0", c == null ? "没有这个班级" : "已经加入或申请过");
                }
                JSONObject m = new JSONObject().put("classId", c.optInt("classId")).put("jdid", jdid).put("ifAdmin", "0")
                        .put("ifCreator", "0").put("ifCheck", "1".equals(r.optString("ifCheck")) ? "1" : "0").put("addTime", now())
                        .put("brief", r.optString("brief"));
                members.add(m);
                boolean pending = "0".equals(m.getString("ifCheck"));
                push(where(members(c), x -> !pending || "1".equals(x.optString("ifAdmin"))), op, userClass(m, jdid).toString(),
                        me.optString("nickName") + (pending ? "申请加入" : "加入了") + c.optString("className"));
                return ok("");
            }
            case "Check": {
                String who = r.optString("inJdid").isEmpty() ? r.optString("jdid") : r.optString("inJdid");
                JSONObject m = c == null ? null : member(c.optInt("classId"), who, false);
                if (!admin || m == null) {
                    return code("0", "没有这个申请");
                }
                if ("2".equals(r.optString("ifCheck"))) {
                    members.remove(m);
                    return ok("");
                }
                m.put("ifCheck", "1");
                push(ids(who), op, userClass(m, jdid).toString(), c.optString("className") + "通过了你的申请");
                push(where(members(c), x -> !x.optString("jdid").equals(who)), "JoinClass", userClass(m, jdid).toString(), "");
                return ok("");
            }
            case "InvertClass": {
                JSONObject to = r.optString("jdid").isEmpty() ? users.get(r.optString("userName").toLowerCase()) : byJdid(r.optString("jdid"));
                if (mine == null || to == null) {
                    return code("0", "没有这个用户");
                }
                records.add(record(r, op, me));
                push(ids(to.getString("jdid")), op, new JSONObject().put("classId", c.optInt("classId")).put("jdid", jdid)
                        .put("nickName", me.optString("nickName")).put("userName", me.optString("userName")).toString(),
                        me.optString("nickName") + "邀请你加入" + c.optString("className"));
                return ok("");
            }
            case "SetClassAdmin": {
                JSONObject m = c == null ? null : member(c.optInt("classId"), r.optString("setjdid"), true);
                if (!admin || m == null) {
                    return code("0", "不能设置");
                }
                m.put("ifAdmin", r.optString("ifAdmin"));
                push(ids(r.optString("setjdid")), op, new JSONObject().put("classid", c.optInt("classId")).put("jdid", jdid)
                        .put("setjdid", r.optString("setjdid")).put("ifAdmin", r.optString("ifAdmin")).put("ifCreator", m.optString("ifCreator"))
                        .toString(), c.optString("className") + ("1".equals(r.optString("ifAdmin")) ? "设你为管理员" : "取消了你的管理员"));
                return ok("");
            }
            case "ManageClass":
            case "QuitClass": {
                String off = op.equals("QuitClass") ? jdid : r.optString("offJdid");
                JSONObject m = c == null ? null : member(c.optInt("classId"), off, false);
                if (m == null || op.equals("ManageClass") && (!admin || "1".equals(m.optString("ifCreator")))
                        || op.equals("QuitClass") && "1".equals(m.optString("ifCreator"))) {
                    return code("0", "不能退出或移出");
                }
                List<JSONObject> told = members(c);
                members.remove(m);
                push(told, op, new JSONObject().put("classId", c.optInt("classId")).put("offJdid", off).put("adminJdid", jdid)
                        .put("ifAdmin", m.optString("ifAdmin")).toString(), c.optString("className"));
                return ok("");
            }
            case "FireClass": {
                if (mine == null || !"1".equals(mine.optString("ifCreator"))) {
                    return code("0", "只有创建者能解散班级");
                }
                List<JSONObject> told = members(c);
                told.remove(mine);
                members.removeIf(m -> m.optInt("classId") == c.optInt("classId"));
                classes.remove(c);
                for (JSONObject m : told) {
                    push(ids(m.getString("jdid")), op, userClass(m, jdid).toString(), c.optString("className") + "已解散");
                }
                return ok("");
            }
            case "MassMsg": {
                int cls = r.optInt("classId"), dep = r.optInt("departmentId"), sch = r.optInt("schoolId");
                Set<String> to = new LinkedHashSet<>();
                for (JSONObject x : where(classes, x -> cls > 0 ? x.optInt("classId") == cls : dep > 0 ? x.optInt("departmentId") == dep
                        : x.optInt("schoolId") == sch)) {
                    to.addAll(ids(members(x)));
                }
                to.remove(jdid);
                chat(to, me, cls > 0 ? "2" : "1", cls > 0 ? cls : sch, cls > 0 && c != null ? c.optString("className") : "", r.optString("userMsg"));
                return ok("");
            }
        }
        return group(op, me, r, n);
    }

    /** Discussion groups, the space and the magazines. */
    private String[] group(String op, JSONObject me, JSONObject r, int n) throws Exception {
        String jdid = me.getString("jdid");
        JSONObject g = first(groups, x -> x.optInt("groupId") == r.optInt("groupId"));
        List<String> list = strings(r.optJSONArray(op.equals("BathJoinGroup") ? "jdidList" : "offJdidList"));
        if (!r.optString("offJdid").isEmpty()) {
            list.add(r.optString("offJdid"));
        }
        boolean creator = g != null && jdid.equals(g.optString("jdid"));
        switch (op) {
            case "CreateGroup": {
                if (r.optString("groupName").isEmpty()) {
                    return code("0", "没有群组名称");
                }
                JSONObject x = new JSONObject().put("groupId", ++seq).put("createTime", now()).put("jdid", jdid).put("ifDismiss", "0");
                copy(r, x, "groupName", "groupBrief", "schoolId");
                groups.add(x); // its chat room is made by the creator's client (XMPPManager.createMUCRoom)
                list.add(0, jdid);
                addMembers(x, list, jdid); // moves seq on (the invitations' message ids)
                return ok(String.valueOf(x.getInt("groupId")));
            }
            case "BathJoinGroup":
            case "JoinGroup":
                if (g == null) {
                    return code("0", "没有这个群组");
                }
                addMembers(g, list.isEmpty() ? ids(jdid) : list, jdid);
                return ok("");
            case "QuitGroup":
                return groupMembers.removeIf(m -> g != null && m.optInt("groupId") == g.optInt("groupId") && jdid.equals(m.optString("jdid")))
                        ? ok("") : code("0", "不在这个群组");
            case "FireGroup":
            case "BatchDelGroupUser":
            case "DelGroupUser": {
                if (!creator) {
                    return code("0", "只有创建者能解散群组或移出成员");
                }
                List<String> off = op.equals("FireGroup") ? ids(where(groupMembers, m -> m.optInt("groupId") == g.optInt("groupId"))) : list;
                off.remove(jdid);
                groupMembers.removeIf(m -> m.optInt("groupId") == g.optInt("groupId") && (op.equals("FireGroup") || off.contains(m.optString("jdid"))));
                if (op.equals("FireGroup")) {
                    groups.remove(g);
                    XmppServer.muc.destroy(g.getString("groupName"));
                }
                chat(off, me, op.equals("FireGroup") ? "14" : "13", g.optInt("groupId"), g.optString("groupName"), g.optString("groupName"));
                return ok("");
            }
            case "SelGroupUser":
            case "GetGroupList": {
                Set<Integer> mine = where(groupMembers, m -> jdid.equals(m.optString("jdid"))).stream().map(m -> m.optInt("groupId"))
                        .collect(Collectors.toSet());
                if (op.equals("GetGroupList")) {
                    return ok(where(groups, x -> mine.contains(x.optInt("groupId"))));
                }
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : where(groupMembers, m -> mine.contains(m.optInt("groupId")))) {
                    JSONObject u = byJdid(m.optString("jdid")), x = new JSONObject(m.toString());
                    copy(u == null ? new JSONObject() : u, x, "nickName", "userName", "userImg");
                    out.add(x.put("groupName", first(groups, y -> y.optInt("groupId") == m.optInt("groupId")).optString("groupName")));
                }
                return ok(out);
            }
        }
        JSONObject d = first(dirs, x -> x.optInt("spaceDirId") == (n != 0 ? n : r.optInt("blogId", r.optInt("spaceDirId"))));
        String owner = r.optString("jdid").isEmpty() ? jdid : r.optString("jdid");
        switch (op) {
            case "PostSpace": {
                d = new JSONObject().put("spaceDirId", ++seq).put("spaceId", me.optInt("spaceId")).put("createTime", now())
                        .put("clickNum", 0).put("ifActive", "1").put("ifCheck", "1").put("jdid", jdid).put("userName", me.optString("userName"))
                        .put("nickName", me.optString("nickName")).put("userIcon", me.optString("userImg")).put("spaceType", 1)
                        .put("spaceDirName", r.optString("spaceDirName")).put("spaceDirBrief", r.optString("content"))
                        .put("resType", r.optString("resType")).put("visibleScope", r.optString("visible_scope"));
                dirs.add(d);
                for (String url : strings(r.optJSONArray("upDir"))) {
                    addRes(new JSONObject().put("fileUrl", url).put("iconUrl", url).put("spaceDirId", d.getInt("spaceDirId")), me);
                }
                return ok(String.valueOf(d.getInt("spaceDirId")));
            }
            case "PostSpaceRes": {
                JSONArray a = r.getJSONArray("list");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject x = a.getJSONObject(i);
                    if (first(dirs, y -> y.optInt("spaceDirId") == x.optInt("spaceDirId") && jdid.equals(y.optString("jdid"))) == null) {
                        return code("0", "没有这个帖子");
                    }
                    addRes(x, me);
                }
                return ok("");
            }
            case "GetBlog":
                return d == null ? code("0", "没有这个帖子") : ok(post(d, 1).toString());
            case "GetBlogList":
            case "GetBlogAllList": {
                List<JSONObject> l = where(dirs, x -> (op.equals("GetBlogAllList") || owner.equals(x.optString("jdid"))) && like(x, r, "resType"));
                l.sort(Comparator.comparing((JSONObject x) -> x.optInt("spaceDirId")).reversed());
                JSONArray out = new JSONArray();
                for (JSONObject x : page(l, r)) {
                    out.put(XmppServer.gbk(post(x, l.size()).toString())); // the client decodes each post once more
                }
                return ok(out.toString());
            }
            case "GetSpaceRes":
                return ok(page(where(res, x -> r.optInt("blogId") > 0 ? x.optInt("spaceDirId") == r.optInt("blogId")
                        : owner.equals(x.optString("jdid")) && (r.optString("resType").isEmpty() || r.optString("resType").equals(x.optString("fileType")))), r));
            case "GetHotBlog": {
                List<JSONObject> l = where(res, x -> n <= 0 || String.valueOf(n).equals(x.optString("fileType")));
                l.sort(Comparator.comparing((JSONObject x) -> x.optInt("clickNum")).reversed());
                return ok(l.subList(0, Math.min(10, l.size())));
            }
            case "GetHotSpace": {
                List<JSONObject> l = where(spaces, x -> n <= 0 || x.optInt("flagId") == n);
                l.sort(Comparator.comparing((JSONObject x) -> -where(dirs, y -> y.optInt("spaceId") == x.optInt("spaceId")).stream()
                        .mapToInt(y -> y.optInt("clickNum")).sum()));
                return ok(l.subList(0, Math.min(10, l.size())));
            }
            case "ClickSpaceDir":
            case "DeleteBlog":
            case "TranspondSpaceInfo": {
                if (d == null || op.equals("DeleteBlog") && !jdid.equals(d.optString("jdid"))) {
                    return code("0", "没有这个帖子");
                }
                if (op.equals("ClickSpaceDir")) {
                    d.put("clickNum", d.optInt("clickNum") + 1);
                } else if (op.equals("DeleteBlog")) {
                    dirs.remove(d);
                    int id = d.optInt("spaceDirId");
                    res.removeIf(x -> x.optInt("spaceDirId") == id);
                } else {
                    JSONObject copy = new JSONObject(d.toString()).put("spaceDirId", ++seq).put("spaceId", me.optInt("spaceId"))
                            .put("jdid", jdid).put("userName", me.optString("userName")).put("nickName", me.optString("nickName"))
                            .put("createTime", now()).put("clickNum", 0);
                    dirs.add(copy);
                    for (JSONObject x : where(res, y -> y.optInt("spaceDirId") == r.optInt("spaceDirId"))) {
                        addRes(new JSONObject(x.toString()).put("spaceDirId", copy.getInt("spaceDirId")), me);
                    }
                    return ok(String.valueOf(copy.getInt("spaceDirId")));
                }
                return ok("");
            }
            case "ClickSpaceRes":
            case "DeletePicVideo": {
                JSONObject x = first(res, y -> y.optInt("spaceResId") == n && (op.equals("ClickSpaceRes") || jdid.equals(y.optString("jdid"))));
                if (x == null) {
                    return code("0", "没有这个资源");
                }
                if (op.equals("ClickSpaceRes")) {
                    x.put("clickNum", x.optInt("clickNum") + 1);
                } else {
                    res.remove(x);
                }
                return ok("");
            }
        }
        return magazine(op, me, r);
    }

    /**
     * The seeded magazines: "school" ones of a school and "city" ones of a city; an entry with parentId 0 is a
     * type (column) and the others are its articles; "article" marks a school's overview. The request's id is a
     * type (lists) or an entry (details, content), schoolId the school (a city one's school for its city).
     */
    private String[] magazine(String op, JSONObject me, JSONObject r) throws Exception {
        int id = r.optInt("id");
        JSONObject school = first(schools, x -> x.optInt("schoolId") == r.optInt("schoolId"));
        int city = school == null ? -1 : school.optInt("cityId");
        Set<Integer> mine = mySchools(me);
        Predicate<JSONObject> ofSchool = x -> x.optInt("schoolId") == r.optInt("schoolId") && !x.optBoolean("city");
        Predicate<JSONObject> ofCity = x -> x.optBoolean("city") && (city < 0 || x.optInt("cityId") == city);
        List<JSONObject> l;
        switch (op) {
            case "GetSchoolMagazineALL":
            case "GetSchoolArticleMobile":
            case "GetCityContent": {
                JSONObject m = first(magazines, x -> x.optInt("magazineId") == id && (op.equals("GetCityContent") == x.optBoolean("city"))
                        && (!op.equals("GetSchoolArticleMobile") || x.optBoolean("article")));
                return m == null ? code("0", "没有这本杂志") : ok(JSONObject.quote(m.optString("content")));
            }
            case "GetSchoolMagazine":
            case "GetSchoolMagazineCount":
                l = where(magazines, ofSchool.and(x -> x.optInt("parentId") == id));
                break;
            case "GetSchoolMagazineShow":
                l = where(magazines, ofSchool.and(x -> x.optInt("parentId") != 0));
                break;
            case "GetSchoolMagazineNoId":
                l = where(magazines, ofSchool);
                break;
            case "GetSchoolMagazineType":
                l = where(magazines, ofSchool.and(x -> x.optInt("parentId") == 0));
                break;
            case "GetSchoolMagazineTypeShow":
            case "GetSchoolMagazineTypeCount":
                l = where(magazines, x -> x.optInt("parentId") == id && id != 0 && !x.optBoolean("city"));
                break;
            case "GetSchoolMagazineCity":
            case "GetSchoolMagazineCityCount":
                l = where(magazines, ofCity.and(x -> x.optInt("parentId") == id));
                break;
            case "GetSchoolMagazineCityShow":
                l = where(magazines, ofCity.and(x -> x.optInt("parentId") != 0));
                break;
            case "GetSchoolMagazineDetails":
            case "GetCityMagazineDetails":
                l = where(magazines, x -> x.optInt("magazineId") == id && op.contains("City") == x.optBoolean("city"));
                break;
            case "GetSchoolMagazineDetailsShow":
            case "GetCityMagazineDetailsShow":
                l = where(magazines, x -> x.optInt("parentId") == id && id != 0 && op.contains("City") == x.optBoolean("city"));
                break;
            case "GetCityMagazineDetailsType":
                l = where(magazines, x -> x.optBoolean("city") && x.optInt("parentId") == 0);
                break;
            case "GetMagazineType":
            case "GetMagazineTypeCount": {
                List<String> types = strings(r.optJSONArray("id"));
                l = where(magazines, ofSchool.and(x -> types.isEmpty() ? x.optInt("parentId") == r.optInt("parentId")
                        : types.contains(String.valueOf(x.optInt("parentId")))));
                break;
            }
            case "GetSchoolArticle":
                l = where(magazines, x -> x.optBoolean("article") && mine.contains(x.optInt("schoolId")));
                break;
            case "GetSchoolArticleShow":
                l = where(magazines, x -> x.optBoolean("article"));
                break;
            default:
                return code("0", "未知的操作 " + op);
        }
        if (op.endsWith("Count")) {
            return ok(String.valueOf(l.size()));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : page(l, r)) {
            JSONObject x = new JSONObject(m.toString()).put("recordCount", l.size());
            JSONObject s = first(schools, y -> y.optInt("schoolId") == m.optInt("schoolId"));
            x.put("schoolName", s == null ? "" : s.optString("schoolName"));
            x.remove("content");
            out.add(x);
        }
        return ok(out);
    }

    // ---- state helpers

    /** The profile of an account (made with its space on first use), null for a name that is no account. */
    private JSONObject user(String name) throws Exception {
        if (name == null || !XmppServer.accounts.containsKey(name)) {
            return null;
        }
        JSONObject u = users.get(name);
        if (u == null) {
            int id = ++seq;
            u = new JSONObject().put("userId", id).put("jdid", String.valueOf(100000 + id)).put("userName", name).put("nickName", name)
                    .put("regTime", now()).put("userImg", "").put("userRemark", "").put("verId", "1").put("spaceId", ++seq);
            users.put(name, u);
            spaces.add(new JSONObject().put("spaceId", seq).put("spaceName", name).put("spaceBrief", "").put("flagId", 1)
                    .put("someId", id).put("someName", name).put("userImg", ""));
        }
        return u;
    }

    private JSONObject byJdid(String jdid) {
        return first(users.values(), u -> jdid.equals(u.optString("jdid")));
    }

    private String login(JSONObject u) throws Exception {
        String jdid = u.getString("jdid");
        JSONArray mine = new JSONArray();
        for (JSONObject m : where(members, m -> jdid.equals(m.optString("jdid")) && "1".equals(m.optString("ifCheck")))) {
            mine.put(safe(userClass(m, jdid)));
        }
        Set<Integer> sch = mySchools(u);
        Set<Integer> dep = classes.stream().filter(c -> member(c.optInt("classId"), jdid, true) != null)
                .map(c -> c.optInt("departmentId")).collect(Collectors.toSet());
        return new JSONObject().put("user", XmppServer.gbk(u.toString()))
                .put("userClassList", XmppServer.gbk(mine.toString()))
                .put("schoolList", XmppServer.gbk(arr(where(schools, s -> sch.contains(s.optInt("schoolId"))))))
                .put("departmentList", XmppServer.gbk(arr(where(departments, d -> dep.contains(d.optInt("departmentId"))))))
                .put("spaceId", u.optInt("spaceId")).toString();
    }

    private Set<Integer> mySchools(JSONObject u) {
        String jdid = u == null ? "" : u.optString("jdid");
        return classes.stream().filter(c -> member(c.optInt("classId"), jdid, true) != null).map(c -> c.optInt("schoolId"))
                .collect(Collectors.toSet());
    }

    private JSONObject member(int classId, String jdid, boolean checked) {
        return first(members, m -> m.optInt("classId") == classId && jdid.equals(m.optString("jdid"))
                && (!checked || "1".equals(m.optString("ifCheck"))));
    }

    private List<JSONObject> members(JSONObject c) {
        return where(members, m -> m.optInt("classId") == c.optInt("classId") && "1".equals(m.optString("ifCheck")));
    }

    private List<String> classmates(String jdid) {
        Set<String> all = new LinkedHashSet<>();
        for (JSONObject c : where(classes, c -> member(c.optInt("classId"), jdid, true) != null)) {
            all.addAll(ids(members(c)));
        }
        all.remove(jdid);
        return new ArrayList<>(all);
    }

    /** A class as the viewer sees it (ifAdd, ifAdmin, ifCreator of his membership). */
    private List<JSONObject> views(List<JSONObject> l, String jdid) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : l) {
            JSONObject m = member(c.optInt("classId"), jdid, true);
            out.add(new JSONObject(c.toString()).put("ifAdd", m == null ? "0" : "1").put("ifAdmin", m == null ? "0" : m.optString("ifAdmin"))
                    .put("ifCreator", m == null ? "0" : m.optString("ifCreator")));
        }
        return out;
    }

    /** A membership as UserClass, with the viewer's memo for the member as userRemark. */
    private JSONObject userClass(JSONObject m, String viewer) throws Exception {
        JSONObject u = byJdid(m.optString("jdid"));
        JSONObject c = first(classes, x -> x.optInt("classId") == m.optInt("classId"));
        JSONObject x = new JSONObject(m.toString()).put("ifAdd", "1").put("inJdid", m.optString("jdid"))
                .put("className", c == null ? "" : c.optString("className"));
        copy(u == null ? new JSONObject() : u, x, "nickName", "userName", "userImg", "userRemark");
        String memo = memos.get(viewer + "/" + m.optString("jdid"));
        return memo == null ? x : x.put("userRemark", memo);
    }

    private void addMembers(JSONObject g, List<String> jdids, String by) throws Exception {
        for (String j : jdids) {
            if (byJdid(j) != null && first(groupMembers, m -> m.optInt("groupId") == g.optInt("groupId") && j.equals(m.optString("jdid"))) == null) {
                groupMembers.add(new JSONObject().put("groupId", g.optInt("groupId")).put("jdid", j).put("addTime", now()).put("ifCheck", "1")
                        .put("ifAdmin", j.equals(g.optString("jdid")) ? "1" : "0").put("ifCreator", j.equals(g.optString("jdid")) ? "1" : "0")
                        .put("ifDismiss", "0"));
                if (!j.equals(by)) {
                    chat(ids(j), byJdid(by), "5", g.optInt("groupId"), g.optString("groupName"), g.optString("groupName"));
                }
            }
        }
    }

    private void addRes(JSONObject x, JSONObject me) throws Exception {
        JSONObject d = first(dirs, y -> y.optInt("spaceDirId") == x.optInt("spaceDirId"));
        x.put("spaceResId", ++seq).put("jdid", me.getString("jdid")).put("spaceId", me.optInt("spaceId")).put("clickNum", 0)
                .put("upLoader", me.optInt("userId"));
        if (x.optString("addTime").isEmpty()) {
            x.put("addTime", now());
        }
        if (d != null && d.optString("iconUrl").isEmpty()) {
            d.put("iconUrl", x.optString("iconUrl"));
        }
        res.add(x);
    }

    /** A post with its resources (resList encoded once more, as the client decodes it again). */
    private JSONObject post(JSONObject d, int count) throws Exception {
        return new JSONObject(d.toString()).put("recordCount", count)
                .put("resList", XmppServer.gbk(arr(where(res, x -> x.optInt("spaceDirId") == d.optInt("spaceDirId")))));
    }

    /** An element of a list whose elements the client URL-decodes once more: '%' and '+' kept through it. */
    private static JSONObject safe(JSONObject o) throws Exception {
        return new JSONObject(o.toString().replace("%", "%25").replace("+", "%2B"));
    }

    private JSONObject record(JSONObject r, String kind, JSONObject me) throws Exception {
        return new JSONObject(r.toString()).put("kind", kind).put("recordId", ++seq).put("time", now())
                .put("by", me == null ? "" : me.optString("jdid"));
    }

    /** The same IQ with iqcode "3" to the members' connected sessions. */
    private void push(Collection<?> to, String op, String json, String text) {
        for (Object o : to) {
            String j = o instanceof JSONObject ? ((JSONObject) o).optString("jdid") : String.valueOf(o);
            JSONObject u = byJdid(j);
            if (u != null) {
                String iq = reply(op, "3", "", j, json, text);
                if (XmppServer.sendIq(u.optString("userName"), FROM, iq) == 0) { // kept for his next presence
                    XmppServer.deliver(u.optString("userName"), null, "<iq type=\"set\" id=\"k" + ++seq + "\" from=\"" + FROM
                            + "\" to=\"" + u.optString("userName") + "@" + XmppServer.DOMAIN + "\">" + iq + "</iq>", true);
                }
            }
        }
    }

    /** A chat message from the server in the client's format (one body per JDMessage field). */
    private void chat(Collection<String> jdids, JSONObject from, String type, int groupId, String groupName, String content) throws Exception {
        for (String j : jdids) {
            JSONObject u = byJdid(j);
            if (u == null) {
                continue;
            }
            Map<String, String> body = new LinkedHashMap<>();
            body.put("content", content);
            body.put("date", now());
            body.put("filekind", "4");
            body.put("type", type);
            body.put("groupID", String.valueOf(groupId));
            body.put("groupName", groupName);
            body.put("msgId", String.valueOf(++seq));
            body.put("to", u.getString("userName"));
            if (from != null) {
                body.put("from", from.optString("userName"));
                body.put("fromJdid", from.optString("jdid"));
                body.put("fromNickName", from.optString("nickName"));
                body.put("fromHeadImage", from.optString("userImg"));
            }
            StringBuilder xml = new StringBuilder("<message type=\"chat\" from=\"" + XmppServer.DOMAIN + "\" to=\"")
                    .append(XmppServer.esc(u.getString("userName"))).append('@').append(XmppServer.DOMAIN).append("\"><subject>jiaodian</subject>");
            for (Map.Entry<String, String> b : body.entrySet()) {
                xml.append("<body xml:lang=\"").append(b.getKey()).append("\">").append(XmppServer.esc(b.getValue())).append("</body>");
            }
            XmppServer.deliver(u.getString("userName"), null, xml.append("</message>").toString(), true);
        }
    }

    // ---- JSON helpers

    private static String[] ok(String payload) {
        return new String[] {"1", payload, ""};
    }

    private static String[] ok(List<JSONObject> l) {
        return ok(arr(l));
    }

    private static String[] code(String code, String text) {
        return new String[] {code, "", text};
    }

    private static String arr(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) {
            a.put(o);
        }
        return a.toString();
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private static List<String> strings(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.optString(i));
        }
        return l;
    }

    private static List<String> ids(Object o) {
        List<String> l = new ArrayList<>();
        if (o instanceof String) {
            l.add((String) o);
        } else {
            for (Object x : (Collection<?>) o) {
                l.add(((JSONObject) x).optString("jdid"));
            }
        }
        return l;
    }

    private static List<JSONObject> where(Collection<JSONObject> l, Predicate<JSONObject> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static JSONObject first(Collection<JSONObject> l, Predicate<JSONObject> p) {
        return l.stream().filter(p).findFirst().orElse(null);
    }

    /** Each of the keys that the request gives (above 0) must be the same. */
    private static boolean match(JSONObject x, JSONObject r, String... keys) {
        for (String k : keys) {
            if (r.optInt(k) > 0 && r.optInt(k) != x.optInt(k)) {
                return false;
            }
        }
        return true;
    }

    /** The request's text for the key, when it gives one, is part of the value. */
    private static boolean like(JSONObject x, JSONObject r, String key) {
        return r.optString(key).isEmpty() || x.optString(key).contains(r.optString(key));
    }

    /** A name looked for (InviteStudentsActivity puts it as both nickName and realName) is in either of them. */
    private static boolean named(JSONObject x, JSONObject r) {
        String nick = r.optString("nickName"), real = r.optString("realName");
        return nick.isEmpty() && real.isEmpty() || !nick.isEmpty() && x.optString("nickName").contains(nick)
                || !real.isEmpty() && x.optString("realName").contains(real);
    }

    private static List<JSONObject> page(List<JSONObject> l, JSONObject r) {
        int size = r.optInt("pageSize"), from = Math.max(0, r.optInt("currentPage", 1) - 1) * Math.max(size, 0);
        return size <= 0 ? l : l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) throws Exception {
        for (String k : keys) {
            if (from.has(k) && !from.isNull(k)) {
                to.put(k, from.opt(k));
            }
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
