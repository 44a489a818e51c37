/*
 * Tells a data listener whether its string came from the cache or from the network.
 */
package com.welvatra.http.request.config;

/**
 * 数据来源：缓存或网络
 */
public enum DataSource {
    CACHE_DATA, NETWORK_DATA
}
