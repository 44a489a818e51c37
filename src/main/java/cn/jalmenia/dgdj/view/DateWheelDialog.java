/*
 * Shows a year/month/day picker dialog made of three list-view wheels, each backed by a
 * LoopingDateAdapter over a list of strings: years 1900–2100, months 1–12, and the days of the
 * chosen month. The row two below the first visible one counts as the selection. Scroll-idle
 * listeners snap each wheel, record the centred value in y_y, m_m or d_d, and rebuild the day list
 * when the year or month changes. onScroll recolours the five visible rows through the static
 * TextViewRegistry caches. The confirm button copies the centred values into the selected fields
 * and dismisses; the setters change only those fields, so refreshDayColumn must run to move the
 * wheels to them.
 */
package cn.jalmenia.dgdj.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.LoopingDateAdapter;
import cn.jalmenia.dgdj.config.TextViewRegistry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelDialog extends Dialog{
	
	MyDateListView yearList;
	MyDateListView monthList;
	MyDateListView dayList;
	
	List<String> years;
	List<String> months;
	List<String> days;
	
	LoopingDateAdapter yearAdapter;
	LoopingDateAdapter monthAdapter;
	LoopingDateAdapter dayAdapter;
	
	/**
	 * Overwritten by the constructor with today's date; the confirm button writes these, and
	 * getDate and the getters read them.
	 */
	int selectedYear = 1902;
	int selectedMonth = 3;
	int selectedDay = 3;

	// values under the centre row while the wheels are scrolled
	int y_y = 1902;
	int m_m = 3;
	int d_d = 3;
	
	/**
	 * Kept so refreshDayColumn can build a new day adapter after construction.
	 */
	private Context context;
	
	private TextView typeText;
	
	

	public DateWheelDialog(Context context, int theme) {
		super(context, theme);
		Calendar calendar = Calendar.getInstance();
		this.selectedYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the +1 gives 1–12, matching the month list's values.
		this.selectedMonth = calendar.get(Calendar.MONTH) + 1;
		this.selectedDay = calendar.get(Calendar.DATE);
		
		this.y_y = calendar.get(Calendar.YEAR);
		this.m_m = calendar.get(Calendar.MONTH) + 1;
		this.d_d = calendar.get(Calendar.DATE);

		this.context = context;
		
		View view = View.inflate(context, R.layout.datedialog, null);
		// Fixes the dialog width at 300dp in pixels, e.g. 788 px at density 2.625; the height
		// wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dpToPx(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(view, params);
		
		this.yearList = (MyDateListView) view.findViewById(R.id.lv_year);
		this.monthList = (MyDateListView) view.findViewById(R.id.lv_month);
		this.dayList = (MyDateListView) view.findViewById(R.id.lv_day);
		
		this.btn_sure = (Button) view.findViewById(R.id.btn_sure);
		
		this.typeText = (TextView) view.findViewById(R.id.tv_type);
		
		// The click handler reads the wheel positions directly rather than y_y, m_m or d_d; the
		// lists it uses are assigned further down, which works because a click can only arrive
		// after the constructor has returned.
		this.btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the chosen value sits two rows below the first visible one
				DateWheelDialog.this.selectedYear = Integer.parseInt(years.get(((yearList.getFirstVisiblePosition() % years.size()) + 2) % years.size()));
				DateWheelDialog.this.selectedMonth = Integer.parseInt(months.get((monthList.getFirstVisiblePosition() % months.size() + 2) % months.size()));
				DateWheelDialog.this.selectedDay = Integer.parseInt(days.get((dayList.getFirstVisiblePosition() % days.size() + 2) % days.size()));
		
				DateWheelDialog.this.dismiss();
			}
		});
		
		this.years = new ArrayList<String>();
		
		// 201 entries, so position p shows year 1900 + p % 201.
		for (int i = 1900; i <= 2100; i++) {
			this.years.add("" + i);
		}
		
		this.yearAdapter = new LoopingDateAdapter(context, this.years, 1);
		this.yearList.setAdapter(this.yearAdapter);
		
		this.months = new ArrayList<String>();
		
		for (int i = 1; i <= 12; i++) {
			this.months.add("" + i);
		}
		
		this.monthAdapter = new LoopingDateAdapter(context, this.months, 2);
		this.monthList.setAdapter(this.monthAdapter);
		
		// The first visible position is set two rows above the wanted value so that the value sits
		// in the centre row; e.g. 2024 gives position 122, and the centre index 124 holds "2024".
		this.yearList.setSelection(this.selectedYear - 2 - 1900);
		// Month m sits at index m-1, so the first visible row is m-3; adding 120 (ten cycles of
		// 12) keeps January and February non-negative. For example, May gives 122, and
		// (122%12+2)%12 = 4 → "5".
		this.monthList.setSelection(this.selectedMonth - 3 + 120); 
		
		int daysInMonth = -1;
		
		switch (this.selectedMonth) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysInMonth = 31;
			break;
		case 2:
			if ((this.selectedYear % 4) == 0) {
				daysInMonth = 29;
			} else {
				daysInMonth = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysInMonth = 30;
			break;
		default:
			break;
		}
		
		this.days = new ArrayList<String>();
		
		for (int i = 1; i <= daysInMonth; i++) {
			this.days.add("" + i);
		}
		
		this.dayAdapter = new LoopingDateAdapter(context, this.days, 3);
		this.dayList.setAdapter(this.dayAdapter);
		
		// Same scheme with ten cycles of the day count: day 15 of a 31-day month gives 310+12 =
		// 322, and (322%31+2)%31 = 14 → "15"; day 1 gives 308, whose centre wraps to index 0.
		this.dayList.setSelection(daysInMonth * 10 + (this.selectedDay - 3));
		
		this.yearList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                if(scrollState==SCROLL_STATE_IDLE){
    				// On idle, records the centred year and then runs the month listener's idle
    				// branch, so February's length follows the new year.
    				DateWheelDialog.this.y_y = Integer.parseInt(years.get((((yearList.getFirstVisiblePosition() % years.size())) + 2) % years.size()));
    				// monthScrollListener is assigned later in this constructor; this call needs
    				// it to be set, which holds once construction has finished.
    				DateWheelDialog.this.monthScrollListener.onScrollStateChanged(DateWheelDialog.this.monthList, SCROLL_STATE_IDLE);
    				// Selecting the current first visible position aligns the wheel on a whole
    				// row.
    				DateWheelDialog.this.yearList.setSelection(absListView.getFirstVisiblePosition());

                }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recolours only when 5 or 6 rows are on screen: rows first to first+4 get outer,
				// inner, white centre, inner and outer colours. Each row is looked up in the cache
				// by position modulo the list size, so the cache needs an entry for each of those
				// indices.
				if((visibleItemCount == 5) || (visibleItemCount == 6)){
					TextViewRegistry.textViewCacheA.get(firstVisibleItem % DateWheelDialog.this.years.size()).setTextColor(Color.parseColor("#d4d4d4"));
			    	TextViewRegistry.textViewCacheA.get((firstVisibleItem % DateWheelDialog.this.years.size() + 1) % DateWheelDialog.this.years.size()).setTextColor(Color.parseColor("#acacac"));
			    	TextViewRegistry.textViewCacheA.get((firstVisibleItem % DateWheelDialog.this.years.size() + 2) % DateWheelDialog.this.years.size()).setTextColor(Color.parseColor("#ffffff"));
			    	TextViewRegistry.textViewCacheA.get((firstVisibleItem % DateWheelDialog.this.years.size() + 3) % DateWheelDialog.this.years.size()).setTextColor(Color.parseColor("#acacac"));
			    	TextViewRegistry.textViewCacheA.get((firstVisibleItem % DateWheelDialog.this.years.size() + 4) % DateWheelDialog.this.years.size()).setTextColor(Color.parseColor("#d4d4d4"));
					
				}
				
				
		}
			
    });		
		
		
		
		// Kept in a field, not only attached to monthList, so that the year listener can invoke
		// its idle branch directly.
		this.monthScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		           
				if(scrollState==SCROLL_STATE_IDLE){
					
					// Reads the centred month the same way the confirm button does.
					DateWheelDialog.this.m_m = Integer.parseInt(months.get((monthList.getFirstVisiblePosition() % months.size()  + 2) % months.size()));
	            	
					int daysInMonth = -1;
					
					switch (DateWheelDialog.this.m_m) {
					case 1:
					case 3:
					case 5:
					case 7:
					case 8:
					case 10:
					case 12:
						DateWheelDialog.this.days  = new ArrayList<String>();
						for (int i = 1; i <= 31; i++) {
							DateWheelDialog.this.days.add("" + i);
						}
						daysInMonth = 31;
						// Gives the new list to the existing day adapter instead of creating a new
						// adapter.
						DateWheelDialog.this.dayAdapter.setDates(DateWheelDialog.this.days, 3);
						break;
					case 2:
						DateWheelDialog.this.days  = new ArrayList<String>();
						// Gregorian leap rule applied to the wheel's current year y_y, e.g. 2000
						// gives 29 days and 1900 gives 28.
						if (((DateWheelDialog.this.y_y % 4) == 0 && (DateWheelDialog.this.y_y % 100) != 0) || (DateWheelDialog.this.y_y % 400) == 0) {
							for (int i = 1; i <= 29; i++) {
								DateWheelDialog.this.days.add("" + i);
							}
							daysInMonth = 29;
						} else {
							for (int i = 1; i <= 28; i++) {
								DateWheelDialog.this.days.add("" + i);
							}
							daysInMonth = 28;
						}
						DateWheelDialog.this.dayAdapter.setDates(DateWheelDialog.this.days, 3);
						break;
					case 4:
					case 6:
					case 9:
					case 11:
						DateWheelDialog.this.days  = new ArrayList<String>();
						for (int i = 1; i <= 30; i++) {
							DateWheelDialog.this.days.add("" + i);
						}
						DateWheelDialog.this.dayAdapter.setDates(DateWheelDialog.this.days, 3);
						daysInMonth = 30;
						break;
					// Not reached here, because m_m always comes from the 1–12 list; daysInMonth
					// would otherwise stay at -1.
					default:
						break;
					}
					
					
					// Recentres the day wheel on d_d using the new day count's ten-cycle offset;
					// with d_d = 15 in a 30-day month, 300+12 = 312, and (312%30+2)%30 = 14 →
					// "15".
					DateWheelDialog.this.dayList.setSelection(daysInMonth * 10 + (DateWheelDialog.this.d_d - 3));
					
	            	DateWheelDialog.this.monthList.setSelection(absListView.getFirstVisiblePosition());

	            }
				
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same recolouring as the year wheel, against textViewCacheB and the 12 months.
				if((visibleItemCount == 5) || (visibleItemCount == 6)){
					TextViewRegistry.textViewCacheB.get(firstVisibleItem % DateWheelDialog.this.months.size()).setTextColor(Color.parseColor("#d4d4d4"));
					TextViewRegistry.textViewCacheB.get((firstVisibleItem % DateWheelDialog.this.months.size() + 1) % DateWheelDialog.this.months.size()).setTextColor(Color.parseColor("#acacac"));
					TextViewRegistry.textViewCacheB.get((firstVisibleItem % DateWheelDialog.this.months.size() + 2) % DateWheelDialog.this.months.size()).setTextColor(Color.parseColor("#ffffff"));
					TextViewRegistry.textViewCacheB.get((firstVisibleItem % DateWheelDialog.this.months.size() + 3) % DateWheelDialog.this.months.size()).setTextColor(Color.parseColor("#acacac"));
					TextViewRegistry.textViewCacheB.get((firstVisibleItem % DateWheelDialog.this.months.size() + 4) % DateWheelDialog.this.months.size()).setTextColor(Color.parseColor("#d4d4d4"));
					
				}
				
				
		}
			
    };
    
		this.dayScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		           
                if(scrollState==SCROLL_STATE_IDLE){

                	// Snaps first, so d_d is read from the aligned position.
                	DateWheelDialog.this.dayList.setSelection(absListView.getFirstVisiblePosition());
                    DateWheelDialog.this.d_d = Integer.parseInt(DateWheelDialog.this.days.get((DateWheelDialog.this.dayList.getFirstVisiblePosition() % DateWheelDialog.this.days.size() + 2) % DateWheelDialog.this.days.size()));

                }
				
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Uses days.size(), which changes whenever the month listener rebuilds days, so
				// cache C has to cover the current month's length.
				if((visibleItemCount == 5) || (visibleItemCount == 6)){
					TextViewRegistry.textViewCacheC.get(firstVisibleItem % DateWheelDialog.this.days.size()).setTextColor(Color.parseColor("#d4d4d4"));
					TextViewRegistry.textViewCacheC.get((firstVisibleItem % DateWheelDialog.this.days.size() + 1) % DateWheelDialog.this.days.size()).setTextColor(Color.parseColor("#acacac"));
					TextViewRegistry.textViewCacheC.get((firstVisibleItem % DateWheelDialog.this.days.size() + 2) % DateWheelDialog.this.days.size()).setTextColor(Color.parseColor("#ffffff"));
					TextViewRegistry.textViewCacheC.get((firstVisibleItem % DateWheelDialog.this.days.size() + 3) % DateWheelDialog.this.days.size()).setTextColor(Color.parseColor("#acacac"));
					TextViewRegistry.textViewCacheC.get((firstVisibleItem % DateWheelDialog.this.days.size() + 4) % DateWheelDialog.this.days.size()).setTextColor(Color.parseColor("#d4d4d4"));
					
				}
				
				
		}
			
  };   
					  

		// The year listener was attached inline earlier; the month and day listeners are attached
		// only now that both fields hold listeners.
		this.monthList.setOnScrollListener(this.monthScrollListener);
		this.dayList.setOnScrollListener(this.dayScrollListener);
	}

	private AbsListView.OnScrollListener monthScrollListener;
	private AbsListView.OnScrollListener dayScrollListener;
	
	private Button btn_sure;
	
	public int getYear() {
		return this.selectedYear;
	}

	public int dpToPx(Context context, float dp) {
	    float density = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 300dp at density 2.625
	    // gives 787.5 + 0.5 → 788.
	    return (int)(dp * density + 0.5f);
	}

	/**
	 * Like setMonth and setYear, this only stores the value; the wheels move only when
	 * refreshDayColumn runs.
	 */
	public void setDay(int day) {
		this.selectedDay = day;
	}

	public void setTypeText(String s){
		typeText.setText(s);
	}
	
	public int getMonth() {
		return this.selectedMonth;
	}

	public void setMonth(int month) {
		this.selectedMonth = month;
	}

	public int getDay() {
		return this.selectedDay;
	}

	public void setYear(int year) {
		this.selectedYear = year;
	}
	
	/**
	 * Pads the month and day to two digits but not the year, e.g. 2024, 5, 7 gives "2024-05-07".
	 */
	public String getDate(){
		
		return this.selectedYear + "-" + (this.selectedMonth < 10 ? ("0" + this.selectedMonth) : ("" + this.selectedMonth)) + "-" + (this.selectedDay < 10 ? ("0" + this.selectedDay) : ("" + this.selectedDay));
	}

	
	/**
	 * The caches are static on TextViewRegistry, so clearing them affects every user of that
	 * registry; the onScroll handlers look up entries there afterwards.
	 */
	public void clearCaches() {
		TextViewRegistry.textViewCacheA.clear();
		TextViewRegistry.textViewCacheB.clear();
		TextViewRegistry.textViewCacheC.clear();
	}
	
	/**
	 * Moves all three wheels to the selected fields and rebuilds the day column for that month.
	 * selectedMonth must be 1–12. y_y, m_m and d_d are set to the selected fields as well.
	 */
	public void refreshDayColumn() {
		this.y_y = this.selectedYear;
		this.m_m = this.selectedMonth;
		this.d_d = this.selectedDay;
//		adjust to selected date
		this.yearList.setSelection(this.selectedYear - 2 - 1900);
		this.monthList.setSelection(this.selectedMonth - 3 + 120); 
		
		int daysInMonth = -1;
		
		switch (this.selectedMonth) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysInMonth = 31;
			break;
		case 2:
			// For example, 2100, the last year on the wheel, gets 28 days, and 2000 gets 29.
			if (((this.selectedYear % 4) == 0 && (this.selectedYear % 100) != 0) || (this.selectedYear % 400) == 0) {
				daysInMonth = 29;
			} else {
				daysInMonth = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysInMonth = 30;
			break;
		default:
			break;
		}
		
		this.days = new ArrayList<String>();
		
		for (int i = 1; i <= daysInMonth; i++) {
			this.days.add("" + i);
		}
		
		// Builds a fresh adapter from the stored context, whereas the month listener reuses
		// dayAdapter through setDates.
		this.dayAdapter = new LoopingDateAdapter(this.context, this.days, 3);
		this.dayList.setAdapter(this.dayAdapter);
		
		// For example, 29 February 2024 gives 290+26 = 316, and (316%29+2)%29 = 28 → "29".
		this.dayList.setSelection(daysInMonth * 10 + (this.selectedDay - 3));
	}
}
