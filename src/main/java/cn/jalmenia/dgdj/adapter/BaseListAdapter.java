/*
 * Keeps items in its own ArrayList and notifies observers after each change that alters it, while
 * HolderListAdapter builds the row views.
 */
package cn.jalmenia.dgdj.adapter;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<ItemDataType> extends HolderListAdapter<ItemDataType> {

	protected ArrayList<ItemDataType> items = new ArrayList<ItemDataType>();

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Null items are dropped without a notification.
	 */
	public void add(ItemDataType item) {
		if (item != null) {
			items.add(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * data must be non-null; an empty list changes nothing and sends no notification.
	 */
	public void addAll(List<ItemDataType> data) {
		if (data.size() > 0) {
			for (ItemDataType d : data) {
				items.add(d);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ItemDataType getItem(int position) {
		// Out-of-range positions give null instead of throwing, e.g. with 3 items, position 3 or
		// -1 returns null.
		return items.size() > position && position >= 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
