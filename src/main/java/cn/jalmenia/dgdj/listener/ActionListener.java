/*
 * Callback asked to load further items; takes no arguments.
 */
package cn.jalmenia.dgdj.listener;

public interface ActionListener {
    void onLoadMore();
}
