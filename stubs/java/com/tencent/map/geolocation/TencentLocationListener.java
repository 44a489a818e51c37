// Stand-in for the Tencent location SDK's TencentLocationListener: receives fixes (error 0 means a good fix) and status changes.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
