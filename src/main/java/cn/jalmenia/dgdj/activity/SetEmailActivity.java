/*
 * Collects an email address, validates it, and passes the trimmed value to a newly started
 * PersonalActivity with flag "1" before closing itself.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

public class SetEmailActivity extends BaseActivity {

	private EditText emailInput;
	private Button saveButton;

	@Override
	public void onNetworkChanged(int status) {
		super.onNetworkChanged(status);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_SECURE,
				LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_setemail);
		new TitleBar(this, "邮箱");

		initViews();
	}

	private void initViews() {
		emailInput = (EditText) findViewById(R.id.et_email);
		saveButton = (Button) findViewById(R.id.btn_save);

		// 提交修改
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent to a server here. The address travels only as an intent extra,
				// and this screen finishes so that Back does not return to it.
				if (validateEmail()) {
					Intent intent = new Intent(SetEmailActivity.this,PersonalActivity.class);
					intent.putExtra("email", emailInput.getText().toString().trim());
					intent.putExtra("flag", "1");
	                startActivity(intent);  
	                finish();
				}
			}
		});
	}

	/**
	 * 表单验证
	 */
	private boolean validateEmail() {
		// Input is trimmed first, so text made only of spaces counts as empty. The checks run in
		// order, empty input and then StringUtils.isEmail, and the first failure shows its own
		// toast and returns false.
		boolean canCommit = false;

		String email = emailInput.getText().toString().trim();

		if (StringUtils.isEmpty(email)) {
			ToastUtil.show(this, "请输入邮箱");
		} else if (!StringUtils.isEmail(email)) {
			ToastUtil.show(this, "请输入正确的邮箱");
		} else {
			canCommit = true;
		}
		return canCommit;
	}
}
