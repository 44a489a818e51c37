/*
 * Sends a request with HttpConnector on a new worker thread and brings the outcome back to the
 * handler's thread. When headers arrive, the Set-Cookie value is stored through storeResponse and
 * the body is posted as what 1, which becomes deliverResult. An IOException is posted as what 0
 * with its text, which becomes deliverError. The handler binds to the Looper of the thread that
 * constructs the request, so construction must happen on a looper thread.
 */
package com.welvatra.http.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class CookieStringRequest extends CacheRequest<String> {

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Runs on the handler's thread, so the listener and the cache writes in the base class run
        // there too.
        public void handleMessage(Message msg) {
            String obj;
            switch (msg.what) {
                case 0:
                    obj = (String) msg.obj;
                    deliverError(obj);
                    break;
                case 1:
                    obj = (String) msg.obj;
                    deliverResult(obj);
                    break;
                default:
                    break;
            }
        }
    };
    private HttpConnector connector;
    HttpURLConnection connection;

    public CookieStringRequest(Context context) {
        super(context);
        connector = new HttpConnector();
    }

    public HttpConnector getConnector() {
        return connector;
    }

    @Override
    public void send(String url) {
        setUrl(url);
        connector.setHeaderListener(new HttpConnector.HeaderListener() {
            public void onHeaderReceived(String response, Map<String, String> headers) {
                // The lookup is exact on "Set-Cookie". A missing header gives null, which
                // storeResponse ignores.
                String header = headers.get("Set-Cookie");
                storeResponse(header);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
        // Each send starts its own thread, and refresh does as well.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Written on the worker thread; getConnection reads the connector, which holds
                    // the connection before the body is posted.
                    connection = connector.connect(CookieStringRequest.this);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = e.toString();
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    public HttpURLConnection getConnection() {
        return connector.getConnection();
    }
}
