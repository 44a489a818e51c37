/*
 * Fills one row of a payment statistics table (缴费统计) from a PayStatItem: organisation, month, and
 * the should-pay, paid and unpaid counts. createView inflates the layout and caches its five text
 * views once. bindData then only copies the item's getters into them, so it can run again and
 * again on a recycled row.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.PayStatItem;

// 缴费统计(党委)
public class PayStatisticsAdapter extends BaseViewHolder<PayStatItem> {

    private View itemView;

    private TextView orgNameView;

    private TextView monthView;

    private TextView shouldPayView;

    private TextView realPayView;

    private TextView noPayView;

    /**
     * Needs itemView inflated first; createView calls it right after inflating.
     */
    private void bindViews() {
        orgNameView = (TextView) itemView.findViewById(R.id.tv_org_name);
        monthView = (TextView) itemView.findViewById(R.id.tv_month);
        shouldPayView = (TextView) itemView.findViewById(R.id.tv_should_pay_count);
        realPayView = (TextView) itemView.findViewById(R.id.tv_real_pay_count);
        noPayView = (TextView) itemView.findViewById(R.id.tv_no_pay_count);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        itemView = inflater.inflate(R.layout.item_pay_statistics_dw, null);
        bindViews();

        return itemView;
    }

    @Override
    public void bindData(int position, PayStatItem item) {
        // There is no click handling; the row only displays the item.
        orgNameView.setText(item.getOrgName());
        monthView.setText(item.getMonth());
        shouldPayView.setText(item.getShouldPayCount());
        realPayView.setText(item.getRealPayCount());
        noPayView.setText(item.getNoPayCount());
    }
}
