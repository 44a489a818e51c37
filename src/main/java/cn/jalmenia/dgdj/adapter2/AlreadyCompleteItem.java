/*
 * Shows one completed-service row and opens its detail screen when the name area is tapped.
 * createView must run before bindData, because bindData writes into the views that bindViews
 * caches. bindData can then run again and again on the same holder as rows are reused. Each run
 * overwrites every text and the rating.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.AlreadyCompleteDetailActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.AlreadyCompleteData;

public class AlreadyCompleteItem extends BaseViewHolder<AlreadyCompleteData> {

    private View rootView;

    private TextView nameView;

    private TextView classesView;

    private TextView sendNameView;

    private TextView serviceTimeView;

    private RatingBar ratingBar;

    private LinearLayout clickLayout;


    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_already_complete, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        classesView = (TextView) rootView.findViewById(R.id.tv_classes);
        sendNameView = (TextView) rootView.findViewById(R.id.tv_send_name);
        serviceTimeView = (TextView) rootView.findViewById(R.id.tv_service_time);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingbar);
        clickLayout = (LinearLayout) rootView.findViewById(R.id.llayout_name);
    }

    @Override
    public void bindData(int position, final AlreadyCompleteData item) {
        nameView.setText(item.getName());
        // Class and project are joined by a single space, so "A" and "B" become "A B".
        classesView.setText(item.getClasses() + " " + item.getProject());
        sendNameView.setText(item.getSendName());
        // The service time gets the hour suffix appended, so "3" shows as "3小时".
        serviceTimeView.setText(item.getServiceTime() + "小时");
        ratingBar.setRating(item.getRating());
        // The listener captures the bound item and sends both its name and uuid as string extras,
        // so the detail screen gets them without a lookup. Rebinding replaces it with a listener
        // for the new item.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("name", item.getName());
                bundle.putString("uuid", item.getUuid());
                Intent intent = new Intent(rootView.getContext(), AlreadyCompleteDetailActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
            }
        });
    }
}
