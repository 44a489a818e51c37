/*
 * Shows the member's name and organisation from the shared preference file, and opens one of four
 * screens when a row is tapped. onCreateView inflates the layout and registers the fragment as the
 * click listener for the four rows. Both onResume and setUserVisibleHint refresh the two text
 * views through showMember. showMember reads the stored preference values, not AppState, so it
 * still shows them when the in-memory state is empty.
 */
package cn.jalmenia.dgdj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.ChoosePersonActivity;
import cn.jalmenia.dgdj.activity.PaidUpRecordActivity;
import cn.jalmenia.dgdj.activity.PersonalActivity;
import cn.jalmenia.dgdj.activity.RelationActivity;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.util.PrefsUtil;

/**
 * 个人中心 (the home screen's personal tab): the member's name and organisation as stored at login,
 * the member's own screens: personal information, party-fee record and organisation relation, and
 * paying another member's fee.
 */
public class PersenalFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept so that showMember and setUserVisibleHint can reach the views after inflation; it is
     * null until onCreateView runs.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root view.
        rootView = View.inflate(getActivity(), R.layout.fragment_persenal, null);
        rootView.findViewById(R.id.rl_personal_info).setOnClickListener(this);
        rootView.findViewById(R.id.rl_party_fee).setOnClickListener(this);
        rootView.findViewById(R.id.rl_pay_other).setOnClickListener(this);
        rootView.findViewById(R.id.rl_relation).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMember();
    }

    /**
     * HomeActivity calls this on every resume, so a login finished meanwhile shows at once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, while rootView is still null. The
        // check skips the refresh then, and onResume fills the views once they exist.
        if (isVisibleToUser && rootView != null) {
            showMember();
        }
    }

    /**
     * Each value falls back to an empty string when its key is missing, so the text view shows a
     * blank line rather than the word null. The name uses the literal key "name", while the
     * organisation uses PrefKeys.orgNameKey.
     */
    private void showMember() {
        ((TextView) rootView.findViewById(R.id.tv_name)).setText(
                PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "name", ""));
        ((TextView) rootView.findViewById(R.id.tv_department)).setText(
                PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, PrefKeys.orgNameKey, ""));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's id. Only the four ids registered in onCreateView reach
        // here, and any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.rl_personal_info:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.rl_party_fee:
                startActivity(new Intent(getActivity(), PaidUpRecordActivity.class));
                break;
            case R.id.rl_pay_other:
                startActivity(new Intent(getActivity(), ChoosePersonActivity.class));
                break;
            case R.id.rl_relation:
                startActivity(new Intent(getActivity(), RelationActivity.class));
                break;
            default:
                break;
        }
    }
}
