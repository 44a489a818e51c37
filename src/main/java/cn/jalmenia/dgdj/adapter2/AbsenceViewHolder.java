/*
 * Renders one absent party member as a list row. createView inflates the row and caches its two
 * text views and the inflater's context, then bindData fills them for each item, so createView
 * must run before any bindData.
 */
package cn.jalmenia.dgdj.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.BaseViewHolder;
import cn.jalmenia.dgdj.model.PartyMember;

public class AbsenceViewHolder extends BaseViewHolder<PartyMember> {
    private TextView nameView;
    private Context context;
    private TextView reasonView;

    @Override
    public View createView(LayoutInflater inflater) {
        context = inflater.getContext();
        View v = inflater.inflate(R.layout.item_absencelist, null);
        nameView = (TextView) v.findViewById(R.id.tv_name);
        reasonView= (TextView) v.findViewById(R.id.tv_reason);
        return v;
    }

    @Override
    public void bindData(int position, final PartyMember item) {
        nameView.setText(item.getName());
        // The reason follows a fixed label prefix; a null reason is printed by string
        // concatenation as the text null.
        reasonView.setText("原因："+item.getReason());
    }
}
