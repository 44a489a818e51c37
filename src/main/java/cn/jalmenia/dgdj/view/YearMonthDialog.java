/*
 * Shows a year and a month wheel built on looping list views and reports the centred values once
 * the user confirms. Each wheel colours its five visible rows from text views kept in the static
 * TextViewRegistry caches, brightest in the middle, and on each stop reads the third visible row
 * as its value and snaps the list to a row boundary. The year wheel's stop also re-reads the month
 * wheel. The caches are shared statics, so they are emptied whenever the dialog is dismissed.
 */
package cn.jalmenia.dgdj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.LoopingDateAdapter;
import cn.jalmenia.dgdj.config.TextViewRegistry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearMonthDialog extends Dialog {


    /**
     * Replaced in the constructor by the current year and month.
     */
    private int year = 1902;
    private int month = 3;
    private MyDateListView yearList;
    private MyDateListView monthList;
    private Button sureButton;
    private LoopingDateAdapter yearAdapter;
    private LoopingDateAdapter monthAdapter;
    private List<String> years;
    private List<String> months;

    private OnScrollListener monthScrollListener;
    private TextView typeLabel;
    private Context context;

    public int getYear() {
        return year;
    }

    public YearMonthDialog(Context context, int theme) {
        super(context, theme);
        // Dismissing, by the button or otherwise, empties the static text view caches so they no
        // longer hold this dialog's rows.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearWheelCaches();
            }
        });
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        month = c.get(Calendar.MONTH) + 1;
        this.context=context;
        View v = View.inflate(context, R.layout.dialog_date_ym, null);
        setContentView(v, new ViewGroup.LayoutParams(dpToPx(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
        yearList = (MyDateListView) v.findViewById(R.id.lv_year);
        monthList = (MyDateListView) v.findViewById(R.id.lv_month);
        sureButton=(Button)v.findViewById(R.id.btn_sure);
        typeLabel=(TextView)v.findViewById(R.id.tv_type);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                YearMonthDialog.this.dismiss();
            }
        });
        years = new ArrayList<String>();
        // Covers 1900 to 2100 inclusive, 201 entries; the parsing below relies on every entry
        // being a plain integer string.
        for (int i = 1900; i <= 2100; i++) {
            years.add(i + "");
        }
        yearAdapter = new LoopingDateAdapter(context, years, 1);
        yearList.setAdapter(yearAdapter);
        months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(i + "");
        }
        monthAdapter = new LoopingDateAdapter(context, months, 2);
        monthList.setAdapter(monthAdapter);
        // The wheel's value is read from the third visible row, so the first visible row is set
        // two entries before the current year; index year-1900 is the current year.
        yearList.setSelection(year-2-1900);
        // Month m sits at index m-1, so the top row is m-3; adding 120, a multiple of 12, keeps
        // the index non-negative for January and February without changing it modulo 12, e.g.
        // month 1 gives 118, 118 mod 12 = 10, and two rows later 120 mod 12 = 0 shows "1".
        monthList.setSelection((month-3) + 12 * 10);
        setupScrolling();
    }


    // 滚轮设置
    private void setupScrolling() {
        yearList.setOnScrollListener(new OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Colours only when five or six rows are visible, so that all five rows from
                // firstVisibleItem exist; positions are reduced modulo the list size to reach
                // cached views.
                if (visibleItemCount == 5 || visibleItemCount == 6) {
                    // Outer rows get #d4d4d4, the next pair #acacac and the middle row #ffffff, so
                    // the value under the centre stands out.
                    TextViewRegistry.textViewCacheA.get(firstVisibleItem % years.size())
                            .setTextColor(Color.parseColor("#d4d4d4"));
                    TextViewRegistry.textViewCacheA.get((firstVisibleItem + 1)% years.size())
                            .setTextColor(Color.parseColor("#acacac"));
                    TextViewRegistry.textViewCacheA.get((firstVisibleItem + 2)% years.size())
                            .setTextColor(Color.parseColor("#ffffff"));
                    TextViewRegistry.textViewCacheA.get((firstVisibleItem + 3)% years.size())
                            .setTextColor(Color.parseColor("#acacac"));
                    TextViewRegistry.textViewCacheA.get((firstVisibleItem + 4)% years.size())
                            .setTextColor(Color.parseColor("#d4d4d4"));
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // Reads the third visible row with wrap-around; firstVisibleItem 123 gives
                        // (123 mod 201 + 2) mod 201 = 125, the string "2025".
                        year=Integer.parseInt(years.get((yearList.getFirstVisiblePosition()%years.size()+2)%years.size()));
                        // Re-reads the month too, so both fields match the wheels after the year
                        // wheel settles; monthScrollListener is assigned below in this same
                        // method.
                        monthScrollListener.onScrollStateChanged(monthList,OnScrollListener.SCROLL_STATE_IDLE);
                        // Setting the selection to the first visible position snaps a partly
                        // scrolled row to the top edge.
                        yearList.setSelection(view.getFirstVisiblePosition());
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }
        });
        this.monthScrollListener=new OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (visibleItemCount == 5 || visibleItemCount == 6) {
                    TextViewRegistry.textViewCacheB.get(firstVisibleItem % months.size())
                            .setTextColor(Color.parseColor("#d4d4d4"));
                    TextViewRegistry.textViewCacheB.get((firstVisibleItem + 1)% months.size())
                            .setTextColor(Color.parseColor("#acacac"));
                    TextViewRegistry.textViewCacheB.get((firstVisibleItem + 2)% months.size())
                            .setTextColor(Color.parseColor("#ffffff"));
                    TextViewRegistry.textViewCacheB.get((firstVisibleItem + 3)% months.size())
                            .setTextColor(Color.parseColor("#acacac"));
                    TextViewRegistry.textViewCacheB.get((firstVisibleItem + 4)% months.size())
                            .setTextColor(Color.parseColor("#d4d4d4"));
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // The same third-row rule: firstVisibleItem 120 gives (0 + 2) mod 12 = 2,
                        // the string "3", so month becomes 3.
                        month=Integer.parseInt(months.get((monthList.getFirstVisiblePosition()%months.size()+2)%months.size()));
                        monthList.setSelection(view.getFirstVisiblePosition());
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }
        };
        monthList.setOnScrollListener(monthScrollListener);
    }

    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Must be called after construction, because typeLabel is bound in the constructor.
     */
    public void setLabel(String label){
        typeLabel.setText(label);
    }

    public int getMonth() {
        return month;
    }

    /**
     * Pads months below 10 with a zero, so month 7 yields the year followed by -07 and month 11
     * the year followed by -11.
     */
    public String getDateString() {
        return month<10 ? year + "-0" + month : year + "-" + month;
    }

    /**
     * Empties caches shared by every instance, so any other dialog using them at the same time
     * loses its cached views as well.
     */
    public void clearWheelCaches() {
        TextViewRegistry.textViewCacheA.clear();
        TextViewRegistry.textViewCacheB.clear();
    }
}
