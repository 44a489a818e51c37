/*
 * TextView whose text size comes from a saved preference rather than from layout attributes. The
 * two-argument constructor reads the font size level string and maps "0" to "3" onto four
 * dimension resources; any other value, including the default empty string, uses the small-middle
 * size. The one-argument constructor skips this and keeps the default size.
 */
package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.util.PrefsUtil;

public class MyTextView extends TextView {

    private String textSizeLevel = "";

    public MyTextView(Context context) {
        super(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isInEditMode();
        // Read once at construction; a later change to the preference affects only views created
        // afterwards.
        textSizeLevel = PrefsUtil.getString(context, PrefKeys.preferenceFileName,
                PrefKeys.fontSizeKey, "");
        switch (textSizeLevel) {
            case "0": //小号字体
                // The pixel unit stops the size, already in pixels from getDimensionPixelSize,
                // from being scaled a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.small_text_size));
                break;
            case "1": //中小号字体
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.small_middle_text_size));
                break;
            case "2": //中号字体
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.medium_text_size));
                break;
            case "3": //大号字体
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.large_text_size));
                break;
            default: //默认是中小号字体
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.small_middle_text_size));
                break;
        }
    }

}
