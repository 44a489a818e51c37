/*
 * Lists completed services page by page, filtered by a role chosen in a bottom dialog. onResume
 * resets to page 1 and loads, the get-more footer moves to the next page, and picking a role
 * clears the list and starts again from page 1. Each load first fetches the server time, then
 * builds a nonce and sign, and calls getDrFinishedService with a session string that carries the
 * signature, plus roleId, page and pageSize. PageLoadCallback appends the rows and shows or hides
 * the footer by comparing page with totalPages.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.AlreadyCompleteItem;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.AlreadyCompleteData;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.GetMoreListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

//已完成
public class AlreadyCompleteActivity extends BaseActivity {
	private GetMoreListView listView;//列表
	private BaseListAdapter<AlreadyCompleteData> listAdapter;
	/**
	 * The page count starts at 1. It is reset to 1 on resume and on a role change, and raised by
	 * one for each get-more.
	 */
	private int page = 1; // 当前页码
	private int pageSize = 20; // 分页数
	/**
	 * Taken from the last response, and set to 1 when "totalPages" is not a number.
	 */
	private int totalPages = 0; // 总页数 
	/**
	 * Read again on every loadList call, so a session saved later is picked up.
	 */
	private String sessionId;
	private RelativeLayout chooseLayout;
	private TextView chooseText;
	/**
	 * "" is the code of the "全部" entry, so that entry shows as checked until a role is chosen.
	 */
	private String roleId="";
	private List<CodeNameEntity> roles=new ArrayList<CodeNameEntity>();
	/**
	 * Created lazily and then reused; the null check also keeps roles from being filled twice.
	 */
	private Dialog roleDialog=null;
	
	private void initViews() {
		chooseLayout=(RelativeLayout) findViewById(R.id.rl_choos_send_people);
		chooseText=(TextView) findViewById(R.id.tv_choose_send_people);
		listView = (GetMoreListView) findViewById(R.id.lv_news_read);
		listAdapter = new BaseListAdapter<AlreadyCompleteData>();
		listAdapter.setHolderClass(this, AlreadyCompleteItem.class);
		// Raising page before loadList means the next page's rows are appended to the existing
		// ones, not put in their place.
		listView.setOnGetMoreListener(new GetMoreListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				page++;// 获取下一页
				loadList();
			}
		});
		listView.setAdapter(listAdapter);
		chooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRoleDialog();
			}
		});
	}
	

	//显示角色选中界面
	private void showRoleDialog(){
		if(roleDialog==null){
			// The code of the chosen entry becomes roleId and is sent with the request: "" for
			// all, or "1", "2" or "3".
			CodeNameEntity allRoles=new CodeNameEntity("", "全部");
			CodeNameEntity member=new CodeNameEntity("1", "党员");
			CodeNameEntity org=new CodeNameEntity("2", "党组织");
			CodeNameEntity people=new CodeNameEntity("3", "群众");
			roles.add(allRoles);
			roles.add(member);
			roles.add(org);
			roles.add(people);
			LayoutInflater inflater=getLayoutInflater();
			View roleView=inflater.inflate(R.layout.dialog_select_job, null);
			roleDialog=new Dialog(this, R.style.transparentFrameWindowStyle);
			roleDialog.setContentView(roleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ListView roleList = (ListView) roleDialog.findViewById(R.id.lv_change_role);
			RelativeLayout takeCancel=(RelativeLayout) roleDialog.findViewById(R.id.rl_dismiss);
			takeCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					roleDialog.dismiss();
				}
			});
			roleList.setAdapter(new RoleAdapter());
			Window roleWindow = roleDialog.getWindow();
			roleWindow.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = roleWindow.getAttributes();
			wl.x = 0;
			// Moves the window down by the full display height, which pushes it to the bottom
			// edge; with MATCH_PARENT width it spans the screen.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// The changed attributes have no effect until they are passed back to the dialog here.
			roleDialog.onWindowAttributesChanged(wl);
			roleDialog.setCanceledOnTouchOutside(true);
		}
		roleDialog.show();
	}
	
//角色选择适配器
	private class RoleAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return roles.size();
		}
		@Override
		public Object getItem(int position) {
			return roles.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			RoleViewHolder holder;
			// A new row is inflated only when no recycled view is given; a recycled row reuses the
			// holder stored in its tag.
			if(convertView==null){
				v=View.inflate(AlreadyCompleteActivity.this, R.layout.item_change_role, null);
				holder=new RoleViewHolder();
				holder.nameView=(TextView) v.findViewById(R.id.tv_name);
				holder.checkView=(ImageView) v.findViewById(R.id.img_choose);
				v.setTag(holder);
			}else{
				v=convertView;
				holder=(RoleViewHolder) v.getTag();
			}
			final CodeNameEntity role=roles.get(position);
			holder.nameView.setText(role.getName());
			// Only the row whose code equals roleId gets the green check.
			if(roleId.equals(role.getCode())){//选中状态
				holder.checkView.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
			}else{
				holder.checkView.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
			}
			// The order matters: roleId is set and the list cleared and reset to page 1 before
			// loadList, so the new role's first page does not land after the old rows.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					roleDialog.dismiss();
					roleId=role.getCode();
					chooseText.setText(role.getName());
					listAdapter.clear();
					page = 1;
					loadList();
				}
			});
			return v;
		}
		private class RoleViewHolder{
			private TextView nameView;
			private ImageView checkView;
		}
	}
	
	//加载列表
	private void loadList() {
		// Shown at the start of every load; the error paths or PageLoadCallback hide it.
		showProgress();
		sessionId=PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request,
					String data, com.welvatra.http.request.config.DataSource source) {
				super.onDataLoaded(request, data, source);
				JsonWrapper wrapper = JsonWrapper.parse(data);
				String resultStr = wrapper.getString("result");
				if (resultStr.equals("0")) {
					String timestamp=wrapper.getString("info");
					String key="dirAppDrFinishedService.action";//校验接口的key
					String nonce=NonceUtil.generate(timestamp, key);
					// Signed string: session, timestamp and nonce followed directly by a fixed
					// suffix, checked against the key "dirAppDrFinishedService.action".
					String signResult="sessionid="+sessionId+"&timestamp="+timestamp+"&nonce="+nonce+"SIGN_SALT_PLACEHOLDER";
					String rawSign=SignUtil.sign(signResult, "utf-8");
					// Session, timestamp, nonce and sign travel as one string. For example,
					// session "abc", timestamp "t", nonce "n" and sign "s" become
					// "abc&timestamp=t&nonce=n&sign=s".
					ApiClient.getInstance().getDrFinishedService(AlreadyCompleteActivity.this, sessionId+"&timestamp="+timestamp+"&nonce="+nonce+"&sign="+rawSign,roleId,page,pageSize,new PageLoadCallback());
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
	private class PageLoadCallback extends SimpleCallback<Object>{
		@Override
		public void onDataLoaded(CacheRequest<?> request,
				String data, com.welvatra.http.request.config.DataSource source) {
			super.onDataLoaded(request, data, source);
			// Hidden before parsing, so the progress bar clears whatever the result.
			hideProgress();
			JsonWrapper wrapper = JsonWrapper.parse(data);
			String resultStr = wrapper.getString("result");
			try{
				totalPages=Integer.parseInt(wrapper.getString("totalPages"));
			}catch(NumberFormatException e){
				totalPages=1;
			}
			if (resultStr.equals("0")) {
				JsonWrapper pageInfoInstance=wrapper.getObject("info");
				// A null or empty "info" adds no rows and leaves the footer as it was.
				if(pageInfoInstance!=null&&pageInfoInstance.length2()>0){
					for(int i=0;i<pageInfoInstance.length2();i++){
						JsonWrapper instance=pageInfoInstance.getItem(i);
						String uuid=instance.getString("uuid");
						String title=instance.getString("name");
						String type=instance.getString("serviceName");
						String orign=instance.getString("contactsName");
						String phone=instance.getString("contactsPhone");
						String peopleCount=instance.getString("bmRs");
						String serveTime=instance.getString("duration");
						String serviceType=instance.getString("type");
						String pointStr=instance.getString("point");
						String status=instance.getString("fwStatus");
						String status2=instance.getString("bmStatus");
						String time=instance.getString("issueDate");
						// When "point" is not a number, the item gets 0 points.
						int point=0;
						try{
							point=Integer.parseInt(pointStr);
						}catch(NumberFormatException e){
							
						}
						AlreadyCompleteData data2=new AlreadyCompleteData(uuid, title, type, time, orign, serveTime, point);
						listAdapter.add(data2);
					}
					// For example, with totalPages 3, page 2 shows the footer and page 3 hides it.
					if(page < totalPages){//还有更多数据
						listView.showGetMore();// 显示获取更多按钮
					}else{
						listView.hideGetMore();//隐藏获取更多按钮
					}
				}
			}else{
				// Any result other than "0" shows the server's "msg" text as a toast.
				ToastUtil.show(context, wrapper.getString("msg"));
			}
		}
		@Override
		public void onError(String result) {
			super.onError(result);
			hideProgress();
		}
	}
	@Override
	public void onNetworkChanged(int network) {
		super.onNetworkChanged(network);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); 
		setContentView(R.layout.activity_already_complete);
		initViews();
		new TitleBar(this, "已完成");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the front, after onCreate has built the adapter, so
		// the list always reloads from page 1 with the current roleId.
		listAdapter.clear();
		page = 1;
		loadList();
	}
}
