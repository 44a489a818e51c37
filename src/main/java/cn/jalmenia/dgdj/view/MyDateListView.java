/*
 * ListView that paints a 30 dp band in red_dialog across its full width, centred vertically. The
 * band is drawn in onDraw, before the rows are drawn as children, so it appears behind them.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;

public class MyDateListView extends ListView {

    private Paint dividerPaint;

    private Context context;

    public MyDateListView(Context context) {
        this(context, null);
        this.context = context;
    }

    public MyDateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.red_dialog));
        dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 15 dp is 41.25 + 0.5, which truncates to 41.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // From 15 dp above to 15 dp below the vertical centre, recomputed on every draw so it
        // follows size changes.
        canvas.drawRect(0, getHeight() / 2 - dpToPx(context, 15),getWidth(), getHeight() / 2 + dpToPx(context, 15), dividerPaint);
    }

}
