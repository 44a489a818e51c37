/*
 * Queries development statistics for a chosen organization and a start and end year-month, and
 * lists one row per returned item. onCreate runs a first query with whatever the date fields hold,
 * and the query button repeats it. requestData fetches a server timestamp, builds a nonce and a
 * sign from it and the session id, and calls loadRange with the dates and AppState.orgCode.
 * DevelopGrowCallback then fills the adapter. The organization is shared through static AppState
 * fields: the place click clears them before opening ChooseOrgActivity, onResume reads orgName for
 * the label, and onDestroy resets them.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.GrowApplyItem;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.DevelopGrowItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;
import cn.jalmenia.dgdj.view.YearMonthDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class DevelopGrowCountAtivity extends BaseActivity {
	private TextView placeText;
	private TextView startTimeText;
	private TextView endTimeText;
	private MyListView listView;
	private BaseListAdapter<DevelopGrowItem> growListAdapter;
	private RelativeLayout placeLayout;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private Button queryButton;
	private String sessionId;
	private ProgressDialog progressDialog9;

	/**
	 * Each dialog is created on first use and then reused, so it remembers its last selection
	 * between openings.
	 */
	YearMonthDialog startDialog = null;
	YearMonthDialog endDialog = null;

	/**
	 * An argument of 1 opens the start picker and 2 opens the end picker. Any other value does
	 * nothing.
	 */
	private void showTimePicker(int i) {
		if (i == 1) {
			if (startDialog == null) {
				startDialog = new YearMonthDialog(
					DevelopGrowCountAtivity.this,
					R.style.transparentFrameWindowStyle);
				startDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(
							DialogInterface arg0) {
							// The end dialog exists only after the end picker has been opened.
							// Until then any start date is accepted.
							if (endDialog != null) {
								int endDialogYear = endDialog
									.getYear();
								int endDialogMonth = endDialog
									.getMonth();
								// For example, with the end at 2020-03 and a start of 2020-05, the
								// years match and 3 < 5, so a toast appears and the start text
								// keeps its old value. A start equal to the end is accepted.
								if (endDialogYear < startDialog
									.getYear()) {
									ToastUtil
										.show(DevelopGrowCountAtivity.this,
											"开始时间必须早于结束时间!");
								} else if (endDialogYear == startDialog
									.getYear()
									&& endDialogMonth < startDialog
									.getMonth()) {
									ToastUtil
										.show(DevelopGrowCountAtivity.this,
											"开始时间必须早于结束时间!");
								} else {
									startTimeText
										.setText(startDialog
											.getDateString());
								}
							} else {
								startTimeText
									.setText(startDialog
										.getDateString());
							}
						}
					});
			}
			startDialog.show();
			startDialog.setLabel("选择开始时间");
		} else if (i == 2) {
			if (endDialog == null) {
				endDialog = new YearMonthDialog(
					DevelopGrowCountAtivity.this,
					R.style.transparentFrameWindowStyle);
				endDialog.show();
				endDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(
							DialogInterface arg0) {
							// This mirrors the start check. An end of 2020-12 against a start of
							// 2021-01 fails on the year, so the end text is left unchanged.
							if (startDialog != null) {
								int startDialogYear = startDialog
									.getYear();
								int startDialogMonth = startDialog
									.getMonth();
								if (startDialogYear > endDialog
									.getYear()) {
									ToastUtil
										.show(DevelopGrowCountAtivity.this,
											"结束时间必须晚于开始时间!");
								} else if (startDialogYear == endDialog
									.getYear()
									&& startDialogMonth > endDialog
									.getMonth()) {
									ToastUtil
										.show(DevelopGrowCountAtivity.this,
											"结束时间必须晚于开始时间!");
								} else {
									endTimeText
										.setText(endDialog
											.getDateString());
								}
							} else {
								endTimeText
									.setText(endDialog
										.getDateString());
							}
						}
					});
			}
			endDialog.show();
			endDialog.setLabel("选择结束时间");
		}

	}

	private void initViews() {
		queryButton = (Button) findViewById(R.id.btn_query);
		placeLayout = (RelativeLayout) findViewById(R.id.rl_choose_place);
		placeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String orgtype = PrefsUtil.getString(
					DevelopGrowCountAtivity.this,
					PrefKeys.preferenceFileName,
					PrefKeys.orgTypeKey);
				// When the stored organization type is "1", only a toast appears and no chooser
				// opens.
				if (orgtype.equals("1")) {
					ToastUtil.show(DevelopGrowCountAtivity.this,
						"无下级党组织");
				} else {
					// The selection is cleared before the chooser opens. If no new name is set,
					// onResume falls back to the stored organization name.
					AppState.orgCode = "";
					AppState.orgName = "";
					openActivity(ChooseOrgActivity.class);
				}
			}
		});

		startTimeLayout = (RelativeLayout) findViewById(R.id.rl_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.rl_end_time);

		placeText = (TextView) findViewById(R.id.tv_place);

		startTimeText = (TextView) findViewById(R.id.tv_start_time);
		endTimeText = (TextView) findViewById(R.id.tv_end_time);
		listView = (MyListView) findViewById(R.id.lv_develop_grow_count);
		listView.setFocusable(false);
		startTimeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTimePicker(1);
			}
		});
		endTimeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTimePicker(2);
			}
		});
		queryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is shown before every query. It is dismissed by DevelopGrowCallback
				// or by the timestamp request when it fails or returns a non-zero result.
				progressDialog9.show();
				requestData();
			}
		});

	}

	private void requestData() {
		// Both dates are captured as trimmed text at call time, so edits made while the request
		// runs do not affect it.
		final String startTime = startTimeText.getText().toString().trim();
		final String endTime = endTimeText.getText().toString().trim();
		// Fetch the server timestamp first, then send the signed statistics request.
		ApiClient.getInstance().loadCurrentTime(this,
			new SimpleCallback<Object>() {
				@Override
				public void onDataLoaded(CacheRequest<?> request,
					String json, DataSource source) {
					super.onDataLoaded(request, json, source);
					JsonWrapper result = JsonWrapper.parse(json);
					if (result.getString("result").equals("0")) {
						String timestamp = result
							.getString("info");
						String nonce = NonceUtil
							.generate(
								timestamp,
								"dirAppDevPydxStatistcsAction.action");
						// The signed text joins sessionid, timestamp and nonce in that order, then
						// a fixed suffix. The same timestamp and nonce are sent after the session
						// id in loadRange's first argument.
						String sign = SignUtil
							.sign("sessionid="
								+ sessionId
								+ "&timestamp="
								+ timestamp
								+ "&nonce="
								+ nonce
								+ "/SIGN_SECRET_PLACEHOLDER",
								"utf-8");
						// The organization is read from AppState.orgCode when the timestamp
						// arrives, not when the query button was pressed.
						ApiClient
							.getInstance()
							.loadRange(
								DevelopGrowCountAtivity.this,
								sessionId
									+ "&timestamp="
									+ timestamp
									+ "&nonce="
									+ nonce
									+ "&sign="
									+ sign,
								startTime,
								endTime,
								AppState.orgCode,
								new DevelopGrowCallback());
					} else {
						// Dismissing here is needed because DevelopGrowCallback never runs when
						// the timestamp step fails.
						progressDialog9.dismiss();
						ToastUtil.show(context, "请求失败，请重试");
					}
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					progressDialog9.dismiss();
					ToastUtil.show(context, "请求失败，请重试");
				}
			});

	}

	private void initAdapter() {
		growListAdapter = new BaseListAdapter<>();
		growListAdapter.setHolderClass(this,
			GrowApplyItem.class);
		listView.setAdapter(growListAdapter);
	}

	private class DevelopGrowCallback extends SimpleCallback<Object> {

		@Override
		public void onPrepare() {
			super.onPrepare();
		}

		@Override
		public void onDataLoaded(CacheRequest<?> request, String json,
			DataSource source) {
			super.onDataLoaded(request, json, source);
			// The dialog is dismissed and the list cleared before the result is checked, so a
			// failure or an empty "info" leaves the list empty.
			progressDialog9.dismiss();
			growListAdapter.clear();
			JsonWrapper result = JsonWrapper.parse(json);
			if (result.getString("result").equals("0")) {
				JsonWrapper items = result.getObject("info");
				if (items != null && items.length2() > 0) {
					for (int i = 0; i < items.length2(); i++) {

						JsonWrapper item = items.getItem(i);
						String type = item.getString("job");
						String num1 = item.getString("nsumone");
						String num2 = item.getString("nsumtwo");
						String num3 = item.getString("nsumthree");
						String num4 = item.getString("nsumfour");
						String num5 = item.getString("nsumfive");
						String num6 = item.getString("nsumsix");
						// The keys do not run in sequence: num7 reads "yjs", and num8 to num12
						// read nsumnine to nsumthirteen, so "nsumseven" and "nsumeight" are never
						// read.
						String num7 = item.getString("yjs");
						String num8 = item.getString("nsumnine");
						String num9 = item.getString("nsumten");
						String num10 = item.getString("nsumeleven");
						String num11 = item.getString("nsumtwelve");
						String num12 = item.getString("nsumthirteen");
						// The argument order has to match DevelopGrowItem's constructor: num2 to
						// num12 come first, and num1 (from "nsumone") is passed last.
						DevelopGrowItem entity = new DevelopGrowItem(
							i + "", type, num2,
							num3, num4, num5,
							num6, num7, num8,
							num9, num10,
							num11, num12,
							num1);
						growListAdapter.add(entity);
					}
				}
			} else {
				// On a failed result the server's "msg" is shown, and the list stays cleared.
				ToastUtil.show(context, result.getString("msg"));
			}
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			// On a request error the dialog is only dismissed. No toast appears and the list keeps
			// its earlier rows.
			progressDialog9.dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog9 = new ProgressDialog(this);
		progressDialog9.setMessage("加载中...");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
			WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_develop_grow_count);
		new TitleBar(this, "发展培养对象统计");
		sessionId = PrefsUtil.getString(context,
			PrefKeys.preferenceFileName,
			"sessionid", "");
		initViews();
		initAdapter();
		// The first query starts without a button press, using the date texts the layout provides
		// and the current AppState.orgCode.
		progressDialog9.show();
		requestData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting these statics means the next opening of a screen that reads them starts from
		// the stored organization, not from this screen's selection.
		AppState.orgName = "";
		AppState.orgCode = "";
		AppState.selectedOrgName = "";
		AppState.selectedOrgCode = "";
		AppState.orgType = -1;
		AppState.appName = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null or empty name (as set by onDestroy or the place click) falls back to the stored
		// organization name and is replaced by an empty string.
		if (AppState.orgName == null || AppState.orgName.equals("")) {
			AppState.orgName = new String();
			placeText
				.setText("当前组织机构:"
					+ PrefsUtil
						.getString(
							this,
							PrefKeys.preferenceFileName,
							PrefKeys.orgNameKey));
		} else {
			// A name set elsewhere, such as by the chooser, is shown as is. The query itself uses
			// AppState.orgCode, not this label.
			placeText.setText("当前组织机构:" + AppState.orgName);
		}
	}

	@Override
	public void onNetworkChanged(int networkState) {
		super.onNetworkChanged(networkState);
	}

}
