/*
 * Lists private letters with title, sender name and time, colours the three texts by read state,
 * and opens LetterDetailActivity on tap. The context captured in createView is reused for colour
 * lookups and to start the activity, so createView must run before bindData. The detail screen
 * receives the item's uuid under the "uuid" extra.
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
import cn.jalmenia.dgdj.activity.LetterDetailActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.PartyMember;

public class PrivateLetterAdapter extends BaseViewHolder<PartyMember> {
    private Context context;

    private TextView titleView;
    private TextView nameView;
    private TextView timeView;

    private LinearLayout rootLayout;

    @Override
    public View createView(LayoutInflater inflater) {
        // Kept so bindData and the click handler can reach resources and start activities.
        context=inflater.getContext();
        View view = inflater.inflate(R.layout.item_privateletter, null);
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

        // State "1" draws all three texts black and "2" draws them grey. Any other value sets no
        // colour, so the row keeps whatever colour an earlier bind gave it.
        if (item.getReadState().equals("1")) { // 未阅读
            titleView.setTextColor(context.getResources().getColor(R.color.black));
            nameView.setTextColor(context.getResources().getColor(R.color.black));
            timeView.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.getReadState().equals("2")) { // 已阅读
            titleView.setTextColor(context.getResources().getColor(R.color.grey));
            nameView.setTextColor(context.getResources().getColor(R.color.grey));
            timeView.setTextColor(context.getResources().getColor(R.color.grey));
        }
        // The whole row is the click target, and a fresh listener on each bind keeps it tied to
        // the current item.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LetterDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uuid", item.getUuid());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
