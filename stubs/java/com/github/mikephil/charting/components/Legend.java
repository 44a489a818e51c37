// Stand-in for MPAndroidChart's Legend: keeps its position and spacing (the stand-in chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }
}
