package cn.jalmenia.dgdj.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.welvatra.http.request.dispatch.queue.RequestQueue;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.LoginActivity;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.HttpManager;
import cn.jalmenia.dgdj.util.PrefsUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server for the tests (stubs/server), started once per JVM on 127.0.0.1 at the port of the system
 * property dgdj.port (surefire sets it, and dgdj.baseUrl to the same root), and idlers of the main looper for the
 * answers, which the request library delivers there from its worker threads.
 */
public final class Backend {
    /** How long an idler waits. */
    public static final long LIMIT_MS = 30000;
    private static final String RUNNING = "dgdj.server.running";

    private Backend() {
    }

    /**
     * Starts the server unless this JVM runs it already. It is loaded by the system class loader, so every
     * Robolectric sandbox shares the one server and its data.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) == null) {
                call("start", Integer.getInteger("dgdj.port", 18931));
                System.setProperty(RUNNING, "true");
            }
        }
        // the app's request queue outlives a test: one whose request was in flight when the last test ended keeps
        // that request's slot, so every test starts with a fresh queue
        try {
            Field client = HttpManager.class.getDeclaredField("client");
            client.setAccessible(true);
            client.set(HttpManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        HttpManager.getInstance().initClient();
    }

    /** Idles the main looper until done holds; fails after {@link #LIMIT_MS}. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + LIMIT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing came within " + LIMIT_MS + " ms");
            }
            pause();
        }
    }

    /**
     * Idles the main looper until the requests made so far have been answered and their answers handled: nothing
     * open at the server, no new answer and an idle main looper for 300 ms. Fails after {@link #LIMIT_MS}.
     */
    public static void idleUntilQuiet() {
        long end = System.currentTimeMillis() + LIMIT_MS;
        long seen = -1;
        long since = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            long answered = (Long) call("answered");
            long now = System.currentTimeMillis();
            if (answered != seen || (Integer) call("busy") > 0 || queued() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle()) {
                seen = answered;
                since = now;
            } else if (now - since >= 300) {
                return;
            }
            if (now > end) {
                throw new AssertionError("still busy after " + LIMIT_MS + " ms");
            }
            pause();
        }
    }

    /**
     * Logs in as a user does: types the login code and password into LoginActivity and taps 登录, then waits until the
     * login screen closes. Returns the stored session id.
     */
    public static String logIn(String loginCode, String password) {
        start();
        android.app.Activity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(loginCode);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(login::isFinishing);
        String session = PrefsUtil.getString(login, PrefKeys.preferenceFileName, "sessionid");
        if (session.isEmpty()) {
            throw new AssertionError("not logged in as " + loginCode);
        }
        return session;
    }

    /**
     * Adds n records of these field-value pairs (uuids table-1..table-n) to a table of the running server, for a
     * test that needs more rows than the data files hold; closing puts the table back as it was.
     */
    public static AutoCloseable more(String table, int n, String... fields) {
        List<Map<String, Object>> rows = stored(table);
        List<Map<String, Object>> before = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            before.add(new LinkedHashMap<>(r));
        }
        for (int i = 1; i <= n; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("uuid", table + "-" + i);
            for (int k = 0; k < fields.length; k += 2) {
                r.put(fields[k], fields[k + 1]);
            }
            rows.add(r);
        }
        return () -> {
            rows.clear();
            rows.addAll(before);
        };
    }

    /** The records of a table of the running server, as it holds them. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> stored(String table) {
        start();
        try {
            // a later start answers the running server
            Object server = call("start", Integer.getInteger("dgdj.port", 18931));
            Method tables = server.getClass().getDeclaredMethod("table", String.class);
            tables.setAccessible(true);
            return (List<Map<String, Object>>) tables.invoke(server, table);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in server: " + table, e);
        }
    }

    // requests the app has queued or sent and not yet finished
    private static int queued() {
        int n = 0;
        for (String name : new String[]{"waiting", "running"}) {
            try {
                Field f = RequestQueue.class.getDeclaredField(name);
                f.setAccessible(true);
                n += ((Collection<?>) f.get(HttpManager.getInstance().getClient())).size();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return n;
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Object call(String name, Object... args) {
        try {
            Class<?> server = Class.forName("dgdj.server.StubServer", true, ClassLoader.getSystemClassLoader());
            for (Method m : server.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in server: " + name, e);
        }
    }
}
