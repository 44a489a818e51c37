// Stand-in for the Tencent raster map SDK's UiSettings: keeps the control settings; nothing is drawn.
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {
    private int logoPosition;
    private int scaleViewPosition;
    private boolean scaleControlsEnabled;

    public void setLogoPosition(int position) {
        this.logoPosition = position;
    }

    public void setScaleViewPosition(int position) {
        this.scaleViewPosition = position;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        this.scaleControlsEnabled = enabled;
    }
}
