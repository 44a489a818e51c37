package cn.jalmenia.dgdj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.HomeActivity;

/**
 * Last guide page. Its button is the only way from the guide to the home screen.
 */
public class GuideThreeFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.fragment_guide_three, null);
		v.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The guide is finished so back on the home screen leaves the app.
				startActivity(new Intent(getActivity(), HomeActivity.class));
				getActivity().finish();
			}
		});
		return v;
	}

}
