/*
 * Shows one row per MeetingEntity in item_knowledgecontest_list, with a ContestHolder in the row's
 * tag for reuse. The title, the two time fields and the action label are filled from the entity's
 * address, cover, status and startTime values, exactly as the code reads them.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.model.MeetingEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识竞赛adapter
 */

public class KnowledgeContestAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * The constructor replaces this with the caller's list.
	 */
	private List<MeetingEntity> contests = new ArrayList<MeetingEntity>();
	
	public KnowledgeContestAdapter(Context context,
			List<MeetingEntity> contests) {
		super();
		this.context = context;
		this.contests = contests;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contests.size();
	}

	@Override
	public Object getItem(int arg0) {
		return contests.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContestHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout params on the row's root are not applied.
			convertView = inflater.inflate(R.layout.item_knowledgecontest_list,
					null);
			holder = new ContestHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContestHolder) convertView.getTag();
		}

		holder.titleView.setText(contests.get(position).getAddress());
        // startTime is read as a flag: "1" sets the label to 答题详情 and "0" sets it to 参加考试. It must
        // be non-null, because equals is called on it.
        if(contests.get(position).getStartTime().equals("1")){
            holder.actionView.setText("答题详情");
        }else if(contests.get(position).getStartTime().equals("0")){
            holder.actionView.setText("参加考试");
        }
		holder.startTimeView.setText(contests.get(position).getCover());
		holder.endTimeView.setText(contests.get(position).getStatus());
		
		return convertView;

	}

	/**
	 * A non-static inner class, so each holder keeps a reference to the adapter.
	 */
	class ContestHolder {
		TextView titleView,actionView;
		TextView startTimeView ;
		TextView endTimeView;
		
		public ContestHolder(View v) {
			titleView = (TextView) v.findViewById(R.id.tv_contest);
            actionView=(TextView)v.findViewById(R.id.tv_test);
			startTimeView = (TextView)v.findViewById(R.id.tv_contest_time);
			endTimeView = (TextView)v.findViewById(R.id.tv_contest_endtime);
		}
	}
}
