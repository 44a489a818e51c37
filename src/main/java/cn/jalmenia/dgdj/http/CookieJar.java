/*
 * Keeps the app's cookies in one process-wide CookieManager. saveCookies parses the Set-Cookie
 * headers of a finished connection into the store, and getCookieHeader joins the stored cookies
 * into a single header value. The class is a singleton, created lazily through a nested holder
 * class.
 */
package cn.jalmenia.dgdj.http;

import android.content.Context;
import android.text.TextUtils;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class CookieJar {
    /**
     * Static, so every caller shares one store, and the store lives only in memory.
     */
    static CookieManager cookieManager=new CookieManager();
    HttpURLConnection connection;
    private static class CookieJarHolder
    {
        public static final CookieJar instance = new CookieJar();
    }

    private CookieJar()
    {
    }

    public static CookieJar getInstance()
    {
        return CookieJarHolder.instance;
    }

    public String getCookieHeader(Context context) {
        String cookieHeader;
        if (cookieManager.getCookieStore().getCookies().size() > 0) {
            // Cookies are joined by their toString with ";" and no space; for example, two cookies
            // give "a=1;b=2".
            cookieHeader = TextUtils.join(";", cookieManager.getCookieStore().getCookies()).toString();
            return cookieHeader;
        }
        cookieHeader = "";
        return cookieHeader;
    }

    public void saveCookies(Context context, HttpURLConnection conn) {
        connection = conn;
        List<String> values = null;
        // header names are case-insensitive: a server may send "Set-cookie"
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(field.getKey()))
                values = field.getValue();
        }
        if (null != values) {
            for (String value : values) {
                List<HttpCookie> cookies = HttpCookie.parse(value);
                // A null URI stores the cookie with no host attached, so getCookies returns it
                // whatever the request.
                cookieManager.getCookieStore().add(null, cookies.get(0));
            }
        }
    }
}
