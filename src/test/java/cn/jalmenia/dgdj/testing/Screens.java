package cn.jalmenia.dgdj.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.jalmenia.dgdj.activity.HomeActivity;

/** Screen helpers the job tests share. */
public final class Screens {

    private Screens() {
    }

    /** The screen from started last, built and set up once its requests are answered; fails when it started another. */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        return build(shadowOf(from).getNextStartedActivity(), cls);
    }

    private static <T extends Activity> ActivityController<T> build(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(cls, intent).setup();
        Backend.idleUntilQuiet();
        return started;
    }

    /** The activity of {@link #start}. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(from, cls).get();
    }

    /** As {@link #start}, but from the application when from started nothing (a holder's context starts it there). */
    public static <T extends Activity> ActivityController<T> startAny(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return build(intent, cls);
    }

    /** The activity of {@link #startAny}. */
    public static <T extends Activity> T nextAny(Activity from, Class<T> cls) {
        return startAny(from, cls).get();
    }

    /** The screen a row of the home screen's menu opens. */
    public static Activity fromHome(int row, Class<? extends Activity> expected) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        home.findViewById(row).performClick();
        return next(home, expected);
    }

    /** Taps the view, then waits until its requests are answered. */
    public static void click(View v) {
        v.performClick();
        Backend.idleUntilQuiet();
    }

    /** Types text into the EditText of this id. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the TextView of this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the screen's TextView of this id. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list (or grid) of this id. */
    public static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    /** The row view of a list's adapter (a header counts as a row). */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the list to its last row and lets it come to rest there, then waits for what that loads. */
    public static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Backend.idleUntilQuiet();
    }
}
