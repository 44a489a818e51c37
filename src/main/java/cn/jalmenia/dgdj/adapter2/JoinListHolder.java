/*
 * Shows one PartyMember's name per row. createView inflates the row and keeps its name view, and
 * bindData only sets that text.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.PartyMember;

/**
 * 我参与的子类item
 */

public class JoinListHolder extends BaseViewHolder<PartyMember> {
    private Context context;
    private TextView nameText;
    @Override
    public View createView(LayoutInflater inflater) {
        this.context= inflater.getContext();
        final View view = inflater.inflate(R.layout.item_joinlist, null);
        nameText= (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    @Override
    public void bindData(final int position, final PartyMember item) {
        // No click handler is attached here, so taps are left to the surrounding list.
        nameText.setText(item.getName());
    }
}
