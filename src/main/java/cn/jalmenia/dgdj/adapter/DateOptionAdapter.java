package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.view.ServiceTypeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Right column of the service type picker: the subtypes of the chosen type, the row at
 * ServiceTypeDialog.monthPosition highlighted. It keeps its own copy of the rows, so the caller
 * may refill its list and hand it to setItems.
 */
public class DateOptionAdapter extends BaseAdapter {
    private Context context;
    private List<CodeNameEntity> items = new ArrayList<>();

    public DateOptionAdapter(Context context, List<CodeNameEntity> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void setItems(List<CodeNameEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
        nameView.setText(items.get(position).getName());
        boolean selected = position == ServiceTypeDialog.monthPosition;
        nameView.setBackgroundResource(selected ? R.color.orange : R.color.white);
        nameView.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.black));
        return convertView;
    }
}
