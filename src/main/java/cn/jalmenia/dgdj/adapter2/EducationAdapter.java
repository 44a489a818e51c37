/*
 * Renders one selectable row of a code-and-name list (学历) and tracks which row was tapped. The
 * static selectedPosition is shared by every instance, so bindData paints the row at that index
 * orange and all others black. A tap forwards the item and index to the static listener, then
 * records the index. Colours change only when rows are bound again.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;

// 学历
public class EducationAdapter extends BaseViewHolder<CodeNameEntity> {
    /**
     * -1 means no row is selected, so every row draws black until the first tap.
     */
    public static int selectedPosition = -1;

    private View itemView;
    private TextView nameView;

    /**
     * Static so that the one callback set through setListener serves every row instance.
     */
    public static ItemClickListener<CodeNameEntity> listener;

    private void setSelectedPosition(int selectedPosition) {
        EducationAdapter.selectedPosition = selectedPosition;
    }

    public static void setListener(ItemClickListener<CodeNameEntity> listener) {
        EducationAdapter.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        itemView = inflater.inflate(R.layout.item_education, null);

        nameView = (TextView) itemView.findViewById(R.id.tv_name);

        return itemView;
    }

    @Override
    public void bindData(final int position, final CodeNameEntity item) {
        nameView.setText(item.getName());

        // Compared against the shared index on each bind, so a recycled row always gets the colour
        // for the position it now shows.
        if (selectedPosition != position) {
            nameView.setTextColor(itemView.getResources().getColor(R.color.black));
        } else {
            nameView.setTextColor(itemView.getResources().getColor(R.color.orange));
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Runs before the selection is stored, so a listener reading selectedPosition
                    // here still sees the previous index.
                    listener.onItemClick(item, position);
                }
                setSelectedPosition(position);
            }
        });
    }
}
