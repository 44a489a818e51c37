package cn.jalmenia.dgdj.util;

import com.tencent.map.geolocation.TencentLocationManager;

/**
 * Names the coordinate systems of the location SDK, for display.
 */
public class CoordinateUtils {

    public static String coordinateTypeName(int coordinateType) {
        if (coordinateType == TencentLocationManager.COORDINATE_TYPE_GCJ02) {
            return "GCJ-02";
        } else if (coordinateType == TencentLocationManager.COORDINATE_TYPE_WGS84) {
            return "WGS84";
        }
        return "未知(" + coordinateType + ")";
    }
}
