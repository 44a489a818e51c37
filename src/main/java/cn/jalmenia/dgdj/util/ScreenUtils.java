/*
 * Converts between dp and pixels through the display density and reports the display size in
 * pixels.
 */
package cn.jalmenia.dgdj.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class ScreenUtils {

    /**
     * Rounds to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // With density 1.5, 7 dp is 10.5 + 0.5 = 11.0, giving 11 px. The cast truncates, so adding
        // 0.5 rounds positive values half up.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        // With density 1.5, 10 px is 6.67 + 0.5, which gives 7 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
