/*
 * Exercises AppManager's activity stack with two empty activity classes. open builds an activity
 * and pushes it, and the tests then finish the top, every instance of a class, everything above a
 * class, or all of them. tearDown calls exit so the shared singleton starts the next test with
 * nothing open.
 */
package cn.jalmenia.dgdj.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    /**
     * This is the same instance in every test, which is why tearDown empties it.
     */
    private final AppManager manager = AppManager.getInstance();

    private <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).create().get();
        manager.addActivity(activity);
        return activity;
    }

    @After
    public void tearDown() {
        manager.exit();
    }

    @Test
    public void finishActivityClosesTheTopOrEveryOneOfAClass() {
        First a = open(First.class);
        Second b = open(Second.class);
        First c = open(First.class);

        // With a, b and c pushed, the no-argument form finishes only the top one, c.
        manager.finishActivity();
        assertTrue(c.isFinishing());
        assertFalse(b.isFinishing());

        // popActivity takes b off the stack without finishing it (back finishes it)
        manager.popActivity();
        assertFalse(b.isFinishing());
        // finishActivity removed c and popActivity removed b, so a is now the top.
        manager.finishActivity();
        assertTrue(a.isFinishing());
        assertFalse(b.isFinishing());

        First d = open(First.class);
        Second e = open(Second.class);
        // Finishes each First left on the stack, here d, and leaves the Second above it open.
        manager.finishActivity(First.class);
        assertTrue(d.isFinishing());
        assertFalse(e.isFinishing());
    }

    @Test
    public void goingBackFromAFinishedScreenKeepsTheOneBelowForExit() {
        First a = open(First.class);
        Second b = open(Second.class);
        b.finish();
        // b has already finished itself; popping it still leaves a on the stack for exit.
        manager.popActivity();
        manager.exit();
        assertTrue(a.isFinishing());
    }

    @Test
    public void goToReturnsToTheOpenScreenAndExitFinishesAll() {
        First a = open(First.class);
        Second b = open(Second.class);

        // Finishes every screen above the open First and keeps that First.
        manager.goTo(First.class);
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing());

        manager.exit();
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
        // nothing left to finish or pop
        manager.finishActivity();
        manager.popActivity();
    }
}
