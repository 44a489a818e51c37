package cn.jalmenia.dgdj.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's banner strip: a pager of banner pictures that BannerController fills and turns.
 */
public class SliderBanner extends ViewPager {

    public SliderBanner(Context context) {
        super(context);
    }

    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
