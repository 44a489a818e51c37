/*
 * These tests put a TitleBar on a bare screen and check what it does there. It sets the title,
 * hides the right text when none is given and closes the screen on back, while the screen's own
 * content stays on it. A second bar takes the place of the first rather than adding to it.
 */
package cn.jalmenia.dgdj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalmenia.dgdj.R;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    /**
     * The content is a single TextView with the id tv_title. This shows that the screen's own
     * views survive once a bar is added.
     */
    private Activity screen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView body = new TextView(activity);
        body.setId(R.id.tv_title);
        activity.setContentView(body);
        return activity;
    }

    @Test
    public void backClosesTheScreenAndTheScreenKeepsItsViews() {
        Activity activity = screen();
        new TitleBar(activity, "通知公告");
        assertEquals("通知公告", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        assertNotNull(activity.findViewById(R.id.tv_title));
        // With no right text given, the right view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_right).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.titlebar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightTextCallsTheListenerAndALaterBarReplacesTheFirst() {
        Activity activity = screen();
        // This first bar is one the second bar must replace.
        new TitleBar(activity, "");
        final int[] clicks = {0};
        new TitleBar(activity, "版块", "发帖").setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                clicks[0]++;
            }
        });
        TextView right = (TextView) activity.findViewById(R.id.titlebar_right);
        assertEquals("发帖", right.getText().toString());
        right.performClick();
        assertEquals(1, clicks[0]);
        assertEquals("版块", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        View column = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // After two bars the column still has two children, as it would after one. A second bar
        // that stacked on the first would make three.
        assertEquals(2, ((android.view.ViewGroup) column).getChildCount());
    }
}
