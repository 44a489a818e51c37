/*
 * Shows SelectableEntity items as single name rows, each displaying the entity's code and coloured
 * by its selected flag. The list is the caller's, so selection changes appear after the caller
 * notifies the adapter.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.SelectableEntity;

import java.util.List;

public class SelectPersonAdapter extends BaseAdapter {
	
	private Context context;
	private List<SelectableEntity> persons;
	
	public SelectPersonAdapter(Context context,
			List<SelectableEntity> persons) {
		super();
		this.context = context;
		this.persons = persons;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonHolder holder;
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false keeps the row's layout params
			// without adding the row to the parent.
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_choose_person,
					parent, false);
			holder = new PersonHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PersonHolder) convertView.getTag();
		}

		holder.nameView.setText(persons.get(position).getCode());

		// Both branches set the background and text colour, so a recycled row never keeps the
		// previous item's highlight.
		if (persons.get(position).isSelected()) {
			holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.list_selected));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.text_selected));
		}else {
			holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	static class PersonHolder {
		TextView nameView;

		PersonHolder(View v) {
			nameView = (TextView) v.findViewById(R.id.txt_name);
		}
	}
}
