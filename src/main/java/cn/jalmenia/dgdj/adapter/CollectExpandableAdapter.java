/*
 * Extends the forum group/child list adapter for the favourites screen, reusing its rows and
 * adding board navigation and a "more" link. The constructor hands the base class the group titles
 * and the same child lists, and keeps its own references to both for click handling. Group views
 * show the "more" link unless the group is empty or its first row is a board (type "2"). Child
 * rows of type "2" open that board's posts.
 */
package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.MyCollectBbsDetailActivity;
import cn.jalmenia.dgdj.activity.MyCollectPlateActivity;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.model.ArticleItem;
import cn.jalmenia.dgdj.model.CollectBbsGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏适配器: the favourite posts and the favourite boards, each a group. A post opens the
 * thread like any forum row; a board (type "2") opens its posts in MyCollectPlateActivity. The
 * posts group's "more" link shows the posts alone in MyCollectBbsDetailActivity.
 */
public class CollectExpandableAdapter extends VanguardForumAdapter2 {

    private Context context;
    /**
     * Parallel to childItems by index; the "more" link reads the title and child data of its group
     * from here.
     */
    private List<CollectBbsGroupEntity> groups;
    private List<List<ArticleItem>> childItems;

    /**
     * groups and childItems run in parallel: childItems.get(i) holds the rows of groups.get(i).
     */
    public CollectExpandableAdapter(Context context, List<CollectBbsGroupEntity> groups, List<List<ArticleItem>> childItems) {
        // Titles are computed before super runs, because the base adapter takes plain strings;
        // groups titled A and B give the title list [A, B] in the same order.
        super(context, titlesOf(groups), childItems);
        this.context = context;
        this.groups = groups;
        this.childItems = childItems;
    }

    private static List<String> titlesOf(List<CollectBbsGroupEntity> groups) {
        List<String> titles = new ArrayList<String>();
        for (CollectBbsGroupEntity group : groups) {
            titles.add(group.getTitle());
        }
        return titles;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        List<ArticleItem> rows = childItems.get(groupPosition);
        // The first row stands for the whole group, so a group starting with a board gets no
        // "more" link. An empty group gets none either, and the isEmpty check comes first so
        // get(0) never runs on an empty list.
        if (rows.isEmpty() || rows.get(0).getType().equals("2")) {
            return groupView;
        }
        View moreLayout = groupView.findViewById(R.id.ll_more);
        moreLayout.setVisibility(View.VISIBLE);
        // The click stores the group's child data in the static AppState.collectChildren before
        // starting the detail screen, which reads it from there rather than from the extras.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen shows the first child list of the group it is given.
                AppState.collectChildren = groups.get(groupPosition).getChild();
                Bundle bundle = new Bundle();
                // The group title travels in the extras under "title".
                bundle.putString("title", groups.get(groupPosition).getTitle());
                Intent intent = new Intent(context, MyCollectBbsDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        final ArticleItem item = childItems.get(groupPosition).get(childPosition);
        // Only board rows get a listener here; other rows keep whatever click handling the base
        // view gives them.
        if (item.getType().equals("2")) {
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The board's id and title go under "id" and "name".
                    bundle.putString("id", item.getId());
                    bundle.putString("name", item.getTitle());
                    Intent intent = new Intent(context, MyCollectPlateActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        return childView;
    }
}
