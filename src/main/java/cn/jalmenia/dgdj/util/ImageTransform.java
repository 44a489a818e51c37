/*
 * Turns an image into a circular crop for Picasso. The square is cut from the centre, then drawn
 * through a clamped BitmapShader as a filled circle on a transparent ARGB_8888 bitmap. key() names
 * the result in Picasso's cache.
 */
package cn.jalmenia.dgdj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops an avatar to a circle: the largest centred square, drawn round.
 */
public class ImageTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 source, size is 200, x is 50 and y is 0, so 50 columns are cut from each
        // side.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap may hand back the source itself when the crop covers all of it, and
        // recycling it then would destroy the square still needed below.
        if (square != source) {
            source.recycle();
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        square.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle";
    }
}
