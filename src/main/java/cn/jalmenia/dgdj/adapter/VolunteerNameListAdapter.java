/*
 * Shows a list of volunteers with their name, phone, a confirmation label, and two rows of star
 * icons for volunteer rating and activity rating. setVolunteers copies items in and refreshes the
 * list. Star icons are built in code on each bind, after the star containers have been cleared.
 * Rows are reused through a holder kept in each view's tag.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.RegistrationItem;
import cn.jalmenia.dgdj.view.CheckBoxWithListVview;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿者名单适配器
 */
public class VolunteerNameListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and refilled by setVolunteers.
     */
    private List<RegistrationItem> volunteers = new ArrayList<>();

    private Context context;

    private LayoutInflater inflater;

    public VolunteerNameListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Copies the given items, so the adapter does not see later changes to the caller's list. A
     * null argument throws.
     */
    public void setVolunteers(List<RegistrationItem> volunteers) {
        this.volunteers.clear();
        if (volunteers.size() > 0) {
            this.volunteers.addAll(volunteers);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return volunteers.size();
    }

    @Override
    public Object getItem(int position) {
        return volunteers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VolunteerHolder holder;

        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.item_volunteer_namelist, null);
            holder = new VolunteerHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VolunteerHolder) convertView.getTag();
        }

        RegistrationItem volunteer = volunteers.get(position);

        holder.nameView.setText(volunteer.getName());
        holder.phoneView.setText(volunteer.getPhone());
        // A complete status of "0" gets the first label, and every other value gets the second.
        // The status must not be null.
        holder.statusView.setText(volunteer.getCompleteStatus().equals("0") ? "已确认" : "待确认");
        //删除所有先前星星
        holder.volunteerStars.removeAllViews();
        holder.activityStars.removeAllViews();
        //志愿者星级
        for (int i = 0; i < volunteer.getVolunteerStars(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.icon_star_yellow);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.volunteerStars.addView(imageView);
        }
        //活动星级
        for (int i = 0; i < volunteer.getActivityStars(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.icon_star_yellow);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.activityStars.addView(imageView);
        }

        return convertView;
    }


    /**
     * Caches the row's views. The two LinearLayouts are the containers the star images are added
     * to.
     */
    static class VolunteerHolder {

        CheckBoxWithListVview checkBox;
        TextView nameView;
        TextView phoneView;
        TextView statusView;
        LinearLayout volunteerStars;
        LinearLayout activityStars;

        VolunteerHolder(View view) {
            checkBox = (CheckBoxWithListVview) view.findViewById(R.id.cb_item_registration);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            statusView = (TextView) view.findViewById(R.id.tv_complete_status);
            volunteerStars = (LinearLayout) view.findViewById(R.id.llayout_volunteer);
            activityStars = (LinearLayout) view.findViewById(R.id.llayout_activity);
        }
    }
}
