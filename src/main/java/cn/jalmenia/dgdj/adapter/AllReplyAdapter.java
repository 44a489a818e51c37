/*
 * Binds a list of CommentItem replies to rows of item_allreply_list, reusing each row's views
 * through a ReplyHolder kept in the row's tag. getView fills the avatar, name, time and
 * HTML-rendered content for the row's position, and shows the reply view only for items whose
 * delFlag is set. Clicks on that view go to the single static listener. Every instance of the
 * adapter shares that listener, and it must be set through setListener before clicks have any
 * effect.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CommentItem;
import cn.jalmenia.dgdj.util.ImageTransform;

import java.util.ArrayList;
import java.util.List;

public class AllReplyAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads the caller's list
	 * object directly.
	 */
	private List<CommentItem> replies = new ArrayList<CommentItem>();
    /**
     * Static, so the last listener set applies to all AllReplyAdapter instances at once.
     */
    public static ItemClickListener<CommentItem> listener;

	public AllReplyAdapter(Context context, List<CommentItem> replies) {
		super();
		this.context = context;
		this.replies = replies;
		this.inflater = LayoutInflater.from(context);
	}

	public static void  setListener(ItemClickListener<CommentItem> listener){
		AllReplyAdapter.listener=listener;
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
		ReplyHolder holder;
        this.position=position;
		// A null convertView means there is no row to recycle, so one is inflated and a holder is
		// attached. Otherwise the holder tagged by an earlier call is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_allreply_list, null);
			holder = new ReplyHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ReplyHolder) convertView.getTag();
		}

		// Only a non-empty pic starts a load; otherwise any pending load is cancelled and the default head is shown.
		if(replies.get(position).getPic()!=null&&replies.get(position).getPic().length()>0) {
			Picasso.with(context).load(replies.get(position).getPic())
					.placeholder(R.mipmap.icon_head)
					.transform(new ImageTransform())
					.into(holder.avatar);
		} else {
			Picasso.with(context).cancelRequest(holder.avatar);
			holder.avatar.setImageResource(R.mipmap.icon_head);
		}
		holder.name.setText(replies.get(position).getName());
		holder.time.setText(replies.get(position).getTime());
		holder.content.setText(Html.fromHtml(replies.get(position).getContent()));
		// Visibility is decided on every bind, so a recycled row never keeps the previous item's
		// reply state.
		if (replies.get(position).isDelFlag()) {
			holder.reply.setVisibility(View.VISIBLE);
		} else {
			holder.reply.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind and captures this call's final position, so a
		// click reports the item the row currently shows. With no listener set, the click does
		// nothing.
		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if(listener!=null){
                    listener.onItemClick(replies.get(position),position);
                }
			}
		});

		return convertView;
	}

	/**
	 * Caches the five child views, found once per inflated row.
	 */
	static class ReplyHolder {
		ImageView avatar;
		TextView name, time, content,reply;

		ReplyHolder(View v) {
            avatar=(ImageView)v.findViewById(R.id.img_allreply_pic);
            name=(TextView)v.findViewById(R.id.tv_allreply_name);
            time=(TextView)v.findViewById(R.id.tv_allreply_time);
            content=(TextView)v.findViewById(R.id.tv_allreply_content);
            reply=(TextView)v.findViewById(R.id.tv_allreply);
		}
	}
}
