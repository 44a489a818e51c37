/*
 * Shows a party member's details fetched from the server and lets the user submit an organisation
 * transfer request with a target branch and a memo. onCreate builds the views and then calls
 * loadDetails. loadDetails first fetches the server time, derives a nonce and a signature from it,
 * and then requests the details. LoadInfoCallback fills the text views and copies the charge date,
 * address and phone into fields. Submitting runs sure button → confirm dialog → submitTransfer,
 * which repeats the time/nonce/sign step before posting, so a submit sent before the details
 * arrive carries the fields' empty initial values.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 新的业务
 * 
 */
public class RelationNewActivity extends BaseActivity {
	/**
	 * Read-only labels, filled only by LoadInfoCallback from the detail response's info object.
	 */
	private TextView nameView, partyTypeView, sexView, ageView, dateView,
			phoneView, icNumberView, addressView, payDateView, oldPartyView;
	private EditText pointPartyInput, memoInput;
	private Button cancelButton, sureButton;
	private ProgressDialog progressDialog;
	/**
	 * Read from preferences in initViews and sent with, and signed into, every request this screen
	 * makes.
	 */
	private String sessionId;
	
	// 缴费月份
	private String chargeDate = "";
	private String extraInfo = "";
	// 党员联系地址
	private String linkAddress = "";
	// 党员联系电话
	private String linkPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays
		// while personal data is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_relation_new);
		new TitleBar(this, "组织关系申请");
		// Must run before loadDetails, because loadDetails shows the progressDialog that initViews
		// creates.
		initViews();
		// 加载业务详情
		loadDetails();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName,
				"sessionid", "");

		nameView = (TextView) findViewById(R.id.tv_name);
		partyTypeView = (TextView) findViewById(R.id.tv_party_type);
		sexView = (TextView) findViewById(R.id.tv_sex);
		ageView = (TextView) findViewById(R.id.tv_age);
		dateView = (TextView) findViewById(R.id.tv_date);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		icNumberView = (TextView) findViewById(R.id.tv_ic_number);
		addressView = (TextView) findViewById(R.id.tv_address);
		payDateView = (TextView) findViewById(R.id.tv_pay_date);
		oldPartyView = (TextView) findViewById(R.id.tv_old_party);
		pointPartyInput = (EditText) findViewById(R.id.et_point_party);
		memoInput = (EditText) findViewById(R.id.et_memo);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		sureButton = (Button) findViewById(R.id.btn_sure);

		// 点击取消
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击确定
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the target branch is required; the memo may be left empty, and
				// whitespace-only text passes this check.
				if (pointPartyInput.getText().toString().equals("")) {
					ToastUtil.show(RelationNewActivity.this, "还未填写目标党支部!");
				} else {
					showConfirmDialog("确定提交?");
				}
			}
		});
	}

	/**
	 * 提交转移申请
	 */
	private void submitTransfer() {
		showLoading("提交中");
		// Declared final so the time callback below can add timestamp, nonce and sign to the same
		// map before the transfer request is sent.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("Sessionid", sessionId);
		params.put("chargeDate", chargeDate);
		params.put("toOrganName", pointPartyInput.getText().toString());
		params.put("Description", memoInput.getText().toString());
		params.put("linkAddr", linkAddress);
		params.put("LinkPhone", linkPhone);

		// The signature depends on server time, so the transfer is posted only from inside this
		// callback. Both a non-zero result and a network error hide the progress and ask the user
		// to retry.
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request, String rawBody,
					DataSource dataSource) {
				super.onDataLoaded(request, rawBody, dataSource);
				JsonWrapper json = JsonWrapper.parse(rawBody);
				String result = json.getString("result");
				if (result.equals("0")) {
					String timestamp = json.getString("info");
					// The nonce is derived from the timestamp plus this action's name, so it
					// differs from the one built in loadDetails for the same timestamp.
					String nonce = NonceUtil.generate(timestamp,
							"addOrganTransferApp.action");
					// Builds, for example, "sessionid=abc&timestamp=123&nonce=n" followed by a
					// fixed suffix, and signs it as UTF-8; the same three values also go into
					// params.
					String content = "sessionid=" + sessionId + "&timestamp="
							+ timestamp + "&nonce=" + nonce
							+ "/SIGN_SECRET_PLACEHOLDER";
					String sign = SignUtil.sign(content, "utf-8");
					params.put("timestamp", timestamp);
					params.put("nonce", nonce);
					params.put("sign", sign);

					ApiClient.getInstance().addOrganTransfer(RelationNewActivity.this,
							sessionId, params, new SubmitCallback());
				} else {
					hideProgress();
					ToastUtil.show(context, "请求失败，请重试");
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				hideProgress();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}

	/**
	 * 加载详情，该方法有2次请求
	 */
	private void loadDetails() {
		// Stays visible across both chained requests. It is dismissed in this callback's failure
		// branches or, on the second request, in LoadInfoCallback.
		progressDialog.show();

		// First of the two requests: only the server time is fetched here, and the detail request
		// is chained from its success branch.
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request, String rawBody,
					DataSource dataSource) {
				super.onDataLoaded(request, rawBody, dataSource);
				JsonWrapper json = JsonWrapper.parse(rawBody);
				String result = json.getString("result");
				if (result.equals("0")) {
					String timestamp = json.getString("info");
					String nonce = NonceUtil.generate(timestamp,
							"getCreateOrganDyInfo.action");
					String content = "sessionid=" + sessionId + "&timestamp="
							+ timestamp + "&nonce=" + nonce
							+ "/SIGN_SECRET_PLACEHOLDER";
					String endcContent = SignUtil.sign(content, "utf-8");

					// The auth values are joined onto the session id string, e.g.
					// "abc&timestamp=123&nonce=n&sign=s", instead of being sent as a map.
					ApiClient.getInstance().createOrganDyInfo(
							RelationNewActivity.this,
							sessionId + "&timestamp=" + timestamp + "&nonce="
									+ nonce + "&sign=" + endcContent,
							new LoadInfoCallback());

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

	/**
	 * 加载详情回调
	 */
	private class LoadInfoCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String rawBody, DataSource dataSource) {
			super.onDataLoaded(request, rawBody, dataSource);
			// Dismissed before parsing so the dialog closes whatever the result turns out to be.
			progressDialog.dismiss();
			JsonWrapper json = JsonWrapper.parse(rawBody);
			String result = json.getString("result");
			if (result.equals("0")) {
				JsonWrapper info = json.getObject("info");
				String uuid = info.getString("uuid");
				String realName = info.getString("realName");
				String userType = info.getString("userType");
				String sex = info.getString("sex");
				String age = info.getString("age");
				String identityCard = info.getString("identityCard");
				String birthday = info.getString("birthday");
				String chargeDate = info.getString("chargeDate");
				String organName = info.getString("organName");
				String address = info.getString("address");
				String mobile = info.getString("mobile");

				// 用于提交转移上
				RelationNewActivity.this.chargeDate = chargeDate;
				linkAddress = address;
				linkPhone = mobile;

				nameView.setText(realName);
				partyTypeView.setText(userType);
				sexView.setText(sex);
				ageView.setText(age);
				dateView.setText(birthday);
				icNumberView.setText(identityCard);
				payDateView.setText(chargeDate);
				oldPartyView.setText(organName);
				addressView.setText(address);
				phoneView.setText(mobile);

			} else if (result.equals("-1")) {
				// A result of -1 opens the login screen and also shows the server's msg.
				openActivity(LoginActivity.class);
				ToastUtil.show(RelationNewActivity.this, json.getString("msg"));
			} else {
				ToastUtil.show(RelationNewActivity.this, json.getString("msg"));
			}
			hideProgress();
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			progressDialog.dismiss();
			hideProgress();
		}
	}

	/**
	 * 提交转移回调
	 */
	private class SubmitCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String rawBody, DataSource dataSource) {
			super.onDataLoaded(request, rawBody, dataSource);
			progressDialog.dismiss();
			JsonWrapper json = JsonWrapper.parse(rawBody);
			String result = json.getString("result");
			// The server's msg is shown for every result. On 0 the screen closes; on -1 the login
			// screen opens; on any other value the user stays here and can resubmit.
			ToastUtil.show(RelationNewActivity.this, json.getString("msg"));
			if (result.equals("0")) {
				finish();
			} else if (result.equals("-1")) {
				openActivity(LoginActivity.class);
			}
			hideProgress();
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			progressDialog.dismiss();
			hideProgress();
		}
	}

	@Override
	public void onNetworkChanged(int type) {
		super.onNetworkChanged(type);
	}

	/**
	 * 显示提交弹框
	 */
	private void showConfirmDialog(String msg) {
		// Builds a custom confirmation dialog whose confirm action starts submitTransfer and then
		// dismisses the dialog; cancel only dismisses it.
		View view = View.inflate(this, R.layout.dialog_knowledgecontestquestion,
				null);
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		TextView tv_confirm_submission = (TextView) view
				.findViewById(R.id.tv_confirm_submission);
		TextView tv_cancel_submission = (TextView) view
				.findViewById(R.id.tv_cancel_submission);
		TextView tv_submission = (TextView) view
				.findViewById(R.id.tv_submission);

		tv_submission.setText(msg);

		// 点击确定提交按钮
		tv_confirm_submission.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitTransfer();
				dialog.dismiss();
			}
		});

		// 点击取消按钮
		tv_cancel_submission.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Makes the dialog 90% of the screen width, truncated to an int; for example, a
		// 1080-pixel-wide display gives 972.
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(p);
		dialog.show();
	}

}
