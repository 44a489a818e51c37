/*
 * Exercises the request library end to end against a JDK HttpServer on a loopback port. Each test
 * builds CookieStringRequests through request(), adds them to HttpManager's client or to a fresh
 * RequestQueue, and calls await(), which pumps the Robolectric main looper until every Recorder
 * holds data or an error. answer() logs each arrival into received and replies with 答复 plus the
 * path, with status 500 for /fail and a session cookie for /login. The tests then match received
 * against what was sent, and the Recorders against what came back, in which order and on which
 * thread.
 */
package com.welvatra.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.CachePriority;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.dispatch.queue.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalmenia.dgdj.http.CookieJar;
import cn.jalmenia.dgdj.http.HttpManager;

/** The request library against a local HTTP server: what goes out, what comes back, and when. */
@RunWith(RobolectricTestRunner.class)
public class RequestLibraryTest {
    /**
     * A new temporary folder for each test, deleted afterwards by the rule; the multipart test
     * writes its upload file there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Synchronized because handler threads of the pool append while the test thread reads; entries
     * follow arrival order, which is not fixed for requests in flight together.
     */
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    /**
     * One request as the handler saw it; query stays raw, still percent-encoded, and body is
     * decoded as UTF-8.
     */
    static class Received {
        String method;
        String path;
        String query;
        String contentType;
        String cookie;
        String body;
    }

    /** Records each callback; the data and error texts are kept as delivered. */
    static class Recorder extends SimpleCallback<Object> {
        /**
         * Shared by recorders that are compared with each other: onPrepare appends this name, so
         * the list records the order of onPrepare calls.
         */
        final List<String> order;
        final String name;
        CacheRequest<?> request;
        String data;
        String error;
        DataSource source;
        /**
         * Starts true and is ANDed with a main-looper check on each delivery, so a single delivery
         * off the main thread leaves it false.
         */
        boolean onMainThread = true;

        Recorder(String name, List<String> order) {
            this.name = name;
            this.order = order;
        }

        @Override
        public void onPrepare() {
            order.add(name);
        }

        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
            this.request = request;
            this.data = data;
            this.source = source;
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(String error) {
            this.error = error;
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * A delivery of null data leaves the recorder not done, so await keeps waiting.
         */
        boolean done() {
            return data != null || error != null;
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets requests that are in flight together be answered in parallel.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> answer(exchange));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Received r = new Received();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        r.query = exchange.getRequestURI().getRawQuery();
        r.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        r.cookie = exchange.getRequestHeaders().getFirst("Cookie");
        // Reads the whole body before replying; a request without a body leaves it as the empty
        // string.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            body.write(buffer, 0, n);
        r.body = body.toString("UTF-8");
        received.add(r);
        if (r.path.equals("/login"))
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc123; Path=/");
        byte[] answer = ("答复 " + r.path).getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        // The length is sent first, so it must be the UTF-8 byte count of answer, not the
        // character count of the text.
        exchange.sendResponseHeaders(r.path.equals("/fail") ? 500 : 200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /**
     * Every request starts with method 1; by the assertions 1 goes out as POST and 0 as GET, so
     * the GET test switches to 0 after queueing.
     */
    private CookieStringRequest request(String url, Recorder callback) {
        CookieStringRequest request = new CookieStringRequest(RuntimeEnvironment.getApplication());
        request.setCacheConfig(HttpManager.getInstance().createRequestConfig());
        request.setUrl(url);
        request.getConnector().setMethod(1);
        request.setListener(callback);
        return request;
    }

    /** Runs the main looper until every recorder has heard its result or error. */
    private static void await(Recorder... recorders) throws InterruptedException {
        // A 10 s deadline on wall time. Each round idles the main looper so posted callbacks run,
        // checks every recorder, then sleeps 5 ms while the server and worker threads go on.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (Recorder r : recorders)
                done &= r.done();
            if (done)
                return;
            if (System.currentTimeMillis() > end)
                fail("no answer within 10 s");
            Thread.sleep(5);
        }
    }

    /**
     * Splits each pair at its first '=' only, so note=1%2B1%3D2 gives the key note and, after
     * decoding, 1+1=2, and a raw '=' inside a value is kept.
     */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return values;
    }

    @Test
    public void getQueryAndPostFormReachTheServerAsSent() throws Exception {
        List<String> order = new ArrayList<String>();
        Recorder get = new Recorder("get", order);
        CookieStringRequest getRequest = request(base + "list.action?sessionid=s1", get);
        HttpManager.getInstance().getClient().add(getRequest);
        // ApiClient sets GET only after the request is queued.
        getRequest.getConnector().setMethod(0);
        // A parameter put after queueing still reaches the query, encoded as URLEncoder does it:
        // '&' becomes %26 and the space becomes '+'.
        getRequest.getConnector().getParams().put("title", "党建 a&b");
        Recorder post = new Recorder("post", order);
        // ApiClient glues raw values into the URL: they arrive percent-encoded.
        CookieStringRequest postRequest = request(base + "save.action?sessionid=s1&title=党建|{1}", post);
        postRequest.getConnector().getParams().put("name", "张三");
        postRequest.getConnector().getParams().put("note", "1+1=2");
        HttpManager.getInstance().getClient().add(postRequest);
        await(get, post);

        assertEquals("答复 /list.action", get.data);
        assertEquals(DataSource.NETWORK_DATA, get.source);
        assertEquals("答复 /save.action", post.data);
        // The two handlers may run in either order, so g and p are picked by path rather than by
        // index.
        Received g = received.get(0).path.equals("/list.action") ? received.get(0) : received.get(1);
        Received p = g == received.get(0) ? received.get(1) : received.get(0);
        assertEquals("GET", g.method);
        assertEquals("sessionid=s1&title=" + java.net.URLEncoder.encode("党建 a&b", "UTF-8"), g.query);
        assertEquals("", g.body);
        assertEquals("POST", p.method);
        assertEquals("sessionid=s1&title=" + java.net.URLEncoder.encode("党建|{1}", "UTF-8"), p.query);
        assertTrue(p.contentType.startsWith("application/x-www-form-urlencoded"));
        // The POST params travel in the form body, not in the query.
        Map<String, String> fields = form(p.body);
        assertEquals("张三", fields.get("name"));
        assertEquals("1+1=2", fields.get("note"));
    }

    @Test
    public void postWithFileSendsMultipart() throws Exception {
        File picture = folder.newFile("head.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("PNG-bytes".getBytes("UTF-8"));
        out.close();
        Recorder upload = new Recorder("upload", new ArrayList<String>());
        CookieStringRequest request = request(base + "appUploadImage.action", upload);
        request.getConnector().getParams().put("type", "头像");
        request.getConnector().getFiles().put("pic", picture);
        HttpManager.getInstance().getClient().add(request);
        await(upload);

        Received r = received.get(0);
        assertEquals("POST", r.method);
        assertTrue(r.contentType.startsWith("multipart/form-data; boundary="));
        // Everything after the first '=' of the header, which is the one after boundary since the
        // media type before it has none.
        String boundary = r.contentType.substring(r.contentType.indexOf('=') + 1);
        assertTrue(r.body.contains("Content-Disposition: form-data; name=\"type\"\r\n"));
        // A text part: a blank line ends its headers, then come the value, CRLF and the next
        // boundary line.
        assertTrue(r.body.contains("\r\n\r\n头像\r\n--" + boundary));
        assertTrue(r.body.contains("name=\"pic\"; filename=\"head.png\"\r\nContent-Type: image/png\r\n\r\nPNG-bytes\r\n"));
        // The closing delimiter is the boundary with two trailing dashes, then CRLF.
        assertTrue(r.body.endsWith("--" + boundary + "--\r\n"));
    }

    @Test
    public void failuresReachOnErrorOnTheMainThread() throws Exception {
        // Binds a free loopback port and closes it at once, so connecting there is refused and
        // gives a ConnectException.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = closed.getLocalPort();
        closed.close();
        Recorder status = new Recorder("status", new ArrayList<String>());
        Recorder refused = new Recorder("refused", new ArrayList<String>());
        HttpManager.getInstance().getClient().add(request(base + "fail", status));
        HttpManager.getInstance().getClient().add(request("http://127.0.0.1:" + closedPort + "/x", refused));
        await(status, refused);

        assertNull(status.data);
        // The error text doubles as the assertion message, so a failing run shows what was
        // delivered.
        assertTrue(status.error, status.error.contains("HTTP 500"));
        assertNull(refused.data);
        assertTrue(refused.error, refused.error.contains("ConnectException"));
        assertTrue(status.onMainThread && refused.onMainThread);
    }

    @Test
    public void queueRunsByPriorityAndDeliversOnTheMainThread() throws Exception {
        // A fresh queue rather than the manager's client: nothing runs before start(), so all five
        // requests wait together and are taken by priority.
        RequestQueue queue = new RequestQueue();
        List<String> order = Collections.synchronizedList(new ArrayList<String>());
        String[] names = {"low1", "normal1", "high", "normal2", "low2"};
        CachePriority[] priorities = {CachePriority.LOW, CachePriority.NORMAL, CachePriority.HIGH,
                CachePriority.NORMAL, CachePriority.LOW};
        Recorder[] recorders = new Recorder[names.length];
        for (int i = 0; i < names.length; i++) {
            recorders[i] = new Recorder(names[i], order);
            CookieStringRequest request = request(base + names[i], recorders[i]);
            request.setPriority(priorities[i]);
            queue.add(request);
        }
        // Idles the main looper before start, so a request that add alone had set going would
        // already have its name in order.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing runs before start", order.isEmpty());
        queue.start();
        await(recorders);

        // HIGH first, then NORMAL, then LOW; within one priority the order of adding holds, so
        // normal1 runs before normal2 and low1 before low2.
        assertEquals(Arrays.asList("high", "normal1", "normal2", "low1", "low2"), order);
        for (Recorder r : recorders) {
            assertEquals("答复 /" + r.name, r.data);
            assertTrue(r.name, r.onMainThread);
        }
    }

    @Test
    public void cookieSetByLoginGoesOutWithTheNextRequest() throws Exception {
        // Stores the login response's cookies in the jar, read from the connection of the request
        // just delivered.
        Recorder login = new Recorder("login", new ArrayList<String>()) {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);
                CookieJar.getInstance().saveCookies(RuntimeEnvironment.getApplication(),
                        ((CookieStringRequest) request).getConnection());
            }
        };
        HttpManager.getInstance().getClient().add(request(base + "login", login));
        await(login);
        Recorder next = new Recorder("next", new ArrayList<String>());
        CookieStringRequest request = request(base + "personal", next);
        // The Cookie header is filled by hand from the jar; that is how the session reaches the
        // second request here.
        request.getConnector().getHeaders().put("Cookie",
                CookieJar.getInstance().getCookieHeader(RuntimeEnvironment.getApplication()));
        HttpManager.getInstance().getClient().add(request);
        await(next);

        // One entry per request in sending order, since each was awaited before the next: the
        // login went out without a cookie, the next one with JSESSIONID.
        assertNull(received.get(0).cookie);
        assertTrue(received.get(1).cookie, received.get(1).cookie.contains("JSESSIONID=abc123"));

        // The body is handed over (and posted to the callback) only once the connection is readable.
        final CookieStringRequest direct = request(base + "login", new Recorder("direct", new ArrayList<String>()));
        final HttpURLConnection[] seen = new HttpURLConnection[1];
        // The listener records whatever connection the request exposes when the response headers
        // come in.
        direct.getConnector().setHeaderListener((response, headers) -> seen[0] = direct.getConnection());
        // Called on the test thread outside any queue, so the listener has run by the time connect
        // returns.
        direct.getConnector().connect(direct);
        assertNotNull(seen[0]);
    }
}
