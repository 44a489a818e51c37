/*
 * Draws the camera scanning overlay. Each onDraw takes the framing rectangle from the
 * CameraManager singleton and shades everything outside it. If a result bitmap is set, it is drawn
 * in the frame. Otherwise the overlay draws green corners, a scan line that moves down each frame,
 * a hint string and the points fed in through addPossibleResultPoint, then schedules a redraw of
 * the frame area. Points are drawn large on the frame after they arrive and small on the next one.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

    /**
     * Static, so every constructor call overwrites it for all instances.
     */
    private static float density;
    private final int maskColor;
    private final int resultColor;
    private final int pointColor;
    private Paint paint;
    /**
     * When set, it is drawn over the frame and the scanning decorations are skipped.
     */
    private Bitmap resultBitmap;
    /**
     * Current scan line y, starting at the frame top and moving 5 px per draw.
     */
    private int scanLineY;
    private int frameBottom;
    /**
     * Points added since the last draw; onDraw swaps in a fresh set each time it shows them.
     */
    private Collection<ResultPoint> possibleResults;
    /**
     * Points shown on the previous draw, drawn again smaller and dimmer.
     */
    private Collection<ResultPoint> lastResults;
    private int cornerLength;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;
        // Twenty dp; at density 3 that is 60 px.
        cornerLength = (int) (20 * density);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        pointColor = resources.getColor(R.color.possible_result_points);
        possibleResults = new HashSet<ResultPoint>(5);
    }

    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResults.add(point);
    }

    boolean initialized;

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.getInstance().getFramingRect();
        // Without a frame nothing is drawn and no redraw is scheduled, so drawing resumes only
        // when something else invalidates the view.
        if (frame == null) {
            return;
        }

        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four strips cover the area above, left of, right of and below the frame; the +1 offsets
        // leave the frame's right and bottom edge rows unshaded.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            // draw four corners
            paint.setColor(Color.GREEN);
            // Each corner is an L of two rectangles, cornerLength long and 10 px thick.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 10, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerLength, paint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 10, paint);
            canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerLength, paint);
            canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 10, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 10, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            // draw scan line
            scanLineY += 5;
            // With a frame from y 400 to 800, one sweep takes 80 draws before wrapping to the top.
            if (scanLineY >= frame.bottom)
                scanLineY = frame.top;
            // A 6 px tall bar inset 5 px from each side, still in green.
            canvas.drawRect(frame.left + 5, scanLineY - 3, frame.right - 5, scanLineY + 3, paint);

           // draw scan text
            paint.setColor(Color.WHITE);
            paint.setTextSize(16.0F * density);
            // Alpha is set after the color because setColor replaces the alpha; 0x40 is about 25 %
            // opacity.
            paint.setAlpha(0x40);
            paint.setTypeface(Typeface.DEFAULT);
            String str = getResources().getString(R.string.scan_text);
            float textWidth = paint.measureText(str);
            // Centered horizontally, 50 dp below the frame.
            canvas.drawText(str, (width - textWidth) / 2, frame.bottom + 50.0F * density, paint);

            // draw possible result points
            Collection<ResultPoint> currentPossible = possibleResults;
            Collection<ResultPoint> currentLast = lastResults;
            if (currentPossible.isEmpty()) {
                lastResults = null;
            } else {
                possibleResults = new HashSet<ResultPoint>(5);
                lastResults = currentPossible;
                // Reset because the hint text left alpha at 0x40.
                paint.setAlpha(255);
                paint.setColor(pointColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are relative to the frame's top-left corner.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0F, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(pointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0F, paint);
                }
            }

            // redraw the frame area after a short delay
            postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

}
