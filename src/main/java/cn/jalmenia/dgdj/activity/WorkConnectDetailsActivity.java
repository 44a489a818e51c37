/*
 * Shows one work-bulletin article. The "id" extra read in onCreate is sent to the detail request.
 * On a "0" result the callback fills the title, date and author text views and loads the HTML
 * content into a WebView; any other result shows the server's message as a toast.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class WorkConnectDetailsActivity extends BaseActivity {

    private TextView titleView;
    private TextView timeView;
    private TextView authorView;
    private WebView contentView;
    private String newsId;

    @Override
    public void onNetworkChanged(int networkState) {
        super.onNetworkChanged(networkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_work_connect_detail);

        initViews();
        // The title bar is left blank because the article title is shown in titleView once the
        // response arrives.
        new TitleBar(this, "");

        // newsId must be set before loadDetail, which passes it unchanged to the detail request.
        newsId = getStringExtra2("id");
        loadDetail();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_titles);
        timeView = (TextView) findViewById(R.id.tv_time);
        authorView = (TextView) findViewById(R.id.tv_author);
        contentView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled so scripts embedded in the article HTML can run in the WebView.
        contentView.getSettings().setJavaScriptEnabled(true);
    }

    private void loadDetail() {
        ApiClient.getInstance().loadZgtxNewsDetail(this, newsId, new DetailCallback());
    }

    private class DetailCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);
            JsonWrapper object = JsonWrapper.parse(response);
            if (object.getString("result").equals("0")) {
                JsonWrapper json = object.getObject("info");
                String number = json.getString("number");
                String totleNumber = json.getString("totleNumber");
                String createDate = json.getString("createDate");
                String zgnewsId = json.getString("zgnewsId");
                String title = json.getString("title");
                String author = json.getString("author");
                String content = json.getString("content");
                titleView.setText(title);
                timeView.setText(createDate);
                authorView.setText(author);
                // With a null base URL the HTML string is loaded as inline UTF-8 data rather than
                // fetched from a page address.
                contentView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            } else {
                // Failure results show the server's msg text, and the views keep their layout
                // defaults.
                ToastUtil.show(WorkConnectDetailsActivity.this, object.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
        }
    }


}
