/*
 * Renders a GrowOpinionItem row with name, growth name, time and state, plus five labels that act
 * as buttons. bindData stores the record id and level in fields, and the level decides which
 * labels show. onClick then reads those fields and the third label's text to build a Bundle with
 * type "intro", a title, the id and an audit code, and starts GrowTestActivity with it. Because
 * each bind overwrites the fields, a tap always uses the item last bound to this holder.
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

public class GrowIntroHolder extends BaseViewHolder<GrowOpinionItem> implements View.OnClickListener {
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
     * Record id of the bound item, read by onClick when a label is tapped.
     */
    private String recordId;
    private String level;

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_grow_opinion, null);
        bindViews();
        return rootView;
    }

    /**
     * Looks up the views once per inflated row and registers this holder as the click handler for
     * all five labels, so a single onClick tells them apart by view id.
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
        recordId = item.getId();
        nameText.setText(item.getName());
        growNameText.setText(item.getGrowName());
        timeText.setText(item.getTime());
        stateText.setText(item.getState());
        level = item.getLevel();

        // level must be a numeric string, since parseInt throws on anything else, including null.
        // Below 4 (e.g. "2") the other labels are hidden and the third shows the placeholder 暂无 in
        // black. At 4 or more (e.g. "4") labels one to four show quarter names, the third turns
        // orange and the fifth is removed from the layout.
        if (Integer.parseInt(level) < 4) {
            // INVISIBLE keeps each hidden label's space so the third label stays in place; GONE,
            // used for the fifth in the else branch, frees its space.
            test1Text.setVisibility(View.INVISIBLE);
            test2Text.setVisibility(View.INVISIBLE);
            test3Text.setText("暂无");
            test3Text.setTextColor(rootView.getContext().getResources().getColor(R.color.black));
            test4Text.setVisibility(View.INVISIBLE);
            test5Text.setVisibility(View.INVISIBLE);
        } else {
            test1Text.setVisibility(View.VISIBLE);
            test2Text.setVisibility(View.VISIBLE);
            test4Text.setVisibility(View.VISIBLE);
            test1Text.setText("第一季度");
            test2Text.setText("第二季度");
            test3Text.setText("第三季度");
            test4Text.setText("第四季度");
            test3Text.setTextColor(rootView.getContext().getResources().getColor(R.color.orange));
            test5Text.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle =new Bundle();

        bundle.putString("type","intro");
        switch (v.getId()) {
        case R.id.tv_test1:
            bundle.putString("title","1");
            bundle.putString("id",recordId);
            bundle.putString("auditType","411");
            Intent intent = new Intent(rootView.getContext(), GrowTestActivity.class);
            intent.putExtras(bundle);
            rootView.getContext().startActivity(intent);
            break;
        case R.id.tv_test2:
            bundle.putString("title","2");
            bundle.putString("id",recordId);
            bundle.putString("auditType","412");
            Intent intent1 = new Intent(rootView.getContext(), GrowTestActivity.class);
            intent1.putExtras(bundle);
            rootView.getContext().startActivity(intent1);
            break;
        case R.id.tv_test3:
            // A label showing the placeholder text marks a low level, so tapping 暂无 starts
            // nothing.
            if (!test3Text.getText().toString().equals("暂无")) {
                bundle.putString("title","3");
                bundle.putString("id",recordId);
                bundle.putString("auditType","413");
                Intent intent2 = new Intent(rootView.getContext(), GrowTestActivity.class);
                intent2.putExtras(bundle);
                rootView.getContext().startActivity(intent2);
            }
            break;
        case R.id.tv_test4:
            bundle.putString("title","4");
            bundle.putString("id",recordId);
            bundle.putString("auditType","414");
            Intent intent3 = new Intent(rootView.getContext(), GrowTestActivity.class);
            intent3.putExtras(bundle);
            rootView.getContext().startActivity(intent3);
            break;
        }
    }
}
