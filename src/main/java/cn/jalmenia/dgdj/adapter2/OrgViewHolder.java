/*
 * Renders one organization entry as a single text row, coloring it pink with orange text when its
 * position equals the shared AppState.selectedPosition and white with black text otherwise. Taps
 * go to a listener kept in a static field, so every holder of this type reports to whichever
 * listener was set last through setListener.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;

/**
 * 组织列表项的ViewHolder
 */
public class OrgViewHolder extends BaseViewHolder<CodeNameEntity>{


    private TextView mTvOrg;
    View itemView;
    /**
     * Static, so it is shared by all instances; while it is still null, taps on a row do nothing.
     */
    public static ItemClickListener<CodeNameEntity> mListener;

    public static void setListener(ItemClickListener<CodeNameEntity> listener){
        mListener = listener;
    }
    @Override
    public View createView(LayoutInflater inflater) {
        itemView = inflater.inflate(R.layout.item_org, null);

        mTvOrg = (TextView) itemView.findViewById(R.id.tv_org);
        return itemView;
    }
    @Override
    public void bindData(final int position, final CodeNameEntity codeName) {

        // 高亮当前选中的组织
        if (AppState.selectedPosition == position ){
            mTvOrg.setBackgroundResource(R.color.pink);
            mTvOrg.setTextColor(itemView.getResources().getColor(R.color.orange));
        }else {
            // Both colors are set in every branch, so a row that was highlighted on an earlier
            // bind loses its pink styling when bound again as unselected.
            mTvOrg.setBackgroundResource(R.color.white);
            mTvOrg.setTextColor(itemView.getResources().getColor(R.color.black));
        }


        mTvOrg.setText(codeName.getName());
        // A new listener is attached on each bind, capturing this call's position and entity.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null ){
                    mListener.onItemClick(codeName, position);
                }
            }
        });

    }
}
