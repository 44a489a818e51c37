/*
 * Shows a list of comments, each with an avatar, name, time, content and an optional action
 * button. Avatars load through Picasso with a placeholder and an ImageTransform, and the default
 * head icon is used when there is no URL. A tap on the action button goes to one static listener
 * shared by every instance of this adapter. That listener gets the comment and its position.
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
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CommentItem;
import cn.jalmenia.dgdj.util.ImageTransform;

import java.util.ArrayList;
import java.util.List;

public class VolunteerServiceDetailsAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so the adapter reads the caller's list
     * directly.
     */
    private List<CommentItem> items = new ArrayList<> ();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Written on each getView call with the position being bound.
     */
    private int position;

    public VolunteerServiceDetailsAdapter(Context context, List<CommentItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Static, so setting it affects every instance of this adapter. The most recent
     * setClickListener call wins.
     */
    public static ItemClickListener<CommentItem> clickListener;

    /**
     * 传入操作
     * */
    public static void setClickListener(ItemClickListener<CommentItem> listener) {
        clickListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.position = position;
        DetailsHolder holder;
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.item_volunteerservicedetails_list, null);
            holder = new DetailsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailsHolder) convertView.getTag();
        }

        // Picasso is used only for a non-null, non-empty URL. The head icon is shown while the
        // image loads.
        if (items.get(position).getAvatarUrl() != null && items.get(position).getAvatarUrl().length() > 0) {
            com.squareup.picasso.Picasso
                    .with(context)
                    .load(items.get(position).getAvatarUrl())
                    .placeholder(R.mipmap.icon_head)
                    .transform(new ImageTransform())
                    .into(holder.avatarView);
        }else{
            // Cancels any load still pending for this ImageView from the row's previous use.
            // Otherwise that load could finish later and replace the default icon set on the next
            // line.
            com.squareup.picasso.Picasso.with(context).cancelRequest(holder.avatarView);
            holder.avatarView.setImageResource(R.mipmap.icon_head);
        }

        holder.nameView.setText(items.get(position).getName());
        holder.timeView.setText(items.get(position).getTime());
        holder.contentView.setText(items.get(position).getContent());
        //操作按钮是否显示
        if (items.get(position).isActionVisible()) {
            holder.actionView.setVisibility(View.VISIBLE);
        } else {
            holder.actionView.setVisibility(View.GONE);
        }
        //操作按钮点击事件
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onItemClick(items.get(position), position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the avatar and four text views of a comment row.
     */
    static class DetailsHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView actionView;
        TextView contentView;

        DetailsHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.img_volunteerservicedetails);
            nameView = (TextView) view.findViewById(R.id.tv_volunteerservicedetails_name);
            timeView = (TextView) view.findViewById(R.id.tv_volunteerservicedetails_time);
            actionView = (TextView) view.findViewById(R.id.tv_volunteerservicedetails);
            contentView = (TextView) view.findViewById(R.id.tv_volunteerservicedetails_content);

        }


    }
}
