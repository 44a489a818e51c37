/*
 * Hosts three tab fragments (publishing needs, claiming needs and the user's appeals) in the
 * R.id.content container. A tab click calls showFragment, which hides every fragment already
 * created and then adds the chosen one on first use or shows it again. It also calls
 * updateTabColors, which marks the chosen tab orange with a red icon and the others black with
 * gray icons. Fragments are created lazily and kept in fields, so each is added to the manager
 * once and reused afterwards. The appeal tab is shown for AppState.userRole 1 and hidden for 2.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.fragment.GetNeedFragment;
import cn.jalmenia.dgdj.fragment.MyAppealFragment;
import cn.jalmenia.dgdj.fragment.SendNeedFragment;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 党员义务页面
 *
 */
public class PartyDutyActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout getTab, appealTab, sendTab;
	private ImageView getIcon, appealIcon, sendIcon;
	private TextView getText, appealText, sendText;
	/**
	 * Taken in onCreate before showFragment(1), which needs it to open the first transaction.
	 */
	private FragmentManager fragmentManager;
	/**
	 * The three fragment fields stay null until their tab is first shown; hideFragments and
	 * showFragment rely on that null check.
	 */
	private SendNeedFragment sendFragment;
	private GetNeedFragment getFragment;
	private MyAppealFragment appealFragment;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_party_duty);
		fragmentManager = getSupportFragmentManager();
		initViews();
		new TitleBar(this, "志愿服务");
		// Only the fragment is selected here; the tab colors keep whatever the layout sets until a
		// tab is clicked.
		showFragment(1);
	}

	private void initViews() {
		sendTab = (LinearLayout) findViewById(R.id.llayout_send);
		sendIcon = (ImageView) findViewById(R.id.img_send);
		sendText = (TextView) findViewById(R.id.tv_send);
		getTab = (LinearLayout) findViewById(R.id.llayout_get);
		getIcon = (ImageView) findViewById(R.id.img_get);
		getText = (TextView) findViewById(R.id.tv_get);
		appealTab = (LinearLayout) findViewById(R.id.llayout_my_appeal);
		appealIcon = (ImageView) findViewById(R.id.img_my_appeal);
		appealText = (TextView) findViewById(R.id.tv_my_appeal);

		getTab.setOnClickListener(this);
		sendTab.setOnClickListener(this);
		appealTab.setOnClickListener(this);
		// Roles other than 1 and 2 leave the appeal tab's visibility as the layout defines it.
		if (AppState.userRole == 1) {
			appealTab.setVisibility(View.VISIBLE);
		} else if (AppState.userRole == 2) {
			appealTab.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// The same index goes to both calls: 1 send, 2 get, 3 appeal, so the shown fragment and
		// the highlighted tab match.
		switch (v.getId()) {
		case R.id.llayout_send:
			showFragment(1);
			updateTabColors(1);
			break;
		case R.id.llayout_get:
			showFragment(2);
			updateTabColors(2);
			break;
		case R.id.llayout_my_appeal:
			showFragment(3);
			updateTabColors(3);
			break;
		default:
			break;
		}
	}

	/** * 更新导航栏的颜色 */
	private void updateTabColors(int index) {
		// Every case sets all three tabs, so no highlight from the previously chosen tab remains.
		switch (index) {
		case 1:
			sendIcon.setBackgroundResource(R.mipmap.icon_party_responsibility_demand_release_red);
			getIcon.setBackgroundResource(R.mipmap.icon_party_responsibility_demand_claim_gray);
			appealIcon.setBackgroundResource(R.mipmap.icon_appeal_gray);
			sendText.setTextColor(getResources().getColor(R.color.orange));
			getText.setTextColor(getResources().getColor(R.color.black));
			appealText.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			sendIcon.setBackgroundResource(R.mipmap.icon_party_responsibility_demand_release_gray);
			getIcon.setBackgroundResource(R.mipmap.icon_party_responsibility_demand_claim_red);
			appealIcon.setBackgroundResource(R.mipmap.icon_appeal_gray);
			sendText.setTextColor(getResources().getColor(R.color.black));
			getText.setTextColor(getResources().getColor(R.color.orange));
			appealText.setTextColor(getResources().getColor(R.color.black));
			break;
		case 3:
			sendIcon.setBackgroundResource(R.mipmap.icon_party_responsibility_demand_release_gray);
			sendText.setTextColor(getResources().getColor(R.color.black));
			getIcon.setBackgroundResource(R.mipmap.icon_party_responsibility_demand_claim_gray);
			getText.setTextColor(getResources().getColor(R.color.black));
			appealIcon.setBackgroundResource(R.mipmap.icon_appeal_red);
			appealText.setTextColor(getResources().getColor(R.color.orange));
			break;
		default:
			break;
		}
	}

	/*** * 根据传入的index参数来设置选中的fragment页*/
	private void showFragment(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding all created fragments first keeps only the chosen one visible in the shared
		// container.
		hideFragments(transaction);
		switch (index) {
		case 1:
			if (sendFragment == null) {
				sendFragment = new SendNeedFragment();
				// On first use the fragment is added, not shown, and no visibility hint is set on
				// it.
				transaction.add(R.id.content, sendFragment);
			} else {
				transaction.show(sendFragment);
				// Marks a reshown fragment as visible to the user; the fragments hidden above are
				// not given a false hint.
				sendFragment.setUserVisibleHint(true);
			}
			break;
		case 2:
			if (getFragment == null) {
				getFragment = new GetNeedFragment();
				transaction.add(R.id.content, getFragment);
			} else {
				transaction.show(getFragment);
				getFragment.setUserVisibleHint(true);
			}
			break;
		case 3:
			if (appealFragment == null) {
				appealFragment = new MyAppealFragment();
				transaction.add(R.id.content, appealFragment);
			} else {
				transaction.show(appealFragment);
				appealFragment.setUserVisibleHint(true);
			}
			break;
		default:
			break;
		}
		// commit schedules the hide, add and show steps together; they run later on the main
		// thread rather than immediately.
		transaction.commit();
	}

	/*** * 隐藏所有的fragment，避免fragment的界面重复显示*/
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments that have been created are hidden; the ones still null are skipped.
		if (sendFragment != null) {
			transaction.hide(sendFragment);
		}
		if (getFragment != null) {
			transaction.hide(getFragment);
		}
		if (appealFragment != null) {
			transaction.hide(appealFragment);
		}
	}

}
