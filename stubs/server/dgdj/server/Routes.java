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
        s.special("dirAppZgltBbs.action", c -> envelope("0", "查询成功", blocks(s, null))).open();
        s.special("dirAppZgltBbsbyBlock.action", c -> {
            List<Map<String, Object>> one = blocks(s, c.param("blockId"));
            return one.isEmpty() ? envelope("1", "版块不存在", null) : envelope("0", "查询成功", one.get(0));
        }).open();
        s.special("getAppBbsDetail.action", c -> thread(s, c)).open();
        s.list("myBbs.action", "bbs").where("createUser", "$user.uuid");
        s.special("myPartakeBbs.action", c -> envelope("0", "查询成功", partaken(s, c.session.user.get("uuid"))));
        s.list("myFavorite.action", "favorites").where("userId", "$user.uuid");
        s.add("publishBbs.action", "bbs").set("type", "0").set("createUser", "$user.uuid").set("createUserName", "$user.realName")
                .set("headPic", "$user.pic50").set("createTime", "$now").msg("发表成功");
        s.add("replyBbs.action", "bbsReplies").set("createUser", "$user.uuid").set("createUserName", "$user.realName")
                .set("headPic", "$user.pic50").set("createTime", "$now").msg("回复成功");
        s.special("appUploadImage.action", c -> {
            String url = c.saveUpload();
            if (url == null) {
                return envelope("1", "没有上传文件", null);
            }
            Map<String, Object> m = envelope("0", "上传成功", null);
            m.put("imgUrl", url);
            m.put("imgSrc", "<img src=\"" + url + "\"/>");
            m.put("fileName", url.substring(url.lastIndexOf('/') + 1));
            return m;
        });
        s.special("appDeleteImg.action", c -> c.dropUpload(c.param("fileName"))
                ? envelope("0", "删除成功", null) : envelope("1", "图片不存在", null));

        // D: 支部、三会一课、发展党员、组织关系

        // E: 党员责任岗、群众诉求

        // F: 志愿服务、走访

        // G: 统计分析

        // H: 待办、党费

        // I: 学习、竞赛、问卷、扫码

        // J: 代表工作室
        s.list("dirAppStudio.action", "studios").open();
        s.list("dirStudioMember.action", "studioMembers").open();
        s.special("getAppDdbVerifyCode.action", c -> {
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("verifyCodeSessionId", s.newId());
            code.put("code", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
            code.put("phone", c.param("phone"));
            s.table("ddbVerifyCodes").add(code);
            return envelope("0", "验证码已发送", code);
        }).open();
        s.special("addMakeAppointmentToStudioInfo.action", c -> withCode(s, c, "studioAppointments", "peoplePhone")).open();
        s.special("addMakeConsultationToDdbInfo.action", c -> withCode(s, c, "ddbConsultations", "peoplePhone")).open();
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

    // the forum's blocks (or the one named) with their posts, newest first
    private static List<Map<String, Object>> blocks(StubServer s, String blockId) {
        List<Map<String, Object>> blocks = new ArrayList<>();
        for (Map<String, Object> b : s.table("forumBlocks")) {
            if (blockId == null || blockId.equals(b.get("blockId"))) {
                Map<String, Object> block = new LinkedHashMap<>(b);
                List<Map<String, Object>> posts = new ArrayList<>();
                for (Map<String, Object> p : s.table("bbs")) {
                    if (b.get("blockId").equals(p.get("blockId"))) {
                        posts.add(p);
                    }
                }
                block.put("bbsArray", posts);
                blocks.add(block);
            }
        }
        return blocks;
    }

    // a post and one page of its replies, oldest first; floor 1 is the post, so the first reply is floor 2
    private static Object thread(StubServer s, StubServer.Call c) {
        Map<String, Object> bbs = null;
        for (Map<String, Object> p : s.table("bbs")) {
            if (p.get("uuid").equals(c.param("bbsId"))) {
                bbs = p;
            }
        }
        if (bbs == null) {
            return envelope("1", "帖子不存在", null);
        }
        List<Map<String, Object>> replies = new ArrayList<>();
        Map<Object, Map<String, Object>> byId = new LinkedHashMap<>();
        List<Map<String, Object>> all = s.table("bbsReplies");
        for (int k = all.size() - 1; k >= 0; k--) {
            if (bbs.get("uuid").equals(all.get(k).get("bbsId"))) {
                Map<String, Object> r = new LinkedHashMap<>(all.get(k));
                r.put("floorNumber", String.valueOf(replies.size() + 2));
                Map<String, Object> parent = byId.get(r.get("parentId"));
                if (parent != null) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    for (String f : new String[]{"createUserName", "headPic", "createTime", "floorNumber", "content"}) {
                        info.put(f, parent.get(f));
                    }
                    r.put("parentInfo", info);
                }
                byId.put(r.get("uuid"), r);
                replies.add(r);
            }
        }
        int size = Math.max(1, Integer.parseInt(c.param("page.pageSize").isEmpty() ? "20" : c.param("page.pageSize")));
        int page = Math.max(1, Integer.parseInt(c.param("page.currentPage").isEmpty() ? "1" : c.param("page.currentPage")));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("bbs", bbs);
        info.put("bbsReplyArray", replies.subList(Math.min((page - 1) * size, replies.size()), Math.min(page * size, replies.size())));
        Map<String, Object> m = envelope("0", "查询成功", info);
        m.put("totalPages", Math.max(1, (replies.size() + size - 1) / size));
        return m;
    }

    // the posts the user has replied to, newest first
    private static List<Map<String, Object>> partaken(StubServer s, Object user) {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : s.table("bbs")) {
            for (Map<String, Object> r : s.table("bbsReplies")) {
                if (user.equals(r.get("createUser")) && p.get("uuid").equals(r.get("bbsId")) && !posts.contains(p)) {
                    posts.add(p);
                }
            }
        }
        return posts;
    }

    // keeps the form as a record when its code is the one sent to its phone under its verifyCodeSessionId (each code
    // serves once); answers the record's acceptanceNumber
    private static Object withCode(StubServer s, StubServer.Call c, String table, String phoneField) {
        Map<String, Object> sent = null;
        for (Map<String, Object> code : s.table("ddbVerifyCodes")) {
            if (code.get("verifyCodeSessionId").equals(c.param("verifyCodeSessionId"))) {
                sent = code;
            }
        }
        if (sent == null || !sent.get("code").equals(c.param("code")) || !sent.get("phone").equals(c.param(phoneField))) {
            return envelope("1", "验证码错误", null);
        }
        s.table("ddbVerifyCodes").remove(sent);
        Map<String, Object> rec = new LinkedHashMap<>(c.params);
        rec.put("acceptanceNumber", "DDB" + s.newId());
        s.table(table).add(0, rec);
        Map<String, Object> m = envelope("0", "提交成功", null);
        m.put("acceptanceNumber", rec.get("acceptanceNumber"));
        return m;
    }

    private static List<Object> one(Object item) {
        List<Object> a = new ArrayList<>();
        a.add(item);
        return a;
    }
}
