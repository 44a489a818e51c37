/*
 * Shows a NotificationItem's title and time and opens NewsReadActivity when the row is tapped. The
 * click listener is set on each bind and captures that bind's item, so the extras always match the
 * row's current content.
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
import cn.jalmenia.dgdj.model.NotificationItem;

public class NotificationHolder extends BaseViewHolder<NotificationItem> {
    private View rootView;
    private TextView titleText;
    private TextView timeText;

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_notification, null);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        return rootView;
    }

    @Override
    public void bindData(int position, final NotificationItem item) {
        titleText.setText(item.getTitle());
        timeText.setText(item.getTime());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Bundle carries the item's id and dirUrl. NewsReadHolder opens the same
                // activity with a uuid instead of an id.
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getId());
                bundle.putInt("type", item.getType());
                bundle.putString("dirUrl", item.getDirUrl());
                bundle.putString("type", "2");
                Intent intent = new Intent(rootView.getContext(), NewsReadActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
            }
        });
    }
}
