/*
 * Renders a party room as a single name row and makes the row open a screen chosen by the room's
 * type. createView inflates the row and caches the name view. bindData sets the name and installs
 * a click listener that captures the bound item.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.PartyRoomOrderOneActivity;
import cn.jalmenia.dgdj.activity.PartyRoomPersonListActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.PartyRoom;

public class PartyRoomHolder extends BaseViewHolder<PartyRoom> {
    private View rootView;
    private TextView nameText;

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_party_room, null);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        return rootView;
    }

    @Override
    public void bindData(int position, final PartyRoom item) {
        nameText.setText(item.getName());

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "2" opens the person list with the id, the type and the name passed as
                // title. Type "1" opens the booking screen with the id and name. Any other type
                // makes the tap do nothing, and a null type throws when the row is tapped.
                if (item.getType().equals("2")) {
                    Intent intent = new Intent(rootView.getContext(), PartyRoomPersonListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getId());
                    bundle.putString("type", item.getType());
                    bundle.putString("title", item.getName());
                    intent.putExtras(bundle);
                    rootView.getContext().startActivity(intent);
                } else if (item.getType().equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getId());
                    bundle.putString("name", item.getName());

                    Intent oneHallIntent = new Intent(rootView.getContext(), PartyRoomOrderOneActivity.class);
                    oneHallIntent.putExtras(bundle);
                    rootView.getContext().startActivity(oneHallIntent);
                }
            }
        });
    }
}
