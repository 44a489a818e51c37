// Stand-in for the Tencent raster map SDK's MapController: moves the map's centre (no animation).
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;

public class MapController {
    private final TencentMap map;

    MapController(TencentMap map) {
        this.map = map;
    }

    public void animateTo(GeoPoint point) {
        map.setCenter(new LatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6));
    }
}
