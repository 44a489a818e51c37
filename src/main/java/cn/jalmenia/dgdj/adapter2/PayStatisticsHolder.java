/*
 * Shows one member's payment status as a row. createView inflates the layout and caches three text
 * views through initViews, and bindData writes the name, the year paid up to and the month text
 * into them, as delivered and unformatted.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.CheckOutItem;

public class PayStatisticsHolder extends BaseViewHolder<CheckOutItem> {
    private View rootView;
    private TextView nameText;
    private TextView payToYearText;
    private TextView isToMonthText;

    /**
     * Runs only after createView has set rootView; each lookup depends on the ids of the inflated
     * layout.
     */
    private void initViews() {
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        payToYearText = (TextView) rootView.findViewById(R.id.tv_pay_to_year);
        isToMonthText = (TextView) rootView.findViewById(R.id.tv_is_to_mpnth);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_pay_statistics_dzb, null);
        initViews();
        return rootView;
    }

    @Override
    public void bindData(int position, CheckOutItem item) {
        nameText.setText(item.getName());
        payToYearText.setText(item.getPayToYear());
        isToMonthText.setText(item.getIsToMonth());
    }
}
