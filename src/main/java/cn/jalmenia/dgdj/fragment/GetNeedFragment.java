/*
 * Shows the supply-and-demand hub: four rows each launch an activity, and the fragment itself
 * handles all clicks by switching on the view id. The party-send and group-send rows open the same
 * PartyDutyProvideActivity, told apart only by a "type" extra of "1" or "2". Whether the container
 * and the my-claim row are shown depends on AppState.userType, read once when the view is built.
 */
package cn.jalmenia.dgdj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.AlreadyCompleteActivity;
import cn.jalmenia.dgdj.activity.PartyDutyProvideActivity;
import cn.jalmenia.dgdj.activity.PeopleAppealActivity;
import cn.jalmenia.dgdj.config.AppState;

/**
 * 供需对接
 */
public class GetNeedFragment extends Fragment implements View.OnClickListener{


    private View rootView;

    private RelativeLayout partySendLayout;
    private RelativeLayout groupSendLayout;
    private RelativeLayout peopleBegLayout;
    private RelativeLayout myClaimLayout;
    private LinearLayout containerLayout;

    private void initViews(){
        containerLayout = (LinearLayout) rootView.findViewById(R.id.llayout);
        partySendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_get_party_send);
        groupSendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_get_group_send);
        peopleBegLayout = (RelativeLayout) rootView.findViewById(R.id.rl_get_people_beg);
        myClaimLayout = (RelativeLayout) rootView.findViewById(R.id.rl_get_my_claim);

        partySendLayout.setOnClickListener(this);
        groupSendLayout.setOnClickListener(this);
        peopleBegLayout.setOnClickListener(this);
        myClaimLayout.setOnClickListener(this);

        // userType 1 shows both views and 2 hides both; any other value leaves the visibility set
        // in the layout file.
        if(AppState.userType == 1){
            containerLayout.setVisibility(View.VISIBLE);
            myClaimLayout.setVisibility(View.VISIBLE);
        }else if(AppState.userType == 2){
            containerLayout.setVisibility(View.GONE);
            myClaimLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without a parent, so the layout_ attributes on the XML root are not applied
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_get_need,null);
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Bundle bundle;
        // Ids not listed here match no case, so nothing happens for them.
        switch (view.getId()){
            case R.id.rl_get_party_send:
                intent = new Intent(getActivity(), PartyDutyProvideActivity.class);
                bundle = new Bundle();
                // "1" marks the party-send entry; the group-send case below sends "2" to the same
                // activity.
                bundle.putString("type","1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_get_group_send:
                intent = new Intent(getActivity(), PartyDutyProvideActivity.class);
                bundle = new Bundle();
                bundle.putString("type","2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_get_people_beg:
                Intent intent2 = new Intent(getActivity(), PeopleAppealActivity.class);
                Bundle bundle2 = new Bundle();
                // The bundle is empty, so PeopleAppealActivity, and AlreadyCompleteActivity below,
                // receive no extras.
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.rl_get_my_claim:
                Intent intent3 = new Intent(getActivity(), AlreadyCompleteActivity.class);
                Bundle bundle3 = new Bundle();
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
        }
    }
}
