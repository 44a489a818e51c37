/*
 * Holds one cached value with its timeout and last-update time; data and timeout are fixed at
 * construction, and only setLastUpdate can change the stored time afterwards.
 */
package com.welvatra.http.request.cache;

import java.io.Serializable;

/**
 * 缓存项：数据、超时（毫秒）与最后更新时间
 */
public class CacheEntry<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final T data;
    private final long timeout;
    private long lastUpdate;

    public CacheEntry(T data, long timeout, long lastUpdate) {
        this.data = data;
        this.timeout = timeout;
        this.lastUpdate = lastUpdate;
    }

    public T getData() {
        return data;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
