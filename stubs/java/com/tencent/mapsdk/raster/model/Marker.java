// Stand-in for the Tencent raster map SDK's Marker: a point on the map with a title bubble; nothing is drawn.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
