/*
 * Wraps an org.json array or object so callers can read fields without null checks or exceptions.
 * parse and wrap accept any input, getters fall back to "", 0 or false, and a missing child comes
 * back as an empty wrapper. A wrapper holding neither an array nor an object behaves as empty
 * everywhere.
 */
package cn.jalmenia.dgdj.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonWrapper {
    private Object json;
    public static JsonWrapper empty() {
        return wrap(new ArrayList());
    }

    public static JsonWrapper wrap(Object json) {
        JsonWrapper w = new JsonWrapper();
        // Strings, numbers, null and other types leave json null, which gives an empty wrapper.
        if (json instanceof JSONArray || json instanceof JSONObject) {
            w.json = json;
        }
        if (json instanceof Map) {
            w.json = new JSONObject((Map) json);
        }
        if (json instanceof Collection) {
            w.json = new JSONArray((Collection) json);
        }
        return w;
    }

    public static JsonWrapper parse(String contents) {
        Object json = null;
        // Malformed text or a scalar top-level value ends up as an empty wrapper, because parse
        // errors are swallowed.
        try {
            if (contents != null && contents.length() >= 0) {
                json = new JSONTokener(contents).nextValue();
            }
        } catch (Exception e) {
        }
        return wrap(json);
    }

    public JsonWrapper getItem(int index) {
        return wrap(json instanceof JSONArray ? ((JSONArray) json).opt(index) : null);
    }

    public JsonWrapper getObject(String name) {
        return wrap(json instanceof JSONObject ? ((JSONObject) json).opt(name) : null);
    }

    public JSONObject asJsonObject() {
        return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
    }

    /**
     * Counts array elements or object keys, and returns 0 for anything else.
     */
    public int length2() {
        return json instanceof JSONArray ? ((JSONArray) json).length()
                : json instanceof JSONObject ? ((JSONObject) json).length() : 0;
    }

    /**
     * Reads only from a wrapped object. On an array or an empty wrapper, asJsonObject supplies a
     * fresh empty object, so the result is "".
     */
    public String getString(String name) {
        return asJsonObject().optString(name);
    }

    public int getInt(String name) {
        return asJsonObject().optInt(name);
    }

    public boolean getBoolean(String name) {
        return asJsonObject().optBoolean(name);
    }

    @Override
    public String toString() {
        String contents = "";
        if (json instanceof JSONArray) {
            contents = ((JSONArray) json).toString();
        } else if (json instanceof JSONObject) {
            contents = ((JSONObject) json).toString();
        }
        return contents;
    }
}
