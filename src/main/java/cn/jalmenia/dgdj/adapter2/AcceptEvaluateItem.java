/*
 * Renders one evaluation row for a list adapter and opens its detail screen when the row is
 * tapped. The base holder contract calls createView first, which inflates the layout and caches
 * the child views in fields. It then calls bindData for each item, and this may run many times on
 * the same holder as rows are reused. bindData fills the texts, chooses the rating and status
 * display from the status code, and installs a click listener that captures the current item.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.MyAppealDetailActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.EvaluateData;

public class AcceptEvaluateItem extends BaseViewHolder<EvaluateData> {

    private View rootView;

    private LinearLayout clickLayout;

    private CheckBox checkBox;

    private TextView nameView;

    private TextView classesView;

    private TextView phoneView;

    private TextView providerView;

    private TextView statusView;

    private RatingBar ratingBar;

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied at inflation time.
        rootView = inflater.inflate(R.layout.item_accecp_evaluate_list, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        clickLayout = (LinearLayout) rootView.findViewById(R.id.llayout_name);
        checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        classesView = (TextView) rootView.findViewById(R.id.tv_classes);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        providerView = (TextView) rootView.findViewById(R.id.tv_service_provider);
        statusView = (TextView) rootView.findViewById(R.id.tv_complete_status);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingbar);
    }

    @Override
    public void bindData(int position, final EvaluateData item) {
        nameView.setText(item.getName());
        // Three spaces separate the class from the hour count, so classes "A" with hours "2" shows
        // as "A   2小时".
        classesView.setText(item.getClasses() + "   " + item.getHours() + "小时");
        phoneView.setText(item.getPhone());
        providerView.setText(item.getProvider());
        // equals is called on the returned status, so it must not be null. A value other than "0"
        // or "1" leaves the rating bar and status text as an earlier bind set them.
        if (item.getStatus().equals("0")) {
            ratingBar.setVisibility(View.GONE);
            statusView.setText("未完成");
        } else if (item.getStatus().equals("1")) {
            ratingBar.setRating(item.getRating());
            ratingBar.setVisibility(View.VISIBLE);
            statusView.setText("已完成");
        }

        // Setting a new listener on each bind keeps a reused row from opening the previous item's
        // detail with its uuid.
        clickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("uuid", item.getUuid());
                Intent intent = new Intent(rootView.getContext(), MyAppealDetailActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
            }
        });
    }
}
