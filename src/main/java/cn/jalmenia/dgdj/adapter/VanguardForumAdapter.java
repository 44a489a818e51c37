package cn.jalmenia.dgdj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.VanguardForumSecondActivity;
import cn.jalmenia.dgdj.model.ArticleItem;
import cn.jalmenia.dgdj.model.ForumBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * 先锋论坛首页适配器: one group per block with its posts. The group's "more" link opens the
 * block's own page, VanguardForumSecondActivity, with the block id under "id".
 */
public class VanguardForumAdapter extends VanguardForumAdapter2 {

    private Context context;
    private List<ForumBlock> blocks;

    /**
     * blocks and childItems run in parallel, as the group titles and children of
     * VanguardForumAdapter2 do.
     */
    public VanguardForumAdapter(Context context, List<ForumBlock> blocks, List<List<ArticleItem>> childItems) {
        super(context, namesOf(blocks), childItems);
        this.context = context;
        this.blocks = blocks;
    }

    private static List<String> namesOf(List<ForumBlock> blocks) {
        List<String> names = new ArrayList<String>();
        for (ForumBlock block : blocks) {
            names.add(block.getName());
        }
        return names;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        View moreLayout = groupView.findViewById(R.id.ll_more);
        moreLayout.setVisibility(View.VISIBLE);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", blocks.get(groupPosition).getId());
                Intent intent = new Intent(context, VanguardForumSecondActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return groupView;
    }
}
