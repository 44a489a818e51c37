package cn.jalmenia.dgdj.util;

import android.content.Context;

public class DensityUtil {

    /** Rounded to the nearest pixel, e.g. 160 dp at density 2 gives 320 px. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
