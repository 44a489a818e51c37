// Stand-in for MPAndroidChart's PieChart (v3.0.0-beta1 API): draws the slices of its data, with a hole and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private Typeface entryLabelTypeface;
    private int holeColor = Color.WHITE;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * The real chart draws this legend beside the slices; this stub only hands back an object to
     * configure.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * Ignored: the real chart draws this description text on the chart, this stub draws none.
     */
    public void setDescription(String description) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /**
     * The translucent ring around the hole is not drawn here, so its colour, alpha and radius are
     * dropped, unlike the real chart.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Touch is not handled in this stub: there is no rotation by drag and no highlight on tap, and
     * the stored listener is never called.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void highlightValues(Highlight[] highlights) {
        invalidate();
    }

    /**
     * No animation: the real chart grows the slices in over the duration with the easing, while
     * this stub just redraws once.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getY();
        }
        if (total <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        RectF box = new RectF(offsetLeft * density, offsetTop * density,
                getWidth() - offsetRight * density, getHeight() - offsetBottom * density);
        float size = Math.min(box.width(), box.height());
        RectF circle = new RectF(box.centerX() - size / 2, box.centerY() - size / 2,
                box.centerX() + size / 2, box.centerY() + size / 2);
        List<Integer> colors = data.getDataSet().getColors();
        float angle = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getY() / total;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(circle, angle, sweep - data.getDataSet().getSliceSpace() / 2, true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float labelX = circle.centerX() + (float) Math.cos(middle) * size * 0.4f;
            float labelY = circle.centerY() + (float) Math.sin(middle) * size * 0.4f;
            paint.setColor(entryLabelColor);
            paint.setTypeface(entryLabelTypeface);
            paint.setTextSize(entryLabelTextSize * density);
            canvas.drawText(entries.get(i).getLabel(), labelX, labelY, paint);
            paint.setColor(data.getValueTextColor());
            paint.setTypeface(data.getValueTypeface());
            paint.setTextSize(data.getValueTextSize() * density);
            float value = usePercentValues ? 100f * entries.get(i).getY() / total : entries.get(i).getY();
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            canvas.drawText(text, labelX, labelY + paint.getTextSize(), paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(circle.centerX(), circle.centerY(), size / 2 * holeRadius / 100f, paint);
        }
        if (drawCenterText) {
            paint.setColor(Color.BLACK);
            paint.setTypeface(centerTextTypeface);
            paint.setTextSize(14 * density);
            canvas.drawText(centerText.toString(), circle.centerX(), circle.centerY(), paint);
        }
    }
}
