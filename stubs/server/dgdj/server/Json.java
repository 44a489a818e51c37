// Stand-in backend: the JSON reader and writer of the stand-in server (objects as LinkedHashMap, arrays as ArrayList).
package dgdj.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Parses a JSON text: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.space();
        if (p.i != text.length()) {
            throw p.error("trailing text");
        }
        return v;
    }

    /** Parses a JSON text if it is an object, else null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parseObject(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return (Map<String, Object>) parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Object value() {
        space();
        if (i >= s.length()) {
            throw error("unexpected end");
        }
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            if (next() == '}') {
                i++;
                return m;
            }
            do {
                space();
                String k = string();
                if (next() != ':') {
                    throw error("':' expected");
                }
                i++;
                m.put(k, value());
            } while (comma());
            expect('}');
            return m;
        }
        if (c == '[') {
            List<Object> a = new ArrayList<>();
            i++;
            if (next() == ']') {
                i++;
                return a;
            }
            do {
                a.add(value());
            } while (comma());
            expect(']');
            return a;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        // Any run of these characters is taken, so forms JSON forbids, such as +1, 01, .5 and 1.,
        // are read whenever Long or Double parses them, while an integer past long range gives bad
        // value.
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        String n = s.substring(start, i);
        try {
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        } catch (NumberFormatException e) {
            throw error("bad value");
        }
    }

    private String string() {
        if (i >= s.length() || s.charAt(i) != '"') {
            throw error("string expected");
        }
        StringBuilder b = new StringBuilder();
        for (i++; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                i++;
                return b.toString();
            }
            if (c == '\\') {
                char e = s.charAt(++i);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                    // A backslash before any other character yields that character, though JSON
                    // allows only these escapes, quote, backslash and slash.
                    default: b.append(e);
                }
            } else {
                // Raw control characters are kept, though JSON requires them escaped.
                b.append(c);
            }
        }
        throw error("unterminated string");
    }

    private char next() {
        space();
        return i < s.length() ? s.charAt(i) : 0;
    }

    private boolean comma() {
        if (next() == ',') {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (next() != c) {
            throw error("'" + c + "' expected");
        }
        i++;
    }

    private void space() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException("JSON: " + what + " at " + i);
    }

    /** Writes a value made of maps, lists, strings, numbers, booleans and null. */
    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(v, b);
        return b.toString();
    }

    private static void write(Object v, StringBuilder b) {
        if (v instanceof Map) {
            b.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) v).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> e = it.next();
                quote(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
                if (it.hasNext()) {
                    b.append(',');
                }
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            List<?> a = (List<?>) v;
            for (int k = 0; k < a.size(); k++) {
                if (k > 0) {
                    b.append(',');
                }
                write(a.get(k), b);
            }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean || v == null) {
            // A non-finite Double comes out as NaN or Infinity, for which JSON has no form.
            b.append(v);
        } else {
            quote(v.toString(), b);
        }
    }

    private static void quote(String t, StringBuilder b) {
        b.append('"');
        for (int k = 0; k < t.length(); k++) {
            char c = t.charAt(k);
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        b.append('"');
    }
}
