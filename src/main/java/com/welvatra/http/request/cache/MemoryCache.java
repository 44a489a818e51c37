/*
 * Keeps values in one process-wide map that every instance and every type pairing share, capped at
 * 100 entries; a null key is never stored.
 */
package com.welvatra.http.request.cache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存。每个请求都新建一个实例，所以条目存放在所有实例共享的 LRU 表里。
 */
public class MemoryCache<K, V> {
    private static final int MAX_ENTRIES = 100;

    private static final Map<Object, Object> ENTRIES = Collections.synchronizedMap(
            new LinkedHashMap<Object, Object>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
                    return size() > MAX_ENTRIES;
                }
            });

    /** A null key (a request without url) finds nothing. */
    @SuppressWarnings("unchecked")
    public V get(K key) {
        return key == null ? null : (V) ENTRIES.get(key);
    }

    public void put(K key, V value) {
        if (key != null)
            ENTRIES.put(key, value);
    }
}
