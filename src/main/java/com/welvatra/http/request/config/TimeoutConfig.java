/*
 * Stores a connect timeout and a read timeout as plain longs; both stay zero until set, and no
 * range is checked.
 */
package com.welvatra.http.request.config;

/**
 * 超时配置，单位毫秒
 */
public class TimeoutConfig {
    private long connectTimeout;
    private long readTimeout;

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }
}
