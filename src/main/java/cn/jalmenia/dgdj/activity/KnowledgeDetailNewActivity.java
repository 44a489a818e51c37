/*
 * Shows an HTML page from the app's assets in a WebView, chosen by an integer extra. loadContent
 * maps the type to a file name, loadPage reads that file through readAssetFile, and the text is
 * loaded as inline HTML.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class KnowledgeDetailNewActivity extends BaseActivity {

    private WebView webView;
    private int type;

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_knowledge_detail_new);
        webView = (WebView) findViewById(R.id.web);
        // JavaScript is enabled before any content is loaded, so scripts in the asset pages run.
        webView.getSettings().setJavaScriptEnabled(true);
        loadContent();
        new TitleBar(this, "");
    }

    private void loadContent() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, or with a type outside 1 to 5, no page is loaded and the WebView stays
        // blank.
        if (bundle != null && bundle.size() > 0) {
            type = bundle.getInt("");
            switch (type) {
                case 1:
                    loadPage("");
                    break;
                case 2:
                    loadPage("");
                    break;
                case 3:
                    loadPage("life.html");
                    break;
                case 4:
                    loadPage("ship.html");
                    break;
                case 5:
                    loadPage("");
                    break;
            }
        }
    }

    private void loadPage(String path) {
        String content = readAssetFile(path);
        // With a null base URL the page is loaded as about:blank, so relative links inside the
        // HTML are not resolved against the assets folder.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    /**
     * 读取assets下的文件，逐行拼接后返回内容，读取失败时返回空字符串
     *
     * @param fileName
     *            文件名（含后缀）
     */
    public String readAssetFile(String fileName) {
        String result = "";
        try {
            // Reads the named asset as text through a BufferedReader.
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset, yields an empty string and a blank page.
            result = "";
        }
        return result;
    }
}
