/*
 * Second guide page: inflates the static fragment_guide_two layout without a parent and ignores
 * the container and saved state, holding no logic or fields.
 */
package cn.jalmenia.dgdj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalmenia.dgdj.R;

public class GuideTwoFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_guide_two, null);
	}

}
