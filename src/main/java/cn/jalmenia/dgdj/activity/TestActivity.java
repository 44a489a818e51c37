/*
 * Fills a ListView with 15 fixed rows of five strings each, built once in onCreate. An inner
 * BaseAdapter shows them and keeps a ViewHolder in each row view's tag, so recycled views skip the
 * view lookups.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {
    /**
     * Each array holds exactly five entries; getView reads indexes 0 to 4.
     */
    private List<String[]> rows;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_tests);
        rows = new ArrayList<>();
        listView = (ListView) findViewById(R.id.lv_test);
        // Row i holds five labels, each ending in i; for example, row 3 is five names followed by
        // "3".
        for (int i = 0; i < 15; i++) {
            String[] row = {"蛮王" + i, "剑圣" + i, "赵信" + i, "小龙" + i, "大龙" + i};
            rows.add(row);
        }
        listView.setAdapter(new TestListAdapter());
    }

    private class TestListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the rows never change order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled; the holder is stored with
            // setTag, so findViewById runs once per view.
            if (convertView == null) {
                convertView = View.inflate(TestActivity.this, R.layout.item_test, null);
                holder = new ViewHolder();
                holder.textOne = (TextView) convertView.findViewById(R.id.tv_one);
                holder.textTwo = (TextView) convertView.findViewById(R.id.tv_two);
                holder.textThree = (TextView) convertView.findViewById(R.id.tv_three);
                holder.textFour = (TextView) convertView.findViewById(R.id.tv_four);
                holder.textFive = (TextView) convertView.findViewById(R.id.tv_five);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All five texts are set every time, because a recycled view may still show another
            // row's values.
            holder.textOne.setText(rows.get(position)[0]);
            holder.textTwo.setText(rows.get(position)[1]);
            holder.textThree.setText(rows.get(position)[2]);
            holder.textFour.setText(rows.get(position)[3]);
            holder.textFive.setText(rows.get(position)[4]);
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView textOne;
        private TextView textTwo;
        private TextView textThree;
        private TextView textFour;
        private TextView textFive;
    }

}
