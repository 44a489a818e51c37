/*
 * Draws a row of dots over a RelativeLayout's children: itemCount white circles of radius 10 px,
 * 30 px apart, ending 12 px from the right edge and vertically centred. An orange circle is placed
 * at the fractional position selectedIndex + offset, and a second circle set by
 * setInitialSelection or updateSelection is drawn only on the next draw after needsInitialDraw is
 * set. Each dispatchDraw re-reads the size and recomputes the orange circle, so it tracks width
 * changes.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.R;

public class MyRelativeLayout extends RelativeLayout {

    /**
     * Circle for the current fractional index, rebuilt on every draw.
     */
    private Path selectedPath;
    /**
     * Second circle, drawn only while needsInitialDraw is true.
     */
    private Path initialPath;
    private Paint dotPaint;
    private Paint selectedPaint;
    private Paint initialPaint;

    private int itemCount;
    private int viewHeight;
    private int viewWidth;

    private boolean needsInitialDraw = true;
    private boolean atEnd = false;

    public MyRelativeLayout(Context context) {
        this(context, null);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectedPath = new Path();
        initialPath = new Path();

        dotPaint = new Paint();
        dotPaint.setColor(getResources().getColor(R.color.white));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setStrokeWidth(2);

        selectedPaint = new Paint();
        selectedPaint.setColor(getResources().getColor(R.color.orange));
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setStrokeWidth(2);

        initialPaint = new Paint();
        initialPaint.setColor(getResources().getColor(R.color.orange));
        initialPaint.setAntiAlias(true);
        initialPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        initialPaint.setStrokeWidth(2);

    }

    private int selectedIndex;
    private float offset;

    private void setSelectedCircle(float left, int color) {
        selectedPath.reset();
        selectedPath.addCircle(left, viewHeight / 2, 10,
                Path.Direction.CW);
        selectedPaint.setColor(color);
    }

    private void setInitialCircle(float left, int color) {
        initialPath.reset();
        initialPath.addCircle(left, viewHeight / 2, 10, Path.Direction.CW);
        initialPaint.setColor(color);
    }

    public void setItemCount(int count) {
        itemCount = count;
        invalidate();
    }

    public void updateSelection(int index, float offset) {
        // Index 0 maps to the leftmost dot. With width 200 and 4 items, dots sit at 188, 158, 128
        // and 98, and index 1 with offset 0.5 gives 200 - (90 - 45) - 12 = 143.
        setSelectedCircle(viewWidth - ((itemCount - 1) * 30 - ((index + offset) * 30)) - 12,
                getResources().getColor(R.color.orange));

        // setItemCount must have given a non-zero count, because the remainder divides by it. At a
        // multiple of itemCount the second circle goes white on the leftmost dot; otherwise it is
        // moved to x = -10.
        if(index % itemCount == 0){
            setInitialCircle(viewWidth - (itemCount * 30 - 30) - 12, getResources().getColor(R.color.white));
        } else if(index % itemCount != 0 && !atEnd){
            setInitialCircle(-10, getResources().getColor(R.color.white));
        }

        selectedIndex = index;
        this.offset = offset;
        invalidate();
    }

    /**
     * Uses viewWidth from the last draw, which is 0 before the first draw.
     */
    public void setInitialSelection(int index, float offset) {
        needsInitialDraw = true;
        selectedIndex = index;
        this.offset = offset;
        setInitialCircle(viewWidth - ((itemCount - 1) * 30 - ((index + offset) * 30)) - 12, getResources().getColor(R.color.orange));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Recomputed from the stored index with the width just read.
        setSelectedCircle(viewWidth - ((itemCount - 1) * 30 - ((selectedIndex + offset) * 30)) - 12,
                getResources().getColor(R.color.orange));

        // Dot i is drawn at viewWidth - i * 30 - 12, so i = 0 is the rightmost dot.
        for (int i = 0; i < itemCount; i++) {
            canvas.drawCircle(viewWidth - i * 30 - 12, viewHeight / 2, 10,
                    dotPaint);
        }

        // Drawn once; the next redraw omits it unless setInitialSelection is called again.
        if (needsInitialDraw) {
            canvas.drawPath(initialPath, initialPaint);
            needsInitialDraw = false;
        }
        canvas.drawPath(selectedPath, selectedPaint);
    }

}
