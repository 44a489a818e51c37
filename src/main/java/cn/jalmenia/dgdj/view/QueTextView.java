/*
 * TextView whose measured height can be pinned: setHeightMea stores an EXACTLY spec for the given
 * pixels, which onMeasure then uses in place of the parent's height spec.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class QueTextView extends TextView {
    /**
     * -1 means keep the parent's height spec.
     */
    private int heightMeasureSpec = -1;

    public QueTextView(Context context) {
        super(context, null);
    }

    public QueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, this.heightMeasureSpec != -1 ? this.heightMeasureSpec : heightMeasureSpec);
    }

    public void setHeightMea(int height){
        this.heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

}
