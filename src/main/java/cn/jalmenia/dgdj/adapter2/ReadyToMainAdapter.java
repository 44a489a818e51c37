/*
 * Fills one row of a table on developing probationary and full party members (发展党员) with nine text
 * columns taken from a ReadyToMain item. createView inflates the layout and caches each column's
 * view through bindViews. bindData copies the nine getters into those views in one pass, with no
 * click handling. Adding a column means adding a field, a lookup in bindViews and a setText in
 * bindData.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.ReadyToMain;

//发展党员(预)备党员信息-党委
public class ReadyToMainAdapter extends BaseViewHolder<ReadyToMain> {

    private View itemView;

    private TextView projectView;

    private TextView readyView;

    private TextView totalView;

    private TextView toMainView;

    private TextView lengthenToMainView;

    private TextView lengthenView;

    private TextView readyCancelView;

    private TextView readyNoDiscussView;

    private TextView noReadyCancelView;

    /**
     * Runs once per inflated row, and the cached references stay valid for every later bind of
     * that row.
     */
    private void bindViews() {
        projectView = (TextView) itemView.findViewById(R.id.tv_project);
        readyView = (TextView) itemView.findViewById(R.id.tv_ready);
        totalView = (TextView) itemView.findViewById(R.id.tv_total);

        // Second group: the to-main and lengthened-time columns.
        toMainView = (TextView) itemView.findViewById(R.id.tv_to_main);
        lengthenToMainView = (TextView) itemView.findViewById(R.id.tv_lengthen_time_toMain);
        lengthenView = (TextView) itemView.findViewById(R.id.tv_lengthen_time);

        // Third group: the cancel and no-discuss columns.
        readyCancelView = (TextView) itemView.findViewById(R.id.tv_ready_cancel);
        readyNoDiscussView = (TextView) itemView.findViewById(R.id.tv_ready_no_discuss);
        noReadyCancelView = (TextView) itemView.findViewById(R.id.tv_no_ready_cancel);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        itemView = inflater.inflate(R.layout.item_ready_to_main, null);
        bindViews();

        return itemView;
    }

    @Override
    public void bindData(int position, ReadyToMain item) {
        // Each value is shown exactly as the getter returns it; no formatting or totalling happens
        // here.
        projectView.setText(item.getProject());
        readyView.setText(item.getReady());
        totalView.setText(item.getTotal());
        toMainView.setText(item.getToMain());
        lengthenToMainView.setText(item.getLengthenTimeToMain());
        lengthenView.setText(item.getLengthenTime());
        readyCancelView.setText(item.getReadyCancel());
        readyNoDiscussView.setText(item.getReadyNoDiscuss());
        noReadyCancelView.setText(item.getNoReadyCancel());
    }
}
