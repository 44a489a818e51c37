/*
 * Displays one recharge record with a checkbox and reports check changes to a listener that every
 * row shares. The static listener is registered through setListener, and every holder instance
 * forwards to it. On bind, the static check-all flag in AppState sets each row's box. The three
 * amounts get the currency unit appended, so a value of 100 shows as "100元".
 */
package cn.jalmenia.dgdj.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.listener.CheckItemListener;
import cn.jalmenia.dgdj.model.CheckRechargeData;

public class CheckRechargeItem extends BaseViewHolder<CheckRechargeData> {

    private View rootView;

    private TextView nameView;

    private TextView timeView;

    private TextView shouldPayView;

    private TextView realPayView;

    private TextView balanceView;

    private TextView payTypeView;

    private TextView stateView;

    private CheckBox checkBox;

    /**
     * Static, so one registration serves every row, and a later registration replaces the old one
     * for all holders at once.
     */
    public static CheckItemListener<CheckRechargeData> listener;

    private void bindViews() {
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        shouldPayView = (TextView) rootView.findViewById(R.id.tv_should_pay);
        realPayView = (TextView) rootView.findViewById(R.id.tv_real_pay);
        balanceView = (TextView) rootView.findViewById(R.id.tv_balance);
        payTypeView = (TextView) rootView.findViewById(R.id.tv_pay_type);
        stateView = (TextView) rootView.findViewById(R.id.tv_state);
        checkBox = (CheckBox) rootView.findViewById(R.id.cb_check_recharge);
    }

    public static void setListener(CheckItemListener<CheckRechargeData> listener) {
        CheckRechargeItem.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.item_check_recharge, null);
        bindViews();
        return rootView;
    }

    @Override
    public void bindData(final int position, final CheckRechargeData item) {
        nameView.setText(item.getName());
        timeView.setText(item.getTime());
        shouldPayView.setText(item.getShouldPay() + "元");
        realPayView.setText(item.getRealPay() + "元");
        balanceView.setText(item.getBalance() + "元");
        payTypeView.setText(item.getPayType());
        stateView.setText(item.getState());
        // the shared "check all" flag decides the initial state of every row
        checkBox.setOnCheckedChangeListener(null);
        if (AppState.allChecked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkBox itself is passed so the receiver can read isChecked. With no
                // listener registered, the change stays purely visual.
                if (listener != null) {
                    listener.onCheckChanged(position, checkBox, item);
                }
            }
        });
    }
}
