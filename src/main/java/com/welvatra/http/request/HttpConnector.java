/*
 * Sends one request per connect call. It uses the method set beforehand and the params, headers
 * and files maps the caller fills through the getters. open appends the encoded params to a GET
 * URL, or writes them as a form or multipart body. It then checks the status and reads the body in
 * the charset the response names. Last, it gathers the headers and hands both to the listener.
 * Nothing clears the maps, so a reused connector sends the same values again.
 */
package com.welvatra.http.request;

import com.welvatra.http.request.config.TimeoutConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 用 HttpURLConnection 发送一个请求：方法 0 为 GET（参数拼到查询串），1 为 POST（表单，有文件时为 multipart）。
 * 收到的响应体和响应头交给 HeaderListener；连接不断开，之后仍可读它的响应头（CookieJar 取 Set-Cookie）。
 */
public class HttpConnector {
    /**
     * Only 0 is GET, and any other method value is sent as POST.
     */
    private static final int GET = 0;
    private static final String CRLF = "\r\n";

    public interface HeaderListener {
        /** Called once per connect, on the connecting thread; header names match case-insensitively. */
        void onHeaderReceived(String response, Map<String, String> headers);
    }

    private int method = GET;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, File> files = new HashMap<String, File>();
    private HeaderListener headerListener;
    /**
     * Volatile so a thread other than the connecting one sees the latest connection through
     * getConnection.
     */
    private volatile HttpURLConnection connection;

    public void setMethod(int method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    /** The connection of the last connect, set before the listener hears the response. */
    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * Blocks until the whole response is read. A status of 400 or more, and any runtime failure,
     * comes out as an IOException.
     */
    public HttpURLConnection connect(CacheRequest<?> request) throws IOException {
        try {
            return open(request);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    private HttpURLConnection open(CacheRequest<?> request) throws IOException {
        String url = request.getUrl();
        // Encoded for every method, because the same string becomes the form body of a POST
        // without files.
        String query = encode(params);
        // For "a?x=1" and the query "k=v", the URL becomes "a?x=1&k=v"; without a "?" it would be
        // "a?k=v".
        if (method == GET && query.length() > 0)
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        // The appended query is already URLEncoder output, letters, digits, ".-*_", "+" and %XX,
        // which escapeIllegal passes unchanged.
        HttpURLConnection conn = (HttpURLConnection) new URL(escapeIllegal(url)).openConnection();
        TimeoutConfig timeouts = request.getCacheConfig().getTimeoutConfig();
        conn.setConnectTimeout((int) timeouts.getConnectTimeout());
        conn.setReadTimeout((int) timeouts.getReadTimeout());
        conn.setUseCaches(false);
        // Request properties must be set before the output stream opens. Content-Type is set later
        // by writeForm or writeMultipart, so it replaces any Content-Type the caller put in
        // headers.
        for (Map.Entry<String, String> header : headers.entrySet())
            conn.setRequestProperty(header.getKey(), header.getValue());
        if (method != GET) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (files.isEmpty())
                writeForm(conn, query);
            else
                writeMultipart(conn);
        }
        // For a GET this is what sends the request. For a POST, the body is already written.
        // Either way it blocks until the status line arrives.
        int code = conn.getResponseCode();
        // A 4xx or 5xx status is thrown before the body is read, so the listener is not called and
        // connection keeps the previous connect's value.
        if (code >= 400) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        String body = read(conn);
        Map<String, String> received = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        // The null key is the status line. Only the first value of each header is kept, so for a
        // header sent several times the listener sees one of them.
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
            if (field.getKey() != null && !field.getValue().isEmpty())
                received.put(field.getKey(), field.getValue().get(0));
        }
        connection = conn;
        if (headerListener != null)
            headerListener.onHeaderReceived(body, received);
        return conn;
    }

    /**
     * The callers glue raw values into their URLs (Chinese text, JSON, "|"): characters that a URL
     * can't carry are percent-encoded as UTF-8, as Android's own client does; the rest stays.
     */
    private static String escapeIllegal(String url) throws IOException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Printable ASCII stays, apart from the listed characters. Space, controls, quotes,
            // braces and "|" are escaped, so "|" becomes %7C and "中" becomes %E4%B8%AD.
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                out.append(c);
                continue;
            }
            // A surrogate pair is encoded together, so a character beyond the BMP becomes its four
            // UTF-8 bytes and is not split into two halves.
            int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
            for (byte b : url.substring(i, end).getBytes("UTF-8"))
                out.append('%').append(String.format("%02X", b & 0xff));
            // The loop's i++ then moves to the first char after the encoded ones.
            i = end - 1;
        }
        return out.toString();
    }

    /**
     * Pairs come in the HashMap's iteration order, not insertion order; an empty map gives "",
     * which adds nothing to a GET URL.
     */
    private static String encode(Map<String, String> values) throws IOException {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (out.length() > 0)
                out.append('&');
            out.append(URLEncoder.encode(value.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value.getValue(), "UTF-8"));
        }
        return out.toString();
    }

    private static void writeForm(HttpURLConnection conn, String form) throws IOException {
        byte[] body = form.getBytes("UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Fixed-length mode sends a Content-Length and streams the body without the connection
        // buffering it.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        // A random boundary, "----" plus 32 hex digits, is unlikely to occur inside a file's
        // bytes.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Chunk size 0 picks the default. Chunking is used because the total length of the files
        // is not worked out beforehand.
        conn.setChunkedStreamingMode(0);
        OutputStream out = conn.getOutputStream();
        try {
            // Text parts are written first and files after. Values here are raw UTF-8, not
            // URL-encoded as in a form.
            for (Map.Entry<String, String> param : params.entrySet()) {
                out.write(("--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + CRLF
                        + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                        + param.getValue() + CRLF).getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                String name = file.getValue().getName();
                // Guessed from the extension, e.g. "a.png" gives image/png. An unknown extension
                // falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(name);
                out.write(("--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + name + "\"" + CRLF
                        + "Content-Type: " + (type != null ? type : "application/octet-stream")
                        + CRLF + CRLF).getBytes("UTF-8"));
                InputStream in = new FileInputStream(file.getValue());
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                // Each file's bytes end with CRLF before the next boundary, and the closing
                // boundary carries a trailing "--".
                out.write(CRLF.getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String read(HttpURLConnection conn) throws IOException {
        String charset = "UTF-8";
        String type = conn.getContentType();
        // For "application/json; charset=GBK; x=1", the text after "charset=" is cut at the next
        // ";", leaving "GBK". Without a charset, UTF-8 is used.
        if (type != null && type.toLowerCase().contains("charset="))
            charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            copy(in, body);
        } finally {
            in.close();
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return body.toString(charset);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream, so a read of zero bytes does not end the
        // copy.
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
    }
}
