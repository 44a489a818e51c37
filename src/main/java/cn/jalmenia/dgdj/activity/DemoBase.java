package cn.jalmenia.dgdj.activity;

import android.graphics.Typeface;

/**
 * Base of the pie-chart statistics screens: the typefaces of the chart and its labels, and the
 * login hook that a network change calls.
 */
public abstract class DemoBase extends BaseActivity {

    protected Typeface chartTypeface = Typeface.DEFAULT;

    protected Typeface labelTypeface = Typeface.DEFAULT_BOLD;

    protected Typeface textTypeface = Typeface.DEFAULT;

    @Override
    public void onNetworkChanged(int netType) {
        onLoginRequired(netType);
    }

    public void onLoginRequired(int code) {
        super.onNetworkChanged(code);
    }
}
