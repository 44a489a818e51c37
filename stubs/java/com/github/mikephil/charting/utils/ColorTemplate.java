// Stand-in for MPAndroidChart's ColorTemplate: five palettes of slice colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * Palettes hold three colours each here; MPAndroidChart's hold five, of other values.
     */
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 60, 60), Color.rgb(60, 120, 200), Color.rgb(230, 160, 40)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(90, 170, 90), Color.rgb(170, 90, 170), Color.rgb(240, 120, 60)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(150, 200, 230), Color.rgb(240, 200, 150), Color.rgb(200, 230, 160)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(220, 40, 90), Color.rgb(40, 180, 170), Color.rgb(250, 210, 50)};
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(140, 110, 200), Color.rgb(100, 190, 230), Color.rgb(250, 140, 120)};

    public static int getHoloBlue() {
        return Color.rgb(50, 170, 220);
    }
}
