/*
 * formatDuration turns a count of seconds into zero-padded hours, minutes and seconds; for
 * example, 3661 is 1 hour, 1 minute and 1 second, giving 01:01:01.
 */
package cn.jalmenia.dgdj.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeoUtilsTest {

    @Test
    public void aDurationReadsAsHoursMinutesAndSecondsAtTheirBoundaries() {
        assertEquals("00:00:59", GeoUtils.formatDuration(59));
        assertEquals("01:00:00", GeoUtils.formatDuration(3600));
        assertEquals("01:01:00", GeoUtils.formatDuration(3660));
        assertEquals("01:01:01", GeoUtils.formatDuration(3661));
    }
}
