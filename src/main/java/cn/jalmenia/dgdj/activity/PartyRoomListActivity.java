/*
 * Shows a fixed list of nine district rooms under a constant title, with screenshots blocked. No
 * request is made: initRooms builds every row in code with ids "1" to "9" and renders them through
 * PartyRoomItemHolder. Each row carries the type string taken from the launching intent.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.PartyRoomItemHolder;
import cn.jalmenia.dgdj.model.PartyRoom;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.view.GetMoreListView;

public class PartyRoomListActivity extends BaseActivity{
	private GetMoreListView listView;
	private BaseListAdapter<PartyRoom> adapter;
	
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_news_read_list);
		new TitleBar(this, "党代表工作室");
		// Must be read before initRooms runs, since every row copies this value at construction.
		type = getStringExtra2("type");
		
		listView = (GetMoreListView) findViewById(R.id.lv_news_read);
		initRooms();
	}

	@Override
	public void onNetworkChanged(int networkState){
		// Adds nothing; network changes are handled only by the superclass.
		super.onNetworkChanged(networkState);
	}
	
	private void initRooms() {
		adapter = new BaseListAdapter<>();
		adapter.setHolderClass(this, PartyRoomItemHolder.class);
		listView.setAdapter(adapter);
		//创建数据源
		PartyRoom item1 = new PartyRoom("1", "市直机关", type);
		PartyRoom item2 = new PartyRoom("2", "市国资委", type);
		PartyRoom item3 = new PartyRoom("3", "惠城区", type);
		PartyRoom item4 = new PartyRoom("4", "惠阳区", type);
		PartyRoom item5 = new PartyRoom("5", "惠东县", type);
		PartyRoom item6 = new PartyRoom("6", "博罗县", type);
		PartyRoom item7 = new PartyRoom("7", "龙门县", type);
		PartyRoom item8 = new PartyRoom("8", "大亚湾区", type);
		PartyRoom item9 = new PartyRoom("9", "仲恺高新区", type);
		adapter.add(item1);
		adapter.add(item2);
		adapter.add(item3);
		adapter.add(item4);
		adapter.add(item5);
		adapter.add(item6);
		adapter.add(item7);
		adapter.add(item8);
		adapter.add(item9);
	}
}
