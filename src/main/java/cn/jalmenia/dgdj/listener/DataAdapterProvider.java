/*
 * Factory that creates view holders for items of one type.
 */
package cn.jalmenia.dgdj.listener;

import cn.jalmenia.dgdj.base.BaseViewHolder;

public interface DataAdapterProvider<ItemDataType> {
    BaseViewHolder<ItemDataType> createViewHolder();
}
