/*
 * Shows an ArticleItem's title and, when the collect area is tapped, starts MyJoinArticleActivity
 * with the item's id as the "id" extra. createView keeps the inflater's context because the click
 * handler needs it to build and start the Intent.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.MyJoinArticleActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.ArticleItem;

public class WorkConnectHolder extends BaseViewHolder<ArticleItem> {
    private TextView titleText;
    private Context context;
    private LinearLayout collectLayout;

    @Override
    public View createView(LayoutInflater inflater) {
        this.context = inflater.getContext();
        final View view = inflater.inflate(R.layout.item_work_connect_list_child, null);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        collectLayout = (LinearLayout) view.findViewById(R.id.llayout_collect);
        return view;
    }

    @Override
    public void bindData(final int position, final ArticleItem item) {
        titleText.setText(item.getTitle());
        // The listener sits on the collect area rather than the whole row. It is replaced on each
        // bind, so it sends the id of the item shown now.
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyJoinArticleActivity.class);
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });
    }
}
