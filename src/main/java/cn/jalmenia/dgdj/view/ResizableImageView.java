/*
 * ImageView that sizes its height to its drawable's aspect ratio: with a drawable it takes the
 * spec's width and scales the intrinsic height to it; without one it measures as a plain
 * ImageView.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可调整大小的imageView,目的为显示缩略图是保持与原图一样的长宽比
 *
 */
public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            // height follows the drawable's aspect ratio, rounded up
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Width 1000 with a 640 × 427 drawable gives 667.19, so 668.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
