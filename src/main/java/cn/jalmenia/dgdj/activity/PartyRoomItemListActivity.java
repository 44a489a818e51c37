/*
 * Shows a list of rooms for one workroom, taking the workroom's id, name and a type string from
 * the launching intent and blocking screenshots of the window. onCreate builds the title from the
 * name, then initList attaches an adapter that renders rows with PartyRoomHolder and asks
 * ApiClient.loadLocalType for the workroom id. The adapter must exist before loadItems runs,
 * because ItemListCallback writes rows into it when the response arrives.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.PartyRoomHolder;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.PartyRoom;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.GetMoreListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

//工作室列表
public class PartyRoomItemListActivity extends BaseActivity{
	private GetMoreListView listView;
	private BaseListAdapter<PartyRoom> adapter;
	private String workroomName; //指定工作组的名称
	private String workroomId; //指定工作组的ID
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the list out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_news_read_list);
		type = getStringExtra2("type");
		workroomName = getStringExtra2("name");
		workroomId = getStringExtra2("id");
		// The title is the workroom name followed by a fixed suffix.
		new TitleBar(this, workroomName + "工作室");//设置工作室名称
		listView = (GetMoreListView) findViewById(R.id.lv_news_read);
		initList();
	}
	
	@Override
	public void onNetworkChanged(int networkState){
		super.onNetworkChanged(networkState);
	}
	
	private void initList() {
		adapter = new BaseListAdapter<>();
		adapter.setHolderClass(this, PartyRoomHolder.class);
		listView.setAdapter(adapter);
		loadItems();
	}
	
	private void loadItems(){
		ApiClient.getInstance().loadLocalType(this,workroomId,new ItemListCallback());
	}
	
	private class ItemListCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> cacheRequest, String data, DataSource dataSource) {
			super.onDataLoaded(cacheRequest, data, dataSource);
			JsonWrapper json = JsonWrapper.parse(data);
			String result = json.getString("result");
			if(result.equals("0")){
				JsonWrapper info = json.getObject("info");
				if(info != null && info.length2() > 0){
					// Each entry becomes one row appended after existing rows; three entries in
					// "info" add three rows.
					for(int i=0; i<info.length2(); i++){
						JsonWrapper object = info.getItem(i);
						String id = object.getString("uuid");
						String name = object.getString("name");
						// The intent's type is copied unchanged into every row.
						PartyRoom item = new PartyRoom(id, name,type);
						adapter.add(item);
					}
				}
			}else if(result.equals("1")){
				ToastUtil.show(PartyRoomItemListActivity.this, json.getString("msg"));
			}
		}

		@Override
		public void onError(String message) {
			super.onError(message);
		}
	}
}
