/*
 * Shows the members of one studio in a grid. onCreate marks the window secure, reads the id, title
 * and type extras, and calls initViews, which binds an empty BaseListAdapter and then requests the
 * member list for that id. PersonListCallback parses the JSON reply and appends one PartyRoom per
 * member to the adapter, so the grid fills when the reply arrives. A result of "1" shows the
 * server message instead.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager.LayoutParams;
import android.widget.GridView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.PartyRoomPersonHolder;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.PartyRoom;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class PartyRoomPersonListActivity extends BaseActivity {

	private GridView gridView;
	private BaseListAdapter<PartyRoom> adapter;
	private String id;
	private String title;
	private String type;
	// 加载列表
	private void initViews() {
		// The adapter must exist and be attached to the grid before loadPersonList runs, because
		// the callback appends straight into it.
		adapter = new BaseListAdapter<PartyRoom>();
		adapter.setHolderClass(this, PartyRoomPersonHolder.class);
		gridView.setAdapter(adapter);

		loadPersonList();
	}

	// 加载列表信息
	private void loadPersonList() {
		ApiClient.getInstance().loadStudioMember(this, id, new PersonListCallback());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 可以防止截屏
		getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_work_connection);
		gridView = (GridView) findViewById(R.id.gridView);
		
		// 获取intent extra
		id = getStringExtra2("id");
		title = getStringExtra2("title");
		type = getStringExtra2("type");
		new TitleBar(this, title);
		
		// initViews sends the id field with the request, so the extras must be read before it is
		// called.
		initViews();
	}
	
	@Override
	public void onNetworkChanged(int networkStatus) {
		super.onNetworkChanged(networkStatus);
	}

	private class PersonListCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
			super.onDataLoaded(request, data, source);

			JsonWrapper json = JsonWrapper.parse(data);
			String result = json.getString("result");
			// 查询成功
			if (result.equals("0")) {
				JsonWrapper infoObj = json.getObject("info");
				// These locals shadow the activity's id field, so each room gets the member's uuid
				// while type still comes from the activity's extra.
				String id;
				String name;
				String gender;
				String classType;
				String department;
				String imgPath;
				// A missing or empty info array adds nothing and shows no message.
				if (infoObj != null && infoObj.length2() > 0) {
					for (int i = 0; i < infoObj.length2(); i++) {
						JsonWrapper itemObj = infoObj.getItem(i);
						id = itemObj.getString("uuid");
						name = itemObj.getString("realName");
						gender = itemObj.getString("sexId");
						classType  = itemObj.getString("ddbStudioId");
						department = itemObj.getString("duty");
						imgPath = itemObj.getString("photoUrl");
						PartyRoom room = new PartyRoom(id, gender, name, imgPath, classType,
								department,type);
						adapter.add(room);
					}
				}
			}
			// 查询失败
			else if (result.equals("1")) {
				ToastUtil.show(PartyRoomPersonListActivity.this, json.getString("msg"));
			}
		}

		@Override
		public void onError(String msg) {
			super.onError(msg);
		}
	}
}
