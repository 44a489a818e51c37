/*
 * Shows the details of an already-completed item, loaded from the server each time the screen
 * resumes. onCreate reads the stored session id, binds the views and fixes the status button as a
 * disabled completed label, then onResume calls loadDetail. loadDetail makes two chained requests:
 * it fetches the server time, builds a nonce and signature from it, and then requests the detail
 * for the item's uuid. The text views are filled from the first entry of info.talk. The progress
 * dialog shown at the start is hidden in the completion callbacks of both requests.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class AlreadyCompleteDetailActivity extends BaseActivity {
	private TextView allowEndTimeView;
	private TextView allowCountView;
	private TextView peopleCountView;
	private TextView contentView;
	private TextView statusView;
	private TextView endTimeView;
	private TextView phoneView;
	private TextView numView;
	private TextView provideView;
	private TextView addressView;
	private TextView startTimeView;
	private TextView personView;
	private TextView timeView;
	private TextView typeView;
	private TextView titleView;
	private TextView titleNameView;
	/**
	 * Read from preferences in onCreate before loadDetail can run; it is an empty string when
	 * nothing is stored, and it goes into both the signed string and the request parameters.
	 */
	private String sessionId;
	/**
	 * Starts as the intent's "uuid" extra and is replaced by the uuid in each successful response,
	 * so a later reload on resume requests that value.
	 */
	private String itemUuid;
	private String itemName;
	private Button statusButton;

	private void initViews() {
		// getStringExtra2 gives "" only when the intent has no extras at all; if extras exist but
		// lack the key, the Bundle lookup's null is stored.
		itemUuid = getStringExtra2("uuid");
		itemName = getStringExtra2("name");

		titleView = (TextView) findViewById(R.id.tv_title);
		allowCountView = (TextView) findViewById(R.id.tv_allow_count);
		allowEndTimeView = (TextView) findViewById(R.id.tv_allow_end_time);
		peopleCountView = (TextView) findViewById(R.id.tv_people_count);
		contentView = (TextView) findViewById(R.id.tv_content);
		titleNameView = (TextView) findViewById(R.id.tv_titlename);
		typeView = (TextView) findViewById(R.id.tv_type);
		timeView = (TextView) findViewById(R.id.tv_time);
		personView = (TextView) findViewById(R.id.tv_person);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		addressView = (TextView) findViewById(R.id.tv_address);
		provideView = (TextView) findViewById(R.id.tv_privide);
		numView = (TextView) findViewById(R.id.tv_num);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		statusView = (TextView) findViewById(R.id.tv_status);
		statusButton = (Button) findViewById(R.id.btn_status);

		// The button is only a status display: it is disabled and always reads 已完成 with fixed
		// colours.
		statusButton.setEnabled(false);
		statusButton.setText("已完成");
		statusButton.setBackgroundResource(R.color.background);
		statusButton.setTextColor(ContextCompat.getColor(this,R.color.orange));
	}

	private void loadDetail() {
		showProgress();
		ApiClient.getInstance().loadCurrentTime(this,
				new SimpleCallback<Object>() {
					@Override
					public void onDataLoaded(CacheRequest<?> mCacheRequest,
							String response, DataSource mb) {
						super.onDataLoaded(mCacheRequest, response, mb);
						JsonWrapper aqJson = JsonWrapper.parse(response);
						String result = aqJson.getString("result");
						// Only result "0" continues to the detail request; any other result hides
						// the progress dialog with no message.
						if (result.equals("0")) {
							String timestamp = aqJson.getString("info");
							// The nonce comes from the server's timestamp and the same action name
							// as the detail request below.
							String nonce = NonceUtil.generate(timestamp,
									"getAppXqrlDrfbDetail.action");
							// The signed string joins sessionid, timestamp and nonce in that
							// order, then adds a fixed suffix. The same three values, plus the
							// resulting sign, are sent as the detail request parameters.
							String m = "sessionid=" + sessionId + "&timestamp="
									+ timestamp + "&nonce=" + nonce
									+ "/YOUR_SIGN_SALT";
							String sign = SignUtil.sign(m, "utf-8");
							ApiClient.getInstance().loadXqrlDrfbDetail(
									AlreadyCompleteDetailActivity.this,
									sessionId + "&timestamp=" + timestamp
											+ "&nonce=" + nonce + "&sign="
											+ sign, itemUuid, new SimpleCallback<Object>() {
										@Override
										public void onPrepare() {
											super.onPrepare();
										}

										@Override
										public void onDataLoaded(
												CacheRequest<?> mCacheRequest,
												String response, DataSource mb) {
											super.onDataLoaded(mCacheRequest, response, mb);
											hideProgress();
											JsonWrapper json = JsonWrapper
													.parse(response);
											String res = json.getString("result");
											// The server's msg is toasted for every response,
											// whatever the result code.
											ToastUtil.show(context, json.getString("msg"));

											if (res.equals("0")) {
												// Every field comes from item 0 of info.talk; any
												// other items are ignored.
												JsonWrapper infoArray = json
														.getObject("info");
												JsonWrapper info = infoArray
														.getObject("talk").getItem(0);
												itemUuid = info
														.getString("uuid");
												String name = info
														.getString("name");
												String startDate = info
														.getString("startDate");
												String endDate = info
														.getString("endDate");
												String contactsName = info
														.getString("contactsName");
												String contactsPhone = info
														.getString("contactsPhone");
												String address = info
														.getString("address");
												String duration = info
														.getString("duration");
												String content = info
														.getString("content");
												String bmrs = info
														.getString("bmRs");
												String status = info
														.getString("fwStatus");
												String serviceName = info
														.getString("serviceName");
												String issueDate = info
														.getString("issueDate");
												String rlrName = info
														.getString("rlrName");
												String rlrPhone = info
														.getString("rlrPhone");
												String source = info
														.getString("source");
												String bmjzDate = info
														.getString("bmjzDate");
												String limitedofferNum = info
														.getString("limitedOfferNum");
												String limitedneedNum = info
														.getString("limitedNeedNum");

												titleNameView
														.setText(serviceName);
												titleView.setText(name);
												// typeView shows issueDate, and timeView adds 小时 to
												// the duration, so "3" becomes "3小时".
												typeView.setText(issueDate);
												timeView.setText(duration
														+ "小时");
												personView.setText(contactsName);
												startTimeView
														.setText(startDate);
												addressView.setText(address);
												contentView
														.setText(content);
												// provideView shows the source field; numView shows
												// bmRs, the count.
												provideView
														.setText(source);
												numView.setText(bmrs);
												phoneView.setText(contactsPhone);
												endTimeView.setText(endDate);
												allowEndTimeView.setText(bmjzDate);
												allowCountView.setText(limitedofferNum);
												peopleCountView.setText(limitedneedNum);
											} else if (res.equals("-1")) {
												openActivity(LoginActivity.class);
											}
										}

										@Override
										public void onError(String strMsg) {
											super.onError(strMsg);
											hideProgress();
											ToastUtil.show(context, "请求失败，请重试");
										}
									});
						} else {
							hideProgress();
						}
					}

					@Override
					public void onError(String strMsg) {
						super.onError(strMsg);
						hideProgress();
						ToastUtil.show(context, "请求失败，请重试");
					}
				});
	}

	@Override
	public void onNetworkChanged(int networkType) {
		super.onNetworkChanged(networkType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and screen recordings.
		this.getWindow().setFlags(LayoutParams.FLAG_SECURE,
				LayoutParams.FLAG_SECURE);
		// BaseActivity's setContentView(int) inflates this layout into its content container, so
		// the findViewById calls in initViews only work after this line.
		setContentView(R.layout.activity_party_provide_detail);
		// Must run before onResume, because loadDetail signs requests with this value.
		sessionId = PrefsUtil.getString(context,
				PrefKeys.preferenceFileName, "sessionid", "");
		initViews();
		new TitleBar(this, itemName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the data when returning to this screen, for example
		// after the login screen.
		loadDetail();
	}
}
