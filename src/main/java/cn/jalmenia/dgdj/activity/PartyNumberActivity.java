/*
 * Shows how member counts changed for an organization over a year-month range, as a list of
 * statistics rows. onCreate builds the progress dialog, reads the stored session id, wires the
 * views, installs the adapter and starts a first query, in that order, because queryData needs the
 * dialog and session id and LoadCallback fills the adapter. A query is two chained requests: the
 * server time is fetched first, and a nonce and signature built from it sign the statistics
 * request, whose rows replace the list. The organization choice goes through static AppState
 * fields, which are cleared before ChooseOrgActivity opens, read in onResume and reset in
 * onDestroy.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.PartyNumberHolder;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.StatisticsItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;
import cn.jalmenia.dgdj.view.YearMonthDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

/**
 * 党员人数变化统计
 */
public class PartyNumberActivity extends BaseActivity {
	private RelativeLayout placeLayout; // 机构选择
	private RelativeLayout startTimeLayout; // 开始时间
	private RelativeLayout endTimeLayout; // 结束时间

	private TextView placeView; // 组织机构

	private BaseListAdapter<StatisticsItem> adapter; // 流入流出adapter
	private MyListView listView;

	/**
	 * Created in onCreate before the first queryData call; shown at the start of each query and
	 * dismissed on each failure path and when the statistics response arrives.
	 */
	private ProgressDialog progressDialog21;

	private Button queryButton; // 查询
	private TextView startTimeView;
	private TextView endTimeView;

	/**
	 * Read once in onCreate with an empty default; it is used in the signed text and also starts
	 * the request parameter string.
	 */
	private String sessionId;

	/**
	 * Each picker is created on first use and then reused, so its year and month persist between
	 * openings and the other picker's dismiss listener can compare against them.
	 */
	YearMonthDialog startPicker = null; // 选择开始日期
	YearMonthDialog endPicker = null; // 选择结束日期

	/**
	 * 显示日期选择框
	 * 
	 * @param pickerType
	 *            1:开始日期;2:结束日期
	 */
	private void showTimePicker(final int pickerType) {
		// The start picker checks against the end picker only if that picker exists; before the
		// end picker is first opened, any start choice is accepted.
		if (pickerType == 1) { // 开始日期
			if (startPicker == null) {
				startPicker = new YearMonthDialog(PartyNumberActivity.this,
						R.style.transparentFrameWindowStyle);
				startPicker
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								if (endPicker != null) {
									int endYear = endPicker.getYear();
									int endMonth = endPicker.getMonth();
									// Year is compared first and month only when the years are
									// equal, so an equal year and month passes. For example, start
									// month 5 against end month 4 in the same year fails the month
									// test, and the start label keeps its old text.
									if (endYear < startPicker.getYear()) {
										ToastUtil.show(
												PartyNumberActivity.this,
												"开始时间必须早于结束时间!");
									} else if (endYear == startPicker.getYear() && endMonth < startPicker.getMonth()) {
										ToastUtil.show(
												PartyNumberActivity.this,
												"开始时间必须早于结束时间!");
									} else {
										startTimeView.setText(startPicker.getDateString());
									}
								} else {
									startTimeView.setText(startPicker.getDateString());
								}

							}
						});
			}
			startPicker.show();
			startPicker.setLabel("选择开始时间");
		} else if (pickerType == 2) { // 结束日期
			if (endPicker == null) {
				endPicker = new YearMonthDialog(PartyNumberActivity.this,
						R.style.transparentFrameWindowStyle);
				endPicker.show();
				endPicker
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								// Mirrors the start check: a start later than the chosen end is
								// rejected and the end label keeps its old text.
								if (startPicker != null) {
									int startYear = startPicker.getYear();
									int startMonth = startPicker.getMonth();
									if (startYear > endPicker.getYear()) {
										ToastUtil.show(
												PartyNumberActivity.this,
												"结束时间必须晚于开始时间!");
									} else if (startYear == endPicker.getYear() && startMonth > endPicker.getMonth()) {
										ToastUtil.show(
												PartyNumberActivity.this,
												"结束时间必须晚于开始时间!");
									} else {
										endTimeView.setText(endPicker.getDateString());
									}
								} else {
									endTimeView.setText(endPicker.getDateString());
								}

							}
						});
			}
			endPicker.show();
			endPicker.setLabel("选择结束时间");
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		queryButton = (Button) findViewById(R.id.btn_query);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		
		placeLayout = (RelativeLayout) findViewById(R.id.rl_choose_place);
		placeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The stored org type decides whether the chooser may open; "1" stops here with a
				// toast.
				String orgType = PrefsUtil.getString(PartyNumberActivity.this,
						PrefKeys.preferenceFileName, PrefKeys.orgTypeKey);
				if (orgType.equals("1")) { // 无下级组织
					ToastUtil.show(PartyNumberActivity.this, "无下级党组织");
					return;
				} else {
					// Clearing these shared fields makes the chooser start at the user's own
					// level; onResume then shows whatever selectedOrgName holds when this screen
					// returns.
					AppState.selectedOrgId = "";
					AppState.orgCode = ""; // 组织机构树从本级开始
					AppState.selectedOrgName = ""; // 组织机构清空
					openActivity(ChooseOrgActivity.class);
				}
			}
		});
		startTimeLayout = (RelativeLayout) findViewById(R.id.rl_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.rl_end_time);
		placeView = (TextView) findViewById(R.id.tv_place);
		listView = (MyListView) findViewById(R.id.lv_develop_grow_count);
		listView.setFocusable(false);
		startTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(1);
			}
		});
		endTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(2);
			}
		});
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryData();
			}
		});
	}

	/**
	 * 查询数据
	 */
	private void queryData() {
		// The dialog is closed in the failure paths below and in LoadCallback.
		progressDialog21.show();
		
		// The labels are read before the time request, so the statistics request uses the dates as
		// they were when the query began.
		final String startTime = startTimeView.getText().toString().trim();
		final String endTime =  endTimeView.getText().toString().trim();
		
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> cacheRequest, String response,
					DataSource dataSource) {
				super.onDataLoaded(cacheRequest, response, dataSource);
				
				// A result of "0" means the server time is in "info"; any other result ends the
				// query with the server's msg.
				JsonWrapper json = JsonWrapper.parse(response);
				String result = json.getString("result");
				
				if(result.equals("0")){
					String timestamp = json.getString("info");
					// The nonce is derived from the server timestamp and the statistics action
					// name.
					String nonce = NonceUtil.generate(timestamp, "dirAppMemberChangeStatistcs.action");
					// 获取签名
					String signature_str = "sessionid=" + sessionId + "&timestamp="
							+ timestamp + "&nonce=" + nonce + "YOUR_SIGN_SALT";
					// The signed text is "sessionid=<id>&timestamp=<t>&nonce=<n>" plus a fixed
					// suffix. For example, id "abc", timestamp "1700" and nonce "x9" give
					// "sessionid=abc&timestamp=1700&nonce=x9" followed by the suffix.
					String signature = SignUtil.sign(signature_str, "utf-8");
					
					// The parameter string starts with the raw session id, followed by timestamp,
					// nonce and the signature; the date range is passed as separate arguments.
					String params = sessionId + "&timestamp="
							+ timestamp + "&nonce=" + nonce + "&sign=" + signature;
					ApiClient.getInstance().loadMemberChangeStatistics(PartyNumberActivity.this, params, startTime, endTime, new LoadCallback());
				}else{
					progressDialog21.dismiss();
					ToastUtil.show(context, json.getString("msg"));
				}
			}
			
			@Override
			public void onError(String error) {
				super.onError(error);
				progressDialog21.dismiss();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}
	
	/**
	 * Handles the statistics response. It closes the dialog, empties the list, then adds one
	 * StatisticsItem per element of "info" in server order, using the loop index as the item id.
	 */
	private class LoadCallback extends SimpleCallback<Object>{
		
		@Override
		public void onPrepare() {
			super.onPrepare();
		}

		@Override
		public void onDataLoaded(CacheRequest<?> cacheRequest, String response,
				DataSource dataSource) {
			super.onDataLoaded(cacheRequest, response, dataSource);
			progressDialog21.dismiss();
			
			// The list is cleared before the result check, so a non-"0" result leaves an empty
			// list instead of the previous rows.
			adapter.clear();
			JsonWrapper json = JsonWrapper.parse(response);
			String result = json.getString("result");
			if(result.equals("0")){
				JsonWrapper jsonObject = json.getObject("info");
				if(jsonObject != null && jsonObject.length2() > 0){
					for (int i = 0; i < jsonObject.length2(); i++) {
						JsonWrapper item = jsonObject.getItem(i);
						// Server keys map onto constructor arguments: beginDatesum fills inflow,
						// endDatesum fills outflow, and nsumone to nsumseven fill the seven middle
						// values in order.
						String classify = item.getString("title");
						String outflow = item.getString("endDatesum");
						String stuDevelop = item.getString("nsumone");
						String newEarnings = item.getString("nsumtwo");
						String newRemittance = item.getString("nsumthree");
						String rejoinWorking = item.getString("nsumfour");
						String backFlow = item.getString("nsumfive");
						String rewardsSubsidies = item.getString("nsumsix");
						String otherReduce = item.getString("nsumseven");
						String inflow = item.getString("beginDatesum");
						StatisticsItem statisticsItem = new StatisticsItem(i + "", classify, inflow,
								stuDevelop, newEarnings, newRemittance,
								rejoinWorking, backFlow, rewardsSubsidies, otherReduce, outflow);
						adapter.add(statisticsItem);
					}
				}
			}else{
				ToastUtil.show(context, json.getString("msg"));
			}
		}
		
		@Override
		public void onError(String error) {
			super.onError(error);
			// A network error only closes the dialog; the adapter is not cleared here, so the
			// previous rows stay visible.
			progressDialog21.dismiss();
		}
	}

	/**
	 * 初始化列表
	 */
	private void initAdapter() {
		// Must run after initViews, because listView is assigned there; rows are rendered by
		// PartyNumberHolder.
		adapter = new BaseListAdapter<StatisticsItem>();
		adapter.setHolderClass(this, PartyNumberHolder.class);
		listView.setAdapter(adapter);
	}

	@Override
	public void onNetworkChanged(int status) {
		super.onNetworkChanged(status);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_party_number);

		progressDialog21 = new ProgressDialog(this);
		progressDialog21.setMessage("加载中...");

		new TitleBar(this, "党员人数变化统计");
		// Read before queryData so the automatic first query already carries the stored session
		// id.
		sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName,
				"sessionid", "");
		initViews();
		initAdapter();

		// The first query runs at once with whatever the date labels hold from the layout.
		queryData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared organization state so later screens that read AppState do not inherit
		// this screen's selection.
		AppState.selectedOrgName = ""; // 组织机构
		AppState.selectedOrgCode = "";
		AppState.orgName = "";
		AppState.orgCode = "";
		AppState.selectedOrgIndex = -1;
		AppState.selectedOrgType = "";
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取组织机构
		if (AppState.selectedOrgName == null || AppState.selectedOrgName.equals("")) {
			AppState.selectedOrgName = new String();
			String orgName = PrefsUtil.getString(this, PrefKeys.preferenceFileName,
					PrefKeys.orgNameKey);
			placeView.setText("当前组织机构:" + orgName);
		} else {
			placeView.setText("当前组织机构:" + AppState.selectedOrgName);
		}
	}
}
