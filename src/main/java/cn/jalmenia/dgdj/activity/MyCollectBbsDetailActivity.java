/*
 * Shows the list held in AppState.collectChildren under a single expandable group whose header,
 * and the title bar text, come from the "title" extra.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.VanguardForumAdapter2;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyCollectBbsDetailActivity extends BaseActivity {
	private ExpandableListView listView;
	private VanguardForumAdapter2 adapter;
	private List<String> titles = new ArrayList<String>();
	private int pageNum = 1;
	private int pageSize = 20;

	private void setupList() {
		// Reads the shared static AppState.collectChildren as it is when the activity is created;
		// titles already holds its single header at this point.
		adapter = new VanguardForumAdapter2(this, titles, AppState.collectChildren);
		listView.setAdapter(adapter);
		// Opens group 0, the only header in titles.
		for (int i = 0; i < 1; i++) {
			listView.expandGroup(i);
		}
		listView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Consuming the click keeps the group from being collapsed.
						return true;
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
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_mybbs);
		new TitleBar(this, getStringExtra2("title"));
		titles.add(getStringExtra2("title"));
		listView = (ExpandableListView) findViewById(R.id.expand_mybbs);
		setupList();

	}
}
