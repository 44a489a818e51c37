package cn.jalmenia.dgdj.listener;

import android.widget.CheckBox;

public interface CheckItemListener<T> {
    void onItemChecked(int index, CheckBox checkBox, T selectedItem);
}
