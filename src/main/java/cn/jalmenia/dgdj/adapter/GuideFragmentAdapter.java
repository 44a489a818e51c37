/*
 * Supplies the pager with three guide fragments, created once per adapter and returned in a fixed
 * order.
 */
package cn.jalmenia.dgdj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.jalmenia.dgdj.fragment.GuideOneFragment;
import cn.jalmenia.dgdj.fragment.GuideThreeFragment;
import cn.jalmenia.dgdj.fragment.GuideTwoFragment;

public class GuideFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * The fragments are built with the adapter, so getItem returns the same fragment object for a
	 * given position each time.
	 */
	private Fragment[] fragments ={new GuideOneFragment(),new GuideTwoFragment(),new GuideThreeFragment()};
	public GuideFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		// Only 0 to 2 are valid; any other index throws ArrayIndexOutOfBoundsException.
		return fragments[i];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
