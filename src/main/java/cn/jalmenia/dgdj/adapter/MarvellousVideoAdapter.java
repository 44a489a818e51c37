/*
 * Lists video comments, one CommentItem per row of item_marvellousvideo_list, reusing views
 * through a VideoHolder in the row tag. Each bind loads the avatar with Picasso, fills the name,
 * time, HTML content and a reply-count label, and shows the delete view only for items with
 * delFlag set. Three click targets are set on each bind. The reply button opens
 * MarvellousvideoReplyActivity, the count label opens AllReplyActivity with the comment's fields,
 * and the delete view calls the static listener shared by all instances.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.AllReplyActivity;
import cn.jalmenia.dgdj.activity.MarvellousvideoReplyActivity;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CommentItem;
import cn.jalmenia.dgdj.util.ImageTransform;

import java.util.ArrayList;
import java.util.List;

public class MarvellousVideoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that list
	 * directly.
	 */
	private List<CommentItem> replies = new ArrayList<CommentItem>();

	public MarvellousVideoAdapter(Context context,
			List<CommentItem> replies) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.replies = replies;
	}

	/**
	 * Static, so one listener serves every instance; while it is null, delete clicks are ignored.
	 */
	public static ItemClickListener<CommentItem> listener;
	public static void  setListener(ItemClickListener<CommentItem> listener){
		MarvellousVideoAdapter.listener=listener;
	}
	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    private int position;
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        this.position=position;
		VideoHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_marvellousvideo_list, null);
			holder = new VideoHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}

		// The placeholder shows until the load finishes, and ImageTransform is applied to the
		// loaded image.
		Picasso.with(context).load(replies.get(position).getPic())
				.placeholder(R.mipmap.icon_head)
				.transform(new ImageTransform())
				.into(holder.avatar);
		holder.name.setText(replies.get(position).getName());
		holder.time.setText(replies.get(position).getTime());
		holder.content.setText(Html.fromHtml(replies.get(position).getContent()));
        // e.g. a reply count of 3 gives 查看回复(3).
        holder.replyCount.setText("查看回复("+replies.get(position).getReplyCount()+")");
        // Captured as finals for the click handlers below. A rebind replaces those handlers, so
        // they always match the row's current item.
        final boolean delFlag=replies.get(position).isDelFlag();
        final String uuid=replies.get(position).getUuid();
		if (delFlag) {
            holder.deleteView.setVisibility(View.VISIBLE);
		} else {
            holder.deleteView.setVisibility(View.GONE);
		}
		// 回复btn点击监听
		holder.replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,MarvellousvideoReplyActivity.class);
				Bundle bundle = new Bundle();
				// The uuid and the type string are the only extras passed.
				bundle.putString("uuid", uuid);
				// 添加回复的类型
				// 优秀视频类型为2
				bundle.putString("type", "2");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if(listener!=null){
                    listener.onItemClick(replies.get(position),position);
                }
			}
		});
		holder.replyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AllReplyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uuid", uuid);
                // Besides the uuid, the comment's own fields are passed as string extras. delFlag
                // is sent as "true" or "false" through String.valueOf.
                bundle.putString("pic",replies.get(position).getPic());
                bundle.putString("name", replies.get(position).getName());
                bundle.putString("time",replies.get(position).getTime());
                bundle.putString("content",replies.get(position).getContent());
                bundle.putString("delFlag",String.valueOf(replies.get(position).isDelFlag()));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		notifyDataSetChanged();
		return convertView;
	}

	/**
	 * Holds the seven child views, found once per inflated row.
	 */
	static class VideoHolder {
		ImageView avatar;
		TextView name, time, replyButton,deleteView,content,replyCount;

		VideoHolder(View v) {
            avatar=(ImageView)v.findViewById(R.id.img_marvellousvideo_list);
            name=(TextView)v.findViewById(R.id.tv_marvellousvideo_list_name);
            time=(TextView)v.findViewById(R.id.tv_marvellousvideo_list_time);
            replyButton=(TextView)v.findViewById(R.id.tv_marvellousvideo_list);
            deleteView=(TextView)v.findViewById(R.id.tv_marvellousvideo_delete);
            content=(TextView)v.findViewById(R.id.tv_marvellousvideo_list_content);
            replyCount=(TextView)v.findViewById(R.id.tv_ReplyNum);
		}
	}

}
