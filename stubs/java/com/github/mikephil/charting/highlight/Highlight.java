// Stand-in for MPAndroidChart's Highlight: a selected value of a chart.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
