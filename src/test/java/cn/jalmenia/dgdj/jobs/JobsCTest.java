package cn.jalmenia.dgdj.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.MyJoinArticleActivity;
import cn.jalmenia.dgdj.activity.VanguardForumActivity;
import cn.jalmenia.dgdj.activity.VanguardForumSecondActivity;
import cn.jalmenia.dgdj.testing.Backend;

/** Jobs C1-C4: the forum, my posts and favourites, posting a topic with a picture, replying. */
@RunWith(RobolectricTestRunner.class)
public class JobsCTest {

    @Before
    public void logIn() {
        Backend.logIn("zhangwei", "123456");
    }

    @Test
    public void c1BrowseTheForumABlockAndAThread() {
        Activity forum = forum();
        List<String> seen = texts(forum);
        assertTrue(seen.toString(), seen.containsAll(List.of("党建交流", "学习心得", "主题党日活动怎么开展", "三会一课记录规范", "读原著学原文体会")));

        Activity block = next(forum, clickMore(forum, 0), VanguardForumSecondActivity.class);
        seen = texts(block);
        assertTrue(seen.toString(), seen.containsAll(List.of("党建交流", "三会一课记录规范")));
        assertFalse(seen.contains("读原著学原文体会"));

        Activity thread = next(block, click(block, "三会一课记录规范"), MyJoinArticleActivity.class);
        seen = texts(thread);
        assertTrue(seen.toString(), seen.containsAll(List.of("楼主", "王强", "沙发", "张伟", "板凳", "李娜", "学习了，会议记录要写清议题。")));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity forum() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        home.findViewById(R.id.llayout_9).performClick();
        return next(home, null, VanguardForumActivity.class);
    }

    // the screen from builds the started activity, after the click that started it
    private static Activity next(Activity from, Object click, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(expected, intent).setup().get();
        Backend.idleUntilQuiet();
        return a;
    }

    // taps the row showing text (the nearest clickable view holding it)
    private static Object click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v.performClick();
    }

    private static Object clickMore(Activity a, int group) {
        List<View> more = new ArrayList<>();
        collect(a.getWindow().getDecorView(), R.id.ll_more, more);
        return more.get(group).performClick();
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                collect(((ViewGroup) v).getChildAt(k), id, out);
            }
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = find(((ViewGroup) v).getChildAt(k), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    // the texts shown on the screen
    private static List<String> texts(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                texts(((ViewGroup) v).getChildAt(k), out);
            }
        }
    }
}
