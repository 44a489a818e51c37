package cn.jalmenia.dgdj.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DensityUtil2 {

    /** The screen's density in dots per inch, e.g. 320 on an xhdpi phone. */
    public static Object getDensityDpi(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Integer.valueOf(metrics.densityDpi);
    }
}
