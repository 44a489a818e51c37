/*
 * Shows the published volunteer services, one row per RegistrationItem, with the name, release
 * time, a status label and the evaluation. Each row also has buttons for registration management
 * and volunteer management, which open their screens. setServices copies a new list in and
 * refreshes the view. Rows are inflated once and reused through a holder in the view's tag.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.RegistrationManagement;
import cn.jalmenia.dgdj.activity.VolunteerNameListActivity;
import cn.jalmenia.dgdj.model.RegistrationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿者列表适配器
 */
public class VolunteerServiceAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; setServices clears and refills it rather than swapping the reference.
     */
    private List<RegistrationItem> services = new ArrayList<>();

    private Context context;

    private LayoutInflater inflater;

    public VolunteerServiceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Copies the caller's items, so later edits to that list do not reach the adapter. Passing
     * null throws.
     */
    public void setServices(List<RegistrationItem> services) {
        this.services.clear();
        if (services.size() > 0) {
            this.services.addAll(services);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ServiceHolder holder;

        // Inflates and caches the row views only when no recycled row is supplied.
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.item_volunteer_service, null);
            holder = new ServiceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceHolder) convertView.getTag();
        }

        RegistrationItem service = services.get(position);
        //编辑按钮
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //删除按钮
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //报名管理
        holder.registrationManagementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, RegistrationManagement.class));
            }
        });
        //志愿者管理
        holder.volunteerManagementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, VolunteerNameListActivity.class));
            }
        });

        holder.serviceNameView.setText(service.getServiceName());
        holder.releaseTimeView.setText(service.getReleaseTime());
        // Codes "0", "1" and "2" each select a label. The value must not be null, because equals
        // is called on it.
        String status = service.getStatus();

        if (status.equals("0")) {
            holder.statusView.setText("报名中");
        } else if (status.equals("1")) {
            holder.statusView.setText("进行中");
        } else if (status.equals("2")) {
            holder.statusView.setText("已结束");
        }
        String evaluate = service.getEvaluate();
        // A null, the text "null" or an empty string shows "---" instead of the raw value.
        if (evaluate == null || evaluate.equals("null") || evaluate.length() <= 0) {
            holder.evaluateView.setText("---");
        } else {
            holder.evaluateView.setText(service.getEvaluate());
        }
        return convertView;
    }

    /**
     * Caches all eight text views of one service row.
     */
    static class ServiceHolder {

        TextView editView;
        TextView deleteView;
        TextView registrationManagementView;
        TextView volunteerManagementView;
        TextView serviceNameView;
        TextView releaseTimeView;
        TextView statusView;
        TextView evaluateView;

        ServiceHolder(View view) {
            editView = (TextView) view.findViewById(R.id.tv_edit);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            registrationManagementView = (TextView) view.findViewById(R.id.tv_registration_management);
            volunteerManagementView = (TextView) view.findViewById(R.id.tv_volunteer_management);
            serviceNameView = (TextView) view.findViewById(R.id.tv_service_name);
            releaseTimeView = (TextView) view.findViewById(R.id.tv_release_time);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            evaluateView = (TextView) view.findViewById(R.id.tv_evaluate);
        }
    }

}
