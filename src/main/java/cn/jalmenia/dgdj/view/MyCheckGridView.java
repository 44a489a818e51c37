/*
 * Three-column grid whose height is fixed from outside. Until adjustGridHeight runs, it measures
 * against a very large AT_MOST height so all rows are laid out. The call sets an exact height from
 * the row count and, while AppState.pendingCheckOffset is not -1, adds that height to it. When the
 * grid at the last position of QuestionNaireDetailsActivity.checkBoxListView reports, the total is
 * passed to that list's adjustListHeight and the offset is reset to -1.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import cn.jalmenia.dgdj.activity.QuestionNaireDetailsActivity;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.util.ScreenUtils;

public class MyCheckGridView extends GridView {

    /**
     * -1 means no fixed height yet; otherwise a ready EXACTLY spec for onMeasure.
     */
    int measuredSpec = -1;

    public MyCheckGridView(Context context) {
        super(context);
    }

    public MyCheckGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCheckGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void adjustGridHeight(int itemHeight, Context context, int position) {
        int rowCount = 0;
        // Rows round up: 7 items give 7 / 3 + 1 = 3 rows, 6 items give 2.
        if (getCount() % 3 == 0) {
            rowCount = getCount() / 3;
        } else {
            rowCount = getCount() / 3 + 1;
        }

        // Rows times item height plus a 15 dp gap between rows; 3 rows of 100 px at density 2 give
        // 300 + 2 * 30 = 360 px.
        measuredSpec = MeasureSpec.makeMeasureSpec(itemHeight * rowCount +
                ScreenUtils.dpToPx(context, 15) * (rowCount - 1), MeasureSpec.EXACTLY);
        // -1 means no total is being collected; any other value is the running sum of grid
        // heights.
        if (AppState.pendingCheckOffset != -1) {
            AppState.pendingCheckOffset += (itemHeight * rowCount +
                    ScreenUtils.dpToPx(context, 15) * (rowCount - 1));
            int opcount = QuestionNaireDetailsActivity.checkBoxListView.getAdapter()
                    .getCount();
            if (position == opcount - 1) {
                QuestionNaireDetailsActivity.checkBoxListView.adjustListHeight(
                        AppState.pendingCheckOffset, context);
                AppState.pendingCheckOffset = -1;
            }
        }

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec; with AT_MOST the
        // grid measures every row instead of scrolling.
        heightMeasureSpec = measuredSpec == -1 ? MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : measuredSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
