/*
 * Shows one row of party membership statistics. createView inflates the row and caches ten text
 * views through initViews, and bindData copies the matching string fields of a StatisticsItem into
 * them. The counts arrive as display strings, so no arithmetic or formatting happens here, and
 * each getter's value is shown as returned. createView must run before bindData, because bindData
 * relies on the cached views.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.StatisticsItem;

public class PartyNumberHolder extends BaseViewHolder<StatisticsItem> {
    private View rootView;
    private TextView projectText;
    private TextView startText;
    private TextView developPartyText;
    private TextView recoveryPartyText;
    private TextView switchInText;
    private TextView outPartyText;
    private TextView dieText;
    private TextView stopPartyText;
    private TextView switchOutText;
    private TextView endTimeText;

    /**
     * Needs rootView, which createView assigns right before this call; each lookup depends on the
     * ids in item_party_number.
     */
    private void initViews() {
        projectText = (TextView) rootView.findViewById(R.id.tv_project);
        startText = (TextView) rootView.findViewById(R.id.tv_start);
        developPartyText = (TextView) rootView.findViewById(R.id.tv_develop_party);
        recoveryPartyText = (TextView) rootView.findViewById(R.id.tv_recovery_party);
        switchInText = (TextView) rootView.findViewById(R.id.tv_switch_in);
        outPartyText = (TextView) rootView.findViewById(R.id.tv_out_party);
        dieText = (TextView) rootView.findViewById(R.id.tv_die);
        stopPartyText = (TextView) rootView.findViewById(R.id.tv_stop_party);
        switchOutText = (TextView) rootView.findViewById(R.id.tv_switch_out);
        endTimeText = (TextView) rootView.findViewById(R.id.tv_end_time);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflating without a parent means the root element's layout attributes are not applied,
        // and the list decides the row's size.
        rootView = inflater.inflate(R.layout.item_party_number, null);
        initViews();
        return rootView;
    }

    @Override
    public void bindData(int position, StatisticsItem item) {
        projectText.setText(item.getProject());
        startText.setText(item.getStart());
        developPartyText.setText(item.getDevelopParty());
        recoveryPartyText.setText(item.getRecoveryParty());
        switchInText.setText(item.getSwitchIn());
        outPartyText.setText(item.getOutParty());
        // The death count goes to dieText; every other field goes to the view whose name matches
        // it.
        dieText.setText(item.getDeath());
        stopPartyText.setText(item.getStopParty());
        switchOutText.setText(item.getSwitchOut());
        endTimeText.setText(item.getEndTime());
    }
}
