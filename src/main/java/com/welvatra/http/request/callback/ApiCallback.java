/*
 * Declares the five events a request reports to its listener: preparation, a cached entry, loaded
 * data with its request and source, a final result, and an error.
 */
package com.welvatra.http.request.callback;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.cache.CacheEntry;
import com.welvatra.http.request.config.DataSource;

/**
 * 请求回调，CacheRequest 在主线程上依次调用
 */
public interface ApiCallback<T> {
    void onPrepare();

    void onCacheResult(CacheEntry<String> entry);

    void onDataLoaded(CacheRequest<?> request, String data, DataSource source);

    void onResult(String result);

    void onError(String error);
}
