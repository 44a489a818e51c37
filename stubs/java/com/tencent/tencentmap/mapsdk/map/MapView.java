// Stand-in for the Tencent raster map SDK's MapView: a blank view with no map engine; a tap becomes a map click on the point under it.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final TencentMap map = new TencentMap();
    private final UiSettings uiSettings = new UiSettings();
    private final MapController controller = new MapController(map);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapController getController() {
        return controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.click(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
        }
        return true;
    }

    // The lifecycle calls have nothing to start or stop: there is no engine behind this view.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }
}
