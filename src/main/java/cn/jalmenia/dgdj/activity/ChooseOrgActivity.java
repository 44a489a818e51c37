/*
 * Lets the user walk down an organisation tree one level per screen. Each level is a new instance
 * of this activity that loads the children of AppState.orgCode. Tapping an item writes it into the
 * shared AppState fields, so "next" opens a deeper level for that pick. "Sure" commits the pick
 * and finishes every instance registered in AppState.activities. The "isParent" flag of an item
 * decides whether the next button is shown.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.OrgViewHolder;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;

public class ChooseOrgActivity extends BaseActivity {
	private Button sureButton;
	private Button nextButton;
	private ListView orgList;
	private BaseListAdapter<CodeNameEntity> orgAdapter;
	/**
	 * Created in initViews, shown before the signed tree request and dismissed on every outcome of
	 * it.
	 */
	private ProgressDialog progressDialog4;
	private String sessionId = "";
	/**
	 * Stays false until an item on this level is tapped; both buttons refuse to act before then.
	 */
	private boolean orgSelected = false;
	private CodeNameEntity pickedOrg;
	
	
	//初始化视图
	private void initViews() {
		progressDialog4 = new ProgressDialog(this);
		progressDialog4.setMessage("加载中");
		nextButton = (Button) findViewById(R.id.btn_next);
		orgList = (ListView) findViewById(R.id.lv_org);
		// An empty or missing description (the first level) shows the next button. On deeper
		// levels it holds the parent pick's isParent flag, and only "false" hides the button.
		if (AppState.orgDescription == null || AppState.orgDescription.equals("") || AppState.orgDescription.length()<0) {
			nextButton.setVisibility(View.VISIBLE);
		}else {
			if (AppState.orgDescription.equals("false")) {
				nextButton.setVisibility(View.GONE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
			}
		}
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!orgSelected ) {
					ToastUtil.show(ChooseOrgActivity.this, "请选择组织!");
				}else{
					// Opens another instance of this same screen; its loadOrgs reads the
					// AppState.orgCode just set by the tap.
					openActivity(ChooseOrgActivity.class);
				}
				
			}
		});
		sureButton = (Button) findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!orgSelected ) {
					ToastUtil.show(ChooseOrgActivity.this, "请选择组织!");
				}else{
					// Finishes every registered screen, this one included. AppState.orgName and
					// orgCode are set to the pick made on this level.
					AppState.orgName = pickedOrg.getName();
					AppState.orgCode = pickedOrg.getCode();
					AppState.selectedOrgName = pickedOrg.getName();
					AppState.selectedOrgCode = pickedOrg.getCode();
					for (int i = 0; i < AppState.activities.size(); i++) {
						AppState.activities.get(i).finish();
					}
					// Resets the shared tree state so the next time the picker is opened, its
					// first level starts unselected with the next button visible.
					AppState.selectedPosition = -1;
					AppState.orgDescription = "";
				}
			}
		});
	}
	//请求组织机构树列表
	private void loadOrgs() {
		orgAdapter = new BaseListAdapter<CodeNameEntity>();
		orgAdapter.setHolderClass(this, OrgViewHolder.class);
		OrgViewHolder.setListener(new ItemClickListener<CodeNameEntity>() {

			@Override
			public void onItemClick(CodeNameEntity data, int position) {
				orgSelected = true;
				pickedOrg = data;
				// The shared code is overwritten at once, which is what the next level's request
				// uses as its parent.
				AppState.orgName = data.getName();
				AppState.orgCode = data.getCode();
				AppState.selectedOrgName = data.getName();
				AppState.selectedOrgCode = data.getCode();
				AppState.orgDescription = data.getDescription();
				AppState.selectedPosition = position;
				orgAdapter.notifyDataSetChanged();
				// An "isParent" of "false" means no child organisations, so there is nothing to
				// open with next.
				if (data.getDescription().equals("false")) {
					nextButton.setVisibility(View.GONE);
				}else {
					nextButton.setVisibility(View.VISIBLE);
				}
				// 下条目组织机构树为true,表示有下级组织机构;为false，表示没有下级
			}
		});
		orgList.setAdapter(orgAdapter);
		progressDialog4.show();
		// Same signed two-step flow: fetch server time, then request the tree for AppState.orgCode
		// with the timestamp, nonce and sign.
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

			@Override
			public void onDataLoaded(CacheRequest<?> ajax, String object, DataSource source) {
				super.onDataLoaded(ajax, object, source);
				JsonWrapper obj = JsonWrapper.parse(object);
				if (obj.getString("result").equals("0")) {
					String timestamp = obj.getString("info");
					String echo = NonceUtil.generate(timestamp, "dirAppOrganTree.action");
					String sign = SignUtil.sign("sessionid="+sessionId+"&timestamp="+timestamp+"&nonce="+echo+"/SIGN_SALT_PLACEHOLDER", "utf-8");
					ApiClient.getInstance().loadOrganTree(ChooseOrgActivity.this, sessionId+"&timestamp="+timestamp+"&nonce="+echo+"&sign="+sign, AppState.orgCode, new OrgTreeCallback());
				}else{
					progressDialog4.dismiss();
					ToastUtil.show(ChooseOrgActivity.this, obj.getString("msg"));
				}
			}
			@Override
			public void onError(String code) {
				super.onError(code);
				progressDialog4.dismiss();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}

	@Override
	public void onNetworkChanged(int networkState) {
		super.onNetworkChanged(networkState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_org_name);
		new TitleBar(this, "选择组织机构");
		// Registers this level so a confirm on any deeper level can finish the whole chain.
		if (AppState.activities == null) {
			AppState.activities = new ArrayList<Activity>();
		}
		AppState.activities.add(this);
		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
		initViews();
		loadOrgs();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// The shared index belongs to the list of the level that set it. Clearing it on pause
		// keeps it from applying to another level's list.
		AppState.selectedPosition = -1;
	}

	@Override
	protected void onDestroy() {
		if (AppState.activities != null) {
			// Unregisters before teardown so a later confirm does not call finish on a destroyed
			// screen.
			AppState.activities.remove(this);
		}
		super.onDestroy();
	}

	
	/**
	 * ******************************************************************
	 * 
	 *                      接收数据的Callback
	 * ******************************************************************
	 */
	
	private class OrgTreeCallback extends SimpleCallback<Object>{

		@Override
		public void onDataLoaded(CacheRequest<?> ajax, String object, DataSource source) {
			super.onDataLoaded(ajax, object, source);
			// Dismissed before parsing so the dialog closes on both the success and the failure
			// branch.
			progressDialog4.dismiss();
			JsonWrapper obj = JsonWrapper.parse(object);
			if (obj.getString("result").equals("0")) {
				JsonWrapper info = obj.getObject("info");
				// A null or empty "info" leaves the list empty without any message. Each item's
				// "id", "name" and "isParent" become code, name and description.
				if (info != null && info.length2() > 0) {
					for (int i = 0; i < info.length2(); i++) {
						JsonWrapper org = info.getItem(i);
						String code = org.getString("id");
						String name = org.getString("name");
						String description = org.getString("isParent");
						CodeNameEntity entity = new CodeNameEntity(code, name, description);
						orgAdapter.add(entity);
					}
				}
			}else{
				ToastUtil.show(ChooseOrgActivity.this, obj.getString("msg"));
			}
		}
		
		@Override
		public void onError(String code) {
			super.onError(code);
			progressDialog4.dismiss();
		}
	}
}
