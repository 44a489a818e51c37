// Stand-in for the phone: starts the app in Robolectric the way a user does and prints what each screen shows.
package dgdj.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.SplashActivity;
import cn.jalmenia.dgdj.testing.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Run by the README's start command: launches SplashActivity against the stand-in server, follows the screens it
 * starts to the home screen, switches the home screen's four tabs and prints each screen's words.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        Backend.start();
        Activity screen = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // the splash waits three seconds, the guide is swiped to its last page and its button tapped
        while (!screen.getClass().getSimpleName().equals("HomeActivity")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            View start = screen.findViewById(R.id.btn_start);
            if (start == null && screen.findViewById(R.id.launch_show_viewpager) != null) {
                ((android.support.v4.view.ViewPager) screen.findViewById(R.id.launch_show_viewpager)).setCurrentItem(2, false);
                show(screen);
                start = screen.findViewById(R.id.btn_start);
            }
            if (start != null) {
                start.performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                throw new IllegalStateException(screen.getClass().getSimpleName() + " started no screen");
            }
            screen = show(Robolectric.buildActivity(classOf(next), next).setup().get());
        }
        for (int tab : new int[]{R.id.radio_my, R.id.radio_personal, R.id.radio_setting, R.id.radio_main}) {
            ((RadioButton) screen.findViewById(tab)).performClick();
            Backend.idleUntilQuiet();
            show(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity screen) {
        Backend.idleUntilQuiet();
        StringBuilder words = new StringBuilder();
        collect(screen.getWindow().getDecorView(), words);
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + words);
        return screen;
    }

    private static void collect(View view, StringBuilder words) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
