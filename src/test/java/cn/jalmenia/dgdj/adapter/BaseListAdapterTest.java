/*
 * Checks that BaseListAdapter builds its row holder by reflection, ignores a null item, creates a
 * row view once and rebinds it when the view is handed back, and empties on clear.
 */
package cn.jalmenia.dgdj.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalmenia.dgdj.base.BaseViewHolder;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {
    /**
     * Counts createView calls, which proves that a recycled row is not built again.
     */
    private int created;

    /**
     * This is an inner class, so its constructor needs the test instance, and setHolderClass
     * receives this for that reason.
     */
    class RowHolder extends BaseViewHolder<String> {
        private TextView text;

        @Override
        public View createView(LayoutInflater inflater) {
            created++;
            text = new TextView(inflater.getContext());
            return text;
        }

        @Override
        public void bindData(int position, String itemData) {
            text.setText(position + ":" + itemData);
        }
    }

    @Test
    public void holderMadeByReflectionBuildsOneRowAndRebindsIt() {
        BaseListAdapter<String> adapter = new BaseListAdapter<String>();
        adapter.setHolderClass(this, RowHolder.class);
        adapter.add("会议");
        // The null item is not added, so the count below is 2 and the third item sits at position
        // 1.
        adapter.add(null);
        adapter.add("通知");
        assertEquals(2, adapter.getCount());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView row = (TextView) adapter.getView(0, null, parent);
        assertEquals("0:会议", row.getText().toString());
        // Passing the row back as convertView returns the same view with position 1 bound, while
        // created stays at 1.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("1:通知", row.getText().toString());
        assertEquals(1, created);

        adapter.clear();
        assertEquals(0, adapter.getCount());
    }
}
