/*
 * Shows one pending-task row with a title and a count, and on tap opens a screen chosen by the
 * task's type code. bindData fills the two text views and installs a listener that captures the
 * bound item. That listener switches on getType and starts the matching activity, attaching a type
 * extra for some targets. Codes 1 to 4 open their own screen with no extras. Codes 5 and 6 open
 * the same point screen with different extras. Codes 7 to 12 all open the talk record list with a
 * per-code extra. The two text-valued codes only show a toast, and unlisted codes do nothing.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.CheckRechargeActivity;
import cn.jalmenia.dgdj.activity.GrowOpinionActivity;
import cn.jalmenia.dgdj.activity.IntroduceOpinionActivity;
import cn.jalmenia.dgdj.activity.PointGrowActivity;
import cn.jalmenia.dgdj.activity.RechargeActivity;
import cn.jalmenia.dgdj.activity.TalkRecordListActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.TaskItem;
import cn.jalmenia.dgdj.util.ToastUtil;

public class WaitTodoItem extends BaseViewHolder<TaskItem> {

    private View rootView;

    private TextView titleView;

    private TextView numberView;

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_wiat_todo, null);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        numberView = (TextView) rootView.findViewById(R.id.tv_number);
        return rootView;
    }

    @Override
    public void bindData(final int position, final TaskItem item) {
        titleView.setText(item.getTitle());
        numberView.setText(item.getNumber());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One bundle is created per click. It is attached only in the cases that put a
                // type into it, and the other cases leave it unused.
                Bundle bundle = new Bundle();
                // A String switch calls hashCode and equals on the value, so getType must not be
                // null. Matching is exact, so values such as " 1" or "01" fall through to default.
                switch (item.getType()) {
                    case "1":
                        Intent rechargeIntent = new Intent(rootView.getContext(), RechargeActivity.class);
                        rootView.getContext().startActivity(rechargeIntent);
                        break;
                    case "2":
                        Intent growOpinionIntent = new Intent(rootView.getContext(), GrowOpinionActivity.class);
                        rootView.getContext().startActivity(growOpinionIntent);
                        break;
                    // Codes 5 and 6 share one destination and differ only in the string extra
                    // "type": "1" for code 5 and "2" for code 6.
                    case "5":
                        bundle.putString("type", "1");
                        Intent pointGrowIntent = new Intent(rootView.getContext(), PointGrowActivity.class);
                        pointGrowIntent.putExtras(bundle);
                        rootView.getContext().startActivity(pointGrowIntent);
                        break;
                    case "3":
                        Intent checkRechargeIntent = new Intent(rootView.getContext(), CheckRechargeActivity.class);
                        rootView.getContext().startActivity(checkRechargeIntent);
                        break;
                    case "4":
                        Intent introduceOpinionIntent = new Intent(rootView.getContext(), IntroduceOpinionActivity.class);
                        rootView.getContext().startActivity(introduceOpinionIntent);
                        break;
                    case "6":
                        bundle.putString("type", "2");
                        Intent pointGrowIntent2 = new Intent(rootView.getContext(), PointGrowActivity.class);
                        pointGrowIntent2.putExtras(bundle);
                        rootView.getContext().startActivity(pointGrowIntent2);
                        break;
                    // Codes 7 to 12 share the talk record list and tell it apart by the extra. For
                    // example, code "8" starts it with type "321" and code "12" with type "453".
                    // Only code 7 passes its own code through unchanged.
                    case "7":
                        bundle.putString("type", "7");
                        Intent talkRecordListInventHandNavIntent = new Intent(rootView.getContext(), TalkRecordListActivity.class);
                        talkRecordListInventHandNavIntent.putExtras(bundle);
                        rootView.getContext().startActivity(talkRecordListInventHandNavIntent);
                        break;
                    case "8":
                        bundle.putString("type", "321");
                        Intent talkRecordListInventHandIntent = new Intent(rootView.getContext(), TalkRecordListActivity.class);
                        talkRecordListInventHandIntent.putExtras(bundle);
                        rootView.getContext().startActivity(talkRecordListInventHandIntent);
                        break;
                    case "9":
                        bundle.putString("type", "311");
                        Intent talkRecordListInventRecycleIntent = new Intent(rootView.getContext(), TalkRecordListActivity.class);
                        talkRecordListInventRecycleIntent.putExtras(bundle);
                        rootView.getContext().startActivity(talkRecordListInventRecycleIntent);
                        break;
                    case "10":
                        bundle.putString("type", "454");
                        Intent talkRecordListInventOtherIntent = new Intent(rootView.getContext(), TalkRecordListActivity.class);
                        talkRecordListInventOtherIntent.putExtras(bundle);
                        rootView.getContext().startActivity(talkRecordListInventOtherIntent);
                        break;
                    case "11":
                        bundle.putString("type", "455");
                        Intent talkRecordListInventFaceIntent = new Intent(rootView.getContext(), TalkRecordListActivity.class);
                        talkRecordListInventFaceIntent.putExtras(bundle);
                        rootView.getContext().startActivity(talkRecordListInventFaceIntent);
                        break;
                    case "12":
                        bundle.putString("type", "453");
                        Intent talkRecordListInventPhoneIntent = new Intent(rootView.getContext(), TalkRecordListActivity.class);
                        talkRecordListInventPhoneIntent.putExtras(bundle);
                        rootView.getContext().startActivity(talkRecordListInventPhoneIntent);
                        break;
                    // Both approval codes show the same fixed toast message and start no activity.
                    case "转入审批":
                        ToastUtil.show(rootView.getContext(), "请去惠州先锋网页上操作");
                        break;
                    case "转出审批":
                        ToastUtil.show(rootView.getContext(), "请去惠州先锋网页上操作");
                        break;
                    // Any other code, including an empty string, makes the tap do nothing.
                    default:
                        break;
                }
            }
        });
    }
}
