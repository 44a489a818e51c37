/*
 * Binds a PartyMember into the item_threeandone row layout, showing title, name and time. The name
 * is a link to ParticipantsManageActivity and the title a link to ThreeAndOne_DetailsActivity,
 * each keyed by the item's uuid under "id". The details link adds the item's name as "title".
 * createView stores the inflater's context, which both click handlers need, and caches the views
 * that bindData fills on every bind.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.ParticipantsManageActivity;
import cn.jalmenia.dgdj.activity.ThreeAndOne_DetailsActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.PartyMember;

public class ThreeAndOneListAdapter extends BaseViewHolder<PartyMember> {
    private Context context;

    private TextView titleView;
    private TextView nameView;
    private TextView timeView;

    private LinearLayout rootLayout;

    @Override
    public View createView(LayoutInflater inflater) {
        // Needed later to build and start the Intents from inside the listeners.
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.item_threeandone, null);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        timeView = (TextView) view.findViewById(R.id.tv_time);

        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);

        return view;
    }

    @Override
    public void bindData(int position, final PartyMember item) {
        titleView.setText(item.getTitle());
        nameView.setText(item.getName());
        timeView.setText(item.getTime());
        // Fresh listeners per bind keep each tap bound to the row's current item after recycling.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ParticipantsManageActivity.class);
                Bundle b = new Bundle();
                b.putString("id", item.getUuid());
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ThreeAndOne_DetailsActivity.class);
                Bundle b = new Bundle();
                b.putString("id", item.getUuid());
                // Filled from getName(), so the details screen gets the name, not getTitle(),
                // under this key.
                b.putString("title", item.getName());
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
    }
}
