package cn.jalmenia.dgdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * A check box for list rows and for a list's "select all"; its listener gets the box itself.
 */
public class CheckBoxWithListVview extends CheckBox {

    public interface CheckChangeListener {
        void onCheckedChanged(CheckBoxWithListVview checkBox, boolean isChecked);
    }

    public CheckBoxWithListVview(Context context) {
        super(context);
    }

    public CheckBoxWithListVview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final CheckChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(CheckBoxWithListVview.this, isChecked);
            }
        });
    }

    /** On a "select all" box: whether every row is selected, i.e. the box is checked. */
    public boolean isAllSelected() {
        return isChecked();
    }
}
