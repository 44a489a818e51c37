/*
 * Feeds an expandable list with titled groups, each holding ArticleItem children. children must be
 * a parallel list in which entry i holds the articles of groups entry i. Group rows show the title
 * with the ll_more section hidden, and child rows show the article title. Tapping a child opens
 * MyJoinArticleActivity with the article's id.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.MyJoinArticleActivity;
import cn.jalmenia.dgdj.model.ArticleItem;

import java.util.List;

public class WorkConnectAdapter implements ExpandableListAdapter {

	private Context context;
	private List<String> groups;
	/**
	 * Indexed by group position, so it needs at least as many entries as groups, or
	 * getChildrenCount throws.
	 */
	private List<List<ArticleItem>> children;
	
	public WorkConnectAdapter(Context context, List<String> groups,
			List<List<ArticleItem>> children) {
		super();
		this.children = children;
		this.groups = groups;
		this.context = context;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so child ids repeat across groups (the first child of every
		// group has id 0), in line with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Caches the group row's title and more-section views, kept in the row tag.
	 */
	private class GroupHolder {
		private TextView titleView;
        private LinearLayout moreLayout;
	}

	private class ChildHolder {
		private TextView titleView;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_work_connect_list_group, null);
			holder = new GroupHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
            holder.moreLayout=(LinearLayout)convertView.findViewById(R.id.ll_more);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.titleView.setText(groups.get(groupPosition));
        // Hidden on every bind, so no group row shows its more section.
        holder.moreLayout.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_work_connect_list_child, null);
			holder = new ChildHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		holder.titleView.setText(children.get(groupPosition).get(childPosition)
				.getTitle());
		
		// Set again on each bind, so the click uses the positions this row now shows. The id is
		// read from the list at click time.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MyJoinArticleActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", children.get(groupPosition).get(childPosition).getId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
