/*
 * Shows a party room as a name row whose tap always opens the room's item list. It uses the same
 * row layout as the room holder, but it passes id, type and name on every tap without branching on
 * the type.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.PartyRoomItemListActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.PartyRoom;

public class PartyRoomItemHolder extends BaseViewHolder<PartyRoom> {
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
                // Values are read from the captured item at tap time, so the extras reflect the
                // object most recently bound to this row.
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getId());
                bundle.putString("type", item.getType());
                bundle.putString("name", item.getName());

                Intent intent = new Intent(rootView.getContext(), PartyRoomItemListActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
            }
        });
    }
}
