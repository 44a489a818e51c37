/*
 * Shows one points-growth record (name, type name, place) and opens PointGrowDetailActivity for
 * it. createView inflates the row and caches its views. bindData sets the texts and attaches a
 * click handler to the point view only. The handler passes the item's type and id as string extras
 * named "type" and "id".
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.PointGrowDetailActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.OperatorItem;

// 积分增长
public class PointGrowAdapter extends BaseViewHolder<OperatorItem> {

    private View itemView;

    private TextView pointView;

    private TextView nameView;

    private TextView typeView;

    private TextView placeView;

    private void bindViews() {
        pointView = (TextView) itemView.findViewById(R.id.tv_point);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        typeView = (TextView) itemView.findViewById(R.id.tv_type);
        placeView = (TextView) itemView.findViewById(R.id.tv_place);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        itemView = inflater.inflate(R.layout.item_point_grow, null);
        bindViews();

        return itemView;
    }

    @Override
    public void bindData(int position, final OperatorItem item) {
        // pointView gets no text here, only the click handler, so what it shows comes from the
        // layout.
        nameView.setText(item.getName());
        typeView.setText(item.getTypeName());
        placeView.setText(item.getPlace());

        // Each bind sets a new listener in place of the old one, so a recycled row always opens
        // the item it currently shows.
        pointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", item.getType());
                bundle.putString("id", item.getId());
                // The row view's own context starts the activity, so this class keeps no separate
                // Context field.
                Intent intent = new Intent(itemView.getContext(), PointGrowDetailActivity.class);
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });
    }
}
