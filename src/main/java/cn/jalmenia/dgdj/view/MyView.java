/*
 * Draws a bar chart with a numbered y axis and wrapped name labels under each bar. setData checks
 * and copies the entries, picks the y step from the largest number, rewraps long names into
 * two-character lines and converts dp sizes to pixels. It then calls refresh, which sets dataReady
 * and asks for a new layout and redraw. onMeasure fixes the width from the entry count, and draw
 * builds the axes, labels and bars from the fields setData computed. Nothing is drawn until
 * setData has succeeded once.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.NumberEntity;
import cn.jalmenia.dgdj.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MyView extends View {

    private Paint barPaint;
    private TextPaint textPaint;
    /**
     * Value per y step, chosen in setData from the largest number: 1 up to 10, 10 up to 100, and
     * so on to 10000 up to 100000; larger maxima keep the previous value.
     */
    private int unitScale = 100;
    private int columnSpacing = 50;
    private float originX;
    /**
     * Number of y labels drawn, starting at 0, so it is the caller's count plus one.
     */
    private int yLabelCount = 0;
    private int baselineY;
    private float paddingTop;
    private boolean dataReady = false;
    private int stepY;
    /**
     * Pixel width of the topmost y label; the y axis sits this far right of originX.
     */
    private float unitWidth = 0;
    private List<NumberEntity> entries = new ArrayList<>();
    private String unit = "";
    private float barWidth = 50.0f;
    private int paddingBottom;

    private Context context;

    public MyView(Context context) {
        this(context, null);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textPaint = new TextPaint();
        textPaint.setStrokeWidth(1);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.medium_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);

        barPaint = new Paint();
        barPaint.setStrokeWidth(1);
        barPaint.setColor(Color.parseColor("#F46A39"));
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Height kept below the baseline for the wrapped names: line count times one text line.
     */
    private float axisLabelHeight;

    /**
     * Line height from ascent to descent, rounded up to whole pixels.
     */
    public double textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.ceil(fm.descent - fm.ascent);
    }

    public void refresh() {
        dataReady = true;
        // A new layout is needed because onMeasure derives the width from the entry count and
        // spacing.
        requestLayout();
        invalidate();
    }

    public void setData(List<NumberEntity> entries, int columnSpacing, int yLabelCountt) {
        // If any argument fails these checks, the previous data and layout stay unchanged.
        if (entries != null && entries.size() > 0 && columnSpacing > 0 && yLabelCountt > 0) {
            int i = 0;
            if (this.entries != null) {
                this.entries.clear();
            }
            for (NumberEntity entry : entries) {
                this.entries.add(entry);
            }
            yLabelCount = yLabelCountt + 1; //  补位 空格
            int length = 0;
            int maxValue = 0;
            for (int j = 0; j < this.entries.size(); j++) {
                String name = this.entries.get(j).getName();

                if (maxValue < this.entries.get(j).getNumber()) {
                    maxValue = this.entries.get(j).getNumber();
                }
                // The scale is re-chosen from the running maximum on every pass, so after the loop
                // it reflects the overall largest number.
                if (maxValue <= 10) {
                    unitScale = 1;
                } else if (maxValue >= 11 && maxValue <= 100) {
                    unitScale = 10;
                } else if (maxValue >= 101 && maxValue <= 1000) {
                    unitScale = 100;
                } else if (maxValue >= 1001 && maxValue <= 10000) {
                    unitScale = 1000;
                } else if (maxValue >= 10001 && maxValue <= 100000) {
                    unitScale = 10000;
                }

                // Example: maximum 250 gives unitScale 100, and with yLabelCount 6 the measured
                // text is "500".
                unitWidth = textPaint.measureText(unitScale * (yLabelCount - 1) + "");
                if (name.length() > length) {
                    length = name.length();
                }
            }
            // Number of two-character lines in the longest name, rounded up: length 5 gives 3.
            int times = length / 2;
            if (length % 2 != 0) {
                times += 1;
            }
            for (int j = 0; j < this.entries.size(); j++) {

                String name = this.entries.get(j).getName();
                if (name.length() > 2) {
                    String nm = "";
                    for (i = 0; i < name.length(); i++) {
                        // At each odd index the previous and current characters are appended as
                        // one line, so "abcde" becomes "ab\ncd\n", and the check below adds "e\n";
                        // names of one or two characters are kept as they are.
                        nm = ((i == 0 || i % 2 == 0) ? nm : (nm + name.substring(i - 1, i + 1) + "\n"));
                    }
                    if (name.length() % 2 != 0) {
                        nm = nm + name.substring(name.length() - 1) + "\n";
                    }
                    // The list holds the caller's own objects, so their names are rewritten too.
                    this.entries.get(j).setName(nm);
                }

            }
            this.columnSpacing = ScreenUtils.dpToPx(context, columnSpacing);
            yLabelCount = yLabelCountt + 1;
            barWidth = ScreenUtils.dpToPx(context, 16);
            paddingBottom = ScreenUtils.dpToPx(context, 16);
            originX = ScreenUtils.dpToPx(context, 40);
            paddingTop = ScreenUtils.dpToPx(context, 20);
            axisLabelHeight = (float) (times * textHeight(textPaint));
            refresh();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (dataReady) {
            baselineY = getHeight() - paddingBottom - (int) axisLabelHeight;
            // The space above the baseline is split into yLabelCount + 2 steps so the top label
            // and unit text have room: baselineY 600 with 6 labels gives 75.
            stepY = baselineY / (yLabelCount + 2); // space for top label
            //draw y axis BEGIN
            for (int i = 0; i < yLabelCount; i++) {
                canvas.drawText(unitScale * i + "", originX, baselineY - stepY * i, textPaint);
            }
            canvas.drawText(unit, originX, (float) (paddingTop + textHeight(textPaint)), textPaint);
            // Y axis from the baseline up to paddingTop, then the x axis along the baseline to the
            // right edge.
            canvas.drawLine(originX + unitWidth, baselineY, originX + unitWidth, paddingTop, textPaint);
            canvas.drawLine(originX + unitWidth, baselineY, getWidth() + unitWidth, baselineY, textPaint);
            //draw y axis END

            for (int i = 0; i < entries.size(); i++) {
                // The layout width is the text's measured width, so it breaks only at the inserted
                // newlines.
                StaticLayout sl = new StaticLayout(entries.get(i).getName(), textPaint, (int) textPaint.measureText(entries.get(i).getName()), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                canvas.save();
                // Column i is centred at originX + unitWidth + columnSpacing × (i + 1); its name
                // starts there, paddingBottom below the baseline.
                canvas.translate(originX + unitWidth + columnSpacing * ((i + 1)), baselineY + paddingBottom);
                sl.draw(canvas);
                canvas.restore();
                // Values per pixel: unitScale 100 over stepY 75 gives k ≈ 1.333, so a number of
                // 250 draws a bar 187.5 px tall.
                float k = (float) unitScale / stepY;
                if (entries.get(i).getNumber() <= 99999) {
                    canvas.drawRect(originX + unitWidth + (columnSpacing * ((i + 1))) - barWidth / 2, baselineY - entries.get(i).getNumber() / k, originX + unitWidth + (columnSpacing * ((i + 1))) + barWidth - barWidth / 2, baselineY, barPaint);
                    canvas.drawText(entries.get(i).getNumber() + "", originX + unitWidth + columnSpacing * ((i + 1)), baselineY - entries.get(i).getNumber() / k - ScreenUtils.dpToPx(context, 3), textPaint);
                } else {
                    canvas.drawRect(originX + unitWidth + (columnSpacing * ((i + 1))) - barWidth / 2, (float) (paddingTop + textHeight(textPaint)), originX + unitWidth + (columnSpacing * ((i + 1))) + barWidth - barWidth / 2, baselineY, barPaint);
                    canvas.drawText(entries.get(i).getNumber() + "", originX + unitWidth + columnSpacing * ((i + 1)), (float) (paddingTop + textHeight(textPaint)), textPaint);
                }

            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to columnSpacing × (n + 1) + 100 + unitWidth: 5 entries at 150 px
        // spacing with unitWidth 30 give 1030 px.
        super.onMeasure(entries == null ? widthMeasureSpec : MeasureSpec.makeMeasureSpec((int) (columnSpacing * (entries.size() + 1) + 100 + unitWidth), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * The unit text is drawn above the top of the y axis.
     */
    public void setmUnit(String title) {
        unit = title;
        invalidate();
    }

}
