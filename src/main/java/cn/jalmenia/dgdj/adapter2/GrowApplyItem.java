/*
 * Displays one row of a development-statistics table: a project name, eleven category counts, and
 * a total. createView inflates the layout and calls bindViews to cache all thirteen text views.
 * bindData then writes the item's values into them unchanged. It sets every view each time, so a
 * reused row never keeps an earlier item's numbers. No sums or formatting happen here, so the
 * total is exactly what the item provides.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.DevelopGrowItem;

public class GrowApplyItem extends BaseViewHolder<DevelopGrowItem> {

    private View rootView;

    private TextView projectView;

    private TextView womenView;

    private TextView littleNationView;

    private TextView blewAge35View;

    private TextView age36to59View;

    private TextView above60View;

    private TextView graduateView;

    private TextView universityView;

    private TextView universityMajorView;

    private TextView middleMajorView;

    private TextView highSchoolView;

    private TextView juniorMiddleSchoolView;

    private TextView totalView;

    private void bindViews() {
        projectView = (TextView) rootView.findViewById(R.id.tv_grow_project);
        womenView = (TextView) rootView.findViewById(R.id.tv_grow_women);
        littleNationView = (TextView) rootView.findViewById(R.id.tv_grow_little_nation);
        blewAge35View = (TextView) rootView.findViewById(R.id.tv_grow_blew_35);
        age36to59View = (TextView) rootView.findViewById(R.id.tv_grow_36_to_59);
        above60View = (TextView) rootView.findViewById(R.id.tv_grow_above_60);
        graduateView = (TextView) rootView.findViewById(R.id.tv_grow_graduate);
        universityView = (TextView) rootView.findViewById(R.id.tv_grow_university);
        universityMajorView = (TextView) rootView.findViewById(R.id.tv_grow_university_major);
        middleMajorView = (TextView) rootView.findViewById(R.id.tv_grow_middle_major);
        highSchoolView = (TextView) rootView.findViewById(R.id.tv_grow_high_school);
        juniorMiddleSchoolView = (TextView) rootView.findViewById(R.id.tv_grow_junior_middle_school);
        // The total looks up tv_total, the only id here without the tv_grow_ prefix.
        totalView = (TextView) rootView.findViewById(R.id.tv_total);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_grow_apply, null);
        bindViews();
        return rootView;
    }

    @Override
    public void bindData(int position, DevelopGrowItem item) {
        projectView.setText(item.getProject());
        womenView.setText(item.getWomen());
        littleNationView.setText(item.getLittleNation());
        blewAge35View.setText(item.getBlewAge35());
        age36to59View.setText(item.getAge36to59());
        above60View.setText(item.getAbove60());
        graduateView.setText(item.getGraduate());
        universityView.setText(item.getUniversity());
        universityMajorView.setText(item.getUniversityMajor());
        middleMajorView.setText(item.getMiddleMajor());
        highSchoolView.setText(item.getHighSchool());
        juniorMiddleSchoolView.setText(item.getJuniorMiddleSchool());
        totalView.setText(item.getTotal());
    }
}
