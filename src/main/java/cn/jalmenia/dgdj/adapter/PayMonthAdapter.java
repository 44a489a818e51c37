/*
 * Binds key/value month entries to item_pay_month rows, the key as the month and the value as the
 * amount with 元 appended. Views are looked up once per new row and kept in a MonthHolder stored in
 * the view's tag.
 */
package cn.jalmenia.dgdj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.KeyValueEntity;

import java.util.List;

/**
 * Lists the unpaid months of a bill: the month ("year-month") and the amount due for it.
 */
public class PayMonthAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Held by reference, not copied.
	 */
	private List<KeyValueEntity> months;

	public PayMonthAdapter(Activity activity, List<KeyValueEntity> months) {
		super();
		this.activity = activity;
		this.months = months;
	}

	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public Object getItem(int position) {
		return months.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthHolder holder;
		if (convertView == null) {
			// Inflated against parent without attaching it, so the row keeps its layout params and
			// the list does the attaching.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_pay_month, parent, false);
			holder = new MonthHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MonthHolder) convertView.getTag();
		}
		holder.monthView.setText(months.get(position).getKey());
		// A value of 120 displays as 120元; the value is shown as given, with no number formatting.
		holder.moneyView.setText(months.get(position).getValue() + "元");
		return convertView;
	}

	static class MonthHolder {
		TextView monthView;
		TextView moneyView;

		MonthHolder(View v) {
			monthView = (TextView) v.findViewById(R.id.tv_month);
			moneyView = (TextView) v.findViewById(R.id.tv_should_pay);
		}
	}
}
