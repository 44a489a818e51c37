/*
 * Shows a questionnaire's title and time in a row and opens QuestionNaireDetailsActivity when the
 * row is tapped. The context stored by createView is used later by the click handler, which passes
 * the questionnaire id under the "id" extra.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.QuestionNaireDetailsActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.Questionnaire;

// 问卷信息展示
public class QuestionnaireAdapter extends BaseViewHolder<Questionnaire> {
    private Context context;
    private TextView titleView;
    private TextView timeView;


    private LinearLayout rootLayout;

    @Override
    public View createView(LayoutInflater inflater) {
        // Saved here because the listener set in bindData needs a context to build and start the
        // Intent.
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.item_questionnaire, null);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        timeView = (TextView) view.findViewById(R.id.tv_time);

        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);

        return view;
    }

    @Override
    public void bindData(int position, final Questionnaire item) {
        titleView.setText(item.getTitle());
        timeView.setText(item.getTime());
        // Rebinding sets a new listener in place of the old one, so a reused row opens the
        // questionnaire it now displays.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("id", item.getId());
                Intent intent = new Intent(context, QuestionNaireDetailsActivity.class);
                intent.putExtras(extras);
                context.startActivity(intent);

            }
        });

    }

}
