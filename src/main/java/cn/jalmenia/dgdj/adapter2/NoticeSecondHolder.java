/*
 * Shows a NoticeItem's title and time, colours the title by the item's status, and opens
 * NoticeSecondDetailsActivity with the item's uuid when the details area is tapped. The inflater's
 * context is kept in a field because both the colour lookup and the activity start need it after
 * createView returns.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.NoticeSecondDetailsActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.NoticeItem;

public class NoticeSecondHolder extends BaseViewHolder<NoticeItem> {
    private TextView titleText;
    private TextView timeText;
    private RelativeLayout checkLayout;
    private Context context;
    private RelativeLayout detailsLayout;

    @Override
    public View createView(LayoutInflater inflater) {
        context = inflater.getContext();
        final View view = inflater.inflate(R.layout.item_noticesecond, null);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        checkLayout = (RelativeLayout) view.findViewById(R.id.rl_CheckBoxWithListVview_item);
        detailsLayout = (RelativeLayout) view.findViewById(R.id.rl_noticesecond_details);
        return view;
    }

    @Override
    public void bindData(int position, final NoticeItem item) {
        titleText.setText(item.getTitle());
        timeText.setText(item.getTime());
        // title colour follows the item's status
        if (item.getStatus().equals("1")) {
            titleText.setTextColor(context.getResources().getColor(R.color.grey));
        } else if (item.getStatus().equals("2")) {
            titleText.setTextColor(context.getResources().getColor(R.color.black));
        }
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Replaced on every bind, so the uuid sent is always that of the item the row shows now.
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoticeSecondDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uuid", item.getUuid());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
