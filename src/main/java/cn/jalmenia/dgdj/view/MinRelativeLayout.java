/*
 * Keeps a RelativeLayout at least 50 dp tall. After each draw it records its current height if
 * that is 50 dp or more; otherwise it stores 50 dp in pixels and requests a layout. onMeasure then
 * re-measures with that stored height as an exact spec whenever the content alone would come out
 * lower.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.util.ScreenUtils;

public class MinRelativeLayout extends RelativeLayout {

    private int measuredHeight = 0;
    private Context context;

    public MinRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Compared in dp so the threshold is the same on every density; at density 2 an 80 px
        // layout is 40 dp, so measuredHeight becomes 100 px.
        if (ScreenUtils.pxToDp(context, getHeight()) >= 50.0f) {
            measuredHeight = getHeight();
        } else {
            measuredHeight = ScreenUtils.dpToPx(context, 50.0f);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured as its content needs, then raised to measuredHeight (0 until the first draw)
        // when the content is lower.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() < measuredHeight) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    measuredHeight, MeasureSpec.EXACTLY));
        }
    }

}
