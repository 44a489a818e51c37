package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import cn.jalmenia.dgdj.R;

/**
 * An on/off switch: a CheckBox drawn as a track that is green when on and grey when off.
 */
public class CheckSwitchButton extends CheckBox {

    public CheckSwitchButton(Context context) {
        this(context, null);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(R.drawable.selector_switch);
    }
}
