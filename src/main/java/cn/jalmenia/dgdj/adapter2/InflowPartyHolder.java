/*
 * Shows one InflowPartyStat as a row of nine text cells: the project label followed by eight
 * further values, the last being the total. createView inflates the row and looks up each cell
 * once. bindData copies each getter into its matching cell, with no click handling or formatting.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.InflowPartyStat;

public class InflowPartyHolder extends BaseViewHolder<InflowPartyStat> {
    private View rootView;
    private TextView projectText;
    private TextView overProvinceText;
    private TextView overCityText;
    private TextView overStrictText;
    private TextView staticWorkText;
    private TextView createWorkText;
    private TextView noWorkText;
    private TextView otherWorkText;
    private TextView totalText;

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_inflow_party, null);
        bindViews();
        return rootView;
    }

    /**
     * Lookups happen once per inflated view, so later binds on a reused row only call setText.
     */
    private void bindViews() {
        projectText = (TextView) rootView.findViewById(R.id.tv_project);
        overProvinceText = (TextView) rootView.findViewById(R.id.tv_over_province);
        overCityText = (TextView) rootView.findViewById(R.id.tv_over_city);
        overStrictText = (TextView) rootView.findViewById(R.id.tv_over_strict);
        staticWorkText = (TextView) rootView.findViewById(R.id.tv_work_static_work);
        createWorkText = (TextView) rootView.findViewById(R.id.tv_work_create_work);
        noWorkText = (TextView) rootView.findViewById(R.id.tv_work_no);
        otherWorkText = (TextView) rootView.findViewById(R.id.tv_work_other);
        totalText = (TextView) rootView.findViewById(R.id.tv_total);
    }

    @Override
    public void bindData(int position, final InflowPartyStat item) {
        // Every cell is overwritten on each bind, so a reused row keeps nothing from its previous
        // item. The total is shown as the item gives it; it is not summed from the other cells
        // here.
        projectText.setText(item.getProject());
        overProvinceText.setText(item.getOverProvince());
        overCityText.setText(item.getOverCity());
        overStrictText.setText(item.getOverStrict());
        staticWorkText.setText(item.getStaticWork());
        createWorkText.setText(item.getCreateWork());
        noWorkText.setText(item.getNoWork());
        otherWorkText.setText(item.getOtherWork());
        totalText.setText(item.getTotal());

    }
}
