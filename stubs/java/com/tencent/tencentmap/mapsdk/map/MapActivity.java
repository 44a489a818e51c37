// Stand-in for the Tencent raster map SDK's MapActivity: the plain Activity a map screen extends.
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
