/*
 * Renders one free-text question of a questionnaire: a numbered title and an EditText whose
 * content is reported back as the user types. Each instance keeps the watcher it last attached.
 * Rebinding a recycled row first removes that old watcher, then installs one tied to the new
 * position. Answers go to a static ResultListener shared by all rows and set through setListener.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.listener.ResultListener;
import cn.jalmenia.dgdj.model.PartyItemEntity;

/**
 * 问卷调查
 */
public class QuestionnaireEditAdapter extends BaseViewHolder<PartyItemEntity> {
    private Context context;
    private TextView titleView;
    private EditText editView;
    /**
     * Remembered only so it can be removed on the next bind. Without that removal, a reused row
     * would go on reporting under its old position as well.
     */
    private TextWatcher watcher;
    /**
     * Static, so the listener set last applies to every instance.
     */
    private static ResultListener listener;

    public static void setListener(ResultListener listener) {
        QuestionnaireEditAdapter.listener = listener;//主界面代码回调
    }

    @Override
    public View createView(LayoutInflater inflater) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.item_questionnairedetails_edittext_list, null);

        titleView = (TextView) view.findViewById(R.id.tv_tm_name);
        editView = (EditText) view.findViewById(R.id.et_edittextcontent);
        return view;
    }

    @Override
    public void bindData(final int position, final PartyItemEntity item) {
        // Joins getLevel() and getDate() with the 、 separator, so level 3 shows as "3、" followed
        // by the date value.
        titleView.setText(item.getLevel() + "、" + item.getDate());

        if (watcher != null) {
            editView.removeTextChangedListener(watcher);
        }
        editView.addTextChangedListener(watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null)//非空判断下可以在主activity不实现方法
                {
                    // Fires on every change and sends the trimmed full text, so " ab " arrives as
                    // "ab" and clearing the field sends an empty string.
                    listener.onResult(position, editView.getText().toString().trim());//将值回传
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
