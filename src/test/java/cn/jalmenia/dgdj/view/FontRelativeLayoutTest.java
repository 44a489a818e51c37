/*
 * This test drags a finger across a FontRelativeLayout 340 wide and checks the sizes it reports.
 * The layout picks the nearest of four stops and calls its listener only when the chosen size
 * changes.
 */
package cn.jalmenia.dgdj.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalmenia.dgdj.listener.MessageListener;

@RunWith(RobolectricTestRunner.class)
public class FontRelativeLayoutTest {

    @Test
    public void touchPicksTheNearestOfFourSizesAndReportsEachChangeOnce() {
        FontRelativeLayout slider = new FontRelativeLayout(RuntimeEnvironment.getApplication());
        // A width of 340 and a height of 40 put the stops at the x values noted below and the
        // touches at mid-height.
        slider.layout(0, 0, 340, 40);
        final List<String> sizes = new ArrayList<String>();
        slider.setOnFontChangeListener(new MessageListener() {
            @Override
            public void onMessage(String message) {
                sizes.add(message);
            }
        });
        // stops at x = 20, 120, 220, 320
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        // x 60 is 40 from the stop at 20 and 60 from the stop at 120, so the size stays 0 and
        // nothing new is reported.
        touch(slider, MotionEvent.ACTION_MOVE, 60);
        touch(slider, MotionEvent.ACTION_MOVE, 130);
        // x 400 lies past the last stop, so size 3 is the nearest.
        touch(slider, MotionEvent.ACTION_MOVE, 400);
        // x 300 is nearest to 320, which is still size 3, so the lift adds no entry.
        touch(slider, MotionEvent.ACTION_UP, 300);
        assertEquals("[0, 1, 3]", sizes.toString());
    }

    private static void touch(FontRelativeLayout view, int action, float x) {
        // The arguments are down time, event time, action, x, y 20, which is mid-height, and meta
        // state 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 20, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
