/*
 * Lists selectable education entries, showing the selected one in orange and the rest in black.
 * The selection index is static, so all rows share one selection. The click listener is static too
 * and is registered once through setListener.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;

public class EducationItem extends BaseViewHolder<CodeNameEntity> {

    private View rootView;

    private TextView nameView;

    public static ItemClickListener<CodeNameEntity> listener;

    // position of the highlighted row, shared by all rows
    public static int selectedPosition = -1;

    private void setSelected(int position) {
        selectedPosition = position;
    }

    public static void setListener(ItemClickListener<CodeNameEntity> listener) {
        EducationItem.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_education, null);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        return rootView;
    }

    @Override
    public void bindData(final int position, final CodeNameEntity item) {
        nameView.setText(item.getName());
        // Text color is decided only here. A click therefore changes the highlight only after the
        // rows are bound again.
        if (selectedPosition != position) {
            nameView.setTextColor(rootView.getResources().getColor(R.color.black));
        } else {
            nameView.setTextColor(rootView.getResources().getColor(R.color.orange));
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before setSelected, so during onItemClick selectedPosition
                // still holds the previous selection.
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
                setSelected(position);
            }
        });
    }
}
