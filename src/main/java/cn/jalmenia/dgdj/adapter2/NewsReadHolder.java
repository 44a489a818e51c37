/*
 * Shows a NewsReadEntity's title and time and opens NewsReadActivity when the row is tapped.
 * bindData attaches a new click listener on every bind that captures the current item, so a reused
 * row opens the article it shows now.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.NewsReadActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.NewsReadEntity;

public class NewsReadHolder extends BaseViewHolder<NewsReadEntity> {
    private View rootView;
    private TextView titleText;
    private TextView timeText;

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_news_read, null);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        return rootView;
    }

    @Override
    public void bindData(int position, final NewsReadEntity item) {
        titleText.setText(item.getTitle());
        timeText.setText(item.getTime());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Bundle carries the item's uuid and dirUrl plus the fixed type "1".
                // NotificationHolder opens the same activity with "2" as its final value under
                // that key.
                Bundle bundle = new Bundle();
                bundle.putString("uuid", item.getUuid());
                bundle.putString("dirUrl", item.getDirUrl());
                bundle.putString("type", "1");
                Intent intent = new Intent(rootView.getContext(), NewsReadActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
            }
        });
    }
}
