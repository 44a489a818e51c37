/*
 * Shows one talk record (谈话纪录) with its action text, name and place, and opens
 * TalkRecordDetailActivity when the row is tapped. createView inflates the layout and caches the
 * three text views. bindData fills them and attaches a click handler to the whole row. The detail
 * screen receives the item's id and type as string extras.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.TalkRecordDetailActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.RecordItem;

// 谈话纪录
public class TalkRecordAdapter extends BaseViewHolder<RecordItem> {

    private View itemView;

    private TextView doView;

    private TextView nameView;

    private TextView placeView;

    private void bindViews() {
        doView = (TextView) itemView.findViewById(R.id.tv_do);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        placeView = (TextView) itemView.findViewById(R.id.tv_place);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        itemView = inflater.inflate(R.layout.item_talk_record_list, null);
        bindViews();

        return itemView;
    }

    @Override
    public void bindData(int position, final RecordItem item) {
        doView.setText(item.getDoText());
        nameView.setText(item.getName());
        placeView.setText(item.getPlace());

        // Set on each bind so a recycled row opens the record it currently shows. The row's own
        // context starts the activity.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getId());
                bundle.putString("type", item.getType());
                Intent intent = new Intent(itemView.getContext(), TalkRecordDetailActivity.class);
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });

    }


}
