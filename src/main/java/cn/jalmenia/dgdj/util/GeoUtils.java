/*
 * Converts a location fix into a map GeoPoint in microdegrees, and formats a count of seconds as
 * zero-padded hh:mm:ss.
 */
package cn.jalmenia.dgdj.util;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.GeoPoint;

public class GeoUtils {

    public static GeoPoint toGeoPoint(TencentLocation target) {
        // Degrees are multiplied by 1e6 and truncated toward zero by the int cast; for example,
        // latitude 31.5 becomes 31500000.
        return new GeoPoint((int) (target.getLatitude() * 1e6), (int) (target.getLongitude() * 1e6));
    }

    /**
     * Splits a duration into hours, minutes and seconds and joins them as hh:mm:ss.
     *
     * @param seconds 秒
     */
    public static String formatDuration(int seconds) {
        int hours;
        int minutes;
        int secs = 0;
        // For example, 3725 s is at least 3600, so hours is 1; the remainder of 125 gives minutes
        // 2 and secs 5, formatted as "01:02:05".
        int remainder = seconds % 3600;
        if(seconds >= 3600){
            hours = seconds / 3600;
            if (remainder != 0) {
                if(remainder >= 60){
                    minutes = remainder / 60;
                    if (remainder % 60 != 0) {
                        secs = remainder % 60;
                    }
                }else{
                    secs = remainder;
                    minutes = 0;
                }
            } else {
                minutes = 0;
            }
        }
        else
        {
            // Under an hour, for example 125 gives minutes 2 and secs 5, which formats as
            // "00:02:05".
            minutes = seconds / 60;
            if (seconds % 60 != 0) {
                secs = seconds % 60;
            }
            hours = 0;
        }
        return formatNumber(hours) + ":" + formatNumber(minutes) + ":" + formatNumber(secs);
    }

    /**
     * Only values below 10 are padded to two digits; 100 hours or more print in full, for example
     * "100".
     */
    private static String formatNumber(long l) {
        String s = "";
        if (l < 10) {
            s = s + "0" + l;
        } else {
            s = s + l;
        }
        return s;
    }

}
