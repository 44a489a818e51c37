/*
 * Shows one service record row (记录信息展示) and opens ServiceFillInformationActivity from its
 * operation view. The row reuses the Questionnaire model: its title fills the address field and
 * its time fills the time field. The context saved in createView starts the activity, which
 * receives the record id and a fixed type of "2".
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.ServiceFillInformationActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.Questionnaire;

// 记录信息展示
public class ServiceRecordAdapter extends BaseViewHolder<Questionnaire> {
    private Context context;
    private TextView operationView;
    private TextView addressView;
    private TextView timeView;


    @Override
    public View createView(LayoutInflater inflater) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.item_servicerecord, null);

        // operationView gets no text in bindData; it acts only as the tap target.
        operationView = (TextView) view.findViewById(R.id.tv_operation);
        addressView = (TextView) view.findViewById(R.id.tv_address);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        return view;
    }

    @Override
    public void bindData(int position, final Questionnaire item) {

        addressView.setText(item.getTitle());
        timeView.setText(item.getTime());

        operationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转填写页面

                Intent intent = new Intent(context, ServiceFillInformationActivity.class);
                Bundle extras = new Bundle();
                extras.putString("id", item.getId());
                // Always "2" from this row, whatever the item holds.
                extras.putString("type", "2");

                intent.putExtras(extras);
                context.startActivity(intent);
            }
        });

    }

}
