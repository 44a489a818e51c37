/*
 * Displays one row of a statistics table: a work category, counts in five age bands, and a total.
 * createView inflates the layout and caches the seven text views. bindData copies each value from
 * the item unchanged. Nothing is summed here, so the total shown is whatever the item holds. Every
 * view is rewritten on each bind, so reused rows carry nothing over from earlier items.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.AgeStatItem;

public class CountAgeItem extends BaseViewHolder<AgeStatItem> {

    private View rootView;

    private TextView workView;

    private TextView under35View;

    private TextView age36To45View;

    private TextView age46To54View;

    private TextView age55To59View;

    private TextView above60View;

    private TextView totalView;

    private void bindViews() {
        workView = (TextView) rootView.findViewById(R.id.tv_work);
        under35View = (TextView) rootView.findViewById(R.id.tv_under_35);
        age36To45View = (TextView) rootView.findViewById(R.id.tv_36_to_45);
        age46To54View = (TextView) rootView.findViewById(R.id.tv_46_to_54);
        age55To59View = (TextView) rootView.findViewById(R.id.tv_55_to_59);
        above60View = (TextView) rootView.findViewById(R.id.tv_above_60);
        totalView = (TextView) rootView.findViewById(R.id.tv_age_total);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_count_age, null);
        bindViews();
        return rootView;
    }

    @Override
    public void bindData(int position, AgeStatItem item) {
        workView.setText(item.getWork());
        under35View.setText(item.getUnder35());
        age36To45View.setText(item.getAge36To45());
        age46To54View.setText(item.getAge46To54());
        age55To59View.setText(item.getAge55To59());
        above60View.setText(item.getAbove60());
        totalView.setText(item.getTotal());
    }
}
