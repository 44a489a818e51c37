/*
 * Runs an image banner that appears to loop forever. init builds one ImageView per JSON item,
 * sizes the indicator found at rl_circle, and installs an adapter whose huge count maps every
 * position onto those views by modulo. A listener forwards scroll progress to the indicator while
 * a drag or auto-advance is under way. init then swaps in a scroller with a fixed 2 s duration and
 * starts a timer that moves one page every 3 s; attaching to a window restarts that timer and
 * detaching cancels it. init must run once, after the activity's layout is set.
 */
package cn.jalmenia.dgdj.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.NewsReadActivity;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.AppVersionUtil;
import cn.jalmenia.dgdj.util.DensityUtil;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*
* 扩展 ANDROID VIEW PAGER 无限循环 顺滑度 底部小圆点切换
* */
public class MyViewPager extends ViewPager {
    /**
     * Used as both the adapter's page count and the timer's length in milliseconds, so paging and
     * auto-play run for about 24.8 days before ending.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * One view per item; every adapter position reuses one of these by position modulo size.
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * Parallel to pageViews by index; the clicked page's entry is passed to NewsReadActivity.
     */
    private List<String> dirUrls = new ArrayList<String>();
    private Activity activity;
    private MyRelativeLayout indicator;
    /**
     * Set when a drag begins and by each auto-advance, cleared when scrolling goes idle; the
     * indicator only follows scrolling while it is set.
     */
    private boolean userScrolling = false;
    private List<String> picUrls = new ArrayList<String>();

    /**
     * CountDownTimer calls onTick right after start, so the first tick is skipped so that the
     * banner does not jump as soon as the timer starts.
     */
    private boolean skipFirstTick = true;

    private AutoPlayTimer autoPlayTimer;

    public MyViewPager(Context context) {
        super(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final Activity activity, JsonWrapper data) {
        this.activity = activity;
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.width = LayoutParams.FILL_PARENT;
        layoutParams.height = DensityUtil.dpToPx(activity, 160.0F);
        // Images load from picUrl only when AppVersionUtil.isLoadImages allows it; otherwise each
        // page shows the logo.
        for (int i = 0; i < data.length2(); i++) {
            JsonWrapper item = data.getItem(i);
            dirUrls.add(item.getString("dirUrl"));
            ImageView imageView = new ImageView(activity);
            picUrls.add(item.getString("picUrl"));
            if (AppVersionUtil.isLoadImages(activity)) {
                Picasso.with(activity).load(item.getString("picUrl")).into(imageView);
            } else {
                imageView.setBackgroundResource(R.mipmap.pic_logo);
            }
            imageView.setLayoutParams(layoutParams);
            pageViews.add(imageView);
        }
        indicator = (MyRelativeLayout) activity.findViewById(R.id.rl_circle);
        RelativeLayout.LayoutParams layoutParamd = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        // Thirty pixels per page: four pages give a 120 px wide indicator.
        layoutParamd.width = pageViews.size() * 10 + pageViews.size() * 20;
        layoutParamd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamd.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParamd.setMargins(0, 0, 100, 0);
        indicator.setLayoutParams(layoutParamd);
        // With no items pageViews is empty and the adapter's modulo by zero throws
        // ArithmeticException.
        this.setAdapter(new LoopPagerAdapter());
        this.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (userScrolling) {
                    // A zero offset means the pager has settled on a page, so there is no partial
                    // movement to show.
                    if (positionOffset == 0 || positionOffsetPixels == 0)
                        return;
                    if (position != pageViews.size() - 1) {
                        // Positions are reduced modulo the page count n; with n = 3, position 5 is
                        // index 2, the last of its cycle, so both indicator calls run, while
                        // position 4 passes index 1 to updateSelection.
                        if (position % pageViews.size() == pageViews.size() - 1) {
                            indicator.updateSelection(position, positionOffset);
                            indicator.setInitialSelection(position % pageViews.size(), positionOffset);
                        } else {
                            if (position > pageViews.size() - 1)
                                indicator.updateSelection(position % pageViews.size(), positionOffset);
                            else
                                indicator.updateSelection(position, positionOffset);
                        }
                    } else {
                        indicator.updateSelection(position, positionOffset);
                        indicator.setInitialSelection(position % pageViews.size(),  positionOffset);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The settling state leaves the flag as it is, so an auto-advance keeps updating
                // the indicator until idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    userScrolling = false;
                }
            }
        });
        indicator.setItemCount(pageViews.size());

        // 通过反射替换 ViewPager 内部私有的 Scroller，放慢翻页速度，然后开始自动轮播
        try {
            // ViewPager keeps its Scroller in the private field mScroller; if the lookup or
            // assignment fails, the stack trace is printed and the auto-play timer is never
            // started.
            Field privateScrollerField = ViewPager.class.getDeclaredField("mScroller");
            privateScrollerField.setAccessible(true);
            privateScrollerField.set(this, new SlowScroller(getContext()));
            // Ticks every 3000 ms for maxCount milliseconds.
            autoPlayTimer = new AutoPlayTimer(maxCount, 3000);
            autoPlayTimer.start();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer exists only after init; re-attaching restarts it with the skip flag set, so
        // the first page change comes a full interval later.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
            skipFirstTick = true;
            autoPlayTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (autoPlayTimer != null) {
            // Cancelling on detach stops page changes while the view is off screen.
            autoPlayTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

//        pageView 可无限循环

    private class LoopPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ImageView serves many positions and can have only one parent, so it is
            // removed from its previous pager before being added again.
            if (pageViews.get(position % pageViews.size()).getParent() != null) {
                ((ViewPager) pageViews.get(position % pageViews.size()).getParent()).removeView(pageViews.get(position % pageViews.size()));
            }
            container.addView(pageViews.get(position % pageViews.size()), 0);
            pageViews.get(position % pageViews.size()).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NewsReadActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    // The current item, not the instantiated position, picks the URL, so a click
                    // opens the page on screen.
                    bundle.putString("dirUrl", dirUrls.get(getCurrentItem() % dirUrls.size()));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            return pageViews.get(position % pageViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return maxCount;
        }

    }


    //   实现自动滑地 轮播

    private class AutoPlayTimer extends CountDownTimer {

        public AutoPlayTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (skipFirstTick) {
                skipFirstTick = false;
            } else {
                // With SlowScroller, each step takes 2 s to animate.
                setCurrentItem(getCurrentItem() + 1);
                userScrolling = true;
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Fixes every scroll animation at scrollDuration, ignoring any duration passed in, so drags
     * released mid-page, flings and setCurrentItem all take 2 s.
     */
    private class SlowScroller extends Scroller {
        private int scrollDuration = 2000;

        public SlowScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }


}
