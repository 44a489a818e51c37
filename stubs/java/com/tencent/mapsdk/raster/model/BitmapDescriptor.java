// Stand-in for the Tencent raster map SDK's BitmapDescriptor: the icon of a marker (a resource id, 0 for the default one).
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
