// Stand-in for the Tencent location SDK's TencentLocation: one position fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    String getProvider();

    double getLatitude();

    double getLongitude();

    /** Radius of the fix's uncertainty, in metres. */
    float getAccuracy();

    String getAddress();
}
