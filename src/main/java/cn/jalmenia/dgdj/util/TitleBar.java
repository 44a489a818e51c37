package cn.jalmenia.dgdj.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;

/**
 * Puts a title bar above the screen's content: the title, a back button that works like the back
 * key, and an optional text on the right that calls TitleBarListener.onRightClick. A second
 * TitleBar on the same screen replaces the first.
 */
public class TitleBar {

    public interface TitleBarListener {
        void onRightClick();
    }

    private TitleBarListener listener;

    public TitleBar(Activity activity, String title) {
        this(activity, title, null);
    }

    public TitleBar(final Activity activity, String title, String rightText) {
        // inflated against the content frame, so the bar keeps the height its layout gives it
        View bar = LayoutInflater.from(activity).inflate(R.layout.view_title_bar,
                (ViewGroup) activity.findViewById(android.R.id.content), false);
        ((TextView) bar.findViewById(R.id.titlebar_title)).setText(title);
        bar.findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        if (rightText != null) {
            TextView right = (TextView) bar.findViewById(R.id.titlebar_right);
            right.setText(rightText);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        }
        attach(activity, bar);
    }

    public void setTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /** Stacks the bar and the screen's view in a column that fills the window's content frame. */
    private static void attach(Activity activity, View bar) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View first = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (first != null && first.getTag() == TitleBar.class) {
            LinearLayout column = (LinearLayout) first;
            column.removeViewAt(0);
            column.addView(bar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    bar.getLayoutParams().height));
            return;
        }
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setTag(TitleBar.class);
        column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                bar.getLayoutParams().height));
        if (first != null) {
            content.removeView(first);
            column.addView(first, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
