/*
 * Lists videos by name, one text row per VideoItem. It reads the list passed to its constructor,
 * reusing inflated rows through a holder in each row's tag.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, so this adapter and the caller share
     * one list. Changes the caller makes show after the list is redrawn.
     */
    private List<VideoItem> videos = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;


    public VideoListAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder holder;

        // Inflates and caches the row only when no recycled view is given.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_video_list, null);
            holder = new VideoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }
        holder.videoName.setText(videos.get(position).getName());
        return convertView;
    }



    /**
     * Keeps the name view of one row so it is looked up only once.
     */
    class VideoHolder {
        TextView videoName;

        public VideoHolder(View view) {
            videoName = (TextView) view.findViewById(R.id.tv_video);
        }
    }

}
