/*
 * Shows a relation request row with its title, submit state, manage state and apply time, each
 * copied straight from a Relation item. createView stores the inflater's context and caches the
 * text views and the root layout. bindData fills the texts and attaches a click listener to the
 * root layout.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.Relation;

public class RelationAdapter extends BaseViewHolder<Relation> {
    private Context context;

    private TextView titleView;
    private TextView submitStateView;
    private TextView manageStateView;
    private TextView applyTimeView;

    private LinearLayout rootLayout;

    @Override
    public View createView(LayoutInflater inflater) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.item_rlation, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        submitStateView = (TextView) view.findViewById(R.id.tv_submit_state);
        manageStateView = (TextView) view.findViewById(R.id.tv_manage_state);
        applyTimeView = (TextView) view.findViewById(R.id.tv_apply_time);

        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        return view;
    }

    @Override
    public void bindData(int position, final Relation item) {
        // The state values are shown as given, with no mapping from codes to labels in this class.
        titleView.setText(item.getTitle());
        submitStateView.setText(item.getSubmitState());
        manageStateView.setText(item.getManageState());
        applyTimeView.setText(item.getApplyTime());
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
