/*
 * Builds list rows through BaseViewHolder objects made by a DataAdapterProvider. getView takes the
 * item, gets a holder that is either new or taken from the recycled view's tag, then binds the
 * view and then the data. Subclasses supply getItem and getCount. A creator must be set, in
 * primaryCreator or through setHolderClass, before the first row is drawn.
 */
package cn.jalmenia.dgdj.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.listener.DataAdapterProvider;

public abstract class HolderListAdapter<ItemDataType> extends BaseAdapter{

	/**
	 * Takes precedence over holderCreator when both are set.
	 */
	protected DataAdapterProvider<ItemDataType> primaryCreator;
	protected DataAdapterProvider<ItemDataType> holderCreator;
	/**
	 * When true, every call builds a fresh holder and view, and no tag is stored.
	 */
	protected boolean disableRecycling = false;

	// create the view holder
	private BaseViewHolder<ItemDataType> createHolder() {
		// Throws rather than returning null when neither creator is set.
		if (primaryCreator == null && holderCreator == null) {
			throw new RuntimeException("view holder creator is null");
		}
		if (primaryCreator != null)
			return primaryCreator.createViewHolder();
		if (holderCreator != null)
			return holderCreator.createViewHolder();
		return null;
	}

	/**
	 * Builds the reflective creator for holderClass. mainClass is used as the enclosing instance
	 * when holderClass is a non-static inner class.
	 */
	public void setHolderClass(Object mainClass, Class<?> holderClass,
							   Object... params) {
		holderCreator = ReflectViewHolderCreator.create(mainClass, holderClass,
				params);
	}

	@Override
	public abstract ItemDataType getItem(int position);


	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemDataType dataItem = getItem(position);
		BaseViewHolder<ItemDataType> holder = null;
		if (disableRecycling) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			holder = createHolder();
			if (holder != null) {
				convertView = holder.createView(inflater);
			}
		} else if (convertView == null
				|| !(convertView.getTag() instanceof BaseViewHolder)) {
			// Reached when there is no view to reuse or its tag is not a holder, so a view tagged
			// with something else is rebuilt rather than cast.
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			holder = createHolder();
			if (holder != null) {
				convertView = holder.createView(inflater);
				if (convertView != null && !disableRecycling) {
					convertView.setTag(holder);
				}
			}
		} else {
			holder = (BaseViewHolder<ItemDataType>) convertView.getTag();
		}

		// execute the view holder
		if (holder != null) {
			// binding the view
			holder.bindView(position, convertView);
			// binding the data
			holder.bindData(position, dataItem);
		}
		// When a creator yields no holder, convertView is returned unbound, as it came in.
		return convertView;
	}

}
