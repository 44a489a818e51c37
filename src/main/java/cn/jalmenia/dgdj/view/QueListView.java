/*
 * ListView for embedding in a scrolling parent. Until adjustListHeight runs, onMeasure lets it
 * grow to all its rows. adjustListHeight then sums each row's tv_tm_name measured height, adds
 * defaultHeight plus 40 dp and 15 dp per row, and pins the total as an EXACTLY height, requesting
 * a new layout.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.ScreenUtils;

public class QueListView extends ListView {
    int heightSpec = -1;

    public QueListView(Context context) {
        super(context);
    }

    public QueListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QueListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void adjustListHeight(int defaultHeight, Context context) {
        int i = 0;
        int height = defaultHeight;
        // Rows are read with getChildAt up to getCount(), so every row must already be a laid-out
        // child when this runs.
        while (i < getCount()) {
            View layout = getChildAt(i);
            TextView childName = (TextView) layout.findViewById(R.id.tv_tm_name);
            int measuredHeight = childName.getMeasuredHeight();
            height += measuredHeight;
            i++;
        }
        // Three rows give dpToPx(85).
        int hM = ScreenUtils.dpToPx(context, 40 + getCount() * 15);
        this.heightSpec = MeasureSpec.makeMeasureSpec(height + hM, MeasureSpec.EXACTLY);
        this.requestLayout();
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Before adjustListHeight, a very large AT_MOST spec lets the list measure to the full height of
        // its items. Integer.MAX_VALUE >> 2 still fits the MeasureSpec size bits.
        super.onMeasure(widthSpec, this.heightSpec == -1 ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : this.heightSpec);
    }
}
