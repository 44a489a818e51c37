/*
 * Shows one work message row with a year, a title and a time, and opens the news reader when
 * tapped. bindData fills the three views and installs a listener that holds the bound item. Each
 * tap therefore sends that item's dirUrl along with a fixed type of 9.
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
import cn.jalmenia.dgdj.model.WorkMessage;

public class WorkMessageItem extends BaseViewHolder<WorkMessage> {

    private View rootView;

    private TextView yearView;

    private TextView titleView;

    private TextView timeView;

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_work_message, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        yearView = (TextView) rootView.findViewById(R.id.tv_year);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
    }

    @Override
    public void bindData(int position, final WorkMessage item) {
        yearView.setText(item.getYear());
        titleView.setText(item.getTitle());
        timeView.setText(item.getTime());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The type is stored as an int, unlike the string types other rows use, so the
                // reader must fetch it with getInt. getString on this key would return null.
                bundle.putInt("type", 9);
                bundle.putString("dirUrl", item.getDirUrl());
                Intent intent = new Intent(rootView.getContext(), NewsReadActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
            }
        });
    }
}
