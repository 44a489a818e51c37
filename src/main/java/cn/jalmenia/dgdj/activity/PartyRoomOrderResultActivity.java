/*
 * Shows the success screen after an appointment is submitted, with the acceptance number and title
 * passed as intent extras; its only button closes it.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 网上预约登记表 成功
 *
 */
public class PartyRoomOrderResultActivity extends BaseActivity implements View.OnClickListener{

    String acceptanceNumber;
    private TextView tvContent;
    private TextView tvNumber;
    private Button btnBack;

    private void bindViews(){
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        btnBack = (Button) findViewById(R.id.btn_back);

        btnBack.setOnClickListener(this);
    }

    @Override
    public void onNetworkChanged(int curNetType) {
        super.onNetworkChanged(curNetType);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it simply finishes the
        // screen.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_party_room_result);

        bindViews();
        // Both extras come from the form screen. With no title, the bar falls back to the default
        // text, and a missing number is shown as "null" through string concatenation.
        acceptanceNumber = getIntent().getStringExtra("acceptanceNumber");
        String title = getIntent().getStringExtra("title");
        new TitleBar(this, title == null ? "反映问题成功" : title);
        tvContent.setText("感谢您的热心参与!工作室联络员将在2个工作日内与您联系,请耐心等待");
        tvNumber.setText("本次生成的预约编号为 : " + acceptanceNumber);
    }
}
