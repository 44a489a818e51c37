/*
 * Reports a tapped item together with its position.
 */
package cn.jalmenia.dgdj.listener;

public interface ItemClickListener<T> {
    void onItemClick(T selectedItem, int position);
}
