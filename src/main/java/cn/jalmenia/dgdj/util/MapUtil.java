package cn.jalmenia.dgdj.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapUtil {

    /** The keys in the map's own iteration order, so a HashMap gives the same order each call while unchanged. */
    public static List<String> getKeys(Map<String, String> map) {
        return new ArrayList<String>(map.keySet());
    }
}
