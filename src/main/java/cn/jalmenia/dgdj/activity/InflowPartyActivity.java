/*
 * Shows inflow party-member statistics for the current organisation as a list and as two MyView
 * charts, one by region and one by work status. On create and on each search tap,
 * requestStatistics first fetches the server time. It then builds a nonce and a signature from the
 * session id, time and nonce, and requests the statistics with StatisticsCallback. That callback
 * rebuilds the adapter rows and sums each row's counts into the shared regionStats and workStats
 * lists, which feed placeChart and workChart. Opening the organisation picker clears selection
 * fields in the shared AppState, and onDestroy resets them again.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.InflowPartyHolder;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.InflowPartyStat;
import cn.jalmenia.dgdj.model.NumberEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;
import cn.jalmenia.dgdj.view.MyView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 流入党员统计
 *
 */
public class InflowPartyActivity extends BaseActivity {

	/**
	 * Shown in onCreate and again on each request. It is dismissed by the time callback when that
	 * fails, and by StatisticsCallback on both success and error.
	 */
	private ProgressDialog progressDialog;

	private TextView placeText;//当前组织机构

	private LinearLayout listLayout;
	private MyView workChart;
	private MyView placeChart;

	private RelativeLayout choosePlaceLayout;

	/**
	 * Chart series rebuilt on each non-empty successful response: three region counts here and
	 * four work counts below. The two total entries are summed but not added to either list.
	 */
	List<NumberEntity> regionStats = new ArrayList<NumberEntity>();
	List<NumberEntity> workStats = new ArrayList<NumberEntity>();

	private Button searchButton;//查询按钮

	// 切换列表、地域统计图、工作统计图
	private TextView toggleView;

	// 开始时间 结束时间
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;

	private MyListView partyListView;//党员列表

	private BaseListAdapter<InflowPartyStat> partyAdapter;

	private String sessionId;

	/**
	 * Must run after setContentView, because every view is looked up here, and before onCreate
	 * uses placeText or initAdapter uses partyListView.
	 */
	private void initViews() {
		toggleView = (TextView) findViewById(R.id.tv_change);
		placeChart = (MyView) findViewById(R.id.mview_place);
		workChart  = (MyView) findViewById(R.id.mview_work);
		listLayout = (LinearLayout) findViewById(R.id.llayout_list);

		searchButton = (Button) findViewById(R.id.btn_search);
		choosePlaceLayout = (RelativeLayout) findViewById(R.id.rl_choose_place);
		choosePlaceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An organisation type of "1" is treated as having no lower-level organisation, so
				// only a toast is shown and the picker does not open.
				String orgType = PrefsUtil.getString(InflowPartyActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgTypeKey);
				if(orgType.equals("1")){
					ToastUtil.show(InflowPartyActivity.this,"无下级党组织");
				}else {
					// 清空上次选择的组织机构
					AppState.selectedOrgId = "";
					AppState.orgCode = ""; // 组织机构树从本级开始
					AppState.selectedOrgName = "";
					openActivity(ChooseOrgActivity.class);
				}

			}
		});
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The label names the view that the next tap will show, cycling list, region
				// chart, work chart, then list again. For example, while it reads 列表, a tap shows
				// the list and relabels it 地域统计图. Any other text makes the tap do nothing.
				if(toggleView.getText().toString().equals("列表")){
					listLayout.setVisibility(View.VISIBLE);
					workChart.setVisibility(View.GONE);
					placeChart.setVisibility(View.GONE);
					toggleView.setText("地域统计图");
				}else if(toggleView.getText().toString().equals("地域统计图")){
					listLayout.setVisibility(View.GONE);
					placeChart.setVisibility(View.VISIBLE);
					workChart.setVisibility(View.GONE);

					toggleView.setText("工作统计图");
				}else if(toggleView.getText().toString().equals("工作统计图")){
					listLayout.setVisibility(View.GONE);
					placeChart.setVisibility(View.GONE);
					workChart.setVisibility(View.VISIBLE);

					toggleView.setText("列表");
				}
			}
		});
		startTimeLayout = (RelativeLayout) findViewById(R.id.rl_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.rl_end_time);

		placeText = (TextView) findViewById(R.id.tv_place);
		partyListView = (MyListView) findViewById(R.id.lv_inflow_party);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestStatistics();
			}
		});
	}

	/**
	 * Two chained requests: server time first, then the signed statistics call. The dialog is
	 * shown here because this also runs from the search button after the first load has dismissed
	 * it.
	 */
	private void requestStatistics(){
		progressDialog.show();

		ApiClient.getInstance().loadCurrentTime(InflowPartyActivity.this, new SimpleCallback<Object>(){
			@Override
			public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
				super.onDataLoaded(request, response, source);
				JsonWrapper wrapper = JsonWrapper.parse(response);
				if (wrapper.getString("result").equals("0")) {
					String time = wrapper.getString("info");
					// The nonce is derived from the server time and this endpoint's action name,
					// so it is specific to this call.
					String nonce = NonceUtil.generate(time, "dirAppFlowInStatistcsAction.action");
					// The signed text joins sessionid, timestamp and nonce in this order with a
					// fixed suffix. It is signed as UTF-8.
					String plainText = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
					String sign = SignUtil.sign(plainText, "utf-8");
					// The same time and nonce go into both the signed text and this parameter
					// string. The string begins with the bare session id, followed by the
					// timestamp, nonce and sign.
					ApiClient.getInstance().getFlowInStatistics(InflowPartyActivity.this, (sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + sign), new StatisticsCallback());
				} else {
					progressDialog.dismiss();
					ToastUtil.show(context,"请求失败，请重试");
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				progressDialog.dismiss();
				ToastUtil.show(context,"请求失败，请重试");
			}
		});
	}
	private void initAdapter(){
		partyAdapter = new BaseListAdapter<InflowPartyStat>();
		partyAdapter.setHolderClass(this, InflowPartyHolder.class);
		partyListView.setAdapter(partyAdapter);
	}

	@Override
	public void onNetworkChanged(int stateCode) {
		super.onNetworkChanged(stateCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_inflow_party);

		// Must exist before requestStatistics runs, since both callbacks dismiss it.
		progressDialog =new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		// Falls back to an empty string when no session id is saved. It is read once here and
		// reused by every later search.
		sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
		initViews();
		new TitleBar(this,"流入党员统计");
		placeText.setText("当前组织机构:"+PrefsUtil.getString(this,PrefKeys.preferenceFileName,PrefKeys.orgNameKey));
		initAdapter();
		// Called after initAdapter because StatisticsCallback writes into partyAdapter.
		requestStatistics();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the organisation selection kept in the static AppState so the next screen that
		// reads it starts with nothing selected. A position of -1 marks no selection.
		AppState.selectedOrgName = "";
		AppState.selectedOrgCode = "";
		AppState.orgName = "";
		AppState.orgCode = "";
		AppState.selectedPosition = -1;
		AppState.selectedOrgType = "";
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private class StatisticsCallback extends SimpleCallback<Object> {
		@Override
		public void onPrepare() {
			super.onPrepare();

		}

		@Override
		public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
			super.onDataLoaded(request, response, source);
			progressDialog.dismiss();

			// Cleared before the result is checked, so a failed or empty response leaves an empty
			// list rather than stale rows.
			partyAdapter.clear();
			JsonWrapper wrapper = JsonWrapper.parse(response);
			if (wrapper.getString("result").equals("0")) {
				JsonWrapper jw = wrapper.getObject("info");
				// When info is missing or empty, the charts keep their previous data and only the
				// list is emptied.
				if(jw != null && jw.length2() > 0) {
					regionStats.clear();
					workStats.clear();
					// The sums start at 0 for each response, so repeated searches do not
					// accumulate totals across responses.
					NumberEntity nation = new NumberEntity(0, "跨省");
					NumberEntity city = new NumberEntity(0, "省内跨市");
					NumberEntity county = new NumberEntity(0, "市内跨县");
					NumberEntity regionSum = new NumberEntity(0, "总数");

					NumberEntity organWork = new NumberEntity(0, "工作固定");
					NumberEntity pendWork = new NumberEntity(0, "自我创业");
					NumberEntity UnemployedWork = new NumberEntity(0, "停业失业,下岗待业");
					NumberEntity otherWork = new NumberEntity(0, "其他");
					NumberEntity workSum = new NumberEntity(0, "总数");
					regionStats.add(nation);
					regionStats.add(city);
					regionStats.add(county);


					workStats.add(organWork);
					workStats.add(pendWork);
					workStats.add(UnemployedWork);
					workStats.add(otherWork);

					// Each count field must be a decimal integer string, because Integer.parseInt
					// is applied to it. For example, rows with sheng values 3 and 5 leave nation
					// at 8.
					for (int i = 0; i < jw.length2(); i++) {

						JsonWrapper temp = jw.getItem(i);

						String title     = temp.getString("title");

						String cross_province          = temp.getString("sheng");
						String cross_city  = temp.getString("shi");
						String cross_county   = temp.getString("xian");
						String regionTotal   = temp.getString("total");

						String self_employed = temp.getString("chuangye");
						String organ_work    = temp.getString("guding");
						String unemployedmen           = temp.getString("daiye");
						String other         = temp.getString("qita");

						nation.setNumber(nation.getNumber() + Integer.parseInt(cross_province));
						city.setNumber(city.getNumber() + Integer.parseInt(cross_city));
						county.setNumber(county.getNumber() + Integer.parseInt(cross_county));

						organWork.setNumber(organWork.getNumber() + Integer.parseInt(organ_work));
						pendWork.setNumber(pendWork.getNumber() + Integer.parseInt(self_employed));
						UnemployedWork.setNumber(UnemployedWork.getNumber() + Integer.parseInt(unemployedmen));
						otherWork.setNumber(otherWork.getNumber() + Integer.parseInt(other));

						regionSum.setNumber(regionSum.getNumber() + Integer.parseInt(regionTotal));
						workSum.setNumber(workSum.getNumber() + Integer.parseInt(regionTotal));

						// The row position, as a string, serves as the row id. The raw count
						// strings are kept for display alongside the summed totals.
						InflowPartyStat stat = new InflowPartyStat(i+"",title,cross_province,cross_city,cross_county,organ_work,self_employed,unemployedmen,other,regionTotal);
						partyAdapter.add(stat);
					}

					workChart.setmUnit("人数/工作");
					workChart.setData(workStats, 50, 10);

					placeChart.setmUnit("人数/地域");
					placeChart.setData(regionStats, 50, 10);
				}
			} else {
				// On a non-zero result the server's msg text is shown directly.
				ToastUtil.show(context, wrapper.getString("msg"));
			}

		}

		@Override
		public void onError(String error) {
			super.onError(error);
			progressDialog.dismiss();
		}

	}

}
