// Stand-in for the Tencent raster map SDK's TencentMap: keeps centre, zoom and overlays, and turns a tap offset into a LatLng; draws nothing.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private LatLng center = new LatLng(39.903277, 116.397389);
    private int zoom = 11;
    private OnMapClickListener clickListener;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /**
     * A tap dx, dy pixels from the view's centre: 256 * 2^zoom pixels span 360 degrees.
     */
    void click(float dx, float dy) {
        if (clickListener == null) {
            return;
        }
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, zoom));
        clickListener.onMapClick(new LatLng(center.getLatitude() - dy * degreesPerPixel,
                center.getLongitude() + dx * degreesPerPixel));
    }
}
