/*
 * Shows one nationality and its count as a two-column row. createView caches both text views, and
 * bindData copies the item's two values into them on every bind.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.CountNationEntity;

public class CountNationItem extends BaseViewHolder<CountNationEntity> {

    private Context context;

    private TextView nationView;

    private TextView nationCountView;

    @Override
    public View createView(LayoutInflater inflater) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.item_count_nation, null);
        nationView = (TextView) view.findViewById(R.id.tv_nation);
        nationCountView = (TextView) view.findViewById(R.id.tv_nation_count);
        return view;
    }

    @Override
    public void bindData(int position, CountNationEntity item) {
        nationView.setText(item.getNation());
        // The count is handed to setText exactly as the item returns it, with no formatting.
        nationCountView.setText(item.getCount());
    }
}
