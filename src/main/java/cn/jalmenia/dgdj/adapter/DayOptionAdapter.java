/*
 * Adapter for the type column of the service type picker, showing each type's name in an item_date
 * row. The highlighted row follows the static ServiceTypeDialog.yearPosition when the row is
 * bound. After that value changes, the list has to be redrawn, for example with
 * notifyDataSetChanged, to move the highlight.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.ServiceTypeEntity;
import cn.jalmenia.dgdj.view.ServiceTypeDialog;

import java.util.List;

/**
 * Left column of the service type picker: one row per type, the row at
 * ServiceTypeDialog.yearPosition highlighted.
 */
public class DayOptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list show after the next notifyDataSetChanged.
     */
    private List<ServiceTypeEntity> types;

    public DayOptionAdapter(Context context, List<ServiceTypeEntity> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_date, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_date);
        nameView.setText(types.get(position).getName());
        boolean selected = position == ServiceTypeDialog.yearPosition;
        // Both colours are set on every bind, so a recycled row that was highlighted goes back to
        // white with black text.
        nameView.setBackgroundResource(selected ? R.color.orange : R.color.white);
        nameView.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.black));
        return convertView;
    }
}
