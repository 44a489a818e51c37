/*
 * Carries one request's cache switches: memory and disk storage, reading and writing the cache,
 * retrying, and a timeout setting. Every flag starts false and timeoutConfig starts null until a
 * setter runs, so callers of getTimeoutConfig must allow for null.
 */
package com.welvatra.http.request.config;

/**
 * 请求的缓存配置
 */
public class CacheConfig {
    private boolean memoryCache;
    private boolean diskCache;
    private boolean readCache;
    private boolean retryEnabled;
    private boolean writeCache;
    private TimeoutConfig timeoutConfig;

    public boolean isMemoryCache() {
        return memoryCache;
    }

    public void setMemoryCache(boolean memoryCache) {
        this.memoryCache = memoryCache;
    }

    public boolean isDiskCache() {
        return diskCache;
    }

    public void setDiskCache(boolean diskCache) {
        this.diskCache = diskCache;
    }

    public boolean isReadCache() {
        return readCache;
    }

    public void setReadCache(boolean readCache) {
        this.readCache = readCache;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public boolean isWriteCache() {
        return writeCache;
    }

    public void setWriteCache(boolean writeCache) {
        this.writeCache = writeCache;
    }

    public TimeoutConfig getTimeoutConfig() {
        return timeoutConfig;
    }

    public void setTimeoutConfig(TimeoutConfig timeoutConfig) {
        this.timeoutConfig = timeoutConfig;
    }
}
