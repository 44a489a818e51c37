/*
 * Collects a work place and passes it to PersonalActivity. The flow matches the phone screen: a
 * secure window, a title bar, and a save button that validates and then starts PersonalActivity.
 * The extras are "work" with the trimmed text and "flag" set to "2", where the phone screen sends
 * "0". The screen then finishes itself.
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

public class SetWorkPlaceActivity extends BaseActivity {

    private EditText etWorkPlace;
    private Button btnSave;

    /**
     * Call only after setContentView has loaded activity_setworkplace.
     */
    private void initViews() {
        etWorkPlace = (EditText) findViewById(R.id.et_work_place);
        btnSave = (Button) findViewById(R.id.btn_save);
    }

    /**
     * Emptiness after trimming is the only rule, so any non-blank text is accepted.
     */
    private boolean validateWorkPlace() {
        String work = etWorkPlace.getText().toString().trim();
        if (StringUtils.isEmpty(work)) {
            ToastUtil.show(this, "请输入工作单位");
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_setworkplace);

        new TitleBar(this, "工作单位");
        initViews();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when validation fails; the toast from validateWorkPlace is the
                // only feedback.
                if (validateWorkPlace()) {
                    Intent intent = new Intent(SetWorkPlaceActivity.this, PersonalActivity.class);
                    intent.putExtra("work", etWorkPlace.getText().toString().trim());
                    intent.putExtra("flag", "2");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
