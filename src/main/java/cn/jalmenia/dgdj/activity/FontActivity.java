/*
 * Lets the user preview font sizes and save one as a size code from "0" to "3". The current code
 * comes from preferences and is kept in currentFontSize, which the change listener, the list
 * adapter and the confirm button all share. When FontRelativeLayout reports a different code, the
 * field is updated and loadFontSizes resizes the sample text and rebuilds the preview list.
 * Confirm stores the code, raises two AppState flags and closes the screen; cancel closes it
 * without saving.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.listener.MessageListener;
import cn.jalmenia.dgdj.model.FontEntity;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.view.FontRelativeLayout;
import cn.jalmenia.dgdj.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体大小
 */
public class FontActivity extends BaseActivity {
    private cn.jalmenia.dgdj.view.FontRelativeLayout fontSizeLayout;

    private ListView sizeListView;

    private cn.jalmenia.dgdj.view.MyTextView sampleText;

    private android.widget.TextView smallSizeText;

    private android.widget.TextView bigSizeText;

    private android.view.View fontView;

    private android.widget.Button sureButton;

    private android.widget.Button cancelButton;

    private List<FontEntity> fontSizeItems;

    private android.widget.TextView middleSizeText;

    private FontSizeAdapter fontAdapter;

    private String currentFontSize;

    /**
     * Precondition: currentFontSize must already equal fontId, because getView sizes the rows from
     * that field and not from this argument. For codes "0" to "3", the method sets the sample
     * text's pixel size from a dimension resource and adds three entries with ids "0", "1" and
     * "2", all carrying the same titles. Any other code, such as the empty default on first run,
     * matches no case. The list then stays empty and the sample keeps its layout size.
     */
    private void loadFontSizes(String fontId) {
        fontSizeItems = new ArrayList<FontEntity>();

        // 按所选字号设置示例文本大小并生成列表项
        for (int i = 0; i < 3; i++) {
            FontEntity temp;

            // The same branch runs on each of the three passes, so the sample size is set three
            // times to the same value.
            switch (fontId) {
                case "0":
                    sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(
                                    R.dimen.small_text_size));
                    temp = new FontEntity("" + i, "小号字体", "小号辅助字体");
                    fontSizeItems.add(temp);
                    break;

                case "1":
                    sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(
                                    R.dimen.small_middle_text_size));
                    temp = new FontEntity("" + i, "中号字体", "中号辅助字体");
                    fontSizeItems.add(temp);
                    break;

                case "2":
                    sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(
                                    R.dimen.medium_text_size));
                    temp = new FontEntity("" + i, "大号字体", "大号辅助字体");
                    fontSizeItems.add(temp);
                    break;



                case "3":
                    sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(
                                    R.dimen.large_text_size));
                    temp = new FontEntity("" + i, "特大号字体",
                            "特大号辅助字体");
                    fontSizeItems.add(temp);
                    break;
            }
        }

        //  设置到适配器
        fontAdapter = new FontSizeAdapter();
        // A fresh adapter over the new list makes the ListView redraw every row with the current
        // size.
        sizeListView.setAdapter(fontAdapter);
    }

    private void initViews() {

        fontSizeLayout = (FontRelativeLayout) findViewById(R.id.rl_font_size);
        fontSizeLayout.setOnFontChangeListener(new MessageListener() {

            @Override
            public void onMessage(String data) {
                // Ignores a report of the code that is already current, so the list is not rebuilt
                // for nothing. The data value must not be null, since equals is called on it.
                if (!data.equals(currentFontSize)) {
                    currentFontSize = data;
                    loadFontSizes(data);
                }
            }
        });

        // The sample and the list are looked up after the listener is registered. A report that
        // arrived before this point would find them unassigned.
        sampleText = (MyTextView) findViewById(R.id.tv_name);
        sizeListView = (ListView) findViewById(R.id.lv_font_size);

        smallSizeText = (TextView) findViewById(R.id.tv_font_small);
        middleSizeText = (TextView) findViewById(R.id.tv_font_middle);
        bigSizeText = (TextView) findViewById(R.id.tv_font_big);
        fontView = findViewById(R.id.view_font);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton = (Button) findViewById(R.id.btn_sure);

        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags become true through one chained assignment.
                AppState.fontChanged = AppState.refreshMain = true;
                // Saves currentFontSize even if it never changed, so an empty code is saved as it
                // is.
                PrefsUtil.putString(FontActivity.this,
                        PrefKeys.preferenceFileName,
                        PrefKeys.fontSizeKey, currentFontSize);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onNetworkChanged(int state) {

        super.onNetworkChanged(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截屏
        final Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_font_size);

        new TitleBar(this, "字体大小");

        // An empty default is used when no size has been saved yet. In that case the list stays
        // empty until the layout reports a code.
        currentFontSize = PrefsUtil.getString(this,
                PrefKeys.preferenceFileName,
                PrefKeys.fontSizeKey, "");

        initViews();
        // Runs after initViews, because it needs sampleText and sizeListView.
        loadFontSizes(currentFontSize);
    }

    /**
     * getCount and getItem read whatever list the last loadFontSizes call built. getView reads
     * currentFontSize at draw time.
     */
    private class FontSizeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontSizeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return fontSizeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated only when there is no recycled view. A recycled row gets its
            // TextViews back from the tag, and the size is set again below, so an old size never
            // carries over.
            if (convertView == null) {
                convertView = View
                        .inflate(FontActivity.this,
                                R.layout.item_font_size, null);

                holder = new ViewHolder();
                holder.mainText = (TextView) convertView
                        .findViewById(R.id.tv_font_size_main);
                holder.auxiliaryText = (TextView) convertView
                        .findViewById(R.id.tv_font_size_auxiliary);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置各个文本大小
            switch (currentFontSize) {
                // The row sizes use the same dimension for each code as the sample text does in
                // loadFontSizes.
                case "0":
                    holder.mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(
                                    R.dimen.small_text_size));
                    holder.auxiliaryText
                            .setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.small_text_size));
                    break;

                case "1":
                    holder.mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(
                                    R.dimen.small_middle_text_size));
                    holder.auxiliaryText
                            .setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.small_middle_text_size));
                    break;

                case "2":
                    holder.mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(
                                    R.dimen.medium_text_size));
                    holder.auxiliaryText
                            .setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.medium_text_size));
                    break;



                case "3":
                    holder.mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(
                                    R.dimen.large_text_size));
                    holder.auxiliaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources()
                                    .getDimensionPixelSize(R.dimen.large_text_size));
                    break;

                // Any code outside "0" to "3" draws the rows at medium_text_size, the same size as
                // code "2".
                default:
                    holder.mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.medium_text_size));
                    holder.auxiliaryText
                            .setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.medium_text_size));
                    break;
            }

            // 设置文本内容
            holder.mainText.setText(fontSizeItems.get(position).getTitleMain());
            holder.auxiliaryText
                    .setText(fontSizeItems.get(position).getTitleAuxiliary());

            return convertView;
        }

        /**
         * Caches the two TextViews of a row, so a recycled view skips findViewById.
         */
        private class ViewHolder {
            private TextView mainText;

            private TextView auxiliaryText;
        }
    }
}
