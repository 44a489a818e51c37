/*
 * LinearLayout whose content scrolls smoothly: smoothScrollBy starts a Scroller animation, and
 * computeScroll, run on each draw, moves the content to the Scroller's current offset and asks for
 * another frame until it finishes.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可以被scrollBy和scrollTo
 * 移动控制封装
 */
public class ScrollerLinearLayout extends LinearLayout {
    /**
     * Created in both constructors.
     */
    private Scroller mScroller;

    public ScrollerLinearLayout(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public ScrollerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /* 从上一次滚动的终点开始，平滑滚动一段距离 */
    public void smoothScrollBy(int destX, int destY) {
        // Starting from the last target rather than the current offset chains calls: two calls of
        // 100 px end 200 px away.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), destX, destY);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }
}
