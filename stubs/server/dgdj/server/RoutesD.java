// Stand-in backend: the special routes of jobs D (development opinions keyed by candidate and audit stage, assigning cultivators).
package dgdj.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static dgdj.server.StubServer.envelope;

final class RoutesD {
    private RoutesD() {
    }

    // a development candidate: a row of the cultivator lists or of the member lists
    private static Map<String, Object> candidate(StubServer s, String operId) {
        for (String table : new String[]{"cultivators", "devMembers"}) {
            for (Map<String, Object> r : s.table(table)) {
                if (operId.equals(r.get("operId"))) {
                    return r;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> saved(StubServer s, String operId, String auditType) {
        for (Map<String, Object> r : s.table("opinions")) {
            if (operId.equals(r.get("operId")) && auditType.equals(r.get("auditType"))) {
                return r;
            }
        }
        return null;
    }

    /** An opinion on candidate operId at stage auditType: the candidate's fields and the opinion saved, if any. */
    static Object opinion(StubServer s, StubServer.Call c) {
        Map<String, Object> candidate = candidate(s, c.param("operId"));
        if (candidate == null) {
            return envelope("1", "记录不存在", null);
        }
        Map<String, Object> info = new LinkedHashMap<>(candidate);
        info.put("auditType", c.param("auditType"));
        info.put("dyAuditId", "");
        info.put("dyAuditContent", "");
        info.put("auditDate", "");
        Map<String, Object> saved = saved(s, c.param("operId"), c.param("auditType"));
        if (saved != null) {
            info.putAll(saved);
        }
        return envelope("0", "查询成功", info);
    }

    /** Saves the opinion of the form's parameter {operId, auditType, content, auditDate[, zzqk]}. */
    static Object saveOpinion(StubServer s, StubServer.Call c) {
        Map<String, Object> p = Json.parseObject(c.param("parameter"));
        if (p == null || candidate(s, String.valueOf(p.get("operId"))) == null) {
            return envelope("1", "记录不存在", null);
        }
        Map<String, Object> saved = saved(s, String.valueOf(p.get("operId")), String.valueOf(p.get("auditType")));
        if (saved == null) {
            saved = new LinkedHashMap<>();
            saved.put("operId", p.get("operId"));
            saved.put("auditType", p.get("auditType"));
            saved.put("dyAuditId", s.newId());
            s.table("opinions").add(saved);
        }
        saved.put("dyAuditContent", p.get("content"));
        saved.put("auditDate", p.get("auditDate"));
        if (p.containsKey("zzqk")) {
            saved.put("zzqk", p.get("zzqk"));
        }
        return envelope("0", "保存成功", null);
    }

    /** The cultivators (culType 1) or introducers (2) of candidate operId, and the branch members to choose from. */
    @SuppressWarnings("unchecked")
    static Object introducer(StubServer s, StubServer.Call c) {
        Map<String, Object> candidate = candidate(s, c.param("operId"));
        if (candidate == null) {
            return envelope("1", "记录不存在", null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("culType", c.param("culType"));
        info.put("targetName", candidate.get("realName"));
        info.put("operId", candidate.get("operId"));
        List<Map<String, Object>> people = new ArrayList<>();
        for (Map<String, Object> m : s.table("members")) {
            if (m.get("organCode").equals(c.session.user.get("organCode")) && !m.get("realName").equals(candidate.get("realName"))) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("uuid", m.get("uuid"));
                p.put("realName", m.get("realName"));
                people.add(p);
            }
        }
        info.put("dyInfoList", people);
        Object assigned = candidate.get("dyCultivator");
        info.put("dyCultivator", assigned != null ? assigned : new LinkedHashMap<String, Object>());
        return envelope("0", "查询成功", info);
    }

    /** Assigns the two people of jsonStr {firCultivatorId, secCultivatorId, operId, operName, typeId, issueDate}. */
    static Object assignIntroducer(StubServer s, StubServer.Call c) {
        Map<String, Object> p = Json.parseObject(c.param("jsonStr"));
        Map<String, Object> candidate = p == null ? null : candidate(s, String.valueOf(p.get("operId")));
        if (candidate == null) {
            return envelope("1", "记录不存在", null);
        }
        Map<String, Object> assigned = new LinkedHashMap<>(p);
        assigned.put("firCultivatorName", name(s, String.valueOf(p.get("firCultivatorId"))));
        assigned.put("secCultivatorName", name(s, String.valueOf(p.get("secCultivatorId"))));
        candidate.put("dyCultivator", assigned);
        return envelope("0", "指定成功", null);
    }

    private static String name(StubServer s, String uuid) {
        for (Map<String, Object> m : s.table("members")) {
            if (uuid.equals(m.get("uuid"))) {
                return String.valueOf(m.get("realName"));
            }
        }
        return "";
    }

    /** The record of the table kept for the session's user (its uuid). */
    static Object mine(StubServer s, StubServer.Call c, String table) {
        for (Map<String, Object> r : s.table(table)) {
            if (r.get("uuid").equals(c.session.user.get("uuid"))) {
                return envelope("0", "查询成功", r);
            }
        }
        return envelope("1", "记录不存在", null);
    }

    /** The development to-dos of a branch leader (WaitTodoItem's task types 2, 4-12): the records waiting in each list. */
    static void tasks(StubServer s, List<Object> rows) {
        String[][] kinds = {{"2", "培养人意见", "cultivators", "1"}, {"4", "介绍人意见", "cultivators", "2"},
                {"5", "指定培养人", "devMembers", "1"}, {"6", "指定介绍人", "devMembers", "2"}, {"7", "谈话记录", "devMembers", "7"},
                {"8", "转预备党委意见", "devMembers", "321"}, {"9", "转预备总支意见", "devMembers", "311"},
                {"10", "转正党委意见", "devMembers", "454"}, {"11", "转正总支意见", "devMembers", "455"},
                {"12", "转正支部意见", "devMembers", "453"}};
        for (String[] k : kinds) {
            int n = 0;
            for (Map<String, Object> r : s.table(k[2])) {
                n += k[3].equals(r.get("type")) ? 1 : 0;
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("type", k[0]);
            t.put("title", k[1]);
            t.put("taskCount", String.valueOf(n));
            rows.add(t);
        }
    }
}
