/*
 * Changes the login password. The save button first runs validatePasswordForm, and only when that
 * passes does submitPasswordChange fetch the server time, sign the request with the session id,
 * timestamp and nonce, and send the old and new passwords. ChangePasswordCallback stores the new
 * password in preferences and closes the screen on success; otherwise it shows the server's
 * message.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;

public class SetPasswordActivity extends BaseActivity {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Button saveButton;

	/**
	 * Refreshed in onResume, so it holds the latest stored session whenever the screen is in
	 * front, before any tap can submit.
	 */
	private String sessionId;

	@Override
	public void onNetworkChanged(int status) {
		super.onNetworkChanged(status);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_SECURE,
				LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_setpassword);
		new TitleBar(this, "修改密码");

		initViews();
	}

	private void initViews() {
		oldPasswordInput = (EditText) findViewById(R.id.et_old_pass);
		newPasswordInput = (EditText) findViewById(R.id.et_new_pass);
		confirmPasswordInput = (EditText) findViewById(R.id.et_pass_again);
		saveButton = (Button) findViewById(R.id.btn_save);

		// 提交修改
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validatePasswordForm()) {
					submitPasswordChange();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName,
				"sessionid", "");
	}

	/**
	 * 提交修改
	 */
	private void submitPasswordChange() {
		ApiClient.getInstance().loadCurrentTime(this,
				new SimpleCallback<Object>() {

					@Override
					public void onDataLoaded(CacheRequest<?> request, String result,
							DataSource dataSource) {
						super.onDataLoaded(request, result, dataSource);

						JsonWrapper object = JsonWrapper.parse(result);
						String code = object.getString("result");
						// Only a "0" time result continues; any other code ends without a message.
						if (code.equals("0")) {
							String time = object.getString("info");
							
							String nonceString = NonceUtil.generate(time,
									"setpassword.action");

							// The signed text is sessionid, timestamp and nonce in query form plus
							// a fixed suffix, with the nonce derived from the time and
							// setpassword.action.
							String signString = "sessionid=" + sessionId
									+ "&timestamp=" + time + "&nonce="
									+ nonceString + "/YOUR_SIGN_SECRET";

							signString = SignUtil.sign(signString,
									"utf-8");

							// The timestamp, nonce and sign are carried inside the session
							// argument, and the old and new passwords follow as separate
							// arguments.
							ApiClient.getInstance().changePassword(
									SetPasswordActivity.this,
									sessionId + "&timestamp=" + time
											+ "&nonce=" + nonceString
											+ "&sign=" + signString,
									oldPasswordInput.getText().toString(),
									newPasswordInput.getText().toString(),
									new ChangePasswordCallback());
						}
					}

					@Override
					public void onError(String message) {
						super.onError(message);
						ToastUtil.show(context, "请求失败，请重试");
					}
				});

	}

	/**
	 * 表单验证
	 */
	private boolean validatePasswordForm() {
		// The checks run in order and stop at the first failure, each with its own toast. The old,
		// new and repeated passwords must each be non-empty and 6 to 18 characters after trimming,
		// and then the new and repeated passwords must match. For example, a 5-character old
		// password fails the second check, while 18 characters pass.
		boolean canCommit = false;

		String oldPassword = oldPasswordInput.getText().toString().trim();
		String newPassword = newPasswordInput.getText().toString().trim();
		String confirmPassword = confirmPasswordInput.getText().toString()
				.trim();

		if (StringUtils.isEmpty(oldPassword)) {
			ToastUtil.show(this, "请输入原密码");
		} else if (oldPassword.length() > 18||oldPassword.length() < 6) {
			ToastUtil.show(this, "请输入6-18位的密码");
		} else if (StringUtils.isEmpty(newPassword)) {
			ToastUtil.show(this, "请输入新密码");
		} else if (newPassword.length() > 18||newPassword.length() < 6) {
			ToastUtil.show(this, "请输入6-18位的新密码");
		} else if (StringUtils.isEmpty(confirmPassword)) {
			ToastUtil.show(this, "请再次输入新密码");
		} else if (confirmPassword.length() > 18||confirmPassword.length() < 6) {
			ToastUtil.show(this, "请输入6-18位的新密码");
		} else if (!newPassword.equals(confirmPassword)) {
			ToastUtil.show(this, "两次输入的密码不一致");
		} else {
			canCommit = true;
		}

		return canCommit;
	}

	/**
	 * 修改密码回调
	 */
	private class ChangePasswordCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String message,
				DataSource dataSource) {
			super.onDataLoaded(request, message, dataSource);

			JsonWrapper json = JsonWrapper.parse(message);
			String result = json.getString("result");

			// On success the new password is saved under the key password in the shared preference
			// file, and the screen closes.
			if (result.equals("0")) {
				PrefsUtil.putString(SetPasswordActivity.this,
						PrefKeys.preferenceFileName, "password",
						newPasswordInput.getText().toString());

				ToastUtil.show(SetPasswordActivity.this,
						json.getString("msg"));
				finish();
			} else if (result.equals("1")) {
				ToastUtil.show(SetPasswordActivity.this,
						json.getString("msg"));
			} else if (result.equals("-1")) {
				ToastUtil.show(SetPasswordActivity.this,
						json.getString("msg"));
			}
		}

		@Override
		public void onError(String message) {
			super.onError(message);
			// Network or transport failures get a generic retry toast.
			ToastUtil.show(SetPasswordActivity.this, "请求失败，请重试");
		}
	}
}
