/*
 * Renders a GrowOpinionItem row with name, growth name, time and state, and turns the five labels
 * below it into buttons that each start GrowTestActivity. bindData keeps the record id in a field.
 * onClick reads it and builds a Bundle with type "grow", the label's number as title, the id and a
 * fixed audit code for each label. Unlike GrowIntroHolder, no label is hidden or relabelled here
 * whatever the item holds.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.GrowTestActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.GrowOpinionItem;

public class GrowOpinionHolder extends BaseViewHolder<GrowOpinionItem> implements View.OnClickListener {
    private View rootView;
    private TextView nameText;
    private TextView growNameText;
    private TextView timeText;
    private TextView stateText;
    private TextView test1Text;
    private TextView test2Text;
    private TextView test3Text;
    private TextView test4Text;
    private TextView test5Text;
    /**
     * Overwritten on every bind, so a tap sends the id of the item this reused row shows now.
     */
    private String recordId;


    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_grow_opinion, null);
        bindViews();
        return rootView;
    }

    /**
     * Registers the holder itself for all five labels; onClick tells them apart by view id, so
     * adding a label needs both a listener here and a case below.
     */
    private void bindViews() {
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        growNameText = (TextView) rootView.findViewById(R.id.tv_grow_name);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        stateText = (TextView) rootView.findViewById(R.id.tv_state);
        test1Text = (TextView) rootView.findViewById(R.id.tv_test1);
        test2Text = (TextView) rootView.findViewById(R.id.tv_test2);
        test3Text = (TextView) rootView.findViewById(R.id.tv_test3);
        test4Text = (TextView) rootView.findViewById(R.id.tv_test4);
        test5Text = (TextView) rootView.findViewById(R.id.tv_test5);
        test1Text.setOnClickListener(this);
        test2Text.setOnClickListener(this);
        test3Text.setOnClickListener(this);
        test4Text.setOnClickListener(this);
        test5Text.setOnClickListener(this);
    }

    @Override
    public void bindData(int position, final GrowOpinionItem item) {
        // Only text is set; no visibility or colour is changed, so the labels keep what the layout
        // declares.
        recordId = item.getId();
        nameText.setText(item.getName());
        growNameText.setText(item.getGrowName());
        timeText.setText(item.getTime());
        stateText.setText(item.getState());
    }


    @Override
    public void onClick(View v) {
        // One Bundle per tap. The type key is the same for every case, and each case adds a title
        // from "1" to "5", the id and its audit code; e.g. tapping the second label sends title
        // "2" and auditType "212".
        Bundle bundle =new Bundle();
        bundle.putString("type","grow");
        // A view id with no case leaves the Bundle unused and starts nothing.
        switch (v.getId()) {
            case R.id.tv_test1:
                bundle.putString("title","1");
                bundle.putString("id",recordId);
                bundle.putString("auditType","211");
                Intent intent=new Intent(rootView.getContext(),GrowTestActivity.class);
                intent.putExtras(bundle);
                rootView.getContext().startActivity(intent);
                break;
            case R.id.tv_test2:
                bundle.putString("title","2");
                bundle.putString("id",recordId);
                bundle.putString("auditType","212");
                Intent intent1=new Intent(rootView.getContext(),GrowTestActivity.class);
                intent1.putExtras(bundle);
                rootView.getContext().startActivity(intent1);
                break;
            case R.id.tv_test3:
                bundle.putString("title","3");
                bundle.putString("id",recordId);
                bundle.putString("auditType","213");
                Intent intent2=new Intent(rootView.getContext(),GrowTestActivity.class);
                intent2.putExtras(bundle);
                rootView.getContext().startActivity(intent2);
                break;
            case R.id.tv_test4:
                bundle.putString("title","4");
                bundle.putString("id",recordId);
                bundle.putString("auditType","214");
                Intent intent3=new Intent(rootView.getContext(),GrowTestActivity.class);
                intent3.putExtras(bundle);
                rootView.getContext().startActivity(intent3);
                break;
            case R.id.tv_test5:
                bundle.putString("title","5");
                bundle.putString("id",recordId);
                bundle.putString("auditType","241");
                Intent intent4=new Intent(rootView.getContext(),GrowTestActivity.class);
                intent4.putExtras(bundle);
                rootView.getContext().startActivity(intent4);
                break;
        }

    }
}
