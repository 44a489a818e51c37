// Stand-in backend: the app's server on 127.0.0.1, one generic engine (list, detail, add, update, delete, upload) driven by the route table in Routes.
package dgdj.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves HTTP on the loopback address from records held in memory, loaded from data.json and the
 * data-*.json files beside it with "${base}" replaced by the root URL. A Call merges query, form
 * and multipart fields into one parameter map, where the first value of a name wins, and keeps
 * uploaded files. serve looks the path up in the route map, and answer, run under the server's
 * lock, does the work the route's kind names. Routes not marked open need a sessionid naming a
 * session from startSession, else result -1. Changes stay in memory; uploads are served back under
 * files/, and img/ paths get a one-colour PNG.
 */
public final class StubServer {
    /**
     * The data file, relative to the project root unless the system property dgdj.data names another; the tables of
     * the data-*.json files beside it (one a group of jobs) join its own.
     */
    public static final String DATA = "stubs/server/dgdj/server/data.json";

    private static StubServer running;
    private static final AtomicInteger open = new AtomicInteger();
    private static final AtomicLong answered = new AtomicLong();

    final String base;
    final Map<String, Object> data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();
    private boolean verbose;

    /** Runs the server by hand: port from the first argument or the system property dgdj.port (default 18080). */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("dgdj.port", "18080"));
        start(port).verbose = true;
        System.out.println("stand-in server at " + running.base + " (set -Ddgdj.baseUrl=" + running.base + " for the app)");
    }

    /** Starts the server on 127.0.0.1:port once per class loader; later calls return the running one. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port);
        }
        return running;
    }

    /** Requests being answered now. */
    public static int busy() {
        return open.get();
    }

    /** Requests answered since the start. */
    public static long answered() {
        return answered.get();
    }

    @SuppressWarnings("unchecked")
    private StubServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        File file = new File(System.getProperty("dgdj.data", DATA));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        data = (Map<String, Object>) withBase(Json.parse(text));
        File[] more = file.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.matches("data-.*\\.json"));
        for (File f : more == null ? new File[0] : more) {
            Map<String, Object> tables = (Map<String, Object>) withBase(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            for (Map.Entry<String, Object> t : tables.entrySet()) {
                // a table both files have gets the records of both
                if (data.get(t.getKey()) instanceof List && t.getValue() instanceof List) {
                    ((List<Object>) data.get(t.getKey())).addAll((List<Object>) t.getValue());
                } else {
                    data.put(t.getKey(), t.getValue());
                }
            }
        }
        Routes.install(this);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // "${base}" in a string of the data file becomes the server's root URL
    @SuppressWarnings("unchecked")
    private Object withBase(Object v) {
        if (v instanceof String) {
            return ((String) v).replace("${base}", base);
        }
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                e.setValue(withBase(e.getValue()));
            }
        }
        if (v instanceof List) {
            List<Object> a = (List<Object>) v;
            for (int k = 0; k < a.size(); k++) {
                a.set(k, withBase(a.get(k)));
            }
        }
        return v;
    }

    // ---------------------------------------------------------------- the route table's vocabulary

    /** Answers a request of one route. */
    public interface Handler {
        Object answer(Call c) throws Exception;
    }

    enum Kind { LIST, DETAIL, ADD, UPDATE, DELETE, UPLOAD, SPECIAL }

    /** One row of the route table, with its options. */
    public static final class Route {
        final Kind kind;
        final String table;
        final String param;
        final Handler handler;
        boolean open;
        String key = "uuid";
        String shape = "object";
        String msg;
        final Map<String, String> where = new LinkedHashMap<>();
        final Map<String, String> set = new LinkedHashMap<>();
        final Map<String, String[]> counts = new LinkedHashMap<>();
        BiConsumer<Map<String, Object>, Call> each;

        Route(Kind kind, String table, String param, Handler handler) {
            this.kind = kind;
            this.table = table;
            this.param = param;
            this.handler = handler;
        }

        /** Needs no session. */
        public Route open() {
            open = true;
            return this;
        }

        /** The record field that the id parameter names (default uuid). */
        public Route key(String field) {
            key = field;
            return this;
        }

        /** A detail answered as info[0]. */
        public Route array() {
            shape = "array";
            return this;
        }

        /** A detail answered as info.talk[0]. */
        public Route talk() {
            shape = "talk";
            return this;
        }

        /** Lists only the records whose field has this value (a value of the forms {@link Call#value}); "!value": any other. */
        public Route where(String field, String value) {
            where.put(field, value);
            return this;
        }

        /** Sets a field of an added or updated record (a value of the forms {@link Call#value}). */
        public Route set(String field, String value) {
            set.put(field, value);
            return this;
        }

        /** Gives each listed record in field the number of the table's records whose foreignKey names it. */
        public Route count(String field, String table, String foreignKey) {
            counts.put(field, new String[]{table, foreignKey});
            return this;
        }

        /** Answers each listed record, or the detail, as a copy that fill completes for the request (the session user's own values). */
        public Route each(BiConsumer<Map<String, Object>, Call> fill) {
            each = fill;
            return this;
        }

        /** The msg of a success. */
        public Route msg(String text) {
            msg = text;
            return this;
        }
    }

    private Route add(String path, Route r) {
        routes.put(path, r);
        return r;
    }

    /** Pages of a table's records, filtered on the parameters that name record fields. */
    Route list(String path, String table) {
        return add(path, new Route(Kind.LIST, table, null, null));
    }

    /** The record whose key field equals the parameter param. */
    Route detail(String path, String table, String param) {
        return add(path, new Route(Kind.DETAIL, table, param, null));
    }

    /** A new record made of the parameters (a parameter holding a JSON object gives its fields). */
    Route add(String path, String table) {
        return add(path, new Route(Kind.ADD, table, null, null));
    }

    /** The parameters written into the record named by param. */
    Route update(String path, String table, String param) {
        return add(path, new Route(Kind.UPDATE, table, param, null));
    }

    /** Removes the records named by param (comma-joined ids allowed). */
    Route delete(String path, String table, String param) {
        return add(path, new Route(Kind.DELETE, table, param, null));
    }

    /** Keeps the uploaded file and answers info.picUrl, its URL on this server. */
    Route upload(String path) {
        return add(path, new Route(Kind.UPLOAD, null, null, null));
    }

    /** A route of its own. */
    Route special(String path, Handler handler) {
        return add(path, new Route(Kind.SPECIAL, null, null, handler));
    }

    // ---------------------------------------------------------------- answers

    /** The envelope every answer has. */
    public static Map<String, Object> envelope(String result, String msg, Object info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("msg", msg);
        if (info != null) {
            m.put("info", info);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> table(String name) {
        Object t = data.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            data.put(name, t);
        }
        return (List<Map<String, Object>>) t;
    }

    String newId() {
        return Long.toString(System.currentTimeMillis(), 36) + ids.incrementAndGet();
    }

    Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    void endSession(String id) {
        sessions.remove(id);
    }

    private Object answer(Route r, Call c) throws Exception {
        c.session = session(c.params.get("sessionid"));
        if (!r.open && c.session == null) {
            return envelope("-1", "登录超时，请重新登录", null);
        }
        switch (r.kind) {
            case LIST:
                return list(r, c);
            case DETAIL: {
                Map<String, Object> rec = find(r, c.param(r.param));
                if (rec == null) {
                    return envelope("1", "记录不存在", null);
                }
                if (r.each != null) {
                    rec = new LinkedHashMap<>(rec);
                    r.each.accept(rec, c);
                }
                Object info = rec;
                if (r.shape.equals("array")) {
                    info = Arrays.asList(rec);
                } else if (r.shape.equals("talk")) {
                    Map<String, Object> talk = new LinkedHashMap<>();
                    talk.put("talk", Arrays.asList(rec));
                    info = talk;
                }
                return envelope("0", r.msg == null ? "查询成功" : r.msg, info);
            }
            case ADD: {
                Map<String, Object> rec = new LinkedHashMap<>();
                fill(rec, r, c);
                rec.put(r.key, newId());
                table(r.table).add(0, rec);
                return envelope("0", r.msg == null ? "提交成功" : r.msg, rec);
            }
            case UPDATE: {
                Map<String, Object> rec = find(r, c.param(r.param));
                if (rec == null) {
                    return envelope("1", "记录不存在", null);
                }
                fill(rec, r, c);
                return envelope("0", r.msg == null ? "保存成功" : r.msg, rec);
            }
            case DELETE: {
                List<String> keys = Arrays.asList(c.param(r.param).split(","));
                boolean removed = table(r.table).removeIf(rec -> keys.contains(String.valueOf(rec.get(r.key))));
                return removed ? envelope("0", r.msg == null ? "删除成功" : r.msg, null) : envelope("1", "记录不存在", null);
            }
            case UPLOAD: {
                String url = c.saveUpload();
                if (url == null) {
                    return envelope("1", "没有上传文件", null);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("picUrl", url);
                return envelope("0", r.msg == null ? "上传成功" : r.msg, info);
            }
            default:
                return r.handler.answer(c);
        }
    }

    private Map<String, Object> find(Route r, String id) {
        for (Map<String, Object> rec : table(r.table)) {
            if (id.equals(String.valueOf(rec.get(r.key)))) {
                return rec;
            }
        }
        return null;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean reserved(String name) {
        return name.equals("sessionid") || name.equals("timestamp") || name.equals("nonce") || name.equals("sign")
                || name.startsWith("page.");
    }

    // the parameters (a JSON object one gives its fields) then the route's set fields
    private void fill(Map<String, Object> rec, Route r, Call c) {
        for (Map.Entry<String, String> p : c.params.entrySet()) {
            if (reserved(p.getKey()) || p.getKey().equals(r.param)) {
                continue;
            }
            Map<String, Object> json = Json.parseObject(p.getValue());
            if (json != null) {
                rec.putAll(json);
            } else {
                rec.put(p.getKey(), p.getValue());
            }
        }
        for (Map.Entry<String, String> s : r.set.entrySet()) {
            rec.put(s.getKey(), c.value(s.getValue()));
        }
    }

    private Object list(Route r, Call c) {
        List<Map<String, Object>> all = table(r.table);
        Map<String, String> filters = new LinkedHashMap<>();
        for (Map.Entry<String, String> w : r.where.entrySet()) {
            filters.put(w.getKey(), c.value(w.getValue()));
        }
        for (Map.Entry<String, String> p : c.params.entrySet()) {
            if (!reserved(p.getKey()) && !p.getValue().isEmpty() && !filters.containsKey(p.getKey())) {
                for (Map<String, Object> rec : all) {
                    if (rec.containsKey(p.getKey())) {
                        filters.put(p.getKey(), p.getValue());
                        break;
                    }
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> rec : all) {
            boolean match = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                String want = f.getValue();
                String got = String.valueOf(rec.get(f.getKey()));
                match &= want.startsWith("!") ? !want.substring(1).equals(got) : want.equals(got);
            }
            if (match) {
                rows.add(rec);
            }
        }
        int total = rows.size();
        String size = c.param("page.pageSize").isEmpty() ? c.param("page.size") : c.param("page.pageSize");
        int pageSize = Math.max(1, number(size, total));
        int page = Math.max(1, number(c.param("page.currentPage"), 1));
        int pages = (total + pageSize - 1) / pageSize;
        List<Map<String, Object>> shown = new ArrayList<>(rows.subList(Math.min((page - 1) * pageSize, total),
                Math.min(page * pageSize, total)));
        for (Map<String, Object> rec : shown) {
            for (Map.Entry<String, String[]> n : r.counts.entrySet()) {
                int count = 0;
                for (Map<String, Object> other : table(n.getValue()[0])) {
                    count += String.valueOf(rec.get(r.key)).equals(String.valueOf(other.get(n.getValue()[1]))) ? 1 : 0;
                }
                rec.put(n.getKey(), String.valueOf(count));
            }
        }
        for (int k = 0; r.each != null && k < shown.size(); k++) {
            shown.set(k, new LinkedHashMap<>(shown.get(k)));
            r.each.accept(shown.get(k), c);
        }
        Map<String, Object> m = envelope("0", r.msg == null ? "查询成功" : r.msg, shown);
        m.put("currentPage", page);
        m.put("totalRows", total);
        m.put("totalPages", pages);
        m.put("pageSize", pageSize);
        m.put("pageStr", page + "/" + pages);
        return m;
    }

    // ---------------------------------------------------------------- one request

    /** A session: its user record and current role. */
    static final class Session {
        final String id;
        final Map<String, Object> user;
        String roleId;

        Session(String id, Map<String, Object> user, String roleId) {
            this.id = id;
            this.user = user;
            this.roleId = roleId;
        }
    }

    /** An uploaded file. */
    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One request: its query, form and multipart parameters read alike, its files, its session. */
    public final class Call {
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Upload> uploads = new ArrayList<>();
        Session session;
        String cookie;

        /** A parameter, or "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /**
         * A route value: "$user.X" the session user's field X, "$param.X" the parameter X, "$now" the time,
         * "$today" the date; "a|b" the first of a, b that is not empty; anything else as written.
         */
        public String value(String expr) {
            if (expr.contains("|")) {
                String v = value(expr.substring(0, expr.indexOf('|')));
                return v.isEmpty() ? value(expr.substring(expr.indexOf('|') + 1)) : v;
            }
            if (expr.startsWith("$user.")) {
                Object v = session == null ? null : session.user.get(expr.substring(6));
                return v == null ? "" : v.toString();
            }
            if (expr.startsWith("$param.")) {
                return param(expr.substring(7));
            }
            if (expr.equals("$now")) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            }
            if (expr.equals("$today")) {
                return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            }
            return expr;
        }

        /** Starts a session for the user, answered with a Set-Cookie. */
        Session startSession(Map<String, Object> user, String roleId) {
            Session s = new Session(UUID.randomUUID().toString().replace("-", ""), user, roleId);
            sessions.put(s.id, s);
            session = s;
            setCookie();
            return s;
        }

        void setCookie() {
            cookie = "JSESSIONID=" + session.id + "; Path=/";
        }

        /** Keeps the first uploaded file; its URL on this server, or null without a file. */
        public String saveUpload() {
            if (uploads.isEmpty()) {
                return null;
            }
            Upload u = uploads.get(0);
            String name = newId() + "-" + u.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, u.bytes);
            return base + "files/" + name;
        }

        /** Removes a file saveUpload kept, by the name ending its URL; false when there is none. */
        public boolean dropUpload(String name) {
            return files.remove(name) != null;
        }

        void read(HttpExchange ex) throws IOException {
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) {
                    parseMultipart(body, m.group(1));
                }
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            // the client glues "&timestamp=…&nonce=…&sign=…" onto the sessionid value
            String sid = params.get("sessionid");
            if (sid != null && sid.contains("&")) {
                params.put("sessionid", sid.substring(0, sid.indexOf('&')));
                parseForm(sid.substring(sid.indexOf('&') + 1));
            }
        }

        private void parseForm(String text) {
            if (text == null) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty() || eq == 0) {
                    continue;
                }
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                params.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
            Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
            while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher n = name.matcher(head);
                Matcher f = filename.matcher(head);
                if (f.find()) {
                    uploads.add(new Upload(f.group(1), content));
                } else if (n.find()) {
                    params.putIfAbsent(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int k = from; k <= a.length - b.length; k++) {
            for (int j = 0; j < b.length; j++) {
                if (a[k + j] != b[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        open.incrementAndGet();
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            if (path.startsWith("files/")) {
                byte[] f = files.get(path.substring(6));
                send(ex, f == null ? 404 : 200, URLConnection.guessContentTypeFromName(path), null, f == null ? new byte[0] : f);
                return;
            }
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", null, placeholder(path));
                return;
            }
            Route r = routes.get(path);
            Call c = new Call();
            Object answer;
            int status = 200;
            try {
                c.read(ex);
                if (r == null) {
                    status = 404;
                    answer = envelope("1", "没有这个接口: " + path, null);
                } else {
                    synchronized (this) {
                        answer = answer(r, c);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = envelope("1", "服务器错误: " + e, null);
            }
            // a special route answering a String answers a page
            boolean page = answer instanceof String;
            String text = page ? (String) answer : Json.write(answer);
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " /" + path + " " + c.params + " -> " + text);
            }
            send(ex, status, page ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8", c.cookie, text.getBytes(StandardCharsets.UTF_8));
        } finally {
            open.decrementAndGet();
            answered.incrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String cookie, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // one solid colour per picture name, so pictures tell apart
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) + 0x404040;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
