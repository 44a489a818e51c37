/*
 * Displays one row of a statistics table whose columns are year ranges: a work category, nine
 * range counts, and a total. createView inflates the layout, and bindViews caches the eleven text
 * views. bindData then copies the item's values in unchanged on each bind. It overwrites all
 * eleven, so reused rows show no stale data. The total is read from the item, not computed here.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.CountTimeData;

public class CountTimeItem extends BaseViewHolder<CountTimeData> {

    private View rootView;

    private TextView workView;

    private TextView yearBefore37View;

    private TextView year37To45View;

    private TextView year45To49View;

    private TextView year49To66View;

    private TextView year66To76View;

    private TextView year76To78View;

    private TextView year79To02View;

    private TextView year02To07View;

    private TextView yearAfter07View;

    private TextView yearTotalView;

    private void bindViews() {
        // Each field pairs with one layout id here and one getter in bindData. All three must
        // change together when a range is added or split.
        workView = (TextView) rootView.findViewById(R.id.tv_work);
        yearBefore37View = (TextView) rootView.findViewById(R.id.tv_year_before_37);
        year37To45View = (TextView) rootView.findViewById(R.id.tv_year_37_to_45);
        year45To49View = (TextView) rootView.findViewById(R.id.tv_year_45_to_49);
        year49To66View = (TextView) rootView.findViewById(R.id.tv_year_49_to_66);
        year66To76View = (TextView) rootView.findViewById(R.id.tv_year_66_to_76);
        year76To78View = (TextView) rootView.findViewById(R.id.tv_year_76_to_78);
        year79To02View = (TextView) rootView.findViewById(R.id.tv_year_79_to_02);
        year02To07View = (TextView) rootView.findViewById(R.id.tv_year_02_to_07);
        yearAfter07View = (TextView) rootView.findViewById(R.id.tv_year_after_07);
        yearTotalView = (TextView) rootView.findViewById(R.id.tv_year_total);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_count_time, null);
        bindViews();
        return rootView;
    }

    @Override
    public void bindData(int position, CountTimeData item) {
        // Values pass straight to setText, so the item must supply them as display text.
        workView.setText(item.getWork());
        yearBefore37View.setText(item.getYearBefore37());
        year37To45View.setText(item.getYear37To45());
        year45To49View.setText(item.getYear45To49());
        year49To66View.setText(item.getYear49To66());
        year66To76View.setText(item.getYear66To76());
        year76To78View.setText(item.getYear76To78());
        year79To02View.setText(item.getYear79To02());
        year02To07View.setText(item.getYear02To07());
        yearAfter07View.setText(item.getYearAfter07());
        yearTotalView.setText(item.getYearTotal());
    }

}
