/*
 * Passes a touch event with the scrolled layout and its two text views.
 */
package cn.jalmenia.dgdj.listener;

import android.view.MotionEvent;
import android.widget.TextView;

import cn.jalmenia.dgdj.view.ScrollerLinearLayout;

public interface ScrollTouchListener {
    void onScrollTouch(MotionEvent event,ScrollerLinearLayout scrolledView,TextView tvScroll,TextView mBtnDelete);
}
