package cn.jalmenia.dgdj.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.HomeActivity;
import cn.jalmenia.dgdj.activity.NewsReadActivity;
import cn.jalmenia.dgdj.activity.NewsReadListActivity;
import cn.jalmenia.dgdj.activity.PartyBuildingActivity;
import cn.jalmenia.dgdj.testing.Backend;

/** Jobs B1-B5: news, the notice centre, system messages, the work garden, the embedded pages. */
@RunWith(RobolectricTestRunner.class)
public class JobsBTest {

    @Before
    public void server() {
        Backend.start();
    }

    // the screen the last tap started (from the activity or, for a holder's context, the application), built and loaded
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Backend.idleUntilQuiet();
        return activity;
    }

    private static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.titlebar_title);
    }

    private static String page(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void b1NewsFromTheHomeRowThroughACategoryToAnArticle() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntilQuiet();
        home.findViewById(R.id.llayout_1).performClick();
        PartyBuildingActivity building = next(home, PartyBuildingActivity.class);
        assertEquals("党建聚焦", title(building));
        // the banner shows the portal's pictures; a tap opens the picture's page
        ViewGroup pager = (ViewGroup) building.findViewById(R.id.pager);
        pager.getChildAt(0).performClick();
        assertTrue(shadowOf(building).getNextStartedActivity().getStringExtra("dirUrl").contains("img/banner-"));

        building.findViewById(R.id.rl_organize_work).performClick();
        NewsReadListActivity news = next(building, NewsReadListActivity.class);
        assertEquals("组织工作", title(news));
        AdapterView<?> rows = list(news, R.id.lv_news_read);
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("组织工作要点发布", text(first, R.id.tv_title));
        assertEquals("2026-03-05", text(first, R.id.tv_time));

        first.performClick();
        NewsReadActivity article = next(news, NewsReadActivity.class);
        assertEquals("党建聚焦", title(article));
        assertTrue(page(article, R.id.web_news).endsWith("img/news-n201.png"));
    }
}
