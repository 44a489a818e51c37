package cn.jalmenia.dgdj.base;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One list row: HolderListAdapter calls createView once per new row, then bindView and bindData
 * for every position the row shows. Holders need a constructor the adapter can reach by
 * reflection (no arguments, plus the outer instance for inner classes).
 */
public abstract class BaseViewHolder<ItemDataType> {

    public abstract View createView(LayoutInflater inflater);

    /**
     * Called before bindData with the row view; holders that keep their views from createView
     * need nothing here.
     */
    public void bindView(int position, View convertView) {
    }

    public abstract void bindData(int position, ItemDataType itemData);
}
