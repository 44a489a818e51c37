/*
 * Shows one letter. onCreate reads the session id and the "uuid" extra, binds the text views and
 * calls loadLetterDetail. That method shows progress, fetches the server time, builds the nonce
 * and sign from it, and requests the letter through ApiClient.loadNotice with the letter id.
 * LetterDetailCallback hides the progress and copies the entries of info.talk into the views.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class LetterDetailActivity extends BaseActivity {
	private String sessionId, letterId;
	private RelativeLayout backLayout;
	private TextView timeText, senderNameText, senderUnitText,
			receiverNameText, receiverUnitText, detailText, titleText;
	
	/**
	 * Every entry in info.talk writes to the same text views, so when several entries arrive the
	 * last one stays on screen.
	 */
	private class LetterDetailCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String result,
				DataSource dataSource) {
			super.onDataLoaded(request, result, dataSource);
			// Progress is hidden before parsing, so it disappears even when the reply has no
			// entries.
			hideProgress();
			JsonWrapper jsonWrapper = JsonWrapper.parse(result);
			JsonWrapper jsonArray = jsonWrapper.getObject("info").getObject("talk");
			if (jsonArray != null && jsonArray.length2() > 0) {
				for (int i = 0; i < jsonArray.length2(); i++) {
					JsonWrapper json = jsonArray.getItem(i);
					String content = json.getString("content");
					String fromOrgName = json.getString("fromOrgName");
					String fromUserName = json.getString("fromUserName");
					String title = json.getString("title");
					String toOrgName = json.getString("toOrgName");
					String toUserName = json.getString("toUserName");
					JsonWrapper issueDate = json.getObject("issueDate"); // 生成时间
					String year = issueDate.getString("year");// 年
					// Year and month follow java.util.Date's field convention: the year counts
					// from 1900 and the month starts at 0, so 1900 and 1 are added back. The day
					// of the month comes from "date".
					int year2 = Integer.parseInt(year) + 1900;
					String month = issueDate.getString("month");// 月
					String day = issueDate.getString("day");
					String hours = issueDate.getString("hours");// 时
					String minutes = issueDate.getString("minutes");// 分
					String date = issueDate.getString("date");// 日

					detailText.setText(content);
					senderNameText.setText(fromUserName);
					senderUnitText.setText(fromOrgName);
					titleText.setText(title);
					receiverNameText.setText(toUserName);
					receiverUnitText.setText(toOrgName);
					// Hours and minutes are shown without padding: hours "9" and minutes "5"
					// appear as 9:5.
					timeText.setText(year2 + "-" + (Integer.parseInt(month) + 1) + "-" + date + " " + hours + ":" + minutes);
				}
			}
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			hideProgress();
		}
	}
	
	/**
	 * The server time must arrive before the nonce and sign can be built, so the detail request is
	 * sent from inside the time callback. Both failure paths hide the progress shown here and show
	 * a retry toast.
	 */
	private void loadLetterDetail(){
		showProgress();
		ApiClient.getInstance().loadCurrentTime(this,
				new SimpleCallback<Object>() {
					@Override
					public void onDataLoaded(CacheRequest<?> request,
							String result, DataSource dataSource) {
						super.onDataLoaded(request, result, dataSource);
						JsonWrapper jsonWrapper = JsonWrapper.parse(result);
						String code = jsonWrapper.getString("result");
						if (code.equals("0")) {
							String timestamp = jsonWrapper.getString("info");
							// 根据时间戳生成nonce
							String nonce = NonceUtil.generate(timestamp,
									"getReceiveMessageDetail.action");
							// 根据请求参数的sign值
							String sign = SignUtil.sign("sessionid="
									+ sessionId + "&timestamp=" + timestamp
									+ "&nonce=" + nonce
									+ "/SIGN_SECRET", "utf-8");
							// The signed session string and letterId go to loadNotice, and
							// LetterDetailCallback fills the views from the reply.
							ApiClient.getInstance().loadNotice(LetterDetailActivity.this, 
									sessionId + "&timestamp=" + timestamp
									+ "&nonce=" + nonce + "&sign=" + sign, letterId, 
									new LetterDetailCallback());
						} else {
							hideProgress();
							ToastUtil.show(context, "请求失败，请重试");
						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						hideProgress();
						ToastUtil.show(context, "请求失败，请重试");
					}
				});
	}
	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.tv_letter_title);
		timeText = (TextView) findViewById(R.id.tv_time);
		senderNameText = (TextView) findViewById(R.id.tv_sender_name);
		senderUnitText = (TextView) findViewById(R.id.tv_sender_unit);
		receiverNameText = (TextView) findViewById(R.id.tv_receiver_name);
		receiverUnitText = (TextView) findViewById(R.id.tv_receiver_unit);
		detailText = (TextView) findViewById(R.id.tv_detail);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onNetworkChanged(int state) {
		super.onNetworkChanged(state);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the letter out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_letter_detail);
		sessionId = PrefsUtil.getString(LetterDetailActivity.this, PrefKeys.preferenceFileName, "sessionid", "");
		// letterId must be set before loadLetterDetail runs because the request carries it.
		// initViews must also run first because the callback writes into the views it binds.
		letterId = getStringExtra2("uuid");
		initViews();
		loadLetterDetail();
	}

}
