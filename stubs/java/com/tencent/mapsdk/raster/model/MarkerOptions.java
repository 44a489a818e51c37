// Stand-in for the Tencent raster map SDK's MarkerOptions: the settings a marker is added with.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    private LatLng position;
    private String title;
    /**
     * Marker reads only position and title here; the SDK also applies anchor, icon and draggable.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
