/*
 * Keeps named in-memory key-value maps. getInstance returns one shared store per name and creates
 * it on first use, and put and get write and read that store's map.
 */
package cn.jalmenia.dgdj.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存：同名的缓存在各页面之间共用，直到进程结束
 */
public class ConfigStore {

    private static final Map<String, ConfigStore> stores = new HashMap<String, ConfigStore>();

    private final Map<String, Object> values = new HashMap<String, Object>();

    private ConfigStore() {
    }

    /**
     * The static map is guarded by the class lock, while put and get use each store's own lock.
     */
    public static synchronized ConfigStore getInstance(Context context, String name) {
        ConfigStore store = stores.get(name);
        if (store == null) {
            store = new ConfigStore();
            stores.put(name, store);
        }
        return store;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Gives null for a key never put.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        // The cast is unchecked, so reading a value as a type other than the stored one fails with
        // ClassCastException where the result is assigned.
        return (T) values.get(key);
    }
}
