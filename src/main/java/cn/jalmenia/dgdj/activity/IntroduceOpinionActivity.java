/*
 * Lists the introducer opinions for the signed-in user. requestOpinions fetches the server time,
 * builds a nonce and signature from the session id, time and nonce, then loads cultivator records
 * with user type "2". OpinionCallback turns each returned item into a GrowOpinionItem appended to
 * opinionAdapter. onCreate must look up the list and attach the adapter before requesting, since
 * the callback writes into it.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.GrowIntroHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.GrowOpinionItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 介绍人意见 页面
 *
 */
public class IntroduceOpinionActivity extends BaseActivity {

	private ListView opinionList;
	private BaseListAdapter<GrowOpinionItem> opinionAdapter;

	/**
	 * GrowIntroHolder renders each row. The adapter must be attached before OpinionCallback adds
	 * items.
	 */
	private void initAdapter() {
		opinionAdapter = new BaseListAdapter<GrowOpinionItem>();
		opinionAdapter.setHolderClass(IntroduceOpinionActivity.this, GrowIntroHolder.class);
		opinionList.setAdapter(opinionAdapter);
	}

	private void requestOpinions() {
		// Read at request time; it falls back to an empty string when no session is saved.
		final String sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName,
				"sessionid", "");
		ApiClient.getInstance().loadCurrentTime(IntroduceOpinionActivity.this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request, String response,
								DataSource source) {
				super.onDataLoaded(request, response, source);
				JsonWrapper wrapper = JsonWrapper.parse(response);
				if (wrapper.getString("result").equals("0")) {
					String time = wrapper.getString("info");
					// The nonce is bound to the cultivator action name, so it is specific to this
					// endpoint.
					String nonce = NonceUtil.generate(time, "dirAppMyCultivatorAction.action");
					String plainText = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
					String sign = SignUtil.sign(plainText, "utf-8");
					String userType = "2";
					// The same time and nonce go into both the signed text and the parameter
					// string, with userType sent as a separate argument.
					ApiClient.getInstance().loadMyCultivator(IntroduceOpinionActivity.this, (sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + sign), userType, new OpinionCallback());
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				hideProgress();
				ToastUtil.show(context,"请求失败，请重试");
			}
		});
	}

	private class OpinionCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
			super.onDataLoaded(request, response, source);
			JsonWrapper wrapper = JsonWrapper.parse(response);
			if (wrapper.getString("result").equals("0")) {
				// 展示介绍人 ListView
				// 数据
				JsonWrapper opinionDatas = wrapper.getObject("info");
				// Each element of info becomes one row, appended in server order.
				for(int i = 0; i < opinionDatas.length2(); i ++){
					JsonWrapper opinionData  = opinionDatas.getItem(i);
					String id           	 = opinionData.getString("operId");
					String firCultivatorName = opinionData.getString("firCultivatorName");
					String secCultivatorName = opinionData.getString("secCultivatorName");
					String issueDate     	 = opinionData.getString("issueDate");
					String developStage  	 = opinionData.getString("developStage");
					String operName   	     = opinionData.getString("operName");
					String userType       	 = opinionData.getString("userType");
					// Both cultivator names are joined with a single space. For example, first "A"
					// and second "B" give "A B".
					GrowOpinionItem opinionItem = new GrowOpinionItem(id,operName,firCultivatorName+" "+secCultivatorName,issueDate,developStage,userType);
					// Rows are appended without clearing first, so a second call to
					// requestOpinions would add to the existing rows.
					opinionAdapter.add(opinionItem);
				}
			} else {
				ToastUtil.show(context, wrapper.getString("msg"));
			}

		}

		@Override
		public void onError(String error) {
			super.onError(error);
			ToastUtil.show(context,"请求失败，请重试");
		}

	}

	@Override
	public void onNetworkChanged(int stateCode) {
		super.onNetworkChanged(stateCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_grow_opinion);

		// Looked up before initAdapter, which attaches the adapter to this list.
		opinionList = (ListView) findViewById(R.id.lv_grow_opinion);
		new TitleBar(this,"介绍人意见");
		initAdapter();
		requestOpinions();
	}
}
