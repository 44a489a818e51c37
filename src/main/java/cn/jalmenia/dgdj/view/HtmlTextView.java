/*
 * Shows HTML in a TextView and loads its images asynchronously, following the same cycle as the
 * TAW variant but with "bbs"-prefixed cache keys and with the view's own width as the limit for
 * shrinking. loadHtml resets the per-load state, increments loadGeneration and parses through
 * HtmlImageGetter. That getter numbers img tags from 1 in parse order, attaches cached bitmaps and
 * starts an HtmlImageLoadTask thread for each miss. Downloaded bitmaps reach imageHandler, are
 * scaled and cached, their index is added to loadedPics, and the HTML is parsed again from
 * picIndex 1 so the cached bitmap is picked up.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jalmenia.dgdj.util.AppVersionUtil;
import cn.jalmenia.dgdj.util.ConfigStore;
import cn.jalmenia.dgdj.util.DensityUtil;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持加载图片的html TextView
 *
 */
public class HtmlTextView extends TextView {

    private ConfigStore cache;

    private String cacheTag;
    private String html;

    /**
     * Position in the list, used inside each cache key to keep different items apart.
     */
    private int position;
    /**
     * Tag counter for the parse in progress; must be 1 when a parse starts.
     */
    private int picIndex = 1;

    /**
     * Indices already downloaded; after the first arrival, only tags listed here are looked up or
     * refetched.
     */
    private List<Integer> loadedPics = new ArrayList<Integer>();
    private Context context;
    /**
     * While true, every tag is looked up; it is cleared by the first arrival.
     */
    private boolean firstLoad = true;
    /**
     * Load counter; each task copies it so stale results can be recognised.
     */
    private int loadGeneration;

    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results started by an earlier loadHtml are discarded, because the view may now show
            // different HTML.
            if (msg.arg1 != loadGeneration) {
                return;
            }
            Bitmap obj = (Bitmap) msg.obj;
            // The limit is this view's current width in pixels, not the screen width.
            int screenWidth = getWidth();
            // Scale factor from the pixel size of 10 dp, truncated to an integer; if dpToPx gives
            // 20, each side of a baidu image is doubled.
            int dpHeight = DensityUtil.dpToPx(context, 10) / 10;
            Bitmap tmp = null;
            if (msg.getData().getBoolean("isBaidu") == true) {
                tmp = Bitmap.createScaledBitmap(obj,
                        obj.getWidth() * dpHeight, obj.getHeight() * dpHeight,
                        false);
                // If no new bitmap was made, the source must not be recycled because it is the one
                // cached below.
                if (tmp != obj) {
                    obj.recycle();
                }
                cache.put("bbs" + cacheTag + position + "pic" + msg.what, tmp);
            } else {
                if (obj.getWidth() <= screenWidth) {
                    cache.put("bbs" + cacheTag + position + "pic" + msg.what, obj);
                } else {
                    // Height follows the width ratio: a 1600x800 image in a 720-pixel-wide view
                    // becomes 720x360.
                    tmp = Bitmap.createScaledBitmap(obj, screenWidth, (int) (((double) obj.getHeight() / obj.getWidth()) * screenWidth), false);
                    if (tmp != obj) {
                        obj.recycle();
                    }
                    cache.put("bbs" + cacheTag + position + "pic" + msg.what, tmp);
                }
            }
            // Marks the index as loaded and reparses from tag 1, which lets the getter find the
            // bitmap just cached.
            firstLoad = false;
            loadedPics.add(msg.what);
            picIndex = 1;
            setText(Html.fromHtml(html, imageGetter, null));
        }
    };

    private HtmlImageGetter imageGetter;

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Begins a new load; the generation increment makes threads from the previous call harmless.
     */
    public void loadHtml(String html, int position, String cacheTag, ConfigStore cache) {
        picIndex = 1;
        loadGeneration++;
        firstLoad = true;
        loadedPics.clear();
        this.cache = cache;
        this.position = position;
        this.cacheTag = cacheTag;
        this.html = html;
        imageGetter = new HtmlImageGetter();
        setText(Html.fromHtml(html, imageGetter, null));
    }

    /**
     * One download per thread; the generation value is fixed when getDrawable constructs it.
     */
    private class HtmlImageLoadTask extends Thread {
        private boolean baiduImage = false;
        public String url;
        private int picIndex;
        private final int generation = loadGeneration;

        public HtmlImageLoadTask(String url, int picIndex, boolean bdImage) {
            baiduImage = bdImage;
            this.url = url;
            this.picIndex = picIndex;
        }

        @Override
        public void run() {
            super.run();
            Bitmap bitmap = null;
            try {
                // Blocking fetch; an IOException only prints the trace, and no message is sent.
                bitmap = Picasso.with(context).load(url).get();
                Message msg = new Message();
                msg.obj = bitmap;
                // The handler needs the tag index (what) to build the cache key and the generation
                // (arg1) to check freshness.
                msg.what = picIndex;
                msg.arg1 = generation;
                Bundle data = new Bundle();
                data.putBoolean("isBaidu", baiduImage);
                msg.setData(data);
                imageHandler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class HtmlImageGetter implements Html.ImageGetter {
        private OverlayBitmapDrawable placeholder = null;

        @Override
        public Drawable getDrawable(String s) {
            placeholder = new OverlayBitmapDrawable();
            // After the first arrival, tags not in loadedPics get a bare placeholder; offline
            // returns a bare placeholder without advancing picIndex.
            if (firstLoad || loadedPics.contains(picIndex)) {
                if (!AppVersionUtil.isNetworkConnected(context)) {
                    return placeholder;
                }
                // Miss: a background download starts and this tag stays blank for now.
                if (cache.get("bbs" + cacheTag + position + "pic" + picIndex) == null) {
                    if (s.contains("img.baidu.com")) {
                        HtmlImageLoadTask task = new HtmlImageLoadTask(s, picIndex, true);
                        task.start();
                    } else {
                        HtmlImageLoadTask task = new HtmlImageLoadTask(s, picIndex, false);
                        task.start();
                    }
                } else {
                    // Hit: attach the cached bitmap and size the bounds to it so its space is laid
                    // out.
                    Bitmap bitmap = cache.get("bbs" + cacheTag + position + "pic" + picIndex);
                    placeholder.overlay = bitmap;
                    placeholder.setBounds(0, 0, bitmap.getWidth(),
                            bitmap.getHeight());
                    invalidate();
                }
            }
            // Counts every tag so the next call gets the next index.
            picIndex++;
            return placeholder;
        }
    }

}
