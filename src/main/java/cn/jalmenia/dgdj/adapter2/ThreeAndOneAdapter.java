/*
 * Shows a meeting-style row with title, name and time, and offers two taps: the name opens
 * ParticipantsManageActivity and the title opens ThreeAndOne_DetailsActivity. Both intents carry
 * the item's uuid as "id", and the details intent also carries getName() as "title". This adapter
 * also sets the name's gravity from its length. The context saved in createView starts both
 * activities.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.ParticipantsManageActivity;
import cn.jalmenia.dgdj.activity.ThreeAndOne_DetailsActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.PartyMember;

public class ThreeAndOneAdapter extends BaseViewHolder<PartyMember> {
    private Context context;

    private TextView titleView;
    private TextView nameView;
    private TextView timeView;

    private LinearLayout rootLayout;

    @Override
    public View createView(LayoutInflater inflater) {
        context=inflater.getContext();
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
        // length() counts the characters just set. A 4-character name is centred, while one of 6
        // or more gets CENTER_VERTICAL and loses horizontal centring. Both branches set gravity,
        // so a recycled row never keeps the previous item's alignment.
        if(nameView.length()<6){
            nameView.setGravity(Gravity.CENTER);
        }else{
            nameView.setGravity(Gravity.CENTER_VERTICAL);
        }
        timeView.setText(item.getTime());
        // Each bind sets new listeners in place of the old ones, so both taps always refer to the
        // item now shown.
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
                // The "title" extra is filled from getName(), not getTitle().
                b.putString("title",item.getName());
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
    }
}
