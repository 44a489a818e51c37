/*
 * Lets a user review and pay an outstanding party dues bill. Each onResume reloads the session id
 * and calls fetchBillInfo, which first fetches the server time, signs a request with it and loads
 * the bill; BillInfoCallback then fills in the name, unit, month list and total, and stores
 * billId. The pay button validates the optional extra amount into the money field, and
 * submitPayment repeats the time-and-sign step before posting billId, money, payType and the page
 * type. PayCallback opens BankPayActivity with a payment address built from the reply. billId,
 * money and payType are shared state that must be set before submitPayment reads them.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.PayMonthAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.KeyValueEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class PayInfoActivity extends BaseActivity {
	// 按钮
	private Button payButton;
	// 姓名
	private TextView nameView;
	// 月数
	private TextView monthView;
	// 总金额
	private TextView duesView;
	// 单位名称
	private TextView departView;
	// 多缴部分
	private EditText moneyInput;
	// 月数列表
	private MyListView monthList;
	// 月数列表adapter
	private PayMonthAdapter monthAdapter;
	// 表单list
	private List<KeyValueEntity> months = new ArrayList<KeyValueEntity>();

	// 显示银行选择框
	private RelativeLayout bankLayout;
	private RelativeLayout noBankLayout;
	private ImageView bankIcon;
	private ImageView noBankIcon;

	private ProgressDialog progressDialog22;

	// 页面类型 1-缴纳党费 2-党费代缴
	private String type = "";
	// 多缴部分
	private String money = "";
	private String uuid = "";
	private String billId = "";

	// 支付方式 0-银行 1-非银行
	private String payType = "0";
	// sessionid
	private String sessionId;

	// 初始化界面
	private void initViews() {
		// This dialog covers only the bill-loading request; the payment path uses showLoading and
		// hideProgress from the base class.
		progressDialog22 = new ProgressDialog(this);
		progressDialog22.setMessage("加载中...");
		payButton = (Button) findViewById(R.id.btn_pay);
		nameView = (TextView) findViewById(R.id.txt_name);
		monthView = (TextView) findViewById(R.id.txt_month);
		duesView = (TextView) findViewById(R.id.txt_dues);
		departView = (TextView) findViewById(R.id.tv_depart_name);

		monthList = (MyListView) findViewById(R.id.list_month);

		bankLayout = (RelativeLayout) findViewById(R.id.rl_bank);
		noBankLayout = (RelativeLayout) findViewById(R.id.rl_no_bank);
		bankIcon = (ImageView) findViewById(R.id.img_bank);
		noBankIcon = (ImageView) findViewById(R.id.img_no_bank);

		moneyInput = (EditText) findViewById(R.id.edit_money);
		monthAdapter = new PayMonthAdapter(this, months);
		monthList.setAdapter(monthAdapter);

		// 缴纳党费点击事件
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validateAmount also writes the money field that submitPayment sends, so it must
				// run first. A false result shows its toast and nothing is sent.
				if (validateAmount()) {
					showLoading("缴费中...");
					submitPayment();
				}
			}
		});

		// 银行支付点击事件
		bankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bankIcon.setImageResource(R.mipmap.icon_information_switch_roles_green);
				noBankIcon.setImageResource(R.mipmap.icon_information_switch_roles_gray);
				// payType starts as "0", so bank payment is used when neither row has been tapped.
				payType = "0";
			}
		});

		// 非银行支付点击事件
		noBankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bankIcon.setImageResource(R.mipmap.icon_information_switch_roles_gray);
				noBankIcon.setImageResource(R.mipmap.icon_information_switch_roles_green);
				payType = "1";
			}
		});

		// Only onTextChanged acts. It rewrites the text so that it stays a plain amount with at
		// most two decimals.
		moneyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 删除.后面超过两位后的数据
				if (s.toString().contains(".")) {
					// Counts the digits after the first dot. For "12.345" the dot is at index 2
					// and 6 - 1 - 2 = 3 > 2, so the text is cut at index 5, giving "12.34".
					// setText runs this listener again with the shortened text.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						moneyInput.setText(s);
						moneyInput.setSelection(s.length());
					}
				}
				// 如果第一个是.则前面加上0
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					moneyInput.setText(s);
					moneyInput.setSelection(2);
				}

				// 如果第一个是0则后面只能输入.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						moneyInput.setText(s.subSequence(0, 1));
						moneyInput.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 获取缴费详情
	private void fetchBillInfo() {
		// Dismissed on every failure path here and by BillInfoCallback once the bill reply
		// arrives.
		progressDialog22.show();
		// The server time is fetched first because the timestamp feeds both the nonce and the
		// signature.
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

			@Override
			public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
				super.onDataLoaded(request, data, source);
				JsonWrapper json = JsonWrapper.parse(data);
				String result = json.getString("result");
				if (result.equals("0")) {
					String infoObj = json.getString("info");

					String timestamp = infoObj;
					String key = "partyCostApp.action";
					// The nonce is derived from the timestamp and the action name, so each
					// endpoint gets its own nonce.
					String nonce = NonceUtil.generate(timestamp, key);
					// The signed text is the sessionid, timestamp and nonce query followed by a
					// fixed suffix. Only the resulting sign is sent, not the suffix.
					String str = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce
							+ "YOUR_SIGN_SECRET";
					String sign = SignUtil.sign(str, "utf-8");

					// The string passed on starts with the bare session id, without the
					// "sessionid=" prefix used in the signed text, and ends with the sign.
					str = sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign;
					ApiClient.getInstance().loadPartyCost(PayInfoActivity.this, str, uuid, new BillInfoCallback());
				} else {
					progressDialog22.dismiss();
					ToastUtil.show(context, "请求失败，请重试");
				}
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				progressDialog22.dismiss();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}

	// 验证输入的钱数
	private boolean validateAmount() {
		money = moneyInput.getText().toString().trim();
		// Empty input means no extra payment and is sent as "0".
		if (money != null && money.length() > 0) {
			double _money = Double.parseDouble(money);

			// The limit is inclusive: "1000" passes and "1000.01" is rejected.
			if (_money > 1000) {
				ToastUtil.show(this, "多缴金额最多不能超过1000元");
				return false;
			} else {
				return true;
			}
		} else {
			money = "0";
			return true;
		}
	}

	// 提交支付信息
	private void submitPayment() {
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

			@Override
			public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
				super.onDataLoaded(request, data, source);
				JsonWrapper json = JsonWrapper.parse(data);
				String result = json.getString("result");
				if (result.equals("0")) {
					String infoObj = json.getString("info");

					String timestamp = infoObj;
					// Uses the same signing as fetchBillInfo but with the payment action name, so
					// the nonce and sign differ.
					String key = "getPayPackageDataJson.action";
					String nonce = NonceUtil.generate(timestamp, key);
					String str = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce
							+ "YOUR_SIGN_SECRET";
					String sign = SignUtil.sign(str, "utf-8");

					str = sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign;
					// billId stays "" unless BillInfoCallback has succeeded. money comes from
					// validateAmount, and payType comes from the last tapped row.
					ApiClient.getInstance()
							.payBill(PayInfoActivity.this, str, billId, money, payType, type, new PayCallback());
				} else {
					hideProgress();
					ToastUtil.show(context, "请求失败，请重试");
				}
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				progressDialog22.dismiss();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}

	@Override
	public void onNetworkChanged(int networkStatus) {
		super.onNetworkChanged(networkStatus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_info);

		type = getStringExtra2("type");
		uuid = getStringExtra2("uuid");
		initViews();

		if ("1".equals(type)) {
			new TitleBar(this, "缴纳党费");
		} else if ("2".equals(type)) {
			new TitleBar(this, "党费代缴");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume, so the bill is also reloaded with the current session id when the
		// user comes back from the bank page.
		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
		fetchBillInfo();
	}

	// 获取缴费信息回调
	private class BillInfoCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
			super.onDataLoaded(request, data, source);
			progressDialog22.dismiss();
			JsonWrapper json = JsonWrapper.parse(data);
			String result = json.getString("result");

			if (result.equals("0")) {
				JsonWrapper infoObj = json.getObject("info");
				String unitName = infoObj.getString("organName");
				String bill_id = infoObj.getString("billId");
				// Kept for submitPayment, which sends it with the payment.
				billId = bill_id;
				String name = infoObj.getString("userName");
				String inputFlag = infoObj.getString("inputFlag");
				// This local shadows the money field. The prefilled amount reaches the field only
				// through the input box when validateAmount runs.
				String money = infoObj.getString("outPayMoney");

				// With inputFlag "0" the user can type an extra amount; with "1" the server's
				// fixed amount is shown read-only. Any other value leaves the box unchanged.
				if (inputFlag.equals("0")) {
					moneyInput.setEnabled(true);
					moneyInput.setText("");
					moneyInput.setTextColor(ContextCompat.getColor(context, R.color.black));
				} else if (inputFlag.equals("1")) {
					moneyInput.setEnabled(false);
					moneyInput.setText(money);
					moneyInput.setTextColor(ContextCompat.getColor(context, R.color.grey));
				}

				departView.setText(unitName);
				nameView.setText(name);

				JsonWrapper listObj = infoObj.getObject("list");
				// Shows the number of list entries; for example, three entries display "3个月".
				monthView.setText(listObj.length2() + "个月");
				// Cleared first so that a reload on resume replaces the months instead of
				// appending to them.
				months.clear();
				for (int i = 0; i < listObj.length2(); i++) {
					JsonWrapper monthObj = listObj.getItem(i);
					String month_year = monthObj.getString("year");
					String month_num = monthObj.getString("month");
					String cost = monthObj.getString("shouldPayMoney");
					KeyValueEntity entity = new KeyValueEntity();
					// The key is the year and month joined by a hyphen, and the value is that
					// month's amount due.
					entity.setKey(month_year + "-" + month_num);
					entity.setValue(cost);
					months.add(entity);
				}

				monthAdapter.notifyDataSetChanged();

				double allMoney = 0;
				for (int i = 0; i < months.size(); i++) {
					// Skips costs that are empty or the literal text "null". For "50", "null" and
					// "30.5" the total is 80.5, shown as "80.50元".
					if (!months.get(i).getValue().equals("null") && months.get(i).getValue().length() > 0) {
						allMoney += Double.parseDouble(months.get(i).getValue());
					}
				}

				duesView.setText(String.format("%.2f", allMoney) + "元");

			} else {
				ToastUtil.show(PayInfoActivity.this, json.getString("msg"));
			}
		}

		@Override
		public void onError(String msg) {
			super.onError(msg);
			progressDialog22.dismiss();
		}
	}

	// 提交缴费回调
	private class PayCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
			super.onDataLoaded(request, data, source);
			hideProgress();

			JsonWrapper json = JsonWrapper.parse(data);
			JsonWrapper infoObj = json.getObject("info");
			// An empty info object is treated as failure, and only the server's msg is shown.
			if (infoObj.length2() == 0) {
				ToastUtil.show(PayInfoActivity.this, json.getString("msg"));
				return;
			}
			JsonWrapper talkObj = infoObj.getObject("talk");
			// Each entry in talk opens its own BankPayActivity, so several entries open several
			// pages.
			for (int i = 0; i < talkObj.length2(); i++) {
				JsonWrapper listObj = talkObj.getItem(i);
				String payUrl = listObj.getString("payUrl");
				String transId = listObj.getString("TRANS_ID");
				String thirdSysId = listObj.getString("THIRD_SYS_ID");
				String billId = listObj.getString("BILL_ID");
				String extParam = listObj.getString("EXTPARAM");
				String clienttype = listObj.getString("CLIENT_TYPE");
				String unionflag = listObj.getString("UNIONPAY_FLAG");

				// URL
				String url = payUrl + "?TRANS_ID=" + transId + "&THIRD_SYS_ID=" + thirdSysId + "&BILL_ID=" + billId
						+ "&EXTPARAM=" + extParam + "&CLIENT_TYPE=" + clienttype + "&UNIONPAY_FLAG=" + unionflag;

				// 打开支付
				Bundle bundle = new Bundle();
				// The address is passed to the bank page under the "web" key.
				bundle.putString("web", url);
				openActivity(BankPayActivity.class, bundle);
			}
		}

		@Override
		public void onError(String msg) {
			super.onError(msg);
			progressDialog22.dismiss();
			hideProgress();
			ToastUtil.show(context, "请求失败，请重试");
		}
	}
}
