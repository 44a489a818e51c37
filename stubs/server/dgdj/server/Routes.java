// Stand-in backend: the route table of the stand-in server (paths of ServerUrls under its root) and its special routes.
package dgdj.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static dgdj.server.StubServer.envelope;

final class Routes {
    private Routes() {
    }

    /**
     * One line a route. Each job adds its own: s.list / detail / add / update / delete / upload (see StubServer),
     * with .open() where the client sends no session; special(...) only where no generic kind fits.
     */
    static void install(StubServer s) {
        // 系统时间、登录、个人中心、切换身份
        s.special("getCurrentTime.action", c -> envelope("0", "", String.valueOf(System.currentTimeMillis()))).open();
        s.special("loginApp.action", c -> login(s, c)).open();
        s.special("loginOut.action", c -> {
            s.endSession(c.session.id);
            return envelope("0", "退出成功", null);
        });
        s.special("personalCentre.action", c -> envelope("0", "查询成功", one(profile(s, c.session))));
        s.special("changeRoleApp.action", c -> {
            if (role(c.session.user, c.param("currentRoleId")) == null) {
                return envelope("1", "没有该角色", null);
            }
            c.session.roleId = c.param("currentRoleId");
            c.setCookie();
            return envelope("0", "切换成功", one(profile(s, c.session)));
        });

        // 首页轮播图
        s.list("dirAppPortalNewsPicAction.action", "portalPics").open();
        // 支部成员
        s.list("dirAppZbcyListAction.action", "members").where("organCode", "$user.organCode");
        // 上传图片
        s.upload("uploadPicForDrzrg.action");

        // A: 账号、设置、首页

        // B: 资讯、通知、工作园地

        // C: 先锋论坛

        // D: 支部、三会一课、发展党员、组织关系

        // E: 党员责任岗、群众诉求

        // F: 志愿服务、走访
        s.special("checkUserPowerApi.action", c -> envelope(volunteer(s, c, "1") ? "0" : "1", "", null));
        s.special("checkZyfyAuthForApp.action", c -> envelope(volunteer(s, c, "2") ? "0" : "1", "", null));
        s.list("serviceListApi.action", "services").open();
        s.detail("getServiceDetailsApi.action", "services", "uuid").talk().open();
        s.list("getServiceCommentApi.action", "serviceComments").open();
        s.add("addServiceCommentApi.action", "serviceComments").set("serviceId", "$param.itemId").set("username", "$user.realName")
                .set("picUrl", "$user.pic50").set("delFlag", "true").set("issueDate", "$now").msg("评论成功");
        s.delete("delServiceCommontApi.action", "serviceComments", "uuid");
        s.update("applyServiceApi.action", "services", "serviceId").set("applyStatus", "2").set("registerCode", "1").msg("报名成功");
        s.list("partyClaimServeApi.action", "claims").where("operId", "$user.uuid");
        s.special("cheakZdcyAppAction.action", c -> first(s, "stationMembers", "operId", c.value("$user.uuid")) != null
                ? envelope("0", "欢迎进入驻点服务", null) : envelope("1", "您不是驻点成员", null));
        s.list("getZdcyZdtdForApp.action", "stationTeams").where("organCode", "$user.organCode");
        s.list("dirAppNationalAction.action", "dictionaries");
        s.list("dirAppZdfwZfjlAction.action", "visits").where("createUser", "$user.uuid");
        s.special("getAppZdfwZfjlDetailAction.action", c -> visit(s, c));
        s.add("addAppZdfwZfjlAction.action", "visits").set("zdcOrganName", "$user.orgName").set("operId", "$user.uuid")
                .set("createUser", "$user.uuid").set("createDate", "$now");
        s.update("updateAppZdfwZfjlAction.action", "visits", "uuid");
        s.upload("uploadZdfwAppAction.action");

        // G: 统计分析

        // H: 待办、党费
        s.special("dirAppTaskCountAction.action", c -> tasks(s, c));
        s.special("partyCostApp.action", c -> partyCost(s, c));
        s.special("getAppPayMineAction.action", c -> payMine(s, c));
        s.special("addAppPayMine.action", c -> payCash(s, c));
        s.detail("getPayPackageDataJson.action", "fees", "billId").key("billId").talk();
        s.list("dirAppCheckPayAction.action", "payments").where("organCode", "$user.organCode").where("validFlag", "待审核");
        s.special("changeAppCheckPayStateAction.action", c -> audit(s, c));

        // I: 学习、竞赛、问卷、扫码

        // J: 代表工作室
    }

    // loginCode and passWord come as util.CredentialEncoder writes them: UTF-8, URL-safe Base64
    private static Object login(StubServer s, StubServer.Call c) {
        String code = decode(c.param("loginCode"));
        String password = decode(c.param("passWord"));
        for (Map<String, Object> u : s.table("users")) {
            if (code.equals(u.get("loginCode")) && password.equals(u.get("password"))) {
                String roleId = String.valueOf(roles(u).get(0).get("roleId"));
                return envelope("0", "登录成功", one(profile(s, c.startSession(u, roleId))));
            }
        }
        return envelope("1", "用户名或密码错误", null);
    }

    private static String decode(String encoded) {
        try {
            return new String(Base64.getUrlDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> roles(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.get("roles");
    }

    private static Map<String, Object> role(Map<String, Object> user, String roleId) {
        for (Map<String, Object> r : roles(user)) {
            if (roleId.equals(r.get("roleId"))) {
                return r;
            }
        }
        return null;
    }

    // the user as login, personal centre and role change answer it (info[0])
    @SuppressWarnings("unchecked")
    private static Map<String, Object> profile(StubServer s, StubServer.Session session) {
        Map<String, Object> u = session.user;
        Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) s.data.get("settings"));
        p.putAll(u);
        p.remove("roles");
        p.put("password", "");
        p.put("sessionid", session.id);
        p.put("orgCode", u.get("organCode"));
        Map<String, Object> role = role(u, session.roleId);
        p.put("currentRoleId", role.get("roleId"));
        p.put("currentRoleName", role.get("roleName"));
        p.put("approleid", role.get("approleid"));
        p.put("hasStaticsFun", role.get("hasStaticsFun"));
        List<Map<String, Object>> names = new ArrayList<>();
        for (Map<String, Object> r : roles(u)) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("roleId", r.get("roleId"));
            n.put("roleName", r.get("roleName"));
            names.add(n);
        }
        p.put("getRoleNameList", names);
        Map<String, Object> dyInfo = new LinkedHashMap<>();
        for (String k : new String[]{"realName", "mobile", "sex", "pic50"}) {
            dyInfo.put(k, u.get(k));
        }
        p.put("dyInfo", dyInfo);
        return p;
    }

    private static List<Object> one(Object item) {
        List<Object> a = new ArrayList<>();
        a.add(item);
        return a;
    }

    // F, H: the first record of a table whose field has this value, or null
    private static Map<String, Object> first(StubServer s, String table, String field, Object value) {
        for (Map<String, Object> r : s.table(table)) {
            if (String.valueOf(r.get(field)).equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    // F: volunteers of kind "1" pass checkUserPowerApi, of kind "2" checkZyfyAuthForApp
    private static boolean volunteer(StubServer s, StubServer.Call c, String kind) {
        Map<String, Object> v = first(s, "volunteers", "operId", c.value("$user.uuid"));
        return v != null && kind.equals(v.get("kind"));
    }

    // F: a visit record as info {zfjl (with its team's name and picture), xtjjwt[], wtjy[]}
    private static Object visit(StubServer s, StubServer.Call c) {
        Map<String, Object> rec = first(s, "visits", "uuid", c.param("uuid"));
        if (rec == null) {
            return envelope("1", "记录不存在", null);
        }
        Map<String, Object> zfjl = new LinkedHashMap<>(rec);
        Map<String, Object> team = first(s, "stationTeams", "uuid", rec.get("zdtdId"));
        zfjl.put("zdtdName", team == null ? "" : team.get("name"));
        zfjl.put("url", rec.containsKey("picurl") ? rec.get("picurl") : "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("zfjl", zfjl);
        info.put("xtjjwt", rec.containsKey("xtjjwt") ? rec.get("xtjjwt") : new ArrayList<>());
        info.put("wtjy", rec.containsKey("wtjy") ? rec.get("wtjy") : new ArrayList<>());
        return envelope("0", "查询成功", info);
    }

    // H: the to-dos: my unpaid months ("1"), and for a holder of a leading role the branch's payments to audit ("3")
    private static Object tasks(StubServer s, StubServer.Call c) {
        List<Object> rows = new ArrayList<>();
        Map<String, Object> fee = first(s, "fees", "operId", c.value("$user.uuid"));
        if (fee != null) {
            rows.add(task("1", "我的党费", fee.get("unpaid")));
        }
        boolean leader = false;
        for (Map<String, Object> r : roles(c.session.user)) {
            leader |= !"1".equals(r.get("approleid"));
        }
        if (leader) {
            int n = 0;
            for (Map<String, Object> p : s.table("payments")) {
                n += c.value("$user.organCode").equals(p.get("organCode")) && "待审核".equals(p.get("validFlag")) ? 1 : 0;
            }
            rows.add(task("3", "党费审核", n));
        }
        return envelope("0", "查询成功", rows);
    }

    private static Map<String, Object> task(String type, String title, Object count) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("type", type);
        t.put("title", title);
        t.put("taskCount", String.valueOf(count));
        return t;
    }

    // H: a member's fee account (uuid names the member, else the user's own) as info {its fields, userName, talk[0]}
    private static Object partyCost(StubServer s, StubServer.Call c) {
        String member = c.param("uuid").isEmpty() ? c.value("$user.uuid") : c.param("uuid");
        Map<String, Object> fee = first(s, "fees", "operId", member);
        if (fee == null) {
            return envelope("1", "没有党费记录", null);
        }
        Map<String, Object> info = new LinkedHashMap<>(fee);
        info.put("userName", fee.get("realName"));
        info.put("talk", one(fee));
        return envelope("0", "查询成功", info);
    }

    // H: what the user owes now
    private static Object payMine(StubServer s, StubServer.Call c) {
        Map<String, Object> fee = first(s, "fees", "operId", c.value("$user.uuid"));
        if (fee == null) {
            return envelope("1", "没有党费记录", null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", fee.get("realName"));
        info.put("organname", fee.get("organName"));
        info.put("month", fee.get("month"));
        info.put("month2", fee.get("month2"));
        info.put("prestoreAmount", fee.get("prestoreAmount"));
        info.put("payAmount", fee.get("pay"));
        return envelope("0", "查询成功", info);
    }

    // H: a cash payment up to month (the owed month2): the account is paid up, the payment waits for the branch's audit
    private static Object payCash(StubServer s, StubServer.Call c) {
        Map<String, Object> fee = first(s, "fees", "operId", c.value("$user.uuid"));
        if (fee == null || "0".equals(fee.get("unpaid")) || !c.param("month").equals(fee.get("month2"))) {
            return envelope("1", "没有该月的待缴党费", null);
        }
        double should = Double.parseDouble(String.valueOf(fee.get("pay")));
        double paid;
        try {
            paid = Double.parseDouble(c.param("realamount"));
        } catch (NumberFormatException e) {
            return envelope("1", "金额有误", null);
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("uuid", s.newId());
        p.put("operId", fee.get("operId"));
        p.put("realName", fee.get("realName"));
        p.put("organCode", fee.get("organCode"));
        p.put("payDate", c.value("$today"));
        p.put("samount", String.format("%.2f", should));
        p.put("amount", String.format("%.2f", paid));
        p.put("money", String.format("%.2f", paid - should));
        p.put("payType", "现金");
        p.put("validFlag", "待审核");
        s.table("payments").add(0, p);
        fee.put("lastPayDate", fee.get("month2"));
        fee.put("pay", "0.00");
        fee.put("month", "-");
        fee.put("unpaid", "0");
        fee.put("list", new ArrayList<>());
        return envelope("0", "缴费成功，等待支部审核", null);
    }

    // H: typeId 1 passes, 4 rejects the waiting payments of the members uuid names (comma-joined) in the user's branch
    private static Object audit(StubServer s, StubServer.Call c) {
        String state = c.param("typeId").equals("1") ? "已通过" : c.param("typeId").equals("4") ? "未通过" : null;
        if (state == null) {
            return envelope("1", "审核类型有误", null);
        }
        List<String> members = java.util.Arrays.asList(c.param("uuid").split(","));
        int n = 0;
        for (Map<String, Object> p : s.table("payments")) {
            if (members.contains(String.valueOf(p.get("operId"))) && "待审核".equals(p.get("validFlag"))
                    && c.value("$user.organCode").equals(p.get("organCode"))) {
                p.put("validFlag", state);
                n++;
            }
        }
        return n == 0 ? envelope("1", "没有待审核的缴费", null) : envelope("0", "审核成功", null);
    }
}
