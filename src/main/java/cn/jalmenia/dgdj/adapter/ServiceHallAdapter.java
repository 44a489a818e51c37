/*
 * Binds ProfileActivity entries to item_servicehall rows, showing only each entry's activity name.
 */
package cn.jalmenia.dgdj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.ProfileActivity;

import java.util.List;

/**
 * 服务大厅适配器: one row per volunteer activity, showing its name. The list passed in is used by
 * reference, so the caller adds rows and calls notifyDataSetChanged.
 */
public class ServiceHallAdapter extends BaseAdapter {

    private List<ProfileActivity> items;

    private LayoutInflater inflater;

    public ServiceHallAdapter(Activity activity, List<ProfileActivity> items) {
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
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
        // The id is the position, so it does not follow an item if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Rows are reused as given; no holder is kept, so the name view is looked up on every
            // bind.
            convertView = this.inflater.inflate(R.layout.item_servicehall, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(items.get(position).getActivityName());
        return convertView;
    }
}
