/*
 * Drives a GetMoreListView through a paged load under Robolectric, with an adapter of two rows.
 * showGetMore adds the footer, a click on it asks the listener for a page, and hideGetMore removes
 * the footer once no pages are left. The assertions fix the order the list expects: a repeated
 * showGetMore still leaves one footer, a second click while a page loads asks nothing more, and
 * the next showGetMore puts the footer back to its request text.
 */
package cn.jalmenia.dgdj.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalmenia.dgdj.R;

@RunWith(RobolectricTestRunner.class)
public class GetMoreListViewTest {

    @Test
    public void footerAsksForOnePageAtATimeWhileMoreAreLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GetMoreListView list = new GetMoreListView(activity);
        // A one-element array, so the anonymous listener can raise the count of requests from
        // inside it.
        final int[] asked = {0};
        list.setOnGetMoreListener(new GetMoreListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                asked[0]++;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        assertEquals(0, list.getFooterViewsCount());

        list.showGetMore();
        list.showGetMore();
        assertEquals(1, list.getFooterViewsCount());
        TextView footer = (TextView) list.findViewById(R.id.tv_get_more);
        footer.performClick();
        footer.performClick();
        assertEquals(1, asked[0]);
        assertEquals("加载中...", footer.getText().toString());

        // the page arrived and more are left: the footer asks again
        list.showGetMore();
        assertEquals("获取更多", footer.getText().toString());
        footer.performClick();
        assertEquals(2, asked[0]);

        // the last page arrived
        list.hideGetMore();
        assertEquals(0, list.getFooterViewsCount());
        // getCount includes footer rows, so 2 here shows that the footer is gone and the two
        // adapter rows remain.
        assertEquals(2, list.getCount());
    }
}
