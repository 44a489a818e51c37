/*
 * Implements every callback as a no-op, so a subclass overrides only the events it needs, as
 * BackendRulesTest's Answer does with onDataLoaded and onError.
 */
package com.welvatra.http.request.callback;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.cache.CacheEntry;
import com.welvatra.http.request.config.DataSource;

/**
 * 空实现的回调，按需覆盖
 */
public class SimpleCallback<T> implements ApiCallback<T> {
    @Override
    public void onPrepare() {
    }

    @Override
    public void onCacheResult(CacheEntry<String> entry) {
    }

    @Override
    public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
    }

    @Override
    public void onResult(String result) {
    }

    @Override
    public void onError(String error) {
    }
}
