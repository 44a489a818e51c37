/*
 * Inflates a duty-track row and fills in the name, the date joined with the classes, and a
 * color-coded status label, then puts the item's fields into a Bundle for the detail screen.
 * createView must run before bindData, because initViews looks up the child views inside the
 * inflated itemView. Status codes are read by type. For type "4", code 3 already means ended. For
 * other types, codes 2 and 3 both mean in progress, unclaimed and claimed, and code 4 means ended.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.PeopleAppealDetailActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.DutyTrack;

/**
 * List item for a duty track. The type text and the divider are always hidden, and tapping the row
 * opens PeopleAppealDetailActivity.
 */
public class PartyDutyTrackHolder2 extends BaseViewHolder<DutyTrack> {


    private TextView nameText;
    private TextView classesText;
    private TextView typeText;
    private TextView statusText;
    private View dividerView;
    private View itemView;

    private void initViews(){
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        classesText = (TextView) itemView.findViewById(R.id.tv_classes);
        typeText = (TextView) itemView.findViewById(R.id.tv_type);
        statusText = (TextView) itemView.findViewById(R.id.tv_status);
        dividerView = (View)itemView.findViewById(R.id.view);

        // 隐藏类型和分隔线
        typeText.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }
    @Override
    public View createView(LayoutInflater inflater) {

        itemView = inflater.inflate(R.layout.item_party_duty_track,null);

        // Looks up the views once, right after inflation, so bindData can reuse the cached
        // references.
        initViews();
        return itemView;
    }

    @Override
    public void bindData(int position, final DutyTrack dutyTrack) {

        nameText.setText(dutyTrack.getName());
        // Uses plain string concatenation with one space, so a null date or class value shows up
        // as the text "null".
        classesText.setText(dutyTrack.getDate() + " " + dutyTrack.getClasses());

        // 类型"4"的状态码含义与其他类型不同
        if(dutyTrack.getType().equals("4")){
            // There is no final else, so a status outside 1 to 3 leaves the text and color from
            // the layout or an earlier bind unchanged.
            if(dutyTrack.getStatus().equals("1")){
                statusText.setTextColor(itemView.getContext().getResources().getColor(R.color.grey));
                statusText.setText("服务未开始");
            }else if(dutyTrack.getStatus().equals("2")){
                statusText.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
                statusText.setText("服务进行中");
            }else if(dutyTrack.getStatus().equals("3")){
                statusText.setTextColor(itemView.getContext().getResources().getColor(R.color.orange));
                statusText.setText("服务已结束");
            }
        }else{
            // Non-"4" types have four states: codes 2 and 3 are both green and differ only in the
            // claimed or unclaimed wording.
            if(dutyTrack.getStatus().equals("1")){
                statusText.setTextColor(itemView.getContext().getResources().getColor(R.color.grey));
                statusText.setText("服务未开始");
            }else if(dutyTrack.getStatus().equals("2")){
                statusText.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
                statusText.setText("服务进行中 未认领");
            }else if(dutyTrack.getStatus().equals("3")){
                statusText.setTextColor(itemView.getContext().getResources().getColor(R.color.green));
                statusText.setText("服务进行中 已认领");
            }else if(dutyTrack.getStatus().equals("4")){
                statusText.setTextColor(itemView.getContext().getResources().getColor(R.color.orange));
                statusText.setText("服务已结束");
            }
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("name",dutyTrack.getName());
                // The status travels under the key "mTvStatus" rather than "status", so the
                // receiving screen has to read that exact key.
                bundle.putString("mTvStatus",dutyTrack.getStatus());
                bundle.putString("id",dutyTrack.getId());
                bundle.putString("type",dutyTrack.getType());
                // The row's own context starts the activity, so the holder needs no reference to a
                // hosting Activity.
                Intent intent = new Intent(itemView.getContext(), PeopleAppealDetailActivity.class);
                intent.putExtras(bundle);
                itemView.getContext().startActivity(intent);
            }
        });
    }
}
