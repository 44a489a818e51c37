/*
 * Shows one CodeNameEntity name per row and paints the row orange when its position equals a
 * selection stored in a static field, so every instance of this class shares it. A tap first tells
 * the static listener, then records the tapped position. The new colour appears only when rows are
 * bound again.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;

public class EducationChoiceHolder extends BaseViewHolder<CodeNameEntity> {
    private View rootView;
    private TextView nameText;

    /**
     * Shared by every row of this class; -1 matches no position, so each row starts black.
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

        // Both branches set a colour, so a reused view never keeps an old highlight. Example: with
        // selectedPosition 2, the row bound at position 2 turns orange and every other row turns
        // black.
        if (selectedPosition != position) {
            nameText.setTextColor(rootView.getResources().getColor(R.color.black));
        } else {
            nameText.setTextColor(rootView.getResources().getColor(R.color.orange));
        }

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, a tap only records the selection.
                if (clickListener != null) {
                    clickListener.onItemClick(item, position);
                }
                setSelectedPosition(position);
            }
        });
    }
}
