/*
 * Collects a phone number and passes it to PersonalActivity. onCreate marks the window secure,
 * shows the title bar and looks up the views. The save button runs validatePhone, and only when
 * that passes does it start PersonalActivity with the trimmed number under "phone" and "flag" set
 * to "0". It then finishes this screen so it does not stay on the back stack.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

public class SetPhoneActivity extends BaseActivity {

    private EditText etPhone;
    private Button btnSave;

    /**
     * Must run after setContentView, because findViewById searches only the layout set there.
     */
    private void initViews() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnSave = (Button) findViewById(R.id.btn_save);
    }

    /**
     * The text is trimmed before checking, so input of only spaces counts as empty. Empty and
     * badly formed input each get their own toast and return false.
     */
    private boolean validatePhone() {
        String phone = etPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请输入手机号码");
            return false;
        } else if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtil.show(this, "请输入正确的手机号码");
            return false;
        }
        return true;
    }

    @Override
    public void onNetworkChanged(int type) {
        super.onNetworkChanged(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_setphone);

        new TitleBar(this, "手机");
        initViews();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePhone()) {
                    Intent intent = new Intent(SetPhoneActivity.this, PersonalActivity.class);
                    // The field is read and trimmed again here; it gives the same text
                    // validatePhone just checked, since nothing runs in between.
                    intent.putExtra("phone", etPhone.getText().toString().trim());
                    intent.putExtra("flag", "0");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
