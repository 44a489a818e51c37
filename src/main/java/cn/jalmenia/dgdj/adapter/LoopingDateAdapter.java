/*
 * Presents a list of date strings as an endless, repeating list. The count is Integer.MAX_VALUE,
 * and each position maps to a date by position modulo the list size. Each bound TextView is also
 * put into one of five TextViewRegistry caches, chosen by mode and keyed by the date index.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.TextViewRegistry;

import java.util.List;

/**
 * 循环显示的日期适配器。
 */
public class LoopingDateAdapter extends BaseAdapter {
    /**
     * Shared with the caller, because setDates clears and refills this same list object.
     */
    private List<String> dates;
    private Context context;
    private int mode;

    public LoopingDateAdapter(Context context, List<String> dates, int mode) {
        this.context = context;
        this.dates = dates;
        this.mode = mode;
    }

    /**
     * Copies the elements one by one. A mode of 1 to 5 selects a cache; any other value caches
     * nothing.
     */
    public void setDates(List<String> dates, int mode) {
        this.dates.clear();
        for (int index = 0; index < dates.size(); index++) {
            this.dates.add(dates.get(index));
        }
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Effectively endless. dates must not be empty, since position % 0 throws
        // ArithmeticException.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // e.g. with 7 dates, position 15 gives 15 % 7 = 1, the second date.
        return dates.get(position % dates.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_date, null);
            holder = new DateHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (DateHolder) convertView.getTag();
        }
        holder.dateView.setText(dates.get(position % dates.size()));

        if (mode == 1) {
            // The key is the date index, not the list position: with 7 dates, positions 1, 8 and
            // 15 all put under key 1.
            TextViewRegistry.textViewCacheA.put(position % dates.size(), holder.dateView);
        } else if (mode == 2) {
            TextViewRegistry.textViewCacheB.put(position % dates.size(), holder.dateView);
        } else if (mode == 3) {
            TextViewRegistry.textViewCacheC.put(position % dates.size(), holder.dateView);
        } else if (mode == 4) {
            TextViewRegistry.textViewCacheD.put(position % dates.size(), holder.dateView);
        } else if (mode == 5) {
            TextViewRegistry.textViewCacheE.put(position % dates.size(), holder.dateView);
        }

        return convertView;
    }

    private class DateHolder {
        private TextView dateView;
    }
}
