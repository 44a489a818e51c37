package cn.jalmenia.dgdj.http;

import com.b.a.a.b.d;

public class HttpManager {
    private com.b.a.a.f.a.a_2 client;

    private static class HttpManagerHolder
    {
        public static final HttpManager instance = new HttpManager();
    }

    private HttpManager() {
    }

    public static HttpManager getInstance()
    {
        return HttpManagerHolder.instance;
    }

    public com.b.a.a.f.a.a_2 getClient() {
        return client;
    }

    public void initClient() {
        if (null == client) {
            client = new com.b.a.a.f.a.a_2();
            client.a();
        }
    }

    public com.b.a.a.b.a_2 createRequestConfig() {
        com.b.a.a.b.a_2 config = new com.b.a.a.b.a_2();
        config.a(false);
        config.b(false);
        config.c(false);
        config.e(false);
        config.d(false);
        config.a(createTimeoutConfig());

        return config;
    }

    // timeouts in milliseconds
    public d createTimeoutConfig() {
        d timeoutConfig = new d();
        timeoutConfig.a(30000L);
        timeoutConfig.b(20000L);

        return timeoutConfig;
    }
}
