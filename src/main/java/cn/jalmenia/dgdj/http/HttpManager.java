/*
 * Holds one shared request queue and builds the settings for each request. initClient must run
 * before getClient returns a usable queue, and later calls keep the first queue.
 * createRequestConfig turns off memory, disk, read and write caching and retries, and attaches the
 * timeouts from createTimeoutConfig.
 */
package cn.jalmenia.dgdj.http;

import com.welvatra.http.request.config.CacheConfig;
import com.welvatra.http.request.config.TimeoutConfig;
import com.welvatra.http.request.dispatch.queue.RequestQueue;

public class HttpManager {
    private RequestQueue client;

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

    /**
     * Null until initClient has run.
     */
    public RequestQueue getClient() {
        return client;
    }

    public void initClient() {
        if (null == client) {
            client = new RequestQueue();
            client.start();
        }
    }

    public CacheConfig createRequestConfig() {
        CacheConfig config = new CacheConfig();
        config.setMemoryCache(false);
        config.setDiskCache(false);
        config.setReadCache(false);
        config.setRetryEnabled(false);
        config.setWriteCache(false);
        config.setTimeoutConfig(createTimeoutConfig());

        return config;
    }

    // timeouts in milliseconds
    public TimeoutConfig createTimeoutConfig() {
        TimeoutConfig timeoutConfig = new TimeoutConfig();
        // 30 s to connect and 20 s to read.
        timeoutConfig.setConnectTimeout(30000L);
        timeoutConfig.setReadTimeout(20000L);

        return timeoutConfig;
    }
}
