package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 发布服务: the screen the volunteer screens' release-service entries open. The server offers no
 * endpoint for publishing a service, so it shows its title bar only.
 */
public class PublishingServicesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_publishing_services);
        new TitleBar(this, "发布服务");
    }
}
