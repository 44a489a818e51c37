/*
 * Shows a two-level service type picker whose left list holds top-level types and whose right list
 * holds the subtypes of the type last clicked. The constructor parses the JSON array into
 * ServiceTypeEntity objects that keep their raw subTypes JSON, and fills the right list from the
 * first type. Clicking a type rebuilds the subtype list from that type's JSON; clicking a subtype
 * stores its uuid and name and closes the dialog. Callers read the choice through the two getters
 * after dismissal.
 */
package cn.jalmenia.dgdj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.DateOptionAdapter;
import cn.jalmenia.dgdj.adapter.DayOptionAdapter;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.model.ServiceTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeDialog extends Dialog {


    private ListView yearList;
    private ListView monthList;
    /**
     * Static, so these positions persist across dialog instances and can be read by any class; -1
     * in monthPosition means no subtype is chosen yet.
     */
    public static int yearPosition = 0;    // 年的位置
    public static int monthPosition = -1;// 月的位置
    private List<ServiceTypeEntity> types;
    private List<CodeNameEntity> subTypes;
    private DayOptionAdapter typeAdapter;
    private DateOptionAdapter subTypeAdapter;
    /**
     * Stays empty unless a subtype row was clicked before the dialog closed.
     */
    private String selectedName="";
    private String selectedUuid="";
    private Context context;

    public ServiceTypeDialog(Context context, int theme, JsonWrapper json) {
        super(context, theme);
        this.context=context;
        View v = View.inflate(context, R.layout.dialog_service_type, null);
        setContentView(v, new ViewGroup.LayoutParams(dpToPx(context, 300), dpToPx(context, 300)));
        yearList = (ListView) v.findViewById(R.id.lv_year);
        monthList = (ListView) v.findViewById(R.id.lv_month);
        // With a null or empty array no adapters are created and both lists stay blank.
        if(json!=null && json.length2()>0){
            types=new ArrayList<>();
            for(int i=0;i<json.length2();i++){
                JsonWrapper item=json.getItem(i);
                types.add(new ServiceTypeEntity(item.getString("uuid"),item.getString("name"),item.getObject("subTypes")));
            }
            typeAdapter = new DayOptionAdapter(context, types);
            yearList.setAdapter(typeAdapter);
            subTypes=new ArrayList<>();
            // Index 0 is present because the enclosing check requires at least one item; its
            // subtypes fill the right list initially.
            JsonWrapper wrapper=types.get(0).getJsonData();
            if(wrapper!=null && wrapper.length2()>0){
                for(int i=0;i<wrapper.length2();i++){
                    JsonWrapper item=wrapper.getItem(i);
                    subTypes.add(new CodeNameEntity(item.getString("uuid"),item.getString("name")));
                }
            }
            subTypeAdapter = new DateOptionAdapter(context, subTypes);
            monthList.setAdapter(subTypeAdapter);
        }

        setListeners();
    }

    private void setListeners() {
        yearList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the type clears any subtype choice before the right list is rebuilt
                // from the clicked type's JSON.
                monthPosition = -1;
                yearPosition = position;
                typeAdapter.notifyDataSetChanged();
                // Reuses the same list object so that later subtype clicks index into the entries
                // currently displayed.
                subTypes.clear();
                JsonWrapper wrapper=types.get(position).getJsonData();
                if(wrapper!=null && wrapper.length2()>0){
                    for(int i=0;i<wrapper.length2();i++){
                        JsonWrapper item=wrapper.getItem(i);
                        CodeNameEntity entity=new CodeNameEntity(item.getString("uuid"),item.getString("name"));
                        subTypes.add(entity);
                    }
                }
                subTypeAdapter.setItems(subTypes);
            }
        });
        monthList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                monthPosition = position ;
                subTypeAdapter.notifyDataSetChanged();
                // The subtype code field carries the uuid read from JSON.
                selectedUuid=subTypes.get(position).getCode();
                selectedName=subTypes.get(position).getName();
                dismiss();
            }
        });
    }

    /**
     * Adds 0.5 before truncation, so 300dp at density 1.5 gives 450.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public String getSelectedName() {
        return selectedName;
    }

    public String getSelectedUuid() {
        return selectedUuid;
    }
}
