/*
 * Shows the choice options of a test question, one row per ChoiceOption, with its title and a
 * checkbox image drawn from its state. setOptions replaces the contents of the adapter's own list
 * and notifies the view to redraw.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.ChoiceOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线测试题的选项adapter
 */

public class OptionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Owned by the adapter: setOptions copies elements into it and never keeps the caller's list.
	 */
	private List<ChoiceOption> options = new ArrayList<ChoiceOption>();

	public OptionAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * options must be non-null. An empty list leaves the adapter empty but still sends a
	 * notification.
	 */
	public void setOptions(List<ChoiceOption> options) {
		this.options.clear();
		if (options.size() > 0) {
			this.options.addAll(options);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int arg0) {
		return options.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_testquestions_options,
					null);
			holder = new OptionHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OptionHolder) convertView.getTag();
		}

		ChoiceOption option = options.get(position);

		holder.titleView.setText(option.getTitle());

		// Only the string "0" shows the unchecked square; any other state, e.g. "1", shows it
		// checked. A null state throws here.
		if (option.getState().equals("0")) {
			holder.checkBox.setImageResource(R.mipmap.btn_square_not);
		} else {
			holder.checkBox.setImageResource(R.mipmap.btn_square);
		}

		return convertView;

	}

	static class OptionHolder {
		TextView titleView;
		private ImageView checkBox;

		OptionHolder(View v) {
			titleView = (TextView) v.findViewById(R.id.tv_option_text);
			checkBox = (ImageView) v.findViewById(R.id.img_option);
		}
	}
}
