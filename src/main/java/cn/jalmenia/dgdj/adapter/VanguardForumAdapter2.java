/*
 * Backs an expandable list whose group rows show a title and whose child rows show two text lines
 * from an ArticleItem. Group i's children are childItems.get(i), so every group index must also be
 * valid in childItems. Group and child rows are inflated once and reused through holders in their
 * tags. Tapping a child opens MyJoinArticleActivity with that article's id.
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

/**
 * 先锋论坛列表适配器
 */
public class VanguardForumAdapter2 implements ExpandableListAdapter {

    /**
     * Used to inflate rows and to start MyJoinArticleActivity from a child click.
     */
    private Context context;
    private List<String> groupTitles;
    /**
     * Indexed in step with groupTitles: entry i is the list of articles under group i.
     */
    private List<List<ArticleItem>> childItems;

    public VanguardForumAdapter2(Context context, List<String> groupTitles, List<List<ArticleItem>> childItems) {
        this.childItems = childItems;
        this.groupTitles = groupTitles;
        this.context = context;
    }

    /**
     * No observers are stored, so the list is not notified through this adapter when the data
     * changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException if childItems has fewer entries than groupTitles.
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups, because each group's first child gets 0. hasStableIds returns
        // false, so the list does not treat them as lasting identities.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;

        // Builds the group row and its holder only on first use. A recycled row brings its holder
        // back through getTag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_work_connect_list_group, null);

            groupHolder = new GroupHolder();

            groupHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            groupHolder.footView = convertView.findViewById(R.id.view_foot);
            groupHolder.footView = convertView.findViewById(R.id.view_foot);
            groupHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Reset on every bind, because a reused row may carry a different visibility from its
        // earlier use.
        groupHolder.moreLayout.setVisibility(View.GONE);
        groupHolder.titleView.setText(groupTitles.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;

        if (null == convertView) {
            // Child rows use a different layout from group rows. That layout has two title views
            // instead of one.
            convertView = View.inflate(context, R.layout.item_vanguard_forum_child, null);

            childHolder = new ChildHolder();

            childHolder.titleOne = (TextView) convertView.findViewById(R.id.tv_title_one);
            childHolder.titleTwo = (TextView) convertView.findViewById(R.id.tv_title_two);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Both lines come from the same article at these positions, looked up afresh on each bind.
        childHolder.titleOne.setText(childItems.get(groupPosition).get(childPosition).getTitleOne());
        childHolder.titleTwo.setText(childItems.get(groupPosition).get(childPosition).getTitleTwo());
        /**
         * 点击直接进入我参与的
         */
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyJoinArticleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", childItems.get(groupPosition).get(childPosition).getId());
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
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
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

    /**
     * Caches the two text views of a child row.
     */
    private class ChildHolder {
        private TextView titleOne;
        private TextView titleTwo;
    }

    /**
     * Caches the views of a group row. Only titleView and moreLayout are set on each bind.
     */
    private class GroupHolder {
        private TextView titleView;
        private LinearLayout moreLayout;
        private View footView;
    }

}
