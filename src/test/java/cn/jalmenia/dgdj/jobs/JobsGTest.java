package cn.jalmenia.dgdj.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.BottomCountActivity;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.StatisticsNewActivity;
import cn.jalmenia.dgdj.testing.Backend;

/** Jobs G1-G7: the statistics menu and the statistics screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class JobsGTest {

    @Before
    public void server() {
        Backend.start();
    }

    // logs in, taps 统计 on the home screen and returns the statistics menu with its rows loaded
    private static StatisticsNewActivity menu(String user, String password) {
        Backend.logIn(user, password);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        home.findViewById(R.id.llayout_12).performClick();
        StatisticsNewActivity menu = next(home, StatisticsNewActivity.class);
        return menu;
    }

    // the screen the activity started last, built and set up, after its requests are answered
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(cls, intent).setup().get();
        Backend.idleUntilQuiet();
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // taps the menu row of this title
    private static void tapRow(StatisticsNewActivity menu, String title) {
        ListView list = (ListView) menu.findViewById(R.id.lv_statistics);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_statistics)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void g1OrganisationCounts() {
        StatisticsNewActivity menu = menu("wangqiang", "111111");
        assertEquals(9, ((ListView) menu.findViewById(R.id.lv_statistics)).getAdapter().getCount());
        tapRow(menu, "基层组织数量统计");
        BottomCountActivity counts = next(menu, BottomCountActivity.class);
        assertEquals("城东街道党工委", text(counts, R.id.tv_name));
        assertEquals("1", text(counts, R.id.tv_count1));
        assertEquals("5", text(counts, R.id.tv_total));
    }
}
