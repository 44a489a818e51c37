/*
 * Drives a ViewPager banner. setBanners copies each item's picture and link URLs into two parallel
 * lists, installs a fresh pager adapter over them, and starts a self-reposting runnable that
 * advances one page every INTERVAL. Pages are ImageViews loaded with Picasso, and a tap opens
 * NewsReadActivity with the item's dirUrl. The controller and the adapter share the two lists, and
 * the adapter reads them for each page it builds.
 */
package cn.jalmenia.dgdj.banner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.NewsReadActivity;
import cn.jalmenia.dgdj.json.JsonWrapper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a SliderBanner with the portal's banner pictures. Each item carries "picUrl" (the picture)
 * and "dirUrl" (the article it opens in NewsReadActivity), as in view.MyViewPager.
 */
public class BannerController {
    /**
     * Milliseconds between page turns.
     */
    private static final long INTERVAL = 3000;

    private final SliderBanner banner;
    private final Activity activity;
    private final List<String> picUrls = new ArrayList<String>();
    private final List<String> dirUrls = new ArrayList<String>();
    /**
     * Bound to the looper of the thread that builds the controller, so turn runs on that thread.
     */
    private final Handler handler = new Handler();
    private boolean autoPlay;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Stops once the banner has left the window, so a closed screen leaves nothing queued.
            if (!autoPlay || banner.getWindowToken() == null || picUrls.size() < 2) {
                return;
            }
            // Advances and wraps around: with 3 pictures, page 2 goes to (2 + 1) % 3 = 0, the
            // first page.
            banner.setCurrentItem((banner.getCurrentItem() + 1) % picUrls.size());
            // Reposts itself, so one chain keeps turning until a check above fails.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BannerController(SliderBanner banner, Activity activity) {
        this.banner = banner;
        this.activity = activity;
    }

    /**
     * Replaces the pictures with the items of the list; autoPlay turns a page every three seconds.
     */
    public void setBanners(JsonWrapper items, boolean autoPlay) {
        picUrls.clear();
        dirUrls.clear();
        for (int i = 0; i < items.length2(); i++) {
            picUrls.add(items.getItem(i).getString("picUrl"));
            dirUrls.add(items.getItem(i).getString("dirUrl"));
        }
        banner.setAdapter(new BannerAdapter());
        this.autoPlay = autoPlay;
        // Any pending turn is removed first, so repeated setBanners calls keep a single chain and
        // don't speed up turning.
        handler.removeCallbacks(turn);
        // Posted even when autoPlay is false; the runnable then returns on its first run.
        handler.postDelayed(turn, INTERVAL);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String picUrl = picUrls.get(position);
            // An empty URL skips Picasso, whose load refuses an empty path, and shows the default
            // picture directly.
            if (picUrl.length() > 0) {
                Picasso.with(activity).load(picUrl).placeholder(R.mipmap.bg_banner_two).into(imageView);
            } else {
                imageView.setImageResource(R.mipmap.bg_banner_two);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NewsReadActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    // position is captured per page, so each page opens its own item's link.
                    bundle.putString("dirUrl", dirUrls.get(position));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
