/*
 * Reports a checkbox change with its index, checkbox and item.
 */
package cn.jalmenia.dgdj.listener;

import android.widget.CheckBox;

public interface CheckItemListener<T> {
    void onCheckChanged(int index, CheckBox checkBox, T selectedItem);
}
