/*
 * Shows a list of service registrations, one row per RegistrationItem, with its name, release
 * time, evaluation, status labels and registration and examine status. setServices copies a new
 * list into the adapter and refreshes the list. Tapping the service name opens
 * VolunteerServicedetalisActivity for that item's uuid. Rows are reused through a holder kept in
 * each view's tag.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.VolunteerServicedetalisActivity;
import cn.jalmenia.dgdj.model.RegistrationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务记录列表适配器
 */
public class ServiceRecordAdapter extends BaseAdapter {

    /**
     * This list belongs to the adapter; setServices refills it rather than replacing the
     * reference.
     */
    private List<RegistrationItem> services = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public ServiceRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * The caller's items are copied, so later changes to the caller's list do not show until
     * setServices is called again. An empty list leaves the adapter with no rows, and a null list
     * throws.
     */
    public void setServices(List<RegistrationItem> services) {
        this.services.clear();
        if (services.size() > 0) {
            this.services.addAll(services);
        }
        // Makes the ListView ask for its rows again, using the refilled list.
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
        ServiceRecordHolder holder;

        // Inflates and caches the row's views only when no recycled row is supplied. Otherwise it
        // reuses the holder from the tag.
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.item_volunteer_service_two, null);
            holder = new ServiceRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceRecordHolder) convertView.getTag();
        }

        RegistrationItem service = services.get(position);
        holder.serviceNameView.setText(service.getServiceName());//服务名称

        //点击名称进详情
        holder.serviceNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传递详情界面数据至详情
                Intent intent = new Intent(context, VolunteerServicedetalisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uuid", services.get(position).getUuid());
                bundle.putString("type", "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        //名称较短时居中显示
        if (holder.serviceNameView.length() < 10) {
            holder.serviceNameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        } else {
            holder.serviceNameView.setGravity(Gravity.CENTER_VERTICAL);
        }
        holder.releaseTimeView.setText(service.getReleaseTime());
        // This value is overwritten below once the evaluation has been checked for a missing
        // value.
        holder.evaluateView.setText(service.getEvaluate());//评价

        // Only "1" and "2" map to labels, and any other code clears the text. The
        // status must not be null.
        String status = service.getServiceStatus();//状态

        if (status.equals("1")) {
            holder.serviceStatusView.setText("待审核");
        } else if (status.equals("2")) {
            holder.serviceStatusView.setText("通过");
        } else {
            holder.serviceStatusView.setText("");
        }
        holder.registrationStatusView.setText(service.getRegistrationStatus());
        holder.examineStatusView.setText(service.getExamineStatus());
        String evaluate = service.getEvaluate();
        // A null, the literal text "null" or an empty string all show "---". Any other value is
        // shown as is.
        if (evaluate == null || evaluate.equals("null") || evaluate.length() <= 0) {
            holder.evaluateView.setText("---");
        } else {
            holder.evaluateView.setText(service.getEvaluate());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Caches the six text views of one row so findViewById runs only when the row is inflated.
     */
    static class ServiceRecordHolder {

        TextView serviceNameView;
        TextView releaseTimeView;
        TextView examineStatusView;
        TextView registrationStatusView;
        TextView serviceStatusView;
        TextView evaluateView;

        ServiceRecordHolder(View view) {
            serviceNameView = (TextView) view.findViewById(R.id.tv_service_name);
            releaseTimeView = (TextView) view.findViewById(R.id.tv_release_time);
            examineStatusView = (TextView) view.findViewById(R.id.tv_examine_status);
            registrationStatusView = (TextView) view.findViewById(R.id.tv_registration_status);
            serviceStatusView = (TextView) view.findViewById(R.id.tv_service_status);
            evaluateView = (TextView) view.findViewById(R.id.tv_evaluate);
        }
    }

}
