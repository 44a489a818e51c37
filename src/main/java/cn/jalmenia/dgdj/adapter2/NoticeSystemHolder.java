/*
 * Shows a NoticeItem row with a custom checkbox for bulk selection, and opens a dialog with the
 * item's title and time when the details area is tapped. Selection state lives in static fields of
 * NoticeSecondSystemActivity: allSelected decides each row's checked state at bind time, and
 * selectedItems collects the uuids of checked rows keyed by position. Every row shares that flag
 * and map; this holder only reads the flag and writes the map.
 */
package cn.jalmenia.dgdj.adapter2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.NoticeSecondSystemActivity;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.NoticeItem;
import cn.jalmenia.dgdj.view.CheckBoxWithListVview;

public class NoticeSystemHolder extends BaseViewHolder<NoticeItem> {
    private TextView titleText;
    private TextView timeText;
    private RelativeLayout checkLayout;
    private Context context;
    private RelativeLayout detailsLayout;
    private CheckBoxWithListVview checkBox;
    private View rootView;
    private View circleView;

    @Override
    public View createView(LayoutInflater inflater) {
        context = inflater.getContext();
        rootView = inflater.inflate(R.layout.item_noticesecond_system, null);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        checkBox = (CheckBoxWithListVview) rootView.findViewById(R.id.CheckBoxWithListVview_item);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        checkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_CheckBoxWithListVview_item);
        detailsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_noticesecond_details);
        circleView=rootView.findViewById(R.id.view_circle);
        return rootView;
    }

    @Override
    public void bindData(final int position, final NoticeItem item) {
        titleText.setText(item.getTitle());
        timeText.setText(item.getTime());
        // Each bind sets the box from the shared flag alone; no per-row state is read back.
        if(NoticeSecondSystemActivity.allSelected){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(new CheckBoxWithListVview.CheckChangeListener() {
            @Override
            public void onCheckedChanged(CheckBoxWithListVview checkBox, boolean checked) {
                // Reads the box's state through the holder field rather than the callback
                // arguments. The key is the position as a string, e.g. position 3 becomes "3", so
                // ticking the same row again overwrites its one entry and unticking removes it.
                if (NoticeSystemHolder.this.checkBox.isChecked()) {
                    NoticeSecondSystemActivity.selectedItems.put(position+"", item.getUuid());
                } else {
                    NoticeSecondSystemActivity.selectedItems.remove(position+"");
                }
            }
        });
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog with the transparent frame style is built on every tap. Its sure
                // button only dismisses it, and nothing is sent back to the list.
                final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
                dialog.setContentView(R.layout.dialog_show_duty);
                TextView tvTime= (TextView) dialog.findViewById(R.id.tv_time);
                Button btnSure= (Button) dialog.findViewById(R.id.btn_sure);
                TextView tvDuty= (TextView) dialog.findViewById(R.id.tv_duty);
                tvDuty.setText(item.getTitle());
                tvTime.setText(item.getTime());
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
