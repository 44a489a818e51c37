/*
 * Shows one comment, taken from the intent extras, with its replies underneath, and lets the user
 * delete the comment or any reply. Every server call takes two steps: loadCurrentTime fetches the
 * server time, and then a nonce and sign built from the session, that timestamp and a per-endpoint
 * key are added to the parameters before the real request goes out. Deleting a reply reloads the
 * list, while deleting the comment closes the screen. The callbacks share sessionId, commentUuid
 * and the replies list that backs the adapter.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.AllReplyAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CommentItem;
import cn.jalmenia.dgdj.util.ImageTransform;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;

import com.squareup.picasso.Picasso;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//全部回复
public class AllReplyActivity extends BaseActivity {
	/**
	 * Backing list for the adapter: loadReplies empties it and ReplyListCallback appends parsed
	 * rows to it.
	 */
	private List<CommentItem> replies=new ArrayList<CommentItem>();
	private MyListView replyList;
	private AllReplyAdapter adapter;
	private ImageView headView;
	private TextView nameView;
	private TextView timeView;
	private TextView deleteView;
	private TextView contentView;
	/**
	 * Read from preferences in onCreate and sent as the "sessionid" parameter; it defaults to ""
	 * when nothing is stored.
	 */
	private String sessionId="";
	/**
	 * Set from the "uuid" extra in onCreate, then used both for the first reply load and for the
	 * reload after a reply is deleted.
	 */
	private String commentUuid="";
	
	//删除回复
	private void deleteReply(String replyUuid){
		// The map is final so the time callback can capture it and add timestamp, nonce and sign
		// later; the delete request must wait because the sign depends on the server timestamp.
		final Map<String, Object> params=new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("uuid", replyUuid);
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request, String data,
					DataSource source) {
				super.onDataLoaded(request, data, source);
				JsonWrapper instance=JsonWrapper.parse(data);
				String resultStr=instance.getString("result");
				// Result "0" means the server time came back in "info"; any other result only
				// hides the progress bar, with no toast.
				if(resultStr.equals("0")){
					String timestamp=instance.getString("info");
					// The endpoint name is fed to NonceUtil, so each endpoint gets a nonce tied to
					// both its key and this timestamp.
					String key="delVideoCommontReplayForApp.action";//校验接口的key
					String nonce=NonceUtil.generate(timestamp, key);
					// The string to sign is session, timestamp and nonce followed directly by a
					// fixed suffix with no separator; for example, session "abc", timestamp "t"
					// and nonce "n" give "sessionid=abc&timestamp=t&nonce=n" plus that suffix.
					String signResult="sessionid="+getSessionId()+"&timestamp="+timestamp+"&nonce="+nonce+"SIGN_SALT_PLACEHOLDER";
					String rawSign=SignUtil.sign(signResult, "utf-8");
					params.put("timestamp", timestamp);
					params.put("nonce", nonce);
					params.put("sign", rawSign);
					ApiClient.getInstance().delVideoCommentReply(AllReplyActivity.this, params, new ReplyDeleteCallback());
				}else{
					hideProgress();
				}
			}
			@Override
			public void onError(String result) {
				super.onError(result);
				hideProgress();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}
	
	//回复删除回调
	private class ReplyDeleteCallback extends SimpleCallback<Object>{
		/**
		 * Result "0" shows the server message and reloads the replies, result "1" only shows the
		 * message, and any other value shows nothing; progress is hidden in every case.
		 */
		@Override
		public void onDataLoaded(CacheRequest<?> request,
				String data, DataSource source) {
			super.onDataLoaded(request, data, source);
			JsonWrapper instance=JsonWrapper.parse(data);
			String resultStr=instance.getString("result");
			if(resultStr.equals("0")){//删除成功
				String info=instance.getString("msg");
				ToastUtil.show(AllReplyActivity.this, info);

				// Reloading rebuilds the adapter from scratch, so the deleted reply drops out of
				// the list.
				loadReplies(commentUuid);
			}else if(resultStr.equals("1")){//删除失败
				String info=instance.getString("msg");
				ToastUtil.show(AllReplyActivity.this, info);
			}
			hideProgress();
		}
		@Override
		public void onError(String result) {
			super.onError(result);
			hideProgress();
		}
	}
	
	//加载回复列表
	private void loadReplies(String commentId){
		// The list is cleared and a fresh adapter installed before any request, so old rows vanish
		// right away, even if the later request fails.
		replies.clear();
		adapter=new AllReplyAdapter(context,replies);
		replyList.setAdapter(adapter);
		final Map<String, Object> params=new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("commentId", commentId);
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request,
					String data, DataSource source) {
				super.onDataLoaded(request, data, source);
				JsonWrapper wrapper=JsonWrapper.parse(data);
				String resultStr=wrapper.getString("result");
				if(resultStr.equals("0")){//获取成功
					String timestamp=wrapper.getString("info");
					String key="dirVideoCommentReplyListForApp.action";//校验接口的key
					String nonce=NonceUtil.generate(timestamp, key);
					String signResult="sessionid="+getSessionId()+"&timestamp="+timestamp+"&nonce="+nonce+"SIGN_SALT_PLACEHOLDER";
					String rawSign=SignUtil.sign(signResult, "utf-8");
					params.put("timestamp", timestamp);
					params.put("nonce", nonce);
					params.put("sign", rawSign);
					// Uses the same sign-then-request steps as the delete methods, with the list
					// endpoint's key.
					ApiClient.getInstance().postVideoCommentReplyList(AllReplyActivity.this, params, new ReplyListCallback());
				}
			}
			@Override
			public void onError(String result) {
				super.onError(result);
				hideProgress();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}
	
	//回复列表回调
	private class ReplyListCallback extends SimpleCallback<Object>{
		@Override
		public void onDataLoaded(CacheRequest<?> request,
				String data, DataSource source) {
			super.onDataLoaded(request, data, source);
			JsonWrapper wrapper=JsonWrapper.parse(data);
			String resultStr=wrapper.getString("result");
			if(resultStr.equals("0")){//获取成功
				JsonWrapper infoArray=wrapper.getObject("info");
				// Each entry of the "info" array becomes one CommentItem, appended in server
				// order.
				for(int i=0;i<infoArray.length2();i++){
					JsonWrapper replyInstance=infoArray.getItem(i);
					String uuid=replyInstance.getString("uuid");
					String commentUuid=replyInstance.getString("commentId");
					String userId=replyInstance.getString("userId");
					String name=replyInstance.getString("userName");
					String pic=replyInstance.getString("picUrl");
					String content=replyInstance.getString("pageContent");
					String time=replyInstance.getString("issueDate");
					boolean delFlag=replyInstance.getBoolean("delFlag");
					CommentItem reply=new CommentItem(uuid, pic, name, time,delFlag, content);
					replies.add(reply);
				}
			}
			// Runs for every result, so the list redraws even when nothing was added.
			adapter.notifyDataSetChanged();
		}
		@Override
		public void onError(String result) {
			super.onError(result);
		}
	}
	
	//初始化控件
	private void initViews(){
		// Must run before loadReplies, which sets the adapter on replyList.
		replyList=(MyListView) findViewById(R.id.lv_allreply);
		headView=(ImageView) findViewById(R.id.img_volunteerservicedetails);
		nameView=(TextView) findViewById(R.id.tv_volunteerservicedetails_name);
		timeView=(TextView) findViewById(R.id.tv_volunteerservicedetails_time);
		deleteView=(TextView) findViewById(R.id.tv_volunteerservicedetails);
		contentView=(TextView) findViewById(R.id.tv_volunteerservicedetails_content);
	}
	
	

	//删除评论
	private void deleteComment(String commentUuid){
		final Map<String, Object> params=new HashMap<String, Object>();
		params.put("sessionid", sessionId);
		params.put("uuid", commentUuid);
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request,
					String data, DataSource source) {
				super.onDataLoaded(request, data, source);
				JsonWrapper wrapper=JsonWrapper.parse(data);
				String resultStr=wrapper.getString("result");
				if(resultStr.equals("0")){
					String timestamp=wrapper.getString("info");
					String key="delVideoCommontForApp.action";//校验接口的key
					String nonce=NonceUtil.generate(timestamp, key);
					String signResult="sessionid="+getSessionId()+"&timestamp="+timestamp+"&nonce="+nonce+"SIGN_SALT_PLACEHOLDER";
					String rawSign=SignUtil.sign(signResult, "utf-8");
					params.put("timestamp", timestamp);
					params.put("nonce", nonce);
					params.put("sign", rawSign);
					ApiClient.getInstance().delVideoComment(AllReplyActivity.this, params, new CommentDeleteCallback());
				}else{
					hideProgress();
				}
			}
			@Override
			public void onError(String result) {
				super.onError(result);
				hideProgress();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}
	
	//评论删除回调
	private class CommentDeleteCallback extends SimpleCallback<Object>{
		@Override
		public void onDataLoaded(CacheRequest<?> request,
				String data, DataSource source) {
			super.onDataLoaded(request, data, source);
			JsonWrapper wrapper=JsonWrapper.parse(data);
			String resultStr=wrapper.getString("result");
			if(resultStr.equals("0")){//删除成功
				String info=wrapper.getString("msg");
				ToastUtil.show(AllReplyActivity.this, info);
				//删除成功，返回上一级
				finish();
			}else if(resultStr.equals("1")){//删除失败
				String info=wrapper.getString("msg");
				ToastUtil.show(AllReplyActivity.this, info);
			}
			hideProgress();
		}
		@Override
		public void onError(String result) {
			super.onError(result);
			hideProgress();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); 
		setContentView(R.layout.activity_allreply);
		sessionId=PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
		new TitleBar(this, "全部回复");
		initViews();
		// Only the strings "true" and "false" change the delete button; any other value leaves its
		// visibility as the layout sets it.
		String delFlag=getStringExtra2("delFlag");//是否是本人发表，允许删除
		String pic=getStringExtra2("pic");//头像
		String name=getStringExtra2("name");//姓名
		String time=getStringExtra2("time");//时间
		String content=getStringExtra2("content");//内容
		commentUuid=getStringExtra2("uuid");//评论的唯一标识
		// Picasso shows icon_head while the avatar loads and applies ImageTransform to the loaded
		// image.
		Picasso.with(this).load(pic).placeholder(R.mipmap.icon_head).transform(new ImageTransform()).into(headView);
		nameView.setText(name);
		timeView.setText(time);
		contentView.setText(content);
		if(delFlag.equals("true")){//允许删除
			deleteView.setVisibility(View.VISIBLE);
			//点击删除按钮
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request is started and then the progress bar is shown;
					// CommentDeleteCallback or the error path hides it.
					deleteComment(commentUuid);
					showProgress();
				}
			});
		}else if(delFlag.equals("false")){//不允许删除
			deleteView.setVisibility(View.GONE);
		}
		loadReplies(commentUuid);
		// The listener is set through a static method on AllReplyAdapter, not on an adapter
		// instance, so it still applies after loadReplies creates a new adapter; a click deletes
		// the reply with that item's uuid.
		AllReplyAdapter.setListener(new ItemClickListener<CommentItem>() {
			@Override
			public void onItemClick(CommentItem data, int whichItem) {
				deleteReply(data.getUuid());
				showProgress();
			}
		});
	}
	
	@Override
	public void onNetworkChanged(int network) {
		super.onNetworkChanged(network);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
