/*
 * Collects a contact name, phone number and request number, checks them with validateInputs, and
 * passes them as "name", "phone" and "number" extras to the evaluation list screen, which uses
 * them as its query.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

/**
 * 受理查询
 */
public class AccecpSearchActivity extends BaseActivity{

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText appealNumberEdit;
    private Button searchButton;


    private void initViews(){
        new TitleBar(this, "受理情况查询");
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        appealNumberEdit = (EditText) findViewById(R.id.et_appeal_number);
        searchButton = (Button) findViewById(R.id.btn_search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInputs()){
                    Bundle bundle = new Bundle();
                    bundle.putString("name", nameEdit.getText().toString());
                    bundle.putString("phone", phoneEdit.getText().toString());
                    bundle.putString("number", appealNumberEdit.getText().toString());
                    openActivity(AccecpEvaluateListActivity.class, bundle);
                }
            }
        });



    }

    @Override
    public void onNetworkChanged(int networkState) {
        super.onNetworkChanged(networkState);
    }

    /**
     * Checks the fields in order and stops at the first problem, showing one toast for it. The
     * name must be non-empty, and the phone must be non-empty and pass StringUtils.isPhoneNumber.
     * The request number must be non-empty. Only when all checks pass does it return true.
     */
    public boolean validateInputs(){
        boolean validate = false;
        if(StringUtils.isEmpty(nameEdit.getText().toString())){
            ToastUtil.show(this, "请输入联系人姓名");
        }else if(StringUtils.isEmpty(phoneEdit.getText().toString())){
            ToastUtil.show(this, "请输入联系方式");
        }else if(!StringUtils.isPhoneNumber(phoneEdit.getText().toString())){
            ToastUtil.show(this, "请输入正确的联系方式");
        }else if(StringUtils.isEmpty(appealNumberEdit.getText().toString())){
            ToastUtil.show(this, "请输入诉求编号");
        }else{
            validate = true;
        }
        return validate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the entered personal details out of screenshots and off non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_accept_search);
        initViews();
    }

}
