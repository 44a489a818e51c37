/*
 * Lists CodeNameEntity names, one per row, and marks the row whose position equals a static
 * selectedPosition in orange and all others in black. Each tap passes the item and its position to
 * the static listener, if one is set, and then stores that position. The colours change only on
 * the next bind.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;

public class EducationItemHolder extends BaseViewHolder<CodeNameEntity> {
    private View rootView;
    private TextView nameText;

    /**
     * Static, so this class keeps one selection for all its rows; -1 is the starting value and is
     * never a row position.
     */
    public static int selectedPosition = -1;

    public static ItemClickListener<CodeNameEntity> clickListener;

    private void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public static void setClickListener(ItemClickListener<CodeNameEntity> listener) {
        clickListener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_education, null);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        return rootView;
    }

    @Override
    public void bindData(int position, final CodeNameEntity item) {
        nameText.setText(item.getName());

        // Example: if row 0 was tapped, a later bind colours position 0 orange and positions 1, 2
        // and so on black; setting both colours clears a recycled row.
        if (selectedPosition != position) {
            nameText.setTextColor(rootView.getResources().getColor(R.color.black));
        } else {
            nameText.setTextColor(rootView.getResources().getColor(R.color.orange));
        }

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null check: with no listener set, the tap still updates the selection.
                if (clickListener != null) {
                    clickListener.onItemClick(item, position);
                }

                setSelectedPosition(position);
            }
        });
    }
}
