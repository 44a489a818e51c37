/*
 * Looks up the two views that PartyDutyDetailActivity declares with @Bind and stores them in its
 * package-visible fields. unbind sets both fields back to null.
 */
package cn.jalmenia.dgdj.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.view.MyListView;

// Generated code from Butter Knife. Do not modify!
public class PartyDutyDetailActivity$$ViewBinder<T extends cn.jalmenia.dgdj.activity.PartyDutyDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is absent from the
   * source. castView then converts the found view to the field's declared type before it is
   * assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_people_evaluate_to_none, "field 'tvPeopleEvaluateToNone'");
    target.tvPeopleEvaluateToNone = finder.castView(view, R.id.tv_people_evaluate_to_none, "field 'tvPeopleEvaluateToNone'");
    view = finder.findRequiredView(source, R.id.lv_people_evaluate_to, "field 'lvPeopleEvaluateTo'");
    target.lvPeopleEvaluateTo = finder.castView(view, R.id.lv_people_evaluate_to, "field 'lvPeopleEvaluateTo'");
  }

  @Override public void unbind(T target) {
    target.tvPeopleEvaluateToNone = null;
    target.lvPeopleEvaluateTo = null;
  }
}
