/*
 * Checks that a LoadMoreListView fires only its own load listener. Two lists share one counter
 * array, each raising its own slot, and only the first is enabled and given an idle scroll state.
 * The main looper is then advanced 500 ms, so a load the list posts with a delay up to that time
 * has run before the counts are read.
 */
package cn.jalmenia.dgdj.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalmenia.dgdj.listener.ActionListener;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {

    /**
     * Builds a list whose listener counts its loads in loads[which], so several lists can share
     * one array.
     */
    private static LoadMoreListView list(Activity activity, final int[] loads, final int which) {
        LoadMoreListView list = new LoadMoreListView(activity, Robolectric.buildAttributeSet().build());
        list.setOnLoadMoreListener(new ActionListener() {
            @Override
            public void onLoadMore() {
                loads[which]++;
            }
        });
        return list;
    }

    @Test
    public void eachListLoadsItsOwnNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] loads = {0, 0};
        LoadMoreListView first = list(activity, loads, 0);
        // The second list is never enabled or scrolled; it is kept only to show that its slot
        // stays at zero.
        list(activity, loads, 1);

        first.enableLoadMore();
        first.onScrollStateChanged(first, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, loads[0]);
        assertEquals(0, loads[1]);
    }
}
