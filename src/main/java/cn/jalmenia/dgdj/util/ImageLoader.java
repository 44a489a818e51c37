package cn.jalmenia.dgdj.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows a picture from a URL or a local file path through Picasso, with the placeholder while it
 * loads and when it fails; an empty address shows the placeholder alone.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        if (url == null || url.trim().length() == 0) {
            imageView.setImageResource(placeholder);
        } else if (url.startsWith("/")) {
            Picasso.with(context).load(new File(url)).placeholder(placeholder).error(placeholder).into(imageView);
        } else {
            Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        }
    }
}
