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

        // H: 待办、党费

        // I: 学习、竞赛、问卷、扫码
        s.list("dirUserVideoListJsonForApp.action", "videos");
        s.list("dirVideoListJsonForApp.action", "videos").open();
        s.list("dirVideoCommentListForApp.action", "videoComments");
        s.special("addVideoComment.action", c -> addVideoComment(s, c));
        s.delete("delVideoCommontForApp.action", "videoComments", "uuid");
        s.special("updateVideoWatchTimesForApp.action", c -> envelope("0", "", null));
        s.special("saveUserWatchTimeForApp.action", c -> envelope("0", "", null));
        s.list("dirVideoCommentReplyListForApp.action", "videoReplies");
        s.add("replyVideoCommontForApp.action", "videoReplies").set("commentId", "$param.uuid").set("pageContent", "$param.content")
                .set("userId", "$user.uuid").set("userName", "$user.realName").set("picUrl", "$user.pic50")
                .set("issueDate", "$now").set("delFlag", "true").msg("回复成功");
        s.delete("delVideoCommontReplayForApp.action", "videoReplies", "uuid");
        s.special("mapi/dirQuiz.action", c -> quizList(s, c));
        s.detail("mapi/getQuizDetail.action", "quizzes", "uuid").key("quizId");
        s.special("mapi/addUserExam.action", c -> addUserExam(s, c));
        s.special("mapi/getMyQuizDetail.action", c -> myQuizDetail(s, c));
        s.list("dirAppWjdcListAction.action", "questionnaires").open();
        s.detail("getAppWjdcAction.action", "questionnaires", "uuid").open();
        s.add("addAppWjdcAction.action", "questionnaireAnswers").key("answerId").open();
        s.update("getScoreByScanEwmJoinmeeting.action", "scanMeetings", "uuid").set("signUserId", "$user.uuid")
                .set("signTime", "$now").msg("签到成功，积分已记录");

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


    // a comment with text joins the video's comments; a rating (pjValue) becomes the video's rating
    private static Object addVideoComment(StubServer s, StubServer.Call c) {
        Map<String, Object> video = record(s, "videos", "uuid", c.param("videoId"));
        if (video == null) {
            return envelope("1", "视频不存在", null);
        }
        if (!c.param("pjValue").isEmpty()) {
            video.put("pjValue", c.param("pjValue"));
        }
        if (!c.param("content").isEmpty()) {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("uuid", s.newId());
            comment.put("videoId", c.param("videoId"));
            comment.put("content", c.param("content"));
            comment.put("username", c.session.user.get("realName"));
            comment.put("replyCount", "0");
            comment.put("picUrl", c.session.user.get("pic50"));
            comment.put("delFlag", true);
            comment.put("issueDate", c.value("$now"));
            s.table("videoComments").add(0, comment);
        }
        return envelope("0", c.param("content").isEmpty() ? "评价成功" : "评论成功", null);
    }

    // the quizzes, each with the session user's isFinish and userScore
    private static Object quizList(StubServer s, StubServer.Call c) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> q : s.table("quizzes")) {
            Map<String, Object> row = new LinkedHashMap<>(q);
            row.remove("question");
            Map<String, Object> done = examResult(s, c, String.valueOf(q.get("quizId")));
            row.put("isFinish", done == null ? "0" : "1");
            row.put("userScore", done == null ? "--" : done.get("score"));
            rows.add(row);
        }
        Map<String, Object> m = envelope("0", "查询成功", rows);
        m.put("currentPage", 1);
        m.put("totalRows", rows.size());
        m.put("totalPages", 1);
        m.put("pageSize", rows.size());
        m.put("pageTime", c.value("$now"));
        return m;
    }

    // data = {examId, data:[{uuid, answerList:[option uuid...]}]}; a question scores when exactly its right options are chosen
    @SuppressWarnings("unchecked")
    private static Object addUserExam(StubServer s, StubServer.Call c) {
        Map<String, Object> sheet = Json.parseObject(c.param("data"));
        Map<String, Object> quiz = sheet == null ? null : record(s, "quizzes", "quizId", String.valueOf(sheet.get("examId")));
        if (quiz == null) {
            return envelope("1", "考试不存在", null);
        }
        if (examResult(s, c, String.valueOf(quiz.get("quizId"))) != null) {
            return envelope("1", "不可重复参加考试", null);
        }
        Map<String, Object> chosen = new LinkedHashMap<>();
        for (Object a : (List<Object>) sheet.get("data")) {
            chosen.put(String.valueOf(((Map<String, Object>) a).get("uuid")), ((Map<String, Object>) a).get("answerList"));
        }
        int score = 0;
        for (Object q : (List<Object>) quiz.get("question")) {
            Map<String, Object> question = (Map<String, Object>) q;
            List<Object> picked = (List<Object>) chosen.get(question.get("uuid"));
            List<Object> right = new ArrayList<>();
            for (Object o : (List<Object>) question.get("answers")) {
                if ("1".equals(((Map<String, Object>) o).get("isAnswer"))) {
                    right.add(((Map<String, Object>) o).get("uuid"));
                }
            }
            if (picked != null && picked.size() == right.size() && picked.containsAll(right)) {
                score += Integer.parseInt(String.valueOf(question.get("score")));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("quizId", quiz.get("quizId"));
        result.put("userId", c.session.user.get("uuid"));
        result.put("score", String.valueOf(score));
        result.put("chosen", chosen);
        s.table("examResults").add(result);
        return envelope("0", "提交成功", null);
    }

    // the quiz with the user's score and, on each option, userSelect "1" where the user chose it
    @SuppressWarnings("unchecked")
    private static Object myQuizDetail(StubServer s, StubServer.Call c) {
        Map<String, Object> quiz = record(s, "quizzes", "quizId", c.param("uuid"));
        Map<String, Object> done = examResult(s, c, c.param("uuid"));
        if (quiz == null || done == null) {
            return envelope("1", "没有答题记录", null);
        }
        Map<String, Object> info = new LinkedHashMap<>(quiz);
        info.put("score", done.get("score"));
        List<Object> questions = new ArrayList<>();
        for (Object q : (List<Object>) quiz.get("question")) {
            Map<String, Object> question = new LinkedHashMap<>((Map<String, Object>) q);
            List<Object> picked = (List<Object>) ((Map<String, Object>) done.get("chosen")).get(question.get("uuid"));
            List<Object> answers = new ArrayList<>();
            for (Object o : (List<Object>) question.get("answers")) {
                Map<String, Object> answer = new LinkedHashMap<>((Map<String, Object>) o);
                answer.put("userSelect", picked != null && picked.contains(answer.get("uuid")) ? "1" : "0");
                answers.add(answer);
            }
            question.put("answers", answers);
            questions.add(question);
        }
        info.put("question", questions);
        return envelope("0", "查询成功", info);
    }

    private static Map<String, Object> examResult(StubServer s, StubServer.Call c, String quizId) {
        for (Map<String, Object> r : s.table("examResults")) {
            if (quizId.equals(r.get("quizId")) && r.get("userId").equals(c.session.user.get("uuid"))) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> record(StubServer s, String table, String field, String value) {
        for (Map<String, Object> r : s.table(table)) {
            if (value.equals(String.valueOf(r.get(field)))) {
                return r;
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
