/*
 * Reads and writes single string and boolean values in a named preferences file opened in private
 * mode. Each call opens the file by name and wraps it in EncryptedPreferences, so callers never
 * hold a preferences object and must pass the same file name to read what they wrote.
 */
package cn.jalmenia.dgdj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：每个调用都给出文件名和键
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context, String fileName) {
        // A new wrapper is built on every call and nothing is cached here, so reads and writes go
        // through whatever EncryptedPreferences does with each key and value.
        return new EncryptedPreferences(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    /**
     * Gives "" for a key never stored.
     */
    public static String getString(Context context, String fileName, String key) {
        return getString(context, fileName, key, "");
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return prefs(context, fileName).getString(key, defValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        // apply() updates memory at once and writes to disk later, so a read right after sees the
        // value, but a crash before the write can lose it.
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    /**
     * Gives false for a key never stored.
     */
    public static boolean getBoolean(Context context, String fileName, String key) {
        return getBoolean(context, fileName, key, false);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return prefs(context, fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key of the file.
     */
    public static void clear(Context context, String fileName) {
        // Also applied asynchronously.
        prefs(context, fileName).edit().clear().apply();
    }
}
