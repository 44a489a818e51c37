/*
 * Displays one row of an education statistics table: a work category, counts for six education
 * levels, and a total. bindViews runs inside createView before any bindData, since bindData writes
 * into the views it caches. Values are copied from the item as they are, with no arithmetic. The
 * total column therefore agrees with the level counts only if the item's own data does. Each bind
 * sets all eight views, so a reused row never keeps an old value.
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.CountEduData;

public class CountEduItem extends BaseViewHolder<CountEduData> {

    private View rootView;

    private TextView workView;

    private TextView graduateView;

    private TextView universityView;

    private TextView universityMajorView;

    private TextView middleMajorView;

    private TextView highSchoolView;

    private TextView juniorMiddleSchoolView;

    private TextView totalView;

    private void bindViews() {
        workView = (TextView) rootView.findViewById(R.id.tv_work);
        graduateView = (TextView) rootView.findViewById(R.id.tv_graduate);
        universityView = (TextView) rootView.findViewById(R.id.tv_university);
        universityMajorView = (TextView) rootView.findViewById(R.id.tv_university_major);
        middleMajorView = (TextView) rootView.findViewById(R.id.tv_middle_major);
        highSchoolView = (TextView) rootView.findViewById(R.id.tv_high_school);
        juniorMiddleSchoolView = (TextView) rootView.findViewById(R.id.tv_junior_middle_school);
        totalView = (TextView) rootView.findViewById(R.id.tv_edu_total);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_count_edu, null);
        bindViews();
        return rootView;
    }

    @Override
    public void bindData(int position, CountEduData item) {
        workView.setText(item.getWork());
        graduateView.setText(item.getGraduate());
        universityView.setText(item.getUniversity());
        universityMajorView.setText(item.getUniversityMajor());
        middleMajorView.setText(item.getMiddleMajor());
        highSchoolView.setText(item.getHighSchool());
        juniorMiddleSchoolView.setText(item.getJuniorMiddleSchool());
        totalView.setText(item.getTotal());
    }
}
