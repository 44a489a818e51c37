// Stand-in for the Tencent raster map SDK's BitmapDescriptorFactory: makes marker icons.
package com.tencent.mapsdk.raster.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
