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

        // G: 统计分析
        s.list("getAppStatistcs.action", "statisticsMenu");
        s.special("getAppPartyMoneyStatistcsType.action", c -> {
            for (Map<String, Object> o : s.table("organs")) {
                if (o.get("id").equals(c.value("$user.organCode"))) {
                    return envelope("0", "查询成功", o.get("payStatType"));
                }
            }
            return envelope("1", "没有该组织", null);
        });
        s.list("dirAppOrganTree.action", "organs").where("parentCode", "$param.organCode|$user.organCode");
        s.detail("dirAppOrganStatic.action", "organStatics", "partyOrganCode").key("partyOrganCode").array();
        s.list("dirAppAgeStatistcs.action", "ageStatistics").where("organCode", "$user.organCode");
        s.list("dirAppDegreeStatistcs.action", "degreeStatistics").where("organCode", "$user.organCode");
        s.list("dirAppNationalStatistcs.action", "nationalStatistics").where("organCode", "$user.organCode");
        s.list("dirAppYBBeginDateStatistcs.action", "ybBeginDateStatistics").where("organCode", "$user.organCode");
        s.list("dirAppPydxStatistcsAction.action", "pydxStatistics").where("partyOrganCode", "$param.partyOrganCode|$user.organCode");
        s.list("dirAppDevPydxStatistcsAction.action", "devPydxStatistics").where("partyOrganCode", "$param.partyOrganCode|$user.organCode");
        s.list("dirAppDevMemStatistcsAction.action", "devMemStatistics").where("organCode", "$user.organCode");
        s.list("dirAppFlowInStatistcsAction.action", "flowInStatistics").where("organCode", "$user.organCode");
        s.list("dirAppMemberChangeStatistcs.action", "memberChangeStatistics").where("organCode", "$user.organCode");
        s.list("dirAppPayManage.action", "payManage").where("organCode", "$user.organCode");
        s.list("dirAppCheckOutReport.action", "checkOutReports").where("organCode", "$user.organCode");
        s.list("dirAppYbStatistcsAction.action", "ybStatistics").where("organCode", "$user.organCode");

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

    private static List<Object> one(Object item) {
        List<Object> a = new ArrayList<>();
        a.add(item);
        return a;
    }
}
