// Stand-in for the Tencent location SDK's TencentLocationManager: gives fixes from the system property
// "tencent.location" ("latitude,longitude[,accuracy in metres[,address]]") on the main thread, once per interval.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static final int ERROR_OK = 0;
    private static final int ERROR_UNKNOWN = 404;

    private static TencentLocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();
    private int coordinateType = COORDINATE_TYPE_GCJ02;

    private TencentLocationManager() {
    }

    /**
     * The context goes unused here, unlike the SDK, whose manager needs it to reach the device's
     * location services.
     */
    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** The setting is taken to be in this coordinate system already; nothing is converted. */
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    /** The first fix comes at once, the next ones every interval (a single fix when it is 0). Returns 0. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        final long interval = request.getInterval();
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                deliverFix(listener);
                if (interval > 0 && updates.get(listener) == this) {
                    handler.postDelayed(this, interval);
                }
            }
        };
        updates.put(listener, tick);
        handler.post(tick);
        return ERROR_OK;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable tick = updates.remove(listener);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    private void deliverFix(TencentLocationListener listener) {
        String[] parts = System.getProperty("tencent.location", "").split(",", 4);
        final double latitude;
        final double longitude;
        final float accuracy;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
            accuracy = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0f;
        } catch (RuntimeException e) {
            listener.onLocationChanged(null, ERROR_UNKNOWN, "no fix: tencent.location is not \"latitude,longitude\"");
            return;
        }
        final String address = parts.length > 3 ? parts[3].trim() : "";
        listener.onLocationChanged(new TencentLocation() {
            @Override
            public String getProvider() {
                // Every fix names the gps provider here, while the SDK also gives network fixes.
                return "gps";
            }

            @Override
            public double getLatitude() {
                return latitude;
            }

            @Override
            public double getLongitude() {
                return longitude;
            }

            @Override
            public float getAccuracy() {
                return accuracy;
            }

            @Override
            public String getAddress() {
                return address;
            }
        }, ERROR_OK, "OK");
    }
}
