/*
 * Builds a two-column picker: districts on the left and, for the district chosen, its streets on
 * the right. The constructor parses a JSON array of organs into a district list and a map from
 * district name to its sub-organs, then binds both lists to instances of the inner adapter. Clicks
 * on rows update the selected district or street, refill the street column and, when a choice is
 * final, notify the registered callback. The selection getters return placeholder entities until a
 * row is clicked.
 */
package cn.jalmenia.dgdj.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CodeNameEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistrictDialog extends Dialog {

    private ListView districtList;
    private ListView streetList;
    DistrictAdapter districtAdapter;
    DistrictAdapter streetAdapter;
    private TextView typeLabel;
    private List<CodeNameEntity> districts=new ArrayList<>();
    /**
     * Keyed by district display name rather than code; two districts sharing a name leave only the
     * later one's streets here.
     */
    private Map<String, List<CodeNameEntity>> subDistricts=new HashMap<>();
    /**
     * Placeholder returned by the getter until a district row is clicked.
     */
    private CodeNameEntity selectedDistrict=new CodeNameEntity("","","");
    private CodeNameEntity selectedStreet=new CodeNameEntity("","","");
    private Context context;

    public CodeNameEntity getSelectedDistrict() {
        return selectedDistrict;
    }

    /**
     * Invoked only on a final choice: a district with no streets, or any street.
     */
    public ItemClickListener<CodeNameEntity> callback;

    public void setCallback(ItemClickListener<CodeNameEntity> callback) {
        this.callback = callback;
    }

    public CodeNameEntity getSelectedStreet() {
        return selectedStreet;
    }

    public DistrictDialog(Context context, int theme,JsonWrapper json) {
        super(context, theme);
        this.context=context;
        View v = View.inflate(context, R.layout.dialog_choose_district, null);
        bindViews(v);
        setContentView(v, new ViewGroup.LayoutParams(dpToPx(context, 300), dpToPx(context, 300)));
        // Each item must carry organCode and organName; subOrgan is optional and only a non-empty
        // one produces a map entry.
        for(int i=0;i<json.length2();i++){
            JsonWrapper item=json.getItem(i);
            districts.add(new CodeNameEntity(item.getString("organCode"),item.getString("organName")));
            JsonWrapper wrapper=item.getObject("subOrgan");
            if(wrapper !=null&& wrapper.length2()>0){
                List<CodeNameEntity> sub=new ArrayList<>();
                for(int j=0;j<wrapper.length2();j++){
                   JsonWrapper subItem=wrapper.getItem(j);
                   sub.add(new CodeNameEntity(subItem.getString("organCode"),subItem.getString("organName")));
                }
                subDistricts.put(item.getString("organName"),sub);
            }

        }
        // The street column starts empty and is filled when a district with streets is clicked.
        List<CodeNameEntity> streets=new ArrayList<>();
        // The type strings "1" and "2" select the district or street branch of the row click
        // handler.
        districtAdapter=new DistrictAdapter(context,districts,"1");
        streetAdapter=new DistrictAdapter(context,streets,"2");
        districtList.setAdapter(districtAdapter);
        streetList.setAdapter(streetAdapter);
    }


    private void bindViews(final View v) {
        typeLabel = (TextView) v.findViewById(R.id.tv_type);
        districtList = (ListView) v.findViewById(R.id.lv_district);
        streetList = (ListView) v.findViewById(R.id.lv_street);
    }

    /**
     * Rounds to the nearest pixel: 300dp at density 2.0 gives 600.5, truncated to 600.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Keeps its own copy of the rows and the highlighted position, which is -1 when no row is
     * highlighted.
     */
    public class DistrictAdapter extends BaseAdapter {

        private List<CodeNameEntity> items;
        private LayoutInflater inflater;

        private Context context;

        private int selectedPosition = -1;

        private String type;

        /**
         * Only empties the adapter's private copy, never the list it was built from.
         */
        public void clear(){
            selectedPosition=-1;
            items.clear();
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        /**
         * Copies the entries rather than keeping the caller's list, so the subDistricts map
         * entries are not changed by later clear() calls.
         */
        public void setItems(List<CodeNameEntity> items) {
            this.items.clear();
            for(CodeNameEntity entity:items){
                this.items.add(entity);
            }
            notifyDataSetChanged();
            this.selectedPosition = -1;
        }

        public DistrictAdapter(Context context,List<CodeNameEntity> items, String type) {
            this.context=context;
            this.type=type;
            this.items=new ArrayList<>();
            for(CodeNameEntity entity:items){
                this.items.add(entity);
            }
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_district, parent,
                        false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The highlighted row is drawn orange with white text, every other row white with
            // black text; both branches must set the colours because recycled rows keep the last
            // ones applied.
            if (selectedPosition == position) {
                holder.textView
                        .setBackgroundResource(R.color.orange);
                holder.textView.setTextColor(ContextCompat.getColor(DistrictDialog.this.context,R.color.white));
            } else {
                holder.textView
                        .setBackgroundResource(R.color.white);
                holder.textView
                        .setTextColor(ContextCompat.getColor(DistrictDialog.this.context,R.color.black));
            }
            holder.textView
                    .setText(items.get(position).getName());
            // The listener is set again on every bind so that it captures the position the
            // recycled row now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    setSelectedPosition(position);
                    notifyDataSetChanged();
                    // A district with no entry in subDistricts is final: the street column is
                    // emptied, the street selection reset and the callback fired; otherwise its
                    // streets are loaded and the callback waits for a street click.
                    if(type.equals("1")){
                        selectedDistrict=items.get(position);
                        if(subDistricts.get(items.get(position).getName())==null){
                             streetAdapter.clear();
                             selectedStreet=new CodeNameEntity("","","");
                             if(callback!=null){
                                 callback.onItemClick(items.get(position),position);
                             }
                        }else{
                            streetAdapter.setItems(subDistricts.get(items.get(position).getName()));
                        }
                    }else if(type.equals("2")){
                        selectedStreet=items.get(position);
                        if(callback!=null){
                            callback.onItemClick(items.get(position),position);
                        }
                    }
                }
            });
            return convertView;
        }




        public class ViewHolder {

            TextView textView;

            public ViewHolder(View convertView) {
                textView =  (TextView) convertView
                        .findViewById(R.id.tv_date);
            }
        }
    }
}
