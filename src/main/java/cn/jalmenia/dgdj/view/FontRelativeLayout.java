/*
 * Draws the slider and handles its touches from the same geometry. stopX places each stop along
 * the width, leaving half the height as padding at each end. onTouchEvent maps x back to the
 * nearest stop, clamps it, stores it and redraws. onDraw uses the stored stop to place the knob.
 * The listener hears the stop only when it differs from the last one, as its index in text.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.listener.MessageListener;

/**
 * A font-size slider: a track with four stops, small ("0") to extra large ("3"). Touching or
 * dragging along it moves the knob to the nearest stop and reports a new stop to the listener.
 */
public class FontRelativeLayout extends RelativeLayout {
    private static final int STOPS = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MessageListener listener;
    /**
     * -1 means nothing is chosen yet. No knob is drawn until the first touch, and that touch
     * always reports.
     */
    private int selected = -1;

    public FontRelativeLayout(Context context) {
        this(context, null);
    }

    public FontRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout skips onDraw by default as a ViewGroup, so the track would never be
        // drawn without this.
        setWillNotDraw(false);
        setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
    }

    public void setOnFontChangeListener(MessageListener listener) {
        this.listener = listener;
    }

    private float stopX(int stop) {
        float pad = getHeight() / 2f;
        // With width 400 and height 40, pad is 20 and the span is 360, putting the stops at 20,
        // 140, 260 and 380.
        return pad + (getWidth() - 2 * pad) * stop / (STOPS - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not wider than it is tall, the span below is zero or negative and the
        // division would be meaningless, so touches are refused.
        if (getWidth() <= getHeight()) {
            return false;
        }
        float pad = getHeight() / 2f;
        // With the sizes above, a touch at x = 150 gives (150 - 20) * 3 / 360 = 1.08, which rounds
        // to stop 1. Touches beyond the ends are clamped on the next line.
        int stop = Math.round((event.getX() - pad) * (STOPS - 1) / (getWidth() - 2 * pad));
        stop = Math.max(0, Math.min(STOPS - 1, stop));
        if (stop != selected) {
            selected = stop;
            invalidate();
            if (listener != null) {
                listener.onMessage(String.valueOf(stop));
            }
        }
        // Returning true for every event keeps the move events of a drag coming, so the knob
        // follows the finger.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        paint.setColor(0xFF999999);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawLine(stopX(0), y, stopX(STOPS - 1), y, paint);
        for (int i = 0; i < STOPS; i++) {
            // Small dots at each stop, a fifth of half the height in radius; the knob below is
            // half of half the height.
            canvas.drawCircle(stopX(i), y, y / 5, paint);
        }
        if (selected >= 0) {
            paint.setColor(0xFFE8541E);
            canvas.drawCircle(stopX(selected), y, y / 2, paint);
        }
    }
}
