// Stand-in for the Tencent raster map SDK's Circle: a circle on the map (centre, radius in metres); nothing is drawn.
package com.tencent.mapsdk.raster.model;

public class Circle {
    private LatLng center;
    private double radius;

    public Circle(CircleOptions options) {
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
