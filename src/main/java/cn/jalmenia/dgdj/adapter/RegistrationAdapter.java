/*
 * Adapter for a sign-up list. Each row shows the name, the release time and a status text mapped
 * from the item's examine status code. The adapter keeps its own list, which setItems replaces
 * wholesale, and caches row views in a RegistrationHolder stored as the row's tag.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.RegistrationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名管理适配器: who signed up, when, and the examine status of the sign-up.
 */
public class RegistrationAdapter extends BaseAdapter {

    /**
     * Starts empty, so the list shows no rows until setItems is called.
     */
    private List<RegistrationItem> items = new ArrayList<>();

    private LayoutInflater inflater;

    public RegistrationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole content with a copy of the given list and notifies the list.
     */
    public void setItems(List<RegistrationItem> items) {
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
        RegistrationHolder holder;

        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.item_registration, null);
            holder = new RegistrationHolder(convertView);
            // The holder rides in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (RegistrationHolder) convertView.getTag();
        }

        RegistrationItem item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.timeView.setText(item.getReleaseTime());
        String status = item.getExamineStatus();
        // Status mapping: "1" shows 已通过 and "2" shows 未通过. Any other value shows 待审核, including
        // null, because the constant sits on the left of equals.
        if ("1".equals(status)) {
            holder.statusView.setText("已通过");
        } else if ("2".equals(status)) {
            holder.statusView.setText("未通过");
        } else {
            holder.statusView.setText("待审核");
        }
        return convertView;
    }

    static class RegistrationHolder {

        TextView nameView;
        TextView timeView;
        TextView statusView;

        RegistrationHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            statusView = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
