/*
 * Shows counts split into nine date ranges plus a total for the organization named in preferences,
 * as a chart and as a table the user can switch between. onCreate shows a progress dialog, reads
 * the session id, builds the views and calls requestStatistics. That method first asks the server
 * for a timestamp, derives a nonce and a sign from it and the session id, and then sends the
 * statistics request with StatisticsCallback. The callback adds one table row per returned item
 * and passes the summed range counts to the chart.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.CountTimeItem;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CountTimeData;
import cn.jalmenia.dgdj.model.NumberEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class CountTimeActivity extends BaseActivity {
	private TextView placeText;
	private ListView listView;
	private BaseListAdapter<CountTimeData> countTimeListAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Read once in onCreate and used twice per request: inside the signed string and at the head
	 * of the request parameter.
	 */
	private String sessionId;
	private MyView chartView;
	private LinearLayout listLayout;
	private TextView toggleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window from appearing in screenshots and on non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_count_time);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		// Shown before the requests start. It is dismissed by the statistics callback or by the
		// timestamp request's onError or non-"0" result.
		progressDialog.show();
		sessionId = PrefsUtil.getString(context,
			PrefKeys.preferenceFileName,
			"sessionid", "");
		new TitleBar(this, "入党时间统计");
		initViews();
		// initViews has to run first, because StatisticsCallback uses countTimeListAdapter and
		// chartView, which are assigned there.
		requestStatistics();
	}

	@Override
	public void onNetworkChanged(int networkState) {
		super.onNetworkChanged(networkState);
	}

	private void initViews() {
		chartView = (MyView) findViewById(R.id.mview);
		listLayout = (LinearLayout) findViewById(R.id.llayout_list);
		placeText = (TextView) findViewById(R.id.tv_place);
		placeText.setText("当前组织机构:"
			+ PrefsUtil.getString(this,
				PrefKeys.preferenceFileName,
				PrefKeys.orgNameKey));
		listView = (ListView) findViewById(R.id.lv_count_age);
		countTimeListAdapter = new BaseListAdapter<>();
		countTimeListAdapter.setHolderClass(this,
			CountTimeItem.class);
		listView.setAdapter(countTimeListAdapter);
		toggleText = (TextView) findViewById(R.id.tv_change);
		toggleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle text names the view a click will show. "列表" shows the list, hides the
				// chart and changes the text to "统计图", and "统计图" does the reverse. Any other text
				// changes nothing.
				if (toggleText.getText().toString().equals("列表")) {
					listLayout.setVisibility(View.VISIBLE);
					if (chartView == null) {
						listLayout.setVisibility(View.VISIBLE);
					} else if (chartView != null) {
						chartView.setVisibility(View.GONE);
					}
					toggleText.setText("统计图");
				} else if (toggleText.getText().toString().equals("统计图")) {
					listLayout.setVisibility(View.GONE);
					if (chartView != null && chartView != null) {
						chartView.setVisibility(View.VISIBLE);
					}
					toggleText.setText("列表");
				}
			}
		});
	}

	private void requestStatistics() {

		// Fetch the server timestamp first, then send the signed statistics request.
		ApiClient.getInstance().loadCurrentTime(this,
			new SimpleCallback<Object>() {
				@Override
				public void onDataLoaded(CacheRequest<?> request,
					String json, DataSource source) {
					super.onDataLoaded(request, json, source);
					JsonWrapper result = JsonWrapper.parse(json);
					// A "result" of "0" means success, and "info" then holds the server timestamp
					// that the nonce and sign are built from.
					if (result.getString("result").equals("0")) {
						String timestamp = result
							.getString("info");
						// The nonce comes from the timestamp plus this request's action name, so
						// it belongs to this one statistics request.
						String nonce = NonceUtil
							.generate(
								timestamp,
								"dirAppYBBeginDateStatistcs.action");
						// The signed text joins sessionid, timestamp and nonce in that order, then
						// a fixed suffix, with utf-8 encoding.
						String sign = SignUtil
							.sign("sessionid="
								+ sessionId
								+ "&timestamp="
								+ timestamp
								+ "&nonce="
								+ nonce
								+ "/SIGN_SECRET_PLACEHOLDER",
								"utf-8");
						// The parameter carries the same timestamp and nonce that went into the
						// sign, followed by the sign itself, all appended after the session id.
						ApiClient
							.getInstance()
							.loadYbBeginDateStatistics(
								CountTimeActivity.this,
								sessionId
									+ "&timestamp="
									+ timestamp
									+ "&nonce="
									+ nonce
									+ "&sign="
									+ sign,
								new StatisticsCallback());
					} else {
						progressDialog.dismiss();
						ToastUtil.show(context, "请求失败，请重试");
					}
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					progressDialog.dismiss();
					ToastUtil.show(context, "请求失败，请重试");
				}
			});

	}

	private class StatisticsCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String json,
			DataSource source) {
			super.onDataLoaded(request, json, source);
			// On every response the dialog is dismissed and the table cleared first. A failed
			// result or an empty "info" therefore leaves an empty table and an unchanged chart.
			progressDialog.dismiss();
			countTimeListAdapter.clear();
			JsonWrapper result = JsonWrapper.parse(json);
			if (result.getString("result").equals("0")) {
				JsonWrapper items = result.getObject("info");
				if (items != null && items.length2() > 0) {
					// Entry order follows the JSON keys: nsumone to nsumnine go into data1 to
					// data9 and "total" goes into the last entry, and the chart receives the
					// entries in this order.
					List<NumberEntity> datas = new ArrayList<>();
					NumberEntity data1 = new NumberEntity(0,
						"37年7月6日及以前");
					NumberEntity data2 = new NumberEntity(0,
						"37年7月7日至45年9月2日");
					NumberEntity data3 = new NumberEntity(0,
						"45年9月3日至49年9月");
					NumberEntity data4 = new NumberEntity(0,
						"49年10月至66年4月");
					NumberEntity data5 = new NumberEntity(0,
						"66年5月至76年10月");
					NumberEntity data6 = new NumberEntity(0,
						"76年11月至78年12月");
					NumberEntity data7 = new NumberEntity(0,
						"79年1月至02年10月");
					NumberEntity data8 = new NumberEntity(0,
						"02年11月至07年10月");
					NumberEntity data9 = new NumberEntity(0,
						"07年11月及以后");
					NumberEntity total = new NumberEntity(0, "总数");
					datas.add(data1);
					datas.add(data2);
					datas.add(data3);
					datas.add(data4);
					datas.add(data5);
					datas.add(data6);
					datas.add(data7);
					datas.add(data8);
					datas.add(data9);
					datas.add(total);

					for (int i = 0; i < items.length2(); i++) {
						JsonWrapper item = items.getItem(i);
						String type = item.getString("job");
						String num1 = item.getString("nsumone");
						String num2 = item.getString("nsumtwo");
						String num3 = item.getString("nsumthree");
						String num4 = item.getString("nsumfour");
						String num5 = item.getString("nsumfive");
						String num6 = item.getString("nsumsix");
						String num7 = item.getString("nsumseven");
						String num8 = item.getString("nsumeight");
						String num9 = item.getString("nsumnine");
						String num10 = item.getString("total");
						// The last row is left out of the chart sums.
						if (!(i == items.length2() - 1)) {
							data1.setNumber(data1.getNumber()
								+ Integer
									.parseInt(num1));
							data2.setNumber(data2.getNumber()
								+ Integer
									.parseInt(num2));
							data3.setNumber(data3.getNumber()
								+ Integer
									.parseInt(num3));
							data4.setNumber(data4.getNumber()
								+ Integer
									.parseInt(num4));
							data5.setNumber(data5.getNumber()
								+ Integer
									.parseInt(num5));
							data6.setNumber(data6.getNumber()
								+ Integer
									.parseInt(num6));
							data7.setNumber(data7.getNumber()
								+ Integer
									.parseInt(num7));
							data8.setNumber(data8.getNumber()
								+ Integer
									.parseInt(num8));
							data9.setNumber(data9.getNumber()
								+ Integer
									.parseInt(num9));
							total.setNumber(total.getNumber()
								+ Integer
									.parseInt(num10));
						}
						// Every item, including the last, becomes a table row. The row uses its
						// index as the id and keeps the raw strings without parsing them.
						CountTimeData entity = new CountTimeData(
							i + "", type, num1, num2,
							num3, num4, num5, num6,
							num7, num8, num9, num10);
						countTimeListAdapter.add(entity);
					}
					chartView.setmUnit("人数/时间");
					chartView.setData(datas, 50, 10);
				}
			} else {
				// On a failed result the server's "msg" is shown, and the table stays cleared.
				ToastUtil.show(context, result.getString("msg"));
			}
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			progressDialog.dismiss();
		}
	}

}
