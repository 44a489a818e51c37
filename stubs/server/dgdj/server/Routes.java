// Stand-in backend: the route table of the stand-in server (paths of ServerUrls under its root) and its special routes.
package dgdj.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
        s.special("getDyzrgUserStatus.action", c -> envelope("1".equals(role(c.session.user, c.session.roleId).get("approleid")) ? "0" : "2", "", null));
        s.special("addAppServiceItemPreAction.action", c -> {
            Map<String, Object> m = envelope("0", "", s.table("serviceTypes"));
            m.put("username", c.session.user.get("realName"));
            m.put("phone", c.session.user.get("mobile"));
            m.put("organ", s.table("districts"));
            return m;
        });
        s.add("addAppServiceItemAction.action", "dutyServices").set("publisher", "$user.uuid").set("issueDate", "$today").msg("发布成功");
        s.list("dirAppMyServiceAction.action", "dutyServices").where("publisher", "$user.uuid");
        s.list("dirAppDzzServiceAction.action", "dutyServices").where("organCode", "$user.organCode").where("type", "2");
        s.special("getQzsuDetail.action", c -> {
            Map<String, Object> rec = first(s, c.param("uuid"), "dutyServices", "appeals");
            return rec == null ? envelope("1", "记录不存在", null) : envelope("0", "查询成功", rec);
        });
        s.update("closeAppServiceItem.action", "dutyServices", "uuid").set("closed", "1").msg("关闭成功");
        s.delete("delAppServiceItem.action", "dutyServices", "uuid").msg("删除成功");
        s.list("dirXqrlDrfbList.action", "dutyServices");
        s.list("dirAppDrFinishedService.action", "dutyServices").where("finisher", "$user.uuid");
        s.detail("getAppXqrlDrfbDetail.action", "dutyServices", "uuid").talk();
        s.update("appDySignXqrl.action", "dutyServices", "uuid").set("fwStatus", "1").msg("报名成功");
        // the participants of a service (uuid names the service, not the record) and their confirmation
        s.special("getfwrlList.action", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : s.table("participants")) {
                if (c.param("uuid").equals(p.get("serviceUuid")) && c.param("type").equals(p.get("type"))) {
                    rows.add(p);
                }
            }
            return envelope("0", "查询成功", rows);
        });
        s.special("updateZyzTypeStateAppAction.action", c -> {
            List<String> ids = Arrays.asList(c.param("ids").split(","));
            for (Map<String, Object> p : s.table("participants")) {
                if (ids.contains(p.get("uuid")) && c.param("serviceId").equals(p.get("serviceUuid"))) {
                    p.put("status", "2");
                    p.put("fuwuTime", c.param("fuwuTime"));
                    p.put("description", c.param("description"));
                }
            }
            return envelope("0", "评价成功", null);
        });
        s.add("addAppSqServiceItemAction.action", "appeals").set("issueDate", "$today").set("fwStatus", "0").set("bmRs", "0").set("isfinished", "0");
        s.list("dirAppQzsqList.action", "appeals");
        s.list("dirAppDzzQzsqList.action", "appeals");
        s.detail("getAppXqrlQzsuDetail.action", "appeals", "uuid").talk();
        s.update("addAppServiceAttSq.action", "appeals", "serviceId").set("fwStatus", "1").set("rlrName", "$user.realName").set("rlrPhone", "$user.mobile").msg("报名成功");
        s.update("appDzzSignQzsq.action", "appeals", "uuid").set("fwStatus", "1").set("rlrName", "$user.orgName").set("rlrPhone", "$user.mobile").msg("报名成功");
        s.update("confirmSqrlQzsq.action", "appeals", "uuid").msg("提交成功");
        s.special("getQzsqAcceptedDetail.action", c -> {
            for (Map<String, Object> a : s.table("appeals")) {
                if (c.param("contactsName").equals(a.get("contactsName")) && c.param("contactsPhone").equals(a.get("contactsPhone"))
                        && c.param("acceptanceNumber").equals(a.get("acceptanceNumber"))) {
                    return envelope("0", "查询成功", a);
                }
            }
            return envelope("1", "未查询到该诉求", null);
        });
        s.update("saveQzEvaluation.action", "appeals", "uuid").set("isfinished", "1").set("point", "$param.evaluationPoint")
                .set("fenshu", "$param.evaluationPoint").set("qzpjDate", "$today").msg("评价成功");

        // F: 志愿服务、走访

        // G: 统计分析

        // H: 待办、党费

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

    // the record of the first of the tables that holds the uuid
    private static Map<String, Object> first(StubServer s, String uuid, String... tables) {
        for (String t : tables) {
            for (Map<String, Object> rec : s.table(t)) {
                if (uuid.equals(rec.get("uuid"))) {
                    return rec;
                }
            }
        }
        return null;
    }

    private static List<Object> one(Object item) {
        List<Object> a = new ArrayList<>();
        a.add(item);
        return a;
    }
}
