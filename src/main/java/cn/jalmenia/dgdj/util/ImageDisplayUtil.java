package cn.jalmenia.dgdj.util;

import android.content.Context;
import android.widget.ImageView;

public class ImageDisplayUtil {

    /** path is a URL or a local file path; see ImageLoader.load. */
    public static void display(Context context, String path, ImageView imageView, int placeholder) {
        ImageLoader.load(context, path, imageView, placeholder);
    }
}
